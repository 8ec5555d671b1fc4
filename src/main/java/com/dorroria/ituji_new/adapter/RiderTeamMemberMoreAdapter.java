/*
 * Fills a list view with team members. Each row uses the shared nearby-rider item layout and shows
 * a member's nickname, total riding length and avatar, with the distance field hidden. setData
 * must run before the adapter is attached, because getCount reads the list directly. addData then
 * appends later pages to that same list. Neither method refreshes the view, so the caller calls
 * notifyDataSetChanged.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.GroupMember;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RiderTeamMemberMoreAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Null until setData runs. setData stores the caller's list itself, so addData appends into
	 * the caller's list.
	 */
	private List<GroupMember> groupMembers;

	public RiderTeamMemberMoreAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<GroupMember> temp) {
		if (temp == null) {
			groupMembers = new ArrayList<GroupMember>();
		} else {
			groupMembers = temp;
		}
	}

	/**
	 * Needs an earlier setData, since the list starts null. A null argument is ignored.
	 */
	public void addData(List<GroupMember> temp) {
		if (temp != null) {
			groupMembers.addAll(temp);
		}
	}

	@Override
	public int getCount() {
		return groupMembers.size();
	}

	@Override
	public GroupMember getItem(int position) {
		return groupMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row inflates the layout and looks up its four views. A recycled row gets back
		// the holder kept in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.home_recommend_nearby_rider_lv_item_layout, null);
			holder = new ViewHolder();
			holder.userimg = (CircleImageView) convertView
					.findViewById(R.id.userimg);
			holder.user_name_tv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			holder.total_track_tv = (TextView) convertView
					.findViewById(R.id.total_track_tv);
			holder.distance_tv = (TextView) convertView
					.findViewById(R.id.distance_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupMember rider = getItem(position);
		setName(rider, holder.user_name_tv);
		setTotalTrackLength(rider, holder.total_track_tv);
		setImage(rider, holder.userimg);
		// The distance field is hidden on every bind, recycled rows included.
		holder.distance_tv.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * A null or empty nickname sets no text, so the view keeps whatever text it already holds.
	 */
	public void setName(GroupMember member, TextView tv) {
		if (!TextUtils.isEmpty(member.nickname)) {
			tv.setText(member.nickname);
		}
	}

	// 设置骑行总里程
	public void setTotalTrackLength(GroupMember member, TextView tv) {
		// The cast makes the division floating-point. After scaling by 1000, anything under 3
		// shows as "<3"; otherwise it shows one decimal place, so 12345 becomes 12.345 and then
		// "12.3".
		double tempKM = (double) member.trackLengthSum / 1000;
		if (tempKM < 3) {
			tv.setText("<3");
		} else {
			String str = new DecimalFormat("#0.0").format(tempKM);
			tv.setText(str);
		}
	}

	// 设置头像
	public void setImage(GroupMember member, CircleImageView iv) {
		ImageCacheUtil.getInstance().displayHeaderImage1(member.headicon, iv);
	}

	public class ViewHolder {
		CircleImageView userimg; // 头像
		TextView user_name_tv; // 名字
		TextView total_track_tv; // 总里程
		TextView distance_tv; // 距离
	}
}
