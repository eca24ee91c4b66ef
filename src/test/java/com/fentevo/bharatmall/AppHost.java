package com.fentevo.bharatmall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.fentevo.bharatmall.Support.CustomVolley;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * The host's part, shared by the start and the tests: runs the replacement server on
 * 127.0.0.1, points the app at it through its host settings, starts Picasso's provider
 * (Robolectric starts no declared provider by itself), cancels the requests an earlier test left in
 * flight (so no answer reaches this test's screens), and runs the main looper until the app has
 * what a step waits for.
 */
public final class AppHost {
    private static BackendServer server;

    private AppHost() {
    }

    /** Starts the server once per sandbox; call first in every test. */
    public static synchronized void start() {
        if (server == null) {
            server = BackendServer.start(0);
            String host = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty("bharatmall.host", host);
            System.setProperty("bharatmall.shop", host);
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            Field queue = CustomVolley.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            RequestQueue requests = (RequestQueue) queue.get(CustomVolley.getInstance());
            if (requests != null) {
                requests.cancelAll(request -> true);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, with the clock moving, until done holds; fails after 15 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
