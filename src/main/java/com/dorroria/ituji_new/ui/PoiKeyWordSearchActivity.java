/*
 * Searches places by keyword on a map and opens route planning for a chosen result. Typing sends
 * suggestion requests for startCity into the list; pressing the keyboard search action or picking
 * a suggestion runs a city POI search. Results are drawn as markers through MyPoiOverlay, and
 * tapping one shows an info window whose click starts RoutePlanPreviewActivity with the current
 * and destination coordinates. A location fix arrives as handler message 44 and updates the stored
 * coordinates, the default city and the map's location layer. onCreate runs loadLayout, findView
 * and initData in that order; the text watcher attached in findView relies on mSuggestionSearch
 * from initData.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.PoiAdapter;
import com.dorroria.ituji_new.offline.PoiOverlay;
import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.dorroria.ituji_new.tool.MyLocationHelper;
import com.dorroria.ituji_new.widget.ClearEditText;
import com.dorroria.ituji_new.widget.XListView;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.SupportMapFragment;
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

public class PoiKeyWordSearchActivity extends FragmentActivity implements
		TextWatcher, OnGetSuggestionResultListener, OnGetPoiSearchResultListener, AdapterView.OnItemClickListener {
	private SuggestionSearch mSuggestionSearch = null;
	private PoiSearch mPoiSearch = null;
	private MyLocationHelper helper;
  	private String startCity = "南京";
	private BaiduMap mBaiduMap = null;
	private ClearEditText key_et;

	private XListView suggest_xlv;
	private PoiAdapter poiAdapter;
	private InfoWindow mInfoWindow;
	/**
	 * Message 44 carries a BDLocation in obj. Handling it here keeps the map updates on the thread
	 * that created the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 44:

				// 定位回调
				BDLocation location = (BDLocation) msg.obj;
				setLocationData(location);
				break;

			default:
				break;
			}

		}

	};


    /**
     * Stores the coordinates later passed to route planning. The city replaces the initial default
     * only when the fix has one. It then puts the location on the map and animates to it at zoom
     * 15 once the map exists.
     */
    public void setLocationData(BDLocation location){

        if (location != null) {

            currentLat = location.getLatitude();
            currentLon = location.getLongitude();

            //设置默认查询的城市为当前城市
            if(!TextUtils.isEmpty(location.getCity())){
                startCity = location.getCity();
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    // 随便给一个
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            // mBaiduMap is null until initData has run, so a fix arriving earlier only updates the
            // stored fields.
            if (locData != null && mBaiduMap !=null) {
                mBaiduMap.setMyLocationData(locData);

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
                        location.getLatitude(), location.getLongitude()), 15);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadLayout();
		findView();
		initData();

	}

	
	public void loadLayout() {
		setContentView(R.layout.poikeywordsearch_activity);
	}

	
	public void findView() {

		initListView();
		initOtherView();

	}

	public void initListView() {

		suggest_xlv = (XListView) findViewById(R.id.suggest_xlv);
		suggest_xlv.setPullRefreshEnable(false);
		suggest_xlv.setPullLoadEnable(false);
		suggest_xlv.setFooterDividersEnabled(false);
		suggest_xlv.setHeaderDividersEnabled(false);
		suggest_xlv.setOnItemClickListener(this);
	}

	public void initOtherView() {

		key_et = (ClearEditText) findViewById(R.id.key_et);
		key_et.addTextChangedListener(this);
   //给EditText绑定清除监听
		key_et.setOnTextClearListener(new ClearEditText.OnTextClearListener() {
			@Override
			public void onClear() {
				suggest_xlv.setVisibility(View.GONE);
			}
		});
    setEditTextListener();

	}

	public void setEditTextListener() {

		key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// 点击搜索后，搜索Poi
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyText = key_et.getText().toString().trim();
					if (!TextUtils.isEmpty(keyText)) {
						searchPoi(keyText);
					} else {
						Toast.makeText(getApplicationContext(), R.string.please_enter_search_key,
								Toast.LENGTH_SHORT).show();
					}
				}

				// Returning false leaves the editor free to run its default action handling as
				// well.
				return false;
			}
		});

	}

	public void searchPoi(String key) {

		// Only result page 0 is requested. The city is the initial default until a location fix
		// supplies one.
		mPoiSearch.searchInCity((new PoiCitySearchOption()).city(startCity)
				.keyword(key).pageNum(0));

	}

	
	public void initData() {

			// The map fragment must be present in the layout set by loadLayout, or this lookup
			// yields null and the chained call throws.
			mBaiduMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getBaiduMap();
       //设置定位图层
		mBaiduMap
				.setMyLocationEnabled(true);
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

        //获取当前位置数据，如果有就定位到当前位置
		startLocation();

	}

	public void startLocation() {

		helper = new MyLocationHelper(getApplicationContext(), handler);
		helper.setFrom(2);
		helper.getLocation();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the text hides the list. Every other change sends a new suggestion request,
		// answered in onGetSuggestionResult.
		if (s.length() <= 0) {
			suggest_xlv.setVisibility(View.GONE);
		} else {
			// 开始检索
			mSuggestionSearch
					.requestSuggestion((new SuggestionSearchOption())
							.keyword(s.toString()).city(startCity));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		destoryLocationClient();
		desMapData();
		super.onDestroy();

	}

	public void desMapData() {

		// Both searches are created in initData only after mBaiduMap is assigned, so checking the
		// map also guards their destroy calls.
		if (mBaiduMap != null) {

			mBaiduMap.clear();

			mPoiSearch.destroy();
			mSuggestionSearch.destroy();
		}

	}

	public void destoryLocationClient() {

		if (helper != null) {
			helper.unRegistBd();
		}

	}



	@Override
	public void onGetSuggestionResult(SuggestionResult res) {

		// A null result or null suggestion list shows a toast and leaves the list as it was.
		// Otherwise the adapter is created once and refilled on later results.
		if (res == null || res.getAllSuggestions() == null) {
			Toast.makeText(getApplicationContext(), "没有找到相关信息,请重新输入～～",
					Toast.LENGTH_SHORT).show();
			return;
		}

		suggest_xlv.setVisibility(View.VISIBLE);

		if (poiAdapter == null) {

			poiAdapter = new PoiAdapter(this);
			poiAdapter.setData(res.getAllSuggestions());
			suggest_xlv.setAdapter(poiAdapter);

		} else {

			poiAdapter.setData(res.getAllSuggestions());
			poiAdapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {

		// Only RESULT_NOT_FOUND gets a message; any error other than NO_ERROR falls through with
		// nothing shown.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			suggest_xlv.setVisibility(View.GONE);
			if (mBaiduMap != null) {

				// Clearing removes earlier markers and info windows before new ones are drawn. The
				// overlay is registered as marker listener, so taps reach MyPoiOverlay.onPoiClick.
				mBaiduMap.clear();
				// 重写该 PoiOverlay BaiduMap mBaiduMap
				PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result);
				overlay.addToMap();
				overlay.zoomToSpan();
				AndroidDeviceUtil.setInputGone(this, key_et);
			}
		}
	}
	/**
	 * 在地图上显示Poi信息窗口，点击后进入路线规划
	 */
	public void showInfo(final PoiInfo poi,  int index) {

		InfoWindow.OnInfoWindowClickListener listener = null;


			View  mapPointView = LayoutInflater.from(this).inflate(
					R.layout.map_poi_item_layout, null);
			TextView name_tv = (TextView) mapPointView
					.findViewById(R.id.name_tv);
			TextView address_tv = (TextView) mapPointView
					.findViewById(R.id.address_tv);
			name_tv.setText(poi.name);
			address_tv.setText(poi.city + poi.address);

			listener = new InfoWindow.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick() {

					mBaiduMap.hideInfoWindow();

					double endLat = poi.location.latitude;
					double endLon = poi.location.longitude;

					Intent intent = new Intent(PoiKeyWordSearchActivity.this,
							RoutePlanPreviewActivity.class);
					intent.putExtra("currentLat", currentLat);
					intent.putExtra("currentLon", currentLon);
					intent.putExtra("endLat", endLat);
					intent.putExtra("endLon", endLon);

					startActivity(intent);

				}
			};

			LatLng ll = poi.location;

			mInfoWindow = new InfoWindow(
					BitmapDescriptorFactory.fromView(mapPointView), ll, -47, listener);
			mBaiduMap.showInfoWindow(mInfoWindow);



	}

	private double currentLat, currentLon;
	/**
	 * Maps a tapped marker's index back into the search result's POI list, then opens that POI's
	 * info window; returning true marks the tap as handled.
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {

			super.onPoiClick(index);

			PoiInfo poi = getPoiResult().getAllPoi().get(index);

			showInfo(poi, index);

			return true;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// List positions are one ahead of adapter indices, so position 1 shows item 0. Positions
		// outside the adapter's range are ignored.
		int i = position - 1;
		if (i >= 0 && i < poiAdapter.getCount()) {
			SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) poiAdapter
					.getItem(i);
			searchPoi(info.key);
		}


	}

}
