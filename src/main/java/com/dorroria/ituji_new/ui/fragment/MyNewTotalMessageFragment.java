/*
 * Backs the "my" module's message summary screen. It fetches one summary reply, builds a fresh
 * ToTalMessageAdapter from it and caches a copy on a background thread. Pull-to-refresh repeats
 * the same fetch, and a "refresh_message_list" broadcast rebuilds the adapter without a server
 * call. The receiver is registered with the host activity when the view is created and
 * unregistered in onDestroy, so the two must stay paired.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.ToTalMessageAdapter;
import com.dorroria.ituji_new.domain.SystemTotalMessage;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetSummarySystemInfoRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import org.apache.http.Header;
import org.json.JSONObject;

/** 我的模块-----消息首页Fragment */
public class MyNewTotalMessageFragment extends BaseFragment implements XListView.IXListViewListener{
	private XListView message_xlv;
	private IDialog dialog;
	/**
	 * Set on any onOkSuccess call, even when ret is not 1, and never reset; it keeps the dialog
	 * hidden on later view creations.
	 */
	private boolean isSuccess;
	private ToTalMessageAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_new_message_fragment_layout, null);
		initListView(view);
		startBroadcast();
		dialog=new IDialog();
		if(!isSuccess)
		dialog.showNewDialog(getActivity());
		getAllMessage();
		return view;
	}
	public void initListView(View view) {
		message_xlv=(XListView) view.findViewById(R.id.message_xlv);
		message_xlv.setPullRefreshEnable(true);
		message_xlv.setPullLoadEnable(false);
		message_xlv.setXListViewListener(this);
		message_xlv.setFooterDividersEnabled(false);// 取消item间的分割线
		message_xlv.setHeaderDividersEnabled(false);
	}
	public void getAllMessage(){
		// The user ID is read fresh for each fetch instead of being kept in a field.
		String uid=new SharedPreferenceUtil(getActivity()).getUserID();
		final GetSummarySystemInfoRequest	gRequest=new GetSummarySystemInfoRequest();
		gRequest.setRequestParams(RequestParamUtil.getMJoinedTeamParam(uid));
		gRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers,JSONObject conJsonObject) {
				isSuccess=true;
				dialog.cancelNewDialog();
				// ret equal to 1 means success; any other value stops the refresh header and shows
				// a toast.
				if(conJsonObject.optInt("ret")==1){
					// A reply that arrives after detachment is neither parsed nor cached, and
					// finishRefresh is skipped.
					if(getActivity()!=null){
						parseData(conJsonObject);
						// Passes the application context, which outlives the activity, to the
						// caching thread.
						cacheData(conJsonObject,getActivity().getApplicationContext());
						finishRefresh();
					}
				}else{
					message_xlv.stopRefresh();
					if(getActivity()!=null){
						Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				// Failures show nothing; only the dialog and the refresh header are cleared.
				dialog.cancelNewDialog();
				message_xlv.stopRefresh();
				
			}
		});
		gRequest.startRequest();
	}

	public void finishRefresh(){
		message_xlv.stopRefresh();
		// This screen uses TimeUtil.getdatatime, while the message item fragments use
		// getRefreshTime.
		message_xlv.setRefreshTime(TimeUtil.getdatatime());
	}
	
	public void parseData(final JSONObject conJsonObject){
		if(getActivity()!=null){
			final SystemTotalMessage message=SystemTotalMessage.getTotalMessage(conJsonObject, getActivity());
			// A new adapter is built and attached on every call instead of updating the old one.
			adapter=new ToTalMessageAdapter(getActivity());
			adapter.setTotalMessage(message);
			message_xlv.setAdapter(adapter);
		}
	}
	public void cacheData(final JSONObject conJsonObject, final Context context){
			// Caching runs on a plain thread with no result handling, so a failure there is not
			// reported.
			new Thread(){
				public void run() {
					SystemTotalMessage.cacheAllMessageInfo(conJsonObject, context);	
				};
			}.start();
	}
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("refresh_message_list")){
				// Rebuilds the list from SystemTotalMessage without a new server response.
				parseData(null);
			}
		}
	};
	private void startBroadcast(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("refresh_message_list");
		// Registered with the activity, not the fragment, so it must be unregistered from that
		// same activity.
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}
	
	private void stopBroadcast(){
		if(broadcastReceiver!=null)
			getActivity().unregisterReceiver(broadcastReceiver);
	}
	@Override
	public void onRefresh() {
		// Refresh reuses the full fetch; this list has no paging and load-more stays off.
		getAllMessage();
	}
	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopBroadcast();
	}
}
