/*
 * Shows competition result rows. The row count comes from tempCount rather than from the list
 * given to setInfos, so the list asks for exactly that many rows: 10 unless setTestCount changes
 * it. getView only inflates and caches the row views; it binds no item data. On every row it sets
 * the claim label to open the claim screen, which needs the adapter's Context to be an Activity.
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

import com.dorroria.ituji_new.ui.CompetitionResultClaimActivity;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事战报 adapter
 */
public class CompetitionResultAdapter<T> extends BaseAdapter {
    private List<T> infos ;
    private LayoutInflater inflater ;
    private Context mContext ;
    /**
     * Row count reported by getCount. It starts at 10 and changes only through setTestCount.
     */
    private int tempCount = 10 ;
    public CompetitionResultAdapter(Context context){
        this.inflater = LayoutInflater.from(context) ;
        mContext = context ;

    }
    /**
     * Null becomes an empty list. The list feeds getItem only, not getCount.
     */
    public void setInfos(List<T> data){
        if(data!=null){
            infos = data ;
        }else{
            infos = new ArrayList<>() ;
        }
    }

    public void setTestCount(int data){
        this.tempCount = data ;
    }

    @Override
    public int getCount() {
        return tempCount;
    }

    @Override
    public T getItem(int position) {
        return infos.get(position);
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
            convertView = inflater.inflate(R.layout.competition_result_lv_item_layout,null) ;
            holder.rank_tv = (TextView)convertView.findViewById(R.id.rank_tv) ;
            holder.name_tv = (TextView)convertView.findViewById(R.id.name_tv) ;
            holder.id_tv = (TextView)convertView.findViewById(R.id.id_tv) ;
            holder.result_tv = (TextView)convertView.findViewById(R.id.result_tv) ;
            holder.claim_tv = (TextView)convertView.findViewById(R.id.claim_tv) ;
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // The click listener is set again on every bind, so reused rows get it too.
        holder.claim_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the next line the Context is cast to Activity, so this adapter has to be
                // created with an Activity.
                Intent intent = new Intent(mContext, CompetitionResultClaimActivity.class) ;
                ((Activity)mContext).startActivity(intent);
            }
        });
        return convertView;
    }
    public class ViewHolder{
        TextView rank_tv ;
        TextView name_tv ;
        TextView id_tv ;
        TextView result_tv ;
        TextView claim_tv ;
    }
}
