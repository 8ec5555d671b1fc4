/*
 * Fills a list with one row per competition category: the group name with its fee, and a line with
 * start time and distance. Tapping a row opens the result list screen for that category. Data
 * comes in through setInfos, and getView binds each row through the two formatting helpers, using
 * a holder cached in the row's tag.
 */
package com.dorroria.ituji_new.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.CompetitionInfo;
import com.dorroria.ituji_new.ui.CompetitionResultListActivity;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class CompetitionChooseResultGroupAdapter extends BaseAdapter {
    /**
     * Keeps the given list itself rather than a copy, and null becomes an empty list so getCount
     * returns 0. The caller must call notifyDataSetChanged itself to refresh the list.
     */
    public void setInfos(List<CompetitionInfo.CompetitionType> infos) {
        if (infos != null) {
            this.infos = infos;
        } else {
            this.infos = new ArrayList<>();
        }
    }

    private List<CompetitionInfo.CompetitionType> infos;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * The context is kept for starting activities; the click handler casts it to Activity, so it
     * must be an Activity.
     */
    public CompetitionChooseResultGroupAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only new rows are inflated and have their two text views looked up; recycled rows reuse
        // the holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.query_result_lv_item_layout, null);
            holder.group_tv = (TextView) convertView.findViewById(R.id.group_tv);
            holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CompetitionInfo.CompetitionType type = infos.get(i);
        setTimeDistanceInfo(type, holder.info_tv);
        setGroupName(type, holder.group_tv);
        // A new listener is set on every bind, so a recycled row opens the category it now shows,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CompetitionResultListActivity.class);
                // The category name is passed as the "title" extra of the result list screen.
                intent.putExtra("title", type.typeName);
                ((Activity) mContext).startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Example: start time "08:00" and distance "42" give the departure-time label and "08:00",
     * then two spaces, then the distance label and "42km".
     */
    public void setTimeDistanceInfo(CompetitionInfo.CompetitionType type, TextView tv) {
        String goTime = "出发时间：" + type.groupStartTime + "  ";
        String distance = "距离：" + type.distance + "km";
        tv.setText(goTime + distance);
    }

    /**
     * Example: name "Men A" and fee "100" give "Men A(100)". A null field appears as "null"
     * through string concatenation.
     */
    public void setGroupName(CompetitionInfo.CompetitionType type, TextView tv) {
        String groupName = type.typeName;
        String applyMoney = type.amount;
        tv.setText(groupName + "(" + applyMoney + ")");
    }

    public class ViewHolder {
        TextView group_tv;
        TextView info_tv;
    }
}
