/*
 * Draws a trip on a Baidu map, from a GPX zip downloaded from a "gpxUrl" extra (from 0) or from
 * local data for a "tripId" extra (from 1). A downloaded archive is saved to the download folder,
 * then read, parsed and drawn with TrackSegmentUtil on a worker thread. Markers are then added for
 * the shared Configs.mphpMoments list, and the map centers on the first moment when no track
 * points were drawn. isDestory, set in onDestroy, is checked by the worker threads before they
 * draw, and a Handler message closes the loading dialog.
 */
package com.dorroria.ituji_new.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.GpxTrack;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.FileUtils;
import com.dorroria.ituji_new.tool.GeocoordinateTransform;
import com.dorroria.ituji_new.tool.Logger;
import com.dorroria.ituji_new.tool.RoutePlanTools;
import com.dorroria.ituji_new.tool.TrackSegmentUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.sysazo.qxzs.R;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

public class LocalNetTripMapActivity extends BaseActivity implements View.OnClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	private InfoWindow mInfoWindow;
	private RoutePlanTools planTools;
	private IDialog dialog;
	/**
	 * Written on the UI thread in onDestroy and read by the worker threads, which check it once
	 * before drawing.
	 */
	private boolean isDestory = false;//activity是否已经销毁
	/**
	 * 进入地图界面的方式
	 * 0是网络数据路线，1是本地路线
	 * **/
	private int from = 0;
	@Override
	public void loadLayout() {
		setContentView(R.layout.classic_route_detail_map_layout);
	}
	@Override
	public void findView() {
		setTitleBar();
		initMapView();
	}
	public void initMapView() {
		mMapView = (MapView) findViewById(R.id.mapview);
		// 获取地图控制器
		mBaiduMap = mMapView.getMap();
		// 获取百度ui控制器
		mUiSettings = mBaiduMap.getUiSettings();
		// Turns on my-location, 3D buildings, the compass, and tilt and rotate gestures; traffic
		// stays off.
		mMapView.setClickable(true);
		// 设置地图图层
		mBaiduMap.setTrafficEnabled(false);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setBuildingsEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		// 设置指南针
		mUiSettings.setCompassEnabled(true);
		// 设置允许俯视角度
		mUiSettings.setOverlookingGesturesEnabled(true);
		// 设置允许旋转角度
		mUiSettings.setRotateGesturesEnabled(true);
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.local_net_draw_map);
		left_iv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		dialog = new IDialog();
		planTools = new RoutePlanTools();
		// Any from value other than 0 or 1 draws nothing.
		from = getIntent().getIntExtra("from", 0);
		
		if(from == 0){
			startDrawNetMap();
		}else if(from==1){
			String tripId = getIntent().getStringExtra("tripId");
			startDrawLocalMap(tripId);
		}
	}
	/****
	 * 
	 ********************************网络路线******************start************************************************
	 **/
	/**
	 * 开始网络绘图
	 * **/
	public void startDrawNetMap() {
		String gpxUrl = getIntent().getStringExtra("gpxUrl");
		downloadFile(gpxUrl);
	}
	/**
	 * 下载文件并保存至手机
	 * **/
	public void downloadFile(String picUrl) {
		// 下载路径
		Logger.v("picUrl", "下载链接=" + picUrl);
		// An empty or missing URL skips the download and shows no dialog.
		if (!TextUtils.isEmpty(picUrl)) {
			dialog.showNewDialog(this);
			// 压缩包的保存路径
			File tmpFile = new File(FileUtils.getDownloadBasePath(), System.currentTimeMillis() + ".zip");
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(picUrl, new FileAsyncHttpResponseHandler(tmpFile) {
				// 下载失败
				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable e, File response) {
					// A failed download only closes the dialog and logs; the map stays empty.
					dialog.cancelNewDialog();
					Logger.v("onFailure", "获取网络数据zipFile失败");
				}

				// 下载成功
				@Override
				public void onSuccess(int statusCode, Header[] headers, File response) {
					dialog.cancelNewDialog();
					if (response != null) {
						Logger.v("zipFilePath", "=" + response.getPath());
						unzipFile(response);
					} else {
						Logger.v("zipFilePath", "zipFile为null");
					}
				}

			});
		}
	}
	/**
	 * 读取压缩包并解析
	 * **/
	public void unzipFile(final File file) {
		// This dialog is closed by the message the thread sends at its end, whether or not parsing
		// worked.
		dialog.showNewDialog(this);
		new Thread() {
			public void run() {
				String gpsJson = FileUtils.readZipFile(file.getPath());

				if (!TextUtils.isEmpty(gpsJson)) {
					Logger.v("unzipFile", "gpsJson不为null");
					GpxTrack track = GpxTrack.getGpxTrack(gpsJson);
					if (!isDestory) {// 如果activity没有销毁
						if (track != null) {
							Logger.v("unzipFile", "解析获得的track不为null");
						}

						// The returned count is the number of points drawn; zero or less makes the
						// map center on the first moment instead.
						int pointSize = TrackSegmentUtil.drawJsonNetSegmentsData(track, mBaiduMap, planTools);
						drawNetMomentData(false);
						if (pointSize <= 0) {
							setMomentCenter(null,false );
						}
					}
				} else {
					Logger.v("unzipFile", "gpsJson为null");
				}
				// Sent on every path through the thread, so the dialog opened above is always
				// closed.
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
	/********************************网络路线**************end*************************************************************/
	
	/****
	 * 
	 ********************************本地路线**************************start*********************************************
	 **/
	public void startDrawLocalMap(final String tripId) {
		// Unlike the network path, no dialog is shown and no handler message is sent;
		// setMomentCenter gets null, so it centers on the first moment whenever one exists.
		new Thread() {
			public void run() {
				if (!isDestory) {// 如果activity没有销毁
					TrackSegmentUtil.drawLocalSegmentData(tripId, mBaiduMap, planTools);
					drawNetMomentData(false);
					setMomentCenter(null, false);
				}
			};
		}.start();
	}
	/*********************************本地路线***********************end************************************************/

	/**
	 * 
	 ***********************网络和本地的时光倒流****************start*****************************************
	 **/
	/**
	 * 绘制网络数据moment
	 * 
	 * isBaiduData = true ; 表示百度数据，否则是Google数据
	 * */
	public void drawNetMomentData(boolean isBaiduData) {
		// Reads the shared static moment list; nothing is drawn when it is null or empty.
		List<MPHPMoment> moments = Configs.mphpMoments;
		if (moments == null || moments.size() <= 0) {// 如果没有，

		} else {// 有数据
			// Markers are added through a new RoutePlanTools rather than the field, and each one
			// is tagged with its index i.
			RoutePlanTools planTools = new RoutePlanTools();
			for (int i = 0, size = moments.size(); i < size; i++) {
				try {
					MPHPMoment moment = moments.get(i);
					double lat = moment.lat;
					double lon = moment.lon;
					LatLng gpoint = new LatLng(lat, lon);
					if (!isBaiduData) {// 如果不是百度数据
						// Unless isBaiduData is true, coordinates are passed through
						// googleConvertToBaidu before being placed on the map.
						gpoint = GeocoordinateTransform.googleConvertToBaidu(gpoint);
					}
					if (gpoint != null) {
						planTools.addMarker(gpoint, R.drawable.location_photo, mBaiduMap, i);
					}
				} catch (Exception e) {
					// Any exception stops the loop, so moments after the failing one get no
					// marker.
					break;
				}
			}
		}
	}
	// 设置moment的点中该心，如果为null或者speed_points点的长度为0，则取第一个moment中心
	public void setMomentCenter(List<LatLng> speed_points,boolean isBaiduData) {
		// Centers only when speed_points is null or empty and at least one moment exists; it then
		// uses the first moment at zoom 12, and otherwise does nothing.
		if((speed_points==null || (speed_points != null && speed_points.size() == 0))
				&& Configs.mphpMoments !=null && Configs.mphpMoments.size() > 0){// 如果速度list为空
			MPHPMoment moment = Configs.mphpMoments.get(0);
			double lat = moment.lat;
			double lon = moment.lon;
			LatLng gpoint = new LatLng(lat, lon);
			if (!isBaiduData) {// 如果不是百度数据
				gpoint = GeocoordinateTransform.googleConvertToBaidu(gpoint);
			}
			planTools.setCenter(mBaiduMap, gpoint, 12);// 看地图主界面
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only closes the loading dialog; the message itself is not read.
			dialog.cancelNewDialog();
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_iv:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		// The map view's pause and resume are forwarded from the activity's own lifecycle calls.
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
		dialog.cancelNewDialog();
		// Set before the map is cleared, so worker threads that check it afterwards skip drawing.
		isDestory = true;
		destoryMapData();
		super.onDestroy();
	}
	/**
	 * 清空moment数据
	 * **/
	public void destoryMoment() {
		// Clears the shared list and drops the reference, so drawNetMomentData and setMomentCenter
		// then find no moments.
		if(Configs.mphpMoments != null){
			Configs.mphpMoments.clear();
			Configs.mphpMoments = null;
		}
	}

	/**
	 * 销毁地图数据
	 * **/
	public void destoryMapData() {
		// Removes overlays before the map view is destroyed; both null checks cover a screen
		// closed before initMapView set the fields.
		if(mBaiduMap != null){
			mBaiduMap.clear();
		}
		if(mMapView != null){
			mMapView.onDestroy();
		}
	}
}
