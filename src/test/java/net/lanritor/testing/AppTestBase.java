package net.lanritor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.lanritor.stubserver.TimelineServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the backend replacement runs on a fixed local port for the whole JVM and
 * the app is pointed at it before any URL is built.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final int PORT = 18765;
    protected static final TimelineServer SERVER;

    static {
        try {
            SERVER = TimelineServer.start(PORT);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("timeline.server", SERVER.getBaseUrl());
    }

    /** Runs what is due on the main looper (ButterKnife re-enables clicks there). */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and real background work (OkHttp, Glide) run until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
