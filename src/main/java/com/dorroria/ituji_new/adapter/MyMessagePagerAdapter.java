package com.dorroria.ituji_new.adapter;

import android.support.v4.app.FragmentManager;

/**
 * Pages of the message centre: the combined messages first, the private chats second; the titles
 * feed the tab strip. Paging itself is that of the competition tab's adapter.
 */
public class MyMessagePagerAdapter extends CompetitionPagerAdapter {

	private static final String[] TITLES = {"消息", "私信"};

	public MyMessagePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The titles assume setDatas got exactly two fragments, messages first and then chats. A
		// third page has no title.
		return TITLES[position];
	}
}
