package com.sysazo.qxzs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.sysazo.ituji_new.mhttp.MHttpManager;
import com.sysazo.qxzs.server.ApiServer;
import com.sysazo.qxzs.server.Js;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the app the way its host would: one API server stand-in per class loader (the app reads its
 * address once, through the ServerHost online parameter), the main looper idled while the app's own
 * threads and timers work, and each activity the app starts brought up in turn.
 */
public final class AppRun {
    /**
     * Set once per class loader; every later call returns this same instance.
     */
    private static ApiServer server;

    private AppRun() {
    }

    /** Starts the server stand-in once and points the app at it; call before the application starts. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer();
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The app reads this property once, so it has to be set before the application is
            // created.
            System.setProperty("ServerHost", server.url());
        }
        return server;
    }

    /** Idles the main looper for about ms milliseconds of real time, then until the app's requests are answered. */
    public static void idle(long ms) {
        pump(ms);
        answered();
    }

    private static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The loop body runs at least once, so even ms <= 0 idles the looper once. The 20 ms
        // sleeps give the app's own threads and timers real time to post work.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        // Picks up messages posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to ms, and then until the app's requests are answered, for activity to start another one, and
     * brings that one up (null if none).
     */
    public static Activity next(Activity activity, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // At the deadline the app may still be waiting on a request whose answer starts the
            // next activity, so one last look is taken after answered().
            if (intent == null && System.currentTimeMillis() > end) {
                answered();
                intent = shadowOf(activity).getNextStartedActivity();
                return intent == null ? null : start(intent);
            }
            if (intent != null) {
                return start(intent);
            }
            pump(50);
        }
    }

    /**
     * Brings up the activity an intent names, as the system would: from a parcelled copy of the intent; gives it
     * once the app's requests are answered, as a rider sees the screen filled.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The intent must name a component; an implicit intent fails here with a
            // NullPointerException.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The parcel round trip makes extras that cannot be parcelled fail as they would on a
            // device, and the activity gets a copy instead of the caller's objects.
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            // The write leaves the position at the end, so reading starts again from 0.
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            Activity activity = Robolectric.buildActivity(cls, copy).setup().get();
            answered();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a user to the server stand-in and stores its uid in SharedPreferenceUtil, as a login does; gives the uid. */
    public static String signIn(String name) {
        String uid = Js.s(server().table("users", "uid").add(Js.o("username", name, "_password", "secret",
                "createTime", ApiServer.now())), "uid");
        new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).saveUserID(uid);
        return uid;
    }

    /**
     * Lets ButterKnife's click handlers take a tap again. They take one tap per frame through a static flag
     * that a post to the main looper sets back; a test that ends before that post runs leaves the flag off
     * for every later test of the JVM. A test class that clicks such views calls this in its @Before.
     */
    public static void freshClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, so there is no instance to set it on.
            enabled.setBoolean(null, true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Idles the main looper until the app's HTTP client has had no request on its way for two looks in a row
     * and every answer is handled, for at most 20 s.
     */
    public static void answered() {
        ThreadPoolExecutor pool;
        try {
            Field client = MHttpManager.class.getDeclaredField("client");
            client.setAccessible(true);
            // Reads the client's private field; a missing field or a pool that is not a
            // ThreadPoolExecutor ends the run with IllegalStateException.
            pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(MHttpManager.getInstance())).getThreadPool();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        long end = System.currentTimeMillis() + 20000;
        // Two quiet looks in a row are needed because handling one answer on the main looper can
        // send the next request, and a single look could fall between them.
        for (int quiet = 0; quiet < 2; ) {
            // The deadline is checked before each pump, so the wait runs over 20 s by at most one
            // pump.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app's requests to be answered");
            }
            pump(50);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    /**
     * Idles the main looper until done holds, for at most 20 s, and then until the app's requests are answered. A
     * condition that throws (a screen not yet filled) means "not yet"; at the deadline the last throw is reported.
     */
    public static void until(String what, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        Throwable last = null;
        while (true) {
            boolean held = false;
            try {
                held = done.call();
                // Cleared on a plain false, so a stale throw is not reported at the deadline.
                last = null;
            } catch (Throwable e) {
                last = e;
            }
            if (held) {
                answered();
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (last toast: "
                        + ShadowToast.getTextOfLatestToast() + ")", last);
            }
            pump(50);
        }
    }
}
