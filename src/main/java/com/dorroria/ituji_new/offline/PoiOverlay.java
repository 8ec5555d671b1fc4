package com.dorroria.ituji_new.offline;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the places of a PoiResult as markers (at most 10). Set as the map's marker click
 * listener, it passes a tap on one of its markers to onPoiClick with the place's index in the
 * result.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private static final int MAX_POI_SIZE = 10;

	private BaiduMap mBaiduMap;
	private PoiResult mPoiResult;
	private List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public PoiOverlay(BaiduMap baiduMap) {
		this.mBaiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.mPoiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return mPoiResult;
	}

	/**
	 * Replaces this overlay's markers on the map with one per place that has a location.
	 */
	public void addToMap() {
		// Markers from the previous result are removed first, so repeated calls never stack them.
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayList.clear();
		if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
			return;
		}
		List<PoiInfo> pois = mPoiResult.getAllPoi();
		// Places past MAX_POI_SIZE are not shown.
		for (int i = 0; i < pois.size() && i < MAX_POI_SIZE; i++) {
			// A place without a location is skipped but keeps its index i, so the indexes still
			// match getAllPoi().
			if (pois.get(i).location == null) {
				continue;
			}
			Bundle bundle = new Bundle();
			// The stored index lets onMarkerClick map a tapped marker back to its place.
			bundle.putInt("index", i);
			mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.route_plan_destination_map_icon))
					.extraInfo(bundle).position(pois.get(i).location)));
		}
	}

	/**
	 * Moves the map so that all markers of this overlay are in view.
	 */
	public void zoomToSpan() {
		// With no markers there are no bounds, so the map is left as it is.
		if (mOverlayList.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
			}
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	/**
	 * Called when the marker of the place at index is tapped; subclasses act on it.
	 */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The map has a single marker listener. Returning false leaves markers that belong to
		// other overlays unhandled.
		if (!mOverlayList.contains(marker)) {
			return false;
		}
		return onPoiClick(marker.getExtraInfo().getInt("index"));
	}
}
