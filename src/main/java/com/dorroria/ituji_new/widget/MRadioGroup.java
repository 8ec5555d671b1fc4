/*
 * Builds a three-tab selector from an inflated layout of three text views plus an image view for
 * an indicator dot, and reports taps to a listener. A tap, real or fired through onClickEvent,
 * runs onClick: setTextColors restyles all three tabs, the matching listener method is called, and
 * setButton disables the tapped tab and re-enables the previous one, so the current tab cannot be
 * tapped again. setGroupItemClick has to be called before any tab is clicked, since onClick calls
 * the listener without a null check.
 */
package com.dorroria.ituji_new.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.chat.ChatHelper;
import com.sysazo.qxzs.R;

/**
 * 
 * 消息，通知，动态RadioGroup自定义group
 * 
 */
public class MRadioGroup extends LinearLayout implements View.OnClickListener {
	private TextView chat_tv, notification_tv, dynamic_tv;
	/**
	 * Last tab passed to setButton; it is null until the first click, so no tab starts disabled.
	 */
	private View tempView;
	private OnMRadioGroupItemClick groupItemClick;
	private ImageView point_iv;

	/**
	 * The order of this array defines the positions 0, 1 and 2 that setTextColors and onClickEvent
	 * use.
	 */
	private TextView[] views = null;

	@SuppressLint("NewApi")
	public MRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MRadioGroup(Context context) {
		super(context);
		initView();
	}

	public void setGroupItemClick(OnMRadioGroupItemClick groupItemClick) {
		this.groupItemClick = groupItemClick;
	}

	public void initView() {
		View view = inflate(getContext(), R.layout.m_radio_group, this);
		chat_tv = (TextView) view.findViewById(R.id.chat_tv);
		notification_tv = (TextView) view.findViewById(R.id.notification_tv);
		dynamic_tv = (TextView) view.findViewById(R.id.dynamic_tv);
		point_iv = (ImageView) view.findViewById(R.id.point_iv);

		chat_tv.setOnClickListener(this);
		notification_tv.setOnClickListener(this);
		dynamic_tv.setOnClickListener(this);

		views = new TextView[] { chat_tv, notification_tv, dynamic_tv };
	}

	/**
	 * Hands the user id and the dot image view to ChatHelper.isHasMessage; what the dot shows is
	 * decided there.
	 */
	public void isHasMessage(String uid) {
		ChatHelper.isHasMessage(uid, point_iv);
	}

	/**
	 * Selects a tab from code by simulating a click, so styling, the listener call and the enabled
	 * state change just as they do for a touch; values other than 0 to 2 do nothing.
	 */
	public void onClickEvent(int type) {
		if (type == 0) {
			chat_tv.performClick();
		} else if (type == 1) {
			notification_tv.performClick();
		} else if (type == 2) {
			dynamic_tv.performClick();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chat_tv:
			setTextColors(0);
			groupItemClick.onChatClick();
			break;
		case R.id.notification_tv:
			setTextColors(1);
			groupItemClick.onNotifyClick();
			break;
		case R.id.dynamic_tv:
			setTextColors(2);
			groupItemClick.onDynamicClick();
			break;
		}

		setButton(view);

	}

	/**
	 * Highlights the tab at position and resets the others to white text on a transparent
	 * background. A selected end tab gets a drawable with a rounded corner on its outer side, and
	 * a selected middle tab gets plain white. For example, position 2 gives tab 2 the right-corner
	 * drawable, while tabs 0 and 1 turn white on transparent.
	 */
	private void setTextColors(int position) {

		for (int i = 0; i < views.length; i++) {
			if (position == i) {
				views[i].setTextColor(getContext().getResources().getColor(
						R.color.title_bar_blue));
				if (i == 0) {
					views[i].setBackgroundResource(R.drawable.textview_background_left_white_corner_rectangle);
				} else if (i == views.length - 1) {
					views[i].setBackgroundResource(R.drawable.textview_background_right_white_corner_rectangle);
				} else {
					views[i].setBackgroundResource(R.color.white);
				}
			} else {
				views[i].setTextColor(getContext().getResources().getColor(
						R.color.white));
				views[i].setBackgroundResource(R.color.transparent);
			}
		}
	}

	/**
	 * The id comparison keeps a re-tapped tab disabled instead of enabling it and then disabling
	 * it again.
	 */
	private void setButton(View v) {
		if (tempView != null && tempView.getId() != v.getId()) {
			tempView.setEnabled(true);
		}
		v.setEnabled(false);
		tempView = v;
	}

	public interface OnMRadioGroupItemClick {
		public void onChatClick();

		public void onNotifyClick();

		public void onDynamicClick();
	}
}
