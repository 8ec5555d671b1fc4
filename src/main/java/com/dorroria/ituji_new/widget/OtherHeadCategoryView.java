/*
 * Builds, in its constructor, a horizontally scrolling row of tabs from a list of titles and keeps
 * one tab styled as selected. A tab click finds its index, restyles every tab through
 * setDefaultSelectedPosition and reports the index to the callback. Tab widths come from the
 * screen width at construction. There is no XML-inflation constructor, so the view is created only
 * in code, and its titles are fixed at creation.
 */
package com.dorroria.ituji_new.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class OtherHeadCategoryView extends HorizontalScrollView {

	public class ViewHolder {
		private TextView title_tv;
		private ImageView title_iv;
	}
	/**
	 * Stored by reference but read only while the constructor builds the tabs.
	 */
	private List<String> categorys;
	private int defaultSelectedPosition = 0;//用来保存当前标签所选择的位置
	private LinearLayout layout;
	private ArrayList<View> tvs = new ArrayList<View>();
	/**
	 * 定义接口回调
	 */
	private CategotyTabCallBack mCategotyTabCallBack;
	public OtherHeadCategoryView(Context context,List<String> list,CategotyTabCallBack paramCallback) {
		super(context);
		this.mCategotyTabCallBack = paramCallback;
		categorys = list;
		setHorizontalScrollBarEnabled(false);//去掉底部的滑动条
		// The context must be an Activity, or this cast throws.
		Activity activity = (Activity) context;
		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundResource(R.color.white);
		addView(layout);
		for (int i = 0;i<categorys.size();i++) {
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.category_tab_item, null);
			// On a 1080 px screen, one to three titles split the width evenly (1080/2 = 540 for
			// two), four or five get 360 each, and more than five get 1080/9*2 = 240.
			int tabWidth = screenWidth/Math.min(list.size(), 3);
			if(list.size()>5){
				tabWidth = (screenWidth/9*2);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth, LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			holder.title_tv = (TextView) view.findViewById(R.id.title_tv);
			holder.title_iv = (ImageView) view.findViewById(R.id.title_iv);
			holder.title_tv.setText(categorys.get(i));
			view.setTag(holder);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the already selected tab does nothing. No tab is styled as selected
					// until setDefaultSelectedPosition is called, even though the stored position
					// starts at 0.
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
		// The selected tab gets the blue color and a visible indicator; others turn grey with an
		// INVISIBLE indicator that keeps its space. An out-of-range index leaves every tab
		// unselected.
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
	
	/**
	 * 定义接口回调
	 */
	public interface CategotyTabCallBack{
		public void onTabClick(int position);
	}
}
