/*
 * Fills a list view with nearby riders. It uses the same row layout as the team-member list, but
 * also fills in each rider's distance and makes the whole row open that rider's personal page.
 * setData sets the list, addData extends it, clearData empties it and getAllData returns it. None
 * of these refresh the view, so callers call notifyDataSetChanged themselves. Every getView binds
 * a fresh click listener that holds the rider for that position.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.SurroundRider;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SurroundMoreRiderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Null until setData. getCount, getItem and addData all need it to be set. setData stores the
     * given list itself, so getAllData returns that same list and clearData empties it.
     */
    private List<SurroundRider> riders;
    private Context mContext;

    public SurroundMoreRiderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setData(List<SurroundRider> temp) {
        if (temp == null) {
            riders = new ArrayList<SurroundRider>();
        } else {
            riders = temp;
        }
    }

    public void addData(List<SurroundRider> temp) {
        if (temp != null) {
            riders.addAll(temp);
        }
    }

    /**
     * Empties the list in place and accepts a still-null list. The list object stays the same, so
     * a list obtained earlier from getAllData becomes empty too.
     */
    public void clearData() {
        if (riders != null) {
            riders.clear();
        }
    }

    public List<SurroundRider> getAllData() {
        return riders;
    }

    @Override
    public int getCount() {
        return riders.size();
    }

    @Override
    public SurroundRider getItem(int position) {
        return riders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the root layout params of the item XML are not applied.
            // A recycled row reuses the holder kept in its tag.
            convertView = inflater.inflate(R.layout.home_recommend_nearby_rider_lv_item_layout, null);
            holder = new ViewHolder();
            holder.userimg = (CircleImageView) convertView.findViewById(R.id.userimg);
            holder.user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.total_track_tv = (TextView) convertView.findViewById(R.id.total_track_tv);
            holder.distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SurroundRider rider = getItem(position);
        setName(rider, holder.user_name_tv);
        setDistance(rider, holder.distance_tv);
        setTotalTrackLength(rider, holder.total_track_tv);
        setImage(rider, holder.userimg);
        // A new listener is set on each bind, so a recycled row opens the rider it now shows, not
        // the one it was first built for.
        convertView.setOnClickListener(new MOnClickListener(rider));

        return convertView;
    }

    public void setName(SurroundRider rider, TextView tv) {
        if (!TextUtils.isEmpty(rider.nickname)) {
            tv.setText(rider.nickname);
        }
    }

    // 设置距离
    public void setDistance(SurroundRider rider, TextView tv) {
        // Scaled by 1000 and formatted with two decimals. The "#0.00" pattern keeps a leading
        // zero, so a scaled value of 0.5 reads 距离0.50km.
        double tempKM = rider.distance / 1000;

        final String str = new DecimalFormat("#0.00").format(tempKM);

        tv.setText("距离" + str + "km");

    }

    // 设置骑行总里程
    public void setTotalTrackLength(SurroundRider rider, TextView tv) {
        // Same rule as the team list: a scaled value under 3 shows "<3"; otherwise it shows one
        // decimal place, so 45.67 becomes "45.7".
        double tempKM = rider.totalTrackLength / 1000;
        if (tempKM < 3) {
            tv.setText("<3");
        } else {
            String str = new DecimalFormat("#0.0").format(tempKM);
            tv.setText(str);
        }
    }

    // 设置头像
    public void setImage(SurroundRider rider, CircleImageView iv) {
        ImageCacheUtil.getInstance().displayHeaderImage1(rider.headicon, iv);
    }

    public class ViewHolder {
        CircleImageView userimg; // 头像
        TextView user_name_tv; // 名字
        TextView total_track_tv; // 总里程
        TextView distance_tv; // 距离
    }

    public class MOnClickListener implements View.OnClickListener {

        /**
         * Holds the rider bound when the row was last drawn. Its uid goes to the personal page as
         * the "uid" extra.
         */
        private SurroundRider rider;

        public MOnClickListener(SurroundRider rider) {
            this.rider = rider;
        }

        @Override
        public void onClick(View v) {
            // No FLAG_ACTIVITY_NEW_TASK is set, so the context passed to the constructor must be
            // an Activity for this start to work on Android.
            Intent intent = new Intent(mContext, NewRiderOtherPersonCenterActivity.class);
            intent.putExtra("uid", rider.uid);
            mContext.startActivity(intent);
        }

    }
}
