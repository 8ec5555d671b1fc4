package com.dorroria.ituji_new.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.dorroria.ituji.service.LocationService;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.domain.TripLocus;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.sql.TrackDataManager;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.ApiServer;
import com.sysazo.qxzs.server.Js;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Area E: ride recording from the Ride tab, fed by the GPS provider. */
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
        static final List<GpsStatus.Listener> listeners = new ArrayList<GpsStatus.Listener>();
        static GnssStatus status = new GnssStatus.Builder().build();

        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            listeners.add(listener);
            return true;
        }

        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
            listeners.remove(listener);
        }

        @Implementation
        protected GpsStatus getGpsStatus(GpsStatus old) {
            return GpsStatus.create(status, 0);
        }
    }

    private Application app;
    private LocationManager gps;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsStatusLocationManager.listeners.clear();
        Configs.tripid = null;
        Configs.check = 0;
        Configs.loc = null;
        Configs.lat = null;
        Configs.lengthstr = 0;
        Configs.lengthstrs = 0;
        Configs.time = 0;
        Configs.segementNumber = 0;
    }

    /** A user known to the server and signed in on the device; returns the uid. */
    static String signIn(String phone) {
        ApiServer s = AppRun.server();
        String uid = Js.s(s.table("users", "uid").add(Js.o("username", "rider" + phone, "phoneNumber", phone,
                "_password", "pw123456", "createTime", ApiServer.now())), "uid");
        new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).saveUserID(uid);
        return uid;
    }

    /** The service the app asked to start, brought up as the system would. */
    static LocationService runLocationService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("LocationService started", intent);
        assertEquals(LocationService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1).get();
    }

    /** A GPS fix moving at speed m/s, 5 m accurate, 3 s (the service's interval) after the last one. */
    void fix(double lat, double lon, float speed) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speed);
        l.setAccuracy(5);
        l.setAltitude(40);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps).simulateLocation(l);
        AppRun.idle(300);
    }

    static TripLocus[] track(String tripId) {
        return TrackDataManager.getInstance().getTrackInfo("T" + tripId);
    }

    static Trip tripRow(String tripId) {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.getInstance();
        Trip[] t = db.queryOneTripData(tripId);
        return t == null ? null : t[0];
    }

    @Test
    public void e1StartRideRecordsTrack() {
        signIn("13900000101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ride_rl).performClick();
        AppRun.idle(100);
        TextView start = (TextView) main.findViewById(R.id.start_tv);
        assertEquals("开始骑行", start.getText().toString());
        start.performClick();
        StartTripActivity ride = (StartTripActivity) AppRun.next(main, 2000);
        String tripId = Configs.tripid;
        assertNotNull(tripId);
        assertEquals(0, tripRow(tripId).check);
        runLocationService();

        fix(39.9000, 116.4000, 5);
        fix(39.9005, 116.4000, 5);
        fix(39.9010, 116.4000, 5);
        TripLocus[] points = track(tripId);
        assertEquals(3, points.length);
        assertTrue(Configs.lengthstr > 100 && Configs.lengthstr < 120);
        assertEquals(Configs.lengthstrs + "", tripRow(tripId).triplength);
        assertEquals("0.11", ((TextView) ride.findViewById(R.id.distance_tv)).getText().toString());
    }
}
