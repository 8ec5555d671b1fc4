/*
 * Shows the user's subscription notifications from the local cache and refreshes them from the
 * server on pull-down. initData fills the list from the cache. A refresh calls getAllMessage, and
 * a ret of 1 writes the response into the cache on a worker thread, then rereads the cache on the
 * UI thread. The clear button deletes the cached entry, empties the adapter and broadcasts
 * "refresh_message_list" so other receivers can update.
 */
package com.dorroria.ituji_new.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.FocusMessageAdapter;
import com.dorroria.ituji_new.domain.DynamicModel;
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

/**
 * 关注的通知
 */
public class FocusMessageActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
	private FocusMessageAdapter adapter;
	private XListView hot_xlv;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.hot_trip_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
	}
	/**
	 * 设置标题栏
	 */
	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		TextView right_tv= (TextView) findViewById(R.id.right_text_iv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("清空");
		right_tv.setOnClickListener(this);
		title_tv.setText("我的关注通知");
		left_iv.setOnClickListener(this);
	}
	/**
	 * 初始化xlistview
	 */
	public void initListView(){
		hot_xlv = (XListView) findViewById(R.id.focus_xlv);
		hot_xlv.setPullRefreshEnable(true);
		// Paging is off, which is why onLoadMore does nothing.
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
	/**
	 * 获取缓存数据
	 */
	public void getCacheData(){
		// Each call builds a new adapter and sets it on the list, so a refresh replaces the shown
		// items rather than appending.
		List<DynamicModel> dynamicModels = SystemTotalMessage.getCacheSubscribeInformList("subscribeInform", FocusMessageActivity.this,false);
		adapter=new FocusMessageAdapter(FocusMessageActivity.this);
		adapter.setData(dynamicModels);
		hot_xlv.setAdapter(adapter);
	}
	/**
	 * 最新消息
	 */
	public void getAllMessage(){
		GetSummarySystemInfoRequest request=new GetSummarySystemInfoRequest();
		// uid is an inherited field; it is the only request parameter.
		request.setRequestParams(RequestParamUtil.getMJoinedTeamParam(uid));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				int ret=conJsonObject.optInt("ret");
				finishRefresh();
				if(ret==1){
					// Refresh stops on every response and on failure; only ret==1 updates the cache.
					cacheData(conJsonObject,getApplicationContext());
				}
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				finishRefresh();
			}
		});
		request.startRequest();
	}
	/**
	 * 刷新结束
	 */
	public void finishRefresh(){
		hot_xlv.stopRefresh();
		hot_xlv.setRefreshTime(TimeUtil.getdatatime());
	}
	
	/**
	 * 缓存数据
	 */
	public void cacheData(final JSONObject conJsonObject,final Context context){
		// Writing the cache happens off the UI thread, and the reload is posted back with
		// runOnUiThread because it touches the list view.
		new Thread(){
			public void run() {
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

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			// The entry is removed under a key made of uid followed by "subscribeInform".
			ACache.get(getApplicationContext()).remove(uid+"subscribeInform");
			// adapter is set in initData, so after start-up this branch runs on every clear.
			if(adapter!=null){
				adapter.clearData();
				Intent intent=new Intent("refresh_message_list");
				sendBroadcast(intent);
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
