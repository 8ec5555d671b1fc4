/*
 * Robolectric tests drive FirstLoadActivity, the launch screen, against the server that AppRun
 * starts: its countdown, its skip button and its clickable picture. Time is advanced with
 * AppRun.idle, AppRun.next and AppRun.until. Tests that need a splash already on the device first
 * call firstLaunchCachesSplash, which runs one full launch so the splash data lands in ACache. A
 * second launch then reads that cache. The user id set by AppRun.signIn decides whether the
 * countdown leads to LoginActivity or MainActivity and whether the picture can be clicked.
 */
package com.dorroria.ituji_new.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.ui.fragment.FindFrament;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A: the splash screen, its countdown, its skip button and its cached web page. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Runs once before any test in the class, so every launch below talks to a running server.
     */
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * setup() takes the activity through create, start and resume, so its countdown is already
     * running when the caller gets it.
     */
    private static FirstLoadActivity launch() {
        return Robolectric.buildActivity(FirstLoadActivity.class).setup().get();
    }

    /** A first launch: caches the splash picture and JSON of the server's splash.json and goes on at the countdown's end. */
    private static void firstLaunchCachesSplash() {
        // This first instance is only the one that downloads and stores the splash; the tests then
        // launch a second one that reads it.
        FirstLoadActivity first = launch();
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The switch value "1" is the sign the code waits for that the splash has been written;
        // the picture and JSON are checked only after it appears.
        AppRun.until("the splash cached", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(cache.getAsString("splashswitch"));
            }
        });
        assertNotNull(cache.getAsBitmap("splashPic"));
        assertTrue(cache.getAsJSONObject("splashDomain").optJSONObject("splashScreen").optString("url")
                .endsWith("/data/banner-1.html"));
        // Waiting for this launch to finish makes sure it has left before the caller launches
        // again, so the two instances never run side by side.
        AppRun.until("the splash to finish", new Callable<Boolean>() {
            public Boolean call() {
                return first.isFinishing();
            }
        });
        assertNotNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void a1CountdownWithoutUidOpensLogin() {
        // No AppRun.signIn here, so no user id is stored and the countdown must end on the login
        // screen.
        FirstLoadActivity a = launch();
        // After 1500 ms nothing has started yet, and AppRun.next then gives the countdown up to
        // 4000 ms more to move on.
        AppRun.idle(1500);
        assertNull("nothing before the countdown ends", shadowOf(a).getNextStartedActivity());
        Activity next = AppRun.next(a, 4000);
        assertTrue(next instanceof LoginActivity);
        assertTrue(a.isFinishing());
    }

    @Test
    public void a1SkipWithStoredUidOpensMainOnFindTab() {
        AppRun.signIn("rider-a1");
        firstLaunchCachesSplash();
        FirstLoadActivity a = launch();
        // The skip button is visible only because firstLaunchCachesSplash ran just before this
        // launch.
        View skip = a.findViewById(R.id.skip_rl);
        assertEquals("the skip button shows over a cached splash", View.VISIBLE, skip.getVisibility());
        skip.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Starting the recorded intent as it is lets the test check which fragment MainActivity
        // shows for it.
        MainActivity main = (MainActivity) AppRun.start(started);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof FindFrament);
    }

    @Test
    public void a2SplashPageOpensForSignedInUserAndItsBackArrowGoesToMain() {
        AppRun.signIn("rider-a2");
        firstLaunchCachesSplash();
        FirstLoadActivity a = launch();
        a.findViewById(R.id.load).performClick();
        ShadowActivity.IntentForResult web = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(WebNativeActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals(965, web.requestCode);
        assertTrue(web.intent.getStringExtra("webUrl").endsWith("/data/banner-1.html"));
        assertEquals("骑行季", web.intent.getStringExtra("title"));
        // startActivityForResult is also recorded as a plain start; taking it off that queue here
        // makes the null check below see only starts made after the click.
        assertEquals(web.intent, shadowOf(a).getNextStartedActivity());
        // 4000 ms is longer than the countdown waited for in the first test, so a start here would
        // mean the countdown was not held.
        AppRun.idle(4000);
        assertNull("the countdown does not leave while the page is open", shadowOf(a).getNextStartedActivity());
        Activity page = AppRun.start(web.intent);
        page.findViewById(R.id.left_iv).performClick();
        assertTrue(page.isFinishing());
        // The page's result code and intent are handed back to the launch screen by hand, as if
        // the page had returned, and the launch screen goes on to MainActivity.
        shadowOf(a).receiveResult(web.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a2SplashPageIsNotOfferedWithoutUid() {
        firstLaunchCachesSplash();
        FirstLoadActivity a = launch();
        View load = a.findViewById(R.id.load);
        // Without a user id the picture gets no click listener, so the click below starts nothing.
        assertFalse(load.hasOnClickListeners());
        load.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
