/*
 * Shows a user's insurance orders. Each row holds the insurance period, the insured person, the
 * product title, the company logo, a status icon and the amount. Tapping a row or its check-order
 * text opens the order detail screen for that row's channelOrderNo. For an unpaid order
 * (paymentStatus 0) a pay button replaces the status icon and starts payment for that order. The
 * class is generic, but getView casts each item to InsuranceInfo, so the list passed to setData
 * must hold only InsuranceInfo objects.
 */
package com.dorroria.ituji_new.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.InsuranceInfo;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.tool.pay.PingPlusPayUtil;
import com.dorroria.ituji_new.ui.InsuranceDetailActivity;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class InsuranceOrderListAdapter<T> extends BaseAdapter {

    private Context mContext;
    public List<T> datas;
    private LayoutInflater inflater;

    public InsuranceOrderListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list becomes an empty one. The list must be set before getCount is called, since
     * getCount reads it directly.
     */
    public void setData(List<T> tempData) {
        if (tempData != null) {
            this.datas = tempData;
        } else {
            this.datas = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.copy_insurance_order_list_lv_item_layout, null);
            viewHolder.time_tv = (TextView) view.findViewById(R.id.time_tv);
            viewHolder.title_tv = (TextView) view.findViewById(R.id.title_tv);
            viewHolder.user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
            viewHolder.money_content_tv = (TextView) view.findViewById(R.id.money_content_tv);
            viewHolder.check_order_tv = (TextView) view.findViewById(R.id.check_order_tv);
            viewHolder.pay_tv = (TextView) view.findViewById(R.id.pay_tv);
            viewHolder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
            viewHolder.order_state_iv = (ImageView )view.findViewById(R.id.order_state_iv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final InsuranceInfo info = (InsuranceInfo)datas.get(position);
        setInsuranceTime(info , viewHolder.time_tv);
        setUserName(viewHolder.user_name_tv , info);
        // The title is written only when product info exists; otherwise the view keeps whatever
        // text it had.
        if (info.productInfo != null) {
            viewHolder.title_tv.setText(info.productInfo.productName);
        }
        // setOrderState runs first and decides which of the pay button and the state icon is
        // visible. setOrderStateIv then loads the icon whether or not it is shown.
        setOrderState(viewHolder.pay_tv , viewHolder.order_state_iv , info);
        setOrderStateIv(viewHolder.order_state_iv , info);
        setOrderCompanyUrl(viewHolder.pic_iv , info);
        setMoney(viewHolder.money_content_tv , info);
        // The row and the check-order text both open the same detail screen keyed by
        // channelOrderNo, so either tap leads to the same order.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext , InsuranceDetailActivity.class);
                intent.putExtra("channelOrderNo", info.channelOrderNo);
                mContext.startActivity(intent);
            }
        });

        viewHolder.check_order_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext , InsuranceDetailActivity.class);
                intent.putExtra("channelOrderNo", info.channelOrderNo);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    public void setInsuranceTime(InsuranceInfo info, TextView time_tv) {
        String convertStartTime = TimeUtil.getCompetitionTime(info.startTime, "yyyy-MM-dd HH:mm:ss");
        String convertEndTime = TimeUtil.getCompetitionTime(info.endTime, "yyyy-MM-dd HH:mm:ss");
        time_tv.setText("保险期限：" + convertStartTime + "-" + convertEndTime);
    }

    /**
     * For paymentStatus 0 the pay button is shown and gets a listener that passes the order number
     * and the raw amount string to the payment helper. Any other status hides the button and shows
     * the state icon instead. The context is cast to Activity at tap time, so the adapter must be
     * created with an Activity.
     */
    public void setOrderState(TextView pay_tv, ImageView order_state_iv, final InsuranceInfo info) {
        if (info.paymentStatus == 0) {
            pay_tv.setVisibility(View.VISIBLE);
            order_state_iv.setVisibility(View.GONE);
            pay_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingPlusPayUtil.payMoney((Activity)mContext , info.channelOrderNo , String.valueOf(info.amount) , "" ,"");
                }
            });
        }else {
            pay_tv.setVisibility(View.GONE);
            order_state_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes a fixed label followed by the name. An empty name leaves the view unchanged.
     */
    public void setUserName(TextView user_name_tv, InsuranceInfo info) {
        if (!TextUtils.isEmpty(info.name)) {
            user_name_tv.setText("被保险人：" + info.name);
        }
    }

    /**
     * The status icon is loaded only when a URL is present; otherwise the view keeps its current
     * image.
     */
    public void setOrderStateIv(ImageView order_state_iv, InsuranceInfo info) {
        if (!TextUtils.isEmpty(info.statusIconUrl)) {
            ImageCacheUtil.getInstance().displayImage(info.statusIconUrl , order_state_iv);
        }
    }

    public void setOrderCompanyUrl(ImageView pic_iv, InsuranceInfo info) {
        if (info.insuranceCompanyLogoUrlInfo != null) {
            ImageCacheUtil.getInstance().displayImage(info.insuranceCompanyLogoUrlInfo.foursquareLogoUrl ,pic_iv);
        }
    }

    /**
     * Shows a currency sign followed by the float returned by getMoney.
     */
    public void setMoney(TextView money_content_tv, InsuranceInfo info) {
        money_content_tv.setText("¥" + getMoney(info.amount));
    }

    // Amount is given in cents; returns 0 if it cannot be parsed
    public float getMoney(String tempMoney) {
        float money = 0;
        try {
            money = Integer.parseInt(tempMoney)/100f;
        }catch (Exception e) {
        }
        return money;
    }

    public class ViewHolder {
        TextView time_tv;
        TextView title_tv;
        TextView user_name_tv;
        TextView money_content_tv;
        TextView check_order_tv;
        TextView pay_tv;
        ImageView pic_iv;
        ImageView order_state_iv;
    }
}
