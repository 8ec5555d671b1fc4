/*
 * Shows nearby rider activities in a pull-to-refresh list, ten per request, through the
 * SurroundingActivity request. initData wires the adapter, registers a receiver for create and
 * edit broadcasts, shows a progress dialog and sends the first request. onFinish passes successful
 * responses to parseData, which adds the groups to the adapter and stops the list's spinners. Each
 * request carries the ids of groups already held in groupInfos. Refresh therefore empties that
 * list and sets isRefresh, so the next non-empty result replaces the adapter contents instead of
 * appending to them.
 */
package com.dorroria.ituji_new.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.RiderActivityAdapter;
import com.dorroria.ituji_new.domain.GroupInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.ChooseActivityDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiderActivityListActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback, XListView.IXListViewListener {

	private boolean isDestory = false;
	private RiderActivityAdapter activityAdapter;
	private XListView rider_xlv;
	private ChooseActivityDialog activityDialog;
	private SharedPreferenceUtil preferenceUtil;
	/**
	 * Ids source for getLocalIds, reread from the adapter after each non-empty result; null until
	 * the first one arrives.
	 */
	List<GroupInfo> groupInfos = null;
	/**
	 * Set by onRefresh and cleared by parseData only after a non-empty result has replaced the
	 * adapter contents; an empty or failed result leaves it set, so a later non-empty result still
	 * clears first.
	 */
	private boolean isRefresh =false;

	@Override
	public void loadLayout() {
		setContentView(R.layout.list_rider);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		TextView right_text_iv = (TextView) findViewById(R.id.right_text_iv);
		right_text_iv.setText("组织活动");
		right_text_iv.setVisibility(View.VISIBLE);
		title_tv.setText("活动");
		left_iv.setOnClickListener(this);
		right_text_iv.setOnClickListener(this);
	}

	public void initListView() {
		rider_xlv = (XListView) findViewById(R.id.rider_xlv);
		rider_xlv.setPullRefreshEnable(true);
		rider_xlv.setPullLoadEnable(true);
		rider_xlv.setXListViewListener(this);
		rider_xlv.setFooterDividersEnabled(false);
		rider_xlv.setHeaderDividersEnabled(false);
	}

	@Override
	public void initData() {
		activityDialog = new ChooseActivityDialog(this);
		preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		activityAdapter = new RiderActivityAdapter(this);
		// The adapter starts with no data before it is attached; this relies on findView having
		// already assigned rider_xlv.
		activityAdapter.setData(null);
		rider_xlv.setAdapter(activityAdapter);
		// Registered here and unregistered in onDestroy, so these two calls must stay paired.
		startBroadcast();
		dialog.showNewDialog(this);
		getSurroundingDataFromNet();
	}

	/**
	 * Any create or edit broadcast reloads the list through onRefresh, which drops the held ids
	 * before asking again.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CREATE_ACTIVITY_BROADCAST")
					|| intent.getAction().equals("EDIT_ACTIVITY_BROADCAST")) {
				onRefresh();
			}

		}
	};

	public void startBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("CREATE_ACTIVITY_BROADCAST");
		filter.addAction("EDIT_ACTIVITY_BROADCAST");
		registerReceiver(broadcastReceiver, filter);
	}

	public void stopBroadcast() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	// 附近的活动
	public void getSurroundingDataFromNet() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("deviceId", AndroidDeviceUtil.getDeviceIMEI(this));
		String location = getLocationString();
		if (!TextUtils.isEmpty(location)) {
			paramsMap.put("location", location);
		}
		paramsMap.put("num", "10");
		paramsMap.put("localIds", getLocalIds());
		request = HttpFactory.request(Type.SurroundingActivity, paramsMap, this);
	}

	/**
	 * Joins each held groupId with a comma and then cuts the trailing comma, so ids 5 and 8 give
	 * "5,8," and then "5,8". Returns an empty string when nothing is held, as right after
	 * onRefresh.
	 */
	public String getLocalIds() {
		String localIds = "";
		if (groupInfos != null && groupInfos.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < groupInfos.size(); i++) {
				String localId = groupInfos.get(i).groupId + ",";
				buffer.append(localId);
			}
			String tempIds = buffer.toString();
			localIds = tempIds.substring(0, tempIds.length() - 1);
		}
		return localIds;
	}

	public String getLocationString() {
		double[] tempDate = preferenceUtil.getMBDInfo();
		// Writes element 1, a comma, then element 0, so {3.0, 7.0} gives "7.0,3.0". Null means no
		// stored position, and the caller then drops the parameter.
		return tempDate == null ? null : tempDate[1] + "," + tempDate[0];
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			// Organising an activity needs a stored user id; without one, a toast and the login
			// screen replace the dialog.
			if (TextUtils.isEmpty(preferenceUtil.getUserID())) {
				Toast.makeText(getApplicationContext(), "请您先登录", Toast.LENGTH_SHORT)
						.show();
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
			} else {
				activityDialog.show();
			}

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		isDestory = true;
		dialog.cancelNewDialog();
		cancelRequest();
		stopBroadcast();
		super.onDestroy();
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		if (!isDestory) {
			dialog.cancelNewDialog();
		}
		if (success) {
			dialog.cancelNewDialog();
			// threadName must be the name of a Type constant, because valueOf throws for any other
			// string; only SurroundingActivity responses are parsed.
			Type type = Type.valueOf(threadName);
			switch (type) {
			case SurroundingActivity:
				parseData(respond);
				break;
			default:
				break;
			}
		} else {
			// A failed request leaves the list unchanged and only stops the refresh and load-more
			// spinners.
			loadFinish();
		}
	}

	public void parseData(String respond) {
		try {
			JSONObject jsonObject = new JSONObject(respond);
			// Only ret equal to 1 counts as success. A missing groups array throws JSONException,
			// which is logged, and loadFinish below still runs so the spinners stop.
			if (jsonObject.optInt("ret") == 1) {
				JSONArray array = jsonObject.getJSONArray("groups");
				List<GroupInfo> groupInfos = GroupInfo
						.getGroupInfosFromJsonArray(array.toString());
				// An empty page leaves both the adapter and isRefresh untouched.
				if (groupInfos != null && groupInfos.size() > 0) {
					if(isRefresh){
						activityAdapter.clearData();
						isRefresh = false;
					}
					activityAdapter.addData(groupInfos);
					// Rereading the adapter makes the next request's localIds cover every group
					// now shown.
					this.groupInfos = activityAdapter.getAllData();
					activityAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadFinish();
	}

	public void loadFinish() {
		rider_xlv.stopRefresh();
		rider_xlv.stopLoadMore();
		rider_xlv.setRefreshTime(TimeUtil.getRefreshTime());
	}

	@Override
	public void onRefresh() {
		// The next request then sends an empty localIds; the adapter itself is cleared only when
		// the new result is non-empty.
		isRefresh = true;
		if(groupInfos !=null){
			groupInfos.clear();
		}
		getSurroundingDataFromNet();
	}

	@Override
	public void onLoadMore() {
		// Load-more sends the same request as the first load; only localIds, now listing the
		// groups already held, differs.
		getSurroundingDataFromNet();
	}

}
