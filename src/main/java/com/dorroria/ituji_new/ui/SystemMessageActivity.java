/*
 * Shows system messages from a local cache and lets the user refresh them from the server or clear
 * them. On start, the list is filled with records that SystemTotalMessage reads under the name
 * systemRecord. Pull-to-refresh sends a summary request built from the inherited uid. When ret is
 * 1, the response is written to the cache on a worker thread, and the list is then rebuilt from
 * the cache on the UI thread. The clear action removes the cache entry keyed by uid plus
 * systemRecord, empties the adapter and broadcasts refresh_message_list.
 */
package com.dorroria.ituji_new.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.SystemMessageAdapter;
import com.dorroria.ituji_new.domain.SystemMessageInfo;
import com.dorroria.ituji_new.domain.SystemTotalMessage;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetSummarySystemInfoRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SystemMessageActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private XListView hot_xlv;
	private SystemMessageAdapter adapter;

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
		TextView right_tv = (TextView) findViewById(R.id.right_text_iv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("清空");
		title_tv.setText("系统消息");
		left_iv.setOnClickListener(this);
		right_tv.setOnClickListener(this);
	}

	public void initListView() {
		hot_xlv = (XListView) findViewById(R.id.focus_xlv);
		hot_xlv.setPullRefreshEnable(true);
		// Load-more is disabled here, which matches the empty onLoadMore.
		hot_xlv.setPullLoadEnable(false);
		hot_xlv.setXListViewListener(this);
		hot_xlv.setFooterDividersEnabled(false);
		hot_xlv.setHeaderDividersEnabled(false);
		ImageCacheUtil.getInstance().setPauseOrScroll(hot_xlv);

	}

	@Override
	public void initData() {
		this.getCacheData();
	}

	/**
	 * Each call builds a new adapter from the cache and attaches it, which is also how the list is
	 * redrawn after a refresh writes new data.
	 */
	public void getCacheData() {
		List<SystemMessageInfo> infos = SystemTotalMessage
				.getCacheSysMsgRecordArrayList("systemRecord",
						this, false);
		adapter = new SystemMessageAdapter(this);
		adapter.setData(infos);
		hot_xlv.setAdapter(adapter);
	}

	public void getAllMessage() {
		GetSummarySystemInfoRequest request = new GetSummarySystemInfoRequest();
		// The request parameters come from uid, a field inherited from BaseActivity.
		request.setRequestParams(RequestParamUtil.getMJoinedTeamParam(uid));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				int ret = conJsonObject.optInt("ret");
				// The refresh time is updated only on ret==1; the spinner stops in every case.
				if (ret == 1) {
					finishRefresh();
					cacheData(conJsonObject, getApplicationContext());
				} else {
					hot_xlv.stopRefresh();
				}

			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				hot_xlv.stopRefresh();
				Toast.makeText(getApplicationContext(), "刷新失败",
						Toast.LENGTH_SHORT).show();
			}

		});
		request.startRequest();
	}

	public void finishRefresh() {
		hot_xlv.stopRefresh();
		hot_xlv.setRefreshTime(TimeUtil.getdatatime());
	}

	public void cacheData(final JSONObject conJsonObject, final Context context) {
		// The cache is written on a worker thread, and the list is rebuilt only after the write
		// finishes, through runOnUiThread, because the adapter and list must be changed on the UI
		// thread.
		new Thread() {
			public void run() {
				SystemTotalMessage
						.cacheAllMessageInfo(conJsonObject, context);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getCacheData();
					}
				});
			};
		}.start();
	}

	@Override
	public void onRefresh() {
		getAllMessage();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			// The stored copy is removed first and then the list on screen; the broadcast is sent
			// only when an adapter exists.
			ACache.get(getApplicationContext()).remove(
					uid + "systemRecord");
			if (adapter != null) {
				adapter.clearData();
				this.sendBroadcast(new Intent("refresh_message_list"));
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
