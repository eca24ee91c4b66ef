package com.fentevo.bharatmall;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.fentevo.bharatmall.Activitys.LoginActivity;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.Support.CustomVolley;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * The host's part, shared by the start and the tests: runs the replacement server on
 * 127.0.0.1, points the app at it through its host settings, starts Picasso's provider
 * (Robolectric starts no declared provider by itself), cancels the requests an earlier test left in
 * flight (so no answer reaches this test's screens), and runs the main looper until the app has
 * what a step waits for. Below those, the small steps the tests share.
 */
public final class AppHost {
    private static BackendServer server;
    private static RequestQueue real;
    private static RequestQueue empty;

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
        cancelRequests();
    }

    /**
     * Cancels the requests in flight, so no answer reaches a later test; call after every test too,
     * as Robolectric runs the main looper before the next test's start.
     */
    public static void cancelRequests() {
        if (empty != null) {
            empty.cancelAll(request -> true);
            empty.stop();
            setRequests(real);
            empty = null;
        }
        RequestQueue requests = requests();
        if (requests != null) {
            requests.cancelAll(request -> true);
        }
    }

    /** Until the next start, the app's requests to this API get an empty 200 body; the others reach the server. */
    public static void emptyReplies(String api) {
        Network network = new BasicNetwork(new HurlStack());
        empty = new RequestQueue(new NoCache(), request -> request.getUrl().endsWith("/" + api)
                ? new NetworkResponse(new byte[0]) : network.performRequest(request));
        real = requests();
        setRequests(empty);
        empty.start();
    }

    /** CustomVolley's queue, which every request of the app goes through; null before the first. */
    public static RequestQueue requests() {
        try {
            return (RequestQueue) requestQueue().get(CustomVolley.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setRequests(RequestQueue requests) {
        try {
            requestQueue().set(CustomVolley.getInstance(), requests);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field requestQueue() throws NoSuchFieldException {
        Field queue = CustomVolley.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return queue;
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

    /** The app under test. */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A saved preference of the app, "" when unset. */
    public static String pref(String file, String key) {
        return app().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /** The text a view of the screen shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text a view inside parent shows. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types text into a field of the screen. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits for the app to start an activity and returns its intent (Robolectric keeps one queue for the app). */
    public static Intent started(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen the activity started (waiting for it), built as the app would start it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the login screen and taps Login. */
    public static void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.editNumber, mobile);
        type(login, R.id.editPassword, password);
        login.findViewById(R.id.btnLogins).performClick();
    }

    /** Logs in on a new login screen; returns the screen it opens next, and clears what else was started. */
    public static Intent logIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, mobile, password);
        Intent next = started(login);
        shadowOf(login).clearNextStartedActivities();
        return next;
    }

    /** Posts a form to the server's API as the app does; returns the body. */
    public static String post(String api, String... kv) throws Exception {
        StringBuilder form = new StringBuilder("AccessKey=" + ApplicationConfigure.Token);
        for (int i = 0; i < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(ApplicationConfigure.Host + "WebAPI/api/" + api).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A mobile number no member has yet. */
    public static String newMobile() {
        return "97" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** Registers a fresh member at pincode 400001 by POST (a default address when street is given); returns the mobile. */
    public static String newMember(String street, String sponsorId) throws Exception {
        String mobile = newMobile();
        JSONObject r = new JSONObject(post("MenberRegister", "CallType", "2", "FName", "Test", "LName", "Member",
                "MobileNo", mobile, "EMailID", mobile + "@example.com", "Password", "pass1234", "ConfirmPassword", "pass1234",
                "SponsorID", sponsorId, "OTP", "123", "Pincode", "400001", "Address1", street, "Address2", "",
                "City", "Mumbai", "State", "Maharashtra", "Country", "India"));
        assertEquals("INS", r.getJSONArray("Table").getJSONObject(0).getString("Msg"));
        return mobile;
    }

    /** The newest showing dialog that holds this view, or null. */
    public static Dialog dialogWith(int viewId) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /** Waits for an alert dialog that the previous one is not, and returns it. */
    public static AlertDialog alert(AlertDialog previous) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message an alert dialog shows. */
    public static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
