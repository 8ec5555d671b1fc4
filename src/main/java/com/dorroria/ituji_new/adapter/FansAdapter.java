/*
 * Binds FanInfo rows to a list view, one fans_lv_item_layout row per rider with name, location and
 * a round head image.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.FanInfo;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of riders (fans, follows, likers): head icon, name and location.
 */
public class FansAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FanInfo> fanInfos = new ArrayList<FanInfo>();

	public FansAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list becomes an empty one, so getCount never fails; otherwise the caller's list
	 * object itself is kept.
	 */
	public void setData(List<FanInfo> tempData) {
		if (tempData == null) {
			fanInfos = new ArrayList<FanInfo>();
		} else {
			fanInfos = tempData;
		}
	}

	/**
	 * Appends into whatever list setData stored, which may be the caller's own list; null adds
	 * nothing. Nothing here notifies the view, so callers must.
	 */
	public void addData(List<FanInfo> tempData) {
		if (tempData != null) {
			fanInfos.addAll(tempData);
		}
	}

	@Override
	public int getCount() {
		return fanInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return fanInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its views cached in a ViewHolder tag. A recycled row
		// reuses that tag, so every field below is set again on each call, or the old rider's
		// values would show.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fans_lv_item_layout, null);
			holder = new ViewHolder();
			holder.userimg = (CircleImageView) convertView.findViewById(R.id.userimg);
			holder.user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
			holder.location_tv = (TextView) convertView.findViewById(R.id.location_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FanInfo info = fanInfos.get(position);
		holder.user_name_tv.setText(info.userName);
		holder.location_tv.setText(info.location);
		ImageCacheUtil.getInstance().displayHeaderImage1(info.headIcon, holder.userimg);
		return convertView;
	}

	/**
	 * Per-row cache of the looked-up views, kept as the row's tag.
	 */
	public class ViewHolder {
		CircleImageView userimg;
		TextView user_name_tv;
		TextView location_tv;
	}
}
