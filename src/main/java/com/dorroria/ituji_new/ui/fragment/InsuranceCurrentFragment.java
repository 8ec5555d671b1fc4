/*
 * Child list showing current policies, passed to setData as type 0.
 */
package com.dorroria.ituji_new.ui.fragment;

/**
 * @Label 当前保单
 */
public class InsuranceCurrentFragment extends InsuranceListBaseFragment {

	@Override
	public void initData() {
		setData(0, datas);
	}

}
