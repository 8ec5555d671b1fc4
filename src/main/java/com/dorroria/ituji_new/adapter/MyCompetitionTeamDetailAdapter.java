/*
 * Backs a list of a team's competition achievements. setInfos stores the list, getView inflates or
 * reuses a row through a ViewHolder kept in the view's tag, and setHolder fills that row. Tapping
 * a row opens CompetitionDetailActivity for that row's competition. setInfos must run before the
 * list asks for its count, since teams has no value until then.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.MyCompetitionTeamDetail;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.ui.CompetitionDetailActivity;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class MyCompetitionTeamDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MyCompetitionTeamDetail.Archievement> teams;
	private Context mContext;

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		LinearLayout temp_ll;
		ImageView iv;
		TextView time_tv;
		TextView group_tv;
		TextView name_tv;
		TextView award_tv;
		TextView rank_tv;
	}

	public MyCompetitionTeamDetailAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	/**
	 * A null list is replaced by an empty one, so getCount returns 0 and does not fail.
	 */
	public void setInfos(List<MyCompetitionTeamDetail.Archievement> list) {
		if (list != null) {
			this.teams = list;
		} else {
			this.teams = new ArrayList<MyCompetitionTeamDetail.Archievement>();
		}
	}

	@Override
	public int getCount() {

		return this.teams.size();
	}

	@Override
	public Object getItem(int position) {

		return teams.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means no row is available to reuse, so one is inflated and its holder
		// is stored in the tag for later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_competition_detail_item_layout, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.group_tv = (TextView) convertView.findViewById(R.id.group_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.award_tv = (TextView) convertView.findViewById(R.id.award_tv);
			holder.rank_tv = (TextView) convertView.findViewById(R.id.rank_tv);
			holder.temp_ll = (LinearLayout) convertView.findViewById(R.id.temp_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so the listener below opens the competition of the item bound now. The
		// listener is replaced on each bind, so a recycled row never opens its earlier item.
		final MyCompetitionTeamDetail.Archievement temp = teams.get(position);

		setHolder(temp, holder, position);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, CompetitionDetailActivity.class);
				intent.putExtra("competitionId", temp.competitionId);
				// The extra "from" is fixed at 1 for every launch from this list.
				intent.putExtra("from", 1);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 给控件赋值
	 * 
	 * @param temp
	 *            赋值实体类
	 * @param holder
	 *            视图持有者
	 * @param position
	 *            位置，首项显示 temp_ll
	 */
	public void setHolder(MyCompetitionTeamDetail.Archievement temp, ViewHolder holder, int position) {

		// Only the first row shows temp_ll. The else branch hides it again because a view that
		// once sat at position 0 can be reused further down.
		if (position == 0) {
			holder.temp_ll.setVisibility(View.VISIBLE);
		} else {
			holder.temp_ll.setVisibility(View.GONE);
		}

		String content = temp.competitionTitle;
		String group = temp.competitionType;
		int rank = temp.rank;
		String picUrl = temp.competitionCover;
		String bonous = temp.bonus;

		ImageCacheUtil.getInstance().displayImage(picUrl, holder.iv);
		holder.name_tv.setText(content);
		// The bonus string gets the 元 suffix, so a bonus of "200" reads 200元.
		holder.award_tv.setText(bonous + "元");
		holder.rank_tv.setText(String.valueOf(rank));
		holder.group_tv.setText(group);
	}
}
