/*
 * Reaches the settings screen through the main screen's Me tab and checks where each entry leads,
 * the offline map downloads, the web page's qxzsjsbridge links, and the server host and log switch
 * read from system properties. The helpers lean on Robolectric's queue of started activities:
 * drain empties it, so that click, started and AppRun.next see only the start the test caused. row
 * lays a list out at a fixed 1080 by 1920 size before reading a child, and a missing row reads as
 * null, which the tests use as an empty check.
 */
package com.dorroria.ituji_new.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.offline.BaiDuCityOfflineActivity;
import com.dorroria.ituji_new.offline.BaiDuOfflineActivity;
import com.dorroria.ituji_new.offline.DownloadManagerActivity;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.Logger;
import com.dorroria.ituji_new.ui.fragment.MyPersonCenterFragment;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.umeng.fb.FeedbackActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Q: the settings screen and what it opens, the web page's bridge, the online parameters. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static MainActivity main() {
        // setup takes the activity through create, start and resume, and the idle lets its first
        // loads finish before the tabs are used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.idle(1000);
        return main;
    }

    /** Main ▸ Me ▸ settings, for a signed-in rider. */
    private static SettingActivity settings() {
        MainActivity main = main();
        main.findViewById(R.id.me_rl).performClick();
        AppRun.idle(1000);
        // Settings is opened from the Me tab's fragment; if no MyPersonCenterFragment is attached,
        // the helper fails with an assertion error instead of returning.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPersonCenterFragment) {
                // Starts queued while the main screen loaded are dropped here, so AppRun.next
                // returns the settings screen.
                drain();
                f.getView().findViewById(R.id.setting_tv).performClick();
                return (SettingActivity) AppRun.next(main, 2000);
            }
        }
        throw new AssertionError("no Me tab");
    }

    private static void drain() {
        // Each call pops one started intent; the loop body is empty because popping is the work,
        // and it stops at the first null.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    /** The next activity the app starts within ms, or null. */
    private static Intent started(long ms) {
        // With ms 0 the queue is read once and null returns at once if nothing started; with 3000
        // it is polled every 50 ms for up to three seconds.
        long end = System.currentTimeMillis() + ms;
        Intent i;
        while ((i = shadowOf(app()).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            AppRun.idle(50);
        }
        return i;
    }

    /** Clicks a view and gives the intent of the activity it starts. */
    private static Intent click(Activity a, int id) {
        drain();
        a.findViewById(id).performClick();
        // The queue is read right after the click, so only a start made during the click is seen;
        // one made later reads as null.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, int i) {
        ListView l = (ListView) a.findViewById(R.id.allcitylist);
        // A ListView makes child views only when laid out, so it is measured and laid out first;
        // getChildAt then gives null for an index past the last row.
        l.measure(0, 0);
        l.layout(0, 0, 1080, 1920);
        return l.getChildAt(i);
    }

    @Test
    public void q1SettingsShowRiderAndOpenPicture() {
        String uid = AppRun.signIn("rider-q1");
        String picture = AppRun.server().url() + "/data/banner-1.png";
        // The head picture is set on the server's user row before the settings screen loads, so
        // both the screen and the large picture get this URL.
        AppRun.server().table("users", "uid").get(uid).addProperty("headIconOriginUrl", picture);
        SettingActivity s = settings();
        assertEquals("rider-q1", ((TextView) s.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(View.VISIBLE, s.findViewById(R.id.logout_tv).getVisibility());
        Intent large = click(s, R.id.pic_iv);
        assertEquals(CheckLargePictureActivity.class.getName(), large.getComponent().getClassName());
        assertEquals(picture, large.getStringExtra("picUrl"));
    }

    @Test
    public void q2FeedbackOpensWithTheRiderAsContact() {
        String uid = AppRun.signIn("rider-q2");
        SettingActivity s = settings();
        Intent feedback = click(s, R.id.feedback_tv);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The idle lets the feedback screen store its contact before FeedbackAgent reads it back;
        // the contact under plain is the rider's uid.
        AppRun.idle(300);
        assertEquals(uid, new FeedbackAgent(s).getUserInfo().getContact().get("plain"));
    }

    /** What the share board was given to share. */
    private static String shared() {
        // Reads what was last handed to the share service under com.umeng.share, which both the
        // settings share and the bridge share fill.
        return UMServiceFactory.getUMSocialService("com.umeng.share").getEntity().getShareContent();
    }

    @Test
    public void q3ShareRecommendsTheApp() {
        AppRun.signIn("rider-q3");
        settings().findViewById(R.id.share_tv).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        // The shared text starts with the app name, a line break and a recommendation naming the
        // app again.
        assertTrue(shared().startsWith(app().getString(R.string.app_name) + "\n推荐你使用" + app().getString(R.string.app_name)));
        // Choosing the first item of the share board ends with the success toast.
        shadowOf(board).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void q4HelpOpensTheHelpPage() {
        AppRun.signIn("rider-q4");
        Intent help = click(settings(), R.id.help_tv);
        assertEquals(WebNativeActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("骑行问题帮助", help.getStringExtra("title"));
        // The help entry opens the web screen with its title and a page address; only the start of
        // the address is checked.
        assertTrue(help.getStringExtra("webUrl").startsWith("https://shimo.im/"));
    }

    @Test
    public void q5AboutShowsNameAndVersion() {
        AppRun.signIn("rider-q5");
        SettingActivity s = settings();
        // The about screen is started from the intent the click produced, so its version text and
        // back button can be tried.
        Activity about = AppRun.start(click(s, R.id.about_tv));
        assertEquals(app().getString(R.string.app_name) + " V1.0", text(about.getWindow().getDecorView(), R.id.version_tv));
        about.findViewById(R.id.left_iv).performClick();
        assertTrue(about.isFinishing());
    }

    /** Settings ▸ 离线地图 ▸ 广东省, 深圳市's download started and under way; the city list. */
    private static Activity shenzhenUnderWay() {
        // Row 1 of the province list must be 广东省 and row 0 of its city list 广州市; the indices below
        // rely on these positions.
        Activity all = AppRun.start(click(settings(), R.id.off_line_tv));
        assertTrue(all instanceof BaiDuOfflineActivity);
        assertEquals("广东省", text(row(all, 1), R.id.text));
        drain();
        row(all, 1).performClick();
        final Activity cities = AppRun.next(all, 1000);
        assertTrue(cities instanceof BaiDuCityOfflineActivity);
        assertEquals("广州市", text(row(cities, 0), R.id.text));
        // display1remove starts this city's download; the wait ends at a whole ten percent from
        // (10%) to (90%), so neither (0%) nor (100%) ends it.
        row(cities, 1).findViewById(R.id.display1remove).performClick();
        AppRun.until("深圳市 under way", new Callable<Boolean>() {
            public Boolean call() {
                return text(row(cities, 1), R.id.percent_tv).matches("\\([1-9]0%\\)");
            }
        });
        return cities;
    }

    @Test
    public void q6OfflineMapCityDownloadsToFinishedPausedOneStaysManagedAndRemoved() {
        AppRun.signIn("rider-q6");
        final Activity cities = shenzhenUnderWay();
        // Shenzhen is paused partway, then Guangzhou is started and waited on until it is
        // complete.
        row(cities, 1).findViewById(R.id.pause).performClick();
        row(cities, 0).findViewById(R.id.display1remove).performClick();
        AppRun.until("广州市 downloaded", new Callable<Boolean>() {
            public Boolean call() {
                return "(100%)".equals(text(row(cities, 0), R.id.percent_tv));
            }
        });
        // A finished row hides its pause button, while the paused row keeps the percent it had.
        assertEquals(View.GONE, row(cities, 0).findViewById(R.id.pause).getVisibility());
        String paused = text(row(cities, 1), R.id.percent_tv);
        assertTrue("深圳市, ahead of 广州市 but paused, stays: " + paused, paused.matches("\\([1-9]0%\\)"));
        Activity manager = AppRun.start(click(cities, R.id.right_iv));
        assertTrue(manager instanceof DownloadManagerActivity);
        // TravelogueJobsTest.texts joins a row's texts with | after each, so the check finds name
        // then percent for both rows in either order.
        String rows = TravelogueJobsTest.texts(row(manager, 0)) + TravelogueJobsTest.texts(row(manager, 1));
        assertTrue(rows, rows.contains("广州市|(100%)|") && rows.contains("深圳市|" + paused + "|"));
        // Removing row 0 twice empties the manager, since the second row moves up after the first
        // removal.
        row(manager, 0).findViewById(R.id.display1remove).performClick();
        row(manager, 0).findViewById(R.id.display1remove).performClick();
        assertNull(row(manager, 0));
    }

    @Test
    public void q6OfflineMapPausedCityDeletedNotResumed() {
        AppRun.signIn("rider-q6b");
        final Activity cities = shenzhenUnderWay();
        row(cities, 1).findViewById(R.id.pause).performClick();
        row(cities, 1).findViewById(R.id.display1remove).performClick();
        // The wait also stops on (100%), so a download that finished instead of being removed is
        // reported by the assertion below.
        AppRun.until("深圳市 removed or finished", new Callable<Boolean>() {
            public Boolean call() {
                return row(cities, 1).findViewById(R.id.percent_tv).getVisibility() == View.GONE
                        || "(100%)".equals(text(row(cities, 1), R.id.percent_tv));
            }
        });
        // The removed city goes back to a row with no percent and no pause button, and the manager
        // then lists nothing.
        assertEquals("深圳市 back to not started", View.GONE, row(cities, 1).findViewById(R.id.percent_tv).getVisibility());
        assertEquals(View.GONE, row(cities, 1).findViewById(R.id.pause).getVisibility());
        Activity manager = AppRun.start(click(cities, R.id.right_iv));
        assertNull(row(manager, 0));
    }

    private static WebNativeActivity page() {
        Intent i = new Intent(app(), WebNativeActivity.class);
        // The page comes from the test server, so ordinary links to it can be told apart from
        // bridge links.
        i.putExtra("webUrl", AppRun.server().url() + "/data/banner-1.html");
        i.putExtra("title", "春季骑行安全指南");
        return (WebNativeActivity) AppRun.start(i);
    }

    /** The page asks the app for url, as a link of the page would. */
    private static boolean bridge(WebNativeActivity a, String url) {
        drain();
        // Calls the web view's client directly with the URL, as the web view does for a link; true
        // means the app took it, false leaves it to the web view.
        WebViewClient client = shadowOf(a.webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(a.webView, url);
    }

    @Test
    public void q7BridgeGivesUidOpensScreensAndBanners() {
        String uid = AppRun.signIn("rider-q7");
        WebNativeActivity a = page();
        WebView web = a.webView;
        // An ordinary page address is left to the web view, while qxzsjsbridge addresses are taken
        // by the app.
        assertFalse(bridge(a, AppRun.server().url() + "/data/banner-2.html"));
        assertTrue(bridge(a, "qxzsjsbridge://getUid?req_sn=onUid"));
        AppRun.idle(100);
        // getUid answers by loading a javascript: URL that calls the function named in req_sn with
        // the uid as a quoted string.
        assertEquals("javascript:onUid(\"" + uid + "\")", shadowOf(web).getLastLoadedUrl());
        bridge(a, "qxzsjsbridge://navigate?type=3&targetId=12");
        // The club screen start is read at once, with teamId taken from targetId; the banner start
        // below is given up to three seconds.
        Intent club = started(0);
        assertEquals(RiderClubDetailActivity.class.getName(), club.getComponent().getClassName());
        assertEquals("12", club.getStringExtra("teamId"));
        bridge(a, "qxzsjsbridge://navigate?type=6&targetId=2");
        Intent banner = started(3000);
        assertEquals(WebNativeActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(AppRun.server().url() + "/data/banner-2.html", banner.getStringExtra("webUrl"));
        // share decodes its url parameter and hands title, desc and url, joined by line breaks, to
        // the share board.
        bridge(a, "qxzsjsbridge://share?req_sn=s&url=http%3A%2F%2Fexample.org%2Fp&title=T&desc=D");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("T\nD\nhttp://example.org/p", shared());
        // type 7 closes the web screen.
        bridge(a, "qxzsjsbridge://navigate?type=7");
        assertTrue(a.isFinishing());
    }

    @Test
    public void q7BridgeIgnoresUnknownBannerAndBadType() {
        AppRun.signIn("rider-q7b");
        WebNativeActivity a = page();
        // An unknown banner id and a non-numeric type are still taken by the app (true) but start
        // nothing.
        assertTrue(bridge(a, "qxzsjsbridge://navigate?type=6&targetId=999"));
        assertNull(started(1500));
        assertTrue(bridge(a, "qxzsjsbridge://navigate?type=x&targetId=12"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        a.findViewById(R.id.left_iv).performClick();
        // The back button finishes the web screen with result code 966.
        assertEquals(966, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void q8OnlineServerHostFallsBackToCachedThenDefault() {
        String url = AppRun.server().url();
        MApplication application = (MApplication) app();
        // At start the server URL comes from the ServerHost property and is cached under the same
        // key in ACache, and both the request base and HttpFactory use it.
        assertEquals(url, BaseRequest.base_url);
        assertEquals(url, HttpFactory.ServerHost);
        assertEquals(url, ACache.get(application).getAsString("ServerHost"));
        System.clearProperty("ServerHost");
        try {
            // Without the property, setOnlineParam keeps the cached copy; once the cache entry is
            // removed too, it falls back to the built-in default host.
            application.setOnlineParam();
            assertEquals("the copy kept from the last online value", url, HttpFactory.ServerHost);
            ACache.get(application).remove("ServerHost");
            application.setOnlineParam();
            assertEquals("http://api-server.example", HttpFactory.ServerHost);
        } finally {
            // The property is restored and applied again in finally, so later tests keep talking
            // to the test server.
            System.setProperty("ServerHost", url);
            application.setOnlineParam();
        }
        assertEquals(url, HttpFactory.ServerHost);
    }

    @Test
    public void q8LogSwitchOnlyOnForOne() {
        // logSwitch is set before each main() call; with 1, file logging is on afterwards, and
        // with 0 it is off.
        System.setProperty("logSwitch", "1");
        try {
            main();
            assertTrue(Logger.MYLOG_WRITE_TO_FILE);
            System.setProperty("logSwitch", "0");
            main();
            assertFalse(Logger.MYLOG_WRITE_TO_FILE);
        } finally {
            System.clearProperty("logSwitch");
            // MYLOG_WRITE_TO_FILE is a static flag that outlives the test, so it is reset along
            // with the property.
            Logger.MYLOG_WRITE_TO_FILE = false;
        }
    }
}
