/*
 * Displays the recorded track from Configs.track on a Baidu map. onCreateView sets up the map. A
 * background thread then converts the track into chart points through
 * RiderTrackChartFragment.getTrackChartData and collects their positions. The list is passed back
 * to the UI thread, where drawLine adds markers, draws the route and fits the camera. The host
 * lifecycle calls are forwarded to the MapView from onResume, onPause and onDestroyView.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dorroria.ituji_new.domain.Track;
import com.dorroria.ituji_new.domain.TrackChartData;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.GeocoordinateTransform;
import com.dorroria.ituji_new.tool.RoutePlanTools;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹 tab of the ride report: the track of Configs.track on the map with its start and end.
 */
public class RiderTrackMapFragment extends BaseFragment {

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rider_track_map_fragment_layout, null);
		mMapView = (MapView) view.findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// The worker thread uses the track reference read here on the UI thread, not whatever
		// Configs.track points to later.
		final Track track = Configs.track;
		new Thread() {
			@Override
			public void run() {
				List<TrackChartData> datas = RiderTrackChartFragment.getTrackChartData(track);
				final List<LatLng> lngs = new ArrayList<LatLng>();
				for (TrackChartData data : datas) {
					lngs.add(data.lng);
				}
				// The fragment may detach while the thread runs; getActivity() is then null and
				// nothing is drawn.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							drawLine(lngs);
						}
					});
				}
			}
		}.start();
		return view;
	}

	/**
	 * With two or more points, the first and last raw points get origin and destination markers.
	 * The line and the fitted bounds both use the list returned by generateValidData. A single
	 * point only centres the map on it at zoom 12. An empty list leaves the map untouched.
	 */
	public void drawLine(List<LatLng> latLngs) {
		RoutePlanTools planTools = new RoutePlanTools();
		if (latLngs.size() >= 2) {
			planTools.addMarker(latLngs.get(0), R.drawable.route_plan_origin_map_icon, mBaiduMap, 0);
			planTools.addMarker(latLngs.get(latLngs.size() - 1), R.drawable.route_plan_destination_map_icon,
					mBaiduMap, latLngs.size() - 1);
			List<LatLng> finalLngs = GeocoordinateTransform.generateValidData(latLngs);
			planTools.drawLine(mBaiduMap, finalLngs);
			// getBounds gives two corners, passed in that order to drawBounds so the camera frames
			// the drawn line.
			LatLng[] bounds = GeocoordinateTransform.getBounds(finalLngs);
			planTools.drawBounds(mBaiduMap, bounds[0], bounds[1]);
		} else if (latLngs.size() == 1) {
			planTools.setCenter(mBaiduMap, latLngs.get(0), 12);
		}
	}

	@Override
	public void onResume() {
		// The MapView needs the host's resume, pause and destroy calls to manage its own
		// rendering.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		mMapView.onDestroy();
		super.onDestroyView();
	}
}
