/*
 * Route-planning screen whose behaviour is chosen by the "from" intent extra. With 1 it loads the
 * shared group info from Configs.groupInfo_string and enables place search. With 2 it shows the
 * same data read-only with the editing controls hidden, and with any other value it enables place
 * search and centres the map on a location fix. RoutePlanMenuView_new owns the map markers and
 * clicks and reports the start, end and distance back through RouteInfoCallback. Typing in the
 * search box requests suggestions for the current city, and picking one runs a city search that
 * moves the map to the first result. The right button hands the edited addresses to the menu view
 * and calls createKml, and onDestroy releases every search and location resource and clears the
 * shared group string.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.GroupInfo;
import com.dorroria.ituji_new.domain.GroupInfoDestination;
import com.dorroria.ituji_new.network.NetworkState;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.MyLocationHelper;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.RoutePlanMenuView_new;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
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
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the menu view's info callback, the click listener for the back and submit buttons, the
 * listener for both Baidu search results, and the handler for suggestion-list taps.
 */
public class RoutingPlanActivity extends BaseActivity implements
		View.OnClickListener, RoutePlanMenuView_new.RouteInfoCallback,OnGetPoiSearchResultListener,OnGetSuggestionResultListener,AdapterView.OnItemClickListener {

	private TextView right_tv, distance_tv;
	private EditText start_et, end_et;
	private MapView mMapView;
	private RoutePlanMenuView_new routePlanMenuView;
	private ImageView center_iv;
	private BaiduMap mBaiduMap;
	private View popView;
	/**
	 * 1 means edit existing group data, 2 means view-only, and 0 (the default) means start fresh
	 * from the current location.
	 */
	private int from = 0;
	private MyLocationHelper helper;
	private MyHandler handler;
	private LinearLayout temp_ll;
	private AutoCompleteTextView auto_tv;
	private IDialog iDialog;
	/**
	 * Both searches stay null when from is 2, because only initPoiSearch creates them; onDestroy
	 * checks mPoiSearch alone since the two are always created together.
	 */
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private ArrayAdapter<String> sugAdapter = null;
	/**
	 * Scopes suggestion and place searches. It is replaced only by a location fix with a non-empty
	 * city, so in the from == 1 path it keeps this default.
	 */
	private String city="北京";
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.routing_plan_activity);
	}

	@Override
	public void findView() { 
		temp_ll = (LinearLayout) findViewById(R.id.temp_ll);
		auto_tv = (AutoCompleteTextView) findViewById(R.id.auto_tv);
		auto_tv.setOnItemClickListener(this);
		distance_tv = (TextView) findViewById(R.id.distance_tv);
		start_et = (EditText) findViewById(R.id.start_et);
		end_et = (EditText) findViewById(R.id.end_et);
		center_iv = (ImageView) findViewById(R.id.center_iv);
		routePlanMenuView = (RoutePlanMenuView_new) findViewById(R.id.menu_view);
		// The menu view receives its centre icon, popup view and callback before initMapView gives
		// it the map, which needs routePlanMenuView already assigned.
		routePlanMenuView.setCenter_iv(center_iv);
		popView = LayoutInflater.from(this).inflate(R.layout.route_plan_popview_layout, null);
		routePlanMenuView.setPopView(popView);
		routePlanMenuView.setInfoCallback(this);
		right_tv = (TextView) findViewById(R.id.right_tv);
		findViewById(R.id.left_iv).setOnClickListener(this);
		right_tv.setOnClickListener(this);
		initMapView();
	}
	
	@Override
	public void initData() {
		// The handler must exist before setRouteData, because startLocation passes it to
		// MyLocationHelper.
		handler=new MyHandler(this);
		iDialog =new IDialog();
		from = getIntent().getIntExtra("from", 0);
		setRouteData();
	}
	
	public void setRouteData(){
		if (from == 1) {
			initPoiSearch();
			setMenuViewData(from);
		} else if (from == 2) {
			setMenuViewData(from);
		} else {
			initPoiSearch();
			startLocation();
		}
	}
	
	
	public void initPoiSearch(){
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 在线建议查询：实例化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
		auto_tv.setAdapter(sugAdapter);
		addTextChange();
	}
	
	public void addTextChange(){
		auto_tv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// Clearing the box sends nothing, while every non-empty change sends a new
				// suggestion request for the current city.
				if (cs.length() > 0) {
					mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
					.city(city).keyword(cs.toString()));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	public void setMenuViewData(int from) {
		// With a null or empty group string nothing is loaded, and for from == 2 the editing
		// controls then stay visible.
		if(!TextUtils.isEmpty(Configs.groupInfo_string)){
			if (from == 2) {
				auto_tv.setVisibility(View.GONE);
				temp_ll.setVisibility(View.GONE);
				routePlanMenuView.setDeleteIconState(false);
				routePlanMenuView.setFrom(2);
				center_iv.setVisibility(View.GONE);
				right_tv.setVisibility(View.GONE);
			}
			// A malformed group JSON is swallowed, leaving the fields and map empty.
			try {
				GroupInfo groupInfo=GroupInfo.getGroupInfoFromJSONObject(new JSONObject(Configs.groupInfo_string));
				setStartAndEndPoint(groupInfo);
				// Address and distance text are set on the main thread first, then the menu view's
				// data is loaded on a worker thread.
				setDataFromThread(groupInfo);
			} catch (Exception e) {
			}
		}
	}
	
	public void setStartAndEndPoint(GroupInfo groupInfo) {
		if (groupInfo != null) {
			// 设置目的地点
			setDestination(groupInfo);
			// 设置起始点
			setStartPoint(groupInfo);
			setDistance(groupInfo);
		}
	}

	public void setDestination(GroupInfo groupInfo) {
		GroupInfoDestination destination = GroupInfoDestination
				.getGroupInfoDestinationFromJson(groupInfo.destination);
		if (destination != null) {
			if (!TextUtils.isEmpty(destination.civicAddress)) {
				end_et.setText(destination.civicAddress);

			}
		}
	}

	public void setStartPoint(GroupInfo groupInfo) {
		GroupInfoDestination origin = GroupInfoDestination
				.getGroupInfoDestinationFromJson(groupInfo.origin);
		if (origin != null) {
			if (!TextUtils.isEmpty(origin.civicAddress)) {
				start_et.setText(origin.civicAddress);

			}
		}
	}
	
	public void setDistance(GroupInfo groupInfo) {
		if (!TextUtils.isEmpty(groupInfo.distance)) {
			// StringUtil.getKilometers formats the stored distance; an empty value shows "未知".
			distance_tv.setText(StringUtil.getKilometers(groupInfo.distance));
		} else {
			distance_tv.setText("未知");
		}
	}
	
	public void setDataFromThread(final GroupInfo groupInfo){
		new Thread(){
			public void run() {
				if(groupInfo!=null){
					routePlanMenuView.setData(groupInfo);
				}
			};
		}.start();
	}

	public void startLocation() {
		// The helper reports its fix to handler, which MyHandler turns into a call to
		// setLocationData.
		helper = new MyLocationHelper(getApplicationContext(), handler);
		helper.setFrom(2);
		helper.getLocation();
	}

	public void destoryLocationClient() {
		// The helper exists only in the default branch of setRouteData, so the other paths skip
		// this.
		if (helper != null && helper.getLocationClient() != null) {
			helper.getLocationClient().stop();
		}
	}
	
	/**
	 * Static and given the activity explicitly so the weak-reference handler can call it. The
	 * marker uses the fix's accuracy radius and a fixed direction of 100, the camera zooms to
	 * level 18, and any exception is swallowed.
	 */
	public static void setLocationData(BDLocation location, RoutingPlanActivity activity) {
		if (location != null) {
			try {
				if (!TextUtils.isEmpty(location.getCity())) {
					activity.city = location.getCity();
				}
				MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius()).direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
				if (locData != null) {
					activity.mBaiduMap.setMyLocationData(locData);
				}
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18);
				activity.mBaiduMap.animateMapStatus(u);
			} catch (Exception e) {
			}
		}
	}
	
	public void initMapView(){
		mMapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		mMapView.setClickable(true);
		mBaiduMap.setTrafficEnabled(false);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setBuildingsEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		// The menu view gets the map, installs its marker click handling and also receives plain
		// map clicks.
		routePlanMenuView.setmBaiduMap(mBaiduMap);
		routePlanMenuView.setMarkerClick();
		mBaiduMap.setOnMapClickListener(routePlanMenuView);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pending dialog and menu-view requests are cancelled before the searches, location client
		// and MapView are destroyed.
		iDialog.cancelNewDialog();
		routePlanMenuView.cancelRequest();
		routePlanMenuView.getRoutePlanSearch().destroy();
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
			mSuggestionSearch.destroy();
		}
		destoryLocationClient();
		mMapView.onDestroy();
		// The shared group string is cleared so the next screen opened does not reuse this group's
		// data.
		Configs.groupInfo_string=null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_tv:
			// Without a network only a toast is shown; otherwise the trimmed text of both fields
			// overrides the menu view's addresses before createKml.
			if (NetworkState.isAvailable(this)) {
				String editOrigin = start_et.getText().toString().trim();
				String editDestination = end_et.getText().toString().trim();
				routePlanMenuView.setEditAddress(editOrigin, editDestination);
				routePlanMenuView.createKml();
			} else {
				Toast.makeText(getApplicationContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetRouteStart(String start_point) {
		// Null start or end names are ignored, but the distance is set as given.
		if (start_point != null) {
			start_et.setText(start_point);
		}
	}

	@Override
	public void onGetRouteEnd(String end_point) {
		if (end_point != null) {
			end_et.setText(end_point);
		}
	}

	@Override
	public void onGetRouteDistance(String distance) {
		distance_tv.setText(distance);
	}


	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// Dismisses the dialog first, and on an empty result only a toast is shown. Otherwise the
		// list is cleared and refilled, skipping suggestions with a null key.
		iDialog.cancelNewDialog();
		if (res == null || res.getAllSuggestions() == null) {
			Toast.makeText(getApplicationContext(), "没有找到相关信息,请重新输入～～", Toast.LENGTH_SHORT).show();
			return;
		}
		sugAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null)
				sugAdapter.add(info.key);
		}
		sugAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or not-found result shows a toast, other error codes are ignored, and on success
		// only the first place is used, at zoom 16.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(getApplicationContext(), "没有找到相关信息,请重新输入～～", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> infos = result.getAllPoi();
			if (infos != null && infos.size() > 0) {
				PoiInfo info = infos.get(0);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(info.location.latitude, info.location.longitude), 16);
				mBaiduMap.animateMapStatus(u);
			} else {
				Toast.makeText(getApplicationContext(), "没有找到相关信息,请重新输入～～", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The keyword comes from the adapter at the tapped position, so the list must still match
		// what was shown.
		String keyword = sugAdapter.getItem(position);
		if (!TextUtils.isEmpty(keyword)) {
			mPoiSearch.searchInCity((new PoiCitySearchOption())
					.city(city).keyword(keyword).pageNum(0));
		}
	}
	
	/**
	 * Holds the activity weakly so pending messages do not keep a finished screen alive; once the
	 * activity is collected, messages are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<Activity> mActivityReference;
		MyHandler(Activity activity) {
			mActivityReference= new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			// The cast assumes the handler was built with a RoutingPlanActivity, as initData does.
			final RoutingPlanActivity activity = (RoutingPlanActivity) mActivityReference.get();
			if (activity != null) {
				switch (msg.what) {
				case 44:
					// location result delivered by MyLocationHelper
					BDLocation location = (BDLocation) msg.obj;
					setLocationData(location,activity);
					break;
				default:
					break;
				}

			}
		}
	}
	
}
