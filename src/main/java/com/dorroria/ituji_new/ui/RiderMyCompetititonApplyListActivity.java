/*
 * Shows the competitions the user has enrolled in, 10 at a time. getData builds a
 * GetEnrolledAllInfoRequest for the uid with an offset and a limit, and handles the reply in its
 * callback. When ret is 1, a refresh replaces the rows and a load-more appends them, or switches
 * load-more off when the page is empty. onRefresh or onLoadMore sets isRefresh before each call,
 * and the callback reads it when the reply arrives. A 5002 result from another screen makes the
 * adapter remove its data.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.RiderMyCompetitionApplyListAdapter;
import com.dorroria.ituji_new.domain.EnrollInfo;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetEnrolledAllInfoRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RiderMyCompetititonApplyListActivity extends BaseActivity
		implements View.OnClickListener, XListView.IXListViewListener {

	private XListView xListView;
	private RiderMyCompetitionApplyListAdapter adapter;
	/**
	 * Starts true so that the first load in initData replaces the empty list.
	 */
	private boolean isRefresh = true;

	@Override
	public void loadLayout() {
		setContentView(R.layout.rider_my_competition_apply_list_layout);

	}

	@Override
	public void findView() {
		setTitleBar();
		setXListView();
	}

	public void setXListView() {
		xListView = (XListView) findViewById(R.id.rider_history_xlv);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setFooterDividersEnabled(false);
		xListView.setHeaderDividersEnabled(false);
		ImageCacheUtil.getInstance().setPauseOrScroll(xListView);
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("我的报名");
		left_iv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		adapter = new RiderMyCompetitionApplyListAdapter(this);
		// The list is attached empty and is filled when the first page arrives.
		adapter.setData(null);
		xListView.setAdapter(adapter);
		dialog.showNewDialog(this);
		getData(0, 10);

	}

	/**
	 * from is the offset into the enrolment list and limit is the page size; both go into the
	 * request parameters together with the uid.
	 */
	public void getData(int from, int limit) {

		GetEnrolledAllInfoRequest request = new GetEnrolledAllInfoRequest();
		request.setRequestParams(RequestParamUtil.getEnrolledAllInfoRequest(
				uid, from, limit, null));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// Rows change only when ret is 1; loadFinish below stops the indicators in either
				// case.
				if (conJsonObject.optInt("ret") == 1) {
					List<EnrollInfo> infos = EnrollInfo
							.getEnrollInfos(conJsonObject);
					if (isRefresh) {
						adapter.setData(infos);
						// A refresh turns load-more back on in case an earlier empty page switched
						// it off.
						xListView.setPullLoadEnable(true);
					} else {
						// An empty or null page means there are no more enrolments, so load-more
						// is switched off and nothing is appended.
						if (infos == null || (infos != null && infos.size() == 0)) {
							xListView.setPullLoadEnable(false);
						} else {
							adapter.addData(infos);
						}
					}
					adapter.notifyDataSetChanged();
				}

				loadFinish();
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				// On failure the dialog is closed and the list's refresh and load-more
				// indicators are stopped; the refresh time is left as it is.
				dialog.cancelNewDialog();
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}
		});

		request.startRequest();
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
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {

		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		getData(0, 10);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;

		if (adapter != null) {
			// The offset is the adapter's row count, so after a first page of 10 the next request
			// asks from 10.
			int from = adapter.getCount();
			getData(from, 10);
		}
	}

	public void loadFinish() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(TimeUtil.getRefreshTime());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Result code 5002 makes the adapter remove its data.
		case 5002:
			if (adapter != null) {
				adapter.removeData();
			}
			break;
		}
	}
}
