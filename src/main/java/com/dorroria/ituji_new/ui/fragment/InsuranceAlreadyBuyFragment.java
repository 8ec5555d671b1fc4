/*
 * Shows the signed-in user's insurance policies in two tabs, current and history, each backed by a
 * child list fragment created when first needed. On creation it reads the user ID, shows a dialog
 * and requests the list. Both the success and the failure callbacks then build the tab bar, so the
 * tabs appear even when there is no data. A tab click goes to setDataWithType, which creates that
 * child on first use, hands it the matching list from listInfo and swaps it in through
 * switchContent. A refresh call pushes new lists into children that already exist instead of
 * rebuilding the tabs.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroria.ituji_new.domain.InsuranceListInfo;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.NaviBarCategoryView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetInsuranceListRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class InsuranceAlreadyBuyFragment extends BaseFragment {

	// UI
	NaviBarCategoryView titleBar;

	private IDialog dialog;
	private boolean isDestory;
	private String uid;

	/**
	 * Index 0 holds the current-policy child and index 1 the history child; each slot stays null
	 * until its tab is first opened.
	 */
	private InsuranceListBaseFragment[] fragments;
	/**
	 * Stays null when the reply's ret is not 1 or the request fails, and in that case the children
	 * receive no data.
	 */
	private InsuranceListInfo listInfo;

	public InsuranceAlreadyBuyFragment() {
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
				R.layout.insurance_order_list_layout, null);
		initView(view);
		initData();
		return view;
	}

	public void initView(View view) {
		titleBar = (NaviBarCategoryView) view.findViewById(R.id.title_bar);
		view.findViewById(R.id.title_bar_rl).setVisibility(View.GONE);
	}

	public void initData() {
		dialog = new IDialog();
		uid = new SharedPreferenceUtil(getActivity()).getUserID();
		getInsuranceList(uid, false);
	}

	public void getInsuranceList(String uid, final boolean isRefresh) {
		dialog.showNewDialog(getActivity());
		GetInsuranceListRequest request = new GetInsuranceListRequest();
		request.setRequestParams(RequestParamUtil.getSelfAchievementParam(uid));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers,
					JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				if (conJsonObject.optInt("ret") == 1) {
					listInfo = InsuranceListInfo.getInsuranceList(conJsonObject);
				}
				// Both this path and the failure path below skip the tabs once destroyed.
				if (!isDestory) {
					setTitleGroupData(isRefresh);
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				if (!isDestory) {
					setTitleGroupData(isRefresh);
				}
			}
		});
		request.startRequest();
	}

	public void setTitleGroupData(boolean isRefresh) {
		// false builds the tab bar and a fresh two-slot array; true only refreshes children
		// already created, so it needs fragments to exist from an earlier build.
		if (!isRefresh) {
			fragments = new InsuranceListBaseFragment[2];
			List<String> dataList = new ArrayList<String>();
			dataList.add("当前保单");
			dataList.add("历史保单");
			
			titleBar.setTitleBarData(dataList,
					new NaviBarCategoryView.CategotyTabCallBack() {
						@Override
						public void onTabClick(int position) {
							setDataWithType(position);
						}
					});
			titleBar.setDefaultSelectedPosition(0);
			// Shows the first tab's content directly, matching the tab just marked as selected in
			// the bar.
			setDataWithType(0);
		} else {
			if (listInfo != null) {
				for (int i = 0; i < fragments.length; i++) {
					if (fragments[i] != null) {
						if (i == 0) {
							fragments[i].reFreshData(listInfo.currentOrder);
						} else {
							fragments[i].reFreshData(listInfo.finishedOrder);
						}
					}
				}
			}
		}
	}

	/**
	 * The child currently shown; switchContent compares the target against it to decide what to
	 * hide.
	 */
	private InsuranceListBaseFragment tempFragment;

	public void setDataWithType(int position) {
		if (fragments[position] == null) {
			if (position == 0) {
				fragments[position] = new InsuranceCurrentFragment();
				// The data is set before switchContent adds the child, so it is already in place
				// when the child's view creation calls initData.
				setFragmentData(fragments[position], 0, listInfo);
			} else if (position == 1) {
				fragments[position] = new InsuranceHistoryFragment();
				setFragmentData(fragments[position], 1, listInfo);
			}
		}
		switchContent(fragments[position]);
	}

	public void setFragmentData(InsuranceListBaseFragment fragment, int type,
			InsuranceListInfo insuranceListInfo) {
		if (insuranceListInfo != null) {
			if (type == 0) {
				fragment.setInsuranceFromMain(insuranceListInfo.currentOrder);
			} else {
				fragment.setInsuranceFromMain(insuranceListInfo.finishedOrder);
			}
		}
	}

	public void switchContent(InsuranceListBaseFragment to) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// With nothing shown yet, the child is simply added. Otherwise the visible child is hidden
		// and the target is either added on first use or shown again, so each child keeps its view
		// between tab switches. Choosing the tab that is already visible changes nothing.
		if (tempFragment == null) {
			// commitAllowingStateLoss lets the switch go ahead even after the activity has saved
			// its state; in that case the change may be lost when the state is restored.
			ft.add(R.id.fl_content, to).commitAllowingStateLoss();
		} else if (tempFragment != to) {
			if (!to.isAdded()) {
				ft.hide(tempFragment).add(R.id.fl_content, to).commitAllowingStateLoss();
			} else {
				ft.hide(tempFragment).show(to).commitAllowingStateLoss();
			}
		}
		tempFragment = to;
	}

	@Override
	public void onDestroy() {
		// The request callbacks check this flag, so a late reply does not build tabs on a
		// destroyed fragment.
		isDestory = true;
		super.onDestroy();
	}

}
