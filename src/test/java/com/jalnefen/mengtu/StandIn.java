package com.jalnefen.mengtu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The stand-in server from stubs/, running with the JVM pointed at it, and a wait for its answers. */
public final class StandIn {
    /**
     * Started once per JVM, the first time this class is used; tests read SERVER just to trigger
     * that.
     */
    public static final StandInServer SERVER = start();

    private static StandInServer start() {
        try {
            // Port 0 lets the system choose a free port.
            StandInServer server = new StandInServer(0);
            server.useAsProxy();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the action with the JVM's HTTP proxy pointing at a closed port, as if the stand-in were not running. */
    public static void whileDown(Callable<?> action) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // A socket bound and then closed leaves a port that refuses connections, so every request
        // through the proxy fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            action.call();
        } finally {
            // Restored even when the action throws.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Runs the main looper until the condition holds: answers arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s of waiting.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            // Runs posted callbacks, such as an ApiHelper result, between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
