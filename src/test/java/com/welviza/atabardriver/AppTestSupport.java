package com.welviza.atabardriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.welviza.atabardriver.service.MyService;
import com.welviza.atabardriver.utils.Common;
import com.welviza.atabardriver.utils.DriverAllTripFeed;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.AtabarServer;

/**
 * Starts the server stand-in once on a free loopback port and points the app's setting at it,
 * before Url is loaded; each test starts from the seeded server and a signed-out app.
 */
public abstract class AppTestSupport {

    static final AtabarServer server;

    static {
        try {
            server = new AtabarServer(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("atabar.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @Before
    public void resetApp() throws Exception {
        server.reset();
        Common.AppToken = "";
        Common.Mobile = "";
        Common.ActivityName = "";
        Common.CustomSocketOn = 0;
        Common.lat = "";
        Common.lon = "";
        Common.allTripFeeds = null;
        Common.driverAllTripFeed = new DriverAllTripFeed();
        Utility.arrayCarTypeList = new ArrayList<>();
        MyService.isServiceRunning = false;
    }

    /** Ends each test with no request under way, so that no late answer reaches the next test. */
    @After
    public void endRequests() throws InterruptedException {
        Ion.getDefault(app()).cancelAll();
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The seeded driver signed in, as LoginActivity leaves the app. */
    static AtabarServer.Driver signedIn(String phone) {
        AtabarServer.Driver driver = server.driverByPhone(phone);
        driver.token = "token-" + driver.id;
        Common.AppToken = driver.token;
        prefs().edit().putString("id", driver.id).putString("user_name", driver.phone)
                .putString("password", driver.password).putBoolean("is_login", true).commit();
        return driver;
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the requests under way finish. */
    static void settle() {
        final long until = System.currentTimeMillis() + 600;
        waitUntil(() -> System.currentTimeMillis() > until);
    }

    /** Waits for the app to start an activity and returns its intent; permission requests pass. */
    static Intent nextStarted() {
        waitUntil(() -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                shadowOf(app()).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to open the expected screen and brings it up as the system would. */
    static <T extends Activity> T openNext(Class<T> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
