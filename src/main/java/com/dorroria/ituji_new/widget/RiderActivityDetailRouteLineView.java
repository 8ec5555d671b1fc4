/*
 * Shows the route section of a group activity's detail page by inflating its layout into this
 * RelativeLayout and filling the cached text views from a GroupInfo passed to
 * setDataWithRiderDetailInfo. Origin and destination are parsed from JSON through
 * GroupInfoDestination. Those two fields and the distance fall back to "未知" when data is missing.
 * Tapping the check-route text opens RoutingPlanActivity with the extra "from" set to 2. That
 * happens only after setGroupString has stored the group's JSON, which is placed in the static
 * Configs.groupInfo_string just before launch.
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
import com.dorroria.ituji_new.domain.GroupInfoDestination;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.RoutingPlanActivity;
import com.sysazo.qxzs.R;

/**
 * 我的圈子 二级页面 活动详情 路线信息部分
 */
public class RiderActivityDetailRouteLineView extends RelativeLayout{

	private LayoutInflater inflater;
	
	private TextView check_route_tv;//查看路线的tv
	private TextView origin_tv;//起点信息
	private TextView rider_type_tv;//类型信息
	private TextView destination_tv;//目的地
	private TextView activity_title_tv;//活动标题
	private TextView distance_tv;//全程里程
	private TextView start_time_tv;//开始时间
	private TextView end_time_tv;//结束时间
	
	private String groupInfo_string;//该圈子的json字符串

	public RiderActivityDetailRouteLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every constructor runs initView, so the child views and click listener exist before any
		// setter is called.
		initView();
	}

	public RiderActivityDetailRouteLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public RiderActivityDetailRouteLineView(Context context) {
		super(context);
		initView();
	}

	public void initView(){
		inflater = LayoutInflater.from(getContext());
		
		// Inflating with a null root drops the layout params declared on the XML root. The
		// explicit params below therefore decide the size: full width, height wrapping the
		// content.
		View view = inflater.inflate(R.layout.rider_activity_detail_route_line_layout, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(view, params);
		
		findView(view);
	}
	
	private void findView(View view){
		check_route_tv = (TextView) view.findViewById(R.id.check_route_tv);
		origin_tv = (TextView) view.findViewById(R.id.origin_tv);
		rider_type_tv = (TextView) view.findViewById(R.id.rider_type_tv);
		destination_tv = (TextView) view.findViewById(R.id.destination_tv);
		activity_title_tv = (TextView) view.findViewById(R.id.activity_title_tv);
		distance_tv = (TextView) view.findViewById(R.id.distance_tv);
		start_time_tv = (TextView) view.findViewById(R.id.start_time_tv);
		end_time_tv = (TextView) view.findViewById(R.id.end_time_tv);
		
		// The listener reads groupInfo_string only at tap time, so setGroupString may be called
		// after this without re-registering anything.
		enterRoutePlan(check_route_tv);
	}
	
	/**
	 * 设置圈子详情信息
	 * @param object
	 */
	public void setDataWithRiderDetailInfo(Object object){
		if (object != null) {
			// A non-null argument that is not a GroupInfo throws ClassCastException. A null
			// argument leaves every view unchanged.
			GroupInfo info = (GroupInfo) object;
			
			setRiderType(info);
			setDestination(info);
			setStartPoint(info);
			setTime(info);
			setDistance(info);
			activity_title_tv.setText(info.title);
			
		}
	}
	
	public void setGroupString(String temp){
		groupInfo_string = temp;
	}
	
	/**
	 * 查看路线，进入路线规划
	 * @param view
	 */
	public void enterRoutePlan(TextView view){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (groupInfo_string != null) {
					Intent latestGroupIntent = new Intent(getContext() , RoutingPlanActivity.class);
					latestGroupIntent.putExtra("from", 2);
					
					// The JSON reaches the routing screen through this static field rather than an
					// Intent extra. Each tap overwrites whatever an earlier tap stored there.
					Configs.groupInfo_string = groupInfo_string;
					getContext().startActivity(latestGroupIntent);
				}
			}
		});
	}
	
	/**
	 * 设置目的地地点
	 * @param info
	 */
	public void setDestination(GroupInfo info){
		// A null parse result and an empty civicAddress are treated the same way, and both show
		// "未知".
		GroupInfoDestination groupInfoDestination = GroupInfoDestination.getGroupInfoDestinationFromJson(info.destination);
		if (groupInfoDestination != null && !TextUtils.isEmpty(groupInfoDestination.civicAddress)) {
			destination_tv.setText(groupInfoDestination.civicAddress);
		}else{
			destination_tv.setText("未知");
		}
	}
	
	/**
	 * 设置起点
	 * @param info
	 */
	public void setStartPoint(GroupInfo info){
		GroupInfoDestination groupInfoDestination = GroupInfoDestination.getGroupInfoDestinationFromJson(info.origin);
		if (groupInfoDestination != null && !TextUtils.isEmpty(groupInfoDestination.civicAddress)) {
			origin_tv.setText(groupInfoDestination.civicAddress);
		}else{
			origin_tv.setText("未知");
		}
	}
	
	/**
	 * 设置起始结束时间
	 * @param info
	 */
	public void setTime(GroupInfo info){
		// Unlike distance and the addresses, an empty start or finish time leaves the view's
		// previous text in place.
		if (!TextUtils.isEmpty(info.startTime)) {
			start_time_tv.setText(info.startTime);
		}
		
		if (!TextUtils.isEmpty(info.finishedTime)) {
			end_time_tv.setText(info.finishedTime);
		}
	}
	
	/**
	 * 设置全程里程
	 * @param info
	 */
	public void setDistance(GroupInfo info){
		if (!TextUtils.isEmpty(info.distance)) {
			// The raw distance string goes to StringUtil.getKilometers only when it is non-empty.
			// Otherwise "未知" is shown.
			distance_tv.setText(StringUtil.getKilometers(info.distance));
		}else{
			distance_tv.setText("未知");
		}
	}
	
	/**
	 * 设置活动类型
	 * @param info
	 */
	public void setRiderType(GroupInfo info){
		// A null groupType or an empty typeValue leaves the type view unchanged.
		if(info.groupType != null && !TextUtils.isEmpty(info.groupType.typeValue)){
			rider_type_tv.setText(info.groupType.typeValue);
		}
	}
}
