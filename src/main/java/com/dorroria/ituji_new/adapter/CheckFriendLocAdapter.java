/*
 * Shows rider teams as a checkable list and keeps the set of checked team ids, persisted per user
 * in ACache. The constructor reads the user id first, because the cache key is "teamSelected" plus
 * that id, and then loads the saved ids. setData must run before the list is shown, since getCount
 * reads riderTeams. A row tap toggles its id in selectedTeamIds, swaps the checkbox image in place
 * and reports the new count to the ChooseListener. saveSelectedIds writes the set back as one
 * comma-joined string.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.RiderTeamInfo;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class CheckFriendLocAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<RiderTeamInfo.RiderTeam> riderTeams;
	private String uid;
	/**
	 * Shared between getView, which reads it to draw checkboxes, and the row listeners, which
	 * change it; ids are compared with equals.
	 */
	private List<String> selectedTeamIds;
	private ChooseListener chooseListener;

	public void setChoooseListener(ChooseListener temp) {
		this.chooseListener = temp;
	}

	public CheckFriendLocAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		uid = new SharedPreferenceUtil(context).getUserID();
		selectedTeamIds = getSelectedDataFromCache();
	}

	/**
	 * Keeps the caller's list rather than a copy, so later addData calls append to that same list.
	 */
	public void setData(List<RiderTeamInfo.RiderTeam> tempData) {
		if (tempData == null) {
			riderTeams = new ArrayList<>();
		} else {
			this.riderTeams = tempData;
		}
	}

	/**
	 * Needs setData to have run first, because riderTeams starts out null.
	 */
	public void addData(List<RiderTeamInfo.RiderTeam> tempData) {
		if (tempData != null) {
			riderTeams.addAll(tempData);
		}
	}

	/**
	 * Joins ids with commas and no trailing comma, so ["7","12"] gives "7,12". With nothing
	 * checked, the cache entry is removed rather than storing an empty string, and
	 * getSelectedDataFromCache later returns an empty list.
	 */
	public void saveSelectedIds() {
		StringBuffer buffer = null;
		int count = selectedTeamIds.size();
		if (count > 0) {
			buffer = new StringBuffer();
			for (int i = 0; i < count; i++) {
				if (i != count - 1) {
					buffer.append(selectedTeamIds.get(i) + ",");
				} else {
					buffer.append(selectedTeamIds.get(i));
				}
			}
		}
		if (buffer != null) {
			ACache.get(mContext).put("teamSelected" + uid, buffer.toString());
		} else {
			ACache.get(mContext).remove("teamSelected" + uid);
		}
	}

	/**
	 * Reverses saveSelectedIds: "7,12" splits back into ["7","12"], and a missing entry yields an
	 * empty list. The constructor calls it after mContext and uid are set, which the cache lookup
	 * needs.
	 */
	public List<String> getSelectedDataFromCache() {
		List<String> selectedIds = new ArrayList<>();
		String allData = ACache.get(mContext).getAsString("teamSelected" + uid);
		if (allData != null) {
			String[] dataStrings = allData.split(",");
			for (int i = 0; i < dataStrings.length; i++) {
				selectedIds.add(dataStrings[i]);
			}
		}
		return selectedIds;
	}

	@Override
	public int getCount() {
		return riderTeams.size();
	}

	@Override
	public RiderTeamInfo.RiderTeam getItem(int position) {
		return riderTeams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.check_friend_loc_lv_item, null);
			holder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv);
			holder.userimg = (CircleImageView) convertView.findViewById(R.id.userimg);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RiderTeamInfo.RiderTeam team = getItem(position);
		// Asks for the badge URL sized to a quarter of the screen width.
		String path = StringUtil.getNewPicUrl(team.badge, MApplication.screenWidth / 4, 75);
		ImageCacheUtil.getInstance().displayHeaderImage1(path, holder.userimg);
		setTitle(team, holder.name_tv);
		setCheckState(team.teamId, holder.check_iv);

		// A new listener is attached on every bind, so a recycled row acts on the team it
		// currently shows.
		convertView.setOnClickListener(new onTeamCheckListener(team.teamId, holder.check_iv));

		return convertView;
	}

	public void setCheckState(String teamId, ImageView check_iv) {
		if (selectedTeamIds.contains(teamId)) {
			check_iv.setImageResource(R.drawable.checkbox_checked);
		} else {
			check_iv.setImageResource(R.drawable.checkbox_normal);
		}
	}

	public void setTitle(RiderTeamInfo.RiderTeam team, TextView tv) {
		if (!TextUtils.isEmpty(team.teamName)) {
			tv.setText(team.teamName);
		} else {
			tv.setText("无名");
		}
	}

	/**
	 * Changes the tapped row's image directly instead of calling notifyDataSetChanged, so the
	 * other rows are not redrawn.
	 */
	public class onTeamCheckListener implements View.OnClickListener {
		private String teamId;
		ImageView check_iv;

		public onTeamCheckListener(String teamId, ImageView check_iv) {
			this.teamId = teamId;
			this.check_iv = check_iv;
		}

		@Override
		public void onClick(View v) {
			if (selectedTeamIds.contains(teamId)) {
				check_iv.setImageResource(R.drawable.checkbox_normal);
				selectedTeamIds.remove(teamId);
			} else {
				check_iv.setImageResource(R.drawable.checkbox_checked);
				selectedTeamIds.add(teamId);
			}
			if (chooseListener != null) {
				chooseListener.onChange(selectedTeamIds.size());
			}
		}
	}

	public interface ChooseListener {
		void onChange(int friendsCount);
	}

	public class ViewHolder {
		ImageView check_iv;
		CircleImageView userimg;
		TextView name_tv;
	}
}
