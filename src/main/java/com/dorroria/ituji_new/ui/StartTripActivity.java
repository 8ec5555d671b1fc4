/*
 * Runs the live ride screen: a map that draws the current trip's track, photo markers and elapsed
 * time, and reacts to pause, resume and GPS broadcasts. Trip identity and ride state live in
 * static fields of Configs (tripid, check, segementNumber, loc, lat), and the running time lives
 * in SharedPreferenceUtil, so this activity resumes whatever trip those fields describe. Creation
 * picks or creates the trip, starts LocationService and a one-second timer. Each location fix
 * becomes a short polyline from lastPoint. Each resume redraws stored segments and photo markers.
 * A photo goes from the camera through the TuSdk editor and MapMomentEditActivity back to a saved
 * moment and a marker.
 */
package com.dorroria.ituji_new.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji.service.LocationService;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.RoadBook;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.sql.TrackDataManager;
import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.DownloadFileUtil;
import com.dorroria.ituji_new.tool.GeocoordinateTransform;
import com.dorroria.ituji_new.tool.MyLocationHelper;
import com.dorroria.ituji_new.tool.MyPermissionUtil;
import com.dorroria.ituji_new.tool.PhotoUtil;
import com.dorroria.ituji_new.tool.RoutePlanTools;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.tool.TrackSegmentUtil;
import com.dorroria.ituji_new.tool.TrackTimeAsynTask;
import com.dorroria.ituji_new.tool.TripMomentDBHelper;
import com.dorroria.ituji_new.widget.CopyStartTripMenuView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * Receives location fixes from LocationService through onCurrentLocation, and menu actions (pause,
 * relocation) from CopyStartTripMenuView.
 */
public class StartTripActivity  extends AppCompatActivity implements LocationService.LocationChangeListener, CopyStartTripMenuView.MenuCallBack {

    private BaiduMap mBaiduMap;
    private MapView mapview;
    /**
     * Last drawn point, already in Baidu coordinates. It is the start of the next track segment
     * and the target of setCenterPoint. It is set by handleCallbackData, setLineData and
     * setTempLocation.
     */
    private LatLng lastPoint;
    /**
     * Null until the location button is first tapped; setLocationMode then steps it through the
     * modes.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private CopyStartTripMenuView menuView;
    private DBHelper db;                                //数据库
    /**
     * Filled by drawMomentData; addOnePhotoMarker reads its length to number the next photo
     * marker.
     */
    private Moment[] moments = null;                                //照片点数据
    private MyHandler handler;
    /**
     * One Timer for the whole activity; reStartTimer schedules fresh tasks on it and destoryTimer
     * cancels it in onDestroy.
     */
    private Timer timer = new Timer();
    private MyTimerTask triptimerTask;
    private String content;
    private SharedPreferenceUtil preferenceUtil;// 用sp保存一些小比例数据
    Marker startMarker;
    /**
     * Number of photos drawn by the last drawMomentData pass, used to skip redrawing when nothing
     * was added.
     */
    private int initMomentCount = 0;                                    // 初始化载入的照片数
    /**
     * Set true in onPause and onDestroy and false on resume. While true, the timer task posts
     * nothing and the downloaded road-book route is not drawn.
     */
    private boolean isDestory = false;
    private RoutePlanTools planTools;                           // 轨迹绘制辅助工具

    private MyLocationHelper mLocationListener = null;                  // baidu地图定位灯监听
    private Uri pictureUrl;                                                   // 拍照照片的路径
    private String currentPicPath;                                            // 当前拍照的图片路径
    /**
     * Snapshot of Configs.segementNumber. When the two differ, the next fix starts a new segment.
     */
    private int currentSegmentNumber;                                   // 当前的段落编号

    private ImageView location_iv;
    private ImageView zoom_in_iv;
    private ImageView zoom_out_iv;
    private ImageView navi_iv;
    private ImageView check_iv;
    private ImageView return_iv;
    private ImageView gps_state_iv;
    private TextView pause_state_tv;
    private TextView photo_tv;
    /**
     * Track overlays currently on the map. setLineData replaces the whole list, and
     * handleCallbackData appends one line per fix.
     */
    List<Polyline> polylines;

    private TuSdkHelperComponent componentHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be inflated before views are found, and findView creates
        // the handler and menuView that initData then uses.
        super.onCreate(savedInstanceState);
        loadLayout();
        findView();
        initData();
        initTuView();
    }

    /**
     * Registers a filter-manager delegate with TuSdk; the delegate's callback does nothing.
     */
    public void initTuView() {
        TuSdk.checkFilterManager(mFilterManagerDelegate);
    }

    /**
     * Creates the helper only on first use, then opens the TuSdk multi-edit component on the
     * captured file, saving the edited image to the album as well.
     */
    public void showTuComponent(String originFilePath) {
        if (componentHelper == null)
            componentHelper = new TuSdkHelperComponent(this);
        TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate() {

            @Override
            public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
                // A null result or empty path leaves the user on the map without opening the
                // moment editor.
                if (result != null && result.imageSqlInfo != null) {
                    if (!TextUtils.isEmpty(result.imageSqlInfo.path)) {
                        skipToMomentEdit(result.imageSqlInfo.path);
                    }
                }
            }
        };
        TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(this.componentHelper.activity(), delegate);
        TuEditMultipleOption editMultipleOption = component.componentOption().editMultipleOption();

        editMultipleOption.setSaveToAlbum(true);
        component.setTempFilePath(new File(originFilePath))
                .setAutoDismissWhenCompleted(true)
                .showComponent();
    }

    // 路书规划的路线
    public void getRoadBook() {
        // Runs off the main thread because it downloads the GPX file of the cached road book
        // stored under the ACache key, then draws the route with a separate RoutePlanTools
        // instance.
        new Thread() {
            @Override
            public void run() {
                RoadBook book = (RoadBook) ACache.get(StartTripActivity.this).getAsObject("MyRoadBookListAdapter_road_book");
                if (book != null && !TextUtils.isEmpty(book.gpxFileUrl)) {
                    DownloadFileUtil downloadFileUtil = new DownloadFileUtil();
                    InputStream inputStream = downloadFileUtil.getInputStreamFromURL(book.gpxFileUrl);
                    List<LatLng> lngs = downloadFileUtil.getLatLngs(inputStream, 1);
                    // Checked after the download, so a page that was paused or destroyed meanwhile
                    // gets no route drawn.
                    if (!isDestory) {
                        new RoutePlanTools().drawLine(mBaiduMap, lngs);
                    }
                }
            }
        }.start();
    }

    public void loadLayout() {
        // Clears the image loader's memory cache before this map-heavy layout is inflated.
        ImageLoader.getInstance().clearMemoryCache();
        setContentView(R.layout.copy_start_trip_layout);
    }

    public void findView() {
        // Created before anything else here because initData passes it to MyLocationHelper and
        // posts messages to it.
        handler = new MyHandler(this);
        return_iv = (ImageView) findViewById(R.id.return_iv);
        check_iv = (ImageView) findViewById(R.id.check_iv);
        pause_state_tv = (TextView) findViewById(R.id.pause_state_tv);
        photo_tv = (TextView) findViewById(R.id.photo_tv);
        navi_iv = (ImageView) findViewById(R.id.navi_iv);
        mapview = (MapView) findViewById(R.id.mapview);
        location_iv = (ImageView) findViewById(R.id.location_iv);
        zoom_out_iv = (ImageView) findViewById(R.id.zoom_out_iv);
        zoom_in_iv = (ImageView) findViewById(R.id.zoom_in_iv);
        gps_state_iv = (ImageView) findViewById(R.id.gps_state_iv);

        // Applied to the map view before the custom zoom buttons below are wired.
        AndroidDeviceUtil.setZoomVisible(mapview);
        menuView = new CopyStartTripMenuView(this);
        // Needs mapview to have been found just above.
        initMapView();

        navi_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartTripActivity.this, PoiKeyWordSearchActivity.class));
            }
        });

        check_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartTripActivity.this, CheckFriendLocActivity.class));
            }
        });

        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        photo_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured image comes back in onActivityResult under REQUEST_TAKE_PHOTO.
                PhotoUtil.takePhoto(StartTripActivity.this);
            }
        });

        location_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recenters first, then advances the location mode, so every tap also moves the
                // map to lastPoint.
                setCenterPoint();
                setLocationMode();
            }
        });

        zoom_out_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one zoom level out from the current level, e.g. 18 becomes 17, and
                // animates the change.
                MapStatusUpdate u = MapStatusUpdateFactory
                        .zoomTo(mBaiduMap.getMapStatus().zoom - 1);
                mBaiduMap.animateMapStatus(u);
            }
        });

        zoom_in_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float data = mBaiduMap.getMapStatus().zoom;
                MapStatusUpdate u = MapStatusUpdateFactory
                        .zoomTo(data + 1);
                mBaiduMap.animateMapStatus(u);
            }
        });
    }

    /**
     * 原生相机权限反馈
     *
     * @param requestCode  请求Code
     * @param permissions  请求的权限
     * @param grantResults 权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 0 is handled. When every permission is granted, the photo capture is
        // tried again; otherwise a toast asks the user to enable the camera.
        if (requestCode == 0) {
            if (MyPermissionUtil.verifyPermissions(grantResults)) {
                PhotoUtil.takePhoto(this);
            } else {
                Toast.makeText(getApplicationContext(), "请到权限管理中心，打开相机权限", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * 改变地图的定位模式
     */
    public void setLocationMode() {
        // Cycle: null → NORMAL → FOLLOWING → COMPASS → NORMAL, so the first tap always gives
        // NORMAL.
        if (mCurrentMode == null) {
            mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        } else if (mCurrentMode == MyLocationConfiguration.LocationMode.NORMAL) {
            mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        } else if (mCurrentMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
        } else if (mCurrentMode == MyLocationConfiguration.LocationMode.COMPASS) {
            mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        }
        // Direction display is on, and no custom marker icon is given.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Order matters: startBaiduLocation tests Configs.tripid before initstarttrip sets it.
        // preferenceUtil, db and triptimerTask must exist before initstarttrip saves the time and
        // schedules the task.
        currentSegmentNumber = Configs.segementNumber;
        // Only has an effect when no trip is in memory yet, so it must run before initstarttrip.
        startBaiduLocation();
        startBroadcast();
        planTools = new RoutePlanTools();
        preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
        setGpsStatus(preferenceUtil.getSateliteCount());
        menuView.setMenuCallBack(this);
        db = new DBHelper(getApplicationContext());
        db.getInstance();
        menuView.setDB(db);
        triptimerTask = new MyTimerTask();
        initstarttrip();
        setCenterPoint();
        getRoadBook();
    }

    /**
     * 从数据库中取最新段落的数据
     *
     * @param tripid 行程id
     */
    public void setLineData(String tripid) {
        // Removes the old overlays from the map before drawing all stored segments of the trip
        // again. A non-empty result places the start marker and recenters on the last point. An
        // empty result falls back to the cached location. A null result changes nothing.
        if (polylines != null && polylines.size() > 0) {
            clearAllSegmentLine(polylines);
            polylines.clear();
        }
        polylines = TrackSegmentUtil.drawLocalSegmentData(tripid, mBaiduMap, null);
        if (polylines != null) {
            int polySize = polylines.size();
            if (polySize > 0) {
                // Start and last points are read from static fields of TrackSegmentUtil after the
                // draw call.
                LatLng startPoint = TrackSegmentUtil.startPoint;
                drawStartMarker(startPoint);
                lastPoint = TrackSegmentUtil.lastPoint;
                setCenterPoint();
            } else {
                setTempLocation();
            }
        }
    }

    /**
     * Removes each overlay from the map and skips null entries; the list itself is left for the
     * caller to clear.
     */
    public void clearAllSegmentLine(List<Polyline> polylines) {
        if (polylines != null && polylines.size() > 0) {
            for (int i = 0; i < polylines.size(); i++) {
                Polyline tempLine = polylines.get(i);
                if (tempLine != null) {
                    tempLine.remove();
                }
            }
        }
    }

    /**
     * 画起点maker
     */
    public void drawStartMarker(LatLng startPoint) {
        // Drawn once per activity; later calls keep the first marker. zIndex 500 keeps it above
        // overlays with a lower z-index.
        if (startMarker == null) {
            BitmapDescriptor bdA = BitmapDescriptorFactory
                    .fromResource(R.drawable.route_plan_origin_icon);
            OverlayOptions start = new MarkerOptions().position(startPoint)
                    .icon(bdA).zIndex(500);
            startMarker = (Marker) mBaiduMap.addOverlay(start);
        }
    }

    /**
     * 画照片点数据
     */
    public void drawMomentData() {
        // Reads every moment stored for the current trip.
        moments = db.queryAllMomentData(Configs.tripid);
        if (moments != null) {
            int size = moments.length;
            // Markers are redrawn only when the photo count differs from the last drawn count. An
            // unchanged count means no drawing.
            if (size > 0 && initMomentCount != size) {
                for (int i = 0; i < size; i++) {
                    Moment moment = moments[i];
                    String str = moment.coordinate;
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            // Coordinate text is "a,b". The first field is parsed into lat and the
                            // second into loc, and the point is built as LatLng(loc, lat). So
                            // "116.4,39.9" becomes latitude 39.9 and longitude 116.4, which is
                            // then converted to Baidu coordinates.
                            String locstrs[] = str.split(",");
                            double lat = Double.parseDouble(locstrs[0].toString());
                            double loc = Double.parseDouble(locstrs[1].toString());
                            LatLng gpoint = new LatLng(loc, lat);
                            if (gpoint != null) {
                                gpoint = GeocoordinateTransform.googleConvertToBaidu(gpoint);
                                // The photo's array index is passed as the marker index.
                                planTools.addMarker(gpoint, R.drawable.location_photo, mBaiduMap, i);
                            }
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
                initMomentCount = size;
            }
        }
    }

    /**
     * Returns null when preferences hold no saved pair. Otherwise data[0] and data[1] go through
     * the Baidu→Google conversion and back; the result's [1] is used as latitude and [0] as
     * longitude.
     */
    public LatLng getBDInfo() {
        double[] data = preferenceUtil.getBDInfo();
        LatLng latLng = null;
        if (data != null) {
            double[] temp = GeocoordinateTransform.convertBaiduToGoogle(data[0], data[1]);
            latLng = GeocoordinateTransform.googleConvertToBaidu(new LatLng(temp[1], temp[0]));
        }
        return latLng;
    }

    /**
     * 非骑行状态 异步查询百度定位也显示当前的坐标点
     */
    public void setTempLocation() {
        // Only applies while the track is known to be empty (a non-null list with no lines), so a
        // drawn track is never overridden. If polylines is still null, nothing happens.
        LatLng tempData = getBDInfo();
        if (tempData != null && polylines != null && polylines.size() == 0) {
            lastPoint = tempData;
            setCenterPoint();
        }
    }

    /**
     * 获取旅途时间
     */
    public void findTime() {
        // Keeps the larger of the database time and the cached time, and uses the cache alone when
        // the database has none. Example: database "120" and cache 95 give 120; a cache of 130
        // wins instead. The winner is written back before being formatted.
        String time = db.getTripTime(Configs.tripid);
        int cacheTime = preferenceUtil.getTripTime();
        int tempTime;
        if (!TextUtils.isEmpty(time)) {
            tempTime = Integer.parseInt(time);
            if (cacheTime >= tempTime) {
                tempTime = cacheTime;
            }
        } else {
            tempTime = cacheTime;
        }
        preferenceUtil.saveTripTime(tempTime);
        String timestr = TimeUtil.gettriptime(preferenceUtil.getTripTime());
        menuView.setDuring(timestr);
    }

    /**
     * 页面失去焦点时更新当前旅途的时间
     */
    public void updateDBTripTime() {
        // Called from onPause so the database holds the latest cached time while the page is in
        // the background.
        if (Configs.tripid != null) {
            int time = preferenceUtil.getTripTime();
            db.updateTriptime(time + "", Configs.tripid);
        }
    }

    /**
     * 页面回到前台
     */
    public void resumeTimeWithPlay() {
        // With Configs.check == 1 (the state in which pause() stops recording), only the play
        // button is updated; otherwise the one-second timer is restarted.
        menuView.setDistance();         // 设置路程
        if (Configs.check == 1) {
            updatePlayStatus();
        } else {
            reStartTimer();
        }
        // Message 12 runs setGpsSearchState two seconds later to refresh the state label.
        handler.sendEmptyMessageDelayed(12, 2000);
        findTime();
        isDestory = false;
        MobclickAgent.onResume(this);
        // Re-attaches this activity as the location listener that onPause and onStop removed.
        LocationService.addLocationListener();
        LocationService.setLocationListener(this);
        resumeMapLine();
    }

    public void updatePlayStatus() {
        menuView.setTripPlayStatus(pause_state_tv);
    }

    /**
     * 查询并写入开始的行程
     */
    private void initstarttrip() {
        // There are three cases. With no trip in memory and stored started trips, the first is
        // resumed and the rest are ended. With none stored, a new trip is created. With a trip
        // already in Configs, only the service, time and timer are restarted.
        Trip[] datatrips;
        String tablename;
        Trip temptrips;
        if (Configs.tripid == null) {
            // 表明第一次开始
            datatrips = db.querystartTripData();                                 // 查询开始的行程
            if (datatrips != null && datatrips.length > 0) {
                int tripCount = datatrips.length;
                temptrips = datatrips[0];
                Configs.countstr = temptrips.momentcount;
                if (datatrips != null && tripCount > 0) {
                    // Starts at 1 so every started trip except the first is ended.
                    for (int i = 1; i < tripCount; i++) {
                        db.overtrip(datatrips[i].tripid);
                    }
                }
                // The resumed trip's fields are copied into Configs, which the rest of the app
                // reads as the current trip.
                db.goontrip(temptrips.tripid);
                Configs.tripid = temptrips.tripid;
                Configs.startlocstr = temptrips.coordinate;
                Configs.lengthstrs = Integer.parseInt(temptrips.triplength);
                Configs.lengthstr = Double.parseDouble(temptrips.triplength);
                Configs.starttriptime = temptrips.createtime;
                Configs.time = Integer.parseInt(temptrips.triptime);
                // The default image is ignored when it is null, empty or the literal text "null".
                if (temptrips.s_DefaultImage != null && !temptrips.s_DefaultImage.equals("") && !temptrips.s_DefaultImage.equals("null")) {
                    Configs.tripicon = temptrips.s_DefaultImage;
                }
                restartLocationService();
                preferenceUtil.saveTripTime(Configs.time);
                // First run is immediate, then the task runs every 1000 ms.
                timer.schedule(triptimerTask, 0, 1000);
            } else {
                String datatime = TimeUtil.getdatatime();
                Configs.starttriptime = TimeUtil.gettime();
                // The trip id is the device IMEI followed by the date-time text, and its track
                // table is named "T" plus that id.
                Configs.tripid = AndroidDeviceUtil.getDeviceIMEI(getApplicationContext()) + datatime;
                tablename = "T" + Configs.tripid;
                db.createtripLocustbale(tablename);
                restartLocationService();
                timer.schedule(triptimerTask, 0, 1000);
                if (Configs.loc != null && Configs.lat != null) {
                    // Builds "loc,lat,0,0,segment". Example: loc "116.4", lat "39.9" and segment 1
                    // give "116.4,39.9,0,0,1".
                    String newloc = Configs.loc + "," + Configs.lat + "," + "0" + "," + "0" + "," + Configs.segementNumber;
                    constructFileData(newloc);
                }
                TripMomentDBHelper.getInstance().initinserttrip(0, db, getApplicationContext());
            }
        } else {
            restartLocationService();
            findTime();
            timer.schedule(triptimerTask, 0, 1000);
            // Message 11 makes the handler refresh the distance on the menu.
            handler.sendEmptyMessage(11);
        }
    }

    /**
     * 写入线路信息
     *
     * @param coordinate 线路坐标串
     */
    public void constructFileData(String coordinate) {
        // Each record is "coordinate&time;", e.g. "116.4,39.9,0,0,1&<time>;", written under the
        // track name "T" plus the trip id.
        String contentData = coordinate + "&" + TimeUtil.gettime() + ";";
        TrackDataManager.getInstance().writeTrackData(contentData, "T" + Configs.tripid);
    }

    /**
     * 将地图中心移到最后的定位点
     */
    public void setCenterPoint() {
        // Does nothing until lastPoint and the map exist. It sets the location dot with accuracy
        // 20, stores the point in preferences as latitude then longitude, and pans the map. Any
        // exception is swallowed.
        try {
            if (lastPoint == null || mBaiduMap == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(20)
                    .latitude(lastPoint.latitude)
                    .longitude(lastPoint.longitude).build();
            mBaiduMap.setMyLocationData(locData);
            preferenceUtil.saveMBDInfo(String.valueOf(lastPoint.latitude), String.valueOf(lastPoint.longitude));
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(lastPoint);
            mBaiduMap.animateMapStatus(u);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCurrentLocation(Location location) {
        // Invoked by LocationService once restartLocationService or resume has registered this
        // activity.
        handleCallbackData(location);
    }

    public void handleCallbackData(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Invalid fixes are dropped entirely, so lastPoint and the track stay unchanged.
        if (GeocoordinateTransform.isValid(latitude, longitude)) {
            LatLng gpoint = new LatLng(latitude, longitude);
            gpoint = GeocoordinateTransform.googleConvertToBaidu(gpoint);
            Polyline tempPoly;
            // A changed segment number (pause() increments it) draws this line with the true flag
            // and then re-snapshots the number, so only the first line after a pause gets it.
            if (currentSegmentNumber != Configs.segementNumber) {
                tempPoly = TrackSegmentUtil.drawLine(mBaiduMap, getCurrentLine(lastPoint, gpoint), true);
                currentSegmentNumber = Configs.segementNumber;
            } else {
                tempPoly = TrackSegmentUtil.drawLine(mBaiduMap, getCurrentLine(lastPoint, gpoint), false);
            }

            // The list can still be null when a fix arrives before any stored segments were drawn.
            if (polylines == null)
                polylines = new ArrayList<Polyline>();
            polylines.add(tempPoly);
            lastPoint = gpoint;
            setCenterPoint();
            menuView.setDistance();
        }
    }

    /**
     * Returns zero to two points. With no previous point, the first fix produces a one-point line.
     */
    public ArrayList<LatLng> getCurrentLine(LatLng lastPoint, LatLng currentPoint) {
        ArrayList<LatLng> data = new ArrayList<LatLng>();
        if (lastPoint != null)
            data.add(lastPoint);
        if (currentPoint != null)
            data.add(currentPoint);
        return data;
    }

    /**
     * 重新绘制地图轨迹
     */
    public void resumeMapLine() {
        // Redraws on a new thread, except on the resume that directly follows an activity result.
        if (!isFromActivityResult) {
            new Thread() {
                @Override
                public void run() {
                    setLineData(Configs.tripid);
                    drawMomentData();
                }
            }.start();
        }
        // Reset so only one resume is skipped.
        isFromActivityResult = false;
    }

    @Override
    public void pause() {
        // The branch follows Configs.check, which this method reads but does not change. Value 1
        // stops recording and opens a new segment. Any other value restarts the timer, the service
        // and the track-time task.
        if (Configs.check == 1) {
            // The increment makes handleCallbackData start a new segment on the next fix after
            // recording resumes.
            Configs.segementNumber++;                           // 时间段数+1
            if (LocationService.isRunning) {
                Intent locationservice = new Intent(this, LocationService.class);
                stopService(locationservice);
            }
            setPauseTextInfo(R.color.white, "暂停中...", true, "骑行暂停");
        } else {
            reStartTimer();
            restartLocationService();
            setPauseTextInfo(R.color.white, "骑行中...", true, "骑行恢复");
            TrackTimeAsynTask.getInstance(getApplicationContext()).initThreadData();
        }
    }

    /**
     * The toast is shown only when isShowToast is true, so callers pass null text when it is
     * false.
     */
    public void setPauseTextInfo(int colorId, String text, boolean isShowToast, String ToastText) {
        pause_state_tv.setText(text);
        pause_state_tv.setTextColor(getResources().getColor(colorId));
        if (isShowToast)
            Toast.makeText(getApplicationContext(), ToastText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void relocation() {
        setCenterPoint();
    }

    /**
     * 初始化地图
     */
    public void initMapView() {
        // Zoom starts at level 18, and the my-location layer is enabled, which setCenterPoint's
        // location data needs.
        mapview = (MapView) findViewById(R.id.mapview);
        mBaiduMap = mapview.getMap();
        mapview.setClickable(true);
        mBaiduMap.setTrafficEnabled(false);
        mBaiduMap.setBuildingsEnabled(true);
        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        MapStatusUpdate u = MapStatusUpdateFactory
                .zoomTo(18);
        mBaiduMap.setMapStatus(u);
        mBaiduMap.setMyLocationEnabled(true);
    }

    // 开启百度定位
    public void startBaiduLocation() {
        // Runs only when no trip is in memory. The helper is given the handler, whose
        // BaiDu_location_success case calls setTempLocation.
        if (Configs.tripid == null) {
            mLocationListener = new MyLocationHelper(StartTripActivity.this, handler);
            mLocationListener.setFrom(1);
            mLocationListener.getLocation();
        }
    }

    /**
     * 开启广播监听
     */
    public void startBroadcast() {
        // Registered once from onCreate and unregistered in onDestroy, so broadcasts also arrive
        // while the page is in the background.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_rider_run");
        filter.addAction("update_rider_pause");
        filter.addAction("clear_all_loc_markers"); //清除所有
        filter.addAction("update_all_loc_markers"); //所有好友loc点广播
        filter.addAction("interval_refresh_marker_loc");//发现好友中定时刷新好友位置
        filter.addAction("update_gps_state");
        filter.addAction("update_rider_search_gps");
        filter.addAction("update_rider_gps_close");
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 注销广播监听
     */
    public void stopBroadcast() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        // The map view is resumed before resumeTimeWithPlay re-attaches the listener and redraws.
        mapview.onResume();
        resumeTimeWithPlay();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
        // Stops the timer task from posting time updates while the page is not visible.
        isDestory = true;
        updateDBTripTime();
        LocationService.removeLocationListener();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        LocationService.removeLocationListener();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so a timer tick racing with teardown posts nothing. Then map data,
        // the timer, pending messages and the receiver are released.
        isDestory = true;
        destoryMapData();
        destoryTimer();
        destoryHandler();
        stopBroadcast();
        super.onDestroy();
    }

    /**
     * 删除handller
     */
    public void destoryHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 删除定时器
     */
    public void destoryTimer() {
        // A cancelled java.util.Timer accepts no new tasks, which is why this runs only from
        // onDestroy.
        if (triptimerTask != null) {
            triptimerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    public void reStartTimer() {
        if (timer != null) {
            // A TimerTask cannot be scheduled twice, so the old task is cancelled and a new one is
            // created. It runs at once and then every second.
            triptimerTask.cancel();
            triptimerTask = new MyTimerTask();
            timer.schedule(triptimerTask, 0, 1000);
        }
    }

    /**
     * 删除地图数据
     */
    public void destoryMapData() {
        if (mBaiduMap != null) {
            mBaiduMap.clear();
        }
        if (mapview != null) {
            mapview.onDestroy();
        }
        // Stops the Baidu location helper created by startBaiduLocation, if one was created.
        if (mLocationListener != null) {
            mLocationListener.unRegistBd();
        }
        if (polylines != null) {
            polylines.clear();
        }
    }

    /**
     * Does not count time itself. It reads and formats the time cached in preferences, then hands
     * the text to the handler as message 1 so the view is updated on the main thread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            String timestr = TimeUtil.gettriptime(preferenceUtil.getTripTime());
            if (!isDestory) {
                Message msg = new Message();
                msg.obj = timestr;
                msg.what = 1;
                handler.sendMessageDelayed(msg, 0);
            }

        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive;
     * messages are ignored once it is gone.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final StartTripActivity activity = (StartTripActivity) mActivityReference.get();
            if (activity != null) {
                // Message codes: 1 carries the formatted duration, BaiDu_location_success falls
                // back to the cached location, 11 refreshes the distance and 12 refreshes the state
                // label.
                switch (msg.what) {
                    // 更新轨迹界面上计时的显示
                    case 1:
                        String timestr_ = (String) msg.obj;
                        activity.menuView.setDuring(timestr_);
                        break;
                    case Configs.BaiDu_location_success:
                        activity.setTempLocation();
                        break;
                    case 11:
                        activity.menuView.setDistance();
                        break;
                    case 12:
                        activity.setGpsSearchState();
                        break;
                }
            }
        }
    }

    /**
     * A stopped service shows "paused". A running service shows auto-pause when Configs.check is 1
     * and "riding" otherwise, all without a toast.
     */
    public void setGpsSearchState() {
        if (!LocationService.isRunning) {
            setPauseTextInfo(R.color.white, "暂停中...", false, null);
        } else {
            if (Configs.check == 1) {
                setPauseTextInfo(R.color.white, "自动暂停", false, null);
            } else {
                setPauseTextInfo(R.color.white, "骑行中...", false, null);
            }
        }
    }

    private static final int REQUEST_TAKE_PHOTO = 1023;           // 拍照

    /**
     * Set when a photo result arrives and consumed by the next resumeMapLine.
     */
    private boolean isFromActivityResult;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // Set even when the capture is cancelled, so the following resume skips the track
                // redraw either way.
                isFromActivityResult = true;
                if (resultCode == RESULT_OK) {
                    //获取拍照的图片路径
                    String path = PhotoUtil.getPicPathFromTakePhoto(StartTripActivity.this);
                    if (!TextUtils.isEmpty(path)) {
                        currentPicPath = path;
                        showTuComponent(path);
                    }
                }
                break;
            case Configs.SKIP_TO_MOMENT_INFO:
                momentReturnAction(data);
                break;
        }
    }

    /**
     * 跳转到说明页面
     *
     * @param picpath String
     */
    public void skipToMomentEdit(String picpath) {
        // 跳过去编辑照片说明
        Intent intent = new Intent(StartTripActivity.this, MapMomentEditActivity.class);
        // Passes the edited image path with the current Configs.loc and Configs.lat; the result
        // returns under SKIP_TO_MOMENT_INFO.
        intent.putExtra("pictureUrls", picpath);
        intent.putExtra("loc", Configs.loc);
        intent.putExtra("lat", Configs.lat);
        startActivityForResult(intent, Configs.SKIP_TO_MOMENT_INFO);
    }

    public void SkipTo360Edit(String picpath) {
    }

    /**
     * 照片编辑完成回调
     */
    public void momentReturnAction(Intent data) {
        if (data != null) {
            // Kept in a field because addOnePhotoMarker's thread reads it when saving the moment.
            content = data.getStringExtra("content");
            String picpath = data.getStringExtra("picpath");
            String voicePath = data.getStringExtra("audiopath");
            String loc = data.getStringExtra("loc");
            String lat = data.getStringExtra("lat");
            if (picpath != null && !picpath.equals("")) {
                if (picpath.toString().indexOf("file:") > -1) {
                    picpath = picpath.toString().substring(7, picpath.toString().length());
                } else {
                    picpath = picpath.toString();
                }
            }
            addOnePhotoMarker(picpath, voicePath, loc, lat);
        }
    }

    /**
     * Saves the moment on a background thread, then parses lat and loc into LatLng(lat, loc). A
     * parse failure is swallowed, so no marker appears. The marker index is the last drawn photo
     * count plus one.
     */
    public void addOnePhotoMarker(final String picpath, final String voicePath, final String loc, final String lat) {
        new Thread() {
            @Override
            public void run() {
                TripMomentDBHelper.getInstance().momentservice(picpath, voicePath
                        , 4, 0, loc, lat, StartTripActivity.this, db, content);
                try {
                    double dLat = Double.parseDouble(lat);
                    double dLoc = Double.parseDouble(loc);
                    LatLng gpoint = new LatLng(dLat, dLoc);
                    if (gpoint != null) {
                        gpoint = GeocoordinateTransform.googleConvertToBaidu(gpoint);
                        planTools.addMarker(gpoint, R.drawable.location_photo, mBaiduMap, moments.length + 1);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Maps the satellite count to one of four icons: 2 or fewer → gps_state1, 3 → gps_state2, 4 →
     * gps_state3, and 5 or more → gps_state4.
     */
    public void setGpsStatus(int number) {
        if (number <= 2) {
            gps_state_iv.setImageResource(R.drawable.gps_state1);
        } else if (number == 3) {
            gps_state_iv.setImageResource(R.drawable.gps_state2);
        } else if (number == 4) {
            gps_state_iv.setImageResource(R.drawable.gps_state3);
        } else if (number >= 5) {
            gps_state_iv.setImageResource(R.drawable.gps_state4);
        }
    }

    private FilterManager.FilterManagerDelegate mFilterManagerDelegate = new FilterManager.FilterManagerDelegate() {
        public void onFilterManagerInited(FilterManager manager) {
        }
    };

    /**
     * 广播监听事件
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Run, pause, GPS-search and GPS-closed actions update the label and play button;
            // GPS-closed also shows the GPS dialog. The three marker actions registered in
            // startBroadcast have no branch here.
            if (intent.getAction().equals("update_rider_run")) {
                setPauseTextInfo(R.color.white, "骑行中...", true, "骑行恢复");
                menuView.UpdatePlayState(true);
            } else if (intent.getAction().equals("update_rider_pause")) {
                setPauseTextInfo(R.color.white, "自动暂停", true, "自动暂停");
                menuView.UpdatePlayState(false);
            } else if (intent.getAction().equals("update_rider_search_gps")) {
                setPauseTextInfo(org.kymjs.chat.R.color.red, "GPS定位中...", false, null);
                menuView.UpdatePlayState(false);
            } else if (intent.getAction().equals("update_rider_gps_close")) {
                setPauseTextInfo(R.color.white, "自动暂停", true, "自动暂停");
                menuView.UpdatePlayState(false);
                AndroidDeviceUtil.showGpsDialog(StartTripActivity.this);
            } else if (intent.getAction().equals("update_gps_state")) {
                // A missing extra counts as 0 satellites and shows the lowest icon.
                int count = intent.getIntExtra("update_gps_state", 0);
                setGpsStatus(count);
            }
        }
    };

    /**
     * 重新启动LocationService
     */
    public void restartLocationService() {
        // Only runs while not paused (Configs.check not 1). It starts the service if it is not
        // running, sets its static DURATION to 3000 and registers this activity as listener.
        if (Configs.check != 1) {
            Intent locationservice = new Intent(getApplicationContext(), LocationService.class);
            if (!LocationService.isRunning) {
                startService(locationservice);
            }
            LocationService.DURATION = 3000;
            LocationService.setLocationListener(this);
        }

    }
}
