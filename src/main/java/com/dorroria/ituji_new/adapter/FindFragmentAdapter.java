/*
 * Feeds a fixed five-row menu into a list view: each row's icon, title and description come from
 * parallel static arrays indexed by position, and tapping a row starts the activity at the same
 * index in classes. getView reuses row views through ViewHolder and shows a NEW badge on row 1
 * only. The coupon count also appears on row 1, when setCouponCount has stored a non-zero value.
 * Positions 2 and 3 log an analytics event before their activity starts.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.ui.ClassicRouteListMoreActivity;
import com.dorroria.ituji_new.ui.CopyRankActivity;
import com.dorroria.ituji_new.ui.InsuranceAllInfoActivity;
import com.dorroria.ituji_new.ui.RiderTeamListActivity;
import com.dorroria.ituji_new.ui.SurroundRiderMoreActivity;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Function :发现adapter
 */
public class FindFragmentAdapter extends BaseAdapter {


    @Override
    public int getCount() {
        // The row count comes from the titles alone. findItemDes, ItemRes and classes must each
        // hold at least as many entries, in the same order, or getView and the click handler index
        // past their ends.
        return findString.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object, so callers must work from the position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private LayoutInflater inflater;
    /**
     * 优惠券个数
     */
    private int couponCount;


    /**
     * Storing the count does not redraw the list; the new value shows only when row 1 is next
     * bound, for example after notifyDataSetChanged.
     */
    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    private Context mContext;

    public FindFragmentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }


    @Override
    public View getView(final  int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its child views looked up once, then cached in the tag so
        // reused rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.find_fragment_lv_item_layout, null);
            holder.temp_iv = (ImageView) convertView.findViewById(R.id.temp_iv);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.des_tv = (TextView) convertView.findViewById(R.id.des_tv);
            holder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
            holder.new_label_iv = (ImageView) convertView.findViewById(R.id.new_label_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置NEW
        if (position == 1){
            // Badge and count are set in every branch because a reused view may last have shown
            // row 1 and would otherwise keep its badge and number.
            holder.new_label_iv.setVisibility(View.VISIBLE);
        } else {
            holder.new_label_iv.setVisibility(View.GONE);
        }

        //优惠券个数
        if (position == 1) {
            // Zero hides the number rather than showing 0; a stored 3 is shown as the text "3".
            if (couponCount != 0) {
                holder.count_tv.setVisibility(View.VISIBLE);
                holder.count_tv.setText(String.valueOf(couponCount));
            } else {
                holder.count_tv.setVisibility(View.GONE);
            }
        } else {
            holder.count_tv.setVisibility(View.GONE);
        }

        holder.temp_iv.setImageResource(ItemRes[position]);
        holder.title_tv.setText(findString[position]);
        holder.des_tv.setText(findItemDes[position]);


        // A new listener is set on each bind so the captured position matches the row the view now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position == 3){
                    MobclickAgent.onEvent(mContext, "FindPageClickRideFriends");
                }
                if(position == 2){
                    MobclickAgent.onEvent(mContext, "FindPageClickRideRoute");
                }
                // The target comes from classes at the same index as the title, e.g. position 1
                // opens InsuranceAllInfoActivity.
                Intent intent = new Intent(mContext,classes[position]);
                mContext.startActivity(intent);

            }
        });


        return convertView;
    }



    public class ViewHolder {
        ImageView temp_iv;
        TextView title_tv, des_tv, count_tv;
        ImageView new_label_iv;
    }


    /**
     * 跳转的class
     */
    private Class<?>[] classes = {RiderTeamListActivity.class,
            InsuranceAllInfoActivity.class,
            CopyRankActivity.class,
            ClassicRouteListMoreActivity.class,
            SurroundRiderMoreActivity.class
    };

    /**标题*/
    public static final String[] findString = { "俱乐部", "骑行保障","排行榜", "骑行路线", "骑友"};
    /**描述*/
    public static final String[] findItemDes = {"组织活动，约骑车群聊更加便捷", "安心骑行，无忧保障",
            "登顶排行,更多的骑友对你仰视膜拜", "寻找最美骑行路线", "好基友,萌妹子,随你勾搭任你选",};


    /**
     * 图片资源
     */
    public static final int[] ItemRes = new int[]{
            R.drawable.find_bicycle,
            R.drawable.find_insurance_icon,
            R.drawable.find_rank_icon,
            R.drawable.find_ride_route_icon,
            R.drawable.find_rider_icon,
    };

}
