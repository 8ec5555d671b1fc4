/*
 * Edits a trip's description and saves it by one of two paths chosen by the from extra. With from
 * 0 the text goes to the server through UploadTripInfoRequest, and the edit broadcast and the
 * return to the caller happen only after the request succeeds. With from 1 the local database row
 * is updated, the edit broadcast sent, an upload queued through CopyOfNewUpLoadTripUtil and the
 * screen closed at once. tripId, tripTitle and from are read from the launching Intent in initData
 * and reused by every later step.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.CopyOfNewUpLoadTripUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.LinedEditText;
import com.loopj.android.http.RequestParams;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.ituji_new.mhttp.UploadTripInfoRequest;
import com.sysazo.qxzs.R;

import org.apache.http.Header;
import org.json.JSONObject;

public class EditOnlineTripTDActivity extends BaseActivity implements
		View.OnClickListener {
	private LinedEditText des_et;
	private String tripId;
	private String tripTitle;
	/**
	 * 0 selects the online save and 1 the local one; with any other value a non-empty description
	 * is neither saved nor returned when the done button is tapped.
	 */
	private int from = 0;

	@Override
	public void loadLayout() {
		setContentView(R.layout.edit_online_trip_td_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		des_et = (LinedEditText) findViewById(R.id.des_et);
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		TextView right_tv = (TextView) findViewById(R.id.right_text_iv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("完成");
		right_tv.setOnClickListener(this);
		title_tv.setText(R.string.trip_des_title);
		left_iv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// initData writes into des_et, so findView must already have run; a missing or empty des
		// extra leaves the field blank.
		tripId = getIntent().getStringExtra("tripId");
		tripTitle = getIntent().getStringExtra("tripTitle");
		String des = getIntent().getStringExtra("des");
		from = getIntent().getIntExtra("from", 0);
		if (!TextUtils.isEmpty(des)) {
			des_et.setText(des);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			commitAction(tripId, tripTitle);
			break;

		default:
			break;
		}
	}

	public void commitAction(String tripId, String tripTitle) {
		String tripDes = des_et.getText().toString();
		// An empty description is never saved; only a toast is shown and the screen stays open.
		if (TextUtils.isEmpty(tripDes)) {
			Toast.makeText(getApplicationContext(), R.string.please_input_des,
					Toast.LENGTH_SHORT).show();
		} else {
			if (from == 0) {
				String uid = new SharedPreferenceUtil(getApplicationContext())
						.getUserID();
				// The progress dialog stays up until one of the request callbacks cancels it.
				dialog.showNewDialog(this);
				editTrip(uid, tripId, tripTitle, tripDes);
			} else if (from == 1) {
				editLocalTrip(tripId, tripTitle, tripDes);
				// The queued Trip carries only id, title and description, and startHeadRequest is
				// called after the entry is added; the page returns without waiting for the
				// upload.
				CopyOfNewUpLoadTripUtil.getInstance().addOneLocalTripRequest(
						tripId, null, constructTrip(tripId, tripTitle, tripDes));
				CopyOfNewUpLoadTripUtil.getInstance().startHeadRequest();
				returnToLastPage();
			}
		}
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
	 * Both save paths send this action with the same title and des extras, so listeners get the
	 * same data either way.
	 */
	public void sendEditBroadcast(String title, String des) {
		Intent intent = new Intent("EDIT_TRIP_BROADCAST");
		intent.putExtra("title", title);
		intent.putExtra("des", des);
		sendBroadcast(intent);
	}

	public void editTrip(String uid, String tripId, final String title,
			final String des) {
		UploadTripInfoRequest editTripRequest = new UploadTripInfoRequest();
		RequestParams editTripParams = RequestParamUtil
				.getEditTripInfoRequestParams(uid, tripId, title, des);
		editTripRequest.setRequestParams(editTripParams);
		editTripRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				sendEditBroadcast(title, des);
				returnToLastPage();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				// On failure the screen stays open with the typed text intact, so the user can tap
				// done again.
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr,
						Toast.LENGTH_SHORT).show();
			}
		});
		editTripRequest.startRequest();
	}

	public void returnToLastPage() {
		// The returned description is trimmed while the broadcast one is not: typing "  hi "
		// broadcasts "  hi " but returns "hi". The result code is 5002 with type 2.
		String des = des_et.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("tripTitle", tripTitle);
		intent.putExtra("des", des);
		intent.putExtra("type", 2);
		setResult(5002, intent);
		finish();
	}
}
