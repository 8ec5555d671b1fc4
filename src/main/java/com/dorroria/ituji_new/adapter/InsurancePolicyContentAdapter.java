/*
 * Lists a product's policy terms as title and content pairs. The from flag picks the row layout
 * when a row is inflated. When from is 1 it also applies the order-detail text colors on each
 * bind. setData and setFrom must both be called before the list is shown: getCount reads the list
 * directly, and rows already inflated keep the layout chosen at that time.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.DynamicInsuranceProduct;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class InsurancePolicyContentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<DynamicInsuranceProduct.PolicyDetail> policyDetailList;
    private int from ;//0:默认，1：订单详细页面进来
    public InsurancePolicyContentAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * A null list is replaced with an empty one, so the list shows no rows.
     */
    public void setData(List<DynamicInsuranceProduct.PolicyDetail> tempData) {
        if (tempData == null) {
            policyDetailList = new ArrayList<>();
        }else {
            policyDetailList = tempData;
        }
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public int getCount() {
        return policyDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return policyDetailList.get(position);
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
            // The layout is chosen only when a new row is inflated; recycled rows keep the layout
            // they were created with.
            if (from == 1) {
                view = inflater.inflate(R.layout.insurance_order_policy_content_item_layout, null);
            }else{
                view = inflater.inflate(R.layout.insurance_policy_content_item_layout , null);
            }
            viewHolder.title_tv = (TextView)view.findViewById(R.id.title_tv);
            viewHolder.content_tv = (TextView)view.findViewById(R.id.content_tv);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)view.getTag();
        }

        DynamicInsuranceProduct.PolicyDetail info = (DynamicInsuranceProduct.PolicyDetail)getItem(position);
        viewHolder.title_tv.setText(info.title);
        viewHolder.content_tv.setText(info.content);
        // Colors are applied only when from is 1. Rows in the default mode keep the colors defined
        // in their layout.
        if (from == 1) {
            setTextColor(viewHolder);
        }
        return view;
    }

    public void setTextColor(ViewHolder viewHolder) {
        viewHolder.title_tv.setTextColor(mContext.getResources().getColor(R.color.insurance_order_title2_color));
        viewHolder.content_tv.setTextColor(mContext.getResources().getColor(R.color.insurance_order_title1_color));
    }

    public class ViewHolder {
        TextView title_tv;
        TextView content_tv;
    }
}
