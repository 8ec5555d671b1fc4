/*
 * Shows comment notifications from a local cache in a pull-to-refresh list and lets the user clear
 * them. initData reads the cached "commentInform" list, drops duplicates and binds the rest to a
 * new adapter. Pulling down calls onRefresh, which requests the summary from the server. A good
 * reply is written to the cache on a worker thread, and the list is then rebuilt from the cache on
 * the UI thread, so the list is always drawn from the cache.
 */
package com.dorroria.ituji_new.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.TripMessageAdapter;
import com.dorroria.ituji_new.domain.InformModel;
import com.dorroria.ituji_new.domain.SystemTotalMessage;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetSummarySystemInfoRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class TripMessageActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{
	
	/**
	 * Set by initListView; getCacheData and finishRefresh use it, so initListView must run before
	 * them.
	 */
	private XListView hot_xlv;
	/**
	 * Stays null until the cache first yields a non-empty list; onClick checks this before
	 * clearing.
	 */
	private TripMessageAdapter adapter;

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
		ImageView left_iv=(ImageView) findViewById(R.id.left_iv);
		TextView title_tv=(TextView) findViewById(R.id.title_tv);
		TextView right_tv=(TextView) findViewById(R.id.right_text_iv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("清空");
		right_tv.setOnClickListener(this);
		title_tv.setText("评论通知");
		left_iv.setOnClickListener(this);
	}
	
	public void initListView() {
		hot_xlv=(XListView) findViewById(R.id.focus_xlv);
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
	
	public void getCacheData() {
		List<InformModel> informModels=SystemTotalMessage.getCacheClubList("commentInform", this, false);
		// When the cache is empty or missing, no adapter is created, so any list already shown
		// stays as it was.
		if(informModels!=null && informModels.size()>0){
			adapter=new TripMessageAdapter(this);
			adapter.setData(filterData(informModels));
			hot_xlv.setAdapter(adapter);	
		}	
	}
	
	/**
	 * Keeps the first notification for each pair of tripId and momentId and removes every later
	 * one, editing the passed list in place and returning it. For A, B and C all with trip t1 and
	 * moment m1, pass i=0 marks indexes 1 and 2, pass i=1 marks 2 again, and only A is left.
	 * TextUtils.equals counts two null ids as equal.
	 */
	public List<InformModel> filterData(List<InformModel> originalData) {
		// Keyed by index, so an item matched from several earlier items is recorded once.
		Map<Integer, InformModel> deleteData=new HashMap<Integer, InformModel>();
		int dataLength=originalData.size();
		for(int i=0;i<dataLength;i++){
			InformModel model=originalData.get(i);
			String tripId=model.tripId;
			String momentId=model.momentId;
			for(int j=i+1;j<dataLength;j++){
				String tempTripId=originalData.get(j).tripId;
				String tempMomentId=originalData.get(j).momentId;
				if(TextUtils.equals(tempTripId, tripId) && TextUtils.equals(tempMomentId, momentId)){
					deleteData.put(j, originalData.get(j));
				}
			}
		}
		// Removal waits until scanning ends so the indexes used in the loops stay valid.
		Iterator<Map.Entry<Integer, InformModel>> iter = deleteData.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, InformModel> entry = iter.next();
			InformModel val = entry.getValue();
			originalData.remove(val);
		}

		return originalData;
	}
	//通知列表
	public void getAllMessage()	{
		GetSummarySystemInfoRequest checkRequest=new GetSummarySystemInfoRequest();
		checkRequest.setRequestParams(RequestParamUtil.getMJoinedTeamParam(uid));
		checkRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {	
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				finishRefresh();
				if(conJsonObject.optInt("ret")==1){
					cacheData(conJsonObject, getApplicationContext());	
				}else{
					Toast.makeText(getApplicationContext(), "刷新失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				finishRefresh();
				Toast.makeText(getApplicationContext(), "刷新失败", Toast.LENGTH_SHORT).show();
			}
		});		
		checkRequest.startRequest();
	}

	public void finishRefresh() {
		hot_xlv.stopRefresh();
		hot_xlv.setRefreshTime(TimeUtil.getdatatime());
	}
	
	/**
	 * getCacheData is posted back with runOnUiThread because it touches the list view, and it runs
	 * only after saving ends, so it reads the new data.
	 */
	public void cacheData(final JSONObject conJsonObject,final Context context){
		new Thread() {
			public void run() {
				SystemTotalMessage.cacheAllMessageInfo(conJsonObject, context);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						getCacheData();
					}
				});
			}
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
		case R.id.right_text_iv://清空数据
			// The cache entry is removed even when no adapter exists, but the broadcast is sent
			// only when a list was shown.
			ACache.get(getApplicationContext()).remove(uid+"commentInform");
			if(adapter!=null){
				adapter.clearData();
				sendBroadcast(new Intent("refresh_message_list"));
			}			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears and drops the shared Configs.mphpMoments when this screen is destroyed.
		if(Configs.mphpMoments!=null){
			Configs.mphpMoments.clear();
			Configs.mphpMoments=null;
		}
	}
}
