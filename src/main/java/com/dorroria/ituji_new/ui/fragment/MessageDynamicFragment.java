/*
 * Shows the message module's dynamic feed as a paged list. initData and the pull gestures call
 * getDynamicInfo with an offset, and the HTTP reply comes back through onFinish. handleParseData
 * then drops entries without a cover image and either replaces or appends the adapter data.
 * isRefresh and serverCurrentCount are shared between a request and its reply, so each gesture
 * sets them before it sends.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.MessageDynamicAdater;
import com.dorroria.ituji_new.domain.DynamicInfo;
import com.dorroria.ituji_new.domain.DynamicModel;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 消息模块里面的动态fragment
 *
 */
public class MessageDynamicFragment extends MessageItemBaseFragment {
	private MessageDynamicAdater dynamicAdater;
	/**
	 * Set by the last gesture: true makes the next reply replace the list, false makes it append.
	 */
	private boolean isRefresh=false;
	/***服务器本次列表集合个数	 */
	private int serverCurrentCount=0;

	public void initData() {
		dynamicAdater=new MessageDynamicAdater(getActivity());
		dynamicAdater.setData(null);
		base_xlv.setAdapter(dynamicAdater);
		base_xlv.setPullLoadEnable(true);
		iDialog.showNewDialog(getActivity());
		// The first page starts at offset 0, and isRefresh is still false here, so this reply
		// takes the append branch.
		getDynamicInfo(0);

	}


	@Override
	public void onRefresh() {
		isRefresh=true;
		// Resetting the offset means the first page after a refresh leaves serverCurrentCount at
		// 10.
		serverCurrentCount=0;
		getDynamicInfo(0);
		super.onRefresh();
	}

	@Override
	public void onLoadMore() {
		isRefresh=false;
		if(dynamicAdater!=null){
			// Asks for the next page at the running offset, e.g. 20 after the first page and one
			// load-more.
			getDynamicInfo(serverCurrentCount);
		}
	}


	/**请求从服务器获取动态数据*/
	public void getDynamicInfo(int from) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		if(!TextUtils.isEmpty(uid)){
			paramsMap.put("uid", uid);
		}
		// Offset paging in steps of 10: from is 0, then 10, 20 and so on.
		paramsMap.put("from", ""+from);
		paramsMap.put("limit", "10");
		request = HttpFactory.request(Type.getDynamicInfo, paramsMap, this);
	}
	/** 返回的接口数据 */
	@Override
	public void onFinish(boolean success, String respond, String threadName){
		loadFinish();
		iDialog.cancelNewDialog();
		if (success) {
			// Enum valueOf throws IllegalArgumentException when threadName is not the name of a
			// Type constant.
			Type type = Type.valueOf(threadName);
			switch (type) {
			// 获取动态
			case getDynamicInfo:
				handleParseData(respond);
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
	/**解析从服务器获取的服务数据*/
	public void handleParseData(String respond) {
		DynamicInfo dynamicInfo=DynamicInfo.getDynamicInfo(respond);
		if(dynamicInfo!=null && dynamicInfo.trends!=null){
			List<DynamicModel> dynamicModels=getFilterData(dynamicInfo.trends);
			// The offset grows by 10 per page even when filtering drops entries, because it counts
			// server rows, not shown rows.
			if(isRefresh){
				//刷新
				serverCurrentCount+=10;
				dynamicAdater.setData(dynamicModels);
				dynamicAdater.notifyDataSetChanged();
				base_xlv.setPullLoadEnable(true);
			}else{
				//加载
				serverCurrentCount+=10;
				dynamicAdater.addData(dynamicModels);
				dynamicAdater.notifyDataSetChanged();
			}
			//不可以加载
			if(dynamicInfo.trends.size()<10){
				base_xlv.setPullLoadEnable(false);
			}
		}
		loadFinish();
	}

	/**获取 封面图片有效的数据*/
	public List<DynamicModel> getFilterData(List<DynamicModel> dynamicModels){
		List<DynamicModel> tempDynamicModels=new ArrayList<DynamicModel>();
		for(int i=0;i<dynamicModels.size();i++){
			DynamicModel model=dynamicModels.get(i);
			// Keeps only models whose coverImageUrl is non-null and non-empty, in their original
			// order.
			if(!TextUtils.isEmpty(model.coverImageUrl)){
				tempDynamicModels.add(model);
			}
		}
		return tempDynamicModels;
	}
}
