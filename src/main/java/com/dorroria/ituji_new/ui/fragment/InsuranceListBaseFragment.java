/*
 * Base class for the policy tab children. The parent hands in a list with setInsuranceFromMain
 * before the view exists. onCreateView then builds the list view, reads the user ID and lets the
 * subclass's initData pass that list to setData. Pull gestures are turned off, so new data arrives
 * only when the parent calls reFreshData.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroria.ituji_new.adapter.InsuranceOrderListAdapter;
import com.dorroria.ituji_new.domain.InsuranceInfo;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.List;

public abstract class InsuranceListBaseFragment extends BaseFragment implements XListView.IXListViewListener{

	public XListView base_xlv;
	private InsuranceOrderListAdapter adapter;
	
	/**
	 * Must be set before onCreateView runs; a list set later reaches the screen only through
	 * reFreshData.
	 */
	public List<InsuranceInfo> datas;
	
	public void setInsuranceFromMain(List<InsuranceInfo> tempData){
		datas = tempData;
	} 
	
	public String uid;
	
	public InsuranceListBaseFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.insurance_list_base_fragment_layout, null);
		initListView(view);
		setUid();
		initData();
		return view;
	}

	public void initListView(View view) {
		base_xlv = (XListView) view.findViewById(R.id.base_xlv);

		base_xlv.setPullRefreshEnable(false);
		base_xlv.setPullLoadEnable(false);

		// 设置监听器
		base_xlv.setXListViewListener(this);
		base_xlv.setFooterDividersEnabled(false);
		base_xlv.setHeaderDividersEnabled(false);

		ImageCacheUtil.getInstance().setPauseOrScroll(base_xlv);
	}

	public void setUid(){
		uid = new SharedPreferenceUtil(getActivity().getApplicationContext()).getUserID();
	}
	
	//抽象方法
	public abstract void initData();
	
	public void setData(int type, List<InsuranceInfo> insuranceInfos) {
		// A null list leaves the view without an adapter, and since reFreshData checks for an
		// adapter, later refreshes then do nothing.
		if (insuranceInfos != null) {
			adapter = new InsuranceOrderListAdapter<Object>(getActivity());
			adapter.setData(insuranceInfos);
			base_xlv.setAdapter(adapter);
		}
	}
	
	public void reFreshData(List<InsuranceInfo> insuranceInfos){
		if(adapter != null){
			adapter.setData(insuranceInfos);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
