/*
 * Shows the group types of a competition as a plain list of names, with no selection and no click
 * handling of its own.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.CompetitionInfo;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class CompetitionGroupListAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private List<CompetitionInfo.CompetitionType> competitionTypes;

    public CompetitionGroupListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, and turns null into an empty list so getCount returns 0.
     */
    public void setData(List<CompetitionInfo.CompetitionType> tempData) {
        if(tempData != null) {
            this.competitionTypes = tempData;
        } else {
            this.competitionTypes = new ArrayList<CompetitionInfo.CompetitionType>();
        }
    }

    @Override
    public int getCount() {
        return this.competitionTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return this.competitionTypes.get(i);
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
            view = inflater.inflate(R.layout.competition_group_list_item_layout, null);
            holder.group_tv = (TextView) view.findViewById(R.id.group_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        //draw data
        CompetitionInfo.CompetitionType type = this.competitionTypes.get(i);

        // An empty or null name skips setText, so the TextView keeps whatever text it already had.
        if(!TextUtils.isEmpty(type.typeName)) {
            holder.group_tv.setText(type.typeName);
        }
        return view;
    }

    public class ViewHolder {
        TextView group_tv;
    }

}
