/*
 * Shows the award and ranking screen: a title bar whose back arrow finishes the activity, and an
 * XListView with pull-to-refresh and load-more turned off. initData attaches a
 * CompetitionRankAwardListAdapter, which relies on rank_xlv having been found by initListView. The
 * adapter receives null as its data.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.CompetitionRankAwardListAdapter;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

/**
 * 奖金和排名
 * 
 */
public class CompetitionRankActivity extends BaseActivity {

	private XListView rank_xlv;
	private CompetitionRankAwardListAdapter awardListAdapter;

	@Override
	public void loadLayout() {
		setContentView(R.layout.competition_rank_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);

		left_iv.setImageResource(R.drawable.return_icon);
		title_tv.setText("奖金和排名");
		left_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	public void initListView() {
		rank_xlv = (XListView) findViewById(R.id.rank_xlv);
		// Both pull gestures are disabled, so the list only shows what the adapter holds.
		rank_xlv.setPullRefreshEnable(false);
		rank_xlv.setPullLoadEnable(false);
		// Divider lines are dropped around both the header and the footer rows.
		rank_xlv.setFooterDividersEnabled(false);
		rank_xlv.setHeaderDividersEnabled(false);
	}

	@Override
	public void initData() {
		awardListAdapter = new CompetitionRankAwardListAdapter(this);
		awardListAdapter.setData(null);
		rank_xlv.setAdapter(awardListAdapter);

	}
}
