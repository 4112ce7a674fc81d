package com.vr.appone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonParser;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.WelcomActivity;
import com.vr.appone.util.CacheUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import bf.cloud.android.playutils.VideoService;

import butterknife.internal.DebouncingOnClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the server replacement (started once per JVM, every HTTP(S) connection pointed at it by the
 *  proxy settings, its certificate trusted) and waiting on the main looper while the network threads answer. */
public class AppTestSupport {
    private static AppServer server;
    private static final Set<RequestQueue> queues = new HashSet<>(); // those of this test (a restart makes a new one)
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000) * 10000);

    public static synchronized AppServer server() {
        queues.add(LongVrApplication.getRequestQueue());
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

    /** Each test runs as a new start of the app, but Robolectric keeps the static state of library classes between
     *  tests. Before each test's app is set up (FreshProcessHook, Robolectric's hook), clear what a new process would
     *  not hold: the earlier test's Volley queues (cancelled, so a late answer is dropped, not handled on the next
     *  test's looper), receivers of earlier tests' screens, a tap's debounce whose re-enabling task went with the
     *  earlier test's looper. */
    static void freshProcess() {
        if (LongVrApplication.requestQueue != null) queues.add(LongVrApplication.requestQueue);
        for (RequestQueue old : queues) {
            old.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            old.stop();
        }
        queues.clear();
        try {
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field taps = DebouncingOnClickListener.class.getDeclaredField("enabled");
            taps.setAccessible(true);
            taps.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a new phone account on the server (its phone number is returned) and signs the app in with it as
     *  LoginActivity does on success: the app_key stored and set as the current user. */
    public static String signIn() {
        String phone = String.format("139%08d", phones.incrementAndGet());
        post("vrUserAction_getPhoneCodeInterface.do", "logonName=" + phone);
        String answer = post("vrUserAction_registerInterface.do", "logonName=" + phone + "&logonPwd=123456&msg=" + server().lastCode(phone));
        String key = new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("result").get("app_key").getAsString();
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "app_key", key);
        LongVrApplication.setCurrentUserKey(key);
        return phone;
    }

    /** Posts a form to one of the server's /vir/system/ interfaces and returns its answer. */
    public static String post(String name, String form) {
        server();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://app.example/vir/system/" + name).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The signed-in user's collection of this showType (1 pictures, 2 games) as the server lists it. */
    public static String collection(int showType) {
        return post("vrShowMessAction_getCollectInterface.do", "app_key=" + LongVrApplication.getCurrentUserKey() + "&showType=" + showType);
    }

    /** Runs the main looper for ms milliseconds of real time, while the network threads answer. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        queues.add(LongVrApplication.getRequestQueue());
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

    /** Runs the steps with the network down (the proxies point at a port nothing listens on); returns their result. */
    public static <T> T offline(Supplier<T> steps) {
        String port = System.getProperty("http.proxyPort"), tlsPort = System.getProperty("https.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            return steps.get();
        } finally {
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", tlsPort);
        }
    }

    public static void offline(Runnable steps) {
        offline(() -> {
            steps.run();
            return null;
        });
    }

    /** The device's active network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, connected. */
    public static void connect(int type) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lets bindService(VideoService) hand the real service's binder, as Android would. */
    public static void bindVideoService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoService.class),
                Robolectric.setupService(VideoService.class).onBind(null));
    }

    /** The window manager's notice that the activity's window is shown (Robolectric's window session leaves it out),
     *  so it lays out and draws. */
    public static void windowShown(Activity a) {
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** Starts the app from its launcher screen and goes to the Mine tab. */
    public static MainActivity openMine() {
        Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        idle(1500);
        MainActivity main = open(MainActivity.class, welcome);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle(0);
        return main;
    }

    /** Main screen → 我的 → the entry with this id, as a user taps it; returns the started screen (null when none). */
    public static Intent tapMine(MainActivity main, int id) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle(100);
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Builds the activity that the last one started, checking its class. */
    public static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The class name of the next screen the activity started, or null. */
    public static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a dialog now shows the app's offer to sign in (dialog_hint_contact). */
    public static boolean signInOffered() {
        String offer = RuntimeEnvironment.getApplication().getString(R.string.dialog_hint_contact);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(offer)) return true;
        }
        return false;
    }

    /** The texts of every TextView under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
