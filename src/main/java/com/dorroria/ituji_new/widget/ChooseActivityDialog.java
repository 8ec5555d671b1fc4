/*
 * Dialog listing the names in RiderActivityTypePickView.activityType through a plain ArrayAdapter.
 * Tapping a row dismisses it and starts NewOrganizeActivity. The intent carries from 0, the teamId
 * stored by setTeamId and the tapped row position as typeIndex. The cancel row and a tap outside
 * only close it.
 */
package com.dorroria.ituji_new.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorroria.ituji_new.ui.NewOrganizeActivity;
import com.sysazo.qxzs.R;

/**
 * 创建活动: lists the activity types; picking one opens NewOrganizeActivity to create an
 * activity of that type for the team set with setTeamId.
 */
public class ChooseActivityDialog extends Dialog {
	private String teamId;

	public ChooseActivityDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.choose_activity_dialog_layout, null);
		ListView type_lv = (ListView) view.findViewById(R.id.type_lv);
		type_lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				RiderActivityTypePickView.activityType));
		type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Dismissing first closes the dialog; getContext() still returns its context for
				// starting the activity.
				dismiss();
				// from 0 creates an activity; typeIndex is the index into activityType.
				Intent intent = new Intent(getContext(), NewOrganizeActivity.class);
				intent.putExtra("from", 0);
				// teamId is whatever setTeamId stored before the tap, or null if it was never
				// called.
				intent.putExtra("teamId", teamId);
				// The adapter shows activityType in order, so the row position is the index into
				// that array.
				intent.putExtra("typeIndex", position);
				getContext().startActivity(intent);
			}
		});
		view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setCanceledOnTouchOutside(true);
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
}
