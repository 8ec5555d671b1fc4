/*
 * Shows a finished trip: reads the trip and its moments from the local database, fills in time,
 * distance, speed and calorie figures, and draws the recorded track and moment markers on a Baidu
 * map. Track points are loaded and drawn on a background thread, and that thread checks isDestory
 * once after loading to decide whether to draw. The switch button slides the panel up or down by
 * the content height, and the browse button opens MomentListActivity with the trip details and
 * closes this screen. Cached trips are also handed to the upload helper when the screen starts.
 */
package com.dorroria.ituji_new.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.domain.TripLocus;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.sql.TrackDataManager;
import com.dorroria.ituji_new.tool.CopyOfNewUpLoadTripUtil;
import com.dorroria.ituji_new.tool.GeocoordinateTransform;
import com.dorroria.ituji_new.tool.RoutePlanTools;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.sysazo.qxzs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FinishTripMapActivity extends BaseActivity implements
		View.OnClickListener {
	private MapView mMapView;
	private TextView time_tv, distance_tv, speed_tv, consu_tv;
	private BaiduMap mBaiduMap;
	private RelativeLayout temp_rl, content_rl;
	private ImageView switch_iv;
	private UiSettings mUiSettings;
	/**
	 * Set only when a slide animation ends; it decides whether the next click slides the panel up
	 * or down.
	 */
	private boolean isFullScreen;// 全屏显示
	/**
	 * Holds content_rl's height as read on the last switch click.
	 */
	private int offset = 0;
	private RoutePlanTools planTools;
	private TextView brower_trip_tv;
	private String tripId;
	private String tripTitle, tripDes, createTime, coverImage;
	/**
	 * Set in onDestroy and read by the drawing thread, which checks it only once after the track
	 * points are loaded.
	 */
	private boolean isDestory = false;// 是否销毁

	@Override
	public void loadLayout() {
		setContentView(R.layout.finish_trip_map_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initMapView();
	}

	public void initMapView() {
		mMapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		mMapView.setClickable(true);
		mBaiduMap.setTrafficEnabled(false);// 关闭交通图
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setBuildingsEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		// With the compass, overlook and rotate gestures disabled, the map stays flat and
		// north-up.
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.trip_detail);
		left_iv.setOnClickListener(this);
		temp_rl = (RelativeLayout) findViewById(R.id.temp_rl);
		content_rl = (RelativeLayout) findViewById(R.id.content_rl);
		switch_iv = (ImageView) findViewById(R.id.switch_iv);
		distance_tv = (TextView) findViewById(R.id.distance_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		speed_tv = (TextView) findViewById(R.id.speed_tv);
		consu_tv = (TextView) findViewById(R.id.consu_tv);
		brower_trip_tv = (TextView) findViewById(R.id.brower_trip_tv);
		brower_trip_tv.setOnClickListener(this);
		switch_iv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// planTools must exist before setTripData, because the drawing thread it starts uses this
		// field.
		planTools = new RoutePlanTools();
		tripId = getIntent().getStringExtra("tripId");
		setTripData(tripId);
		uploadTrip();
	}

	/**
	 * 提交缓存的行程
	 */
	public void uploadTrip() {
		CopyOfNewUpLoadTripUtil.getInstance().notifyUser(this, true);
	}

	public void setTripData(String tripId) {
		DBHelper db = new DBHelper(this.getApplicationContext());
		db.getInstance();
		Trip[] tripArr = db.queryOneTripData(tripId);
		Moment[] momentArr = db.queryAllMomentDataasc(tripId);
		List<Moment> momentList = StringUtil
				.ArrayConvertToList(momentArr);
		// Drawing runs on its own thread, so the statistics below are bound without waiting for
		// the map.
		startDrawLocalMap(tripId, momentList);
		bindViewData(tripArr);
	}

	public void bindViewData(Trip[] tripArr) {
		if (tripArr != null && tripArr.length > 0) {
			// A parse failure skips every remaining text update; for example, a triplength of
			// "1234.5" passes parseDouble but fails Integer.parseInt for the calories, so no text
			// is set, although the title and other fields above are already stored.
			try {
				Trip trip = tripArr[0];
				String time = TimeUtil.gettriptime(Integer
						.parseInt(trip.triptime));
				DecimalFormat df = new DecimalFormat("#0.00");
				// triplength is in metres; 12340 becomes "12.34" km.
				String mDistance = df.format(Double
						.parseDouble(trip.triplength) / 1000);
				// 速度单位 km/h
				DecimalFormat df1 = new DecimalFormat("#0.0");
				// Metres divided by seconds, times 3.6, gives km/h; 10000 m over 3600 s gives
				// "10.0".
				String mSpeed = df1.format(Double.parseDouble(trip.triplength)
						* 3.6 / Double.parseDouble(trip.triptime));

				tripTitle = trip.title;
				tripDes = trip.describe;
				createTime = trip.createtime;
				coverImage = trip.s_DefaultImage;
				String kcal = getKcal(Integer.parseInt(trip.triplength));
				time_tv.setText(time);
				distance_tv.setText(mDistance);
				speed_tv.setText(mSpeed);
				consu_tv.setText(kcal);
			} catch (Exception e) {
			}

		}
	}

	public String getKcal(int trip) {
		// For 10000 m: 10000 × 65 × 9.8 × 0.2 / 4218 ≈ 302.04, shown as "302.0".
		double kcal = trip * 65 * 9.8 * 0.2 / 4218.0;
		DecimalFormat df = new DecimalFormat("#0.0");
		String str = df.format(kcal);
		return str;
	}

	public void startDrawLocalMap(final String tripId,
			final List<Moment> momentList) {

		// Points are read off the UI thread, and the map calls that follow also run on this
		// thread.
		new Thread() {
			public void run() {
				List<LatLng> lngs = getLocalLngs(tripId);
				if (!isDestory) {
					drawNetLine(lngs);
					drawNetMomentData(momentList);
					setMomentCenter(lngs, momentList);
				}
			};
		}.start();
	}

	/**
	 * 绘制本地轨迹线及起终点
	 */
	public void drawNetLine(List<LatLng> latLngs) {
		// Two or more points get start and end markers, a line and a fitted view; a single point
		// only centres the map at zoom 12; null or empty draws nothing.
		if (latLngs != null && latLngs.size() >= 2) {
			int length = latLngs.size();
			LatLng start_point = latLngs.get(0);
			LatLng end_point = latLngs.get(length - 1);
			planTools.addMarker(start_point, R.drawable.route_plan_origin_map_icon, mBaiduMap, 0);
			planTools.addMarker(end_point,
					R.drawable.route_plan_destination_map_icon, mBaiduMap,
					length - 1);
			// The line and bounds use the filtered points, while the markers use the raw first and
			// last points.
			List<LatLng> finalLngs = GeocoordinateTransform
					.generateValidData(latLngs);
			planTools.drawLine(mBaiduMap, finalLngs);
			LatLng[] tempLngs = GeocoordinateTransform.getBounds(finalLngs);
			planTools.drawBounds(mBaiduMap, tempLngs[0], tempLngs[1]);
		} else if (latLngs != null && latLngs.size() > 0) {
			planTools.setCenter(mBaiduMap, latLngs.get(0), 12);
		}
	}

	/**
	 * 绘制动态marker
	 */
	public void drawNetMomentData(List<Moment> momentList) {
		if (momentList != null && momentList.size() > 0) {
			// This local instance shadows the field for the moment markers.
			RoutePlanTools planTools = new RoutePlanTools();
			int momentCount = momentList.size();

			for (int i = 0; i < momentCount; i++) {
				Moment moment = momentList.get(i);
				try {
					String coordinate = moment.coordinate;

					if (!TextUtils.isEmpty(coordinate)) {
						// Coordinates are stored as "longitude,latitude" and converted from Google
						// to Baidu coordinates before the marker is placed, with the moment's
						// index as the marker index.
						String[] temps = coordinate.split(",");
						if (temps.length >= 2) {
							double latitude = Double.parseDouble(temps[1]);
							double longitude = Double.parseDouble(temps[0]);
							LatLng gpoint = new LatLng(latitude, longitude);
							gpoint = GeocoordinateTransform
									.googleConvertToBaidu(gpoint);
							planTools.addMarker(gpoint,
									R.drawable.location_photo, mBaiduMap, i);
						}
					}
				} catch (Exception e) {
					// One bad coordinate stops the remaining markers, and those already placed
					// stay on the map.
					break;
				}
			}
		}
	}
	
	/**
	 * 绘制  动态在中间
	 */
	public void setMomentCenter(List<LatLng> latLngs,List<Moment> momentList){
		// Centres on the first moment only when there are no track points; otherwise drawNetLine
		// has already positioned the map.
		if ((latLngs == null || (latLngs != null && latLngs.size() == 0))
				&& momentList != null && momentList.size() > 0) {// 此时只绘制marker

			Moment moment = momentList.get(0);
			try {
				String coordinate = moment.coordinate;
				
				if (!TextUtils.isEmpty(coordinate)) {
					String[] temps = coordinate.split(",");
					if (temps.length >= 2) {
						double latitude = Double.parseDouble(temps[1]);
						double longitude = Double.parseDouble(temps[0]);
						LatLng gpoint = new LatLng(latitude, longitude);
						gpoint = GeocoordinateTransform
								.googleConvertToBaidu(gpoint);
						planTools
								.setCenter(mBaiduMap, gpoint, 12);
					}
				}
			} catch (Exception e) {}

		}
		
	}

	public List<LatLng> getLocalLngs(String tripId) {
		List<LatLng> lngs = null;
		// Track data is keyed by "T" followed by the trip id.
		TripLocus[] Gpoints = TrackDataManager.getInstance().getTrackInfo("T"
				+ tripId);
		if (Gpoints != null && Gpoints.length > 0) {
			lngs = new ArrayList<LatLng>();
			int l = Gpoints.length;
			for (int i = 0; i < l; i++) {
				String str = Gpoints[i].coordinate;
				String[] p = str.split(",");
				double latitude = 0;
				double longitude = 0;
				// Entries without a comma are skipped, and an empty part stays 0; "116.4," splits
				// into one element, so reading p[1] throws and loading stops, returning the points
				// collected so far.
				if (!TextUtils.isEmpty(str) && str.indexOf(",") > -1) {
					try {
						if (!TextUtils.isEmpty(p[0])) {
							longitude = Double.parseDouble(p[0]);
						}

						if (!TextUtils.isEmpty(p[1])) {
							latitude = Double.parseDouble(p[1]);
						}

						// Points rejected by isValid are dropped, and the rest are converted to
						// Baidu coordinates.
						if (GeocoordinateTransform.isValid(latitude, longitude)) {
							LatLng gpoint = new LatLng(latitude, longitude);
							gpoint = GeocoordinateTransform
									.googleConvertToBaidu(gpoint);
							lngs.add(gpoint);
						}

					} catch (Exception e) {
						break;
					}
				}
			}
		}
		return lngs;
	}

	@SuppressLint("NewApi")
	public void slideview(float startY, final float endY) {
		final float startY1 = startY;

		TranslateAnimation animation = new TranslateAnimation(0, 0, startY,
				endY);
		animation.setDuration(500);
		animation.setStartOffset(0);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				int tempTop = temp_rl.getTop();
				int top = 0;
				if (endY > startY1) {
					isFullScreen = true;
					top = tempTop + (int) (endY - startY1);
				} else {
					isFullScreen = false;
					top = tempTop;
				}
				try {
					temp_rl.setX(0);
					temp_rl.setY(top);
					TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
					temp_rl.setAnimation(anim);
				} catch (Exception e) {
				}
			}
		});
		temp_rl.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.switch_iv:// 显示隐藏地图
			// The height is read at click time, when the layout has been measured.
			offset = content_rl.getHeight();
			if (isFullScreen) {
				slideview(0, -offset);
			} else {
				slideview(0, offset);
			}

			break;
		case R.id.brower_trip_tv:
			skipToEditTrip();
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the fields stored by bindViewData, which stay null if binding failed, then closes
	 * this screen.
	 */
	public void skipToEditTrip() {
		Intent intent = new Intent(this, MomentListActivity.class);
		intent.putExtra("tripId", tripId);
		intent.putExtra("tripTitle", tripTitle);
		intent.putExtra("tripDes", tripDes);
		intent.putExtra("createTime", createTime);
		intent.putExtra("coverImage", coverImage);
		intent.putExtra("isOwnCenter", true);
		intent.putExtra("from", 1);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		// The MapView must receive the Activity's lifecycle calls to pause and resume rendering.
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
		// The flag is set first, so a drawing thread that has not yet reached its check skips
		// drawing on the map that is being torn down.
		isDestory = true;
		destoryMapData();
		super.onDestroy();
	}

	public void destoryMapData() {
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}
}
