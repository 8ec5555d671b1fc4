/*
 * Records a GPS track as a started Android service. It requests GPS fixes every DURATION ms and
 * filters each fix on a new background thread. Accepted fixes have their coordinates converted by
 * GeocoordinateTransform and are appended to a per-trip track file, while distance and the latest
 * point accumulate in static Configs fields. Each accepted point then goes back to the main thread
 * through the handler, which updates peak speed and altitude and passes the point to the static
 * LocationChangeListener unless isBackGround is set. A GpsStatus listener counts satellites used
 * in the fix and broadcasts that count; onCreate takes a partial wake lock and starts
 * DaemonService, and onDestroy undoes both and unregisters the listeners.
 */
package com.dorroria.ituji.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;

import com.dorroria.ituji_new.sql.CorrdinateHelper;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.sql.TrackDataManager;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.GeocoordinateTransform;
import com.dorroria.ituji_new.tool.Logger;
import com.dorroria.ituji_new.tool.NotifyManager;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.tool.TrackTimeAsynTask;
import com.dorroria.ituji_new.tool.TripMomentDBHelper;
import com.dorroria.ituji_new.ui.StartTripActivity;

import java.util.Iterator;

import org.kymjs.chat.R;

public class LocationService extends Service {
    private LocationManager mLocationManager = null;
    public static boolean isRunning = false;
    /**
     * 是否在后台运行， 默认在后台运行
     */
    public static boolean isBackGround = true;
    /**
     * Used in milliseconds both as the minimum interval requested from the GPS provider and as the
     * "significantly newer/older" window in isBetterLocation (3000 ms).
     */
    public static long DURATION = 3 * 1000;
    /**
     * Static, so one listener is shared by every instance; other code sets it with
     * setLocationListener and clears it with removeLocationListener.
     */
    private static LocationChangeListener locationListener = null;
    private DBHelper db;
    private SharedPreferenceUtil preferenceUtil;
    private CorrdinateHelper corrdinatedb = null;
    /**
     * Non-null exactly while the lock taken in onCreate is held; releaseWakeLock resets it.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * Keeps running maxima in Configs that persist between fixes, e.g. speeds 4.2 then 3.1 leave
     * largestSpeed at 4.2. It is called from the handler, so these updates happen on the main
     * thread.
     */
    public void getSpeedAndAltitude(Location location) {//获取最大速度和最高海拔
        if(location.getSpeed()>Configs.largestSpeed){
            Configs.largestSpeed  = location.getSpeed();
        }
        if(location.getAltitude()>Configs.largestAltitude){
            Configs.largestAltitude  = location.getAltitude();
        }

    }

    /**
     * Constructed during service construction on the main thread, so messages posted from the
     * insert threads are handled there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 0 is the only message, posted by insertDataOnbackground after it has
                // written the corrected coordinates into the Location.
                case 0:
                    Location location = (Location) msg.obj;
                    getSpeedAndAltitude(location);
                    // The point has already been stored by this time; running in the background
                    // only skips the callback.
                    if (!isBackGround) {
                        if (locationListener != null) {
                            locationListener.onCurrentLocation(location);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients can only start and stop this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        mLocationManager = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);
        preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
        // Acquired before any updates are requested, so the CPU stays awake for the whole
        // recording.
        acquireWakeLock(getApplicationContext());
        initDBInfo();
        startDaemonService();
        // The same timer check runs again after every stored point in setData2DB.
        TrackTimeAsynTask.getInstance(getApplicationContext()).checkThreadState();//检测计时器状态
    }

    public void startDaemonService() {
        Intent daemonService = new Intent(this, DaemonService.class);
        startService(daemonService);
    }

    public void stopDaemonService() {
        Intent daemonService = new Intent(this, DaemonService.class);
        stopService(daemonService);
    }

    /**
     * Helper method to lock the device to make sure it doesn't fall asleep
     * while the GPS logging is running..
     *
     * @param context
     */
    private void acquireWakeLock(Context context) {
        // The guard stops a second lock being created and the first reference being lost if this
        // is called again.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GPSLocationService");
            wakeLock.acquire();
        }
    }

    /**
     * Helper method to unlock the device allowing it to fall asleep again.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            // Clearing the field makes a second call a no-op, because releasing a
            // reference-counted wake lock that is not held throws.
            wakeLock = null;
        }
    }


    /**
     * 初始化数据库
     */
    public void initDBInfo() {
        corrdinatedb = new CorrdinateHelper();
        db = new DBHelper(this);
        db.getInstance();
    }

    /**
     * Called only when at least one satellite is used in the fix; the count is both broadcast to
     * receivers and saved in preferences.
     */
    public void uploadGpsStatus(int sateliteCount) {
        Intent intent = new Intent("update_gps_state");
        intent.putExtra("update_gps_state", sateliteCount);
        sendBroadcast(intent);
        preferenceUtil.saveSateliteCount(sateliteCount);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        isBackGround = false;
        isRunning = true;
            if (ContextCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        DURATION, 0, mLocationListener);//监听GPS事件
                mLocationManager.addGpsStatusListener(statuslistener);//监听GPS状态原生

            }
        }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setNotificationInfo();
        // Calls super, which triggers onStart, so the notification is already showing before GPS
        // updates are registered.
        return super.onStartCommand(intent, 1, startId);
    }


    public void setNotificationInfo() {
        Intent tempIntent = new Intent(this,
                StartTripActivity.class);
        // NEW_TASK is needed because the activity is launched from a service context; CLEAR_TOP
        // reuses an existing StartTripActivity.
        tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
                tempIntent, 0);
        // The icon resource also serves as the notification id, and onDestroy cancels the
        // notification with that same value.
        NotifyManager.showNotify(this, R.drawable.icon, R.drawable.icon, pendingintent,
                "骑行助手运行中", "骑行助手", "骑行助手运行中", false);
    }

    private void sendLocationUpdate(Location l) {
        rememberData(l);
    }


    /**
     * 把新的数据记录进数据库
     *
     * @param l
     */
    public void rememberData(final Location l) {
        // Each fix gets its own thread, so filtering, coordinate conversion and file writing stay
        // off the main thread; results return through the handler.
        new Thread() {
            @Override
            public void run() {
                insertDataOnbackground(l);
            }
        }.start();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        stopDaemonService();
        releaseWakeLock();
        NotifyManager.cancelNotify(getApplicationContext(), R.drawable.icon);
        TrackTimeAsynTask.getInstance(getApplicationContext()).stopTimer();//关闭计时器
        if (mLocationManager != null) {
            if (mLocationListener != null) {
                if (ContextCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Both listeners were registered together in onStart, so they are removed
                // together.
                mLocationManager.removeUpdates(mLocationListener);
                mLocationManager.removeGpsStatusListener(statuslistener);
                mLocationManager = null;
            }

        }
        mLocationListener = null;
        statuslistener = null;
        isRunning = false;
    }

    /**
     * GPS定位监听
     */
    LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Sent without extras whenever the GPS provider is switched off.
            Intent update_rider_gps_close_intent = new Intent("update_rider_gps_close");
            sendBroadcast(update_rider_gps_close_intent);
        }

        @Override
        public void onLocationChanged(Location location) {

            if (location != null) {
                Logger.v("onLocationChanged", TimeUtil.getdatatime()+"---"+location.getLatitude()+"--"+location.getLongitude()+"--"+location.getAccuracy() + "--" + location.getSpeed());
                // Records the time of the most recent callback, even for fixes that the filters
                // later drop.
                preferenceUtil.savePLocationServiceTime(System.currentTimeMillis());
                sendLocationUpdate(location);
            } else {
                Logger.v("onLocationChanged", TimeUtil.getdatatime()+"--location为null");
            }
        }
    };

    private GpsStatus.Listener statuslistener = new GpsStatus.Listener() {

        public void onGpsStatusChanged(int event) {
            if (mLocationManager != null) {
                GpsStatus gpsStatus = mLocationManager.getGpsStatus(null); //取当前状态
                if (gpsStatus != null) {
                    switch (event) {
                        // A first fix, a start or a stop saves a count of 0 without broadcasting
                        // it.
                        case GpsStatus.GPS_EVENT_FIRST_FIX:
                            preferenceUtil.saveSateliteCount(0);
                            break;
                        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                            // 统计参与定位的卫星数，至少一颗才上报
                            int maxSatellites = gpsStatus.getMaxSatellites();
                            Iterable<GpsSatellite> gpsSatellites = gpsStatus.getSatellites();
                            Iterator<GpsSatellite> it = gpsSatellites.iterator();
                            int count = 0;
                            // The loop is bounded by the reported maximum as well as by the
                            // iterator, and counts only satellites marked usedInFix.
                            while (it.hasNext() && count < maxSatellites) {
                                GpsSatellite gpsSatellite = it.next();
                                if (gpsSatellite.usedInFix()) {
                                    count++;
                                }
                            }
                            // A zero count is not broadcast, so receivers keep the last value they
                            // were given.
                            if (count >= 1) {
                                uploadGpsStatus(count);
                            }
                            break;
                        case GpsStatus.GPS_EVENT_STARTED:
                            preferenceUtil.saveSateliteCount(0);
                            break;
                        case GpsStatus.GPS_EVENT_STOPPED:
                            preferenceUtil.saveSateliteCount(0);
                            break;
                    }
                }
            }
        }
    };

    /**
     * 该方法是用来筛选出更好地gps point 即 规定了 gps point 的精度和 和时间
     *
     * @param location            传进来的gps point
     * @param currentBestLocation 之前定位到的最好的gps point
     * @return
     */
    protected boolean isBetterLocation(Location location,
                                       Location currentBestLocation) {
        // With no previous best, any fix wins.
        if (currentBestLocation == null) {
            return true;
        }

        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > DURATION;
        boolean isSignificantlyOlder = timeDelta < -DURATION;
        boolean isNewer = timeDelta > 0;
        // Example: timeDelta 5000 > 3000 returns true at once, and −5000 returns false, whatever
        // the accuracy.
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }
        // The cast truncates, so 8.6 − 8.2 = 0.4 becomes 0 and the fix counts as neither more nor
        // less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
                .getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0; // 定位进度不好 = isLessAccurate
        boolean isMoreAccurate = accuracyDelta < 0; // 定位精度更好 =isMoreAccurate
        boolean isSignificantlyLessAccurate = accuracyDelta > 200; // 定位精度不好

        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider()); // 定位Provider是否一样 =
        // isFromSameProvider

        // 如果定位更好或精度没这么差 = true
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            // Example: timeDelta 1000 with accuracies 10 vs 8 gives delta 2, so this branch fails;
            // the next one returns true if both fixes come from the same provider, since 2 ≤ 200.
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate
                && isFromSameProvider) {
            return true;
        }
        return false;
    }

    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            // Two null providers count as the same provider.
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }


    public interface LocationChangeListener {
        public void onCurrentLocation(Location location);
    }

    public static void setLocationListener(LocationChangeListener locationChangeListener) {
        locationListener = locationChangeListener;
    }


    /**
     * Switching to the background also drops the listener, so addLocationListener alone will not
     * resume callbacks until setLocationListener is called again.
     */
    public static void removeLocationListener() {
        isBackGround = true;
        locationListener = null;
    }

    public static void addLocationListener() {
        isBackGround = false;
    }


    /**
     * 把得到的点做一些简单的判断
     *
     * @param location
     */
    public void insertDataOnbackground(Location location) {
            // The checks run in order: raw range, accuracy/speed filter, conversion, range of the
            // converted coordinates, speed filter; any failure drops the fix silently.
            if (location == null) {
                return;
            }
            if (!isValid(location.getLatitude(), location.getLongitude())) {
                return;
            }
            if (!filterData(location)) {
                return;
            }
            double[] coord = GeocoordinateTransform.FixCoordinate(location.getLatitude(), location.getLongitude());

            if (!isValid(coord[0], coord[1])) {
                return;
            }
            if (!filterSpeed(location)) {
                return;
            }
            // With no active trip id the point is not written, but it still goes to the handler
            // for the maxima and the listener.
            if (Configs.tripid != null) {
                saveData2DB(coord[0], coord[1], location);
            }
            // The converted coordinates overwrite the Location in place, so the handler and
            // listener see the corrected values.
            location.setLatitude(coord[0]);
            location.setLongitude(coord[1]);
            Message msg = Message.obtain();
            msg.obj = location;
            msg.what = 0;
            handler.sendMessage(msg);
        }


    /**
     * gps信息过滤
     *
     * @param loc
     * @return true 为符合规则的点, false 则是不符合规则的点
     */
    public boolean filterData(Location loc) {
        boolean result = true;
        float accruracy = loc.getAccuracy();
        float speed = loc.getSpeed();
        // Drops any fix with speed ≤ 0 or accuracy worse than 25 m.
        if (speed <= 0 || accruracy > 25.0F) {// 去掉速度为0和精度大于25的点
            result = false;
        }
        // Slow fixes need better accuracy: speed 0.5 with accuracy 12 passes, but speed 0.6 with
        // accuracy 20 is rejected.
        if (speed <= 0.75 && accruracy >= 18) {
            result = false;
        }
        return result;
    }


    /**
     * 速度过滤
     *
     * @param loc
     * @return
     */
    public boolean filterSpeed(Location loc) {
        boolean result = true;
        float speed = loc.getSpeed();
        if (speed > 13.0F) {
            result = true;
        }
        return result;
    }

    /**
     * 判断经纬度是否在有效范围内
     *
     * @param rlat
     * @param rlon
     * @return
     */
    public boolean isValid(double rlat, double rlon) {
        boolean result = true;
        // The bounds themselves are excluded, so a latitude of exactly 90 or a longitude of
        // exactly −180 is rejected.
        if (rlat <= -90 || rlat >= 90 || rlon <= -180 || rlon >= 180) {
            result = false;
            return result;
        } else {
            return result;
        }

    }

    /**
     * 纠偏后的坐标点判断位移和速度后写入文件，并累计路程和保存运动瞬时信息
     *
     * @param rlat
     * @param rlon
     * @param location
     */
    public void saveData2DB(double rlat, double rlon, Location location) {
        // Only when neither the last longitude nor the last latitude is set is the point stored as
        // a first point, with no distance or speed check.
        if (Configs.loc == null && Configs.lat == null) {//是第一个点
            Logger.v("saveData2DB", "第一个点插入数据库");
            setData2DB(rlat, rlon, location);

        } else {
            // Coordinates are passed to CorrdinateHelper as strings, longitude first.
            String loc  = rlon + "";
            String lat = rlat + "";
            double distance = 0;
            boolean isMove = corrdinatedb.movetonext(loc, lat);
            Logger.v("isMove", "move=" + isMove);
            // Distance is computed and the point stored only when movetonext reports movement;
            // otherwise the fix is dropped.
            if (isMove) {//满足对传入进来的坐标点进行距离测量的要求
                distance = corrdinatedb.getDistance(loc, lat);//计算路程
                double speed = location.getSpeed();
                Logger.v("saveData2DB", "speed=" + speed);
                // The speed in m/s must lie in (0, 70]; filterData has already removed speeds of 0
                // or below.
                if (speed <= 70.0 && speed > 0) {
                    setData2DB(rlat, rlon, location);
                    // Distance is added only for stored points, and calculateTotalDistance ignores
                    // any single step over 200.
                    calculateTotalDistance(distance);
                    TripMomentDBHelper.getInstance().initinserttrip(2, db, getApplicationContext());//保存运动瞬时信息

                }
            }
        }
    }

    /**
     * 把location拼接成坐标字符串写入轨迹文件
     */
    public void setData2DB(double rlat, double rlon, Location location) {
        String lc = null;
        try {
            // The record is longitude, latitude, altitude, speed and segment number, e.g.
            // "114.1,22.5,35.0,4.2,1".
            lc =  rlon
                    + "," + rlat   //latitude
                    + "," + location.getAltitude()  //高度
                    + "," + location.getSpeed() //速度
                    + "," + Configs.segementNumber;//该定位点在第几段
            Configs.coordate = rlon + "," + rlat;
            Configs.speed = location.getSpeed();
            // Setting these fields makes later calls to saveData2DB take the distance-checked
            // branch.
            Configs.loc = "" + rlon;
            Configs.lat = "" + rlat;
            constructFileData(lc);//向文件写入一些信息
        } catch (Exception e) {
        } finally {
            // Runs whether or not building or writing the record succeeded.
            TrackTimeAsynTask.getInstance(getApplicationContext()).checkThreadState();//检测计时器状态
        }

    }

    /**
     * 向缓存文件写入新的坐标
     * moc为新的坐标点
     */
    public void constructFileData(String moc) {
        // Each record is appended as "<record>&<time>;", so records are separated by ";" and the
        // time follows "&".
        String str = moc + "&"
                + TimeUtil.gettime() + ";";
        // The target is keyed by "T" plus the current trip id, so each trip gets its own track
        // data.
        TrackDataManager.getInstance().writeTrackData(str, "T"+Configs.tripid);
    }

    /**
     * 累计总路程，两点间距大于200的忽略
     *
     * @param dantance
     */

    public void calculateTotalDistance(double dantance) {
        // Example: lengthstr 150.0 plus a step of 60 gives 210.0 and lengthstrs 210, while a 250
        // step is ignored. Both branches produce the running sum, truncated to an int in
        // lengthstrs.
        if (dantance <= 200) {
            if (Configs.lengthstr == 0) {
                Configs.lengthstrs = (int) dantance;
                Configs.lengthstr = dantance;
            } else {
                double length = Configs.lengthstr + dantance;
                Configs.lengthstrs = (int) length;
                Configs.lengthstr = length;
            }
        }
    }


}
