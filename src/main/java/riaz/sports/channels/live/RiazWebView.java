/*
 * Plays a chosen channel link in a video-capable web view and schedules an AdColony interstitial
 * after each page finishes or fails. A link of the form page,referrer is resolved first: a
 * background task fetches the page with that referrer, pulls a playlist.m3u8 address out of its
 * setupVideo script, and loads that address into the view. Any other link is loaded as it is. A
 * static progress dialog covers both the lookup and each page load. The handler's delayed ad
 * requests are cancelled in onDestroy.
 */
package riaz.sports.channels.live;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.rw.videowebview.VideoWebview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RiazWebView extends AppCompatActivity {

    private VideoWebview myWebView;
    private String url;
    private String referrer;
    /**
     * This is a separate static field from the one in RiazMainActivity, though the same show and
     * remove logic drives it.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Created on the main thread, so its delayed runnables run there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdColony.configure(this, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
        setContentView(R.layout.riaz_activity_web_view);
        myWebView = findViewById(R.id.myWebView);

        // The caller must supply a url extra, because getExtras is used without a check.
        url = getIntent().getExtras().getString("url");

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The view stays hidden until onPageFinished reveals it, so a partly drawn page is
                // not shown.
                myWebView.setVisibility(View.GONE);
                showSimpleProgressDialog(RiazWebView.this, "Loading...", "Please wait", false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                myWebView.setVisibility(View.VISIBLE);
                removeSimpleProgressDialog();
                // Each finished page schedules its own ad request five seconds later, so several
                // loads queue several requests.
                loadAdcolony();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                removeSimpleProgressDialog();
                Toast.makeText(RiazWebView.this, "Something went wrong! try other link", Toast.LENGTH_SHORT).show();
                loadAdcolony();
            }
        });

        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // "pageUrl,referrer" entries are scraped for the stream URL first
        if (url.split(",").length == 2) {
            // Reached only when there are exactly two parts. A value like a,b,c is loaded
            // unchanged, and so is page, with a trailing comma, because split drops the trailing
            // empty string and leaves one part.
            referrer = url.split(",")[1];
            // onPageStarted reuses this dialog when the resolved address loads, so only one dialog
            // appears.
            showSimpleProgressDialog(RiazWebView.this, "", "Loading...", false);
            new loadURLData().execute(url.split(",")[0]);
        } else {
            myWebView.getWebView().loadUrl(url);
        }
    }

    // Looks up the playlist.m3u8 address inside the page's setupVideo script
    private class loadURLData extends AsyncTask<String, Void, Void> {
        /**
         * Stays empty unless a matching line is found, and onPostExecute treats emptiness as
         * failure.
         */
        String source = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {

                Connection connection = Jsoup.connect(params[0]);
                // The referrer taken from the link's second part is sent with the page request.
                connection.referrer(referrer);
                Document doc = connection.get();
                Elements javaScripts = doc.getElementsByTag("script");

                Element sourceObj = null;
                // Stops at the first script whose text contains function setupVideo. The break is
                // checked at the top of the next pass.
                for (int i = 0; i < javaScripts.size(); i++) {
                    Element script = javaScripts.get(i);
                    if (sourceObj != null) {
                        break;
                    }
                    if (script.html().contains("function setupVideo")) {
                        sourceObj = script;
                    }
                }
                if (sourceObj != null) {
                    // Without DOTALL the dots stop at line ends, so the match is the single whole
                    // line containing playlist and m3u8. The unescaped dot before m3u8 matches any
                    // character.
                    Pattern pattern = Pattern.compile(".*playlist.m3u8.*");
                    Matcher matcher = pattern.matcher(sourceObj.toString());
                    if (matcher.find()) {
                        source = matcher.group().replace("\"", "");
                    }
                    if (source.contains("source: '")) {
                       source = source.replace("source: '", "");
                    }
                    if (source.contains("',")) {
                        source = source.replace("',", "");
                    }
                    if (!source.contains("http:") && !source.contains("https:")) {
                        source = "http:" + source;
                    }
                }
            } catch (Exception e) {
                // Any network or parse failure is only logged, and source keeps its empty starting
                // value.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the dialog and the web view can be touched here.
            removeSimpleProgressDialog();
            if (source.isEmpty()) {
                Toast.makeText(RiazWebView.this, "Something went wrong! try other link", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                myWebView.getWebView().loadUrl(source);
            } catch (Throwable e) {
                Toast.makeText(RiazWebView.this, "Something went wrong! try other link", Toast.LENGTH_SHORT).show();
            }
        }
    }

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

    private void loadAdcolony() {
        // The request is made five seconds after the page event. AdColony shows the ad as soon as
        // it fills the request, over whatever is on screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                        adColonyInterstitial.show();
                    }
                };
                AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", listener);
            }
        }, 5000);


    }

    @Override
    protected void onDestroy() {
        // Drops pending ad requests so that none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
