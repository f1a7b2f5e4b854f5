package com.fenvitor.chalkablecafeparent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import cafeserver.CafeServer;

/** Runs each test against a fresh stand-in cafe server loaded from the sample data file. */
@RunWith(RobolectricTestRunner.class)
public abstract class CafeTestBase {
    static final String MARIA = "maria@example.com", MARIA_PASSWORD = "lunch123";
    static final String SAM = "sam@example.com", SAM_PASSWORD = "river456";

    CafeServer server;

    @Before
    public void startServer() throws Exception {
        // Port and data file come from the cafe.server.port and cafe.server.data system
        // properties, so the test run must set both.
        server = CafeServer.start(Integer.getInteger("cafe.server.port"), Paths.get(System.getProperty("cafe.server.data")));
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next test can start a fresh server on the same port.
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the app's AsyncTasks work in the background. */
    static void waitFor(BooleanSupplier condition) {
        // Ten-second real-time limit, since the background work runs on real threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever the background work posted to the main thread, so the condition can
            // see its effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Builds a fresh MainActivity and clicks login without waiting; the sign-in result arrives
     * later.
     */
    static MainActivity typeCredentials(String email, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.parentEmailID)).setText(email);
        ((EditText) main.findViewById(R.id.parentPassword)).setText(password);
        main.findViewById(R.id.login_button).performClick();
        return main;
    }

    /** Signs in through MainActivity and opens the tabs screen that it starts. */
    static LaunchingFragmentActivity signIn(String email, String password) {
        return openTabs(typeCredentials(email, password));
    }

    static LaunchingFragmentActivity openTabs(MainActivity main) {
        return tabsController(main).get();
    }

    /** Starts the tabs screen that MainActivity started, keeping its controller (to recreate it, say). */
    static ActivityController<LaunchingFragmentActivity> tabsController(MainActivity main) {
        // The tabs screen is started only after the login reply, so wait for the start request.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a later call sees only newer starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<LaunchingFragmentActivity> tabs = Robolectric.buildActivity(LaunchingFragmentActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }
}
