package com.dorroria.ituji_new.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.MyPermissionUtil;
import com.dorroria.ituji_new.ui.StartTripActivity;
import com.sysazo.qxzs.R;

/**
 * 骑行 tab of the main screen: the entry to ride recording. The button opens StartTripActivity,
 * which starts a new ride or goes on with the one in Configs.tripid; without the location
 * permission it is requested first and MainActivity calls afterPermissionAllowAction once granted.
 */
public class RidingFragment extends BaseFragment implements View.OnClickListener {

	private TextView start_tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.riding_fragment_layout, null);
		start_tv = (TextView) view.findViewById(R.id.start_tv);
		start_tv.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The label is also refreshed when the tab is shown again, because hiding and showing a
		// fragment does not call onResume, and a ride may have started or ended meanwhile.
		setStartText();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setStartText();
		}
	}

	public void setStartText() {
		// A non-null tripid is a ride in progress, so the button offers to continue it.
		start_tv.setText(Configs.tripid != null ? "继续骑行" : "开始骑行");
	}

	@Override
	public void onClick(View v) {
		if (MyPermissionUtil.isLocationStateOpen(getActivity())) {
			afterPermissionAllowAction();
		} else {
			MyPermissionUtil.requestLocationPermissions(getActivity());
		}
	}

	/**
	 * Public so it can be run once the permission asked for in onClick is granted.
	 */
	public void afterPermissionAllowAction() {
		startActivity(new Intent(getActivity(), StartTripActivity.class));
	}
}
