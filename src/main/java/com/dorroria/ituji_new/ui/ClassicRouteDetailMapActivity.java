/*
 * Shows one classic route on a Baidu map. The route is read from the shared static
 * Configs.classicRoute, and its title goes in the title bar. Its GPX file is downloaded and parsed
 * on a worker thread. Back on the UI thread the parsed points become a red polyline, origin and
 * destination markers are added, and the view is fitted to those two points. The isDestory flag,
 * set in onDestroy, ties the worker's result to the activity's lifetime, and the MapView is given
 * the activity's pause, resume and destroy calls.
 */
package com.dorroria.ituji_new.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.ClassicRoute;
import com.dorroria.ituji_new.domain.DestinationCoordinate;
import com.dorroria.ituji_new.domain.GroupInfoDestination;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.DownloadFileUtil;
import com.dorroria.ituji_new.tool.GeocoordinateTransform;
import com.dorroria.ituji_new.tool.RoutePlanTools;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.sysazo.qxzs.R;

import java.io.InputStream;
import java.util.List;

public class ClassicRouteDetailMapActivity extends BaseActivity implements View.OnClickListener{
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private UiSettings mUiSettings;
	/**
	 * Created in initData and used only by drawMarkers to place the two end markers; it is null
	 * before initData runs.
	 */
	private RoutePlanTools planTools;
	private TextView title_tv;
	/**
	 * Set in onDestroy so drawing is skipped once the activity is gone; it is only checked once, on
	 * the UI thread after the download and parse finish.
	 */
	private boolean isDestory = false;
	@Override
	public void loadLayout() {
		setContentView(R.layout.classic_route_detail_map_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initMapView();
	}
	
	/**初始化地图*/
	public void initMapView(){
		mMapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		mMapView.setClickable(true);
		mBaiduMap.setTrafficEnabled(false);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setBuildingsEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		// Compass, overlooking and rotation are turned off, so the map stays flat and north-up.
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
	}
	
	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("经典路线");
		left_iv.setOnClickListener(this);
	}
	
	
	@Override
	public void initData() {
		planTools = new RoutePlanTools();
		getData();
	}
	
	/**获得数据*/
	public void getData(){
		// Read when initData runs, so Configs.classicRoute must be set before this activity
		// starts; otherwise the title shows the fallback and nothing is drawn.
		ClassicRoute classicRoute = Configs.classicRoute;
		if(classicRoute != null && !TextUtils.isEmpty(classicRoute.title)){
			// Titles shorter than ten characters show whole; a 12-character title shows its first
			// 10 characters plus "...", and one of exactly 10 characters also gets the ellipsis.
			if(classicRoute.title.length() < 10){
				title_tv.setText(classicRoute.title);
			} else {
				title_tv.setText(classicRoute.title.substring(0, 10) + "...");
			}
		} else {
			title_tv.setText("未知");
		}
		// Without a GPX URL there is no download, so neither the line nor the markers are drawn,
		// because drawMarkers is only reached from the download's callback.
		if(classicRoute != null && !TextUtils.isEmpty(classicRoute.gpxFileUrl)){
			final String gpxUrl = classicRoute.gpxFileUrl;
			downloadFile(gpxUrl);
		}
	}
	
	public void downloadFile(final String gpxUrl){
		// The download and GPX parse run off the UI thread; drawing and the map status change
		// are handed back to the UI thread.
		new Thread(){
			public void run() {
				DownloadFileUtil downloadFileUtil = new DownloadFileUtil();
				InputStream inputStream = downloadFileUtil.getInputStreamFromURL(gpxUrl);//从路径对应的url获取数据流
				final List<LatLng> lngs = downloadFileUtil.getLatLngs(inputStream,0);//解析出GPX中的位置点
				runOnUiThread(new Runnable() {
					public void run() {
						if(!isDestory){
							drawLine(lngs);
						    // Configs.classicRoute is read again here, at draw time, rather than
						    // reusing the value getData saw.
						    drawMarkers(Configs.classicRoute);
						}
					}
				});
			};
		}.start();
	}
	
	/**绘制路线*/
	public void drawLine(List<LatLng> lngs){
		 // At least two points are needed to form a line, so a null list or a single point draws
		 // nothing.
		 if(lngs != null && lngs.size() > 1){
			 List<LatLng> list = GeocoordinateTransform.generateValidData(lngs);
		  	   
		       OverlayOptions ooPolyline = new PolylineOptions().width(5).color(Color.RED).points(list);
		       if(ooPolyline!=null){
		    	   mBaiduMap.addOverlay(ooPolyline);
		       }
	     }
	}
	
	/**绘制地图上起、终点坐标*/
	public void drawMarkers(ClassicRoute classicRoute){
		if(classicRoute != null){
			GroupInfoDestination origin = GroupInfoDestination.getGroupInfoDestinationFromJson(classicRoute.origin);
			GroupInfoDestination destination = GroupInfoDestination.getGroupInfoDestinationFromJson(classicRoute.destination);
			// Both ends need a parsed coordinate object before either marker is placed; a route
			// with only one usable end gets no markers and no zoom.
			if(origin != null && origin.coordinate != null && destination != null && destination.coordinate != null){
				LatLng temp1 = getLatLngInfo(origin.coordinate);
				planTools.addMarker_test(temp1, R.drawable.route_plan_origin_map_icon,mBaiduMap);
				LatLng temp2 = getLatLngInfo(destination.coordinate);
				planTools.addMarker_test(temp2, R.drawable.route_plan_destination_map_icon,mBaiduMap);
				// The camera is fitted only when both coordinates parsed and converted, and the
				// bounds span just the two endpoints, not the whole GPX track.
				if(temp1 != null && temp2 != null){
				    LatLngBounds bounds = new LatLngBounds.Builder().include(temp1).include(temp2).build();
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
					mBaiduMap.setMapStatus(u);
				}
			}
		}
	}
	
	/**获取经纬度信息*/
	public LatLng getLatLngInfo(DestinationCoordinate coordinate){
		// A null, empty or non-numeric latitude or longitude gives null, so that end gets no marker.
		try {
			double lat = Double.parseDouble(coordinate.latitude);
			double lng = Double.parseDouble(coordinate.longitude);
			LatLng gatherLalng = new LatLng(lat, lng);
			return convertGoogleToBaidu(gatherLalng);
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}
	
	/**Google地图转百度地图*/
	public LatLng convertGoogleToBaidu(LatLng gatherLalng){
		// Converts from the SDK's COMMON coordinate type into Baidu coordinates, the system this
		// map draws in, so the markers line up with the tiles.
		CoordinateConverter coordinateConverter=new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(gatherLalng);
		return coordinateConverter.convert();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		// The Baidu MapView has to be told about the activity's pause and resume so it can stop
		// and restart its rendering.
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
		// The flag is set before destoryMapData, and both run on the UI thread, so any drawing
		// runnable still queued from the worker sees it and skips the destroyed map.
		isDestory = true;
		destoryMapData();
		super.onDestroy();
	}
	
	/**销毁地图*/
	public void destoryMapData(){
		// The null checks cover onDestroy running before initMapView assigned the map fields.
		if(mBaiduMap != null){
			mBaiduMap.clear();
		}
		if(mMapView != null){
			mMapView.onDestroy();
		}
	}
}
