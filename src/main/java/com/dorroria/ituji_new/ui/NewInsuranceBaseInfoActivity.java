/*
 * Shows one insurance product's details and lets the user choose a start date and a term before
 * moving on to the fill-in screen. loadLayout binds the title-bar views, findView inflates the
 * scrolling content into them, and initData reads the intent extras and sends one of two product
 * requests. The request callback fills the title, policy list, logo, term, price and notice links,
 * and it sets the shared start-time, category and term state that the date and term dialogs and
 * the pay button rely on. A broadcast with the action finishcurrentpage closes the screen; it is
 * registered in initData and unregistered in onDestroy.
 */
package com.dorroria.ituji_new.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorroria.ituji_new.adapter.InsurancePolicyContentAdapter;
import com.dorroria.ituji_new.domain.DynamicInsuranceProduct;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.NoScrollListView;
import com.dorroria.ituji_new.widget.XScrollView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetDynamicInsuranceTypeRequest;
import com.sysazo.ituji_new.mhttp.GetInsuranceProductDetailRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 保险详情页面
 */
public class NewInsuranceBaseInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView big_title_tv;
    private NoScrollListView policy_lv;
    private ImageView company_iv;
    private TextView during_time_tv;
    private TextView start_time_tv;
    private TextView notice_tv;
    private RelativeLayout start_time_rl;
    private RelativeLayout during_time_rl;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.pay_tv)
    TextView payTv;
    @Bind(R.id.money_tv)
    TextView moneyTv;
    @Bind(R.id.content_sc)
    XScrollView contentSc;
    /**
     * A non-empty value switches to the group flow: the start-date row is locked, the product list
     * request is used, and the group discount is used as the price.
     */
    private String groupId;
    private DatePickerDialog datePickerDialog;
    private DynamicInsuranceProduct product;
    private List<DynamicInsuranceProduct.AmountCategory> amountCategories;
    /**
     * Start time as a 14-digit yyyyMMddHHmmss string; it is raised to minformatStartTime when
     * earlier and is forwarded by the pay button.
     */
    private String formatStartTime;
    private String couponCode;
    private String couponServiceDay;

    /**
     * Set from the insurance_type extra, where 1 means free and 2 means paid; any other value
     * leaves it false. A coupon code forces it to true.
     */
    private boolean isFree;
    /**
     * Comes from the intent or is replaced by the first product of the group request; the pay
     * button does nothing while it is empty.
     */
    public String currentProductNo;
    /**
     * Labels of the amount categories, at the same indexes as amountCategories; they are built
     * only on the paths that leave the term row selectable.
     */
    private String[] duringDays;
    /**
     * The spans in setTextState cover offsets 6 to 12 and 13 to 19, which are the positions of the
     * two bracketed titles in this exact string, so editing the text means moving those offsets.
     */
    String text = "我已认真阅读《客户须知》、《保险条款》、理解并认可保险责任、保险金额和责任免除中的各项约定，并接受该保险保障服务、同意使用本人的相关信息用于该保险的投保";
    /**
     * Earliest allowed start, set by setFinalFormatTime and checked by the date dialog.
     */
    private String minformatStartTime;
    /**
     * Id of the chosen amount category, forwarded to the next screen.
     */
    private String serviceDayId;

    @Override
    public void loadLayout() {
        setContentView(R.layout.copy_insurance_base_info_layout);
        // Binding must follow setContentView, because the annotated views are looked up in the
        // content just set.
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {
        leftIv.setOnClickListener(this);
        titleTv.setText("保障详情");
        payTv.setText("立即投保");
        setXScrollView();
    }

    public void setXScrollView() {
        // The scroll content is a separate inflated layout, so its views are found through
        // contentView rather than bound by ButterKnife.
        View contentView = LayoutInflater.from(this).inflate(R.layout.copy_insurance_base_info_sc_content_layout, null);
        initScrollContentView(contentView);
        contentSc.setView(contentView);
        contentSc.setPullLoadEnable(false);
        contentSc.setPullRefreshEnable(false);
    }

    private void initScrollContentView(View contentView) {
        start_time_rl = (RelativeLayout) contentView.findViewById(R.id.start_time_rl);
        during_time_rl = (RelativeLayout) contentView.findViewById(R.id.during_time_rl);
        policy_lv = (NoScrollListView) contentView.findViewById(R.id.policy_lv);
        during_time_tv = (TextView) contentView.findViewById(R.id.during_time_tv);
        start_time_tv = (TextView) contentView.findViewById(R.id.start_time_tv);
        big_title_tv = (TextView) contentView.findViewById(R.id.big_title_tv);
        notice_tv = (TextView) contentView.findViewById(R.id.notice_tv);
        company_iv = (ImageView) contentView.findViewById(R.id.company_iv);
        payTv.setOnClickListener(this);
        start_time_rl.setOnClickListener(this);
        during_time_rl.setOnClickListener(this);
        // Pay stays disabled until setUIData runs after a successful product load.
        payTv.setEnabled(false);
    }

    @Override
    public void initData() {
        startBroadcast();
        int insurance_type = getIntent().getIntExtra("insurance_type", 0);
        if (insurance_type == 2) {
            isFree = false;
        } else if (insurance_type == 1) {//免费保险
            isFree = true;
        }
        groupId = getIntent().getStringExtra("groupId");
        String startTime = getIntent().getStringExtra("startTime");
        currentProductNo = getIntent().getStringExtra("productNo");
        couponCode = getIntent().getStringExtra("couponCode");
        couponServiceDay = getIntent().getStringExtra("couponServiceDay");
        // A coupon makes the product free whatever insurance_type said.
        if (!TextUtils.isEmpty(couponCode)) {
            isFree = true;
        }
        // The group flow keeps the start time passed in and locks the date row without its arrow;
        // otherwise the start is the current time.
        if (!TextUtils.isEmpty(groupId)) {
            start_time_rl.setEnabled(false);
            setRightDrawable(false, start_time_tv);
        } else {
            startTime = TimeUtil.getdatatime("yyyy-MM-dd HH:mm:ss");
        }
        // Converts the dashed form to the compact 14-digit form that every later comparison uses.
        formatStartTime = TimeUtil.convertTimeFormat("yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss", startTime);
        // The group id wins over the product number; with neither, no request is sent and pay
        // stays disabled.
        if (!TextUtils.isEmpty(groupId)) {
            getDynamicInsuranceType();
        } else if (!TextUtils.isEmpty(currentProductNo)) {
            getInsuranceDetail(currentProductNo);
        }
    }

    //正常进的话走这里
    public void getInsuranceDetail(String currentProductNo) {
        // Only a ret of 1 with a parsed product fills the screen; any other reply, or a failure,
        // leaves it empty with pay disabled.
        GetInsuranceProductDetailRequest request = new GetInsuranceProductDetailRequest();
        request.setRequestParams(RequestParamUtil.getInsuranceProductDetail(currentProductNo));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                int iRet = conJsonObject.optInt("ret");
                if (iRet == 1) {
                    product = DynamicInsuranceProduct.getInsuranceProduct(conJsonObject);
                    if (product != null) {
                        // Must be set before setUIData, which reads this field rather than the
                        // product.
                        amountCategories = product.amountList;
                        setUIData(product, isFree);
                        // Clamping has to come before setStartTime so that the shown date is the
                        // clamped one.
                        setFinalFormatTime(product);
                        setStartTime(formatStartTime, start_time_tv);
                        setTextState(notice_tv, text, product);
                    }
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        request.startRequest();
    }

    public void setStartTime(String startTime, TextView tv) {
        // Only the date part is shown, and getDialogTime later parses this text back.
        String convertTime = TimeUtil.convertTimeFormat("yyyyMMddHHmmss", "yyyy-MM-dd", startTime);
        tv.setText(convertTime);
    }

    public void setRightDrawable(boolean isHasDrawable, TextView startTimeTv) {
        if (!isHasDrawable) {
            startTimeTv.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable img_off = getResources().getDrawable(R.drawable.goto_nextpage);
            // Bounds are needed because setCompoundDrawables draws nothing for a drawable without
            // them.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            startTimeTv.setCompoundDrawables(null, null, img_off, null);
        }
    }

    /**
     * Rounds aheadHour up and schedules at least 24 hours ahead of now: 2.5 becomes 3 and then 27
     * hours, 30 stays 30 hours, and 0 becomes 24 hours.
     */
    public String getMinInsuranceFormatTime(double aheadHour) {
        Date myDate = new Date();
        Calendar d = Calendar.getInstance();
        d.setTime(myDate);
        int finalHour = (int) Math.ceil(aheadHour);
        if (finalHour < 24) {
            finalHour = finalHour + 24;
        }
        d.add(Calendar.HOUR_OF_DAY, finalHour);
        return com.dorroria.ituji_new.tool.TimeUtil.convertDate2FormatTime(d.getTime(), "yyyyMMddHHmmss");
    }

    //time 格式为 yyyy-MM-dd
    public int[] getDialogTime(String time) {
        // Returns year, zero-based month and day as Calendar reports them, which is the form
        // DatePickerDialog takes; any exception while parsing yields null.
        int[] datetime = null;
        try {
            Date myDate = TimeUtil.time2Date(time, "yyyy-MM-dd");
            Calendar d = Calendar.getInstance();
            d.setTime(myDate);
            int year = d.get(Calendar.YEAR);
            int month = d.get(Calendar.MONTH);
            int day = d.get(Calendar.DAY_OF_MONTH);
            datetime = new int[]{year, month, day};
        } catch (Exception e) {
        }
        return datetime;
    }

    public void showTimeDialog(int[] timeArray) {
        // A null array, meaning the shown date did not parse, opens no dialog.
        if (timeArray != null) {
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, hence the plus one; month index 2 and day 7 give
                    // "03" and "07".
                    String formatMonth = getFormatData(monthOfYear + 1);
                    String formatDay = getFormatData(dayOfMonth);
                    String dialogTime = year + "-" + formatMonth + "-" + formatDay;
                    // The picked date is joined with the current time of day so it compares at
                    // full precision with the minimum. A positive compareTime result is treated as
                    // acceptable; otherwise the start stays unchanged and a toast names the
                    // minimum date.
                    String tempFormatStartTime = year + formatMonth + formatDay + TimeUtil.getdatatime("HHmmss");
                    int status = TimeUtil.compareTime(tempFormatStartTime, minformatStartTime, "yyyyMMddHHmmss");
                    if (status > 0) {//代表可行
                        formatStartTime = tempFormatStartTime;
                        start_time_tv.setText(dialogTime);
                    } else {
                        String notityTime = TimeUtil.convertTimeFormat("yyyyMMddHHmmss", "yyyy-MM-dd", minformatStartTime);
                        Toast.makeText(getApplicationContext(), "因保险生效时间限制，请选择" + notityTime + "或者其之后的时间", Toast.LENGTH_LONG).show();
                    }
                }
            }, timeArray[0], timeArray[1], timeArray[2]);
            datePickerDialog.show();
        }
    }

    /**
     * Pads to two digits, so 5 gives "05" and 12 gives "12".
     */
    public String getFormatData(int data) {
        String tempData;
        if (data >= 10) {
            tempData = String.valueOf(data);
        } else {
            tempData = "0" + data;
        }
        return tempData;
    }

    public void startBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finishcurrentpage");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    public void stopBroadcast() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Any broadcast with this action closes the screen, which lets other screens close it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("finishcurrentpage")) {
                finish();
            }
        }
    };

    public void getDynamicInsuranceType() {
        GetDynamicInsuranceTypeRequest request = new GetDynamicInsuranceTypeRequest();
        // Asks for the product list with the parameter "2" and uses only the first product
        // returned.
        request.setRequestParams(RequestParamUtil.getInsuranceProductsParam(String.valueOf(2)));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                int iRet = conJsonObject.optInt("ret");
                if (iRet == 1) {
                    List<DynamicInsuranceProduct> products = DynamicInsuranceProduct.getAllInsuranceProduct(conJsonObject);
                    if (products != null && products.size() > 0) {
                        product = products.get(0);
                        // The group product's number replaces the one from the intent, so the pay
                        // button forwards this product.
                        currentProductNo = product.productNo;
                        amountCategories = product.amountList;
                        setUIData(product, isFree);
                        setFinalFormatTime(product);
                        setStartTime(formatStartTime, start_time_tv);
                        setTextState(notice_tv, text, product);
                    }
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        request.startRequest();
    }

    /**
     * Stores the minimum start and lifts formatStartTime to it when compareTime is not negative.
     * For example, with aheadOfTime 2 and a start of now, the minimum is now plus 26 hours, so the
     * start becomes that minimum.
     */
    public void setFinalFormatTime(DynamicInsuranceProduct product) {
        String tempInsuranceTime = getMinInsuranceFormatTime(product.aheadOfTime);
        minformatStartTime = tempInsuranceTime;
        int status = TimeUtil.compareTime(tempInsuranceTime, formatStartTime, "yyyyMMddHHmmss");
        if (status >= 0) {
            formatStartTime = tempInsuranceTime;
        }
    }

    /**
     * Enables pay and takes the first amount category as the default term and price.
     */
    public void setUIData(DynamicInsuranceProduct product, boolean isFree) {
        payTv.setEnabled(true);
        payTv.setBackgroundResource(R.color.title_bar_blue);
        if (amountCategories != null && amountCategories.size() > 0) {
            DynamicInsuranceProduct.AmountCategory category = amountCategories.get(0);
            setDuringInfo(category, isFree);//初始化时间
        }
        big_title_tv.setText(product.productName);
        setPolicy_lv(product);
        ImageCacheUtil.getInstance().displayImage(product.insuranceCompanyLogoUrl, company_iv);
    }

    public void setPolicy_lv(DynamicInsuranceProduct product) {
        // The adapter is set only when there are policy details; otherwise the list keeps no
        // adapter.
        if (product != null) {
            List<DynamicInsuranceProduct.PolicyDetail> policyDetails = product.policyDetails;
            if (policyDetails != null && policyDetails.size() > 0) {
                InsurancePolicyContentAdapter adapter = new InsurancePolicyContentAdapter(this);
                adapter.setData(policyDetails);
                policy_lv.setAdapter(adapter);
            }
        }
    }
    //设置期限内容和金额
    public void setDuringInfo(DynamicInsuranceProduct.AmountCategory category, boolean isFree) {
        // Chooses the price and whether the term row is selectable. A coupon with a service day
        // gives 0 and locks the row, and a free group gives 0 and locks it. A paid group uses the
        // group discount and stays selectable; every other case uses the normal discount and stays
        // selectable, and a free non-group product still shows 0.0.
        serviceDayId = category.id;
        during_time_tv.setText(category.serviceDay);
        if (!TextUtils.isEmpty(couponServiceDay)) {
            // A coupon service day overrides the category label and adds the day suffix.
            during_time_tv.setText(couponServiceDay + "天");
        }
        if (!TextUtils.isEmpty(couponServiceDay) && !TextUtils.isEmpty(couponCode)) {
            setExtractData("0", "0", false, isFree);
        } else {
            if (isFree && !TextUtils.isEmpty(groupId)) {
                setExtractData(String.valueOf(1), "0", false, isFree);
            } else if (!isFree && !TextUtils.isEmpty(groupId)) {
                setExtractData(String.valueOf(1), category.discountInGroup, true, isFree);
                duringDays = constructDuringDays();
            } else {
                duringDays = constructDuringDays();
                setExtractData(String.valueOf(1), category.discount, true, isFree);
            }
        }
    }

    /**
     * Builds the labels in category order so that a dialog index maps straight onto
     * amountCategories; returns null when there are no categories.
     */
    public String[] constructDuringDays() {
        String[] duringDays = null;
        if (amountCategories != null && amountCategories.size() > 0) {
            int amountCategoryCount = amountCategories.size();
            duringDays = new String[amountCategoryCount];
            for (int i = 0; i < amountCategoryCount; i++) {
                DynamicInsuranceProduct.AmountCategory category = amountCategories.get(i);
                duringDays[i] = category.serviceDay;
            }
            this.duringDays = duringDays;
        }
        return duringDays;
    }

    public void setExtractData(String totalDay, String price, boolean isDuringEnable, boolean isFree) {
        during_time_rl.setEnabled(isDuringEnable);
        setRightDrawable(isDuringEnable, during_time_tv);
        // totalDay is parsed as an int and is only ever "0" or "1" here, so the price shown is one
        // category price.
        setDynamicMoney(Integer.parseInt(totalDay), price, moneyTv, isFree);
    }

    public void setDynamicMoney(int day, String singlePrice, TextView tv, boolean isFree) {
        // In the paid case singlePrice must parse as a float; in the free case the price is
        // ignored and 0.0 is shown.
        if (!isFree) {
            float totalMoney = Float.parseFloat(singlePrice) * day;
            tv.setText("¥  " + getMoney(String.valueOf(totalMoney)));
        } else {
            tv.setText("¥  0.0");
        }
    }

    /**
     * Treats the amount as hundredths, so "1500.0" gives "15.0"; a parse failure gives "0".
     */
    public String getMoney(String amount) {
        String money = "0";
        try {
            money = String.valueOf(Float.parseFloat(amount) / 100);
        } catch (Exception e) {
        }
        return money;
    }

    public void setTextState(TextView tv, String text, final DynamicInsuranceProduct product) {
        // The offsets select the bracketed titles in text, and each title opens its own link from
        // the product.
        SpannableString spanableInfo = new SpannableString(text);
        Clickable wenjianjiaclick = new Clickable(new MyClickListener(product.customerGuide, "客户须知"));
        spanableInfo.setSpan(wenjianjiaclick, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Clickable baoxianclick = new Clickable(new MyClickListener(product.insuranceTerm, "保险条款"));
        spanableInfo.setSpan(baoxianclick, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spanableInfo);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens WebNativeActivity with the link and the title passed in.
     */
    class MyClickListener implements View.OnClickListener {
        private String linkUrl;
        private String title;

        public MyClickListener(String tempUrl, String tempTitle) {
            this.linkUrl = tempUrl;
            this.title = tempTitle;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(NewInsuranceBaseInfoActivity.this, WebNativeActivity.class);
            intent.putExtra("webUrl", linkUrl);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.pay_tv:
                // Nothing happens until a product number is known.
                if (!TextUtils.isEmpty(currentProductNo)) {
                    skipToFillPInfo(currentProductNo, formatStartTime);
                }
                break;
            case R.id.start_time_rl:
                // Reads the date shown in start_time_tv, so that text must stay in yyyy-MM-dd
                // form.
                showTimeDialog(getDialogTime(start_time_tv.getText().toString()));
                break;
            case R.id.during_time_rl:
                showDuringDialog();
                break;
        }
    }

    public void showDuringDialog() {
        // duringDays is built only on the selectable paths, so the dialog needs them to have run.
        if (duringDays != null && amountCategories != null) {
            new AlertDialog.Builder(this).setTitle("保障期限").setItems(duringDays, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    during_time_tv.setText(duringDays[which]);
                    if (product != null && amountCategories != null && amountCategories.size() > 0) {
                        // which indexes both arrays, because the labels follow category order; the
                        // price is one category price times 1.
                        serviceDayId = amountCategories.get(which).id;
                        if (TextUtils.isEmpty(groupId)) {
                            setDynamicMoney(1, amountCategories.get(which).discount, moneyTv, isFree);
                        } else {
                            setDynamicMoney(1, amountCategories.get(which).discountInGroup, moneyTv, isFree);
                        }
                    }
                }
            }).show();
        }
    }

    /**
     * Forwards the chosen product, start, term id, group id and coupon code.
     */
    public void skipToFillPInfo(String productNo, String time) {
        Intent intent = new Intent(this, InsuranceFillPInfoActivity.class);//需要携带参数过去
        intent.putExtra("productNo", productNo);
        intent.putExtra("groupId", groupId);
        intent.putExtra("startTime", time);
        intent.putExtra("couponCode", couponCode);
        intent.putExtra("serviceDayId", serviceDayId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before the base class tears the activity down.
        stopBroadcast();
        super.onDestroy();
    }

    /**
     * Routes a span click to its MyClickListener; updateDrawState only sets the colour and does
     * not call super, so the links are not underlined.
     */
    class Clickable extends ClickableSpan {
        private MyClickListener mListener;

        public Clickable(MyClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.blue));
        }
    }
}
