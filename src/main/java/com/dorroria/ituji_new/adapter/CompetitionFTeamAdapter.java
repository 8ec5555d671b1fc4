/*
 * Shows competition teams as a single-choice list. Tapping a row clears the selection map and puts
 * in only that team, so there is never more than one team selected. The row icons are redrawn from
 * that map, and the listener is notified. setInfos and setOnCheckChangedListener must be called
 * before the user can tap a row.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.CompetitionTeam;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompetitionFTeamAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CompetitionTeam> teams;
    private OnCheckChangedListener onCheckChangedListener;
    /**
     * Keyed by teamId; after any tap it holds exactly one entry.
     */
    private HashMap<String, CompetitionTeam> selectedData = new HashMap<String, CompetitionTeam>();

    public CompetitionFTeamAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }

    /**
     * Keeps the caller's list itself, and turns null into an empty list.
     */
    public void setInfos(List<CompetitionTeam> data) {
        if(data != null) {
            this.teams = data;
        } else {
            this.teams = new ArrayList<CompetitionTeam>();
        }
    }

    /**
     * Returns either no team or the single team that was tapped.
     */
    public List<CompetitionTeam> getSelectedList() {
        List<CompetitionTeam> tempData = new ArrayList<CompetitionTeam>();
        for(Map.Entry<String, CompetitionTeam> entry : selectedData.entrySet()) {
            tempData.add(entry.getValue());
        }
        return tempData;
    }

    /**
     * Appends without a duplicate check and without a redraw.
     */
    public void addData(CompetitionTeam info) {
        if(info != null) {
            this.teams.add(info);
        }
    }

    @Override
    public int getCount() {
        return this.teams.size();
    }

    @Override
    public Object getItem(int i) {
        return this.teams.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.competition_team_lv_item_layout, null);
            holder.check_iv = (ImageView) view.findViewById(R.id.check_iv);
            holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        //draw data
        final CompetitionTeam team = this.teams.get(i);
        setName(team, holder.name_tv);
        setSelectedState(holder.check_iv, team);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first is what makes this single-choice; tapping the selected team again
                // keeps it selected, and the listener always receives 1.
                selectedData.clear();
                selectedData.put(team.teamId, team);
                notifyDataSetChanged();
                onCheckChangedListener.onChanged(selectedData.size());
            }
        });
        return view;
    }

    public void setName(CompetitionTeam team, TextView tv) {
        String name = team.teamName;
        tv.setText(name);
    }

    /**
     * The selected icon is used only for the team whose teamId is in the map.
     */
    public void setSelectedState(ImageView iv, CompetitionTeam team) {
        if(this.selectedData.containsKey(team.teamId)) {
            iv.setImageResource(R.drawable.competition_group_lv_item_selected_icon);
        } else {
            iv.setImageResource(R.drawable.competition_group_disclaimer_lv_item_normal_icon);
        }
    }

    public class ViewHolder {
        ImageView check_iv;
        TextView name_tv;
    }

    public interface OnCheckChangedListener {
        void onChanged(int checkCount);
    }
}
