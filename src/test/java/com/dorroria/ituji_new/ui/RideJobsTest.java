/*
 * Tests ride recording by starting StartTripActivity and LocationService under Robolectric and
 * feeding GPS fixes through the shadow LocationManager. Each test then checks the track, trip and
 * moment rows in the app's database, the static Configs ride state, and the screens. Robolectric
 * only records service starts and stops, so runLocationService builds LocationService from the
 * start intent the app queued, and honourStop destroys it when the app queues a stop. freshProcess
 * clears the Configs fields and two singletons before each test, so one ride's state does not
 * carry into the next test. Map markers, road books and list rows come from helpers in
 * RouteJobsTest and ClubJobsTest.
 */
package com.dorroria.ituji_new.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.dorroria.ituji.service.LocationService;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.domain.TripLocus;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.sql.TrackDataManager;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.CopyOfNewUpLoadTripUtil;
import com.dorroria.ituji_new.tool.GeocoordinateTransform;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.tool.TrackTimeAsynTask;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.Js;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Area E: ride recording from the Ride tab, fed through the GPS provider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RideJobsTest.GpsStatusLocationManager.class)
public class RideJobsTest {
    /**
     * Android 15 blocks the GpsStatus calls only for apps targeting above R; this app targets 23, so they
     * work there. Robolectric's shadow blocks them for every app: this one serves them, from the GNSS
     * status a test sets.
     */
    @Implements(LocationManager.class)
    public static class GpsStatusLocationManager extends ShadowLocationManager {
        /**
         * Static, so tests reach the registered listeners without the shadow instance. The list
         * outlives each test, which is why device() clears it.
         */
        static final List<GpsStatus.Listener> listeners = new ArrayList<GpsStatus.Listener>();
        /**
         * Starts with no satellites; e2 replaces it with four.
         */
        static GnssStatus status = new GnssStatus.Builder().build();

        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            // Returning true reports the listener as registered.
            listeners.add(listener);
            return true;
        }

        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
            listeners.remove(listener);
        }

        @Implementation
        protected GpsStatus getGpsStatus(GpsStatus old) {
            // Builds a new GpsStatus from status on each call, so callers see the satellites the
            // test set last; the old instance passed in is not reused.
            return GpsStatus.create(status, 0);
        }
    }

    private Application app;
    private LocationManager gps;
    /**
     * Null whenever no LocationService is running. honourStop and stopService destroy it, and
     * clearing the field keeps it from being destroyed twice.
     */
    private ServiceController<LocationService> service;
    /**
     * Kept so a test can take the ride screen through pause, stop and destroy.
     */
    private ActivityController<StartTripActivity> rideScreen;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void device() {
        // Runs before anything else, so the statics left by the previous test do not feed this
        // one.
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted by default; the permission test denies them again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider starts enabled; e2 turns it off to trigger the auto-pause dialog.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsStatusLocationManager.listeners.clear();
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Each test is a new app process: the ride state in Configs and the app's singletons start empty. */
    static void freshProcess() {
        // Every Configs field is static and would outlive the test. With tripid null, the ride
        // screen either restores the open ride from the database or starts a new one, as
        // e1UnfinishedRide and e7NextRide show.
        Configs.tripid = null;
        Configs.check = 0;
        Configs.loc = null;
        Configs.lat = null;
        Configs.lengthstr = 0;
        Configs.lengthstrs = 0;
        Configs.time = 0;
        Configs.segementNumber = 0;
        Configs.countstr = 0;
        Configs.tripicon = null;
        Configs.startlocstr = null;
        Configs.largestSpeed = 0;
        Configs.largestAltitude = 0;
        Configs.track = null;
        // The click handling is reset as well, so taps work as in a new process.
        AppRun.freshClicks();
        try {
            // The two private static singleton fields are cleared by reflection. If either field
            // is missing, the failure is rethrown as IllegalStateException and fails the test.
            for (Field f : new Field[] { CopyOfNewUpLoadTripUtil.class.getDeclaredField("loadTripUtil"),
                    TrackTimeAsynTask.class.getDeclaredField("timeAsynTask") }) {
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The LocationService the app asked to start, brought up as the system would. */
    void runLocationService() {
        // The service's start intent comes from what the app queued, so this assertion fails if
        // the app never asked for LocationService.
        Intent intent = next(true);
        assertNotNull("LocationService started", intent);
        // create then startCommand with flags 0 and start id 1, as a first start would arrive.
        service = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
    }

    /** The next start (or stop) of LocationService the app asked for; its DaemonService is left to itself. */
    Intent next(boolean started) {
        Intent intent;
        do {
            // Starts and stops are queued separately. Each intent for another service is consumed
            // and skipped, so a later call never returns it.
            intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
        } while (intent != null && !LocationService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Takes down the running LocationService if the app asked to stop it; true if it did. */
    boolean honourStop() {
        Intent intent = next(false);
        // With no queued stop, or no running service, nothing is destroyed; in the second case the
        // stop intent is still consumed.
        if (intent == null || service == null) {
            return false;
        }
        service.destroy();
        service = null;
        return true;
    }

    /** The ride screen as the Ride tab opens it (a plain intent), with its LocationService running. */
    StartTripActivity startRide() {
        // setup takes the screen through create, start and resume before the service is brought
        // up.
        rideScreen = Robolectric.buildActivity(StartTripActivity.class, new Intent(app, StartTripActivity.class)).setup();
        runLocationService();
        return rideScreen.get();
    }

    /** A GPS fix, 3 s (the service's interval) after the last one. */
    /** The altitude of the next fixes. */
    private double altitude = 40;

    void fix(double lat, double lon, float speed, float accuracy) {
        // Advancing the main looper by 3 s before each fix spaces the fixes by the service's
        // interval and lets timers posted in between run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speed);
        l.setAccuracy(accuracy);
        l.setAltitude(altitude);
        l.setTime(System.currentTimeMillis());
        // Under the paused looper SystemClock has moved by the 3 s just idled, so the fix's
        // elapsed-realtime stamp follows the simulated time.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps).simulateLocation(l);
        // 300 ms lets the service and the ride screen handle the fix before the test reads the
        // track.
        AppRun.idle(300);
    }

    void fix(double lat, double lon) {
        // Speed 5 m/s and accuracy 5 m pass the filtering that e1OnlyGoodFixes checks.
        fix(lat, lon, 5, 5);
    }

    /** The lines drawn on the map of a screen. */
    static List<Polyline> lines(Activity a) {
        List<Polyline> l = new ArrayList<Polyline>();
        // Collects only Polyline overlays, in the map's overlay order; markers and other overlays
        // are skipped.
        for (Overlay o : ((MapView) a.findViewById(R.id.mapview)).getMap().getOverlays()) {
            if (o instanceof Polyline) {
                l.add((Polyline) o);
            }
        }
        return l;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static TripLocus[] track(String tripId) {
        // Track records are kept under "T" followed by the trip id.
        return TrackDataManager.getInstance().getTrackInfo("T" + tripId);
    }

    static DBHelper db() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.getInstance();
        return db;
    }

    static Trip tripRow(String tripId) {
        Trip[] t = db().queryOneTripData(tripId);
        // A null result is passed on; otherwise the first row is the trip.
        return t == null ? null : t[0];
    }

    @Test
    public void e1StartAndContinueRideFromRideTab() {
        AppRun.signIn("e1");
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // The Ride tab's button reads 开始骑行 when no ride is open.
        main.findViewById(R.id.ride_rl).performClick();
        AppRun.idle(100);
        assertEquals("开始骑行", text(main, R.id.start_tv));
        main.findViewById(R.id.start_tv).performClick();
        // Starting sets Configs.tripid and writes a trip row with check 0 before the service is
        // running.
        StartTripActivity ride = (StartTripActivity) AppRun.next(main, 2000);
        String tripId = Configs.tripid;
        assertNotNull(tripId);
        assertEquals(0, tripRow(tripId).check);
        runLocationService();
        // Fixes 0.0005° of latitude apart are about 55.6 m each. Two steps make about 111 m, hence
        // the 100–120 check and 0.11 km on screen.
        fix(39.9000, 116.4000);
        fix(39.9005, 116.4000);
        fix(39.9010, 116.4000);
        assertEquals(3, track(tripId).length);
        assertTrue(Configs.lengthstr > 100 && Configs.lengthstr < 120);
        // The trip row stores lengthstrs as text, and the row must match it.
        assertEquals(Configs.lengthstrs + "", tripRow(tripId).triplength);
        assertEquals("0.11", text(ride, R.id.distance_tv));
        assertEquals(3, lines(ride).size());

        // Back to the Ride tab while the ride goes on: it offers to continue the same ride.
        ride.findViewById(R.id.return_iv).performClick();
        // The return button finishes the screen without ending the ride, so tripid stays set.
        assertTrue(ride.isFinishing());
        // Pause and resume make the main screen read the ride state again, and its button turns to
        // 继续骑行.
        mainScreen.pause().resume();
        assertEquals("继续骑行", text(main, R.id.start_tv));
        main.findViewById(R.id.start_tv).performClick();
        StartTripActivity again = (StartTripActivity) AppRun.next(main, 2000);
        assertEquals(tripId, Configs.tripid);
        // querystartTripData returns trips not yet ended. Exactly one is open, carrying the
        // largest speed and altitude of the fixes as strings.
        Trip[] open = db().querystartTripData();
        assertEquals(1, open.length);
        assertEquals("5.0", open[0].largestSpeed);
        assertEquals("40.0", open[0].largestAltitude);
        AppRun.idle(100);
        assertEquals("0.11", text(again, R.id.distance_tv));
    }

    @Test
    public void e1WithoutLocationPermissionAsksBeforeRiding() {
        AppRun.signIn("e1p");
        // With both location permissions denied, the start button asks for them with request code
        // 1 instead of starting the ride.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ride_rl).performClick();
        AppRun.idle(100);
        main.findViewById(R.id.start_tv).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);

        // The permission result is delivered by calling the callback directly. With both denied,
        // the app shows a toast and starts nothing.
        main.onRequestPermissionsResult(1, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        assertEquals("请到权限管理中心，打开定位权限", ShadowToast.getTextOfLatestToast());
        assertFalse(startedRide(main));
        // A second result granting both makes the app start StartTripActivity.
        main.onRequestPermissionsResult(1, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        assertTrue(startedRide(main));
    }

    static boolean startedRide(Activity a) {
        Intent intent;
        // Consumes queued starts until the first StartTripActivity, which returns true; starts
        // after it stay queued, and intents with no component are skipped.
        while ((intent = shadowOf(a).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && StartTripActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void e1UnfinishedRideResumesAfterRestart() {
        startRide();
        final String tripId = Configs.tripid;
        fix(39.9000, 116.4000);
        // Delivered as the moment editor's result would be. The moment is stored with this
        // position and text and counted in Configs.countstr.
        rideScreen.get().momentReturnAction(new Intent().putExtra("loc", "116.4000").putExtra("lat", "39.9010")
                .putExtra("content", "路口"));
        AppRun.until("the moment stored and counted", new Callable<Boolean>() {
            public Boolean call() {
                return Configs.countstr == 1 && db().queryAllMomentData(tripId).length == 1;
            }
        });
        fix(39.9010, 116.4000);
        // Screen and service are taken down directly, not through honourStop, so no end of ride is
        // recorded, as after a killed process.
        rideScreen.pause().stop().destroy();
        service.destroy();
        service = null;

        // With the statics cleared, the new ride screen rebuilds the ride from the database: same
        // trip id, 111 m, and one open trip.
        freshProcess();
        StartTripActivity ride = startRide();
        assertEquals(tripId, Configs.tripid);
        assertEquals(111, Configs.lengthstrs);
        assertEquals("0.11", text(ride, R.id.distance_tv));
        assertEquals(1, db().querystartTripData().length);
        // the moment's marker is back on the new map, and the next fix keeps the ride's moment count
        final LatLng moment = GeocoordinateTransform.googleConvertToBaidu(new LatLng(39.9010, 116.4000));
        AppRun.until("the moment's marker", new Callable<Boolean>() {
            public Boolean call() {
                for (Marker m : RouteJobsTest.markers(RouteJobsTest.map(ride))) {
                    if (m.getPosition().latitude == moment.latitude && m.getPosition().longitude == moment.longitude) {
                        return true;
                    }
                }
                return false;
            }
        });
        fix(39.9020, 116.4000);
        // The row's momentcount after a new fix is still 1, so the restored count was not reset to
        // zero.
        assertEquals(1, tripRow(tripId).momentcount);
    }

    @Test
    public void e1OnlyGoodFixesAddToTheRide() {
        startRide();
        String tripId = Configs.tripid;
        fix(39.9000, 116.4000);
        fix(39.9005, 116.4000, 5, 40);   // too inaccurate
        fix(39.9005, 116.4000, 0, 5);    // standing still
        fix(39.9005, 116.4000, 0.5f, 20); // slow and not accurate enough
        // Only the first fix is recorded; the three rejected fixes add neither records nor
        // distance.
        assertEquals(1, track(tripId).length);
        fix(39.9010, 116.4000);
        fix(39.9050, 116.4000);          // a 445 m jump: kept in the track, not in the distance
        assertEquals(3, track(tripId).length);
        // The rejected fixes at 39.9005 add nothing, so the distance is the single 0.001° step to
        // 39.9010.
        assertEquals(111, Configs.lengthstrs);
        // Latitude 91 is out of range, so this fix is dropped and the count stays at 3.
        fix(91, 116.4000);               // no such place
        assertEquals(3, track(tripId).length);
    }

    @Test
    public void e2PauseResumeAndGpsState() {
        StartTripActivity ride = startRide();
        String tripId = Configs.tripid;
        fix(39.9000, 116.4000);
        // play_iv toggles pause. Pausing sets check to 1 and queues a stop of LocationService,
        // which honourStop then carries out.
        ride.findViewById(R.id.play_iv).performClick();
        AppRun.idle(100);
        assertEquals(1, Configs.check);
        assertTrue(honourStop());
        assertEquals("骑行暂停", ShadowToast.getTextOfLatestToast());
        assertEquals("暂停中...", text(ride, R.id.pause_state_tv));

        // Tapping again resumes the ride: check goes back to 0 and the app starts the service
        // afresh.
        ride.findViewById(R.id.play_iv).performClick();
        AppRun.idle(100);
        assertEquals(0, Configs.check);
        assertEquals("骑行中...", text(ride, R.id.pause_state_tv));
        runLocationService();
        fix(39.9010, 116.4000);
        TripLocus[] points = track(tripId);
        // The fixes before and after the pause carry segment numbers 0 and 1, so a pause starts a
        // new segment.
        assertEquals(0, points[0].segmentNumber);
        assertEquals(1, points[1].segmentNumber);

        GnssStatus.Builder sats = new GnssStatus.Builder();
        // Four GPS satellites go into the status that getGpsStatus will report.
        for (int svid = 1; svid <= 4; svid++) {
            sats.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30, 45, 90, true, true, true, false, 0, false, 0);
        }
        GpsStatusLocationManager.status = sats.build();
        // The first registered listener is told the satellite status changed, and the app then
        // reads the status through the shadow.
        GpsStatusLocationManager.listeners.get(0).onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        AppRun.idle(100);
        // The satellite count is kept in shared preferences, and with four satellites the screen
        // shows gps_state3.
        assertEquals(4, new SharedPreferenceUtil(app).getSateliteCount());
        ImageView gpsState = (ImageView) ride.findViewById(R.id.gps_state_iv);
        assertEquals(R.drawable.gps_state3, shadowOf(gpsState.getDrawable()).getCreatedFromResId());

        // Turning the provider off brings up the GPS dialog and marks the ride as auto-paused.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppRun.idle(100);
        assertEquals("GPS未开启，请打开GPS后继续骑行",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("自动暂停", text(ride, R.id.pause_state_tv));
    }

    @Test
    public void e3PhotoMomentIsKeptWithTheRide() throws Exception {
        // The camera permission lets photo_tv start the camera straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        StartTripActivity ride = startRide();
        String tripId = Configs.tripid;
        fix(39.9000, 116.4000);
        ride.findViewById(R.id.photo_tv).performClick();
        Intent camera = shadowOf(ride).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the file behind EXTRA_OUTPUT, the Uri the app told the camera to
        // use.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(photo);
        // Five bytes are written so the file exists when the camera result arrives.
        out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
        out.close();
        shadowOf(ride).receiveResult(camera, Activity.RESULT_OK, null);
        AppRun.idle(200);

        // After the photo, the ride screen opens MapMomentEditActivity for a result with request
        // code 10232, passing the photo path as pictureUrls.
        ShadowActivity.IntentForResult edit = shadowOf(ride).getNextStartedActivityForResult();
        assertEquals(10232, edit.requestCode);
        assertEquals(photo.getPath(), edit.intent.getStringExtra("pictureUrls"));
        MapMomentEditActivity editor = Robolectric.buildActivity(MapMomentEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.keyword_et)).setText("山顶");
        editor.findViewById(R.id.right_text_iv).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(ride).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppRun.idle(300);

        Moment[] moments = db().queryAllMomentData(tripId);
        assertEquals(1, moments.length);
        assertEquals("山顶", moments[0].describe);
        assertEquals(photo.getPath(), moments[0].pic);
        // The moment's coordinate is Configs.loc, then Configs.lat, then 0, joined by commas.
        assertEquals(Configs.loc + "," + Configs.lat + ",0", moments[0].coordinate);
        // The photo also becomes the trip's icon.
        assertEquals(photo.getPath(), Configs.tripicon);
    }

    @Test
    public void e4SearchPlaceAndPreviewRoute() throws Exception {
        StartTripActivity ride = startRide();
        // This fix sets the rider's position, which the place search then uses.
        fix(32.0500, 118.7800);
        ride.findViewById(R.id.navi_iv).performClick();
        PoiKeyWordSearchActivity search = (PoiKeyWordSearchActivity) AppRun.next(ride, 2000);
        EditText key = (EditText) search.findViewById(R.id.key_et);
        // An empty key is refused with a toast before any search is made.
        key.setText("");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(app.getString(R.string.please_enter_search_key), ShadowToast.getTextOfLatestToast());
        key.setText("西湖");   // a place in 杭州; the search looks in 南京
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(100);
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());

        // Typing alone, without the search action, fills the suggestion list.
        key.setText("中山陵");
        AppRun.idle(100);
        ((ListView) search.findViewById(R.id.suggest_xlv)).performItemClick(null, 1, 0);   // the first suggestion
        AppRun.idle(100);
        // The chosen suggestion is marked on the search screen's map, and tapping the marker opens
        // an InfoWindow.
        BaiduMap map = ((SupportMapFragment) search.getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap();
        map.getOnMarkerClickListener().onMarkerClick(RouteJobsTest.markers(map).get(0));
        // The InfoWindow's click listener is private, so it is read by reflection and called as a
        // tap would call it.
        Field tap = InfoWindow.class.getDeclaredField("listener");
        tap.setAccessible(true);
        ((InfoWindow.OnInfoWindowClickListener) tap.get(map.getInfoWindow())).onInfoWindowClick();
        RoutePlanPreviewActivity route = (RoutePlanPreviewActivity) AppRun.next(search, 2000);
        // Waits for the route request's answer before the preview is read.
        AppRun.answered();
        // The preview's second marker lies at 32.0645. The distance is shown in km, and the route
        // line has at least two points.
        assertEquals(32.0645, RouteJobsTest.markers(RouteJobsTest.map(route)).get(1).getPosition().latitude, 1e-9);
        assertTrue(text(route, R.id.distance_tv).endsWith("km"));
        assertTrue(lines(route).get(0).getPoints().size() >= 2);
    }

    @Test
    public void e5ChooseTeamsWhoseRidersShow() {
        String uid = AppRun.signIn("e5");
        // The signed-in rider is the team's leader and its only member.
        JsonArray members = new JsonArray();
        members.add(Js.o("uid", uid));
        String teamId = Js.s(AppRun.server().table("teams", "teamId").add(Js.o("teamName", "周末车队", "leadId", uid,
                "members", members)), "teamId");
        StartTripActivity ride = startRide();
        ride.findViewById(R.id.check_iv).performClick();
        CheckFriendLocActivity check = (CheckFriendLocActivity) AppRun.next(ride, 2000);
        // Confirm stays disabled until a team is chosen.
        assertFalse(check.findViewById(R.id.right_tv).isEnabled());
        // switch_iv shows the team list, and 1.5 s covers its request.
        check.findViewById(R.id.switch_iv).performClick();
        AppRun.idle(1500);
        ListAdapter teams = ((ListView) check.findViewById(R.id.team_xlv)).getAdapter();
        // The adapter has two rows besides the teams, so one team gives a count of 3; position 1
        // is that team's row.
        assertEquals(1, teams.getCount() - 2);
        teams.getView(1, null, (ListView) check.findViewById(R.id.team_xlv)).performClick();
        check.findViewById(R.id.right_tv).performClick();
        assertTrue(check.isFinishing());
        // The choice is kept in ACache under teamSelected plus the uid, and the last broadcast
        // sent is update_all_loc_markers.
        assertEquals(teamId, ACache.get(app).getAsString("teamSelected" + uid));
        assertEquals("update_all_loc_markers", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void e6RoadBookInUseIsDrawnOnTheRideMap() {
        AppRun.signIn("e6");
        RouteJobsTest.roadBook("e6路书", 39.90, 116.40, 39.96, 116.38);
        MyRoadBookListActivity books = (MyRoadBookListActivity) ClubJobsTest.start(MyRoadBookListActivity.class);
        // Tapping use_tv on the first row makes that road book the one in use.
        ClubJobsTest.row((ListView) books.findViewById(R.id.focus_xlv), 0).findViewById(R.id.use_tv).performClick();
        final StartTripActivity ride = startRide();
        // The ride map draws the road book asynchronously, as its only polyline.
        AppRun.until("the road book drawn", new Callable<Boolean>() {
            public Boolean call() {
                return lines(ride).size() == 1;
            }
        });
        // from the road book's start to its end, as the crosshair (south of the map's centre) put them
        List<LatLng> points = lines(ride).get(0).getPoints();
        assertEquals(39.896559, points.get(0).latitude, 1e-5);
        assertEquals(116.40, points.get(0).longitude, 1e-5);
        assertEquals(39.955625, points.get(points.size() - 1).latitude, 1e-5);
        assertEquals(116.38, points.get(points.size() - 1).longitude, 1e-5);
    }

    @Test
    public void e7EndRideShowsSummaryAndOffersUpload() {
        AppRun.signIn("e7");
        StartTripActivity ride = startRide();
        String tripId = Configs.tripid;
        // Altitudes of 52, 37.5 and 45 make 37.5 the lowest, which the data tab shows as 37.50.
        altitude = 52;
        fix(39.9000, 116.4000);
        altitude = 37.5;
        fix(39.9005, 116.4000);
        altitude = 45;
        fix(39.9010, 116.4000);
        ride.findViewById(R.id.over_tv).performClick();
        // btn_album in the dialog that over_tv opens is what ends the ride here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        assertTrue(ride.isFinishing());
        assertTrue(honourStop());
        // Ending the ride clears Configs.tripid and sets check to 1 on the trip row.
        assertNull(Configs.tripid);

        NewRiderHistoryDetailActivity done = (NewRiderHistoryDetailActivity) AppRun.next(ride, 2000);
        Trip row = tripRow(tripId);
        assertEquals(1, row.check);
        assertEquals("111", row.triplength);
        assertEquals("骑行报告", text(done, R.id.title_tv));
        assertEquals("添加游记", text(done, R.id.add_trip_tv));
        // Configs.track now holds the ended ride that the report shows.
        assertEquals(tripId, Configs.track.trackId);
        // The report asks whether to upload, and the negative button declines.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.upload_user_notification), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        done.findViewById(R.id.history_tv).performClick();   // the 数据 tab
        AppRun.idle(100);
        assertEquals("最低海拔(m)：37.50", text(done, R.id.min_elevation_tv));

        // add_trip_tv opens the title editor for this trip and closes the report.
        done.findViewById(R.id.add_trip_tv).performClick();
        Intent edit = shadowOf(done).getNextStartedActivity();
        assertEquals(EditOnlineTripTitleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(tripId, edit.getStringExtra("tripId"));
        assertTrue(done.isFinishing());
        AppRun.idle(0); // the frame ends: ButterKnife's click handlers (a static flag) take taps again
    }

    @Test
    public void e7NextRideStartsFromZero() {
        StartTripActivity ride = startRide();
        String first = Configs.tripid;
        // A speed of 9 makes the first ride's largest speed 9.0.
        fix(39.9000, 116.4000, 9, 5);
        fix(39.9010, 116.4000, 9, 5);
        ride.findViewById(R.id.over_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        honourStop();
        assertEquals("9.0", tripRow(first).largestSpeed);

        // a ride's id ends with the time to the second: the next ride starts in a later second
        for (int i = 0; i < 30 && first.endsWith(TimeUtil.getdatatime()); i++) {
            AppRun.idle(50);
        }
        StartTripActivity next = startRide();
        assertNotEquals(first, Configs.tripid);
        // The new screen starts at 0.00 km, so none of the first ride's distance carries over.
        assertEquals("0.00", text(next, R.id.distance_tv));
        fix(39.9020, 116.4000, 4, 5);
        fix(39.9030, 116.4000, 4, 5);
        assertEquals(2, track(Configs.tripid).length);   // its first record is its own first fix
        // The two fixes 0.001° apart give 111 m.
        assertEquals(111, Configs.lengthstrs);
        Trip row = tripRow(Configs.tripid);
        assertEquals(0, row.check);
        // The largest speed is this ride's 4.0, not the first ride's 9.0, and only this ride is
        // still open.
        assertEquals("4.0", row.largestSpeed);
        assertEquals(1, db().querystartTripData().length);
    }
}
