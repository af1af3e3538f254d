/*
 * Drives one run of the list screen through the helpers of RiazMainActivityTest and reports each
 * stage on standard output instead of asserting. The intent started by the row tap picks the
 * branch. A view action is printed as a browser address. Any other intent is handed to a newly
 * built RiazWebView, whose page load is then played out by calling its client's start and finish
 * callbacks directly. printToast runs after the list loads and again after the player's looper has
 * run, so a toast from either stage is reported.
 */
package riaz.sports.channels.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.rw.videowebview.VideoWebview;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here (see the README): prints the list's rows and,
 * given -Drow=N, taps row N and follows what that starts. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RiazLauncher {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to the console, so the lines logged under the ad tags
        // appear in the run.
        ShadowLog.stream = System.out;
        RiazMainActivity main = RiazMainActivityTest.startList();
        ListView listView = main.findViewById(R.id.lv);
        // getChildCount counts only row views that exist, so queued main-looper work is run before
        // the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < listView.getChildCount(); i++) {
            System.out.println("row " + i + ": " + ((TextView) listView.getChildAt(i).findViewById(R.id.name)).getText());
        }
        printToast();
        String row = System.getProperty("row");
        // Without -Drow, or when the list never arrived (the error toast case), the run ends after
        // the listing.
        if (row == null || listView.getAdapter() == null) {
            return;
        }
        // A row value that is not a number makes parseInt throw and fails the run.
        Intent started = RiazMainActivityTest.tap(main, Integer.parseInt(row));
        if (started == null) {
            System.out.println("nothing started");
        } else if (Intent.ACTION_VIEW.equals(started.getAction())) {
            System.out.println("browser opens: " + started.getDataString());
        } else {
            System.out.println("player starts with url: " + started.getStringExtra("url"));
            VideoWebview view = Robolectric.buildActivity(RiazWebView.class, started).setup().get().findViewById(R.id.myWebView);
            WebView webView = view.getWebView();
            // Waits up to about five seconds for a load or a toast; the loaded address may still
            // be null after that.
            RiazMainActivityTest.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null || ShadowToast.getLatestToast() != null);
            String url = shadowOf(webView).getLastLoadedUrl();
            System.out.println("player loads: " + url);
            // The host's WebView loads nothing: play the engine's part on the client that it holds.
            WebViewClient client = shadowOf(webView).getWebViewClient();
            client.onPageStarted(webView, url, null);
            System.out.println("page started, view shown: " + view.isShown());
            client.onPageFinished(webView, url);
            System.out.println("page finished, view shown: " + view.isShown());
            // Runs five seconds of queued main-looper work, enough for the interstitial that
            // RiazWebViewTest expects 5000 ms in.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            printToast();
        }
    }

    private static void printToast() {
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
