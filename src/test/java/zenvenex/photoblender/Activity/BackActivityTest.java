/*
 * Runs BackActivity under Robolectric against a real HTTP server on the loopback interface. Before
 * each test, a temporary folder gets apps/<appId>.json listing two apps; CatalogServer.start is
 * given that folder and port 0, and ApiConfig.baseUrl is pointed at the port the server reports.
 * Tests seed the preferences cache through cache, open the screen with openAndWaitFor, and then
 * check the names shown, the stored cache and its time, the intents started, and the exit dialog.
 * After each test the current server is stopped.
 */
package zenvenex.photoblender.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import catalog.CatalogServer;
import unnamed.ApiConfig;
import unnamed.PrefsManager;
import zenvenex.photoblender.R;

/**
 * Robolectric supplies the Android framework on the JVM, so activities, preferences, dialogs and
 * toasts run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {

    /**
     * One test replaces this with its own server, so stopCatalog stops whichever instance is
     * current.
     */
    private HttpServer server;
    private PrefsManager prefs;

    /**
     * Serves a catalog of two apps from the catalog stand-in on this machine.
     */
    @Before
    public void serveCatalog() throws Exception {
        File folder = Files.createTempDirectory("catalog").toFile();
        new File(folder, "apps").mkdir();
        Files.write(new File(folder, "apps/" + ApiConfig.appId + ".json").toPath(), ("["
                + "{\"application_name\":\"Served One\",\"application_link\":\"market://details?id=one\",\"icon\":\"one.png\"},"
                + "{\"application_name\":\"Served Two\",\"application_link\":\"market://details?id=two\",\"icon\":\"two.png\"}]")
                .getBytes(StandardCharsets.UTF_8));
        server = CatalogServer.start(folder, 0);
        // baseUrl is static, so each setup overwrites it with this run's port.
        ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The first test relies on the cache being empty at the start of each test.
        prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopCatalog() {
        server.stop(0);
    }

    /**
     * Writes a one-app cache under exit_json, and a save time hoursOld hours plus one minute ago
     * in the dd-MM-yyyy HH:mm:ss format; the extra minute puts an age of 6 just past six hours and
     * an age of 5 just past five.
     */
    private void cache(String name, long hoursOld) {
        prefs.putString("exit_json", "{\"data\":[{\"application_name\":\"" + name
                + "\",\"application_link\":\"market://details?id=cached\",\"icon\":\"c.png\"}]}");
        prefs.putString("time_of_get_app_EXIT", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - hoursOld * 3600 * 1000 - 60000)));
    }

    /**
     * Opens the exit screen from empty app lists, as a new app process does, and waits, at most
     * ten seconds, until its grid has an adapter that holds the names.
     */
    private BackActivity openAndWaitFor(String... names) throws InterruptedException {
        // Clearing first means any names found afterwards came from this launch.
        BackActivity.appNames.clear();
        BackActivity.appLinks.clear();
        BackActivity.appImageUrls.clear();
        // setupActivity takes the activity through create, start and resume.
        BackActivity activity = Robolectric.setupActivity(BackActivity.class);
        GridView grid = activity.findViewById(R.id.grid_More_Apps);
        // Each round sleeps so that background fetching can finish, then idles the main looper so
        // that its posted work, such as a new adapter, runs.
        for (int i = 0; i < 200 && !shownNames(grid).equals(Arrays.asList(names)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserting after the loop reports the names actually shown when time ran out.
        assertEquals(Arrays.asList(names), shownNames(grid));
        // The static list must match the grid as well, not just the adapter.
        assertEquals(Arrays.asList(names), BackActivity.appNames);
        return activity;
    }

    /**
     * The names that the grid's adapter gives its items, none while it has no adapter.
     */
    private static List<String> shownNames(GridView grid) {
        List<String> shown = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Builds each item through the adapter, expecting the name's TextView at child 1.
            ViewGroup item = (ViewGroup) adapter.getView(i, null, grid);
            shown.add(((TextView) item.getChildAt(1)).getText().toString());
        }
        return shown;
    }

    @Test
    public void emptyCacheFetchesTheCatalogAndATappedAppOpensItsLink() throws Exception {
        BackActivity activity = openAndWaitFor("Served One", "Served Two");
        // A fetch is expected to store the served catalog text and a save time in the preferences.
        assertTrue(prefs.getString("exit_json").contains("Served Two"));
        assertFalse(prefs.getString("time_of_get_app_EXIT").isEmpty());

        GridView grid = activity.findViewById(R.id.grid_More_Apps);
        // Position 1 stands for a tap on the second app, whose link the started VIEW intent must
        // carry.
        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=two"), view.getData());

        // checkActivities(true) makes Robolectric refuse intents that no installed activity
        // handles, so the next tap reaches the toast for a missing Play store.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheUnderSixHoursIsShownWithoutARequest() throws Exception {
        cache("Fresh", 5);
        // Kept so the test can show later that no fetch rewrote the time.
        String savedTime = prefs.getString("time_of_get_app_EXIT");
        openAndWaitFor("Fresh");
        // Waits on after the name appears, so that a late fetch would have had time to replace it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Fresh"), BackActivity.appNames);
        assertEquals(savedTime, prefs.getString("time_of_get_app_EXIT"));
    }

    @Test
    public void olderCacheIsFetchedAgainWithANetworkAndShownAsItIsWithout() throws Exception {
        // Six hours and a minute old, so this cache is expected to be fetched again while a
        // network exists.
        cache("Stale", 6);
        openAndWaitFor("Served One", "Served Two");

        // The first open overwrote the cache, so it is seeded again before the offline run.
        cache("Stale", 6);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the stale cache is expected to be shown as it is.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openAndWaitFor("Stale");
    }

    @Test
    public void anEmptyAnswerIsCachedAndNotFetchedAgain() throws Exception {
        // Swaps the catalog for a server that counts requests and answers 200 with no body.
        server.stop(0);
        AtomicInteger requests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        // The empty answer is expected to leave the grid with no items.
        openAndWaitFor();
        // Waits, at most ten seconds, for a save time, the sign that the answer was handled.
        for (int i = 0; i < 200 && prefs.getString("time_of_get_app_EXIT").isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Leaves time in which a second request would show up in the count.
        Thread.sleep(500);
        assertEquals(1, requests.get());
        assertEquals("", prefs.getString("exit_json"));
    }

    @Test
    public void backShowsTheExitDialogWhoseNoClosesTheScreen() throws Exception {
        // A cache only a minute old needs no fetch, so the screen settles without the network.
        cache("Fresh", 0);
        BackActivity activity = openAndWaitFor("Fresh");
        // Back is expected to show a dialog instead of finishing at once.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping No must both close the dialog and finish the activity.
        dialog.findViewById(R.id.btn_no).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
