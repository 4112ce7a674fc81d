package com.vr.appone;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the server replacement (started once per JVM, every HTTP(S) connection pointed at it by the
 *  proxy settings, its certificate trusted) and waiting on the main looper while the network threads answer. */
public class AppTestSupport {
    private static AppServer server;

    public static synchronized AppServer server() {
        if (server == null) {
            System.setProperty("java.awt.headless", "true");
            server = AppServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
            System.setProperty("javax.net.ssl.trustStore", AppServer.TLS_STORE);
            System.setProperty("javax.net.ssl.trustStorePassword", AppServer.TLS_PASSWORD);
        }
        return server;
    }

    /** Runs the main looper's tasks due within the next ms milliseconds of the app's clock. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper for ms milliseconds of real time, while the network threads answer. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 15 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
