/*
 * Inflates a layout holding a NoScrollListView and, given a GroupInfo, fills it through a
 * RiderDetailCommentAdapter built over the group's comments.
 */
package com.dorroria.ituji_new.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorroria.ituji_new.adapter.RiderDetailCommentAdapter;
import com.dorroria.ituji_new.domain.GroupInfo;
import com.sysazo.qxzs.R;

public class RiderActivityDetailCommentView extends RelativeLayout{
	
	private LayoutInflater inflater;
	private NoScrollListView temp_lv;
	
	public RiderActivityDetailCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public RiderActivityDetailCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RiderActivityDetailCommentView(Context context) {
		super(context);
		initView();
	}
	
	public void initView(){
		inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.rider_activity_detail_comment_view_layout, null);
		// Added without explicit params, so RelativeLayout's default of wrap content in both
		// directions applies.
		addView(view);
		findView(view);
	}
	
	private void findView(View view){
		temp_lv = (NoScrollListView)view.findViewById(R.id.temp_lv);
	}
	
	/**
	 * object must be a GroupInfo, because it is cast without a type check. A null or empty comment
	 * list sets no adapter, so whatever the list showed before stays.
	 */
	public void setDataWithRiderDetailInfo(Object object){
		if(object != null){
		GroupInfo info = (GroupInfo) object;
			if(info != null){
				if(info.comments != null && info.comments.size() > 0){
				RiderDetailCommentAdapter adapter = new RiderDetailCommentAdapter(getContext());
				adapter.setData(info.comments);
				temp_lv.setAdapter(adapter);
			}
			}
		}
	}
}
