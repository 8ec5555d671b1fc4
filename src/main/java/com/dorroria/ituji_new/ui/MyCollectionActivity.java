/*
 * Lists the trips the current user has collected, in pages of limit items, with pull-to-refresh
 * and load-more. getNetData sends the offset, the limit and, if known, the user id. onFinish stops
 * the list indicators and passes the reply to handleParseData. Depending on isRefresh,
 * handleParseData creates the adapter, replaces its data or appends to it. onRefresh and
 * onLoadMore set isRefresh just before each request, so it must describe the request in flight.
 */
package com.dorroria.ituji_new.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.HotTripAdater;
import com.dorroria.ituji_new.domain.MTripInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 我收藏的
 *
 */
public class MyCollectionActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener,HttpCallback{
	private XListView hot_xlv;
	
	private IDialog iDialog;
	private int limit = 10;//请求条数

	/**
	 * Holds only the most recent request, since each getNetData call overwrites it; cancelRequest
	 * cancels just that one.
	 */
	private HttpRequest request = null;
	private HotTripAdater adater = null;
	/**
	 * True replaces the list with the next reply and false appends it; it starts true so the first
	 * reply from initData counts as a refresh.
	 */
	private boolean isRefresh = true;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.hot_trip_layout);		
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();		
	}
	
	public void setTitleBar(){
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.my_collection);
		left_iv.setOnClickListener(this);
	}
	
	public void initListView(){
		hot_xlv = (XListView) findViewById(R.id.focus_xlv);
		hot_xlv.setPullRefreshEnable(true);
		hot_xlv.setPullLoadEnable(true);
		hot_xlv.setXListViewListener(this);
		hot_xlv.setFooterDividersEnabled(false);
		hot_xlv.setHeaderDividersEnabled(false);
	}

	@Override
	public void initData() {
		iDialog =new IDialog();
		iDialog.showNewDialog(this);
		getNetData(0);
	}
	
	public void getNetData(int from){
		String uid = new SharedPreferenceUtil(getApplicationContext())
				.getUserID();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("from", "" + from);
		paramsMap.put("limit", "" + limit);
		// Without a stored user id, the uid parameter is left out of the request.
		if(!TextUtils.isEmpty(uid))
			paramsMap.put("uid", uid);
		request = HttpFactory.request(Type.tripCollectionList, paramsMap, this);
	}
	
	
	//加载数据完成后进行的操作
	public void loadFinish(){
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
		// Load-more is ignored until the first reply has created the adapter.
		if(adater!=null){
			isRefresh = false;
			// The next offset is the count shown. For example, with 10 items shown the request
			// asks for from 10.
			int from = adater.getCount();
			getNetData(from);	
		}	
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
	public void onFinish(boolean success, String threadResult,
			String threadName) {
		// loadFinish is called on success and on failure, so the refresh or load-more indicator
		// is stopped.
		iDialog.cancelNewDialog();
		if(success){
			loadFinish();
			Type type = Type.valueOf(threadName);
			switch (type) {
			case tripCollectionList:
				handleParseData(threadResult);
				break;
			default:
				break;
			}
		}else{
			loadFinish();
			Toast.makeText(this, R.string.neterr, Toast.LENGTH_SHORT).show();
		}	
	}
	public void handleParseData(String respond){
		MTripInfo.MPersonCenterTripInfo  mTripInfo = MTripInfo.getMTripList(respond);
		// A reply that fails to parse or has no trip list leaves the shown list unchanged.
		if (mTripInfo!=null&& mTripInfo.tripInfo != null) {
			// The first successful reply creates and attaches the adapter whatever isRefresh says.
			if(adater==null){
				adater = new HotTripAdater(this);
				adater.setData(mTripInfo.tripInfo);
				hot_xlv.setAdapter(adater);
			}else{
				if(isRefresh){
					adater.setData(mTripInfo.tripInfo);
					adater.notifyDataSetChanged();
				}else if(!isRefresh){
					adater.addData(mTripInfo.tripInfo);
					adater.notifyDataSetChanged();
				}		
			}			
		}
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is cancelled and the pending request dropped before the activity goes away.
		iDialog.cancelNewDialog();
		cancelRequest();
		super.onDestroy();
	}
	
	@Override
	public void cancelRequest() {
		if(request!=null)
			request.cancel();
	}
}
