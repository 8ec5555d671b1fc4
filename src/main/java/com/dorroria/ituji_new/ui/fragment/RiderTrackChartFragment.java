/*
 * Plots the ride's elevation and speed against distance. onCreateView adds a ChartView, reads the
 * track's points on a worker thread through getTrackChartData, and hands them to the view on the
 * UI thread. The data tab reuses the same reader. The view splits its height in two and draws each
 * series as a polyline scaled to that series' own minimum and maximum, under a label giving the
 * range.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorroria.ituji_new.domain.Track;
import com.dorroria.ituji_new.domain.TrackChartData;
import com.dorroria.ituji_new.domain.TripLocus;
import com.dorroria.ituji_new.sql.TrackDataManager;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.DownloadFileUtil;
import com.dorroria.ituji_new.tool.GeocoordinateTransform;
import com.dorroria.ituji_new.tool.XMLParseUtil;
import com.sysazo.qxzs.R;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 图表 tab of the ride report: elevation (upper half) and speed (lower half) over the distance
 * ridden, for the track in Configs.track.
 */
public class RiderTrackChartFragment extends BaseFragment {

	private ChartView chartView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rider_track_chart_fragment_layout, null);
		chartView = new ChartView(getActivity());
		((FrameLayout) view.findViewById(R.id.chart_fl)).addView(chartView);
		// Read once on the main thread, so the worker uses the track that was current when the
		// view was created.
		final Track track = Configs.track;
		new Thread() {
			@Override
			public void run() {
				final List<TrackChartData> datas = getTrackChartData(track);
				// Skipped when the fragment has been detached by the time the points are read.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							chartView.setData(datas);
						}
					});
				}
			}
		}.start();
		return view;
	}

	/**
	 * Reads the points of a track: a local ride from its stored "T"+id points ("lon,lat,ele,speed,
	 * segment", GCJ-02), an uploaded one from its GPX file. Coordinates come back in
	 * Baidu form and distance is filled in as the running total in metres. Runs network and disk
	 * reads, so call it off the main thread.
	 */
	public static List<TrackChartData> getTrackChartData(Track track) {
		List<TrackChartData> datas = new ArrayList<TrackChartData>();
		if (track == null) {
			return datas;
		}
		if (track.isLocal) {
			TripLocus[] points = TrackDataManager.getInstance().getTrackInfo("T" + track.trackId);
			if (points != null) {
				// A point that fails to parse or has invalid coordinates is dropped, so the
				// distance runs straight from the point before it to the point after it.
				for (int i = 0; i < points.length; i++) {
					try {
						String[] p = points[i].coordinate.split(",");
						double lon = Double.parseDouble(p[0]);
						double lat = Double.parseDouble(p[1]);
						if (GeocoordinateTransform.isValid(lat, lon)) {
							TrackChartData data = new TrackChartData();
							data.lng = GeocoordinateTransform.googleConvertToBaidu(new LatLng(lat, lon));
							// A missing elevation or speed field counts as 0.
							data.ele = p.length > 2 ? Float.parseFloat(p[2]) : 0;
							data.speed = p.length > 3 ? Float.parseFloat(p[3]) : 0;
							datas.add(data);
						}
					} catch (Exception e) {
					}
				}
			}
		} else if (!TextUtils.isEmpty(track.gpxUrl)) {
			InputStream is = new DownloadFileUtil().getInputStreamFromURL(track.gpxUrl);
			if (is != null) {
				List<TrackChartData> list = new XMLParseUtil().parseGpxFile(is);
				if (list != null) {
					for (TrackChartData data : list) {
						// GPX points without a position are left out, because the distance step
						// needs one.
						if (data.lng != null) {
							datas.add(data);
						}
					}
				}
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		// The first point keeps its default distance; for example, steps of 120 m and 80 m give 0,
		// 120, 200.
		for (int i = 1; i < datas.size(); i++) {
			TrackChartData last = datas.get(i - 1);
			datas.get(i).distance = last.distance
					+ (float) DistanceUtil.getDistance(last.lng, datas.get(i).lng);
		}
		return datas;
	}

	/**
	 * Two lines scaled to their own range: elevation in blue on top, speed in red below.
	 */
	public static class ChartView extends View {
		private List<TrackChartData> datas;
		/**
		 * One paint serves both series; drawSeries sets its colour before drawing each.
		 */
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private DecimalFormat df = new DecimalFormat("#0.0");

		public ChartView(Context context) {
			super(context);
			paint.setStrokeWidth(3);
			paint.setTextSize(28);
		}

		public void setData(List<TrackChartData> tempData) {
			datas = tempData;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// A line needs two points; with fewer the view stays blank.
			if (datas == null || datas.size() < 2) {
				return;
			}
			int half = getHeight() / 2;
			drawSeries(canvas, true, 0, half, Color.BLUE, "海拔(m)");
			drawSeries(canvas, false, half, half, Color.RED, "速度");
		}

		/**
		 * top and height bound the horizontal band this series occupies.
		 */
		private void drawSeries(Canvas canvas, boolean isEle, int top, int height, int color, String name) {
			float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
			for (TrackChartData data : datas) {
				float value = isEle ? data.ele : data.speed;
				min = Math.min(min, value);
				max = Math.max(max, value);
			}
			// A flat series gets range 1 so the division stays finite; a total distance of 0
			// likewise becomes 1.
			float range = max - min > 0 ? max - min : 1;
			float total = datas.get(datas.size() - 1).distance > 0 ? datas.get(datas.size() - 1).distance : 1;
			int textHeight = 36;
			// The top two text heights hold the label; the rest is the plot area.
			float drawHeight = height - textHeight * 2;
			paint.setColor(color);
			canvas.drawText(name + " " + df.format(min) + " ~ " + df.format(max), 10, top + textHeight, paint);
			float lastX = 0, lastY = 0;
			for (int i = 0; i < datas.size(); i++) {
				TrackChartData data = datas.get(i);
				// x grows with distance, so the last point lands at the right edge.
				float x = getWidth() * data.distance / total;
				// Higher values sit higher: with a band of height 400 at top 0, drawHeight 328,
				// min 10 and max 50, a value of 30 gives y = 72 + 328 × 0.5 = 236.
				float y = top + textHeight * 2 + drawHeight * (1 - ((isEle ? data.ele : data.speed) - min) / range);
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}
}
