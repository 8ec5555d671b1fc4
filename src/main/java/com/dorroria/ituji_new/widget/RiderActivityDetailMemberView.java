/*
 * Shows a group's members in a NoScrollGridView through a RiderTeamMemberAdapter. initView
 * inflates the layout full-width and horizontally centred. setDataWithRiderDetailInfo then builds
 * a fresh adapter on each call from the group's member list.
 */
package com.dorroria.ituji_new.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorroria.ituji_new.adapter.RiderTeamMemberAdapter;
import com.dorroria.ituji_new.domain.GroupInfo;
import com.dorroria.ituji_new.domain.GroupMember;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class RiderActivityDetailMemberView extends RelativeLayout{
	
	private NoScrollGridView member_gv;
	private LayoutInflater inflater;
	/**
	 * Last group passed in and its member list, replaced on each data call.
	 */
	private GroupInfo info;
	private List<GroupMember> groupMembers;
	
	public RiderActivityDetailMemberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public RiderActivityDetailMemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RiderActivityDetailMemberView(Context context) {
		super(context);
		initView();
	}
	
	public void initView(){
		inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.rider_activity_detail_member_layout, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(view,layoutParams);
		findView(view);
	}
	
	private void findView(View view){
		member_gv = (NoScrollGridView)view.findViewById(R.id.member_gv);
	}
	
	/**
	 * object is cast to GroupInfo without a check. A null member list is replaced by an empty one,
	 * so an adapter is always set and the grid is cleared rather than left showing old members.
	 */
	public void setDataWithRiderDetailInfo(Object object){
		if(object != null){
			info = (GroupInfo) object;
			groupMembers = info.members;
			
			if(groupMembers == null){
				groupMembers = new ArrayList<GroupMember>();
			}

			RiderTeamMemberAdapter adapter = new RiderTeamMemberAdapter(getContext());
			adapter.setFrom(1);
			adapter.setData(groupMembers);
			member_gv.setAdapter(adapter);
		}
	}
}
