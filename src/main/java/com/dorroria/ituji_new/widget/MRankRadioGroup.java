/*
 * Three text-view tabs that, on each tap, log an analytics event through MobclickAgent, recolor
 * the tabs, notify a listener and then disable the tapped tab via setButton. onClickEvent fires
 * the first tab, so a screen can start on it with the same effects as a touch, including the
 * analytics event. The listener has to be set before any click, since onClick calls it without a
 * check.
 */
package com.dorroria.ituji_new.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 排行周月总 RadioGroup自定义group
 * 
 */
public class MRankRadioGroup extends LinearLayout implements View.OnClickListener {
	private TextView week_tv, month_tv, total_tv;
	private View tempView;
	private OnMRankRadioGroupItemClick groupItemClick;

	private TextView[] views = null;

	@SuppressLint("NewApi")
	public MRankRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MRankRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MRankRadioGroup(Context context) {
		super(context);
		initView();
	}

	public void setGroupItemClick(OnMRankRadioGroupItemClick groupItemClick) {
		this.groupItemClick = groupItemClick;
	}

	public void initView() {
		View view = inflate(getContext(), R.layout.m_rank_radio_group, this);
		week_tv = (TextView) view.findViewById(R.id.week_tv);
		month_tv = (TextView) view.findViewById(R.id.month_tv);
		total_tv = (TextView) view.findViewById(R.id.total_tv);

		week_tv.setOnClickListener(this);
		month_tv.setOnClickListener(this);
		total_tv.setOnClickListener(this);

		views = new TextView[] { week_tv, month_tv, total_tv };
	}

	/**
	 * Takes no argument and always selects position 0, the week tab.
	 */
	public void onClickEvent() {
		week_tv.performClick();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The case order differs from the tab order; the index passed to setTextColors follows the
		// views array: week 0, month 1, total 2.
		case R.id.total_tv:
			MobclickAgent.onEvent(getContext(), "rankTotalClick");
			setTextColors(2);
			groupItemClick.onTotalClick();
			break;
		case R.id.week_tv:
			MobclickAgent.onEvent(getContext(), "rankWeekClick");
			setTextColors(0);
			groupItemClick.onWeekClick();
			break;
		case R.id.month_tv:
			MobclickAgent.onEvent(getContext(), "rankMonthClick");
			setTextColors(1);
			groupItemClick.onMonthClick();
			break;
		}
		setButton(view);
	}

	/**
	 * Only text colors change here; backgrounds stay as the layout sets them, unlike MRadioGroup.
	 */
	private void setTextColors(int position) {

		for (int i = 0; i < views.length; i++) {
			if (position == i) {
				views[i].setTextColor(getContext().getResources().getColor(
						R.color.white));
			} else {
				views[i].setTextColor(getContext().getResources().getColor(
						R.color.rank_radio_text_gray_color));
			}
		}
	}

	/**
	 * The enabled state serves as the selection mark: the current tab is disabled, and the one
	 * before it is enabled again.
	 */
	private void setButton(View v) {
		if (tempView != null && tempView.getId() != v.getId()) {
			tempView.setEnabled(true);
		}
		v.setEnabled(false);
		tempView = v;
	}

	public interface OnMRankRadioGroupItemClick {
		public void onWeekClick();

		public void onMonthClick();

		public void onTotalClick();
	}
}
