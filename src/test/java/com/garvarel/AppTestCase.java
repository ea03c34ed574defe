/*
 * Base for the app's Robolectric tests. Before each test it starts a BackendStub with the records
 * in stubs/data.json and points the app's base URL at it, and after each test it stops it.
 * Subclasses use signIn to log in through LoginManager, open to follow a route to the activity it
 * starts, and waitFor to let main-looper work and background replies finish.
 */
package com.garvarel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;

import com.daldaren.component.commonlib.MyApplication;
import com.garvarel.stub.BackendStub;

import foundation.platform.general.app.account.LoginManager;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** Runs each test against a fresh backend stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        // backend.port() then gives the port actually bound; the data path is relative to the
        // working directory the tests run in.
        backend = BackendStub.start(0, Paths.get("stubs/data.json"));
        // Must be set before the app makes any request; calling startBackend again mid-test starts
        // a new stub and rewrites this URL to its port.
        MyApplication.getInstance().getAppData().baseUrl = "http://localhost:" + backend.port();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static void signIn(String username, String password) {
        // login returns its result directly, and a failed sign-in stops the test at once instead
        // of letting it go on signed out.
        assertTrue(LoginManager.getInstance().login(username, password).isSuccessful());
    }

    /** Starts the screen behind a route (with its arguments) as the app does, and shows it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Postcard postcard) throws ClassNotFoundException {
        // The intent is then taken from the application's queue of started activities, so the
        // navigation has to start from the application context.
        postcard.navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The route target is known only by class name, so it is loaded by name; the unchecked
        // cast means the caller's T must match that class.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Runs the main looper, then until the condition holds (server answers come from other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        // Idling once before the first check lets a condition that holds after pending main work
        // pass without sleeping; waitFor(() -> true) just drains the looper once.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once the deadline has passed while the condition still does
            // not hold.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
