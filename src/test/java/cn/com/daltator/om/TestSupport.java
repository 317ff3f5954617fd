package cn.com.daltator.om;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in once, points the app at it and waits for answers on the main looper. */
public final class TestSupport {

    private static BackendServer server;

    private TestSupport() {
    }

    /** The running stand-in; the app's om.api setting points at it. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start();
        }
        System.setProperty("om.api", server.apiUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (answers come from async-http's own threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
