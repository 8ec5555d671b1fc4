/*
 * Lists nearby riders in a list with pull-to-refresh and load-more, and opens a rider's profile on
 * tap. Each load sends a NearbyUser request with the device ID, a distance of 50000, the stored
 * location if there is one, and the uids already shown. onFinish appends the returned riders to
 * the adapter, whose full list becomes localRiders for the next request's ID list. Refresh empties
 * both before requesting; load-more keeps them.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.SurroundMoreRiderAdapter;
import com.dorroria.ituji_new.domain.SurroundRider;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SurroundRiderMoreActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, HttpCallback,
		AdapterView.OnItemClickListener {

	private XListView rider_xlv;

	private SurroundMoreRiderAdapter surroundMoreRiderAdapter;

	private IDialog iDialog;

	private HttpRequest request;

	private SharedPreferenceUtil preferenceUtil;

	/**
	 * Set from the adapter after each non-empty page; its uids form the localIds parameter.
	 */
	private List<SurroundRider> localRiders;

	@Override
	public void loadLayout() {
		setContentView(R.layout.surround_rider_more_layout);
	}

	@Override
	public void findView() {
		initTitleBar();
		initListView();
	}

	public void initTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("周边骑友");
		left_iv.setOnClickListener(this);
	}

	public void initListView() {
		rider_xlv = (XListView) findViewById(R.id.rider_xlv);
		rider_xlv.setPullRefreshEnable(true);
		rider_xlv.setPullLoadEnable(true);
		rider_xlv.setXListViewListener(this);
		rider_xlv.setFooterDividersEnabled(false);
		rider_xlv.setHeaderDividersEnabled(false);
		rider_xlv.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		iDialog = new IDialog();
		preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		surroundMoreRiderAdapter = new SurroundMoreRiderAdapter(
				SurroundRiderMoreActivity.this);
		// The list starts empty, and the first page is requested at once with the loading dialog
		// shown.
		surroundMoreRiderAdapter.setData(null);
		rider_xlv.setAdapter(surroundMoreRiderAdapter);
		iDialog.showNewDialog(SurroundRiderMoreActivity.this);
		getSurroundFriend();
	}

	public void getSurroundFriend() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", AndroidDeviceUtil.getDeviceIMEI(this));
		paramsMap.put("distance", "50000");
		String location = getLocationString();
		// The location parameter is left out entirely when no location is stored.
		if (!TextUtils.isEmpty(location)) {
			paramsMap.put("location", location);
		}
		paramsMap.put("localIds", getLocalIds());
		request = HttpFactory.request(Type.NearbyUser, paramsMap, this);
	}

	public String getLocationString() {
		// Joins element 1, a comma and element 0 of the stored pair, so {a, b} gives "b,a"; with
		// no stored pair it returns null.
		double[] tempDate = preferenceUtil.getMBDInfo();
		return tempDate == null ? null : tempDate[1] + "," + tempDate[0];
	}

	/**
	 * For uids 7 and 9 the buffer holds "7,9," and the trailing comma is cut off to give "7,9";
	 * with no riders an empty string is returned and still sent.
	 */
	public String getLocalIds() {
		String localIds = "";
		if (localRiders != null && localRiders.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < localRiders.size(); i++) {
				String localId = localRiders.get(i).uid + ",";
				buffer.append(localId);
			}
			String tempIds = buffer.toString();
			localIds = tempIds.substring(0, tempIds.length() - 1);
		}
		return localIds;
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// The dialog and the list's refresh and load-more spinners are closed on both success
		// and failure.
		iDialog.cancelNewDialog();
		loadFinish();
		if (success) {
			// threadName must equal a Type constant's name, or valueOf throws
			// IllegalArgumentException.
			Type type = Type.valueOf(threadName);
			switch (type) {
			case NearbyUser:
				parseRiderData(respond);
				break;
			default:
				break;
			}
		}
	}

	public void parseRiderData(String respond) {
		try {
			JSONObject object = new JSONObject(respond);
			// Any ret other than 1 is ignored silently; a response without a users array throws
			// JSONException, which is only printed.
			if (object.optInt("ret") == 1) {
				List<SurroundRider> riders = SurroundRider
						.getRiders(object.getJSONArray("users").toString());
				// An empty page shows a toast and leaves the list unchanged.
				if (riders != null && riders.size() > 0) {
					surroundMoreRiderAdapter.addData(riders);
					localRiders = surroundMoreRiderAdapter.getAllData();
					surroundMoreRiderAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "没有更多数据啦",
							Toast.LENGTH_SHORT).show();
				}
				loadFinish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void loadFinish() {
		rider_xlv.stopRefresh();
		rider_xlv.stopLoadMore();
		rider_xlv.setRefreshTime(TimeUtil.getRefreshTime());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		 // Clears the shown riders and the ID list, so the request sends an empty localIds and its
		 // result replaces the list.
		 if(surroundMoreRiderAdapter!=null){
			 surroundMoreRiderAdapter.clearData();
				if(localRiders!=null){
					localRiders.clear();
				}
		 }
		getSurroundFriend();
	}

	@Override
	public void onLoadMore() {
		// Keeps localRiders, so the request carries every uid already shown.
		getSurroundFriend();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		final int index = position - 1;
		if (index >= 0) {
			SurroundRider rider = surroundMoreRiderAdapter
					.getItem(index);
			Intent intent = new Intent(this,
					NewRiderOtherPersonCenterActivity.class);
			intent.putExtra("uid", rider.uid);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels an outstanding request and dismisses the dialog in case the screen closes
		// mid-load.
		if (request != null) {
			request.cancel();
		}
		iDialog.cancelNewDialog();
		super.onDestroy();
	}
}
