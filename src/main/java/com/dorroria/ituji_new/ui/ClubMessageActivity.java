/*
 * Shows club messages from the local cache and refreshes them from the network on pull.
 * getCacheData fills the list from SystemTotalMessage's "clubInform" cache. A pull calls
 * getAllMessage; when the reply has ret == 1, the header stops and cacheData stores the reply on a
 * worker thread, then rebuilds the list from the cache on the UI thread. The clear button removes
 * the uid-prefixed cache entry, empties the adapter and broadcasts "refresh_message_list".
 */
package com.dorroria.ituji_new.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.ClubMessageAdapter;
import com.dorroria.ituji_new.domain.InformModel;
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

public class ClubMessageActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	private XListView hot_xlv;
	private ClubMessageAdapter adapter;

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
		right_tv.setOnClickListener(this);
		title_tv.setText("俱乐部消息");
		left_iv.setOnClickListener(this);
	}

	public void initListView() {
		hot_xlv = (XListView) findViewById(R.id.focus_xlv);
		hot_xlv.setPullRefreshEnable(true);
		hot_xlv.setPullLoadEnable(false);
		hot_xlv.setXListViewListener(this);
		hot_xlv.setFooterDividersEnabled(false);
		hot_xlv.setHeaderDividersEnabled(false);
		ImageCacheUtil.getInstance().setPauseOrScroll(hot_xlv);
	}

	@Override
	public void initData() {
		getCacheData();
	}

	/** 获得缓存的数据 */
	public void getCacheData() {
		List<InformModel> informModels = SystemTotalMessage.getCacheClubList("clubInform", this, false);
		// Each call builds a new adapter and sets it on the list, so after a refresh the earlier
		// adapter is dropped, and onDestroy reaches only the latest one.
		adapter = new ClubMessageAdapter(this);
		adapter.setData(informModels);
		hot_xlv.setAdapter(adapter);
	}
	
	/**
	 * 获得所有消息
	 */
	public void getAllMessage() {
		GetSummarySystemInfoRequest request = new GetSummarySystemInfoRequest();
		request.setRequestParams(RequestParamUtil.getMJoinedTeamParam(uid));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				// The refresh header only stops on ret == 1 or a failure; any other result leaves
				// it spinning.
				if (conJsonObject.optInt("ret") == 1) {
					finishRefresh();
					cacheData(conJsonObject, getApplicationContext());
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				hot_xlv.stopRefresh();

			}
		});
		request.startRequest();
	}
	
	/**
	 * 停止刷新
	 */
	public void finishRefresh(){
		hot_xlv.stopRefresh();
		// Stamps the header with the current time; called only on ret == 1, before caching begins,
		// while onFailure stops the header without a new time.
		hot_xlv.setRefreshTime(TimeUtil.getdatatime());
	}
	
	/**
	 * 缓存数据
	 */
	public void cacheData(final JSONObject conJsonObject, final Context context){
		new Thread() {
			public void run() {
				// Caching runs off the UI thread, and the list is rebuilt only after this write
				// returns, so it shows what was just stored.
				SystemTotalMessage.cacheAllMessageInfo(conJsonObject,context);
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

	/**
	 * Left empty because pull-to-load is turned off in initListView.
	 */
	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			// Both the stored entry and the displayed rows are cleared; the broadcast goes out
			// only when an adapter exists.
			ACache.get(getApplicationContext()).remove(uid + "clubInform");
			if (adapter != null) {
				adapter.clearData();
				sendBroadcast(new Intent("refresh_message_list"));
			}
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests held by the adapter most recently built by getCacheData.
		if(adapter != null){
			adapter.cancelRequest();
		}
	}
}
