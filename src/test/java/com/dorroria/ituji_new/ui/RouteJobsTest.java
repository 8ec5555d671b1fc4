/*
 * Drives the route-planning, road-book list, create and detail screens under Robolectric against
 * the server AppRun.server() starts once per class, then checks both the widgets and the rows the
 * server stored. The helpers work on a screen's BaiduMap. place recentres the map and taps start,
 * then destination. pass adds a way point the same way. delete opens a marker's info window and
 * fires its click. Each of them waits for the redrawn route. roadBook chains a create screen,
 * place and the save dialog, then finds the new book's id by its title in the travelGuides table,
 * so each caller gives its book its own title.
 */
package com.dorroria.ituji_new.ui;

import static com.dorroria.ituji_new.ui.ClubJobsTest.app;
import static com.dorroria.ituji_new.ui.ClubJobsTest.confirm;
import static com.dorroria.ituji_new.ui.ClubJobsTest.next;
import static com.dorroria.ituji_new.ui.ClubJobsTest.row;
import static com.dorroria.ituji_new.ui.ClubJobsTest.rows;
import static com.dorroria.ituji_new.ui.ClubJobsTest.start;
import static com.dorroria.ituji_new.ui.ClubJobsTest.table;
import static com.dorroria.ituji_new.ui.ClubJobsTest.text;
import static com.dorroria.ituji_new.ui.ClubJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.dorroria.ituji_new.domain.RoadBook;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.Configs;
import com.google.gson.JsonObject;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.Js;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** L: planning an activity route, the rider's road books (list, use, create, detail). */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {

    /**
     * Cache key under which the road book in use is stored; l2 removes it first so the list starts
     * with no book in use.
     */
    private static final String IN_USE = "MyRoadBookListAdapter_road_book";

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * The planning, create and detail screens are all read through the same view id R.id.mapview,
     * so one lookup serves each of them.
     */
    static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.mapview)).getMap();
    }

    /**
     * Keeps only the Marker overlays, in the map's overlay order; indices such as get(1) or get(2)
     * in the tests rely on that order.
     */
    static List<Marker> markers(BaiduMap map) {
        List<Marker> l = new ArrayList<Marker>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) {
                l.add((Marker) o);
            }
        }
        return l;
    }

    /**
     * Counts Polyline overlays only; a drawn route adds one, so a result of 1 means the route is
     * on the map.
     */
    static int lines(BaiduMap map) {
        int n = 0;
        for (Overlay o : map.getOverlays()) {
            n += o instanceof Polyline ? 1 : 0;
        }
        return n;
    }

    /** Drops the start, then the end, under the crosshair as the rider drags the map to each; waits for the route. */
    static void place(Activity a, double lat1, double lon1, double lat2, double lon2) {
        // The first move also sets zoom 15; the second keeps that zoom and only recentres. The
        // pause after the start tap is shorter than after the destination tap, which is when the
        // route appears.
        BaiduMap map = map(a);
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat1, lon1), 15));
        a.findViewById(R.id.start_tv).performClick();
        AppRun.idle(300);
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat2, lon2)));
        a.findViewById(R.id.destination_tv).performClick();
        AppRun.idle(1000);
    }

    /** Adds a way point under the crosshair as the rider drags the map to lat/lon; waits for the route through n points. */
    static void pass(final Activity a, double lat, double lon, final int n) {
        // The count n includes both ends, so it is 2 plus the number of way points after this one:
        // the first call on a placed route waits for 3.
        map(a).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon)));
        a.findViewById(R.id.pass_tv).performClick();
        AppRun.until("the route through " + n + " points", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stops(a) == n;
            }
        });
    }

    /** The number of points of the route drawn on a screen's map. */
    static int stops(Activity a) {
        // Reads the point count of the first polyline RideJobsTest.lines finds, so it assumes the
        // route is drawn as one line; with no line, get(0) throws.
        return RideJobsTest.lines(a).get(0).getPoints().size();
    }

    /** Taps a marker, then the info window it opens (its delete), and waits for the route drawn again. */
    static void delete(final Activity a, Marker m) throws Exception {
        BaiduMap map = map(a);
        // before keeps the polyline object itself so the wait below can tell a redrawn route by
        // identity rather than by point count.
        final Polyline before = RideJobsTest.lines(a).get(0);
        map.getOnMarkerClickListener().onMarkerClick(m);
        // The info window's click listener sits in its private field listener; reflection reads it
        // from the window now shown and calls it as a tap on the window would.
        Field tap = InfoWindow.class.getDeclaredField("listener");
        tap.setAccessible(true);
        ((InfoWindow.OnInfoWindowClickListener) tap.get(map.getInfoWindow())).onInfoWindowClick();
        // Ends once the first polyline is a different object, which is how the redraw after the
        // deletion shows.
        AppRun.until("the route drawn again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RideJobsTest.lines(a).get(0) != before;
            }
        });
    }

    /** A road book the signed-in rider makes (L3) from lat1/lon1 to lat2/lon2; its id. */
    static String roadBook(String title, double lat1, double lon1, double lat2, double lon2) {
        CreateRoadBookActivity c = (CreateRoadBookActivity) start(CreateRoadBookActivity.class);
        place(c, lat1, lon1, lat2, lon2);
        c.findViewById(R.id.save_tv).performClick();
        // confirm types the title into the dialog's reason_et field; the idle after it gives the
        // save time to reach the server before the table is read.
        confirm(R.id.reason_et, title);
        AppRun.idle(1000);
        // The id comes from the first travelGuides row with this title, which is why callers pass
        // a title no other book uses.
        return Js.s(table("travelGuides", "id").first("title", title), "id");
    }

    // ---- L1 ----

    @Test
    public void l1PlanARouteAndUploadItsGpx() {
        // signIn returns the rider's id, which is checked later against ownerId of the stored
        // route.
        String me = AppRun.signIn("l1-rider");
        RoutingPlanActivity r = (RoutingPlanActivity) start(RoutingPlanActivity.class);
        // right_tv is the save button; pressed with no point chosen it only asks for a start, and
        // with only a start it asks for an end.
        r.findViewById(R.id.right_tv).performClick();
        assertEquals("请您选择起点", toast());
        BaiduMap map = map(r);
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(39.90, 116.40), 15));
        r.findViewById(R.id.start_tv).performClick();
        AppRun.idle(300);
        r.findViewById(R.id.right_tv).performClick();
        assertEquals("请您选择终点", toast());
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.95, 116.46)));
        r.findViewById(R.id.destination_tv).performClick();
        AppRun.idle(1000);
        assertEquals(2, markers(map).size());
        assertEquals(1, lines(map));
        // The start field shows coordinates, so a start at latitude 39.90 reads beginning with 39.
        assertTrue(text(r, R.id.start_et).startsWith("39."));
        // The distance must read like 7.43km: a first digit from 1 to 9, exactly two decimals and
        // the unit; a value under a kilometre such as 0.50km would not match.
        assertTrue(text(r, R.id.distance_tv).matches("[1-9]\\d*\\.\\d\\dkm"));

        // With both ends set, right_tv saves: the screen finishes with result code 3 and hands
        // back travelGuideId and the distance in metres.
        r.findViewById(R.id.right_tv).performClick();
        AppRun.idle(1500);
        assertEquals("路书创建成功", toast());
        assertTrue(r.isFinishing());
        assertEquals(3, shadowOf(r).getResultCode());
        String fileId = shadowOf(r).getResultIntent().getStringExtra("travelGuideId");
        int meters = shadowOf(r).getResultIntent().getIntExtra("distance", 0);
        JsonObject route = table("travelGuides", "id").get(fileId);
        assertEquals(me, Js.s(route, "ownerId"));
        // Routes saved from the planning screen carry travelGuideSource 3, while books saved from
        // the create screen carry 2, as l3 checks.
        assertEquals(3, Js.i(route, "travelGuideSource"));
        // The stored length may differ from the returned metres by at most 2.
        assertEquals(meters, Js.i(route, "_meters"), 2);
        // The gpx file the route points to must exist on the test server.
        assertNotNull(AppRun.server().file(Js.s(route, "gpxFileUrl")));
        assertTrue(Configs.startPointInfo.contains(text(r, R.id.start_et)));
    }

    @Test
    public void l1TapsOnMarkerAndMapShowAndHideItsInfoClearStartsOver() {
        AppRun.signIn("l1b-rider");
        RoutingPlanActivity r = (RoutingPlanActivity) start(RoutingPlanActivity.class);
        place(r, 39.90, 116.40, 39.93, 116.43);
        BaiduMap map = map(r);
        // Tapping the first marker opens its info window, and a tap elsewhere on the map closes it
        // again.
        map.getOnMarkerClickListener().onMarkerClick(markers(map).get(0));
        assertNotNull(map.getInfoWindow());
        map.getOnMapClickListener().onMapClick(new LatLng(39.91, 116.41));
        assertNull(map.getInfoWindow());

        // clear_tv removes every overlay, markers and line alike, so the save button then asks for
        // a start again.
        r.findViewById(R.id.clear_tv).performClick();
        assertEquals(0, map.getOverlays().size());
        r.findViewById(R.id.right_tv).performClick();
        assertEquals("请您选择起点", toast());
    }

    @Test
    public void l1DeletingAWayPointFromItsInfoLeavesTheOthers() throws Exception {
        AppRun.signIn("l1d-rider");
        RoutingPlanActivity r = (RoutingPlanActivity) start(RoutingPlanActivity.class);
        // place and three pass calls leave 5 points (start, end and three way points), each with
        // its own marker.
        place(r, 39.90, 116.40, 39.96, 116.46);
        pass(r, 39.92, 116.41, 3);
        pass(r, 39.93, 116.43, 4);
        pass(r, 39.94, 116.44, 5);
        BaiduMap map = map(r);
        assertEquals(5, markers(map).size());

        // Each deletion removes one point from the route and one marker from the map, leaving 4
        // and then 3; both take index 2, which after the first deletion is a different marker.
        delete(r, markers(map).get(2));
        assertEquals(4, stops(r));
        assertEquals(4, markers(map).size());
        delete(r, markers(map).get(2));
        assertEquals(3, stops(r));
        assertEquals(3, markers(map).size());
    }

    @Test
    public void l1ActivityRouteShowsReadOnly() throws Exception {
        String owner = AppRun.signIn("l1c-owner");
        // The group ClubActivityJobsTest builds carries a route whose ends the planning screen
        // shows as place names, not coordinates.
        NewRiderActivityDetailActivity a = ClubActivityJobsTest.detail(
                ClubActivityJobsTest.group(owner, "l1c骑行", null, 3));
        ClubActivityJobsTest.section(a, 0).findViewById(R.id.check_route_tv).performClick();
        // Opened from an activity, the planning screen is read only: the save button and the first
        // menu entry are hidden, yet the route still shows with two markers and one line.
        RoutingPlanActivity r = next(RoutingPlanActivity.class, a);
        AppRun.idle(500);
        assertEquals("颐和园", text(r, R.id.start_et));
        assertEquals("妙峰山", text(r, R.id.end_et));
        assertEquals(View.GONE, r.findViewById(R.id.right_tv).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) r.findViewById(R.id.menu_view)).getChildAt(0).getVisibility());
        assertEquals(2, markers(map(r)).size());
        assertEquals(1, lines(map(r)));
    }

    // ---- L2 ----

    @Test
    public void l2MyRoadBooksListAndOneInUse() {
        AppRun.signIn("l2-rider");
        // The two books differ in title and end point; the one made last is expected in row 0.
        roadBook("l2路书甲", 39.90, 116.40, 39.92, 116.42);
        roadBook("l2路书乙", 39.90, 116.40, 39.94, 116.44);
        // With the key removed, each row's button starts as 使用 rather than 使用中.
        ACache.get(app()).remove(IN_USE);
        MyRoadBookListActivity a = (MyRoadBookListActivity) start(MyRoadBookListActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.focus_xlv);
        assertEquals(2, rows(lv));
        assertEquals("l2路书乙", text(row(lv, 0), R.id.title_tv));
        assertEquals("使用", text(row(lv, 0), R.id.use_tv));

        // Using row 0 stores its RoadBook under IN_USE and relabels its button; a second book is
        // then refused with a toast, and the stored book stays.
        row(lv, 0).findViewById(R.id.use_tv).performClick();
        assertEquals("使用中", text(row(lv, 0), R.id.use_tv));
        assertEquals("l2路书乙", ((RoadBook) ACache.get(app()).getAsObject(IN_USE)).title);
        row(lv, 1).findViewById(R.id.use_tv).performClick();
        assertEquals("当前已有路书正在使用中", toast());
        assertEquals("l2路书乙", ((RoadBook) ACache.get(app()).getAsObject(IN_USE)).title);

        // Tapping the row itself, not its button, opens the detail screen with that row's RoadBook
        // in the book extra.
        row(lv, 1).performClick();
        RoadBookDetailActivity d = next(RoadBookDetailActivity.class, a);
        assertEquals("l2路书甲", ((RoadBook) d.getIntent().getSerializableExtra("book")).title);
    }

    // ---- L3 ----

    @Test
    public void l3CreateARoadBookWithATitle() throws Exception {
        String me = AppRun.signIn("l3-rider");
        MyRoadBookListActivity list = (MyRoadBookListActivity) start(MyRoadBookListActivity.class);
        ListView books = (ListView) list.findViewById(R.id.focus_xlv);
        // A new rider starts with an empty list; right_iv opens the create screen.
        assertEquals(0, rows(books));
        list.findViewById(R.id.right_iv).performClick();
        CreateRoadBookActivity c = next(CreateRoadBookActivity.class, list);
        // Saving before any point is placed asks for a start, as on the planning screen.
        c.findViewById(R.id.save_tv).performClick();
        assertEquals("请您选择起点", toast());
        place(c, 39.90, 116.40, 39.96, 116.38);
        // Once placed, both ends are listed as rows of point_lv.
        assertEquals(2, rows((ListView) c.findViewById(R.id.point_lv)));
        assertTrue(text(c, R.id.distance_tv).matches("[1-9]\\d*\\.\\d\\dkm"));
        BaiduMap map = map(c);
        map.getOnMarkerClickListener().onMarkerClick(markers(map).get(1));
        assertNotNull(map.getInfoWindow());
        map.getOnMapClickListener().onMapClick(new LatLng(39.91, 116.41));
        assertNull(map.getInfoWindow());
        // Three way points make 5 points; deleting one leaves 4, two of them way points, which is
        // why indermediateStop later holds 2 entries.
        pass(c, 39.92, 116.40, 3);
        pass(c, 39.93, 116.39, 4);
        pass(c, 39.94, 116.39, 5);
        delete(c, markers(map).get(2));
        assertEquals(4, stops(c));

        c.findViewById(R.id.save_tv).performClick();
        // An empty title is refused with a toast, and the save dialog is then used again with a
        // real title.
        confirm(R.id.reason_et, "");
        assertEquals("请输入路书名称!", toast());
        c.findViewById(R.id.save_tv).performClick();
        confirm(R.id.reason_et, "l3通勤路线");
        AppRun.idle(1000);
        assertEquals("路书创建成功", toast());
        assertTrue(c.isFinishing());
        assertEquals(3, shadowOf(c).getResultCode());
        JsonObject book = table("travelGuides", "id").first("title", "l3通勤路线");
        assertEquals(Js.s(book, "id"), shadowOf(c).getResultIntent().getStringExtra("travelGuideId"));
        assertEquals(me, Js.s(book, "ownerId"));
        assertEquals(2, Js.i(book, "travelGuideSource"));
        // Only the leading digits of the stored start and end coordinates are checked, inside the
        // JSON text of origin and destination.
        assertTrue(Js.s(book, "origin").contains("\"civicAddress\":\"39.89"));
        assertTrue(Js.s(book, "destination").contains("\"civicAddress\":\"39.95"));
        assertEquals(2, Js.parse(Js.s(book, "indermediateStop")).getAsJsonArray().size());
        assertNotNull(AppRun.server().file(Js.s(book, "gpxFileUrl")));

        // onRefresh reloads the list that was opened before the book existed; afterwards it holds
        // the one new row.
        list.onRefresh();
        AppRun.idle(300);
        assertEquals(1, rows(books));
        assertEquals("l3通勤路线", text(row(books, 0), R.id.title_tv));
    }

    // ---- L4 ----

    @Test
    public void l4RoadBookDetailDrawsTheRouteAndOpensEditing() {
        AppRun.signIn("l4-rider");
        // The rider has one book, so row 0 of the list is that book.
        roadBook("l4路书", 39.90, 116.40, 39.97, 116.35);
        MyRoadBookListActivity a = (MyRoadBookListActivity) start(MyRoadBookListActivity.class);
        row((ListView) a.findViewById(R.id.focus_xlv), 0).performClick();
        RoadBookDetailActivity d = next(RoadBookDetailActivity.class, a);
        AppRun.idle(500);
        BaiduMap map = map(d);
        assertEquals(2, markers(map).size());
        assertEquals(1, lines(map));
        // The detail screen shows the distance without the unit; the editing screen below shows
        // the same number with km appended.
        assertTrue(text(d, R.id.distance_tv).matches("[1-9]\\d*\\.\\d\\d"));
        // The satellite button switches the map type to satellite.
        d.findViewById(R.id.satellite_iv).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());

        // right_iv opens the book in the create screen for editing, with the same two end markers.
        d.findViewById(R.id.right_iv).performClick();
        CreateRoadBookActivity edit = next(CreateRoadBookActivity.class, d);
        AppRun.idle(500);
        assertEquals(2, markers(map(edit)).size());
        assertEquals(text(d, R.id.distance_tv) + "km", text(edit, R.id.distance_tv));
    }
}
