/*
 * Child list showing past policies, passed to setData as type 1.
 */
package com.dorroria.ituji_new.ui.fragment;

public class InsuranceHistoryFragment extends InsuranceListBaseFragment {

	@Override
	public void initData() {
		setData(1, datas);
	}

}
