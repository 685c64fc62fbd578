/*
 * Robolectric tests drive the launch flow from the splash screen through the welcome and start
 * screens to the exit screen and its dialog, asserting which activity each tap or back press
 * starts. Each test gets a fresh local HTTP server, started in startServer and stopped in
 * stopServer, whose address is published through the api.baseUrl system property. The server
 * answers any path with the current body and status fields, and serves one 5x3 PNG under /images/.
 * The exit-screen tests seed the cached list and its fetch time in AppPrefs through cache.
 * openExitScreen then waits on the shared request counter before the test checks what the screen
 * fetched, stored and showed.
 */
package com.syvolor.screenmirroring.SplashExit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.screencasttv.smarttv.screenmirror.R;
import com.sun.net.httpserver.HttpServer;
import com.syvolor.screenmirroring.Activities.Main2Activity;
import com.syvolor.screenmirroring.Activities.PrefManager;
import com.syvolor.screenmirroring.Activities.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import prefs.AppPrefs;

/**
 * Splash, welcome, start, exit screen and exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {
    /**
     * Default response body: a two-entry app list whose second link is the one the grid tap test
     * expects to be opened.
     */
    private static final String APPS = "{\"data\":[{\"application_name\":\"One\",\"application_link\":\"https://apps.test/one\",\"icon\":\"one.png\"},"
            + "{\"application_name\":\"Two\",\"application_link\":\"https://apps.test/two\",\"icon\":\"two.png\"}]}";
    private HttpServer server;
    /**
     * Counts only hits on the catch-all context, because the /images/ handler never increments it,
     * so icon downloads are not counted as list fetches.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Read by the handler on every request, so a test may change them before opening a screen;
     * JUnit creates a new instance per test, so they start each test at 200 and APPS.
     */
    private int status = 200;
    private String body = APPS;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the base URL; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // With an empty body the length passed is 0, which HttpServer treats as chunked
            // encoding; closing the exchange then ends the response with no bytes, giving the
            // empty answer one test relies on.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // Encoded once before start, so every /images/ request receives the same 5x3 PNG whose
        // dimensions the grid test checks.
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", icon);
        server.createContext("/images/", exchange -> {
            exchange.sendResponseHeaders(200, icon.size());
            exchange.getResponseBody().write(icon.toByteArray());
            exchange.close();
        });
        server.start();
        // Set only after start, so the port is bound; stopServer clears it so a later test never
        // sees the address of a stopped server.
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        server.stop(0);
        System.clearProperty("api.baseUrl");
    }

    private static String started(Activity activity) {
        // Pops the next started intent, so two calls read two successive starts; if nothing was
        // started the null intent makes this throw.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static FirstActivity tapSplash() {
        // setup runs create, start, resume and visible; the text must go from GONE to VISIBLE
        // within nine seconds of looper time, so the splash delay has to stay under that.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        View text = first.findViewById(R.id.text);
        assertEquals(View.GONE, text.getVisibility());
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, text.getVisibility());
        text.performClick();
        return first;
    }

    @Test
    public void splashOpensWelcomeOnFirstLaunchAndStartAfterIt() {
        FirstActivity first = tapSplash();
        assertEquals(WelcomeActivity.class.getName(), started(first));
        // Clearing the first-launch flag makes the second splash start StartActivity instead of
        // the welcome screen.
        new PrefManager(first).setFirstTimeLaunch(false);
        assertEquals(StartActivity.class.getName(), started(tapSplash()));
    }

    @Test
    public void splashShowsItsImageAfterARotationAndAReturn() {
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        // recreate imitates a rotation and pause/resume a return; the nine-second idle must still
        // reveal the text on the recreated instance.
        controller.recreate();
        controller.pause().resume();
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.text).getVisibility());
    }

    /**
     * Runs under the Arabic qualifier: rows must match the localized languages array in order, and
     * the row chevron must be the left-pointing drawable.
     */
    @Test
    @Config(qualifiers = "ar")
    public void welcomeListsLanguagesAndContinueStoresTheLaunch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        RecyclerView list = welcome.findViewById(R.id.rv_languages);
        String[] names = welcome.getResources().getStringArray(R.array.languages);
        // getChildCount counts only laid-out rows, so the loop checks the visible rows and
        // requires at least two of them.
        assertTrue(list.getChildCount() > 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_text)).getText().toString());
        }
        ImageView chevron = list.getChildAt(0).findViewById(R.id.iv_aero);
        // Drawables loaded from the same resource share a ConstantState, so comparing these checks
        // which resource was used.
        assertEquals(welcome.getDrawable(R.drawable.ic_chevron_left_black_24dp).getConstantState(), chevron.getBackground().getConstantState());
        welcome.findViewById(R.id.btn_continue).performClick();
        assertFalse(new PrefManager(welcome).isFirstTimeLaunch());
        assertEquals(StartActivity.class.getName(), started(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void startOpensMainScreenAndBackOpensExitScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_start).performClick();
        assertEquals(Main2Activity.class.getName(), started(start));
        start.onBackPressed();
        assertEquals(BackActivity.class.getName(), started(start));
        assertTrue(start.isFinishing());
    }

    private static AppPrefs cache(String json, long age) {
        // Writes into the AppPrefs singleton that the exit screen reads. A negative age stores an
        // empty time, meaning never fetched. Otherwise it stores now minus age as dd-MM-yyyy
        // HH:mm:ss; for example, an age of 5 hours at 14:00 stores 09:00 of the same day.
        AppPrefs prefs = AppPrefs.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.putString("exit_json", json);
        prefs.putString("time_of_get_app_EXIT", age < 0 ? "" : new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - age)));
        return prefs;
    }

    /** Opens the exit screen and gives its fetch thread, if any, time to answer. */
    private BackActivity openExitScreen(int expectedRequests) throws InterruptedException {
        // Polls up to 100 times 50 ms (5 s) for the expected count, then waits 500 ms more so that
        // an extra request gets counted and a posted response runs on idle; with 0 expected the
        // poll ends at once.
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        for (int i = 0; i < 100 && requests.get() < expectedRequests; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // An exact match also fails the test when a fetch happened that should not have.
        assertEquals(expectedRequests, requests.get());
        return back;
    }

    @Test
    public void exitScreenFetchesTheListCachesItAndOpensATappedApp() throws Exception {
        AppPrefs prefs = cache("", -1);
        BackActivity back = openExitScreen(1);
        // After a fetch the raw body is cached unchanged and a fetch time is recorded.
        assertEquals(APPS, prefs.getString("exit_json"));
        assertFalse(prefs.getString("time_of_get_app_EXIT").isEmpty());
        GridView grid = back.findViewById(R.id.gvAppList);
        assertEquals(2, grid.getAdapter().getCount());
        ImageView icon = grid.getChildAt(1).findViewById(R.id.iv_app_icon);
        // Icons arrive asynchronously; this polls for up to 5 s, idling the main looper so a
        // posted drawable gets set.
        for (int i = 0; i < 100 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = icon.getDrawable();
        assertTrue(drawable instanceof BitmapDrawable);
        assertEquals(5, ((BitmapDrawable) drawable).getBitmap().getWidth());
        assertEquals(3, ((BitmapDrawable) drawable).getBitmap().getHeight());
        // Clicking position 1 must open the second app's link as an ACTION_VIEW intent.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://apps.test/two", intent.getDataString());
    }

    @Test
    public void exitScreenUsesAFreshCacheAndKeepsItsGridWhenTheServerFails() throws Exception {
        String one = "{\"data\":[{\"application_name\":\"Cached\",\"application_link\":\"https://apps.test/c\",\"icon\":\"c.png\"}]}";
        // A 5-hour-old cache is used with no request, while a 7-hour-old one triggers a fetch, so
        // the freshness cutoff lies between them.
        cache(one, TimeUnit.HOURS.toMillis(5));
        GridView grid = openExitScreen(0).findViewById(R.id.gvAppList);
        assertEquals(1, grid.getAdapter().getCount());

        status = 500;
        AppPrefs prefs = cache(one, TimeUnit.HOURS.toMillis(7));
        grid = openExitScreen(1).findViewById(R.id.gvAppList);
        // When the server returns 500 the grid gets no adapter and the older cached JSON is kept,
        // not overwritten.
        assertNull(grid.getAdapter());
        assertEquals(one, prefs.getString("exit_json"));
    }

    @Test
    public void exitScreenFetchesAnEmptyAnswerOnlyOnce() throws Exception {
        // An empty 200 answer must cause exactly one request and still record a fetch time.
        body = "";
        AppPrefs prefs = cache("", -1);
        openExitScreen(1);
        assertFalse(prefs.getString("time_of_get_app_EXIT").isEmpty());
    }

    private static Dialog exitDialog(BackActivity back) {
        // Back on the exit screen shows the dialog; ShadowDialog returns the most recently shown
        // one.
        back.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitDialogRatesLeavesOrGoesBack() throws Exception {
        // An age of 0 counts as fresh, so no request is expected.
        cache(APPS, 0);
        BackActivity back = openExitScreen(0);
        Dialog dialog = exitDialog(back);
        // The fourth smiley opens the store page for this package; btn_no then returns to
        // StartActivity and finishes the exit screen.
        dialog.findViewById(R.id.smile_4).performClick();
        assertEquals("market://details?id=" + back.getPackageName(), shadowOf(back).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.btn_no).performClick();
        assertEquals(StartActivity.class.getName(), started(back));
        assertTrue(back.isFinishing());

        back = openExitScreen(0);
        // On a fresh exit screen, btn_yes leads to ThankyouActivity.
        exitDialog(back).findViewById(R.id.btn_yes).performClick();
        assertEquals(ThankyouActivity.class.getName(), started(back));
    }
}
