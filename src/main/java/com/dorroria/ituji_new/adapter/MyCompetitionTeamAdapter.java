/*
 * Lists a user's competition teams by name, reusing the team picker's row layout. Each row opens
 * MyCompetitionTeamDetailActivity for its team, passing the teamId extra.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.CompetitionTeam;
import com.dorroria.ituji_new.ui.MyCompetitionTeamDetailActivity;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's competition teams; tapping a team opens its detail screen by teamId. Uses the team row
 * of the team picker with its check icon hidden.
 */
public class MyCompetitionTeamAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<CompetitionTeam> teams = new ArrayList<CompetitionTeam>();

	public MyCompetitionTeamAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list becomes an empty one; otherwise the caller's list object is kept.
	 */
	public void setInfos(List<CompetitionTeam> data) {
		if (data != null) {
			this.teams = data;
		} else {
			this.teams = new ArrayList<CompetitionTeam>();
		}
	}

	@Override
	public int getCount() {
		return teams.size();
	}

	@Override
	public Object getItem(int i) {
		return teams.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The check icon is hidden only when a row is first inflated. A recycled row keeps it
		// hidden, because no other code here shows it again.
		if (view == null) {
			view = inflater.inflate(R.layout.competition_team_lv_item_layout, null);
			view.findViewById(R.id.check_iv).setVisibility(View.GONE);
		}
		final CompetitionTeam team = teams.get(i);
		((TextView) view.findViewById(R.id.name_tv)).setText(team.teamName);
		// The listener is set again on every bind, so a recycled row opens the team now at this
		// position rather than the one it first showed.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyCompetitionTeamDetailActivity.class);
				intent.putExtra("teamId", team.teamId);
				mContext.startActivity(intent);
			}
		});
		return view;
	}
}
