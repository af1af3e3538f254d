/*
 * Tests the channel list screen end to end against a real local HTTP server. Each test serves a
 * JSON body, points the channels.url system property at it and starts RiazMainActivity, then
 * checks the list, the loading dialog, toasts and the intent that a row tap starts. The static
 * helpers waitFor, serve, startList and tap are shared with RiazWebViewTest and RiazLauncher. Each
 * test keeps one server in the server field, which stopServer shuts afterwards.
 * removeSimpleProgressDialog is static, so without clearDialog a dialog left by one test would
 * carry into the next.
 */
package riaz.sports.channels.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RiazMainActivityTest {
    /**
     * String.format fills %s with the status value. Row 0's city is a stream address; row 1's
     * begins with openurl, which the tests expect to open in a browser. Both admob and
     * audiencenetwork must be present, because a body without audiencenetwork gives the
     * check-your-internet toast.
     */
    private static final String CHANNELS = "{\"status\":\"%s\",\"admob\":\"a\",\"audiencenetwork\":\"b\",\"tvdata\":["
            + "{\"name\":\"Sky One\",\"city\":\"http://127.0.0.1/one.m3u8\"},"
            + "{\"name\":\"Site\",\"city\":\"openurl,http://127.0.0.1/site\"}]}";
    private HttpServer server;

    @Before
    public void clearDialog() {
        RiazMainActivity.removeSimpleProgressDialog();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, running the main looper each
     * time so callbacks posted from other threads get delivered. On timeout it returns quietly and
     * leaves the caller's assertions to fail.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Serves body at every path on a free port of this machine; referrer[0] gets the last request's Referer. */
    static HttpServer serve(String body, String[] referrer) throws IOException {
        // Port 0 lets the system pick a free port; callers read it back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Runs on the server's thread for every request, so referrer[0] holds only the last
            // request's header, or null when that request sent none.
            referrer[0] = exchange.getRequestHeaders().getFirst("Referer");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 encoding, not the string length, so a body
            // with non-ASCII characters is not cut short.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Serves json, or, when it is null, nothing, at the channels address and starts the list screen. */
    private RiazMainActivity open(String json) throws Exception {
        server = serve(json, new String[1]);
        // The property is set before the activity starts, and it stays set for the tests that
        // follow.
        System.setProperty("channels.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/c.json");
        // With json null the server exists only to obtain a free port and is then stopped, so the
        // address points at a closed port and the null body is never read.
        if (json == null) {
            server.stop(0);
        }
        return startList();
    }

    /** Starts the list screen and runs the main looper until the list has arrived or a toast shows. */
    static RiazMainActivity startList() throws InterruptedException {
        RiazMainActivity activity = Robolectric.buildActivity(RiazMainActivity.class).setup().get();
        ListView listView = activity.findViewById(R.id.lv);
        waitFor(() -> listView.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /** Taps a row through the ListView and returns what that started, once the ad has closed. */
    static Intent tap(RiazMainActivity activity, int row) {
        ListView listView = activity.findViewById(R.id.lv);
        // performItemClick calls the list's item-click listener with the row's view, its position
        // and id 0; getChildAt gives null for a row that was not laid out.
        listView.performItemClick(listView.getChildAt(row), row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when nothing was started, and each call takes one started intent off the
        // queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsEachEntrysNameAndTheAdLoadTakesLoadingAway() throws Exception {
        ListView listView = open(String.format(CHANNELS, "true")).findViewById(R.id.lv);
        // The dialog can still be found after it is dismissed because ShadowDialog keeps the
        // latest dialog shown.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        assertEquals(2, listView.getAdapter().getCount());
        // getView is called directly with no recycled view, so the row text is checked without
        // depending on layout.
        TextView row = listView.getAdapter().getView(0, null, listView).findViewById(R.id.name);
        assertEquals("Sky One", row.getText().toString());
    }

    @Test
    public void anUnreachableAddressShowsTheErrorToastAndTakesLoadingAway() throws Exception {
        RiazMainActivity activity = open(null);
        assertEquals("Error occurred, try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed download is expected to leave the list with no adapter at all.
        assertNull(((ListView) activity.findViewById(R.id.lv)).getAdapter());
    }

    @Test
    public void aMissingKeyShowsTheCheckYourInternetToastAndTakesLoadingAway() throws Exception {
        // This body has no audiencenetwork key, and the test expects that to give this toast
        // rather than an empty list.
        open("{\"status\":\"true\",\"admob\":\"a\",\"tvdata\":[]}");
        assertEquals("Something went wrong! check your internet", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOpenurlRowOpensItsAddressInTheBrowser() throws Exception {
        Intent intent = tap(open(String.format(CHANNELS, "true")), 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/site", intent.getDataString());
    }

    @Test
    public void aStreamRowOpensThePlayerAfterTheAdOnlyWhenStatusIsTrue() throws Exception {
        Intent intent = tap(open(String.format(CHANNELS, "true")), 0);
        assertEquals(RiazWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/one.m3u8", intent.getStringExtra("url"));
        // The first server is stopped here because open replaces the field and stopServer only
        // stops the last one.
        server.stop(0);
        // With status false the same stream row starts nothing.
        assertNull(tap(open(String.format(CHANNELS, "false")), 0));
    }
}
