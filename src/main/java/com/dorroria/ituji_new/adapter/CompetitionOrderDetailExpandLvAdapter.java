/*
 * Feeds an expandable list in which each competitor passed to setData is one group row and each
 * group has one child row. The group row shows the name and an arrow for the expanded state. The
 * child row shows gender, phone, address, emergency contact and ID details. Group and child
 * lookups both return the same CompetitorInfo by group index. mInfos only receives a list in
 * setData, so setData has to run before the list asks for counts. Row views are reused through
 * holder objects kept in each view's tag.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class CompetitionOrderDetailExpandLvAdapter extends BaseExpandableListAdapter {
    /**
     * Backing list, one entry per group; it is held by reference from setData, not copied.
     */
    private List<CompetitorInfo> mInfos ;
    private Context mContext ;
    private LayoutInflater inflater ;
    public CompetitionOrderDetailExpandLvAdapter(Context context){
           this.mInfos = mInfos ;
            this.mContext = context ;
            this.inflater = LayoutInflater.from(context) ;
    }
    /**
     * Null becomes an empty list, so getGroupCount returns 0. This method triggers no refresh, so
     * the caller has to notify the adapter after changing data.
     */
    public void setData(List<CompetitorInfo> data){
        if (data == null){
            mInfos = new ArrayList<>() ;
        }else{
            mInfos = data ;
        }
    }
    @Override
    public int getGroupCount() {
        return mInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child: the detail row for that same competitor.
        return 1;
    }

    @Override
    public CompetitorInfo getGroup(int groupPosition) {
        return mInfos.get(groupPosition);
    }

    @Override
    public CompetitorInfo getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because the single child row describes the group's own
        // competitor.
        return mInfos.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is always 0. hasStableIds is false, so the list does not
        // keep these ids across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder ;
        // A new view is inflated only when no recycled one is passed. The holder stored in the tag
        // saves repeated findViewById calls when a view is reused.
        if(convertView == null){
            holder = new GroupViewHolder() ;
            convertView = inflater.inflate(R.layout.competition_order_detail_lv_group_item_layout,null) ;
            holder.name_tv = (TextView)convertView.findViewById(R.id.name_tv) ;
            holder.switch_iv = (ImageView)convertView.findViewById(R.id.switch_iv) ;
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder)convertView.getTag();
        }
        CompetitorInfo info = getGroup(groupPosition);
        // An empty name leaves whatever text the recycled row already had.
        if(!TextUtils.isEmpty(info.name)){
            holder.name_tv.setText(info.name);
        }
        // The arrow is set on every bind, so a reused row always matches its current expanded
        // state.
        if (isExpanded){
            holder.switch_iv.setImageResource(R.drawable.competition_drop_up_icon);
        }else{
            holder.switch_iv.setImageResource(R.drawable.competition_drop_down_icon);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder ;
        if(convertView == null){
            holder = new ChildViewHolder() ;
            convertView = inflater.inflate(R.layout.competition_order_detail_lv_child_item_layout,null) ;
            holder.gender_tv = (TextView)convertView.findViewById(R.id.gender_tv) ;
            holder.phone_tv = (TextView)convertView.findViewById(R.id.phone_tv) ;
            holder.addr_tv = (TextView)convertView.findViewById(R.id.addr_tv) ;
            holder.id_tv = (TextView)convertView.findViewById(R.id.id_tv) ;
            holder.id_title_tv = (TextView)convertView.findViewById(R.id.id_title_tv) ;
            holder.emergency_name_tv = (TextView)convertView.findViewById(R.id.emergency_name_tv) ;
            holder.emergency_phone_tv = (TextView)convertView.findViewById(R.id.emergency_phone_tv) ;
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder)convertView.getTag();
        }
        // The child reads the group's record because both rows describe one competitor.
        CompetitorInfo info = getGroup(groupPosition);
        setGender(info,holder.gender_tv);
        // An empty phone, address or emergency contact is cleared. Other empty fields are skipped
        // rather than cleared, so recycled rows can keep text from another competitor.
        if(!TextUtils.isEmpty(info.phoneNumber)){
            holder.phone_tv.setText(info.phoneNumber);
        }else{
            holder.phone_tv.setText("");
        }
        if(!TextUtils.isEmpty(info.addr)){
            holder.addr_tv.setText(info.addr);
        }else{
            holder.addr_tv.setText("");
        }

        if(!TextUtils.isEmpty(info.backupName)){
            holder.emergency_name_tv.setText(info.backupName);
        }else{
            holder.emergency_name_tv.setText("");
        }
        if(!TextUtils.isEmpty(info.backupPhoneNumber)){
            holder.emergency_phone_tv.setText(info.backupPhoneNumber);
        }else{
            holder.emergency_phone_tv.setText("");
        }
        setIDInfo(info,holder.id_title_tv,holder.id_tv);
        return convertView;

    }

    /**
     * idType 1, 2 and 3 choose which ID number and label are shown. Any other value clears both
     * views.
     */
    public void setIDInfo(CompetitorInfo info, TextView id_title_tv,TextView id_tv){
        // Example: idType 2 puts passportId in id_tv and the passport label in id_title_tv.
        if(info.idType == 1){
            id_tv.setText(info.idCard);
            id_title_tv.setText("身份证：");
        }else if(info.idType == 2){
            id_tv.setText(info.passportId);
            id_title_tv.setText("护照：");
        }else if(info.idType == 3){
            id_tv.setText(info.officerId);
            id_title_tv.setText("军官证：");
        }else{
            id_tv.setText("");
            id_title_tv.setText("");
        }

    }
    /**
     * Only "m" and "f" set text. Any other value, including null, leaves the view untouched, so a
     * reused row can keep the previous competitor's gender. The literal on the left keeps a null
     * gender from throwing.
     */
    public void setGender(CompetitorInfo info,TextView tv){
       if("m".equals(info.gender)){
           tv.setText("男");
       }else if("f".equals(info.gender)){
           tv.setText("女");
       }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail rows can't be selected, so tapping them only expands or collapses through the
        // group row.
        return false;
    }

    /**
     * Caches the seven detail TextViews of a child row so they are looked up once per inflated
     * view.
     */
    public class ChildViewHolder{
        TextView gender_tv ;
        TextView phone_tv ;
        TextView addr_tv ;
        TextView id_tv ;
        TextView id_title_tv ;
        TextView emergency_name_tv ;
        TextView emergency_phone_tv ;

    }
    /**
     * Caches the name text and the arrow image of a group row.
     */
    public class GroupViewHolder{
        TextView name_tv ;
        ImageView switch_iv ;
    }
}
