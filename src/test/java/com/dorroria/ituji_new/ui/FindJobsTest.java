/*
 * Tests the find tab, the rider rank and the nearby-riders list against the server reached through
 * AppRun, with Robolectric running the activities. Each test first seeds server data by posting
 * requests: coupon exchanges, GPX ride uploads or reported rider positions. It then starts a
 * screen, lets its loading run, and checks list rows, caches, shared preferences, toasts or the
 * next started activity. Row and text lookups go through the static helpers of TravelogueJobsTest.
 */
package com.dorroria.ituji_new.ui;

import static com.dorroria.ituji_new.ui.TravelogueJobsTest.find;
import static com.dorroria.ituji_new.ui.TravelogueJobsTest.post;
import static com.dorroria.ituji_new.ui.TravelogueJobsTest.row;
import static com.dorroria.ituji_new.ui.TravelogueJobsTest.rows;
import static com.dorroria.ituji_new.ui.TravelogueJobsTest.text;
import static com.dorroria.ituji_new.ui.TravelogueJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.UserMangerTools;
import com.dorroria.ituji_new.widget.HomeRecommendBannerView;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** I: the find (discovery) tab, the rider rank and the nearby riders. */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    @BeforeClass
    public static void server() {
        // Touches the AppRun server once before any test, so it is available for the posts and
        // screen loads that follow.
        AppRun.server();
    }

    /** A ride of uid over meters made days ago, uploaded as the app uploads a record. */
    private static void ride(String uid, int meters, int days) throws Exception {
        // The long literal keeps the product from overflowing int. With int, 25 days gives
        // 2,160,000,000, past 2,147,483,647, and the 100 and 200 day rides below reach that range.
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
        String gpx = "<gpx><createTime>" + at + "</createTime><distance>" + meters + "</distance><duration>36000</duration>"
                + "<trk><trkseg><trkpt lat=\"39.9\" lon=\"116.4\"></trkpt><trkpt lat=\"40.0\" lon=\"116.5\"></trkpt></trkseg></trk></gpx>";
        // The upload counts only if the server answers ret 1. System.nanoTime gives each upload
        // its own track id, so several rides of one rider stay separate.
        assertEquals(1, post("track/uploadGpx", "gpxFile", gpx.getBytes("UTF-8"), "uid", uid, "trackId",
                "track" + System.nanoTime()).get("ret").getAsInt());
    }

    private static <T> T start(Class<T> cls) {
        T a = cls.cast(AppRun.start(new Intent(RuntimeEnvironment.getApplication(), cls)));
        // Idles 1500 after launch so the screen's loading has run before the caller reads its
        // views.
        AppRun.idle(1500);
        return a;
    }

    @Test
    public void i1FindTabShowsBannersEntriesAndCouponCount() throws Exception {
        String me = AppRun.signIn("i1-rider");
        AppRun.server().table("coupons", "couponCode").remove("QXZS-FREE-0002"); // not redeemed yet in this JVM
        // This single redeemed coupon is why the coupon count below is 1 and the entry row at
        // index 1 shows "1".
        assertEquals(1, post("insurance/exchangeCouponCode", null, null, "uid", me, "couponCode", "QXZS-FREE-0002")
                .get("ret").getAsInt());
        MainActivity main = start(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.find_xlv);
        HomeRecommendBannerView banner = find(list, HomeRecommendBannerView.class);
        assertEquals("春季骑行安全指南", banner.getBanners().get(0).title);
        // Six cached banners, one for each screen checked in the loop below.
        assertEquals(6, ACache.get(main).getAsJSONObject("bannerInfo").optJSONArray("banners").length());
        assertEquals(1, new SharedPreferenceUtil(main).getCouponCount());
        assertEquals("i1-rider", ((PhpUserInfo) UserMangerTools.getInstance().readDataByUserId(me,
                UserMangerTools.DataType.DataUserInfo)).username);
        assertEquals("1", text(row(list, 1), R.id.count_tv));

        // banners.json: two web pages, then a travelogue, a competition, insurance and a route
        Class<?>[] screens = { WebNativeActivity.class, WebNativeActivity.class, MomentListActivity.class,
                CompetitionDetailActivity.class, InsuranceAllInfoActivity.class, ClassicRouteDetailActivity.class };
        // The insurance banner carries no id, so its key and its expected value are both null.
        String[] keys = { "webUrl", "webUrl", "tripId", "competitionId", null, "travelGuideId" };
        String[] ids = { AppRun.server().url() + "/data/banner-1.html", AppRun.server().url() + "/data/banner-2.html",
                "trip-taihu", "c1", null, "r3" };
        ViewPager pages = (ViewPager) banner.findViewById(R.id.vp);
        for (int i = 0; i < screens.length; i++) {
            pages.setCurrentItem(i, false);
            row(list, 0);
            for (int k = 0; k < pages.getChildCount(); k++) {
                // ViewPager also keeps neighbouring pages as children. Only the child whose left
                // edge equals the scroll offset is the page on screen, so only that one is
                // clicked.
                if (pages.getChildAt(k).getLeft() == pages.getScrollX()) {
                    pages.getChildAt(k).performClick();
                }
            }
            // Taking the next started activity uses up that intent, so each pass checks only the
            // launch caused by its own click.
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            assertEquals(ids[i], open.getStringExtra(keys[i]));
        }

        Class<?>[] entries = { RiderTeamListActivity.class, InsuranceAllInfoActivity.class, CopyRankActivity.class,
                ClassicRouteListMoreActivity.class, SurroundRiderMoreActivity.class };
        // Each of the five entries must map, in order, to the screen its click opens.
        assertEquals(entries.length, rows(list));
        for (int i = 0; i < entries.length; i++) {
            row(list, i).performClick();
            assertEquals(entries[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The list of the rank page at position (0 week, 1 month, 2 all time) after its tab is clicked, head row first. */
    private static ListView rankPage(CopyRankActivity a, int position) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
        AppRun.idle(100);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // lets the page's own list be found.
        return (ListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView().findViewById(R.id.base_xlv);
    }

    @Test
    public void i2RiderRankCountsEachPeriodsRides() throws Exception {
        // Worked case for the three periods. Week holds only i2-me's 1-day ride, 3,000,000 m shown
        // as 3000.0. Month holds i2-month at 5000.0 ahead of i2-me at 3000.0, so i2-me ranks 2.
        // All time gives i2-me 3000+7000=10000.0, ahead of i2-year at 9000 and i2-month at 5000.
        ride(AppRun.signIn("i2-month"), 5000000, 20);
        ride(AppRun.signIn("i2-year"), 9000000, 100);
        String me = AppRun.signIn("i2-me");
        ride(me, 3000000, 1);
        ride(me, 7000000, 200);
        CopyRankActivity a = start(CopyRankActivity.class);
        // The rank response is cached under find_rank_cache, and it already includes the 100-day
        // rider.
        assertTrue(ACache.get(a).getAsString("find_rank_cache").contains("i2-year"));
        assertEquals("周榜|月榜|总榜|", texts(a.findViewById(R.id.tabs)));
        String[] leaders = { "i2-me|", "i2-month|i2-me|", "i2-me|i2-year|i2-month|" };
        String[] mine = { "1 3000.0", "2 3000.0", "1 10000.0" };
        for (int p = 0; p < 3; p++) {
            ListView page = rankPage(a, p);
            StringBuilder names = new StringBuilder();
            // Page p has p+1 riders with rides in its period, so that many rows are read.
            for (int i = 0; i <= p; i++) {
                names.append(text(row(page, i), R.id.name_tv)).append('|');
            }
            assertEquals(leaders[p], names.toString());
            // getChildAt counts from the first visible position, so the last header's adapter
            // index is shifted by it to reach the rider's own row.
            View head = page.getChildAt(page.getHeaderViewsCount() - 1 - page.getFirstVisiblePosition());
            assertEquals(mine[p], text(head, R.id.rank_tv) + " " + text(head, R.id.distance_tv));
        }
    }

    @Test
    public void i2RiderWithoutRidesIsToldToKeepGoing() {
        AppRun.signIn("i2-new");
        CopyRankActivity a = start(CopyRankActivity.class);
        ListView page = rankPage(a, 0);
        View head = page.getChildAt(page.getHeaderViewsCount() - 1 - page.getFirstVisiblePosition());
        // With no rides, the own row shows this encouragement in place of a rank.
        assertEquals("您的排名靠后，再接再厉哦！", text(head, R.id.rank_tv));
        assertEquals("i2-new", text(head, R.id.name_tv));
    }

    /** A rider whose phone last reported position lon,lat to the server. */
    private static String rider(String name, String lonLat) throws Exception {
        String uid = AppRun.signIn(name);
        // Binds a device id to the uid, so the following location report, sent by device, is
        // stored for this rider.
        post("userInfo/push", null, null, "uid", uid, "deviceId", "device-" + name);
        post("userInfo/nearbyUser", null, null, "deviceId", "device-" + name, "location", lonLat, "distance", "50000");
        return uid;
    }

    @Test
    public void i3NearbyRidersNearestFirstThenNoMore() throws Exception {
        rider("i3-two-km", "116.42,39.90");
        rider("i3-one-km", "116.41,39.90");
        rider("i3-far", "121.47,31.23");
        AppRun.signIn("i3-me");
        // Places the viewer at 39.90, 116.40. The two nearby riders are then east of the viewer at
        // the same latitude, while the 121.47,31.23 rider should not be listed.
        new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).saveMBDInfo("39.90", "116.40");
        SurroundRiderMoreActivity a = start(SurroundRiderMoreActivity.class);
        ListView list = (ListView) a.findViewById(R.id.rider_xlv);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            names.append(text(row(list, i), R.id.user_name_tv)).append(',');
        }
        int one = names.indexOf("i3-one-km,"), two = names.indexOf("i3-two-km,");
        // The rider 0.01 degrees away must come before the one 0.02 degrees away.
        assertTrue(names.toString(), one >= 0 && two > one);
        assertTrue(names.toString(), names.indexOf("i3-far") < 0);
        // Index shown is one past the last rider row. Clicking its first child asks for more data.
        int shown = rows(list);
        ((ViewGroup) row(list, shown)).getChildAt(0).performClick();
        AppRun.idle(1000);
        // The extra load returns nothing new, so a toast says so and the row count stays the same.
        assertEquals("没有更多数据啦", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, rows(list));
    }
}
