/*
 * Fills a grid with the avatars of users who liked a moment, capped at seven cells. setData stores
 * the list, getCount limits the cell count, and getView inflates a fresh cell on every call. Each
 * cell is either an avatar whose tap opens that user's profile, or, when there are seven or more
 * users, a last cell that shows the total and hands the whole list to the fans screen when tapped.
 * setImage loads each avatar with Picasso, from a URL or from a local file.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.MomentUserInfo;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.ui.FansActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MomentAlaudGvAdapter extends BaseAdapter {
	/**
	 * Must be set through setData before the grid asks for cells, since getCount and getView read
	 * it directly.
	 */
	private List<MomentUserInfo> members;
	private LayoutInflater inflater;
	private Context mContext;
	
	public MomentAlaudGvAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}
	
	/**
	 * A null argument becomes an empty list, giving a grid with no cells.
	 */
	public void setData(List<MomentUserInfo> tempData){
		if(tempData != null){
			this.members = tempData;
		}else{
			members = new ArrayList<MomentUserInfo>();
		}
	}
	
	@Override
	public int getCount() {
		// Caps the grid at 7 cells: 4 users give 4 cells, and 10 users give 7.
		return members.size()<7?members.size():7;
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The passed convertView is never reused; each call inflates a new cell from one of two
		// layouts.
		final MomentUserInfo info = members.get(position);
		// With fewer than 7 users, every cell is an avatar. Otherwise the last cell, at position
		// 6, becomes the count cell, so only 6 avatars show. For example, with 10 users, positions
		// 0–5 are avatars and position 6 shows 10.
		if(members.size()<7){
			convertView = setNoEnoughData(info);
		}else if(members.size()>=7){
			if (position == getCount() - 1) {
				convertView = inflater.inflate(R.layout.rider_team_member_item_more_layout, null);
				TextView member_more = (TextView) convertView.findViewById(R.id.member_more);
				member_more.setText(String.valueOf(members.size()));
				member_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A copy of the full list goes through a static field instead of the Intent, so
						// FansActivity reads Configs.laudMembers and its clearing leaves this grid's list.
						Configs.laudMembers = new ArrayList<MomentUserInfo>(members);
						Intent intent = new Intent(mContext,FansActivity.class);
						intent.putExtra("from", 1);
						mContext.startActivity(intent);
					}
				});
			}else{
				convertView = setNoEnoughData(info);
			}
		}
		return convertView;
	}

	/**
	 * Builds one avatar cell. The tap listener captures this user's info, so each cell opens its
	 * own user's profile.
	 */
	public View setNoEnoughData(final MomentUserInfo info){
		View convertView = inflater.inflate(R.layout.rider_team_member_item_layout, null);
		CircleImageView userimg = (CircleImageView) convertView.findViewById(R.id.userimg);
		setImage(info, userimg);
		userimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,NewRiderOtherPersonCenterActivity.class);
				intent.putExtra("uid", info.uid);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * 用picasso加载图片。
	 * 
	 * @param info
	 * @param userimg
	 */
	public void setImage(MomentUserInfo info,CircleImageView userimg) {
		// headIcon is dereferenced at once, so it must not be null. Paths starting with "http"
		// load as URLs, and anything else is read as a local file path. Both are resized to the
		// folder cover dimension, center-cropped, and show a gray placeholder while loading.
		String imagePath = info.headIcon;
		if(imagePath.startsWith("http")){
			Picasso.with(mContext).load(imagePath).placeholder(R.color.divider_gray).resizeDimen(R.dimen.folder_cover_size, R.dimen.folder_cover_size).centerCrop().into(userimg);
		}else{
			File file = new File(imagePath);
			Picasso.with(mContext).load(file).placeholder(R.color.divider_gray).resizeDimen(R.dimen.folder_cover_size, R.dimen.folder_cover_size).centerCrop().into(userimg);
		}
	}
	
	
}
