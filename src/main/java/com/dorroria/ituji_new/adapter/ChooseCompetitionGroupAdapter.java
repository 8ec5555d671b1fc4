/*
 * Lists competition groups for single selection. Each row shows the start time and distance, a
 * count, and the group name with its entry fee. setInfos supplies the list. A row tap records its
 * index, redraws every row so the selection icon moves, then calls the DataChangeCallback; callers
 * afterwards read getSelectedPosition, getSelectedData or isTeam. selectedPosition is a plain
 * index into infos, so after setInfos replaces the list it refers to whatever entry sits at that
 * index.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.CompetitionInfo;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseCompetitionGroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CompetitionInfo.CompetitionType> infos;
	/**
	 * Stays -1 until the first tap; getSelectedData returns null in that state.
	 */
	private int selectedPosition = -1;
	private DataChangeCallback changeCallback;

	public ChooseCompetitionGroupAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setChangeCallback(DataChangeCallback changeCallback) {
		this.changeCallback = changeCallback;
	}

	public void setInfos(List<CompetitionInfo.CompetitionType> data) {
		if (data != null) {
			this.infos = data;
		} else {
			this.infos = new ArrayList<>();
		}
	}

	/**
	 * Appends to the list held from setInfos, so setInfos must be called first.
	 */
	public void addData(List<CompetitionInfo.CompetitionType> data) {
		if (data != null) {
			this.infos.addAll(data);
		}
	}

	public int getSelectedPosition(){
		return selectedPosition;
	}

	public CompetitionInfo.CompetitionType getSelectedData() {
		if (selectedPosition != -1) {
			return infos.get(selectedPosition);
		} else {
			return null;
		}
	}

	/**
	 * Reads the selected entry's isTeamCompetition flag, and only the value 1 counts as a team
	 * competition. A selection must already exist.
	 */
	public boolean isTeam() {
		int status = infos.get(selectedPosition).isTeamCompetition;
		if (status == 1)
			return true;
		else
			return false;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int i) {
		return infos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.choose_group_lv_item_layout, null);
			holder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv);
			holder.group_tv = (TextView) convertView.findViewById(R.id.group_tv);
			holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
			holder.p_count_tv = (TextView) convertView.findViewById(R.id.p_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CompetitionInfo.CompetitionType type = infos.get(i);
		setTimeDistanceInfo(type, holder.info_tv);
		setLeftCount(type, holder.p_count_tv);
		setGroupName(type, holder.group_tv);
		setSelectedState(holder.check_iv, i);

		// The listener captures the final index i, and each rebind of a recycled row replaces it
		// with the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPosition = i;
				notifyDataSetChanged();
				// Runs after selectedPosition is updated, so the callback can read the new choice.
				changeCallback.onChange();
			}
		});
		return convertView;
	}

	public void setTimeDistanceInfo(CompetitionInfo.CompetitionType type, TextView tv) {
		String goTime = "出发时间：" + type.groupStartTime + "  ";
		String distance = "距离：" + type.distance + "km";
		tv.setText(goTime + distance);
	}

	/**
	 * Shows maxNum as received, without subtracting anything.
	 */
	public void setLeftCount(CompetitionInfo.CompetitionType type, TextView tv) {
		int leftCount = type.maxNum;
		tv.setText(String.valueOf(leftCount));
	}

	/**
	 * Parses amount and divides it by 100, so "1500" becomes 15.0 and the text reads the group
	 * name followed by "(15.0元)". If parsing fails, the exception is swallowed and the text view
	 * is not set.
	 */
	public void setGroupName(CompetitionInfo.CompetitionType type, TextView tv) {
		String groupName = type.typeName;
		try {
			float money_float = Float.parseFloat(type.amount);
			money_float = money_float / 100;
			String applyMoney = String.valueOf(money_float);
			tv.setText(groupName + "(" + applyMoney + "元)");
		} catch (Exception e) {
		}

	}

	public void setSelectedState(ImageView iv, int position) {
		if (position == selectedPosition) {
			iv.setImageResource(R.drawable.competition_group_lv_item_selected_icon);
		} else {
			iv.setImageResource(R.drawable.competition_group_disclaimer_lv_item_normal_icon);
		}
	}

	public interface DataChangeCallback {
		void onChange();
	}

	public class ViewHolder {
		ImageView check_iv;
		TextView group_tv;
		TextView info_tv;
		TextView p_count_tv;
	}
}
