/*
 * Tests the classic-route screens against the shared test server: the nearby list reached from the
 * main screen's find list, a route's detail with its picture pager and share dialog, and the route
 * map drawn from its GPX track. Screen helpers (start, next, row, rows, text, toast) come from
 * ClubJobsTest, and map inspection comes from RouteJobsTest. Route rows are read from and added to
 * the server's travelGuides table. routeList and routeMap each carry a test one screen further and
 * wait for what that screen loads.
 */
package com.dorroria.ituji_new.ui;

import static com.dorroria.ituji_new.ui.ClubJobsTest.app;
import static com.dorroria.ituji_new.ui.ClubJobsTest.next;
import static com.dorroria.ituji_new.ui.ClubJobsTest.row;
import static com.dorroria.ituji_new.ui.ClubJobsTest.rows;
import static com.dorroria.ituji_new.ui.ClubJobsTest.start;
import static com.dorroria.ituji_new.ui.ClubJobsTest.text;
import static com.dorroria.ituji_new.ui.ClubJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.google.gson.JsonObject;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.Js;
import com.sysazo.qxzs.server.Table;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** M: classic routes — the nearby list, a route's detail and share, its map. */
@RunWith(RobolectricTestRunner.class)
public class ClassicRouteJobsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Main ▸ Find ▸ 经典路线 for a new rider whose last fix, as the location helper keeps it, is lat, lng. */
    private static ClassicRouteListMoreActivity routeList(String rider, String lat, String lng) {
        AppRun.signIn(rider);
        // Saves the last position the route list sorts its distances by.
        new SharedPreferenceUtil(app()).saveMBDInfo(lat, lng);
        MainActivity main = (MainActivity) start(MainActivity.class);
        // Data row 3 of the find list, counted after its headers, is the classic-routes entry.
        row((ListView) main.findViewById(R.id.find_xlv), 3).performClick();
        return next(ClassicRouteListMoreActivity.class, main);
    }

    @Test
    public void m1NearbyRoutesFromFindClosestFirst() {
        // the rider's last fix near the Summer Palace
        ClassicRouteListMoreActivity a = routeList("m1-rider", "39.99", "116.27");
        ListView lv = (ListView) a.findViewById(R.id.classic_xlv);
        // Three routes are served, with the closest first. A load-more request brings a toast and
        // leaves the count at three.
        assertEquals(3, rows(lv));
        assertEquals("颐和园至妙峰山", text(row(lv, 0), R.id.title_tv));
        // onLoadMore is called directly, standing in for a pull at the list's end.
        a.onLoadMore();
        AppRun.idle(1000);
        assertEquals("没有更多数据了", toast());
        assertEquals(3, rows(lv));

        row(lv, 0).findViewById(R.id.pic_iv).performClick();
        // Tapping the first row's picture opens the detail screen with that route's id.
        assertEquals("r2", next(ClassicRouteDetailActivity.class, a).getIntent().getStringExtra("travelGuideId"));
    }

    @Test
    public void m2RouteDetailSharesTheRouteWithItsLink() throws Exception {
        ClassicRouteListMoreActivity list = routeList("m2-rider", "30.26", "120.15");
        row((ListView) list.findViewById(R.id.classic_xlv), 0).findViewById(R.id.pic_iv).performClick();
        ClassicRouteDetailActivity d = next(ClassicRouteDetailActivity.class, list);
        assertEquals("西湖环湖", text(d, R.id.title_tv));
        assertEquals("断桥残雪", text(d, R.id.start_tv));
        assertEquals("休闲", text(d, R.id.strong_tv));
        assertEquals("1.5小时", text(d, R.id.time_tv));
        assertEquals("知味观小笼包、楼外楼西湖醋鱼。", text(d, R.id.food_des_tv));
        // The distance depends on the rider's position, so only its form is checked: a number with
        // no leading zero and one decimal, then "km", e.g. "12.4km".
        assertTrue(text(d, R.id.distance_tv).matches("[1-9]\\d*\\.\\dkm"));
        // each of the route's pictures is fetched and shown in place of the placeholder
        final ViewPager pager = (ViewPager) d.findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            pager.setCurrentItem(i);
            final int page = i;
            // Each page is awaited until its ImageView's drawable is no longer the placeholder
            // resource, i.e. the fetched picture has replaced it.
            AppRun.until("picture " + i + " shown", new Callable<Boolean>() {
                public Boolean call() {
                    ImageView iv = (ImageView) pager.getChildAt(page);
                    return shadowOf(iv.getDrawable()).getCreatedFromResId() != R.drawable.hot_trip_shadow;
                }
            });
        }

        d.findViewById(R.id.right_iv).performClick();
        // right_iv opens the share choices, and item 0 is picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", toast());
        SocializeEntity shared = UMServiceFactory.getUMSocialService("com.umeng.share").getEntity();
        assertTrue(shared.getShareContent().startsWith("西湖环湖\n沿西湖一周"));
        // The route's link is the last line of the share text, after its final '\n'. Fetching it
        // returns a page with the route's title as its h1.
        String link = shared.getShareContent().substring(shared.getShareContent().lastIndexOf('\n') + 1);
        assertTrue(fetch(link).contains("<h1>西湖环湖</h1>"));
        // The shared image URL serves data containing "PNG", as the PNG file signature does.
        assertTrue(fetch(shared.getMedia().toUrl()).contains("PNG"));

        // An unknown route id leaves the screen's default title in place.
        d = (ClassicRouteDetailActivity) start(ClassicRouteDetailActivity.class, "travelGuideId", "no-such-route");
        assertEquals("经典路线", text(d, R.id.title_tv));
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void m3RouteMapDrawsTheGpxTrackAndItsEnds() {
        ClassicRouteDetailActivity d = (ClassicRouteDetailActivity) start(ClassicRouteDetailActivity.class,
                "travelGuideId", "r3");
        ClassicRouteDetailMapActivity m = routeMap(d);
        assertEquals("成都至都江堰", text(m, R.id.title_tv));
        BaiduMap map = RouteJobsTest.map(m);
        // Two markers, the track's start and end, and the map centre's latitude falls between 30.6
        // and 31.1.
        assertEquals(2, RouteJobsTest.markers(map).size());
        double lat = map.getMapStatus().target.latitude;
        assertTrue(lat > 30.6 && lat < 31.1);

        // an operator's route whose start has an empty latitude: the line and the end still show
        Table guides = AppRun.server().table("travelGuides", "id");
        // deepCopy keeps row r3 unchanged. In the copy's origin JSON string, "30.66" is swapped
        // for an empty string literal, leaving the start with an empty latitude.
        JsonObject noStart = guides.get("r3").deepCopy();
        noStart.addProperty("id", "r3-no-start");
        noStart.addProperty("origin", Js.s(noStart, "origin").replace("30.66", "\"\""));
        guides.add(noStart);
        d = (ClassicRouteDetailActivity) start(ClassicRouteDetailActivity.class, "travelGuideId", "r3-no-start");
        // Only the end's marker is drawn, while routeMap has already seen the route's single line.
        assertEquals(1, RouteJobsTest.markers(RouteJobsTest.map(routeMap(d))).size());
    }

    /** Opens the route map from its detail screen and waits for the GPX line on it. */
    private static ClassicRouteDetailMapActivity routeMap(ClassicRouteDetailActivity d) {
        d.findViewById(R.id.route_iv).performClick();
        final ClassicRouteDetailMapActivity m = next(ClassicRouteDetailMapActivity.class, d);
        // Waits until the map holds exactly one line, the GPX track.
        AppRun.until("the route's line", new Callable<Boolean>() {
            public Boolean call() {
                return RouteJobsTest.lines(RouteJobsTest.map(m)) == 1;
            }
        });
        return m;
    }
}
