/*
 * Renders a three-tab title bar for apply, recent and history. The views array fixes that order,
 * and the same index is used by setAllTextViewData, setTextColors and onClickEvent. A tap recolors
 * all three tabs and puts the indicator drawable under the selected one. It then calls the
 * matching OnCompetitionTitleViewClick method and disables the tapped tab while re-enabling the
 * one disabled before. onClickEvent selects a tab in code through performClick, so it runs the
 * same path. groupItemClick must be set before any tab is clicked.
 */
package com.dorroria.ituji_new.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.qxzs.R;

/**
 * 约骑页二级页面顶部的3个选项，包括 可报名、最近赛事、历史 等
 */
public class RidingCompetitionTitleView extends LinearLayout implements View.OnClickListener {

	private TextView apply_tv;
	private TextView recent_tv;
	private TextView history_tv;

	private View tempView;

	private TextView[] views = null;

	private OnCompetitionTitleViewClick groupItemClick;

	public RidingCompetitionTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@SuppressLint("NewApi")
	public RidingCompetitionTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public RidingCompetitionTitleView(Context context) {
		super(context);
		initView();
	}

	public void initView() {
		// With this as root, the layout is attached as children of this LinearLayout, and the
		// returned view is this.
		View view = inflate(getContext(), R.layout.riding_competition_title_radio_group, this);
		apply_tv = (TextView) view.findViewById(R.id.apply_tv);
		recent_tv = (TextView) view.findViewById(R.id.recent_tv);
		history_tv = (TextView) view.findViewById(R.id.history_tv);
		
		apply_tv.setOnClickListener(this);
		recent_tv.setOnClickListener(this);
		history_tv.setOnClickListener(this);
		
		// The array order sets the index meaning: 0 is apply, 1 is recent, 2 is history.
		views = new TextView[]{apply_tv , recent_tv , history_tv};
	}

	/**
	 * 设置全体标题数据。顺序需要按照规定
	 * 
	 * @param nums
	 */
	public void setAllTextViewData(String[] nums) {

		// Any array other than exactly three entries is ignored and changes nothing. For example,
		// {"5","3","12"} sets the apply, recent and history texts in that order.
		if (nums == null || nums.length != 3) {
			return;
		} else {
			
			for (int i = 0; i < nums.length; i++) {
				views[i].setText(nums[i]);
			}
		}
	}

	public void setGroupItemClick(OnCompetitionTitleViewClick groupItemClick) {
		this.groupItemClick = groupItemClick;
	}

	/**
	 * Positions outside 0 to 2 do nothing.
	 */
	public void onClickEvent(int position) {
		switch (position) {
		case 0:
			apply_tv.performClick();
			break;
		case 1:
			recent_tv.performClick();
			break;
		case 2:
			history_tv.performClick();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.apply_tv:
			setTextColors(0);
			// The callback runs right after the colors update, and groupItemClick is used without
			// a null check.
			groupItemClick.onApplyClick();
			break;
		case R.id.recent_tv:
			setTextColors(1);
			groupItemClick.onRecentClick();
			break;
		case R.id.history_tv:
			setTextColors(2);
			groupItemClick.onHistoryClick();
			break;
		default:
			break;
		}
		
		// Runs after the switch for any clicked view, so the tapped tab always ends up disabled.
		setButton(v);
	}

	//设置每个tv的颜色
	public void setTextColors(int selectedIndex) {

		for (int i = 0;i < views.length ; i++) {
			if (selectedIndex == i) {
				//选中
				views[i].setTextColor(getContext().getResources().getColor(R.color.title_bar_blue));
				setTextDrawable(true , views[i]);
			} else {
				
				views[i].setTextColor(getContext().getResources().getColor(R.color.riding_competition_radio_normal_color));
				setTextDrawable(false , views[i]);
			}
		}
	}

	public void setTextDrawable(boolean isSelected , TextView tv){
		Drawable drawable;
		if (isSelected) {
			drawable = getResources().getDrawable(R.drawable.competion_title_navi_icon);
		}else{
			drawable = getResources().getDrawable(R.drawable.competion_title_navi__transparent_icon);
		}
		
		// setCompoundDrawables draws nothing sensible without bounds, so the drawable is sized to
		// its minimum width and height. It is placed below the text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, null, drawable);
	}
	
	private void setButton(View v) {

		// On the first tap there is no earlier tab to re-enable. If the same tab comes through
		// again, it simply stays disabled.
		if (tempView != null) {
			if (tempView.getId() != v.getId())
				tempView.setEnabled(true);
		}

		v.setEnabled(false);
		tempView = v;
	}

	/**
	 * 点击group的对应rb所要执行的回调函数
	 */
	public interface OnCompetitionTitleViewClick {

		public void onApplyClick();// 点击：可报名赛事
		public void onRecentClick();// 点击：最近赛事
		public void onHistoryClick();// 点击：历史赛事
	}

}
