/*
 * Builds a route on a Baidu map from a bottom menu. The start, way point and destination buttons
 * drop markers at the map position under a center image, and the clear button wipes the map and
 * the marker lists. Each marker keeps its type, index, time and reverse-geocoded address in its
 * extra-info bundle. Once both ends exist, the marker positions are sent as a walking-route
 * request, and the response is drawn as a red polyline and reported as a distance. createKml turns
 * the last route points into a GPS file on a worker, the handler then uploads it, and a successful
 * upload writes the markers as JSON into Configs and finishes the hosting Activity with result
 * code 3. The host must call setmBaiduMap, setCenter_iv, setPopView and setInfoCallback before
 * markers are placed, clicked or geocoded, and must call setMarkerClick to get info windows.
 */
package com.dorroria.ituji_new.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.DestinationCoordinate;
import com.dorroria.ituji_new.domain.GroupInfo;
import com.dorroria.ituji_new.domain.GroupInfoDestination;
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
import com.baidu.mapapi.utils.CoordinateConverter;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.ituji_new.mhttp.UploadRouteGpxRequest;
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
 * Acts as the click listener for the four menu buttons, as a map click listener that closes the
 * info window, and as the HttpCallback that receives walking-route responses through onFinish.
 */
public class RoutePlanMenuView_new extends LinearLayout implements View.OnClickListener, BaiduMap.OnMapClickListener,
        HttpCallback {

    private View bottomView;
    private TextView start_tv;
    private TextView destination_tv;
    private BaiduMap mBaiduMap;
    private ImageView center_iv;
    /**
     * Screen coordinates of the center image's midpoint, cached by getViewLocationFromScreen. The
     * pair (0, 0) means the position has not been measured yet.
     */
    private int center_x;
    private int center_y;
    private RoutePlanSearch routePlanSearch;// 路书规划
    /**
     * Way point markers as last drawn on the map. It stays null until setData, clearMarkers or a
     * way point placement runs, and after any of those it is the same list object as
     * wayPointMarkers.
     */
    private List<Marker> mapWayPointMarkers;
    private Marker startMaker;
    private Marker endMarker;
    /**
     * Way point markers in route order. clearMarkers and the geocode callback's sort keep each
     * marker's bundle index in line with its position, which the info window's delete action
     * relies on.
     */
    private List<Marker> wayPointMarkers;
    /**
     * Route points from the last successful walking-route response, kept in the response's
     * coordinates without conversion to Baidu, and used by createKml for the GPS file.
     */
    private List<LatLng> latLngs;
    private GeoCoder geoCoder;
    private TextView pass_tv;
    private TextView clear_tv;
    private View popView;
    private TextView pop_time_tv;
    private TextView pop_address_tv;
    private InfoWindow mInfoWindow;
    /**
     * Click handler for the next info window. setViewAndListener replaces it on every marker click
     * with one bound to that marker.
     */
    private MyOnInfoWindowClickListener listener = null;
    /**
     * Marker type codes stored under "type" in each bundle. setBundleInfo tests the literal values
     * 0 and 3, so the start and end callbacks only fire while these keep their defaults.
     */
    public int originType = 0;
    public int wPointType = 2;
    public int destinationType = 3;
    private RoutePlanTools planTools;

    private TextView delete_tv;
    private IDialog iDialog;

    /**
     * The single route polyline on the map. drawLine removes it before drawing a new one, and
     * clearStartOrEndMarker removes it when an end point is deleted.
     */
    private Polyline lineOverlay = null;
    private RouteInfoCallback infoCallback;

    /**
     * Every message first dismisses the progress dialog, so the cases that continue work (create_gps_success)
     * have to show it again themselves.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            iDialog.cancelNewDialog();
            switch (msg.what) {
                // msg.obj carries the GPS file name from CreateKmlThread. An empty name stops here
                // with the dialog already dismissed; otherwise the dialog is shown again for the
                // upload.
                case Configs.create_gps_success:
                    String fileName = (String) msg.obj;
                    if (TextUtils.isEmpty(fileName)) {
                        return;
                    } else {
                        iDialog.showNewDialog(getContext());
                        uploadRouteGpx(fileName);
                    }
                    break;
                // Does the same as the success branch in uploadRouteGpx: it publishes the marker
                // JSON to Configs, returns the distance and file id with result code 3, and closes
                // the Activity, so the context must be an Activity.
                case Configs.upload_gps_success:

                    Toast.makeText(getContext(), "路书创建成功", Toast.LENGTH_SHORT).show();
                    fileId = (String) msg.obj;
                    setRoutePlanInfo();
                    Intent intent = new Intent();
                    intent.putExtra("distance", distance);
                    intent.putExtra("travelGuideId", fileId);
                    ((Activity) getContext()).setResult(3, intent);
                    ((Activity) getContext()).finish();
                    break;
                case Configs.upload_gps_fail:
                    Toast.makeText(getContext(), "路书创建失败", Toast.LENGTH_SHORT).show();
                    break;
                // setData posts this message, so the route request runs on a later pass of the
                // message loop, after all markers from the group info are placed.
                case Configs.get_walk_route:
                    getWalkRouteFromNet();
                    break;
            }
        }
    };
    /**
     * Addresses from setEditAddress. When non-empty, they override the geocoded start and end
     * addresses in getStartOriginJson.
     */
    private String editOriginAddress;
    private String editDestinationAddress;
    /**
     * Server id of the uploaded GPS file, returned to the caller as travelGuideId.
     */
    private String fileId;
    /**
     * Last walking-route request, kept so cancelRequest can cancel it.
     */
    private HttpRequest request;
    /**
     * Route distance from the last parsed walking-route response, sent back in the result intent.
     */
    private int distance;

    public RoutePlanMenuView_new(Context context) {
        super(context);
        initView();
    }

    public RoutePlanMenuView_new(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("NewApi")
    public RoutePlanMenuView_new(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setEditAddress(String orginAdress, String destinatinAddress) {
        this.editOriginAddress = orginAdress;
        this.editDestinationAddress = destinatinAddress;
    }

    public String getFileId() {
        return fileId;
    }

    public void setInfoCallback(RouteInfoCallback infoCallback) {
        this.infoCallback = infoCallback;
    }

    /**
     * Adds markers only when type is wPointType and the list is non-null. Coordinates are parsed
     * from strings and converted from the common coordinate type to Baidu's. Bundle indices start
     * at 0 on every call while markers are appended, so they match list positions only if
     * wayPointMarkers was empty beforehand.
     */
    public void setMarkerListInfo(int type, List<GroupInfoDestination> temps) {
        if (type == wPointType && temps != null) {
            for (int i = 0; i < temps.size(); i++) {
                GroupInfoDestination destination = temps.get(i);
                LatLng temp1 = getLatLngInfo(destination.coordinate);
                temp1 = convertGoogleToBaidu(temp1);
                Bundle bundle = getBundleInfo(type, i, destination);
                Marker tempMarker = planTools.addMarker_test(temp1, R.drawable.route_plan_pass_map_icon,
                        mBaiduMap, bundle);
                wayPointMarkers.add(tempMarker);
            }
        }
    }

    /**
     * Substitutes a fixed unknown-address label for an empty address and an empty string for an
     * empty time, so later getString calls for these keys on a loaded marker do not return null.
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
     * Caller mode. The value 2 hides the menu and disables deleting markers from the info window.
     * setFrom never shows the menu again for any other value.
     */
    int from = 0;
    public void setFrom(int temp) {
        from = temp;
        if (from == 2) {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Recreates the destination, start and way point markers from the JSON strings in a GroupInfo.
     * Nothing is drawn when info or the parsed destination is null. The way point list is then
     * aliased as mapWayPointMarkers, and the route request is queued through the handler instead
     * of being called directly.
     */
    public void setData(GroupInfo info) {
        if (info != null) {
            GroupInfoDestination destination = GroupInfoDestination.getGroupInfoDestinationFromJson(info.destination);
            if (destination != null) {
                Bundle bundle = getBundleInfo(destinationType, 0, destination);
                LatLng temp1 = getLatLngInfo(destination.coordinate);
                temp1 = convertGoogleToBaidu(temp1);
                endMarker = planTools.addMarker_test(temp1, R.drawable.route_plan_destination_map_icon,
                        mBaiduMap, bundle);
                GroupInfoDestination origin = GroupInfoDestination.getGroupInfoDestinationFromJson(info.origin);
                LatLng temp3 = getLatLngInfo(origin.coordinate);
                temp3 = convertGoogleToBaidu(temp3);
                Bundle bundle3 = getBundleInfo(originType, 0, origin);
                startMaker = planTools.addMarker_test(temp3, R.drawable.route_plan_origin_map_icon, mBaiduMap,
                        bundle3);
                List<GroupInfoDestination> wayPoints = GroupInfoDestination.getGroupInforendezvousFromJson(info.wayPoints);
                setMarkerListInfo(wPointType, wayPoints);
                this.mapWayPointMarkers = wayPointMarkers;
                handler.sendEmptyMessage(Configs.get_walk_route);
            }
        }
    }

    /**
     * Sorts in place by bundle "index", ascending; relational comparison instead of subtraction
     * avoids int overflow. Example: markers with indices 2, 0, 1 end up ordered 0, 1, 2.
     */
    public void sortMarkerList(List<Marker> markers) {
        Collections.sort(markers, new Comparator<Marker>() {

            @Override
            public int compare(Marker lhs, Marker rhs) {
                int type1 = lhs.getExtraInfo().getInt("index");
                int type2 = rhs.getExtraInfo().getInt("index");
                return type1 > type2 ? 1 : (type1 < type2 ? -1 : 0);
            }
        });
    }

    /**
     * Both coordinate fields must be decimal strings. Double.parseDouble throws on malformed text
     * or null, and nothing here catches it.
     */
    public LatLng getLatLngInfo(DestinationCoordinate coordinate) {
        double lat = Double.parseDouble(coordinate.latitude);
        double lng = Double.parseDouble(coordinate.longitude);
        LatLng gatherLalng = new LatLng(lat, lng);
        return gatherLalng;
    }

    /**
     * Must run before any marker click, because the click handler fills these three text views and
     * renders popView into the info window bitmap.
     */
    public void setPopView(View popView) {
        this.popView = popView;
        pop_time_tv = (TextView) popView.findViewById(R.id.time_tv);
        pop_address_tv = (TextView) popView.findViewById(R.id.address_tv);
        delete_tv = (TextView) popView.findViewById(R.id.delete_tv);
    }

    /**
     * Valid only after setPopView, since delete_tv comes from the pop view.
     */
    public void setDeleteIconState(boolean isVisible) {
        if (isVisible) {
            delete_tv.setVisibility(View.VISIBLE);
        } else {
            delete_tv.setVisibility(View.GONE);
        }
    }

    public void setCenter_iv(ImageView center_iv) {
        this.center_iv = center_iv;
    }

    public void setmBaiduMap(BaiduMap mBaiduMap) {
        this.mBaiduMap = mBaiduMap;
    }

    /**
     * Publishes the markers as JSON strings in the shared Configs fields, but only when both start
     * and end markers exist. wayPoints becomes null when there are no way points.
     */
    public void setRoutePlanInfo() {
        if (startMaker != null && endMarker != null) {
            Configs.startPointInfo = getStartOriginJson(startMaker, 0);
            Configs.endPointInfo = getStartOriginJson(endMarker, 1);
            Configs.wayPoints = getJsonArray(wayPointMarkers);
        }
    }

    /**
     * Each marker becomes an object with coordinate (latitude, longitude, elevation 0),
     * civicAddress and time, its position converted from Baidu coordinates. The converter's result
     * is read with index 1 as latitude and index 0 as longitude. An empty list, or any exception
     * while building, yields null, not an empty array.
     */
    public String getJsonArray(List<Marker> markers) {
        if (markers.size() > 0) {
            try {
                JSONArray array = new JSONArray();
                for (int i = 0; i < markers.size(); i++) {
                    Marker marker = markers.get(i);
                    Bundle bundle = marker.getExtraInfo();
                    String address = bundle.getString("civicAddress");
                    String time = bundle.getString("time");

                    JSONObject jsonObject = new JSONObject();
                    JSONObject coordinateJson = new JSONObject();
                    double lat = marker.getPosition().latitude;
                    double lng = marker.getPosition().longitude;
                    double[] data = GeocoordinateTransform.convertBaiduToGoogle(lat, lng);
                    coordinateJson.put("latitude", data[1]);
                    coordinateJson.put("longitude", data[0]);
                    coordinateJson.put("elevation", 0);
                    jsonObject.put("coordinate", coordinateJson);
                    jsonObject.put("civicAddress", address);
                    jsonObject.put("time", time);
                    array.put(jsonObject);
                }
                return array.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Here type 0 means start and 1 means destination, unlike originType and destinationType. A
     * non-empty edited address replaces the bundle address for that end. The shape matches one
     * element of getJsonArray, and a JSONException yields null.
     */
    public String getStartOriginJson(Marker marker, int type) {
        Bundle bundle = marker.getExtraInfo();
        String address = bundle.getString("civicAddress");

        if (type == 0) {
            if (!TextUtils.isEmpty(editOriginAddress)) {
                address = editOriginAddress;
            }
        } else if (type == 1) {
            if (!TextUtils.isEmpty(editDestinationAddress)) {
                address = editDestinationAddress;
            }
        }

        String time = bundle.getString("time");
        JSONObject positionJson = new JSONObject();
        JSONObject coordinateJson = new JSONObject();
        double lat = marker.getPosition().latitude;
        double lng = marker.getPosition().longitude;
        double[] data = GeocoordinateTransform.convertBaiduToGoogle(lat, lng);
        try {
            coordinateJson.put("latitude", data[1]);
            coordinateJson.put("longitude", data[0]);
            coordinateJson.put("elevation", 0);
            positionJson.put("coordinate", coordinateJson);
            positionJson.put("civicAddress", address);
            positionJson.put("time", time);
            String s = positionJson.toString();
            return s;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public RoutePlanSearch getRoutePlanSearch() {
        return this.routePlanSearch;
    }

    /**
     * Every constructor ends here, so the menu layout, button listeners, way point list, plan
     * tools, geocoder and route search all exist before any setter runs.
     */
    private void initView() {
        iDialog = new IDialog();
        bottomView = LayoutInflater.from(getContext()).inflate(R.layout.new_route_plan_menu_view_layout, null);
        addView(bottomView);
        findView(bottomView);
    }

    public void findView(View view) {
        start_tv = (TextView) view.findViewById(R.id.start_tv);
        destination_tv = (TextView) view.findViewById(R.id.destination_tv);
        pass_tv = (TextView) view.findViewById(R.id.pass_tv);
        clear_tv = (TextView) view.findViewById(R.id.clear_tv);
        start_tv.setOnClickListener(this);
        destination_tv.setOnClickListener(this);
        pass_tv.setOnClickListener(this);
        clear_tv.setOnClickListener(this);
        initRouteInfo();
    }

    /**
     * Creates fresh instances, so calling it again discards the current way point list and the
     * search objects.
     */
    public void initRouteInfo() {
        wayPointMarkers = new ArrayList<Marker>();
        planTools = new RoutePlanTools();
        geoCoder = GeoCoder.newInstance();
        routePlanSearch = RoutePlanSearch.newInstance();
    }

    /**
     * Measures once and caches: the center image's screen position plus half its size. Example: a
     * 40 by 60 image at (500, 800) gives (520, 830). Needs setCenter_iv first and an image that
     * has been laid out.
     */
    public void getViewLocationFromScreen() {
        if (center_x == 0 && center_y == 0) {
            int[] location = new int[2];
            center_iv.getLocationOnScreen(location);
            center_x = location[0] + center_iv.getWidth() / 2;
            center_y = location[1] + center_iv.getHeight() / 2;
        }
    }

    public void setMarkerClick() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // setViewAndListener must run before the InfoWindow is built, because it fills the
                // text views that fromView renders and assigns the listener field passed in.
                // Returning true marks the click as handled.
                LatLng llInfo = getPopLatLngInfo(marker);
                setViewAndListener(pop_address_tv, pop_time_tv, delete_tv, marker);
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), llInfo, 0, listener);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
            }
        });
    }

    /**
     * Moves the anchor 40 screen pixels up from the marker. Example: a marker drawn at (300, 600)
     * anchors the window at the map position under (300, 560).
     */
    public LatLng getPopLatLngInfo(Marker marker) {
        LatLng ll = marker.getPosition();
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        p.y -= 40;
        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
        return llInfo;
    }

    /**
     * Start and destination labels come from the startMaker and endMarker fields, not from the
     * clicked marker. A way point label comes from wayPointMarkers at the bundle index, or falls
     * back to a numbered label, such as the way point label followed by 1 for index 1.
     */
    public void setViewAndListener(TextView address_tv, TextView time_tv, TextView delete_tv, Marker marker) {
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            String time = bundle.getString("time");
            int type = bundle.getInt("type");
            int index = bundle.getInt("index");
            String address = "";

            if (type == originType) {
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
                if (index < wayPointMarkers.size()) {
                    address = wayPointMarkers.get(index).getExtraInfo().getString("civicAddress");
                } else {
                    address = null;
                }
                delete_tv.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(address)) {
                    address = "途经点" + index;
                }
            }

            // This sets the delete view's visibility for every type, overriding the way point
            // branch above.
            if (from == 2) {
                delete_tv.setVisibility(View.GONE);
            } else {
                delete_tv.setVisibility(View.VISIBLE);
            }

            address_tv.setText(address);
            time_tv.setText(time);
            // A new listener per click captures this marker's type and index for the delete
            // action.
            listener = new MyOnInfoWindowClickListener(marker, type, index);
        }
    }

    /**
     * Deletes the marker whose info window was clicked, unless from is 2, and hides the window in
     * every case.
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
                    // The two lists can be the same object, so the second removal only runs when
                    // they are different lists.
                    if (index < wayPointMarkers.size()) {
                        wayPointMarkers.remove(index);
                    }
                    if (mapWayPointMarkers != wayPointMarkers && index < mapWayPointMarkers.size()) {
                        mapWayPointMarkers.remove(index);
                    }
                    // Redraws the remaining way points with contiguous indices and requests a new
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
     * Removes the chosen end marker and clears its field. The route line is removed for any type
     * passed, including types that match neither end.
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

    /**
     * Acts only for wPointType. It removes every marker in mapWayPointMarkers from the map,
     * redraws each remaining way point with its position as its new index, then requests a route.
     * Example: deleting index 1 of three way points leaves old markers 0 and 2, which are redrawn
     * with indices 0 and 1.
     */
    public void clearMarkers(int type) {
        if (type == wPointType) {
            for (int i = 0; i < mapWayPointMarkers.size(); i++) {
                Marker tempMarker = mapWayPointMarkers.get(i);
                tempMarker.remove();
            }
            mapWayPointMarkers = wayPointMarkers;
            for (int i = 0; i < wayPointMarkers.size(); i++) {
                Marker tempMarker = wayPointMarkers.get(i);
                resetMarker(type, tempMarker, i);
            }
            getWalkRouteFromNet();
        }
    }

    /**
     * Writes the new index into the existing bundle and draws a fresh marker at the same position
     * with that bundle, storing it at position i in place of the old one.
     */
    public void resetMarker(int type, Marker tempMarker, int i) {
        Bundle bundle = tempMarker.getExtraInfo();
        bundle.putInt("index", i);
        wayPointMarkers.set(i, planTools.addMarker_test(tempMarker.getPosition(), R.drawable.route_plan_pass_map_icon,
                mBaiduMap, bundle));
    }

    /**
     * Replaces the start or destination marker, or appends a way point whose index is the current
     * list size. The marker goes at the map point under the center image and is stamped with the
     * current time.
     */
    public void drawMarkers(int type) {
        getViewLocationFromScreen();
        if (type == originType) {
            if (startMaker != null) {
                startMaker.remove();
            }
            String time = TimeUtil.gettime();
            addMarkerWithGetAddress(time, type, 0);
        } else if (type == destinationType) {
            if (endMarker != null) {
                endMarker.remove();
            }
            String time = TimeUtil.gettime();
            addMarkerWithGetAddress(time, type, 0);

        } else if (type == wPointType) {
            String time = TimeUtil.gettime();
            int index = wayPointMarkers.size();
            addMarkerWithGetAddress(time, type, index);
        }
    }

    /**
     * The marker is drawn at once with a null address, and the route request fires before the
     * address is known; the reverse geocode later fills the bundle. If the center cannot be turned
     * into a map position, nothing is drawn or requested.
     */
    public void addMarkerWithGetAddress(String time, int type, int index) {
        LatLng tempLalng = planTools.getLatLngFromCenterPoint(center_x, center_y,
                mBaiduMap);
        if (tempLalng != null) {
            Marker tmpMarker = null;
            if (type == originType) {
                startMaker = planTools.addMarker_test(tempLalng, R.drawable.route_plan_origin_map_icon,
                        mBaiduMap, getBundle(time, type, index));
                tmpMarker = startMaker;
            } else if (type == destinationType) {
                endMarker = planTools.addMarker_test(tempLalng, R.drawable.route_plan_destination_map_icon,
                        mBaiduMap, getBundle(time, type, index));
                tmpMarker = endMarker;
            } else if (type == wPointType) {
                tmpMarker = planTools.addMarker_test(tempLalng, R.drawable.route_plan_pass_map_icon,
                        mBaiduMap, getBundle(time, type, index));
                wayPointMarkers.add(tmpMarker);
                mapWayPointMarkers = wayPointMarkers;
            }
            getWalkRouteFromNet();
            // The shared geoCoder holds one result listener, so each call replaces it with one
            // bound to this marker's time, type and index.
            geoCoder.setOnGetGeoCodeResultListener(new MOnGetGeoCoderResultListener(tmpMarker, time, type, index));
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(tempLalng));
        }
    }

    /**
     * On a successful reverse geocode, installs a new bundle that includes the address. A null or
     * failed result leaves the marker's address null.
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
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            } else {

                if (type == originType) {
                    setBundleInfo(result, time, type, tempMarker, index);
                    startMaker = tempMarker;
                } else if (type == wPointType) {
                    // Removing, updating and re-adding moves the marker to the end, so the list is
                    // re-sorted by index to restore route order.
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
     * Bundle for a freshly placed marker. civicAddress stays null until the reverse geocode fills
     * it.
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
     * Replaces the marker's bundle instead of editing it, then reports a start (0) or destination
     * (3) address. infoCallback must be set by then.
     */
    private void setBundleInfo(ReverseGeoCodeResult result, String time, int type, Marker tempMarker, int index) {
        Bundle bundle = getBundle(time, type, index);
        bundle.putString("civicAddress", result.getAddress());
        tempMarker.setExtraInfo(bundle);
        if (type == 0) {
            infoCallback.onGetRouteStart(result.getAddress());
        } else if (type == 3) {
            infoCallback.onGetRouteEnd(result.getAddress());
        }
    }

    /**
     * Plans only when both ends exist, passing way points in list order. Nothing here registers a
     * result listener on routePlanSearch; getRoutePlanSearch exposes it.
     */
    public void searchDriving() {
        if (startMaker != null && endMarker != null) {
            PlanNode startNode = PlanNode.withLocation(startMaker.getPosition());
            PlanNode endNode = PlanNode.withLocation(endMarker.getPosition());

            routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode)
                    .passBy(getWPlanNodes()));
        }
    }

    public List<PlanNode> getWPlanNodes() {
        List<PlanNode> nodes = new ArrayList<PlanNode>();
        int size = wayPointMarkers.size();
        for (int i = 0; i < size; i++) {
            Marker tempMarker = wayPointMarkers.get(i);
            PlanNode tempNode = PlanNode.withLocation(tempMarker.getPosition());
            nodes.add(tempNode);
        }
        return nodes;
    }

    /**
     * Checks the start, then the destination, then that a route response has supplied points. Only
     * then does it show the dialog and hand the points and the handler to CreateKmlThread, whose
     * create_gps_success message leads to the upload.
     */
    public void createKml() {
        if (startMaker == null) {
            Toast.makeText(getContext(), "请您选择起点", Toast.LENGTH_SHORT).show();
        } else if (endMarker == null) {
            Toast.makeText(getContext(), "请您选择终点", Toast.LENGTH_SHORT).show();
        } else if (latLngs != null && latLngs.size() > 0) {
            iDialog.showNewDialog(getContext());
            CreateKmlThread createKmlThread = new CreateKmlThread(handler);
            createKmlThread.createStandGpsFile(latLngs);
        } else {
            Toast.makeText(getContext(), "对不起路书规划失败，请重新规划", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The file is read from FileUtils.kmlStorageDir under the name sent back by CreateKmlThread.
     * The success path matches handler case upload_gps_success.
     */
    public void uploadRouteGpx(String fileName) {
        String uid = (new SharedPreferenceUtil(getContext())).getUserID();
        UploadRouteGpxRequest request = new UploadRouteGpxRequest();
        request.setRequestParams(RequestParamUtil.getUploadRouteGpxRequestParams(uid, TimeUtil.gettime(), "3",
                FileUtils.kmlStorageDir + fileName));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                iDialog.cancelNewDialog();
                // Only ret equal to 1 counts as success. Any other value, like onFailure, shows
                // the failure toast after the dialog is dismissed.
                if (conJsonObject.optInt("ret") == 1) {
                    fileId = conJsonObject.optString("fileId");
                    Toast.makeText(getContext(), "路书创建成功", Toast.LENGTH_SHORT).show();
                    setRoutePlanInfo();
                    Intent intent = new Intent();
                    intent.putExtra("distance", distance);
                    intent.putExtra("travelGuideId", fileId);
                    ((Activity) getContext()).setResult(3, intent);
                    ((Activity) getContext()).finish();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_tv:
                drawMarkers(originType);
                break;
            case R.id.pass_tv:
                drawMarkers(wPointType);
                break;
            case R.id.destination_tv:
                drawMarkers(destinationType);
                break;
            case R.id.clear_tv:
                clearData();
                break;
            default:
                break;
        }
    }

    public void clearData() {
        // mBaiduMap.clear removes every overlay, including markers and the route line, so only the
        // lists and marker fields need resetting. When mapWayPointMarkers aliases wayPointMarkers,
        // the second clear finds nothing left.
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

    @Override
    public void onMapClick(LatLng latLng) {
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Returns a new 1 by 1 ARGB bitmap with a circle drawn at its corner in the default paint.
     */
    public Bitmap getMyBitmap() {
        Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawCircle(0, 0, 0.5f, new Paint());
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bmp;
    }

    /**
     * Sends the request only when contructPointsParam returns non-null, which needs both ends. The
     * response arrives through onFinish.
     */
    public void getWalkRouteFromNet() {
        String param = contructPointsParam();
        if (param != null) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("points", param);
            request = HttpFactory.request(Type.getWalkingRoute, paramsMap, this);
        }
    }

    /**
     * Type 0 joins only start and end; type 1 puts the way points between them in list order.
     */
    public String contructPointsParam() {
        String param = null;
        if (startMaker != null && endMarker != null && wayPointMarkers.size() == 0) {
            param = getParamByType(0);
        } else if (startMaker != null && endMarker != null && (wayPointMarkers.size() != 0)) {
            param = getParamByType(1);
        }
        return param;
    }

    /**
     * Example with one way point: start lon,lat, then #, then the way point's lon,lat, then #,
     * then the end's lon,lat.
     */
    public String getParamByType(int type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getMarkInfoString(startMaker));
        sb.append("#");
        if (type == 1) {
            for (int i = 0; i < wayPointMarkers.size(); i++) {
                Marker tempMarker = wayPointMarkers.get(i);
                sb.append(getMarkInfoString(tempMarker));
                sb.append("#");
            }
        }
        sb.append(getMarkInfoString(endMarker));
        return sb.toString();
    }

    /**
     * Converts from the SDK's COMMON coordinate type into Baidu coordinates. Used for stored group
     * points and for route response points.
     */
    public LatLng convertGoogleToBaidu(LatLng gatherLalng) {

        CoordinateConverter coordinateConverter = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                .coord(gatherLalng);
        LatLng tempLatlng = coordinateConverter.convert();
        return tempLatlng;
    }

    /**
     * Converts from Baidu and writes longitude first, then latitude, joined by a comma, in Java's
     * default double text.
     */
    public String getMarkInfoString(Marker tempMarker) {
        double lat = tempMarker.getPosition().latitude;
        double lon = tempMarker.getPosition().longitude;
        double[] data = GeocoordinateTransform.convertBaiduToGoogle(lat, lon);
        lat = data[1];
        lon = data[0];
        String tempString = lon + "," + lat;
        return tempString;
    }

    public void cancelRequest() {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Failed requests are ignored, leaving the previous line, distance and latLngs in place.
     */
    @Override
    public void onFinish(boolean isSuccess, String data, String threadName) {
        if (isSuccess) {
            parseData(data);
        }
    }

    /**
     * Accepts only ret equal to 1. Each point array is read as latitude, then longitude. latLngs
     * keeps the raw values for the GPS file, while converted copies are drawn. Any parse error is
     * silently dropped.
     */
    public void parseData(String respond) {
        try {
            JSONObject jsonObject = new JSONObject(respond);
            if (jsonObject.optInt("ret") == 1) {
                WalkRoute route = WalkRoute.getWalkRoute(respond);
                if (route != null) {
                    distance = route.distance;
                    infoCallback.onGetRouteDistance(getDistance(distance) + "km");
                    List<double[]> doubleList = route.points;
                    List<LatLng> lngs = new ArrayList<LatLng>();
                    latLngs = new ArrayList<LatLng>();
                    for (int i = 0; i < doubleList.size(); i++) {
                        double[] data = doubleList.get(i);
                        latLngs.add(new LatLng(data[0], data[1]));
                        lngs.add(convertGoogleToBaidu(new LatLng(data[0], data[1])));
                    }
                    drawLine(lngs);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Divides by 1000 and formats with two decimals: 1500 gives "1.50" and 0 gives "0.00".
     * parseData appends "km".
     */
    public String getDistance(int distance) {
        double kilo = distance / 1000.0;
        String formatted = new DecimalFormat("#0.00").format(kilo);
        return formatted;
    }

    /**
     * Needs at least two points. The previous line is removed so only one route line exists. The
     * camera fits a box holding only the first and last points, so middle points can fall outside
     * it.
     */
    public void drawLine(List<LatLng> lngs) {
        if (lngs != null && lngs.size() > 1) {
            OverlayOptions ooPolyline = new PolylineOptions().width(6).color(0xFFFF0000).points(lngs);
            if (lineOverlay != null) {
                lineOverlay.remove();
            }
            lineOverlay = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            LatLngBounds bounds = new LatLngBounds.Builder().include(lngs.get(0))
                    .include(lngs.get(lngs.size() - 1)).build();
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
            mBaiduMap.setMapStatus(u);
        }
    }

    /**
     * Reports the formatted route distance and the reverse-geocoded start and end addresses to the
     * host. None of these methods is called when a request or geocode fails.
     */
    public interface RouteInfoCallback {
        void onGetRouteDistance(String distance);

        void onGetRouteStart(String address);

        void onGetRouteEnd(String address);
    }

}
