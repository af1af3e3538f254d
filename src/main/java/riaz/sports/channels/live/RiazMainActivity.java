/*
 * Loads a channel list as JSON over HTTP, shows the channel names in a list, and sends each tap
 * either to an external viewer or to RiazWebView, sometimes after an interstitial ad. The same
 * response also carries ad unit ids and a status flag. Parsing it starts an Audience Network
 * interstitial load, and a failed load retries it and also loads a StartApp ad. Taps store the
 * shared currentUrl field, and the ad dismissal callbacks read it later to open the player. Both
 * paths need appStatus to be set, so fetchJSON must have completed before a tap can go anywhere.
 * One static progress dialog covers the fetch and is hidden by the first ad result or by an error.
 */
package riaz.sports.channels.live;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiazMainActivity extends AppCompatActivity {

    /**
     * Filled by onVolleyRequestCompleted. The adapter and the click listener both index into this
     * same list, so a row position maps directly to an entry.
     */
    ArrayList<RiazTennisModel> riazTennisModelArrayList;
    private RiazTennisAdapter riazTennisAdapter;
    private ListView listView;
    /**
     * Set on every tap, before any ad is shown, so the ad dismissal callbacks open the entry that
     * was tapped.
     */
    private String currentUrl;
    private InterstitialAd mInterstitialAd;
    private String admob;
    /**
     * Static, so it is shared by every instance of this activity. Only showSimpleProgressDialog
     * and removeSimpleProgressDialog set it.
     */
    private static ProgressDialog mProgressDialog;
    private StartAppAd startAppAd = new StartAppAd(this);
    private com.facebook.ads.InterstitialAd nInterstitialAd;
    private String audiencenetwork;
    /**
     * Copied from the response's status field. Navigation to RiazWebView happens only when it
     * equals the string true.
     */
    private String appStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        AudienceNetworkAds.initialize(this);

        setContentView(R.layout.riaz_activity_main);

        listView = findViewById(R.id.lv);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RiazTennisModel riazTennisModel = riazTennisModelArrayList.get(position);
                // The city field carries the link. Any value containing openurl is treated as an
                // external link: for openurl,X the split yields openurl and X, and X is opened,
                // while anything after a second comma is dropped.
                currentUrl = riazTennisModel.getCity();

                if (currentUrl.contains("openurl")) {
                    openUrl(currentUrl.split(",")[1]);
                } else if ((nInterstitialAd != null && nInterstitialAd.isAdLoaded()) || startAppAd.isReady()) {
                    if (nInterstitialAd != null && nInterstitialAd.isAdLoaded()) {
                        nInterstitialAd.show();
                    } else {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad arg) {
                                // Opened after the StartApp ad closes. Like the direct path below,
                                // it passes only the url extra.
                                if (appStatus.equals("true")) {
                                    Intent intent = new Intent(RiazMainActivity.this, RiazWebView.class);
                                    intent.putExtra("url", currentUrl);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void adDisplayed(Ad arg) {

                            }

                            @Override
                            public void adClicked(Ad arg) {

                            }

                            @Override
                            public void adNotDisplayed(Ad arg) {

                            }
                        });
                    }
                } else {
                    // No ad is ready, so the player opens at once.
                    if (appStatus.equals("true")) {
                        Intent intent = new Intent(RiazMainActivity.this, RiazWebView.class);
                        intent.putExtra("url", currentUrl);
                        startActivity(intent);
                    }
                }
            }
        });

        // Asynchronous: the list field, appStatus and the ad objects stay unset until the response
        // has been parsed.
        fetchJSON();
    }

    private void fetchJSON() {
        // The dialog is not dismissed when the response arrives. An ad callback, a parse failure
        // or the error listener below removes it.
        showSimpleProgressDialog(RiazMainActivity.this, "", "Loading...", false);
        RequestQueue queue = Volley.newRequestQueue(this);
        // A channels.url system property, when present, replaces the built-in address.
        String url = System.getProperty("channels.url", "https://channels.example/sportslivetvchannels.json");
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread, so the list view can be touched
                // directly.
                onVolleyRequestCompleted(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeSimpleProgressDialog();
                Toast.makeText(RiazMainActivity.this, "Error occurred, try again!", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(request);
    }

    /**
     * Builds a new adapter over the freshly parsed list, so a repeat call replaces all earlier
     * rows.
     */
    public void onVolleyRequestCompleted(String response) {
        riazTennisModelArrayList = getInfo(response);
        riazTennisAdapter = new RiazTennisAdapter(this, riazTennisModelArrayList);
        listView.setAdapter(riazTennisAdapter);
    }

    /**
     * Does more than parse: it stores the ad ids and the status flag and starts the Audience
     * Network load. On a JSONException the entries parsed so far are still returned. For example,
     * if the third tvdata entry lacks city, the first two are kept; if status or tvdata is
     * missing, the list is empty.
     */
    public ArrayList<RiazTennisModel> getInfo(String response) {
        ArrayList<RiazTennisModel> arrayList = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(response);
            audiencenetwork = jo.getString("audiencenetwork");
            admob = jo.getString("admob");
            // Must come after audiencenetwork is read, because loadAudienceNetworkAd builds the ad
            // from that field.
            loadAudienceNetworkAd();
            appStatus = jo.getString("status");

            JSONArray ja = jo.getJSONArray("tvdata");
            for (int i = 0; i < ja.length(); i++) {
                RiazTennisModel riazTennisModel = new RiazTennisModel();
                JSONObject c = ja.getJSONObject(i);
                riazTennisModel.setName(c.getString("name"));
                riazTennisModel.setCity(c.getString("city"));
                arrayList.add(riazTennisModel);
            }
        } catch (JSONException e) {
            removeSimpleProgressDialog();
            Toast.makeText(RiazMainActivity.this, "Something went wrong! check your internet", Toast.LENGTH_SHORT).show();
        }
        return arrayList;
    }

    /**
     * Clears the static field only when the dialog was showing. A held dialog that is not showing
     * stays referenced and is shown again by the next showSimpleProgressDialog.
     */
    public static void removeSimpleProgressDialog() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();

        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSimpleProgressDialog(Context context, String title,
                                                String msg, boolean isCancelable) {
        try {
            // A dialog already held is reused, so repeated calls never stack dialogs. In that case
            // the context, texts and cancel flag passed later are ignored.
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(context, title, msg);
                mProgressDialog.setCancelable(isCancelable);
            }

            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openUrl(String url) {
        // Hands the link to whichever app handles ACTION_VIEW for that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Each load creates a fresh InterstitialAd. A failure starts another load, and closing the ad
     * loads the next one before opening the player with the audiencenetwork extra.
     */
    private void loadAdmob() {
        mInterstitialAd = new InterstitialAd(RiazMainActivity.this);
        mInterstitialAd.setAdUnitId(admob);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                removeSimpleProgressDialog();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                removeSimpleProgressDialog();
                loadAdmob();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                loadAdmob();
                if (appStatus.equals("true")) {
                    Intent intent = new Intent(RiazMainActivity.this, RiazWebView.class);
                    intent.putExtra("url", currentUrl);
                    intent.putExtra("audiencenetwork", audiencenetwork);
                    startActivity(intent);
                }
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
    }

    /**
     * Destroys any previous instance first, so each call leaves one live Audience Network ad. On
     * dismissal the ad reloads before navigating, so a later tap can find a loaded ad.
     */
    private void loadAudienceNetworkAd() {
        if (nInterstitialAd != null) {
            nInterstitialAd.destroy();
        }
        nInterstitialAd = new com.facebook.ads.InterstitialAd(RiazMainActivity.this, audiencenetwork);
        nInterstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                loadAudienceNetworkAd();
                if (appStatus.equals("true")) {
                    Intent intent = new Intent(RiazMainActivity.this, RiazWebView.class);
                    intent.putExtra("url", currentUrl);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // Retry the Audience Network ad and fall back to StartApp
                loadAudienceNetworkAd();
                loadStartAppAd();

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // The first ad result from any network ends the loading dialog that fetchJSON
                // started.
                removeSimpleProgressDialog();

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        nInterstitialAd.loadAd();
    }

    private void loadStartAppAd() {
        // The dialog is removed whether StartApp delivers or fails. A delivered ad is later picked
        // up by the click listener through isReady.
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                removeSimpleProgressDialog();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                removeSimpleProgressDialog();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releases the Audience Network ad together with the activity and drops the reference.
        if (nInterstitialAd != null) {
            nInterstitialAd.destroy();
            nInterstitialAd = null;
        }
        super.onDestroy();
    }
}
