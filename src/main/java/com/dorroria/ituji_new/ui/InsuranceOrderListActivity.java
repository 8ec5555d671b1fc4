/*
 * Two tabs of insurance orders share one container. switchContent creates each OrderListFragment
 * on first use and adds it with the tag order_list_ plus its index. After that it only hides and
 * shows fragments, so a tab keeps its list once built. tempFragment holds the visible tab. Each
 * fragment requests the whole order list itself and keeps the current or finished part according
 * to its type.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.InsuranceInfo;
import com.dorroria.ituji_new.domain.InsuranceListInfo;
import com.dorroria.ituji_new.ui.fragment.InsuranceOrderListBaseFragment;
import com.dorroria.ituji_new.widget.NaviBarCategoryView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetInsuranceListRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的保单: the user's insurance orders in two tabs, current and history. Each tab loads the order
 * list and shows its half; a payment made from a row (result 101, code 1) reloads both.
 */
public class InsuranceOrderListActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * The index is both the tab position and the fragment type: 0 is current, 1 is history.
	 */
	private OrderListFragment[] fragments = new OrderListFragment[2];
	private OrderListFragment tempFragment;
	private static final String FRAGMENT_TAG = "order_list_";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.insurance_order_list_layout);
		findViewById(R.id.left_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText("我的保单");
		List<String> dataList = new ArrayList<String>();
		dataList.add("当前保单");
		dataList.add("历史保单");
		NaviBarCategoryView titleBar = (NaviBarCategoryView) findViewById(R.id.title_bar);
		titleBar.setTitleBarData(dataList, new NaviBarCategoryView.CategotyTabCallBack() {
			@Override
			public void onTabClick(int position) {
				switchContent(position);
			}
		});
		titleBar.setDefaultSelectedPosition(0);
		// After a recreation the fragment manager has already re-added the fragments. They are
		// picked up by tag and hidden, so switchContent can show tab 0 without adding a second
		// copy or showing both tabs.
		if (savedInstanceState != null) {
			FragmentTransaction restoreFt = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				fragments[i] = (OrderListFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + i);
				if (fragments[i] != null) {
					restoreFt.hide(fragments[i]);
				}
			}
			restoreFt.commitAllowingStateLoss();
		}
		// tempFragment is still null at this point, so tab 0 is added, or shown if it was
		// restored.
		switchContent(0);
	}

	public void switchContent(int position) {
		if (fragments[position] == null) {
			fragments[position] = OrderListFragment.newInstance(position);
		}
		OrderListFragment to = fragments[position];
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// With no visible tab there is nothing to hide; otherwise the old tab is hidden in the
		// same transaction. Tapping the tab that is already visible commits nothing.
		if (tempFragment == null) {
			if (!to.isAdded()) {
				ft.add(R.id.fl_content, to, FRAGMENT_TAG + position).commitAllowingStateLoss();
			} else {
				ft.show(to).commitAllowingStateLoss();
			}
		} else if (tempFragment != to) {
			if (!to.isAdded()) {
				ft.hide(tempFragment).add(R.id.fl_content, to, FRAGMENT_TAG + position).commitAllowingStateLoss();
			} else {
				ft.hide(tempFragment).show(to).commitAllowingStateLoss();
			}
		}
		tempFragment = to;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_iv) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 101 with the extra code 1 counts. Then every attached tab reloads, so both
		// tabs read the new list.
		if (resultCode == 101 && data != null && data.getExtras().getInt("code") == 1) {
			for (OrderListFragment fragment : fragments) {
				if (fragment != null && fragment.isAdded()) {
					fragment.onRefresh();
				}
			}
		}
	}

	/**
	 * One tab: type 0 lists the current orders, 1 the finished ones.
	 */
	public static class OrderListFragment extends InsuranceOrderListBaseFragment {

		public static OrderListFragment newInstance(int type) {
			OrderListFragment fragment = new OrderListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getRfreshType() {
			// The type comes from the arguments set by newInstance, which stay with the fragment
			// through recreation.
			return getArguments().getInt("type");
		}

		@Override
		public void initData() {
			super.initData();
			// The list loads once when the base fragment initialises, and again on each onRefresh.
			getInsuranceList();
		}

		@Override
		public void onRefresh() {
			getInsuranceList();
		}

		public void getInsuranceList() {
			GetInsuranceListRequest listRequest = new GetInsuranceListRequest(getActivity());
			// Only uid is passed, through getSelfAchievementParam, so both tabs send the same
			// request.
			listRequest.setRequestParams(RequestParamUtil.getSelfAchievementParam(uid));
			listRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
				@Override
				public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
					// Every reply closes the dialog and calls loadFinish first, so loading ends
					// even when ret isn't 1 or the parse gives null. In those cases the adapter
					// keeps its old rows.
					iDialog.cancelNewDialog();
					loadFinish();
					if (conJsonObject.optInt("ret") == 1) {
						InsuranceListInfo listInfo = InsuranceListInfo.getInsuranceList(conJsonObject);
						if (listInfo != null) {
							List<InsuranceInfo> infos = getRfreshType() == 0 ? listInfo.currentOrder
									: listInfo.finishedOrder;
							insuranceOrderListAdapter.setData(infos);
							insuranceOrderListAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
					iDialog.cancelNewDialog();
					loadFinish();
				}
			});
			listRequest.startRequest();
		}
	}
}
