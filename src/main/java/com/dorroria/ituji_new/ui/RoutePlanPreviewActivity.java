/*
 * Shows the way from the current position to a destination on a Baidu map. initData places both
 * markers, fits the view to them and asks the route service for the path between the two points.
 * The reply comes back through onFinish, which writes the length and draws the line. Coordinates
 * are converted out of Baidu form in getPointString before sending, and each returned point is
 * converted back into Baidu form. The MapView is passed the activity's resume, pause and destroy
 * calls.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dorroria.ituji_new.domain.WalkRoute;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.GeocoordinateTransform;
import com.dorroria.ituji_new.tool.RoutePlanTools;
import com.sysazo.qxzs.R;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route from the current position to a searched place: both ends as markers, the riding route
 * from the route service drawn between them and its length in km. The four double extras are Baidu
 * coordinates.
 */
public class RoutePlanPreviewActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView distance_tv;
	private RoutePlanTools planTools = new RoutePlanTools();

	@Override
	public void loadLayout() {
		setContentView(R.layout.route_plan_preview_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_tv)).setText("路线规划");
		findViewById(R.id.left_iv).setOnClickListener(this);
		distance_tv = (TextView) findViewById(R.id.distance_tv);
		mMapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	@Override
	public void initData() {
		// A missing extra falls back to 0, which places that end at lat 0, lon 0.
		LatLng start = new LatLng(getIntent().getDoubleExtra("currentLat", 0),
				getIntent().getDoubleExtra("currentLon", 0));
		LatLng end = new LatLng(getIntent().getDoubleExtra("endLat", 0),
				getIntent().getDoubleExtra("endLon", 0));
		planTools.addMarker(start, R.drawable.route_plan_origin_map_icon, mBaiduMap, 0);
		planTools.addMarker(end, R.drawable.route_plan_destination_map_icon, mBaiduMap, 1);
		planTools.drawBounds(mBaiduMap, start, end);
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The two points are joined with "#", start first.
		paramsMap.put("points", getPointString(start) + "#" + getPointString(end));
		// Kept in the inherited request field; onDestroy calls cancelRequest before the map view
		// is destroyed.
		request = HttpFactory.request(Type.getWalkingRoute, paramsMap, this);
	}

	/**
	 * "lon,lat" converted back from Baidu, as the route service takes them.
	 */
	public String getPointString(LatLng point) {
		double[] data = GeocoordinateTransform.convertBaiduToGoogle(point.latitude, point.longitude);
		return data[0] + "," + data[1];
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// A failed request, or a ret other than 1, leaves the map with only the markers and leaves
		// the distance text unchanged.
		if (!success) {
			return;
		}
		try {
			if (new JSONObject(respond).optInt("ret") == 1) {
				WalkRoute route = WalkRoute.getWalkRoute(respond);
				if (route != null) {
					// route.distance is in metres: 12345 gives 12.35km.
					distance_tv.setText(new DecimalFormat("#0.00").format(route.distance / 1000.0) + "km");
					List<LatLng> lngs = new ArrayList<LatLng>();
					for (double[] data : route.points) {
						// The service answers [lat, lon] pairs.
						lngs.add(GeocoordinateTransform.googleConvertToBaidu(new LatLng(data[0], data[1])));
					}
					planTools.drawLine(mBaiduMap, lngs);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_iv) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		cancelRequest();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
