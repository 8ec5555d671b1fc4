/*
 * Shows the message module's notification list and lets the user accept a team join application
 * from it. initData registers this fragment as the adapter's agree callback, so a tap runs
 * onAgreeEvent, then agreeJoinTeam, which sends a disposeJoin request. onFinish routes replies by
 * Type name, and a successful disposeJoin reloads the whole list. There is no paging: load-more
 * stays disabled and each notification reply replaces the adapter data.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.MessageInformAdater;
import com.dorroria.ituji_new.domain.InformInfo;
import com.dorroria.ituji_new.domain.InformModel;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * 消息模块里面的通知fragment
 *
 */
public class MessageNotificationFragment extends MessageItemBaseFragment implements HttpCallback,MessageInformAdater.AgreeTeamClickCallback {
	private MessageInformAdater adater;
	public void initData() {
		adater=new MessageInformAdater(getActivity());
		adater.setData(null);
		base_xlv.setAdapter(adater);
		// Without this, agree taps in the adapter reach no handler.
		adater.setTeamClickCallback(this);
		iDialog.showNewDialog(getActivity());
		getNotificationInfo();

	}

	@Override
	public void onRefresh() {
		// Refresh just fetches the full list again; onFinish's loadFinish stops the header.
		getNotificationInfo();
		super.onRefresh();
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
	}


	/**请求从服务器获取通知数据*/
	public void getNotificationInfo() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		if(!TextUtils.isEmpty(uid)){
			paramsMap.put("uid", uid);
		}
		// Sent as a fixed value rather than the current time.
		paramsMap.put("requestTime","2015-04-01 12:55:12");

		request = HttpFactory.request(Type.getNotificationInfo, paramsMap, this);
	}

	public void agreeJoinTeam(InformModel model){
		iDialog.showNewDialog(getActivity());
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", uid);
		// memberUid is the applicant from the tapped notification, and agree=1 marks acceptance.
		paramsMap.put("memberUid", model.uid+"");
		paramsMap.put("teamId", model.groupId);
		paramsMap.put("agree", "1");
		// Overwrites the stored request, so onDestroy would cancel this call rather than an
		// earlier list load.
		request = HttpFactory.request(Type.disposeJoin, paramsMap, this);
	}

	
	/** 返回的接口数据 */
	@Override
	public void onFinish(boolean success, String respond, String threadName){
		loadFinish();
		iDialog.cancelNewDialog();
		if (success) {
			Type type = Type.valueOf(threadName);
			switch (type) {
			case getNotificationInfo:
				handleParseData(respond);
				break;
			case disposeJoin:
				handleAgreeTeamData(respond);
				break;
			default:
				break;
			}
		} else {
			if(getActivity()!=null){
				Toast.makeText(getActivity(), "请检查您的网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void handleAgreeTeamData(String respond) {
		try {
			JSONObject json=new JSONObject(respond);
			// ret equal to 1 means the server accepted; the list then reloads, with the dialog
			// shown again because onFinish already closed it.
			if(json.optInt("ret")==1){
				iDialog.showNewDialog(getActivity());
				getNotificationInfo();
			}else{
				Toast.makeText(getActivity(), "处理申请失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), "处理申请失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**解析从服务器获取的服务数据*/
	public void handleParseData(String respond) {
		InformInfo informInfo=InformInfo.getInformInfo(respond);
		if(informInfo!=null && informInfo.inform!=null){
			// Replaces rather than appends, since each reply carries the complete list.
			adater.setData(informInfo.inform);
			adater.notifyDataSetChanged();
		}
	}

	@Override
	public void onAgreeEvent(InformModel model,int index) {
		agreeJoinTeam(model);	
	}
}
