/*
 * Lists a competition's prize rank and award pairs, collapsed to the first three entries unless
 * the expand switch is on. setData stores the list, and setSwitchState decides whether getCount
 * caps the rows at three. Neither method refreshes the list, so callers notify the adapter after
 * using them. Rows reuse views through a holder kept in the view tag.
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

public class CompetitionRankAwardListAdapter extends BaseAdapter {
    private List<CompetitionInfo.Prize> prizes ;
    private LayoutInflater inflater ;
    /**
     * Defaults to false, so a new adapter starts collapsed.
     */
    private boolean isSwitchOn ;
    public  CompetitionRankAwardListAdapter(Context context){
        inflater = LayoutInflater.from(context) ;
    }
    /**
     * Null becomes an empty list. Otherwise the given list is kept by reference. setData has to
     * run before getCount is called.
     */
    public void setData(List<CompetitionInfo.Prize> tempData){
            if(tempData!=null){
                prizes = tempData ;
            }else{
                prizes = new ArrayList<>() ;
            }
    }
    public void setSwitchState(boolean isOn){
        this.isSwitchOn = isOn ;
    }
    @Override
    public int getCount() {
        int count ;
        // Example: 5 prizes give 3 rows with the switch off and 5 with it on. 2 prizes give 2 rows
        // either way.
        if(prizes.size() < 3){
            count = prizes.size() ;
        }else{
            if(isSwitchOn){
                count = prizes.size() ;
            }else{
                count = 3 ;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return prizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null){
            holder = new ViewHolder() ;
            convertView = inflater.inflate(R.layout.competition_group_rank_ward_item_layout,null) ;
            holder.rank_tv = (TextView)convertView.findViewById(R.id.rank_tv) ;
            holder.award_tv = (TextView)convertView.findViewById(R.id.award_tv) ;
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        CompetitionInfo.Prize mPrize = prizes.get(position) ;
        // An empty key or value is skipped, not cleared, so a reused row can keep the previous
        // prize's text.
        if(!TextUtils.isEmpty(mPrize.prizeKey)){
            holder.rank_tv.setText(mPrize.prizeKey);
        }
        if(!TextUtils.isEmpty(mPrize.prizeValue)){
            holder.award_tv.setText(mPrize.prizeValue);
        }
        return convertView;
    }
    public class ViewHolder{
        TextView rank_tv ;
        TextView award_tv ;
    }
}
