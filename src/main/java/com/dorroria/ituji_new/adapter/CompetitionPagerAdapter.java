package com.dorroria.ituji_new.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the competition tab (apply, recent, history), in the order of the list given.
 */
public class CompetitionPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> datas = new ArrayList<Fragment>();

	public CompetitionPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setDatas(List<Fragment> tempData) {
		// The list is kept by reference, not copied. Set it before the pager first asks for pages,
		// because getCount reads its size.
		datas = tempData;
	}

	@Override
	public Fragment getItem(int position) {
		return datas.get(position);
	}

	@Override
	public int getCount() {
		return datas.size();
	}
}
