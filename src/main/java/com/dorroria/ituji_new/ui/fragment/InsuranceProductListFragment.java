/*
 * Loads the insurance product list once, when the view is created, and shows it in a list with
 * pull gestures turned off. The request parameters are built from the string "1". When a reply has
 * ret 1 and at least one product, the existing adapter gets the new list, or a new adapter is
 * created if none exists. Failures and empty replies only close the loading dialog and leave the
 * list as it was.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroria.ituji_new.adapter.InsuranceProductListAdapter;
import com.dorroria.ituji_new.domain.DynamicInsuranceProduct;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetDynamicInsuranceTypeRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class InsuranceProductListFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView classic_xlv;
	private InsuranceProductListAdapter adapter;

	private IDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.insurance_product_list_fragment_layout, null);
		initListView(view);
		initData();
		return view;
	}

	private void initListView(View view) {
		classic_xlv = (XListView) view.findViewById(R.id.classic_xlv);

		classic_xlv.setPullRefreshEnable(false);
		classic_xlv.setPullLoadEnable(false);

		// 设置监听器
		classic_xlv.setXListViewListener(this);
		classic_xlv.setFooterDividersEnabled(false);
		classic_xlv.setHeaderDividersEnabled(false);
	}

	public void initData() {
		dialog = new IDialog();
		getDynamicInsuranceType();
	}

	public void getDynamicInsuranceType() {
		dialog.showNewDialog(getActivity());
		GetDynamicInsuranceTypeRequest request = new GetDynamicInsuranceTypeRequest();
		request.setRequestParams(RequestParamUtil.getInsuranceProductsParam(String.valueOf(1)));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// A ret of 1 marks success; any other code leaves the list untouched.
				if (conJsonObject.optInt("ret") == 1) {
					List<DynamicInsuranceProduct> products = DynamicInsuranceProduct
							.getAllInsuranceProduct(conJsonObject);
					if (products != null && products.size() > 0) {
						// The reply can arrive after the fragment has left its activity; returning
						// here avoids building an adapter with a null context.
						if (getActivity() == null) {
							return;
						}
						// On the first load the adapter is created and attached; later loads reuse
						// it and also stop the list's refresh header.
						if(adapter != null){
							adapter.setData(products);
							adapter.notifyDataSetChanged();
							loadFinish();
						}else{
							adapter = new InsuranceProductListAdapter(
									getActivity());
							adapter.setData(products);
							classic_xlv.setAdapter(adapter);
						}
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
			}
		});
		request.startRequest();
	}
	
	/**
	 * Stops the pull-down header and records the refresh time shown in it.
	 */
	public void loadFinish(){
		classic_xlv.stopRefresh();
		classic_xlv.setRefreshTime(TimeUtil.getRefreshTime());
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

}
