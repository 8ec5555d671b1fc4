/*
 * Builds a road book (a planned route) on a Baidu map from a start marker, an end marker and
 * ordered way point markers, and uploads it. A tap on a menu item drops a marker at the screen
 * point under center_iv, asks for a route through all markers, and reverse-geocodes the marker's
 * address into its extra-info Bundle. Each route response gives the distance in meters and the
 * path points; the path is drawn as a polyline and kept for the file. Creating the book asks for a
 * title, has CreateKmlThread write a file from the path, uploads it with the marker JSON, and then
 * returns the new id to the host activity. The host must call setmBaiduMap, setCenter_iv,
 * setPopView and setInfoCallback before any marker is placed, clicked or routed, because these
 * paths use those fields without null checks.
 */
package com.dorroria.ituji_new.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.DestinationCoordinate;
import com.dorroria.ituji_new.domain.GroupInfoDestination;
import com.dorroria.ituji_new.domain.RoadBook;
import com.dorroria.ituji_new.domain.WalkRoute;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.CreateKmlThread;
import com.dorroria.ituji_new.tool.FileUtils;
import com.dorroria.ituji_new.tool.GeocoordinateTransform;
import com.dorroria.ituji_new.tool.RoutePlanTools;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.ui.CreateRoadBookActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.CreateRoadBookRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own menu items and as the HttpCallback for route requests, so
 * every route response comes back through onFinish on this instance.
 */
public class CreateRoadBookMenuView extends LinearLayout implements View.OnClickListener, BaiduMap.OnMapClickListener, HttpCallback {
    /**
     * Menu items inflated from the bottom layout; each click drops one kind of marker at the map
     * point under center_iv.
     */
    private TextView start_tv, destination_tv, pass_tv;
    private ImageView full_iv;
    private BaiduMap mBaiduMap;
    private RoutePlanTools planTools;
    private ImageView center_iv;
    private GeoCoder geoCoder;
    private RoutePlanSearch routePlanSearch;
    private View bottomView;
    /**
     * Screen pixel center of center_iv, cached by getViewLocationFromScreen; both stay 0 until the
     * first marker is placed.
     */
    private int center_x, center_y;

    private TextView pop_time_tv, pop_address_tv, delete_tv;
    private View popView;
    private InfoWindow mInfoWindow;
    /**
     * Built fresh by setViewAndListener for the clicked marker before each InfoWindow is created,
     * so it always targets the marker whose window is shown.
     */
    private MyOnInfoWindowClickListener listener = null;

    /**
     * Marker kind codes, stored under "type" in each marker's Bundle and compared everywhere below
     * to choose start, end or way point handling.
     */
    public int originType = 1;
    public int destinationType = 2;
    public int wPointType = 3;
    private Marker endMarker;
    private Marker startMaker;
    /**
     * Way point markers in route order; each marker's Bundle "index" is meant to equal its
     * position here, and deletion and sorting rely on that.
     */
    private List<Marker> wayPointMarkers;
    private RouteInfoCallback infoCallback;
    /**
     * Route length in meters from the last route response, sent back to the host as "distance".
     */
    private int distance;
    /**
     * Route points from the last route response, kept in the response's own coordinates (not
     * converted to map coordinates); CreateKmlThread writes the file from this list.
     */
    private List<LatLng> latLngs;
    private IDialog iDialog;
    private String fileId;
    private String bookTitle;
    /**
     * The single route polyline on the map; drawLine removes the old one before adding a new one.
     */
    private Polyline lineOverlay = null;
    /**
     * Way point markers currently drawn; after setData, clearMarkers or a new way point it refers
     * to the same list object as wayPointMarkers.
     */
    private List<Marker> mapWayPointMarkers;

    public void setInfoCallback(RouteInfoCallback infoCallback) {
        this.infoCallback = infoCallback;
    }

    /**
     * Runs on the looper of the thread that builds the view. It cancels the progress dialog for
     * every message first, so each step that shows the dialog again must do so inside its case.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            iDialog.cancelNewDialog();
            switch (msg.what) {
                // Sent by CreateKmlThread with the written file name as obj; an empty name ends
                // the flow with the dialog closed.
                case Configs.create_gps_success:
                    String fileName = (String) msg.obj;
                    if (!TextUtils.isEmpty(fileName)) {
                        iDialog.showNewDialog(getContext());
                        uploadRouteGpx(fileName, bookTitle);
                    }
                    break;
                // Sent by uploadRouteGpx with the server's fileId; it saves the marker JSON into
                // Configs, then returns result code 3 with the distance in meters and the id, and
                // closes the activity.
                case Configs.upload_gps_success:
                    Toast.makeText(getContext(), "路书创建成功", Toast.LENGTH_SHORT).show();
                    fileId = (String) msg.obj;
                    setRoutePlanInfo();
                    Intent intent = new Intent();
                    intent.putExtra("distance",distance);
                    intent.putExtra("travelGuideId", fileId);
                    ((Activity) getContext()).setResult(3, intent);
                    ((Activity) getContext()).finish();
                    break;
                case Configs.upload_gps_fail:
                    Toast.makeText(getContext(), "路书创建失败", Toast.LENGTH_SHORT).show();
                    break;
                // Lets setData ask for the route through the handler, after it has added every
                // restored marker.
                case Configs.get_walk_route:
                    getWalkRouteFromNet();
                    break;
            }

        }

    };

    /**
     * Adds one pass marker per entry for way point type only; any other type, or a null list, adds
     * nothing. Each marker's "index" is its position in temps, and markers are appended after any
     * already in wayPointMarkers.
     */
    public void setMarkerListInfo(int type, List<GroupInfoDestination> temps) {
        if (type == wPointType) {
            if (temps == null) {
                return;
            }
            for (int i = 0; i < temps.size(); i++) {
                GroupInfoDestination destination = temps.get(i);
                LatLng temp = getLatLngInfo(destination.coordinate);
                // Stored coordinates are converted before they go on the map; getJsonArray and
                // getMarkInfoString convert back with convertBaiduToGoogle.
                temp = GeocoordinateTransform.googleConvertToBaidu(temp);
                Bundle bundle = getBundleInfo(type, i, destination);
                Marker tempMarker = planTools.addMarker_test(temp, R.drawable.route_plan_pass_map_icon, mBaiduMap, bundle);
                wayPointMarkers.add(tempMarker);
            }
        }
    }

    /**
     * Builds the extra-info Bundle a marker carries: address, time, index and type. A missing
     * address becomes the unknown-place text and a missing time becomes an empty string, so the
     * pop-up never shows null.
     */
    private Bundle getBundleInfo(int type, int i, GroupInfoDestination destination) {
        String address = destination.civicAddress;
        if (TextUtils.isEmpty(address)) {
            address = "未知";
        }
        String time = destination.time;
        if (TextUtils.isEmpty(time)) {
            time = "";
        }
        Bundle bundle = new Bundle();
        bundle.putString("civicAddress", address);
        bundle.putString("time", time);
        bundle.putInt("index", i);
        bundle.putInt("type", type);
        return bundle;
    }

    /**
     * A value of 2 is view-only mode: the bottom menu is hidden, the pop-up has no delete item and
     * clicks on an InfoWindow delete nothing.
     */
    public void setFrom(int from) {
        this.from = from;
        if (this.from == 2) {
            bottomView.setVisibility(GONE);
        }
    }

    /**
     * Defaults to 0, which allows editing until setFrom is called.
     */
    int from = 0;


    /**
     * 回显路书
     */
    public void setData(RoadBook info) {
        // A null book, or a destination that does not parse, adds no markers and requests no
        // route; the origin and the way points are only read after the destination parses.
        if (info != null) {
            GroupInfoDestination destination = GroupInfoDestination.getGroupInfoDestinationFromJson(info.destination);
            if (destination != null) {
                Bundle bundle = getBundleInfo(destinationType, 0, destination);
                LatLng temp = getLatLngInfo(destination.coordinate);
                temp = GeocoordinateTransform.googleConvertToBaidu(temp);
                endMarker = planTools.addMarker_test(temp, R.drawable.route_plan_destination_map_icon, mBaiduMap, bundle);
                GroupInfoDestination origin = GroupInfoDestination.getGroupInfoDestinationFromJson(info.origin);
                if (origin != null) {
                    LatLng originLatLng = getLatLngInfo(origin.coordinate);
                    originLatLng = GeocoordinateTransform.googleConvertToBaidu(originLatLng);
                    Bundle originBundle = getBundleInfo(originType, 0, origin);
                    startMaker = planTools.addMarker_test(originLatLng, R.drawable.route_plan_origin_map_icon, mBaiduMap, originBundle);
                }
                List<GroupInfoDestination> listDestinations = GroupInfoDestination.getGroupInforendezvousFromJson(info.indermediateStop);
                setMarkerListInfo(wPointType, listDestinations);
                // Both fields now refer to one list, so later removals from either change both.
                mapWayPointMarkers = wayPointMarkers;
                // Goes through the handler so the route request runs as a later message after the
                // markers are on the map; with no origin the request is skipped because
                // contructPointsParam returns null.
                handler.sendEmptyMessage(Configs.get_walk_route);
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((CreateRoadBookActivity) getContext()).setEditAdapterData(startMaker, endMarker, wayPointMarkers);
                    }
                });
            }
        }
    }

    /**
     * 按 index 排序
     *
     * @param markers
     */
    public void sortMarkerList(List<Marker> markers) {
        // Orders markers ascending by their Bundle "index"; for indexes 2, 0, 1 the result is 0,
        // 1, 2. Every marker passed in must have extra info, or getInt is called on null.
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker lhs, Marker rhs) {
                int type1 = lhs.getExtraInfo().getInt("index");
                int type2 = rhs.getExtraInfo().getInt("index");
                if (type1 > type2) {
                    return 1;
                } else if (type1 < type2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Parses the coordinate strings as decimal degrees; a null or non-numeric string throws
     * NumberFormatException out to the caller.
     */
    public LatLng getLatLngInfo(DestinationCoordinate coordinate) {
        double lat = Double.parseDouble(coordinate.latitude);
        double lng = Double.parseDouble(coordinate.longitude);
        LatLng gatherLalng = new LatLng(lat, lng);
        return gatherLalng;
    }

    /**
     * Looks up the pop-up's time, address and delete views once; setMarkerClick relies on them to
     * fill the InfoWindow.
     */
    public void setPopView(View popView) {
        this.popView = popView;
        pop_time_tv = (TextView) popView.findViewById(R.id.time_tv);
        pop_address_tv = (TextView) popView.findViewById(R.id.address_tv);
        delete_tv = (TextView) popView.findViewById(R.id.delete_tv);
    }


    public void setCenter_iv(ImageView center_iv) {
        this.center_iv = center_iv;
    }

    public void setmBaiduMap(BaiduMap mBaiduMap) {
        this.mBaiduMap = mBaiduMap;
    }


    /**
     * 保存所有途经点数据到json中
     */
    public void setRoutePlanInfo() {
        String start = "";
        String ending = "";
        if (startMaker != null && endMarker != null) {
            start = getStartOriginJson(startMaker, 0);
            ending = getStartOriginJson(endMarker, 1);
            Configs.startPointInfo = start;
            Configs.endPointInfo = ending;
            Configs.wayPoints = getJsonArray(wayPointMarkers);
        }
    }

    /**
     * Serializes the way point markers into a JSON array of {coordinate:{latitude, longitude,
     * elevation 0}, civicAddress, time}. An empty list, or any exception while building, returns
     * null instead of "[]".
     */
    public String getJsonArray(List<Marker> markers) {
        String json = null;
        if (markers.size() > 0) {
            try {
                JSONArray array = new JSONArray();
                JSONObject jsonObject;
                Marker marker;
                Bundle bundle;
                for (int i = 0; i < markers.size(); i++) {
                    marker = markers.get(i);
                    bundle = marker.getExtraInfo();
                    String address = bundle.getString("civicAddress");
                    String time = bundle.getString("time");
                    jsonObject = new JSONObject();
                    JSONObject coordinateJson = new JSONObject();
                    double lat = marker.getPosition().latitude;
                    double lng = marker.getPosition().longitude;
                    // The conversion returns longitude at [0] and latitude at [1], hence the
                    // swapped reads below.
                    double[] data = GeocoordinateTransform.convertBaiduToGoogle(lat, lng);
                    lat = data[1];
                    lng = data[0];
                    coordinateJson.put("latitude", lat);
                    coordinateJson.put("longitude", lng);
                    coordinateJson.put("elevation", 0);
                    jsonObject.put("coordinate", coordinateJson);
                    jsonObject.put("civicAddress", address);
                    jsonObject.put("time", time);
                    array.put(jsonObject);
                }
                json = array.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 加入json实体类中。
     *
     * @param startMaker
     * @param type       0:起点，1：终点
     * @return
     */
    public String getStartOriginJson(Marker startMaker, int type) {
        JSONObject jsonObject = null;
        Bundle bundle = startMaker.getExtraInfo();
        String address = bundle.getString("civicAddress");
        String time = bundle.getString("time");
        jsonObject = new JSONObject();
        JSONObject coordinateJson = new JSONObject();
        double lat = startMaker.getPosition().latitude;
        double lng = startMaker.getPosition().longitude;
        double[] data = GeocoordinateTransform.convertBaiduToGoogle(lat, lng);
        lat = data[1];
        lng = data[0];
        String json = null;
        try {
            coordinateJson.put("latitude", lat);
            coordinateJson.put("longitude", lng);
            coordinateJson.put("elevation", 0);
            jsonObject.put("coordinate", coordinateJson);
            jsonObject.put("civicAddress", address);
            jsonObject.put("time", time);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public RoutePlanSearch getRoutePlanSearch() {
        return routePlanSearch;
    }

    /**
     * Every constructor inflates the same bottom menu, so a view made from code or from XML is set
     * up the same way.
     */
    public CreateRoadBookMenuView(Context context) {
        super(context);
        initView();
    }

    public CreateRoadBookMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("NewApi")
    public CreateRoadBookMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The menu layout is inflated with a null parent and then added, so it becomes the only child
     * of this LinearLayout.
     */
    private void initView() {
        iDialog = new IDialog();
        bottomView = LayoutInflater.from(getContext()).inflate(R.layout.create_road_book_menu_view_layout, null);
        addView(bottomView);
        findView(bottomView);
    }

    public void findView(View view) {
        start_tv = (TextView) view.findViewById(R.id.start_tv);
        destination_tv = (TextView) view.findViewById(R.id.destination_tv);
        pass_tv = (TextView) view.findViewById(R.id.pass_tv);
        full_iv = (ImageView) view.findViewById(R.id.full_iv);
        start_tv.setOnClickListener(this);
        destination_tv.setOnClickListener(this);
        pass_tv.setOnClickListener(this);
        full_iv.setOnClickListener(this);
        initRouteInfo();

    }

    /**
     * Builds the way point list and the search objects once; clearData empties the list rather
     * than making a new one.
     */
    public void initRouteInfo() {
        wayPointMarkers = new ArrayList<Marker>();
        planTools = new RoutePlanTools();
        geoCoder = GeoCoder.newInstance();
        routePlanSearch = RoutePlanSearch.newInstance();
    }

    /**
     * Caches the screen center of center_iv. Computing it needs a laid-out view, so this runs on
     * the first marker drop rather than at init; while both values are still 0 it is measured
     * again each time.
     */
    public void getViewLocationFromScreen() {
        if (center_x == 0 && center_y == 0) {
            int[] location = new int[2];
            center_iv.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
            // Example: center_iv at screen (300, 600) with size 40×60 gives a center of (320,
            // 630).
            center_x = location[0] + center_iv.getWidth() / 2;
            center_y = location[1] + center_iv.getHeight() / 2;
        }
    }


    /**
     * Must be called after setmBaiduMap and setPopView. Returning true marks the click as handled
     * by this listener.
     */
    public void setMarkerClick() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                LatLng llInfo = getPopLatLngInfo(marker);
                // Runs before the InfoWindow is built so that listener already targets this marker
                // when it is passed in.
                setViewAndListener(pop_address_tv, pop_time_tv, delete_tv, marker);
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), llInfo, 0, listener);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
            }

        });
    }


    /**
     * Lifts the InfoWindow anchor 40 pixels above the marker's screen point, for example from
     * (500, 800) to (500, 760), and maps it back to a LatLng so the window sits above the icon.
     */
    public LatLng getPopLatLngInfo(Marker marker) {
        LatLng ll = marker.getPosition();
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        p.y -= 40;
        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
        return llInfo;
    }

    /**
     * Fills the pop-up from the clicked marker's Bundle. A marker with no extra info leaves the
     * views and the listener unchanged.
     */
    public void setViewAndListener(TextView address_tv, TextView time_tv, TextView delete_tv, Marker marker) {
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            String time = bundle.getString("time");
            int type = bundle.getInt("type");
            int index = bundle.getInt("index");
            String address = "";
            if (type == originType) {
                // The address is read from the current start and end markers, not from the clicked
                // one; an empty address falls back to a start or end label.
                address = startMaker.getExtraInfo().getString("civicAddress");
                if (TextUtils.isEmpty(address)) {
                    address = "起点";
                }

            } else if (type == destinationType) {
                address = endMarker.getExtraInfo().getString("civicAddress");
                if (TextUtils.isEmpty(address)) {
                    address = "终点";
                }
            } else if (type == wPointType) {
                // The way point address is looked up by index in wayPointMarkers; an out-of-range
                // index gives no address, so the label becomes the way point text plus the index,
                // for example index 2 gives that text followed by "2".
                if (index < wayPointMarkers.size()) {
                    address = wayPointMarkers.get(index).getExtraInfo().getString("civicAddress");
                } else {
                    address = null;
                }
                delete_tv.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(address)) {
                    address = "途经点" + index;
                }
            }
            // The mode decides last: delete is hidden in view-only mode and shown in every other
            // case.
            if (from == 2) {
                delete_tv.setVisibility(GONE);
            } else {
                delete_tv.setVisibility(VISIBLE);
            }
            address_tv.setText(address);
            time_tv.setText(time);
            listener = new MyOnInfoWindowClickListener(marker, type, index);
        }
    }


    /**
     * Receives the reverse-geocode result for one newly placed marker and writes its address into
     * that marker's Bundle. geoCoder is shared, so each new marker drop installs a new instance of
     * this listener in place of the last one.
     */
    public class MOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {
        private Marker tempMarker;
        private String time;
        private int type;
        private int index;

        public MOnGetGeoCoderResultListener(Marker tempMarker, String time, int type, int index) {
            this.tempMarker = tempMarker;
            this.time = time;
            this.type = type;
            this.index = index;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult arg0) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A failed or empty result leaves the marker with a null address, and the pop-up then
            // uses its fallback label.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (type == originType) {
                    setBundleInfo(result, time, type, tempMarker, index);
                    startMaker = tempMarker;
                } else if (type == wPointType) {
                    // The marker is taken out and put back after its Bundle changes, then the list
                    // is sorted by index, so it ends where its index says.
                    wayPointMarkers.remove(tempMarker);
                    setBundleInfo(result, time, type, tempMarker, index);
                    wayPointMarkers.add(tempMarker);
                    sortMarkerList(wayPointMarkers);
                    mapWayPointMarkers = wayPointMarkers;
                } else if (type == destinationType) {
                    setBundleInfo(result, time, type, tempMarker, index);
                    endMarker = tempMarker;
                }
            }
        }


    }

    /**
     * Click on the shown InfoWindow: in edit mode it deletes the marker it was built for, and in
     * every mode it closes the window.
     */
    public class MyOnInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
        private Marker marker;
        private int type;
        private int index;

        public MyOnInfoWindowClickListener(Marker marker, int type, int index) {
            this.marker = marker;
            this.type = type;
            this.index = index;
        }

        @Override
        public void onInfoWindowClick() {
            if (from != 2) {
                if (type == wPointType) {
                    marker.remove();
                    if (index < wayPointMarkers.size()) {
                        wayPointMarkers.remove(index);
                    }
                    // The identity check stops the same index being removed twice when both fields
                    // point to one list.
                    if (mapWayPointMarkers != wayPointMarkers && index < mapWayPointMarkers.size()) {
                        mapWayPointMarkers.remove(index);
                    }
                    // Redraws the remaining way points with fresh indexes and asks for a new
                    // route.
                    clearMarkers(type);
                } else {
                    clearStartOrEndMarker(type);
                }
            }
            mBaiduMap.hideInfoWindow();
        }
    }


    /**
     * Deletes a way point chosen by its Bundle "index", then redraws the rest with fresh indexes
     * and asks for a new route.
     */
    public void clearWayPointMarker(Marker marker) {
        int index = marker.getExtraInfo().getInt("index");
        marker.remove();
        if (index < wayPointMarkers.size()) {
            wayPointMarkers.remove(index);
        }
        if (index < mapWayPointMarkers.size()) {
            mapWayPointMarkers.remove(index);
        }
        clearMarkers(wPointType);
    }

    /**
     * Removes the start or end marker and the route line; the rest of the route stays, and no
     * route can be requested until both ends exist again.
     */
    public void clearStartOrEndMarker(int type) {
        if (type == originType) {
            if (startMaker != null) {
                startMaker.remove();
                startMaker = null;
            }
        } else if (type == destinationType) {
            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }
        }
        if (lineOverlay != null) {
            lineOverlay.remove();
        }
    }

    /*清除用来绘制Marker的集合数据和地图上的覆盖物marker*/

    public void clearMarkers(int type) {
        // Only way point type does anything. Each drawn way point is removed from the map and
        // drawn again from wayPointMarkers, so the indexes become 0, 1, 2… in list order.
        if (type == wPointType) {
            for (int i = 0; i < mapWayPointMarkers.size(); i++) {
                mapWayPointMarkers.get(i).remove();
            }
            mapWayPointMarkers = wayPointMarkers;
            Marker tempMarker;
            for (int i = 0; i < wayPointMarkers.size(); i++) {
                tempMarker = wayPointMarkers.get(i);
                resetMarker(type, tempMarker, i);
            }
            /*重新请求路线并画折线*/
            getWalkRouteFromNet();
        }

    }

    /**
     * Writes index i into the marker's own Bundle and puts the newly drawn marker at position i;
     * for example the former way point 2 becomes way point 1 after way point 0 is deleted.
     */
    public void resetMarker(int type, Marker tempMarker, int i) {
        Bundle bundle = tempMarker.getExtraInfo();
        bundle.putInt("index", i);
        wayPointMarkers.set(i, planTools.addMarker_test(tempMarker.getPosition(), R.drawable.route_plan_pass_map_icon, mBaiduMap, bundle));

    }


    /**
     * Start and end replace any existing marker of their kind; a new way point takes the next
     * index, which equals the current list size (0 for the first, 1 for the second).
     */
    public void drawMarkers(int type) {
        getViewLocationFromScreen();
        String time;
        if (type == originType) {
            if (startMaker != null) {
                startMaker.remove();
            }
            time = TimeUtil.gettime();
            addMarkerWithGetAddress(time, type, 0);
        } else if (type == destinationType) {
            if (endMarker != null) {
                endMarker.remove();
            }
            time = TimeUtil.gettime();
            addMarkerWithGetAddress(time, type, 0);
        } else if (type == wPointType) {
            time = TimeUtil.gettime();
            int index = wayPointMarkers.size();
            addMarkerWithGetAddress(time, type, index);
        }
    }

    /**
     * Adds the marker at the map point under the screen center at once with no address, asks for a
     * new route, and then starts the reverse geocode that fills in the address later. If no map
     * point comes back, nothing is added and no request is made.
     */
    public void addMarkerWithGetAddress(String time, int type, int index) {
        LatLng tempLalng = planTools.getLatLngFromCenterPoint(center_x, center_y, mBaiduMap);
        if (tempLalng != null) {
            Marker tmpMarker = null;
            if (type == originType) {
                startMaker = planTools.addMarker_test(tempLalng, R.drawable.route_plan_origin_map_icon, mBaiduMap, getBundle(time, type, index));
                tmpMarker = startMaker;
            } else if (type == destinationType) {
                endMarker = planTools.addMarker_test(tempLalng, R.drawable.route_plan_destination_map_icon, mBaiduMap, getBundle(time, type, index));
                tmpMarker = endMarker;
            } else if (type == wPointType) {
                tmpMarker = planTools.addMarker_test(tempLalng, R.drawable.route_plan_pass_map_icon, mBaiduMap, getBundle(time, type, index));
                wayPointMarkers.add(tmpMarker);
                mapWayPointMarkers = wayPointMarkers;
            }
            getWalkRouteFromNet();
            geoCoder.setOnGetGeoCodeResultListener(new MOnGetGeoCoderResultListener(tmpMarker, time, type, index));
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(tempLalng));
        }
    }

    /**
     * Same Bundle as getBundleInfo but with a null address, to be filled in by setBundleInfo after
     * the reverse geocode returns.
     */
    public Bundle getBundle(String time, int type, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("time", time);
        bundle.putInt("type", type);
        bundle.putInt("index", index);
        bundle.putString("civicAddress", null);
        return bundle;
    }

    /**
     * Replaces the marker's extra info with a new Bundle that carries the geocoded address, then
     * tells infoCallback which kind of marker changed.
     */
    private void setBundleInfo(ReverseGeoCodeResult result, String time, int type, Marker tempMarker, int index) {
        Bundle bundle = getBundle(time, type, index);
        String address = result.getAddress();
        bundle.putString("civicAddress", address);
        tempMarker.setExtraInfo(bundle);
        if (type == originType) {
            infoCallback.onGetRouteStart(tempMarker);
        } else if (type == destinationType) {
            infoCallback.onGetRouteEnd(tempMarker);
        } else {
            infoCallback.onGetWayPoints(tempMarker);
        }
    }

    /**
     * Starts a driving search from start to end through the way points in list order; nothing is
     * searched unless both ends exist.
     */
    public void searchDriving() {
        if (startMaker != null && endMarker != null) {
            PlanNode startNode = PlanNode.withLocation(startMaker.getPosition());
            PlanNode endNode = PlanNode.withLocation(endMarker.getPosition());
            routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                    .from(startNode).to(endNode).passBy(getWPlanNodes()));
        }
    }

    public List<PlanNode> getWPlanNodes() {
        List<PlanNode> nodes = new ArrayList<PlanNode>();
        int size = wayPointMarkers.size();
        Marker tempMarker;
        PlanNode tempNode;
        for (int i = 0; i < size; i++) {
            tempMarker = wayPointMarkers.get(i);
            tempNode = PlanNode.withLocation(tempMarker.getPosition());
            nodes.add(tempNode);
        }
        return nodes;
    }

    /**
     * Checks the start first, then the end, and only with both markers present asks for a title.
     */
    public void createKml() {
        if (startMaker == null) {
            Toast.makeText(getContext(), "请您选择起点", Toast.LENGTH_SHORT).show();
        } else if (endMarker == null) {
            Toast.makeText(getContext(), "请您选择终点", Toast.LENGTH_SHORT).show();
        } else {
            createRoadbook();
        }
    }

    /**
     * The positive button hands the typed text to getReason2cancel; the negative button just
     * closes the dialog.
     */
    public void createRoadbook() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.cancel_activity_dialog_layout, null);
        final EditText reason_et = (EditText) v.findViewById(R.id.reason_et);
        reason_et.setHint("名称");
        new AlertDialog.Builder(getContext())
                .setTitle("请输入路书名称")
                .setView(v)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getReason2cancel(reason_et, dialog);
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * An empty title shows a prompt and writes no file. A route path must already exist, and only
     * parseData sets latLngs, so at least one route response must have succeeded.
     */
    public void getReason2cancel(EditText reason_et, DialogInterface dialog) {
        bookTitle = reason_et.getText().toString();
        if (TextUtils.isEmpty(bookTitle)) {
            Toast.makeText(getContext(), "请输入路书名称!", Toast.LENGTH_SHORT).show();

        } else {
            dialog.cancel();
            if (latLngs != null && latLngs.size() > 0) {
                iDialog.showNewDialog(getContext());
                CreateKmlThread createKmlThread = new CreateKmlThread(handler);
                // The thread reports back through the handler, create_gps_success with the file name.
                createKmlThread.createStandGpsFile(latLngs);
            } else {
                Toast.makeText(getContext(), "对不起路书规划失败，请重新规划", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the file from FileUtils.kmlStorageDir with the start, end and way point JSON and the
     * title; only a "ret" of 1 with a fileId goes on to the handler's success step.
     */
    public void uploadRouteGpx(String fileName, String title) {
        String uid = new SharedPreferenceUtil(getContext()).getUserID();
        String startPointInfo = getStartOriginJson(startMaker, 0);
        String endPointInfo = getStartOriginJson(endMarker, 1);
        String wayPoints = getJsonArray(wayPointMarkers);
        CreateRoadBookRequest request = new CreateRoadBookRequest();
        // The end point comes before the start point in this argument list.
        request.setRequestParams(RequestParamUtil.getCreateRoadBookGpxRequestParams(uid, TimeUtil.gettime(), "2", FileUtils.kmlStorageDir + fileName, endPointInfo, startPointInfo, wayPoints, title));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                iDialog.cancelNewDialog();
                int ret = conJsonObject.optInt("ret");
                if (ret == 1) {
                    fileId = conJsonObject.optString("fileId");
                    handler.obtainMessage(Configs.upload_gps_success, fileId).sendToTarget();
                } else {
                    Toast.makeText(getContext(), "路书创建失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                iDialog.cancelNewDialog();
                Toast.makeText(getContext(), "路书创建失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.startRequest();
    }


    /**
     * Each menu item drops one kind of marker; the full-screen item is passed on to the host
     * through infoCallback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_tv:
                drawMarkers(originType);
                break;
            case R.id.destination_tv:
                drawMarkers(destinationType);
                break;
            case R.id.pass_tv:
                drawMarkers(wPointType);
                break;
            case R.id.full_iv:
                infoCallback.onFullClick();
                break;
        }
    }

    /**
     * mBaiduMap.clear removes every overlay from the map at once, so the way point lists only need
     * emptying and the end markers only need their references dropped.
     */
    public void clearData() {
        mBaiduMap.clear();
        wayPointMarkers.clear();
        if (mapWayPointMarkers != null) {
            mapWayPointMarkers.clear();
        }
        if (startMaker != null) {
            startMaker = null;
        }
        if (endMarker != null) {
            endMarker = null;
        }
    }


    /*地图点击事件*/
    public void onMapClick(LatLng arg0) {
        mBaiduMap.hideInfoWindow();
    }

    /**
     * Returning false leaves POI clicks unhandled here.
     */
    public boolean onMapPoiClick(MapPoi arg0) {
        return false;
    }


    /**
     * *****************网络部分**********************
     */
    private HttpRequest request;

    /**
     * With no start or end nothing is sent, and the line and distance from the last response stay
     * as they were.
     */
    public void getWalkRouteFromNet() {
        String param;
        param = contructPointsParam();
        if (param != null) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("points", param);
            request = HttpFactory.request(Type.getWalkingRoute, paramsMap, this);
        }
    }

    /**
     * Type 0 is start and end only, type 1 adds the way points between them; with either end
     * missing the result is null.
     */
    public String contructPointsParam() {
        String param = null;
        if (startMaker != null && endMarker != null && wayPointMarkers.size() == 0) {
            param = getParamByType(0);
        } else if (startMaker != null && endMarker != null && wayPointMarkers.size() != 0) {
            param = getParamByType(1);
        }
        return param;
    }

    /**
     * Joins "lon,lat" items with "#": start, then each way point in list order, then end. For
     * example start (116.3, 39.9) and end (116.5, 40.1) with no way points give
     * "116.3,39.9#116.5,40.1".
     */
    public String getParamByType(int type) {
        StringBuffer sb = new StringBuffer();
        Marker tempMarker;
        sb.append(getMarkInfoString(startMaker));
        sb.append("#");
        if (type == 1) {
            for (int i = 0; i < wayPointMarkers.size(); i++) {
                tempMarker = wayPointMarkers.get(i);
                sb.append(getMarkInfoString(tempMarker));
                sb.append("#");
            }
        }
        sb.append(getMarkInfoString(endMarker));
        return sb.toString();
    }

    /**
     * Converts the map position back to the stored coordinate system and writes longitude before
     * latitude.
     */
    public String getMarkInfoString(Marker tempMarker) {
        double lat;
        double lon;
        lat = tempMarker.getPosition().latitude;
        lon = tempMarker.getPosition().longitude;
        double[] data = GeocoordinateTransform.convertBaiduToGoogle(lat, lon);
        lat = data[1];
        lon = data[0];
        String tempString = lon + "," + lat;
        return tempString;
    }


    /*取消网络请求*/
    public void cancelRequest() {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Failed responses are ignored, so the previous line, distance and path stay in place.
     */
    @Override
    public void onFinish(boolean isSuccess, String respond, String threadName) {
        if (isSuccess) {
            parseData(respond);
        }

    }

    /**
     * Any parse error is caught and dropped here; a "ret" other than 1 or a null route also leaves
     * the view as it was.
     */
    public void parseData(String respond) {
        try {
            JSONObject jsonObject = new JSONObject(respond);
            int ret = jsonObject.optInt("ret");
            if (ret == 1) {
                WalkRoute route = WalkRoute.getWalkRoute(respond);
                if (route != null) {
                    distance = route.distance;
                    // Reported to the host in kilometers with two decimals.
                    infoCallback.onGetRouteDistance(getDistance(distance) + "km");
                    List<double[]> doubleList = route.points;
                    double[] data;
                    List<LatLng> lngs = new ArrayList<LatLng>();
                    latLngs = new ArrayList<LatLng>();
                    for (int i = 0; i < doubleList.size(); i++) {
                        data = doubleList.get(i);
                        // Each point array holds latitude at [0] and longitude at [1]; the raw
                        // value goes to latLngs for the file and the converted value to lngs for
                        // drawing.
                        latLngs.add(new LatLng(data[0], data[1]));
                        lngs.add(GeocoordinateTransform.googleConvertToBaidu(new LatLng(data[0], data[1])));
                    }
                    drawLine(lngs);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Converts meters to kilometers with two decimals, for example 1500 gives "1.50" and 800 gives
     * "0.80".
     */
    public String getDistance(int distance) {
        double kilo = distance / 1000.0;
        String str = new DecimalFormat("#0.00").format(kilo);
        return str;
    }

    /**
     * Needs at least two points to draw a line. The camera bounds are built from only the first
     * and last points.
     */
    public void drawLine(List<LatLng> lngs) {
        if (lngs != null && lngs.size() > 1) {
            OverlayOptions ooPolyline = new PolylineOptions().width(6).color(0xffff0000).points(lngs);
            if (lineOverlay != null) {
                lineOverlay.remove();
            }
            lineOverlay = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            LatLngBounds bounds = new LatLngBounds.Builder().include(lngs.get(0)).include(lngs.get(lngs.size() - 1)).build();
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
            mBaiduMap.setMapStatus(u);
        }
    }

    /**
     * Implemented by the host to get the route distance, geocoded markers and full-screen clicks;
     * every marker callback fires only after its reverse geocode succeeds.
     */
    public interface RouteInfoCallback {
        void onGetRouteDistance(String distance);

        void onGetRouteStart(Marker marker);

        void onGetRouteEnd(Marker marker);

        void onGetWayPoints(Marker marker);

        void onFullClick();
    }
}
