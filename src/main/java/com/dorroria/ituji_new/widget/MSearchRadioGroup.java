/*
 * A three-tab selector like MRadioGroup, but its labels can carry result counts and it starts in a
 * neutral state. initView paints every tab with blue text on a transparent background and sets the
 * plain labels, so nothing is selected or disabled until the first click. A click restyles the
 * tabs through setTextColors, calls the listener, and then setButton disables the tapped tab.
 * setInitTextInfo lets a caller switch the labels between the plain form and the form with counts
 * in parentheses. The listener must be set before any click, because onClick calls it unchecked.
 */
package com.dorroria.ituji_new.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.qxzs.R;

/**
 * 
 * 搜索路线，骑友，游记 RadioGroup自定义group
 * 
 */
public class MSearchRadioGroup extends LinearLayout implements View.OnClickListener{
	private TextView chat_tv , notification_tv , dynamic_tv;
	private View tempView;
	private OnMSearchRadioGroupItemClick groupItemClick;
	
	/**
	 * The array order fixes positions 0, 1 and 2 for setTextColors and onClickEvent.
	 */
	private TextView[] views = null;
	
	@SuppressLint("NewApi")
	public MSearchRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MSearchRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MSearchRadioGroup(Context context) {
		super(context);
		initView();
	}

	public void setGroupItemClick(OnMSearchRadioGroupItemClick groupItemClick){
		this.groupItemClick = groupItemClick;
	}

	public void initView(){
		View view = inflate(getContext(), R.layout.copy_m_radio_group, this);
		chat_tv 				= (TextView) 	view.findViewById(R.id.chat_tv);
		notification_tv 		= (TextView) 	view.findViewById(R.id.notification_tv);
		dynamic_tv 				= (TextView) 	view.findViewById(R.id.dynamic_tv);
		
		chat_tv.setOnClickListener(this);
		notification_tv.setOnClickListener(this);
		dynamic_tv.setOnClickListener(this);
		
		views = new TextView[] { chat_tv, notification_tv , dynamic_tv };
		
		// The isInit pass ignores position, so the 0 here has no effect; it leaves every tab
		// unselected.
		setTextColors(0, true);
		// The three counts are ignored when isInit is true.
		setInitTextInfo(0, 0, 0, true);
	}
	
	/**
	 * 设置标签文字，初始时不显示数量
	 */
	public void setInitTextInfo(int routeCount , int riderCount , int tripCount , boolean isInit){
		if(isInit){
			chat_tv.setText("路线");
			notification_tv.setText("骑友");
			dynamic_tv.setText("游记");
		}else{
			chat_tv.setText("路线("+routeCount+")");
			notification_tv.setText("骑友("+riderCount+")");
			dynamic_tv.setText("游记("+tripCount+")");
		}
	}
	
	/**
	 * Values outside 0 to 2 do nothing.
	 */
	public void onClickEvent(int type){
		if(type == 0){
			chat_tv.performClick();
		}else if(type == 1){
			notification_tv.performClick();
		}else if(type == 2){
			dynamic_tv.performClick();
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.chat_tv:
			setTextColors(0 , false);
			groupItemClick.onRouteClick();
			break;
		case R.id.notification_tv:
			setTextColors(1 , false);
			groupItemClick.onRiderFriendClick();
			break;
		case R.id.dynamic_tv:
			setTextColors(2 , false);
			groupItemClick.onTripClick();
			break;
		}
		
		setButton(view);
		
	}
	
	/**
	 * A selected tab gets white text on blue, and the end tabs use drawables rounded on their
	 * outer side. For example, position 0 gives tab 0 the left-corner blue drawable, and tabs 1
	 * and 2 get blue text on transparent.
	 */
	private void setTextColors(int position , boolean isInit){
		
		for(int i=0; i<views.length; i++){
			if(isInit){
				views[i].setTextColor(getContext().getResources().getColor(R.color.title_bar_blue));
				views[i].setBackgroundResource(R.color.transparent);
			}else{
				if(position == i){
					views[i].setTextColor(getContext().getResources().getColor(R.color.white));
					if(i == 0){
						views[i].setBackgroundResource(R.drawable.textview_background_left_blue_corner_rectangle);
					}else if(i == views.length - 1){
						views[i].setBackgroundResource(R.drawable.textview_background_right_blue_corner_rectangle);
					}else{
						views[i].setBackgroundResource(R.color.title_bar_blue);
					}
				}else{
					views[i].setTextColor(getContext().getResources().getColor(R.color.title_bar_blue));
					views[i].setBackgroundResource(R.color.transparent);
				}
			}
		}
	}
	
	/**
	 * Disables the tapped tab and re-enables the previous one; tapping the same tab again leaves
	 * it disabled.
	 */
	private void setButton(View v){
		if(tempView != null && tempView.getId() != v.getId()){
			tempView.setEnabled(true);
		}
		v.setEnabled(false);
		tempView = v;
	}
	
	public interface OnMSearchRadioGroupItemClick{
		public void onRouteClick();
		public void onRiderFriendClick();
		public void onTripClick();
	}
}
