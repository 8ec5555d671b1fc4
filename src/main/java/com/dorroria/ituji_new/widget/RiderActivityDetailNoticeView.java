/*
 * Shows a group's description under a fixed title and, when the route link is tapped, opens
 * RiderActivityNoteActivity with the group's note and disclaimer text. setDataWithRiderDetailInfo
 * caches those two strings in fields that the click listener reads at tap time, so a tap before
 * data arrives sends null extras.
 */
package com.dorroria.ituji_new.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.GroupInfo;
import com.dorroria.ituji_new.ui.RiderActivityNoteActivity;
import com.sysazo.qxzs.R;

public class RiderActivityDetailNoticeView extends RelativeLayout{
	
	private LayoutInflater inflater;
	private TextView item_title_tv;
	private TextView check_route_tv;
	private TextView item_content_tv;

	/**
	 * Filled by setDataWithRiderDetailInfo and read only when the link is tapped, so the latest
	 * values are sent.
	 */
	private String noticeContent;
	private String disclaimer;
	
	public RiderActivityDetailNoticeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public RiderActivityDetailNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RiderActivityDetailNoticeView(Context context) {
		super(context);
		initView();
	}
	
	public void initView(){
		inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.rider_activity_detail_disclaimer_view_layout, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(view,layoutParams);
		findView(view);
	}
	
	private void findView(View view){
		item_title_tv = (TextView)view.findViewById(R.id.item_title_tv);
		item_content_tv = (TextView)view.findViewById(R.id.item_content_tv);
		check_route_tv = (TextView)view.findViewById(R.id.check_route_tv);
		// The title is fixed text set once at inflation; only the content text changes with data.
		item_title_tv.setText("注意事项");
		check_route_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), RiderActivityNoteActivity.class);
				// Extras are read under the keys "notice" and "disclaimer" by the opened screen.
				intent.putExtra("notice", noticeContent);
				intent.putExtra("disclaimer", disclaimer);
				getContext().startActivity(intent);
			}
		});
	}
	
	/**
	 * object must be a GroupInfo, because it is cast without a type check. The note and disclaimer
	 * are stored even when empty. The content shows the description, or a placeholder when it is
	 * null or empty.
	 */
	public void setDataWithRiderDetailInfo(Object object){
		if(object != null){
		GroupInfo info = (GroupInfo) object;
			if(info != null){
				noticeContent = info.groupNote;
				disclaimer = info.groupDisclaimers;
				if(!TextUtils.isEmpty(info.desc)){
					item_content_tv.setText(info.desc);
				} else {
					item_content_tv.setText("暂无描述信息");
				}
			}
		}
	}
}
