/*
 * Base class for order list pages with pull-down refresh turned on. onCreateView wires up the
 * list, then initData reads the user ID, attaches an empty adapter and shows the loading dialog.
 * Subclasses report a refresh type through getRfreshType. loadFinish stops the refresh header and
 * stamps the refresh time.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroria.ituji_new.adapter.InsuranceOrderListAdapter;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

public abstract class InsuranceOrderListBaseFragment extends BaseFragment
		implements XListView.IXListViewListener{

	public XListView base_xlv;
	public InsuranceOrderListAdapter insuranceOrderListAdapter;
	public IDialog iDialog;
	public HttpRequest request;
	public SharedPreferenceUtil preferenceUtil;
	public   String uid;

	public InsuranceOrderListBaseFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.rider_team_list_base_fragment_layout, null);
		// initListView has to come first, because initData sets the adapter on base_xlv.
		initListView(view);
		initData();
		return view;
	}

	public void initData() {
		preferenceUtil = new SharedPreferenceUtil(getActivity());
		uid=preferenceUtil.getUserID();
		insuranceOrderListAdapter = new InsuranceOrderListAdapter<Object>(getActivity());
		// The adapter starts with no data, so the list is attached empty until items are set.
		insuranceOrderListAdapter.setData(null);
		base_xlv.setAdapter(insuranceOrderListAdapter);
		iDialog = new IDialog();
		uid=preferenceUtil.getUserID();
		// This class never calls cancelNewDialog; the public iDialog field is the handle for
		// closing the dialog.
		iDialog.showNewDialog(getActivity());
	}

	public void initListView(View view) {
		base_xlv = (XListView) view.findViewById(R.id.base_xlv);

		base_xlv.setPullRefreshEnable(true);
		base_xlv.setPullLoadEnable(false);

		// 设置监听器
		base_xlv.setXListViewListener(this);
		base_xlv.setFooterDividersEnabled(false);
		base_xlv.setHeaderDividersEnabled(false);
	}

	public void loadFinish() {
		base_xlv.stopRefresh();
		base_xlv.setRefreshTime(TimeUtil.getRefreshTime());
	}

	public abstract int getRfreshType();


	/**
	 * Pull-down is enabled in initListView, so this empty handler is what runs on a pull unless a
	 * subclass overrides it.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

}
