/*
 * Renames a locally stored trip, then opens the trip editor for it. initData loads the trip row
 * for the tripId extra into tempTrip; if no row is found, tempTrip stays null and the done button
 * does nothing. On commit the new title is written to the database, broadcast, queued for upload
 * through CopyOfNewUpLoadTripUtil and copied into tempTrip. EditOnlineTripActivity is then started
 * with the trip's fields and from 1, and this screen finishes.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.CopyOfNewUpLoadTripUtil;
import com.sysazo.qxzs.R;

public class EditOnlineTripTitleActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText title_et;
	/**
	 * First row returned for the launching tripId; set once in initData, with only its title
	 * changed on commit.
	 */
	private Trip tempTrip;

	@Override
	public void loadLayout() {
		setContentView(R.layout.edit_online_trip_title_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		title_et = (EditText) findViewById(R.id.title_et);
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		TextView right_text_iv = (TextView) findViewById(R.id.right_text_iv);
		right_text_iv.setText("完成");
		right_text_iv.setVisibility(View.VISIBLE);
		right_text_iv.setOnClickListener(this);
		title_tv.setText("游记命名");
		left_iv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		String tripId = getIntent().getStringExtra("tripId");
		setTripData(tripId);
	}

	public void setTripData(String tripId) {
		DBHelper dbHelper = new DBHelper(getApplicationContext());
		dbHelper.getInstance();
		Trip[] tripArray = dbHelper.queryOneTripData(tripId);
		bindViewData(tripArray);
	}

	public void bindViewData(Trip[] tripArray) {
		if (tripArray != null && tripArray.length > 0) {
			try {
				tempTrip = tripArray[0];
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			if (tempTrip != null) {
				commitAction(tempTrip.tripid);
			}
			break;

		default:
			break;
		}
	}

	public void commitAction(String tripId) {
		// The title is trimmed, so input of only spaces counts as empty and is rejected with a
		// toast.
		String tripTitle = title_et.getText().toString().trim();
		if (TextUtils.isEmpty(tripTitle)) {
			Toast.makeText(getApplicationContext(),
					R.string.please_input_title, Toast.LENGTH_SHORT).show();
		} else {
			// A null description is passed to the database update, the broadcast and the queued
			// Trip alike.
			editLocalTrip(tripId, tripTitle, null);
			CopyOfNewUpLoadTripUtil.getInstance().addOneLocalTripRequest(
					tripId, null, constructTrip(tripId, tripTitle, null));
			CopyOfNewUpLoadTripUtil.getInstance().startHeadRequest();
			// Updating tempTrip keeps the title handed to the next screen equal to what was just
			// saved; the other extras come from the row loaded at start.
			if (tempTrip != null) {
				tempTrip.title = tripTitle;
			}
			skipToEditTrip();
		}
	}

	public void skipToEditTrip() {
		Intent intent = new Intent(this, EditOnlineTripActivity.class);
		intent.putExtra("tripId", tempTrip.tripid);
		intent.putExtra("tripTitle", tempTrip.title);
		intent.putExtra("tripDes", tempTrip.describe);
		intent.putExtra("createTime", tempTrip.createtime);
		intent.putExtra("coverImage", tempTrip.s_DefaultImage);
		intent.putExtra("isOwnCenter", true);
		intent.putExtra("from", 1);
		startActivity(intent);
		finish();
	}

	public Trip constructTrip(String tripId, String title, String des) {
		Trip trip = new Trip();
		trip.tripid = tripId;
		trip.title = title;
		trip.describe = des;
		return trip;
	}

	public void editLocalTrip(String tripId, String title, String describe) {
		DBHelper dBHelper = new DBHelper(getApplicationContext());
		dBHelper.getInstance();
		dBHelper.updateOnerDataByTid(title, describe, tripId);
		sendEditBroadcast(title, describe);
	}

	/**
	 * Same action and extras as the description editor's broadcast, here always with des null.
	 */
	public void sendEditBroadcast(String title, String des) {
		Intent intent = new Intent("EDIT_TRIP_BROADCAST");
		intent.putExtra("title", title);
		intent.putExtra("des", des);
		sendBroadcast(intent);
	}
}
