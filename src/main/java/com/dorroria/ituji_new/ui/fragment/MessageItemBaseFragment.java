/*
 * Base for the message tab list fragments. It inflates a shared layout holding an XListView, wires
 * pull gestures to itself, reads the stored user ID and then hands off to the subclass's initData.
 * Subclasses send HTTP requests through the shared request field and receive replies as the
 * HttpCallback. They call loadFinish to stop the list's refresh and load indicators.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

public abstract class MessageItemBaseFragment extends BaseFragment implements XListView.IXListViewListener, HttpCallback {
	public IDialog iDialog;		
	public XListView base_xlv;
	public String uid;
	public SharedPreferenceUtil preferenceUtil;
	/**
	 * Holds only the latest request; each new call overwrites it, so onDestroy cancels just that
	 * one.
	 */
	public HttpRequest request;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_item_base_fragment_layout, null);
		// Order matters: subclass initData uses base_xlv, iDialog and uid, which these two calls
		// set first.
		initListView(view);					//初始化列表
		setUid();
		initData();							//初始化数据
		return view;
	}
	
	/**初始化列表*/
	public void initListView(View view){
		iDialog=new IDialog();
		base_xlv = (XListView)view.findViewById(R.id.base_xlv);
		base_xlv.setPullRefreshEnable(true);
		// Load-more starts off; a subclass that pages turns it on itself.
		base_xlv.setPullLoadEnable(false);
		base_xlv.setXListViewListener(this);
		base_xlv.setFooterDividersEnabled(false);//取消item间的分割线
		base_xlv.setHeaderDividersEnabled(false);
		ImageCacheUtil.getInstance().setPauseOrScroll(base_xlv);
	}
	/** 初始化数据 */
	public abstract void initData();
	/**读取当前用户ID*/
	public void setUid(){
		preferenceUtil=new SharedPreferenceUtil(getActivity());
		uid=preferenceUtil.getUserID();
	}
	/**刷新结束，显示刷新时间*/
	public void loadFinish(){
		base_xlv.stopRefresh();
		base_xlv.stopLoadMore();
		base_xlv.setRefreshTime(TimeUtil.getRefreshTime());
	}
	@Override
	public void onRefresh() {
		

	}
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onResume() {
		// The user ID is read again on each resume, so later requests use the ID stored at that
		// point.
		uid=preferenceUtil.getUserID();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		if(request!=null){
			request.cancel();
		}		
		super.onDestroy();
	}
}
