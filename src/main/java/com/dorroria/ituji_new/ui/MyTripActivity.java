/*
 * Lists the user's trips by joining trips stored only on the device, which are not yet uploaded,
 * with pages fetched from the server. initData shows the local trips at once and, if the network
 * is available, requests the first server page. Responses come back through onFinish. A refresh
 * sets the list to the local trips followed by the server trips whose ids differ from theirs,
 * while a load-more appends server trips unfiltered. netTripSize counts server items so it can
 * supply the next offset. A broadcast receiver, registered in initData and unregistered in
 * onDestroy, applies delete, edit and upload-state changes to the adapter. Configs.isTripCanEdit
 * is true only while this screen exists.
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

import com.dorroria.ituji_new.adapter.HotTripAdater;
import com.dorroria.ituji_new.domain.MTrip;
import com.dorroria.ituji_new.domain.MTripInfo;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.NetworkState;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类说明：我的游记 [我的游记上传界面]
 */
public class MyTripActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, HttpCallback {

	/**
	 * Used by every response path, so initListView must have run before any request completes.
	 */
	private XListView hot_xlv;

	/**
	 * Holds only the latest request; starting a new one replaces it, so cancelRequest cancels just
	 * that one.
	 */
	private HttpRequest request = null;

	/**
	 * Created in getLocalData and then kept, so after initData it is not null.
	 */
	private HotTripAdater adater = null;

	private DBHelper db;
	private IDialog iDialog;
	private String uid;

	/**
	 * Chooses in handleParseData between replacing the list and appending a page.
	 */
	private boolean isRefresh = true;
	/**
	 * The unuploaded trips read from the database, which handleParseData places ahead of the
	 * server trips on each refresh.
	 */
	private List<MTrip> localTripLists;
	/**
	 * Counts server items before filtering, so the load-more offset matches the server's own
	 * paging even when some trips are hidden as local duplicates.
	 */
	private int netTripSize = 0;

	@Override
	public void loadLayout() {
		setContentView(R.layout.hot_trip_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.my_trip);
		left_iv.setOnClickListener(this);
	}

	public void initListView() {
		hot_xlv = (XListView) findViewById(R.id.focus_xlv);
		hot_xlv.setPullRefreshEnable(true);
		hot_xlv.setPullLoadEnable(true);
		hot_xlv.setXListViewListener(this);
		hot_xlv.setFooterDividersEnabled(false);
		hot_xlv.setHeaderDividersEnabled(false);
		ImageCacheUtil.getInstance().setPauseOrScroll(hot_xlv);
	}

	@Override
	public void initData() {
		registBroadCast();
		// Reset to false in onDestroy.
		Configs.isTripCanEdit = true;
		db = new DBHelper(this);
		db.getInstance();
		iDialog = new IDialog();
		uid = new SharedPreferenceUtil(getApplicationContext()).getUserID();
		// Local trips are loaded before the network check, so they appear even when the device is
		// offline.
		getLocalData();
		if (NetworkState.isAvailable(getApplicationContext())) {
			iDialog.showNewDialog(this);
			getNetData(0);
		}
	}

	/**
	 * Must be paired with stopBroadcast, because unregistering a receiver that was never
	 * registered throws IllegalArgumentException.
	 */
	public void registBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("DETELE_TRIP_BROADCAST");
		filter.addAction("EDIT_TRIP_BROADCAST");
		filter.addAction("upload_trip_state_uploading");
		registerReceiver(broadcastReceiver, filter);
	}

	public void stopBroadcast() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// All three actions act on the adapter's current selection or on a trip id; an action
			// with no adapter yet is ignored.
			if (intent.getAction().equals("DETELE_TRIP_BROADCAST")) {
				if (adater != null) {
					adater.deleteSelectedPosition();
				}
			} else if (intent.getAction().equals("EDIT_TRIP_BROADCAST")) {
				String title = intent.getStringExtra("title");
				if (adater != null && !TextUtils.isEmpty(title)) {
					adater.updateSelectedPosition(title);
				}
			}else if(intent.getAction().equals("upload_trip_state_uploading")){
				if (adater != null ) {
					String tripId=intent.getStringExtra("tripId");
					// The upload state is read from an extra whose key equals the action name and
					// defaults to 0 when absent.
					int uploadState=intent.getIntExtra("upload_trip_state_uploading", 0);
					adater.updateStateById(tripId,uploadState);
				}
			}
		}

	};

	/**
	 * start is the server offset; the reply arrives later in onFinish with tag personalTripList.
	 */
	public void getNetData(int start) {
		Map<String, String> paramsMap = HttpFactory.getParamForPhpPersonTrip(
				uid, start);
		request = HttpFactory.request(Type.personalTripList, paramsMap, this);
	}

	public void getLocalData() {
		Trip[] trip_array = db.queryAllzNoUploadTripData();
		localTripLists = StringUtil.Trip2MTrip(trip_array);
		adater = new HotTripAdater(MyTripActivity.this);
		adater.setData(localTripLists);
		hot_xlv.setAdapter(adater);
		adater.setOwnCenter(true);
	}

	/**
	 * Stops both spinners without changing whether load-more is enabled, so the footer stays as
	 * initListView set it.
	 */
	public void loadFinish() {
		hot_xlv.stopRefresh();
		hot_xlv.stopLoadMore();
		hot_xlv.setRefreshTime(TimeUtil.getRefreshTime());
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		getNetData(0);
	}

	@Override
	public void onLoadMore() {
		if (adater != null) {
			isRefresh = false;
			// Pages continue after the last server item counted, for example 20 after two pages of
			// 10, whatever number of local trips is shown in front.
			int start = netTripSize;
			getNetData(start);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_iv:
			finish();
			break;
		}
	}

	@Override
	public void onFinish(boolean flag, String result, String tag) {
		iDialog.cancelNewDialog();
		if (flag) {
			loadFinish();
			// The tag must be the exact name of a Type constant, or valueOf throws
			// IllegalArgumentException.
			Type type = Type.valueOf(tag);
			switch (type) {
			case personalTripList:
				handleParseData(result);
				break;
			}
		} else {
			loadFinish();
			Toast.makeText(MyTripActivity.this, R.string.neterr,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void handleParseData(String result) {
		MTripInfo.MPersonCenterTripInfo mTripInfo = MTripInfo.getMTripList(result);
		if (mTripInfo != null) {
			if (mTripInfo.tripInfo != null) {
				if (isRefresh) {
					// netTripSize is taken before filtering: if the server returns 10 trips and 2
					// share ids with local trips, 8 are shown but the next offset is still 10.
					netTripSize = mTripInfo.tripInfo.size();
					List<MTrip> netTrips = filterData(mTripInfo.tripInfo);
					adater.setData(getFinalTrip(netTrips, localTripLists));
					adater.notifyDataSetChanged();
				} else if (!isRefresh) {
					// Load-more pages are appended without filterData, so a server trip whose id
					// matches a local trip can appear here.
					netTripSize += mTripInfo.tripInfo.size();
					adater.addData(mTripInfo.tripInfo);
					adater.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Local trips come first in the combined list, followed by the server trips.
	 */
	public List<MTrip> getFinalTrip(List<MTrip> netTrips,
			List<MTrip> localTrips) {
		List<MTrip> finalTrips = new ArrayList<MTrip>();
		finalTrips.addAll(localTrips);
		finalTrips.addAll(netTrips);
		return finalTrips;
	}

	/**
	 * tempNetTrips is the same list object as netTrips, so matching entries are removed from the
	 * caller's list in place and that list is returned.
	 */
	public List<MTrip> filterData(List<MTrip> netTrips) {
		List<MTrip> tempNetTrips = netTrips;
		for (int i = 0; i < localTripLists.size(); i++) {
			MTrip mTrip = null;
			String tripId = localTripLists.get(i).tripId;
			for (int j = 0; j < netTrips.size(); j++) {
				mTrip = netTrips.get(j);
				String netTripId = mTrip.tripId;
				if (netTripId.equals(tripId)) {
					tempNetTrips.remove(mTrip);
				}
			}
		}
		return tempNetTrips;
	}

	@Override
	protected void onDestroy() {
		stopBroadcast();
		// Clears the flag set in initData once this screen is gone.
		Configs.isTripCanEdit = false;
		iDialog.cancelNewDialog();
		cancelRequest();
		super.onDestroy();
	}

	@Override
	public void cancelRequest() {
		if (request != null) {
			request.cancel();
		}

	}

}
