/*
 * Builds a road book on a Baidu map: the menu view places start, end and way-point markers and
 * reports each one back through callbacks, which add it to a point list under the map and resize
 * that list. The "from" extra picks the start: 1 loads a serialized RoadBook into the menu view,
 * and 0 starts location, whose result comes back as message 44 on the handler and re-centres the
 * map. Typing in the search box asks for suggestions in the current city, and picking one runs a
 * city POI search that moves the map to the first hit. findView must run before initData, since
 * initData uses the list view it finds. Saving goes to the menu view's createKml only while the
 * network is available.
 */
package com.dorroria.ituji_new.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.CreateRoadBookPointAdapter;
import com.dorroria.ituji_new.domain.RoadBook;
import com.dorroria.ituji_new.network.NetworkState;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.MyLocationHelper;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.widget.CreateRoadBookMenuView;
import com.dorroria.ituji_new.widget.IDialog;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.sysazo.qxzs.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the click listener, the menu view's route callback, the POI and
 * suggestion search listener, the dropdown item listener and the adapter's delete callback, so all
 * of these events meet in this class.
 */
public class CreateRoadBookActivity extends BaseActivity implements View.OnClickListener, CreateRoadBookMenuView.RouteInfoCallback, OnGetPoiSearchResultListener, OnGetSuggestionResultListener, AdapterView.OnItemClickListener, CreateRoadBookPointAdapter.DeleteListMarkerCallback {
    private CreateRoadBookMenuView routePlanMenuView;
    private ListView point_lv;
    private TextView distance_tv, save_tv;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private IDialog iDialog;
    private ImageView center_iv;
    private CreateRoadBookPointAdapter bookPointAdapter;
    private View popView;
    private AutoCompleteTextView auto_tv;
    /**
     * Set from the intent: 1 loads a passed road book and 0 starts location; any other value does
     * neither, so the search objects stay null.
     */
    private int from = 0;
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private ArrayAdapter<String> sugAdapter = null;
    /**
     * Used as the city for every suggestion and POI search. Only a location fix with a non-empty
     * city replaces it, so in mode 1 it keeps this default.
     */
    private String city = "北京";
    private MyLocationHelper helper;
    /**
     * Created in initData before startLocation hands it to the location helper, which posts its
     * fixes to it.
     */
    private MyHandler handler;

    @Override
    public void loadLayout() {
        setContentView(R.layout.create_road_plan_activity);
    }

    @Override
    public void findView() {
        auto_tv = (AutoCompleteTextView) findViewById(R.id.auto_tv);
        point_lv = (ListView) findViewById(R.id.point_lv);
        auto_tv.setOnItemClickListener(this);
        distance_tv = (TextView) findViewById(R.id.distance_tv);
        save_tv = (TextView) findViewById(R.id.save_tv);
        center_iv = (ImageView) findViewById(R.id.center_iv);
        routePlanMenuView = (CreateRoadBookMenuView) findViewById(R.id.menu_view);
        // The menu view gets the centre image and the inflated pop view and drives them from then
        // on.
        routePlanMenuView.setCenter_iv(center_iv);
        popView = LayoutInflater.from(this).inflate(R.layout.route_plan_popview_layout, null);
        routePlanMenuView.setPopView(popView);
        routePlanMenuView.setInfoCallback(this);
        findViewById(R.id.left_iv).setOnClickListener(this);
        save_tv.setOnClickListener(this);
        // This runs last because initMapView passes the map to routePlanMenuView and so needs it
        // already found.
        initMapView();
    }

    @Override
    public void initData() {
        handler = new MyHandler(this);
        iDialog = new IDialog();
        from = getIntent().getIntExtra("from", 0);
        bookPointAdapter = new CreateRoadBookPointAdapter(this);
        bookPointAdapter.setData(null);
        point_lv.setAdapter(bookPointAdapter);
        bookPointAdapter.setCallback(this);
        // This is called last because location needs the handler and the marker callbacks need the
        // adapter, and both are set up above.
        setRouteData();
    }

    /**
     * from为1时加载传入的路书数据，为0时开始定位
     */
    public void setRouteData() {
        if (from == 1) {
            initPoiSearch();
            // In mode 1 the intent must carry extras. A missing "book" entry leaves the menu view
            // empty.
            RoadBook book = (RoadBook) getIntent().getExtras().getSerializable("book");
            if (book != null) {
                setMenuViewData(book);
            }
        } else if (from == 0) {
            initPoiSearch();
            startLocation();
        }
    }

    /***
     * 初始化poi检索
     */
    public void initPoiSearch() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(CreateRoadBookActivity.this);

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        auto_tv.setAdapter(sugAdapter);
        // Each call adds another watcher, so a second initPoiSearch would send two suggestion
        // requests for each edit.
        addTextChange();
    }

    public void addTextChange() {
        auto_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Clearing the box sends no request, so the last suggestions stay in the dropdown.
                if (cs.length() > 0) {
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(cs.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setMenuViewData(RoadBook book) {
        if (book != null) {
            try {
                // The distance is set first, on the calling thread, and the menu data is then
                // loaded on a new thread. Any exception thrown here is caught and dropped.
                setDistance(book);
                setDataFromThread(book);
            } catch (Exception c) {

            }
        }
    }

    public void setDistance(RoadBook info) {
        // TextUtils.isEmpty is true for both null and "", so either one shows the unknown-distance
        // text.
        if (!TextUtils.isEmpty(info.distance)) {
            distance_tv.setText(StringUtil.getKilometers(info.distance));
        } else {
            distance_tv.setText("未知");
        }
    }

    public void setDataFromThread(final RoadBook book) {
        new Thread() {
            public void run() {
                // This runs on the new thread, and setDataFromThread returns before the menu view
                // has its data.
                routePlanMenuView.setData(book);
            }
        }.start();
    }

    public void startLocation() {
        helper = new MyLocationHelper(getApplicationContext(), handler);
        helper.setFrom(2);
        helper.getLocation();
    }

    public void destoryLocationClient() {
        if (helper != null && helper.getLocationClient() != null) {
            helper.getLocationClient().stop();
        }
    }

    /**
     * Static, with the activity passed in, so the static handler can call it through its weak
     * reference. A fix with an empty city keeps the current search city. The map animates to the
     * fix at zoom 18, and any exception is caught and dropped.
     */
    public static void setLocationData(BDLocation location, CreateRoadBookActivity activity) {
        if (location != null) {
            try {
                if (!TextUtils.isEmpty(location.getCity())) {
                    activity.city = location.getCity();
                }
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                if (locData != null) {
                    activity.mBaiduMap.setMyLocationData(locData);
                }
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location
                                .getLongitude()), 18.0f);
                activity.mBaiduMap.animateMapStatus(u);
            } catch (Exception e) {

            }
        }
    }

    public void initMapView() {
        mMapView = (MapView) findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();
        mMapView.setClickable(true);
        mBaiduMap.setTrafficEnabled(false);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setBuildingsEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        // The menu view needs the map before setMarkerClick. Registering it as the map click
        // listener sends every tap on the map to the menu view, which is where the markers are
        // placed.
        routePlanMenuView.setmBaiduMap(mBaiduMap);
        routePlanMenuView.setMarkerClick();
        mBaiduMap.setOnMapClickListener(routePlanMenuView);
    }

    @Override
    protected void onPause() {
        // The map view is paused before super.onPause and resumed before super.onResume, so it
        // follows the activity lifecycle.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Dialogs and pending requests are cancelled and the route, place and suggestion searches and
     * the location client are released before the map view is destroyed. The shared group info
     * string is reset so it does not carry over to the next screen.
     */
    @Override
    protected void onDestroy() {
        iDialog.cancelNewDialog();
        routePlanMenuView.cancelRequest();
        routePlanMenuView.getRoutePlanSearch().destroy();
        // The null check covers launches whose "from" value was neither 0 nor 1, where no search
        // objects were made.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mSuggestionSearch.destroy();
        }
        destoryLocationClient();
        mMapView.onDestroy();
        Configs.groupInfo_string = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.save_tv:
                // Without a network only a toast is shown, and no KML is built.
                if (NetworkState.isAvailable(this)) {
                    routePlanMenuView.createKml();
                } else {
                    Toast.makeText(getApplicationContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Puts the markers in route order: start, then any way points, then end. If either end is
     * null, no list is built.
     */
    public void setEditAdapterData(Marker start, Marker end, List<Marker> wayPoints) {
        if (start != null && end != null) {
            List<Marker> allData = new ArrayList<Marker>();
            allData.add(start);
            if (wayPoints != null && wayPoints.size() > 0) {
                allData.addAll(wayPoints);
            }
            allData.add(end);
        }
    }

    @Override
    public void onGetRouteStart(Marker start_point) {
        // The first argument is the adapter's slot code, which these three callbacks set as 1 for
        // the start, 2 for the end and 3 for a way point. Each addition re-measures the list,
        // which grows to at most three rows.
        bookPointAdapter.addData(1, start_point);
        setListViewHeightBasedOnChildren(point_lv, 3);
    }

    @Override
    public void onGetRouteEnd(Marker end_marker) {
        bookPointAdapter.addData(2, end_marker);
        setListViewHeightBasedOnChildren(point_lv, 3);
    }

    @Override
    public void onGetWayPoints(Marker way_marker) {
        bookPointAdapter.addData(3, way_marker);
        setListViewHeightBasedOnChildren(point_lv, 3);
    }

    @Override
    public void onFullClick() {
        // This toggles the point list between shown and GONE, so a hidden list frees its space for
        // the map.
        if (point_lv.getVisibility() == View.VISIBLE) {
            point_lv.setVisibility(View.GONE);
        } else {
            point_lv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDelete(Marker delete_marker) {
        // The type comes from the marker's extra bundle set by the menu view. There, 2 marks a way
        // point, and any other value is passed to clearStartOrEndMarker as is.
        int type = delete_marker.getExtraInfo().getInt("type");
        if (type != 2) {
            routePlanMenuView.clearStartOrEndMarker(type);
        } else {
            routePlanMenuView.clearWayPointMarker(delete_marker);
        }
    }

    /**
     * Fixes the list height to its first maxCount rows so that longer lists scroll. Each row is
     * built and measured with unspecified specs (measure(0, 0)), and dividers are added between
     * the rows. For example, with 5 rows of 40px each, a 1px divider and maxCount 3, the height is
     * 3*40 + 1*2 = 122. An empty adapter gives 0, because Math.max keeps the divider term from
     * going negative.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, int maxCount) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int listCount = listAdapter.getCount();
        if (listCount > maxCount) {
            listCount = maxCount;
        }
        for (int i = 0; i < listCount; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(listCount - 1, 0);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onGetRouteDistance(String distance) {
        distance_tv.setText(distance);
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // Closes any open dialog before the results are shown. Old entries are cleared so the
        // dropdown holds only this result, and entries with a null key are skipped.
        iDialog.cancelNewDialog();
        if (res != null && res.getAllSuggestions() != null) {
            sugAdapter.clear();
            for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                if (info.key != null) {
                    sugAdapter.add(info.key);
                }
            }
            sugAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getApplicationContext(), "没有找到相关信息,请重新输入～～", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or NOT_FOUND shows a toast. Errors other than NO_ERROR fall past both
        // branches and do nothing.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(getApplicationContext(), "没有找到相关信息,请重新输入～～", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> infos = result.getAllPoi();
            if (infos != null && infos.size() > 0) {
                // Only the first POI is used, and the map animates to it at zoom 16, which is
                // wider than the zoom 18 used for the location fix.
                PoiInfo info = infos.get(0);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
                        new LatLng(info.location.latitude, info.location.longitude), 16f);
                mBaiduMap.animateMapStatus(u);
            } else {
                Toast.makeText(getApplicationContext(), "没有找到相关信息,请重新输入～～", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dropdown rows come from sugAdapter, so the position indexes straight into it.
        String keyword = sugAdapter.getItem(position);
        if (!TextUtils.isEmpty(keyword)) {
            mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(keyword).pageNum(0));
        }
    }

    /**
     * Holds the activity only weakly, so pending location messages do not keep a destroyed
     * activity alive. Messages that arrive after it has been collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast holds because the handler is only built with this activity in initData.
            final CreateRoadBookActivity activity = (CreateRoadBookActivity) mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // 定位结果，msg.obj为BDLocation
                    case 44:
                        BDLocation location = (BDLocation) msg.obj;
                        setLocationData(location, activity);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
