/*
 * Base class for Robolectric tests that run the app's screens against OrangeServer. Before each
 * test it resets the server balance and the static download settings, and it fakes a connected
 * Wi-Fi network, mounted storage with free space and granted permissions. Tests then fill
 * Preferences with savedLogin, build IntroActivity, and step through started activities with
 * waitNext or next, using waitFor to run the main looper while background threads work.
 */
package kr.co.valreto.android.orangefilev2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import server.OrangeServer;

/**
 * Shared set-up: the replacement server (started once), a Wi-Fi network, free space on the
 * storage, and helpers that follow the app from one started activity to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Static so it outlives a single test; it is started on the first set-up and reused
     * afterwards.
     */
    static OrangeServer server;

    @Before
    public void setUpDevice() throws Exception {
        // The class lock keeps two set-ups from starting two servers.
        synchronized (AppTestSupport.class) {
            if (server == null) {
                server = OrangeServer.start(Paths.get("stubs/server/data"));
            }
        }
        // Reset before each test so a balance left by one test does not reach the next.
        server.setBalance("tester", 0);
        // settings the app keeps for the life of its process
        DownloadController.useMobileNetwork = false;
        DownloadController.alertOnDownload = false;
        setNetwork(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Block count, free blocks and available blocks are all 100000, so space checks see the
        // storage as having room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Granted at the shadow level, so permission checks pass without a system prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE);
        // Type comes from the argument, with subtype 0, available and connected;
        // NetworkUtil.getNetworkType then returns this type.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds or 10 s pass. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling runs the work posted to the main thread, such as handler messages from socket
            // threads; the sleep gives those threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the loop, so work posted at the last moment runs before the final
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Taps a dialog button and lets its click reach the listener. */
    static void click(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares the class name of the intent's component, so an intent aimed at another screen
        // fails the test.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // setup runs create, start, post-create, resume and visible, as a real launch would.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the activity starts another one, then starts it. */
    static <T extends Activity> T waitNext(Activity from, Class<T> expected) throws InterruptedException {
        // peek leaves the intent queued for next to take; if 10 s pass with nothing started, next
        // throws.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /** A user who logged in before with auto-login on. */
    static void savedLogin(String id, String password) {
        Preferences.init(app());
        Preferences.putString("USER_ID", id);
        // Stored through AppConfig.encode, so it can be read back with AppConfig.decode.
        Preferences.putString("USER_PW", AppConfig.encode(password));
        Preferences.putString("USER_LOGIN", "1");
        Preferences.putString("AUTO_LOGIN", "1");
        Preferences.putString("USER_EXTRA", "1|1");
        for (String key : new String[] {"WRITE_EXTERNAL_STORAGE", "READ_EXTERNAL_STORAGE", "READ_PHONE_STATE"}) {
            Preferences.putString(key, "1");
        }
    }

    /** Logs in through the splash and returns the main screen. */
    static MainActivity mainScreen(String id, String password) throws InterruptedException {
        savedLogin(id, password);
        // The splash must start MainActivity within the 10 s that waitNext allows, or next throws.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        return waitNext(intro, MainActivity.class);
    }
}
