package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.Track;
import com.dorroria.ituji_new.domain.TrackChartData;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.sysazo.qxzs.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 数据 tab of the ride report: the figures of Configs.track. Lengths are metres and speeds m/s, as
 * the track holds them; they are shown in km and km/h.
 */
public class RiderTrackDataFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rider_track_data_fragment_layout, null);
		Track track = Configs.track;
		if (track != null) {
			DecimalFormat df = new DecimalFormat("#0.00");
			setText(view, R.id.create_time_tv, "开始时间：", track.createTime);
			setText(view, R.id.distance_tv, "里程(km)：", df.format(track.trackLength / 1000));
			setText(view, R.id.during_tv, "用时：", getDuring(track.trackTime));
			// m/s times 3.6 gives km/h, e.g. 5 gives "18.00".
			setText(view, R.id.average_speed_tv, "平均速度(km/h)：", df.format(track.averageSpeed * 3.6));
			setText(view, R.id.max_speed_tv, "最高速度(km/h)：", df.format(track.maxSpeed * 3.6));
			setText(view, R.id.max_elevation_tv, "最高海拔(m)：", df.format(track.maxElevation));
			double minElevation = track.minElevation;
			if (track.isLocal) {
				// A local ride's lowest point is read from its track points, as the 图表 tab reads them.
				List<TrackChartData> points = RiderTrackChartFragment.getTrackChartData(track);
				for (int i = 0; i < points.size(); i++) {
					// Whenever the track has points, the first one replaces the stored
					// minElevation; with no points the stored value stays.
					minElevation = i == 0 ? points.get(i).ele : Math.min(minElevation, points.get(i).ele);
				}
			}
			setText(view, R.id.min_elevation_tv, "最低海拔(m)：", df.format(minElevation));
			// An empty burntCalories falls back to the estimate below: 10000 m gives "302.0".
			String calories = track.burntCalories;
			if (TextUtils.isEmpty(calories)) {
				// Same estimate as the finished-ride screen: length in metres * 65 * 9.8 * 0.2 / 4218.
				calories = new DecimalFormat("#0.0").format(track.trackLength * 65 * 9.8 * 0.2 / 4218.0);
			}
			setText(view, R.id.calories_tv, "消耗(kcal)：", calories);
		}
		return view;
	}

	/**
	 * A null value shows the label alone.
	 */
	public void setText(View view, int id, String label, String value) {
		((TextView) view.findViewById(id)).setText(label + (value == null ? "" : value));
	}

	/**
	 * trackTime is seconds, possibly with a fraction ("3600.0").
	 */
	public String getDuring(String trackTime) {
		try {
			// The fraction is cut off, so "3600.9" counts as 3600 s. A null or unparsable value
			// shows nothing.
			return TimeUtil.gettriptime((int) Double.parseDouble(trackTime));
		} catch (Exception e) {
			return "";
		}
	}
}
