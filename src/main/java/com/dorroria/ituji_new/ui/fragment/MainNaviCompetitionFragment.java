/*
 * Hosts the riding-event screen: a ViewPager with three child pages (apply, recent and history)
 * and a title view whose tabs stay in step with it. A tab click comes back through the
 * OnCompetitionTitleViewClick methods and selects page 0, 1 or 2. A swipe reports the new page
 * index to the title view so it can recolour its tabs. The order of pages in the list must match
 * the indices used in the click handlers.
 */
package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.CompetitionPagerAdapter;
import com.dorroria.ituji_new.widget.RidingCompetitionTitleView;
import com.sysazo.qxzs.R;

import java.util.ArrayList;

/**
 * @Label 骑行赛事
 */
public class MainNaviCompetitionFragment extends BaseFragment implements RidingCompetitionTitleView.OnCompetitionTitleViewClick{

	private ViewPager vp;
	private RidingCompetitionTitleView title_group;
	private ArrayList<Fragment> fragments;
	private CompetitionPagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View views = inflater.inflate(R.layout.activity_riding_competition, null);
		setTitleBar(views);
		initView(views);
		initData();
		return views;
	}
	public void setTitleBar(View views) {
		ImageView leftBackImage = (ImageView) views
				.findViewById(R.id.left_iv);
		leftBackImage.setVisibility(View.GONE);
		TextView title_tv = (TextView) views.findViewById(R.id.title_tv);
		title_tv.setText("骑行赛事");

	}

	public void initView(View views) {
		title_group = (RidingCompetitionTitleView) views.findViewById(R.id.title_group);
		title_group.setGroupItemClick(this);
		vp=(ViewPager) views.findViewById(R.id.vp);
		//ViewPager滑动页面时，动态改变标题栏的字体颜色
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				title_group.setTextColors(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

	}

	// 初始化数据
	public void initData() {
		// A limit of 3 covers the at most two neighbours any of the three pages can have, so every
		// page stays alive once created and keeps its state when swiped away.
		vp.setOffscreenPageLimit(3);
		fragments = new ArrayList<Fragment>();

		CompetitionApplyFragment 	applyFragment=new CompetitionApplyFragment();
		RecentCompetitionFragment recentF=new RecentCompetitionFragment();
		HistoryCompetitionFragment historyCompetitionFragment=new HistoryCompetitionFragment();

		fragments.add(applyFragment);
		fragments.add(recentF);
		fragments.add(historyCompetitionFragment);


		// Uses the child fragment manager so the pages belong to this fragment rather than to the
		// activity.
		adapter = new CompetitionPagerAdapter(getChildFragmentManager());
		adapter.setDatas(fragments);
		vp.setAdapter(adapter);

		// Runs after the adapter is attached, and index 0 matches the page the pager shows first.
		title_group.onClickEvent(0);


	}
	// item点击时间的回调
	@Override
	public void onApplyClick() {
		// Index 0 is applyFragment, the first entry added to fragments; recentF is 1 and
		// historyCompetitionFragment is 2.
		vp.setCurrentItem(0);

	}

	@Override
	public void onRecentClick() {
		vp.setCurrentItem(1);
	}
	@Override
	public void onHistoryClick() {
		vp.setCurrentItem(2);
	}

}
