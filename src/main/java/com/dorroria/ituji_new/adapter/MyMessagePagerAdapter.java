package com.dorroria.ituji_new.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the message centre: the combined messages first, the private chats second; the titles
 * feed the tab strip.
 */
public class MyMessagePagerAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = {"消息", "私信"};
	private List<Fragment> datas = new ArrayList<Fragment>();

	public MyMessagePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setDatas(List<Fragment> tempData) {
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

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
