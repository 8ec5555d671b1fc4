/*
 * Displays a saved road book on a Baidu map and overlays a walking route between its points.
 * initData takes the RoadBook from the intent and starts a worker thread that places origin,
 * destination and intermediate-stop markers. That thread then posts a message to the main-thread
 * handler, which turns the marker positions into a "lon,lat#...#lon,lat" points string and sends a
 * walking-route request. The response callback draws the route as a red polyline, fits the map to
 * it and shows the distance in kilometres. The right button reopens the same book in
 * CreateRoadBookActivity.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.DestinationCoordinate;
import com.dorroria.ituji_new.domain.GroupInfoDestination;
import com.dorroria.ituji_new.domain.RoadBook;
import com.dorroria.ituji_new.domain.WalkRoute;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.GeocoordinateTransform;
import com.dorroria.ituji_new.tool.RoutePlanTools;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.sysazo.qxzs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 路书详情
 */
public class RoadBookDetailActivity extends BaseActivity implements View.OnClickListener, HttpCallback {
	
	private ImageView satellite_iv;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private RoutePlanTools planTools;
	/**
	 * Type codes stored in each marker's bundle under "type": 0 for the origin, 2 for a way point
	 * and 3 for the destination.
	 */
	public int originType = 0, wPointType = 2, destinationType = 3;
	/**
	 * Filled in the order of the book's intermediate-stop list, and that order is kept in the
	 * points parameter sent to the server.
	 */
	private List<Marker> wayPointMarkers;
	/**
	 * Each stays null when its JSON fails to parse; if either is null, contructPointsParam returns
	 * null and no route is requested.
	 */
	private Marker endMarker, startMaker;
	private TextView distance_tv;
	private RoadBook book;

	@Override
	public void loadLayout() {
		setContentView(R.layout.road_book_detail_layout);
	}

	@Override
	public void findView() {
		distance_tv = (TextView) findViewById(R.id.distance_tv);
		satellite_iv = (ImageView) findViewById(R.id.satellite_iv);
		findViewById(R.id.right_iv).setOnClickListener(this);
		findViewById(R.id.left_iv).setOnClickListener(this);
		satellite_iv.setOnClickListener(this);
		initMapView();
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
	}
	
	@Override
	public void initData() {
		// The intent must carry extras; a null "book" leaves planTools and wayPointMarkers unset,
		// so no markers are drawn and no request is made.
		book = (RoadBook) getIntent().getExtras().get("book");
		if (book != null) {
			planTools = new RoutePlanTools();
			wayPointMarkers = new ArrayList<Marker>();
			// Markers are added off the main thread; the route request is handed back to the main
			// thread through the handler once setData returns.
			setDataInThread(book);
		}
	}
	
	public void setDataInThread(final RoadBook book){
		new Thread(){
			public void run() {
				setData(book);
				// markers are placed, now request the walking route
				handler.sendEmptyMessage(Configs.get_walk_route);
			};
		}.start();
	}
	
	/**
	 * 通过路书信息，设置详情数据
	 * @param book
	 */
	public void setData(RoadBook book) {
		if (book != null) {
			// 设置集合目的地信息
			GroupInfoDestination destination = GroupInfoDestination.getGroupInfoDestinationFromJson(book.destination);
			if (destination != null) {
				Bundle bundle = getBundleInfo(destinationType, 0, destination);
				// The stored coordinates pass through googleConvertToBaidu before being placed on
				// the map; getMarkInfoString converts them back when building the request.
				LatLng temp1 = getLatLngInfo(destination.coordinate);
				temp1 = GeocoordinateTransform.googleConvertToBaidu(temp1);
				endMarker = planTools.addMarker_test(temp1, R.drawable.route_plan_destination_map_icon, mBaiduMap, bundle);
				// 设置集合起点信息
				GroupInfoDestination origin = GroupInfoDestination.getGroupInfoDestinationFromJson(book.origin);
				if (origin != null) {
					LatLng temp3 = getLatLngInfo(origin.coordinate);
					temp3 = GeocoordinateTransform.googleConvertToBaidu(temp3);
					Bundle bundle3 = getBundleInfo(originType, 0, origin);
					startMaker = planTools.addMarker_test(temp3, R.drawable.route_plan_origin_map_icon, mBaiduMap, bundle3);
				}
				// 设置经过的目的地
				List<GroupInfoDestination> wayPoints = GroupInfoDestination.getGroupInforendezvousFromJson(book.indermediateStop);
				setMarkerListInfo(wPointType, wayPoints);
			}
		}
	}

	public void setMarkerListInfo(int type, List<GroupInfoDestination> temps) {
		if (type == wPointType && temps != null) {
			LatLng temp1;
			Marker tempMarker;
			GroupInfoDestination destination;
			for (int i = 0; i < temps.size(); i++) {
				destination = temps.get(i);
				temp1 = getLatLngInfo(destination.coordinate);
				temp1 = GeocoordinateTransform.googleConvertToBaidu(temp1);
				// The index i records the stop's position in the intermediate list; the origin and
				// destination always get index 0.
				Bundle bundle = getBundleInfo(type, i, destination);
				tempMarker = planTools.addMarker_test(temp1, R.drawable.route_plan_pass_map_icon, mBaiduMap, bundle);
				wayPointMarkers.add(tempMarker);
			}
		}
	}
	
	
	public LatLng getLatLngInfo(DestinationCoordinate coordinate){
		// Coordinates are stored as strings; null or non-numeric text throws here, which aborts
		// setData on the worker thread.
		double lat=Double.parseDouble(coordinate.latitude);
		double lng=Double.parseDouble(coordinate.longitude);
		LatLng gatherLalng=new LatLng(lat, lng);
		return gatherLalng;
	}
	
	
	private Bundle getBundleInfo(int type,int i,GroupInfoDestination destination){
		String address=destination.civicAddress;
		// An empty address is shown as "未知" (unknown), while an empty or null time becomes an
		// empty string.
		if(TextUtils.isEmpty(address)){
			address="未知";
		}
		String time=destination.time;
		if(TextUtils.isEmpty(time)){
			time="";
		}
		
		Bundle bundle=new Bundle();
		bundle.putString("civicAddress", address);
		bundle.putString("time", time);
		bundle.putInt("index", i);
		bundle.putInt("type", type);
		return bundle;
	}
	

	public void getWalkRouteFromNet() {
		// A null result means a start or end marker is missing, and nothing is sent.
		String param = contructPointsParam();
		if (param != null) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("points", param);
			request=HttpFactory.request(Type.getWalkingRoute, paramsMap, this);
		}
	}

	public String contructPointsParam() {
		String param = null;
		// The two branches differ only in whether way points go between the start and end, e.g.
		// start, one stop, end gives "lonS,latS#lonW,latW#lonE,latE".
		if (startMaker != null && endMarker != null
				&& wayPointMarkers.size() == 0) {
			param = getParamByType(0);
		} else if (startMaker != null && endMarker != null
				&& wayPointMarkers.size() != 0) {
			param = getParamByType(1);
		}
		return param;
	}

	public String getParamByType(int type) {
		StringBuffer sb = new StringBuffer();
		sb.append(getMarkInfoString(startMaker));
		sb.append("#");
		if (type == 1) {
			Marker tempMarker;
			for (int i = 0; i < wayPointMarkers.size(); i++) {
				tempMarker = wayPointMarkers.get(i);
				sb.append(getMarkInfoString(tempMarker));
				sb.append("#");
			}
		}
		sb.append(getMarkInfoString(endMarker));
		return sb.toString();
	}

	public String getMarkInfoString(Marker tempMarker) {
		String tempString;
		double lat = tempMarker.getPosition().latitude;
		double lon = tempMarker.getPosition().longitude;
		// The returned array is read with longitude at index 0 and latitude at index 1. The output
		// is "lon,lat", e.g. lat 39.9 and lon 116.4 become "116.4,39.9".
		double[] data = GeocoordinateTransform.convertBaiduToGoogle(lat, lon);
		lat = data[1];
		lon = data[0];
		tempString = lon + "," + lat;
		return tempString;
	}
	
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// On a failed request the distance text keeps its previous value and no line is drawn.
		if(success){
			parseData(respond);
		}
	}

	public void parseData(String respond) {
		try {
			JSONObject json = new JSONObject(respond);
			int ret = json.optInt("ret");
			// Only ret == 1 counts as success; any JSON or parsing exception below is swallowed,
			// leaving the map unchanged.
			if (ret == 1) {
				WalkRoute route = WalkRoute.getWalkRoute(respond);
				if (route != null) {
					String distance = getDistance(route.distance);
					distance_tv.setText(distance);
					List<double[]> doubleList = route.points;
					List<LatLng> lngs = new ArrayList<LatLng>();
					for (int i = 0; i < doubleList.size(); i++) {
						double[] data = doubleList.get(i);
						// Each returned point is read as [lat, lng], the reverse of the "lon,lat"
						// order sent in the request.
						lngs.add(GeocoordinateTransform.googleConvertToBaidu(new LatLng(
								data[0], data[1])));
					}
					drawLine(lngs);
				}
			}

		} catch (Exception e) {
		}
	}

	public void drawLine(List<LatLng> lngs) {
		// A polyline needs at least two points. The camera bounds use only the first and last
		// points, so intermediate points outside that box are not taken into account.
		if (lngs != null && lngs.size() > 1) {
			OverlayOptions ooPolyline = new PolylineOptions().width(6).color(
					0xffff0000).points(lngs);
			mBaiduMap.addOverlay(ooPolyline);
			LatLngBounds bounds = new LatLngBounds.Builder()
					.include(lngs.get(0))
					.include(lngs.get(lngs.size() - 1)).build();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
			mBaiduMap.setMapStatus(u);
		}
	}

	public String getDistance(int distance) {
		// Converts metres to kilometres with two decimals, e.g. 1234 becomes "1.23" and 0 becomes
		// "0.00".
		double kilo = ((double) distance) / 1000;
		DecimalFormat df = new DecimalFormat("#0.00");
		String str = df.format(kilo);
		return str;
	}

	@Override
	protected void onPause() {
		// The MapView must be forwarded the activity lifecycle calls, here and in onResume and
		// onDestroy.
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
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Created while the activity is constructed on the main thread, so getWalkRouteFromNet and the
	 * UI work around it run there even though the message comes from the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Configs.get_walk_route:
				getWalkRouteFromNet();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_iv:
			Intent intent=new Intent(this,CreateRoadBookActivity.class);
			// "from" = 1 and the current book are passed so the create screen opens with this
			// book's data, using request code 5001.
			intent.putExtra("from", 1);
			Bundle bundle=new Bundle();
			bundle.putSerializable("book", book);
			intent.putExtras(bundle);
			startActivityForResult(intent, 5001);
			break;
		case R.id.satellite_iv:
			// Toggles between the normal and satellite map types on each tap.
			if (mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			} else {
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			}
			break;
		default:
			break;
		}
	}
}
