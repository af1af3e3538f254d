/*
 * Tests the player screen RiazWebView, started with a url extra, by reading what its
 * VideoWebview's inner WebView was asked to load and by calling that WebView's client callbacks
 * directly, since Robolectric's WebView renders nothing. Three cases are covered. A plain address
 * is loaded as given. A page,referrer entry has its page fetched from a local server that receives
 * the referrer, and the address its setupVideo script names is loaded. A load error gives a toast.
 * clearDialog empties the statically held progress dialog before each test.
 */
package riaz.sports.channels.live;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rw.videowebview.VideoWebview;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RiazWebViewTest {

    @Before
    public void clearDialog() {
        RiazWebView.removeSimpleProgressDialog();
    }

    private VideoWebview play(String url) {
        // setup runs the activity through create, start and resume, so the first load has already
        // been requested when the view is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RiazWebView.class).putExtra("url", url);
        return Robolectric.buildActivity(RiazWebView.class, intent).setup().get().findViewById(R.id.myWebView);
    }

    @Test
    public void aPlainAddressLoadsAndThePageStateHidesAndShowsTheViewThenTheAdShows() {
        VideoWebview view = play("http://127.0.0.1/one.m3u8");
        WebView webView = view.getWebView();
        assertEquals("http://127.0.0.1/one.m3u8", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "http://127.0.0.1/one.m3u8", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, view.getVisibility());
        client.onPageFinished(webView, "http://127.0.0.1/one.m3u8");
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, view.getVisibility());
        // No interstitial after 4900 ms of looper time but one after 100 ms more, which pins the
        // expected delay at 5000 ms.
        ShadowLooper.idleMainLooper(4900, MILLISECONDS);
        assertTrue(ShadowLog.getLogsForTag("AdColony").stream().noneMatch(l -> l.msg.startsWith("interstitial shown")));
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertTrue(ShadowLog.getLogsForTag("AdColony").stream().anyMatch(l -> l.msg.startsWith("interstitial shown")));
    }

    /** Plays a page,referrer entry whose setupVideo script gives source; returns what the player loaded. */
    private String scrape(String source, String[] referrer) throws Exception {
        // An unrelated script comes first, so the test expects the setupVideo script to be picked
        // out, not simply the first script.
        HttpServer server = RiazMainActivityTest.serve("<html><body><script>var x = 1;</script><script>function setupVideo() {\n"
                + "player.setup({\nsource: '" + source + "',\n});\n}</script></body></html>", referrer);
        try {
            // The entry joins the page address and the referrer with a comma.
            WebView webView = play("http://127.0.0.1:" + server.getAddress().getPort() + "/page,https://referrer.test/").getWebView();
            // The page is fetched off the main thread, so the test polls until a load has been
            // recorded.
            RiazMainActivityTest.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
            return shadowOf(webView).getLastLoadedUrl();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPageAndReferrerEntryLoadsThePlaylistCutFromTheSetupVideoScript() throws Exception {
        String[] referrer = new String[1];
        assertEquals("http://127.0.0.1/live/playlist.m3u8", scrape("//127.0.0.1/live/playlist.m3u8", referrer));
        // The page request carried the entry's referrer as its Referer header.
        assertEquals("https://referrer.test/", referrer[0]);
        assertEquals("https://127.0.0.1/live/playlist.m3u8", scrape("https://127.0.0.1/live/playlist.m3u8", referrer));
    }

    @Test
    public void aLoadErrorShowsTheTryOtherLinkToast() {
        WebView webView = play("http://127.0.0.1/one.m3u8").getWebView();
        // The toast is expected even when the request and error passed in are null.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, null, null);
        assertEquals("Something went wrong! try other link", ShadowToast.getTextOfLatestToast());
    }
}
