/*
 * Holds one StubServer shared by every test class in the JVM, and the polling loop the tests use
 * to wait for the app's background work. waitFor advances Robolectric's paused main looper in 50
 * ms steps so that callbacks posted from worker threads get to run. settle and next are built on
 * waitFor. next consumes one started-activity intent per call, so calls must follow the order in
 * which the app opens screens.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.dortetor.mainsupport.core.net.okhttp.OkHttp;
import com.xq.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Test helper: the app's server (the stand-in of stubs/) and the app's asynchronous steps. */
final class App {
    /**
     * Null until the first server() call; static so later test classes reuse it.
     */
    private static StubServer server;

    /** Starts the server once and points the app's setting at it, with the location device in 北京; call before the app starts (@BeforeClass). */
    static StubServer server() {
        if (server == null) {
            // Port 0 lets the system choose a free port; getUrl reports the chosen one.
            server = StubServer.start(0);
            System.setProperty("xq.server", server.getUrl());
            System.setProperty("xq.location.city", "北京");
        }
        return server;
    }

    /** Runs the main looper while background threads work, until done (10 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checked before sleeping, so a condition that already holds returns at once.
        boolean ok = done.getAsBoolean();
        // Each round sleeps so worker threads can progress, then runs main-looper tasks due in the
        // next 50 ms of Robolectric's clock; 200 rounds make the 10 s limit.
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ok = done.getAsBoolean();
        }
        // A timeout fails the test instead of returning silently.
        assertTrue(ok);
    }

    /** Lets the app's requests that are still out end, so that no answer reaches the next test (@After). */
    static void settle() throws InterruptedException {
        // The cast holds because AsyncTask's shared executor is a ThreadPoolExecutor; both it and
        // OkHttp's dispatcher must be idle.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && OkHttp.getClient().dispatcher().runningCallsCount() == 0);
    }

    /** Waits for the next screen the app opens, checks its class and shows it. */
    static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        // The assignment inside the lambda keeps the intent found; the one-element array is needed
        // because captured locals must be effectively final.
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // The activity is built from the captured intent so that its extras, such as a token,
        // reach it.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }
}
