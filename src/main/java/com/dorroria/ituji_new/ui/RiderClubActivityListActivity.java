/*
 * Lists the activities of one club, named by the teamId extra, in a pull-to-refresh list paged by
 * item offset. getActivityList shows a progress dialog and sends a GetClubActivityListRequest with
 * the inherited uid. Success goes to parseData and failure to loadFinish. isRefresh decides
 * whether a result replaces or extends the adapter: onRefresh asks from offset 0, and onLoadMore
 * asks from the current item count. A non-empty page of fewer than ten groups turns pull-to-load
 * off.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.RiderActivityAdapter;
import com.dorroria.ituji_new.domain.GroupInfo;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetClubActivityListRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiderClubActivityListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private boolean isDestory = false;
	private RiderActivityAdapter activityAdapter;
	private XListView rider_xlv;
	private String teamId;
	/**
	 * Starts true so the first page from initData replaces the empty adapter; onLoadMore sets it
	 * false and onRefresh sets it back to true.
	 */
	private boolean isRefresh = true;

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
		title_tv.setText("活动");
		left_iv.setOnClickListener(this);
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
		activityAdapter = new RiderActivityAdapter(this);
		activityAdapter.setData(null);
		rider_xlv.setAdapter(activityAdapter);
		teamId = getIntent().getStringExtra("teamId");
		getActivityList(uid,teamId,0,10);
	}

	/**
	 * from is a zero-based item offset and limit is the page size, both sent as strings. Each call
	 * shows the progress dialog, and either callback cancels it.
	 */
	public void getActivityList(String uid, String teamId, int from, int limit) {
		dialog.showNewDialog(this);
		GetClubActivityListRequest request = new GetClubActivityListRequest();
		request.setRequestParams(RequestParamUtil.getClubActivityListAParam(uid, teamId, String.valueOf(from), String.valueOf(limit)));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				parseData(conJsonObject);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the list spinners are stopped here, since parseData is not reached.
				dialog.cancelNewDialog();
				loadFinish();
			}
		});
		request.startRequest();
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		isDestory = true;
		dialog.cancelNewDialog();
		cancelRequest();
		super.onDestroy();
	}

	public void parseData(JSONObject conJsonObject) {
		try {
			// Only ret equal to 1 counts. A missing groups array throws JSONException, which is
			// logged, and loadFinish still runs.
			if (conJsonObject.optInt("ret") == 1) {
				JSONArray array = conJsonObject.getJSONArray("groups");
				List<GroupInfo> groupInfos = GroupInfo
						.getGroupInfosFromJsonArray(array.toString());
				if (groupInfos != null && groupInfos.size() > 0) {
					// On refresh the page replaces the adapter data; otherwise it is appended
					// after the items already shown.
					if (isRefresh) {
						activityAdapter.setData(groupInfos);
						activityAdapter.notifyDataSetChanged();
					} else {
						activityAdapter.addData(groupInfos);
						activityAdapter.notifyDataSetChanged();
					}
					// A page of ten or more keeps load-more on; 7 groups, for example, turn it
					// off. An empty page skips this block, so load-more stays as it was.
					if (groupInfos.size() >= 10) {
						rider_xlv.setPullLoadEnable(true);
					} else {
						rider_xlv.setPullLoadEnable(false);
					}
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
		isRefresh = true;
		getActivityList(uid, teamId, 0, 10);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		if(activityAdapter != null) {
			// The offset equals the items already shown, so after two full pages a count of 20
			// gives from 20.
			int from = activityAdapter.getCount();
			getActivityList(uid, teamId, from, 10);
		}
	}

}
