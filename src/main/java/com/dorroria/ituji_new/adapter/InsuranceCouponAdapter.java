/*
 * Lists insurance coupons and styles each row by the coupon's status. Rows with status 0 or 1 are
 * drawn in the active colors and open the insurance info screen when tapped; rows with any other
 * status are grayed and do nothing when tapped. getView fills the name, expiry and service-day
 * texts, then setStateByStatus repaints every styled view in both branches, so a recycled row
 * never keeps another coupon's colors. The list must be supplied through setInfos before the
 * adapter is attached, because getCount reads it directly.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.InsuranceCoupon;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.ui.NewInsuranceBaseInfoActivity;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class InsuranceCouponAdapter extends BaseAdapter {

    private List<InsuranceCoupon> infos;
    private LayoutInflater inflater;
    private Context mContext;
    public InsuranceCouponAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * A null list is swapped for an empty one, so the list shows no rows.
     */
    public void setInfos(List<InsuranceCoupon> infos) {
        if (infos != null) {
            this.infos = infos;
        }else {
            this.infos = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view ==null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.insurance_coupon_list_item, null);
            viewHolder.temp_border_iv = (ImageView)view.findViewById(R.id.temp_border_iv);
            viewHolder.name_tv = (TextView)view.findViewById(R.id.name_tv);
            viewHolder.expirydate_tv = (TextView)view.findViewById(R.id.expirydate_tv);
            viewHolder.service_tv = (TextView)view.findViewById(R.id.service_tv);
            viewHolder.item_bg_rl = (RelativeLayout)view.findViewById(R.id.item_bg_rl);
            viewHolder.temp_view = view.findViewById(R.id.temp_view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)view.getTag();
        }
        // Declared final because the click handler below captures it and reads the coupon's codes
        // when the row is tapped.
        final InsuranceCoupon info = infos.get(position);
        setName(info , viewHolder.name_tv);
        setValidateDate(info , viewHolder.expirydate_tv);
        setServiceDay(info , viewHolder.service_tv);
        setStateByStatus(info , viewHolder);
        // The listener is only attached for status 0 or 1. Other rows have it cleared, so a
        // recycled view never keeps the listener and coupon of a previous tappable row.
        if (info.status == 0 || info.status ==1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the coupon code, product number and service days to the next screen.
                    // serviceDay is an int turned into a string extra, so 30 is sent as "30".
                    Intent intent = new Intent(mContext , NewInsuranceBaseInfoActivity.class);
                    intent.putExtra("couponCode", info.couponCode);
                    intent.putExtra("productNo", info.productNo);
                    intent.putExtra("couponServiceDay", String.valueOf(info.serviceDay));
                    mContext.startActivity(intent);
                }
            });
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        return view;
    }

    /**
     * Uses TimeUtil to turn the expiry from a date-time pattern into a date-only pattern, then
     * prefixes a fixed label. When expiryDate is empty the view keeps whatever text it had.
     */
    public void setValidateDate(InsuranceCoupon info, TextView expirydate_tv) {
        if (!TextUtils.isEmpty(info.expiryDate)) {
            String validateTime = TimeUtil.convertTimeFormat("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", info.expiryDate);
            expirydate_tv.setText("有效期至" + validateTime);
        }
    }

    public void setName(InsuranceCoupon info, TextView name_tv) {
        String name = info.desc;
        name_tv.setText(name);

    }

    /**
     * Writes the day count followed by a unit character: serviceDay 15 shows as "15天" and 0 shows
     * as "0天".
     */
    public void setServiceDay(InsuranceCoupon info, TextView service_tv) {
        int serviceDay = info.serviceDay;
        service_tv.setText(String.valueOf(serviceDay) + "天");
    }

    /**
     * Both branches set the same five views: name color, service-day background, border image, row
     * background and the strip view. Whatever state a recycled row had before is therefore fully
     * overwritten.
     */
    public void setStateByStatus(InsuranceCoupon info, ViewHolder viewHolder) {
        if (info.status == 0 || info.status == 1) {
            viewHolder.name_tv.setTextColor(mContext.getResources().getColor(R.color.title_bar_blue));
            viewHolder.service_tv.setBackgroundColor(mContext.getResources().getColor(R.color.insurance_coupon_red_color));
            viewHolder.temp_border_iv.setImageResource(R.drawable.insurance_coupon_red_border);
            viewHolder.item_bg_rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.temp_view.setBackgroundColor(mContext.getResources().getColor(R.color.title_bar_blue));
        }else {
            viewHolder.name_tv.setTextColor(mContext.getResources().getColor(R.color.insurance_coupon_title_gray_color));
            viewHolder.service_tv.setBackgroundColor(mContext.getResources().getColor(R.color.insurance_coupon_service_day_gray_color));
            viewHolder.temp_border_iv.setImageResource(R.drawable.insurance_coupon_gray_border);
            viewHolder.item_bg_rl.setBackgroundColor(mContext.getResources().getColor(R.color.insurance_coupon_bg_gray_color));
            viewHolder.temp_view.setBackgroundColor(mContext.getResources().getColor(R.color.insurance_coupon_service_day_gray_color));
        }
    }

    /**
     * Holds the row's child views in the row's tag, so findViewById runs only once per inflated
     * row.
     */
    public class ViewHolder {
        ImageView temp_border_iv;
        TextView name_tv;
        TextView expirydate_tv;
        TextView service_tv;
        RelativeLayout item_bg_rl;
        View temp_view;
    }
}
