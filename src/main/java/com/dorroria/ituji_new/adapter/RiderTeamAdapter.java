/*
 * Lists clubs with their badge, member count, distance, province and city, name and ID. Tapping a
 * row opens the club detail screen for that teamId. setData must run before the list is used,
 * because riderTeams starts as null and both getCount and addData read it.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.RiderTeamInfo;
import com.dorroria.ituji_new.domain.RiderTeamInfo.RiderTeam;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.RiderClubDetailActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的俱乐部列表适配器
 * 
 */
public class RiderTeamAdapter extends BaseAdapter {


	private List<RiderTeam> riderTeams;

	private LayoutInflater inflater;

	/**
	 * 设置数据 清空原有的数据
	 * 
	 * @param tempData
	 */
	public void setData(List<RiderTeam> tempData) {
		// A null input becomes an empty list. A non-null list is kept by reference, not copied.
		if (tempData == null) {
			riderTeams = new ArrayList<RiderTeam>();
		} else {
			this.riderTeams = tempData;
		}
	}

	/**
	 * 添加数据
	 * 
	 * @param tempData
	 */
	public void addData(List<RiderTeam> tempData) {
		// This appends to the list stored by setData, so setData must have run first. The caller's
		// list grows too.
		if (tempData != null) {
			riderTeams.addAll(tempData);
		}
	}

	public RiderTeamAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return riderTeams.size();
	}

	@Override
	public RiderTeam getItem(int position) {
		return riderTeams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout once and caches its child views in a ViewHolder tag. A
		// recycled row reads that holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.rider_team_lv_content_item, null);
			holder.team_iv = (CircleImageView) convertView
					.findViewById(R.id.team_iv);
			holder.member_count_tv = (TextView) convertView
					.findViewById(R.id.member_count_tv);
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.city_tv = (TextView) convertView
					.findViewById(R.id.city_tv);
			holder.id_tv = (TextView) convertView
					.findViewById(R.id.id_tv);
			holder.distance_tv = (TextView) convertView
					.findViewById(R.id.distance_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RiderTeam team = getItem(position);
		// The badge URL is scaled to a third of the screen width. For example, a width of 1080
		// gives 360.
		String path = StringUtil.getNewPicUrl(team.badge,
				(MApplication.screenWidth / 3), 75);
		ImageCacheUtil.getInstance().displayHeaderImage1(path, holder.team_iv);
		setMemberCount(team, holder.member_count_tv);
		setDistance(team, holder.distance_tv);
		setCity(team, holder.city_tv);
		setTitle(team, holder.title_tv);
		setID(team, holder.id_tv);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						RiderClubDetailActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String teamId = team.teamId;
				intent.putExtra("teamId", teamId);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView title_tv, member_count_tv, city_tv, id_tv, distance_tv;
		CircleImageView team_iv;

	}

	private Context mContext;

	public void setMemberCount(RiderTeamInfo.RiderTeam team, TextView tv) {
		// A null member list shows "0". Otherwise the count is the list's size.
		if (team.members != null) {
			tv.setText("" + team.members.size());
		} else {
			tv.setText("0");
		}
	}

	public void setDistance(RiderTeam team, TextView tv) {
		// This divides by 1000 with no floating-point literal and no formatting, unlike the rank
		// list. The text therefore follows trackLength's own type, with "km" appended.
		tv.setText(team.trackLength / 1000 + "km");
	}

	public void setCity(RiderTeam team, TextView tv) {
		// Joins the province and city with one space, added only after a non-empty province. Both
		// give "Zhejiang Hangzhou", only the city gives "Hangzhou", and only the province gives
		// "Zhejiang " with a trailing space.
		String mixString = "";
		if (team.cityInfo != null) {
			String province =team.cityInfo.provinceName;
			String city = team.cityInfo.cityName;
			if (!TextUtils.isEmpty(province)) {
				mixString = mixString + province + " ";
			}
			if (!TextUtils.isEmpty(city)) {
				mixString = mixString + city;
			}
		}
		// The view is hidden when neither part is present. It is made visible again for recycled
		// rows whose item has a location.
		if (!TextUtils.isEmpty(mixString)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(mixString);
		} else {
			tv.setVisibility(View.GONE);
		}

	}

	public void setTitle(RiderTeam team, TextView tv) {
		if (!TextUtils.isEmpty(team.teamName)) {
			tv.setText(team.teamName);
		} else {
			// A missing team name falls back to a placeholder label.
			tv.setText("无名");
		}

	}

	public void setID(RiderTeam team, TextView tv) {
		if (!TextUtils.isEmpty(team.teamId)) {
			tv.setText("ID:" + team.teamId);
		} else {
			// The text is cleared rather than skipped, so a recycled row does not show a previous
			// club's ID.
			tv.setText("");
		}
	}

}
