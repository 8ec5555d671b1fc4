/*
 * Lists insurance products with a cover image, name, service-day range, starting price and an
 * optional sales-status badge. getView fills each row through setLabelState and setContent.
 * Tapping a row opens the insurance info screen with that product's number. setData must be called
 * before the list is shown, because getCount reads the product list directly.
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
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.DynamicInsuranceProduct;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.NewInsuranceBaseInfoActivity;
import com.dorroria.ituji_new.widget.roundimage.RoundedImageView;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class InsuranceProductListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<DynamicInsuranceProduct> products;

    public InsuranceProductListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * A null list becomes an empty one, giving zero rows.
     */
    public void setData(List<DynamicInsuranceProduct> tempData) {
        if (tempData == null) {
            products = new ArrayList<>();
        } else {
            products = tempData;
        }
    }

    @Override
    public int getCount() {
        return products.size();
    }

    /**
     * The typed return type lets getView use the product without a cast.
     */
    @Override
    public DynamicInsuranceProduct getItem(int position) {
        return products.get(position);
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
            view = inflater.inflate(R.layout.insurance_product_list_item_layout, null);
            viewHolder.insurance_iv = (RoundedImageView) view.findViewById(R.id.insurance_iv);
            viewHolder.insurance_name_tv = (TextView) view.findViewById(R.id.insurance_name_tv);
            viewHolder.time_tv = (TextView) view.findViewById(R.id.time_tv);
            viewHolder.current_money_tv = (TextView) view.findViewById(R.id.current_money_tv);
            viewHolder.origin_money_tv = (TextView) view.findViewById(R.id.origin_money_tv);
            viewHolder.label_iv = (ImageView) view.findViewById(R.id.label_iv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final DynamicInsuranceProduct product = getItem(position);
        // A null entry skips all binding, so the row shows whatever it held before.
        if (product != null) {
            setLabelState(viewHolder.label_iv, product);
            setContent(product, viewHolder);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewInsuranceBaseInfoActivity.class);
                    intent.putExtra("productNo", product.productNo);
                    mContext.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * An empty icon URL hides the badge; otherwise the badge is made visible and loaded.
     * Visibility is set in both cases, so a recycled row always shows the badge state of its own
     * product.
     */
    public void setLabelState(ImageView label_iv, DynamicInsuranceProduct product) {
        if (TextUtils.isEmpty(product.salesStatusIconUrl)) {
            label_iv.setVisibility(View.GONE);
        } else {
            label_iv.setVisibility(View.VISIBLE);
            ImageCacheUtil.getInstance().displayImage(product.salesStatusIconUrl, label_iv);
        }
    }

    public void setContent(final DynamicInsuranceProduct product, ViewHolder viewHolder) {
        if (product != null) {
            // An empty name leaves the name view unchanged, while the time text is always set,
            // even to null.
            if (!TextUtils.isEmpty(product.productName)) {
                viewHolder.insurance_name_tv.setText(product.productName);
            }
            viewHolder.time_tv.setText(product.serviceDayRangeText);
            viewHolder.current_money_tv.setText(convertUnit(product.discount) + "元起");
            setImage(viewHolder.insurance_iv, product);
        }
    }

    /**
     * The cover URL is assigned unchanged first. If StringUtil.getNewPicUrl throws, the raw cover
     * URL is still passed to the image loader; otherwise the resized URL built from the screen
     * width is used.
     */
    public void setImage(RoundedImageView insurance_iv, DynamicInsuranceProduct product) {
        String url = null;
        try {
            url = product.cover;
            url = StringUtil.getNewPicUrl(url, MApplication.screenWidth, 75);
        } catch (Exception e) {
        }
        ImageCacheUtil.getInstance().displayHeaderImage2(url, insurance_iv);
    }

    /**
     * Divides the cent value by 100 and keeps Float's string form: "9900" becomes "99.0", shown as
     * "99.0元起". A null or non-numeric price leaves the fixed fallback text in place.
     */
    public String convertUnit(String price) {
        String money = "未知";
        try {
            money = String.valueOf(Float.parseFloat(price) / 100f);
        } catch (Exception e) {
        }

        return money;
    }

    public class ViewHolder {
        RoundedImageView insurance_iv;
        TextView insurance_name_tv;
        TextView time_tv;
        TextView current_money_tv;
        TextView origin_money_tv;
        ImageView label_iv;
    }
}
