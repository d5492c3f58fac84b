package com.ai.carcorder;

import android.app.Activity;
import android.content.Intent;

import com.ai.carcorder.api.ApiUrls;

import org.robolectric.Robolectric;

import stubserver.StubServer;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests: following started activities and waiting for requests to land. */
public final class TestSupport {
    public interface Condition {
        boolean holds();
    }

    private static StubServer server;

    private TestSupport() {
    }

    /** The stand-in server, started once for the whole run; the app is pointed at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer();
                ApiUrls.baseUrl = server.start();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        return server;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, 15 s at most. */
    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and shows the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
