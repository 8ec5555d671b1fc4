package com.dorroria.ituji_new.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorroria.ituji_new.ui.fragment.FindRankFragment;

/**
 * The three rank pages (week, month, all time); each page reads the cached rank reply for its
 * position.
 */
public class FindRankPageAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = {"周榜", "月榜", "总榜"};

	public FindRankPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0, 1 and 2 give the week, month and all-time pages. The adapter only calls
		// getItem for a page that has no fragment yet.
		return FindRankFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		// The page count follows TITLES. A new page needs a title here and a position that
		// FindRankFragment handles.
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
