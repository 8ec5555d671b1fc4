/*
 * Shows at most six member avatars plus a final "more" cell that holds the full member count.
 * Tapping an avatar opens that member's profile. Tapping "more" stores the full list in
 * Configs.members and opens one of two member-list screens, chosen by from. setData must run
 * first, because members starts as null.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.GroupMember;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.ui.MemberMoreActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.ui.RiderTeamMemberMoreActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行俱乐部详情 成员列表
 * 
 * 
 */
public class RiderTeamMemberAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GroupMember> members;
	private Context mContext;
	/**
	 * Selects the screen opened by "more". Only 0 and 1 start a screen; any other value does
	 * nothing on that tap.
	 */
	private int from = 0;

	public RiderTeamMemberAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	/**
	 * 设置数据 清空原有的数据
	 * 
	 * @param tempData
	 */
	public void setData(List<GroupMember> tempData) {
		if (tempData == null) {
			members = new ArrayList<GroupMember>();
		} else {
			this.members = tempData;
		}
	}
	/**
	 * 设置头像跳转的方式：from:0（骑行） from:1(其他界面)
	 * 
	 * @param flag
	 */
	public void setFrom(int flag) {
		this.from = flag;
	}
	@Override
	public int getCount() {
		// Reserves one extra cell for "more". For example, 4 members give 5 cells, and 10 members
		// give 7 cells: six avatars in cells 0–5 and "more" in cell 6.
		return members.size() <= 6 ? members.size() + 1 : 7;
	}

	@Override
	public Object getItem(int position) {
		// Returns the member for positions inside the list, and null for the extra cell when there
		// are six or fewer members. getView never calls this for the last cell, so that null is
		// not read there.
		return members.size() <= 6 && position < members.size() ? members
				.get(position) : members.size() > 6 ? members.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		View itemView = null;

		// The last cell uses its own layout. Every cell is inflated fresh and the recycled view is
		// ignored, because the two layouts differ.
		if (position == getCount() - 1) {
			itemView = inflater.inflate(
					R.layout.rider_team_member_item_more_layout, null);
			TextView member_more = (TextView) itemView
					.findViewById(R.id.member_more);
			// Shows the total number of members, not just the number of avatars displayed.
			member_more.setText(String.valueOf(members.size()));
			// The member is null here, which is fine because the "more" branch never reads it.
			member_more.setOnClickListener(new TeamMemberClickListener(null));

		} else {
			itemView = inflater.inflate(R.layout.rider_team_member_item_layout,
					null);

			CircleImageView userimg = (CircleImageView) itemView
					.findViewById(R.id.userimg);
			GroupMember member = (GroupMember) getItem(position);
			ImageCacheUtil.getInstance().displayHeaderImage1(member.headicon,
					userimg);

			userimg.setOnClickListener(new TeamMemberClickListener(member));
		}
		return itemView;
	}

	public class TeamMemberClickListener implements View.OnClickListener {
		GroupMember member;

		public TeamMemberClickListener(GroupMember member) {
			super();
			this.member = member;
		}

		@Override
		public void onClick(View v) {

			// One listener class serves both cells, so the action is chosen by the id of the
			// clicked view.
			switch (v.getId()) {
			case R.id.userimg:
				Intent intent = new Intent(mContext,
						NewRiderOtherPersonCenterActivity.class);
				intent.putExtra("uid", member.uid);
				mContext.startActivity(intent);
				break;
			case R.id.member_more:// 点击成员更多
				// The full list is passed through a shared static field, which is set before
				// either screen starts.
				Configs.members = members;
				if(from==0){
					Intent intent1_more = new Intent(mContext,RiderTeamMemberMoreActivity.class);
					mContext.startActivity(intent1_more);
				}else if(from ==1){
					Intent intent1_more = new Intent(mContext,MemberMoreActivity.class);
					mContext.startActivity(intent1_more);
				}


				break;

			default:
				break;
			}
		}

	}
}
