/*
 * Builds a horizontally scrolling row of category tabs, one inflated item per title, and keeps one
 * tab styled as selected. setTitleBarData creates the row and a click handler for each tab. A
 * click on an unselected tab goes through setDefaultSelectedPosition, which restyles every tab,
 * and then reports the index to the callback. The screen width read at construction sets the tab
 * widths.
 */
package com.dorroria.ituji_new.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class NaviBarCategoryView extends HorizontalScrollView{

	private int defaultSelectedPosition = 0;//用来保存当前标签所选择的位置
	private LinearLayout layout;
	private ArrayList<View> tvs = new ArrayList<View>();//放置所有标签的数组
	/**
	 * Display width in pixels, read once in init; every tab width is a fraction of it.
	 */
	private int screenWidth;
	/**接口回调对象*/
	private CategotyTabCallBack mCategotyTabCallBack;
	public NaviBarCategoryView(Context context) {
		super(context);
		init(context);
	}
	public NaviBarCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public NaviBarCategoryView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		setHorizontalScrollBarEnabled(false);//去掉底部的滑动条
		// The context must be an Activity or this cast throws, so the view can only be created
		// with an Activity context.
		Activity activity = (Activity) context;
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public void setTitleBarData(List<String> list,CategotyTabCallBack paramCallback){
		this.mCategotyTabCallBack = paramCallback;
		// Call this only once per view: a HorizontalScrollView accepts a single child, so a second
		// call would try to add a second row.
		layout = new LinearLayout(this.getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundResource(R.color.white);
		addView(layout);
		for (int i = 0;i<list.size();i++) {
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(getContext()).inflate(R.layout.category_tab_item, null);
			// With a 1080 px screen, two titles give 540 each and four give 1080/3 = 360. Six give
			// 1080/9*2 = 240, because the integer division runs first. An empty list never reaches
			// this division.
			int tabWidth = screenWidth/Math.min(list.size(), 3);
			if(list.size()>5){
				tabWidth = (screenWidth/9*2);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth, LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			holder.title_tv = (TextView) view.findViewById(R.id.title_tv);
			holder.title_iv = (ImageView) view.findViewById(R.id.title_iv);
			holder.title_tv.setText(list.get(i));
			view.setTag(holder);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index in tvs matches the title's index in the list. Clicking the tab
					// that is already selected does nothing and fires no callback.
					int position = tvs.indexOf(v);
					if (position!=defaultSelectedPosition) {
						setDefaultSelectedPosition(position);
						mCategotyTabCallBack.onTabClick(position);
					}
				}
			});
			layout.addView(view);
			tvs.add(view);
		}
		
	}
	public void setDefaultSelectedPosition(int position){
		this.defaultSelectedPosition = position;
		// setTitleBarData applies no selection styling itself, so callers use this for the initial
		// tab; it does not fire the callback. An index outside the list styles every tab as
		// unselected. INVISIBLE rather than GONE keeps each indicator's space, so tabs do not
		// shift.
		for (int i = 0; i < tvs.size(); i++) {
			ViewHolder holder = (ViewHolder) tvs.get(i).getTag();
			if (i==position) {
				holder.title_tv.setTextColor(getResources().getColor(R.color.title_bar_blue));
				holder.title_iv.setVisibility(View.VISIBLE);
			}else {
				holder.title_tv.setTextColor(Color.parseColor("#959b9f"));
				holder.title_iv.setVisibility(View.INVISIBLE);
			}
		}
	}
	public class  ViewHolder{
		private TextView title_tv;
		private ImageView title_iv;
	}
	
	/**定义接口回调*/
	public interface CategotyTabCallBack{
		public void onTabClick(int position);
	}
}
