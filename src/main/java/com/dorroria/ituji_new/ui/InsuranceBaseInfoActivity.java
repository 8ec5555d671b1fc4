/*
 * Shows an insurance product's summary: coverage days, price, title, start date and a consent text
 * with document links, and sends the user on to InsuranceFillPInfoActivity. initData reads the
 * launching intent and takes the product from a serialized extra, from a detail request by product
 * number, or from the first item of the dynamic product list. Each of these paths then runs
 * setUIData, setFinalFormatTime, setStartTime and setTextState in that order. formatStartTime
 * holds the shared start time as yyyyMMddHHmmss: it is raised to the earliest allowed time, shown
 * as yyyy-MM-dd, changed by the date picker and passed on when the pay button is tapped. A
 * receiver registered in initData and removed in onDestroy closes the screen on a matching
 * broadcast.
 */
package com.dorroria.ituji_new.ui;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorroria.ituji_new.domain.DynamicInsuranceProduct;
import com.dorroria.ituji_new.tool.TimeUtil;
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
 * 保险基本信息的界面
 */
public class InsuranceBaseInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in loadLayout, so these four fields are null until that call has
     * run.
     */
    @Bind(R.id.left_iv)
    ImageView leftIv;

    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.pay_tv)
    TextView payTv;

    @Bind(R.id.content_sc)
    XScrollView contentSc;
    /**
     * Views inside the scroll content, looked up by initScrollContentView from a separately
     * inflated layout rather than bound by ButterKnife.
     */
    private RelativeLayout start_time_rl;
    private TextView during_time_tv, start_time_tv, big_title_tv, tv7, money_tv, notice_tv;
    private CheckBox notice_ck;


    private DatePickerDialog datePickerDialog;
    /**
     * Chosen policy start as yyyyMMddHHmmss. It is set in initData, raised by setFinalFormatTime,
     * changed by the date picker and passed on by skipToFillPInfo.
     */
    private String formatStartTime;
    public String customerGuide;
    public String insuranceTerm;
    /**
     * Stays false unless the insurance_type extra is 1. It decides whether setUIData shows a zero
     * price, and it is passed on to the next screen.
     */
    private boolean isFree;
    private String groupId;

    /**
     * True when no startTime extra arrived. setUIData then uses the plain discount price, and the
     * start date can be picked.
     */
    public boolean isFromBanner;
    /**
     * Earliest allowed start as yyyyMMddHHmmss, written by setFinalFormatTime and used by the date
     * picker as its lower limit.
     */
    private String minformatStartTime;
    /**
     * Set before the product list request, so setUIData shows the group price for a product taken
     * from that list.
     */
    public boolean isFromGroup;
    private List<DynamicInsuranceProduct> products;
    public String currentProductNo;
    /**
     * Read only when no product extra arrives. When it is present, setUIData replaces the price
     * with a coupon label.
     */
    private String couponCode;


    /**
     * setTextState relies on this text's fixed character offsets: 0-2 for the first two
     * characters, and 8-14 and 15-21 for the two bracketed document titles.
     */
    String text = "透明我已认真阅读《客户须知》、《保险条款》、理解并认可保险责任、保险金额和责任免除中的各项约定，并接受该保险保障服务、同意使用本人的相关信息用于该保险的投保";

    @Override
    public void loadLayout() {
        // The layout must be set before ButterKnife.bind, which finds the annotated views in it.
        setContentView(R.layout.insurance_base_info_layout);
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {
        leftIv.setOnClickListener(this);
        titleTv.setText(R.string.qxwy_service);
        payTv.setText("立即投保");
        setXScrollView();
    }


    public void setXScrollView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.insurance_base_info_sc_content_layout, null);
        initScrollContentView(contentView);
        // The content view is inflated with no parent and handed to XScrollView. Pull refresh and
        // load more are switched off, which leaves a static scrolling page.
        contentSc.setView(contentView);
        contentSc.setPullLoadEnable(false);
        contentSc.setPullRefreshEnable(false);
    }

    private void initScrollContentView(View contentView) {
        start_time_rl = (RelativeLayout) contentView.findViewById(R.id.start_time_rl);
        during_time_tv = (TextView) contentView.findViewById(R.id.during_time_tv);
        start_time_tv = (TextView) contentView.findViewById(R.id.start_time_tv);
        big_title_tv = (TextView) contentView.findViewById(R.id.big_title_tv);
        tv7 = (TextView) contentView.findViewById(R.id.tv7);
        money_tv = (TextView) contentView.findViewById(R.id.money_tv);
        notice_tv = (TextView) contentView.findViewById(R.id.notice_tv);
        notice_ck = (CheckBox) contentView.findViewById(R.id.notice_ck);


        payTv.setOnClickListener(this);
        start_time_rl.setOnClickListener(this);
        // The pay button starts gray. The listener below swaps it to the active background only
        // while the consent box is checked.
        payTv.setBackgroundResource(R.drawable.view_background_four_corner_all_gray_color);
        // The whole check row toggles the checkbox in onClick, and that toggle also fires the
        // listener below.
        contentView.findViewById(R.id.check_rl).setOnClickListener(this);

        notice_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payTv.setBackgroundResource(R.drawable.textview_light_deep_bg_four_corners_selector);
                } else {
                    payTv.setBackgroundResource(R.drawable.view_background_four_corner_all_gray_color);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Registers the finish receiver, which onDestroy unregisters.
        startBroadcast();

        // 1 marks a free policy and 2 a paid one. Any other value, including the default 0, keeps
        // isFree false.
        int insurance_type = getIntent().getIntExtra("insurance_type", 0);
        if (insurance_type == 2) {
            isFree = false;
        } else if (insurance_type == 1) {
            isFree = true;
        }
        groupId = getIntent().getStringExtra("groupId");

        String startTime = getIntent().getStringExtra("startTime");

        // With no start time supplied, the user may pick a date (shown by the arrow), and the
        // start defaults to the current time.
        if (TextUtils.isEmpty(startTime)) {
            isFromBanner = true;

            setRightDrawable(true, start_time_tv);

            start_time_rl.setEnabled(true);
            startTime = TimeUtil.getdatatime("yyyy-MM-dd HH:mm:ss");

        } else {
            // A supplied start time is fixed: the row ignores taps and no arrow is shown.
            start_time_rl.setEnabled(false);

            setRightDrawable(false, start_time_tv);
        }


        // Converts to yyyyMMddHHmmss, the form used by every later comparison and by the next
        // screen.
        formatStartTime = TimeUtil.convertTimeFormat("yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss", startTime);

        // Shows the date before any product is known. Each product path calls setStartTime again
        // after setFinalFormatTime may have moved the start.
        setStartTime(formatStartTime, start_time_tv);


        // Product sources, in order: the serialized extra, then a detail request by product
        // number, else the dynamic list with isFromGroup set.
        DynamicInsuranceProduct product = (DynamicInsuranceProduct) getIntent().getSerializableExtra("product");
        if (product != null) {
            customerGuide = product.customerGuide;
            insuranceTerm = product.insuranceTerm;
            currentProductNo = product.productNo;

            setUIData(product, isFree);
            // Must run before setStartTime, so the displayed date reflects the raised start.
            setFinalFormatTime(product);
            setStartTime(formatStartTime, start_time_tv);
            setTextState(notice_tv, text, product);
        } else {
            couponCode = getIntent().getStringExtra("couponCode");
            currentProductNo = getIntent().getStringExtra("productNo");
            if (!TextUtils.isEmpty(currentProductNo)) {
                getInsuranceDetail(currentProductNo);
            } else {
                isFromGroup = true;
                getDynamicInsuranceType();
            }
        }
    }


    /**
     * Requests one product's details. When ret is 1, it fills the same views as initData's extra
     * path; a failure or any other ret leaves the screen unfilled.
     */
    public void getInsuranceDetail(String currentProductNo) {
        GetInsuranceProductDetailRequest request = new GetInsuranceProductDetailRequest();

        request.setRequestParams(RequestParamUtil.getInsuranceProductDetail(currentProductNo));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                if (conJsonObject.optInt("ret") == 1) {
                    DynamicInsuranceProduct product = DynamicInsuranceProduct.getInsuranceProduct(conJsonObject);
                    if (product != null) {
                        customerGuide = product.customerGuide;
                        insuranceTerm = product.insuranceTerm;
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
     * 设置开始生效时间
     *
     * @param startTime
     * @param tv
     */
    public void setStartTime(String startTime, TextView tv) {
        // Only the date part is shown; the hour, minute and second stay in formatStartTime.
        String convertTime = TimeUtil.convertTimeFormat("yyyyMMddHHmmss", "yyyy-MM-dd", startTime);
        tv.setText(convertTime);
    }

    public void setRightDrawable(boolean isFromBanner, TextView startTimeTv) {
        if (!isFromBanner) {
            startTimeTv.setCompoundDrawables(null, null, null, null);

        } else {
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first, or the arrow would not show.
            Drawable img_off = getResources().getDrawable(R.drawable.goto_nextpage);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            startTimeTv.setCompoundDrawables(null, null, img_off, null);
        }
    }

    /**
     * 获取最早允许投保的时间
     *
     * @param aheadHour 需要提前的小时数
     * @return yyyyMMddHHmmss格式的时间
     */
    public String getMinInsuranceFormatTime(double aheadHour) {
        Date myDate = new Date();
        Calendar d = Calendar.getInstance();
        d.setTime(myDate);
        // Hours are rounded up, so an aheadOfTime of 1.5 adds 2 hours and 0 adds none.
        // Calendar.add carries past midnight into the next day.
        int finalHour = (int) Math.ceil(aheadHour);
        d.add(Calendar.HOUR_OF_DAY, finalHour);
        return TimeUtil.convertDate2FormatTime(d.getTime(), "yyyyMMddHHmmss");
    }

    /**
     * 获取时间控件中的时间
     *
     * @param time yyyy-MM-dd格式的时间
     * @return 年、月、日
     */
    public int[] getDialogTime(String time) {
        int[] timeArray;
        Date myDate = TimeUtil.time2Date(time, "yyyy-MM-dd");
        Calendar d = Calendar.getInstance();
        d.setTime(myDate);
        int year = d.get(Calendar.YEAR);
        // Calendar months are zero-based, so the returned month fits DatePickerDialog directly: a
        // June date gives 5.
        int month = d.get(Calendar.MONTH);
        int day = d.get(Calendar.DAY_OF_MONTH);
        timeArray = new int[]{year, month, day};
        return timeArray;
    }

    public void showTimeDialog(int[] timeArray) {
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, so 0 becomes 1 and is padded to 01.
                String formatMonth = getFormatData(monthOfYear + 1);
                String formatDay = getFormatData(dayOfMonth);
                String dialogTime = year + "-" + formatMonth + "-" + formatDay;
                // The chosen day is combined with the current clock time, giving a 14-digit start
                // that can be compared with minformatStartTime.
                String tempFormatStartTime = year + formatMonth + formatDay + TimeUtil.getdatatime("HHmmss");

                // Only a start strictly later than the minimum is accepted. Otherwise
                // formatStartTime and the shown date stay as they were, and a toast names the
                // earliest date.
                int status = TimeUtil.compareTime(tempFormatStartTime, minformatStartTime, "yyyyMMddHHmmss");
                if (status > 0) {//如果选择的时间晚于最早允许投保时间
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


    /**
     * Pads to two digits for date strings: 7 gives 07, and 12 stays 12.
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
        IntentFilter filter = new IntentFilter();
        // Any component sending this action closes the screen through broadcastReceiver.
        filter.addAction("finishcurrentpage");
        registerReceiver(broadcastReceiver, filter);
    }

    public void stopBroadcast() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Created along with the activity, so it exists before startBroadcast registers it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("finishcurrentpage")) {
                // 关闭当前页面
                InsuranceBaseInfoActivity.this.finish();
            }
        }
    };

    /**
     * Fetches all dynamic products and shows the first one, taking currentProductNo from it, which
     * the pay button needs. An empty or missing list, a ret other than 1, or a failure leaves the
     * screen unfilled.
     */
    public void getDynamicInsuranceType() {
        GetDynamicInsuranceTypeRequest request = new GetDynamicInsuranceTypeRequest();
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                if (conJsonObject.optInt("ret") == 1) {
                    products = DynamicInsuranceProduct.getAllInsuranceProduct(conJsonObject);
                    if (products != null && products.size() > 0) {
                        DynamicInsuranceProduct product = products.get(0);
                        customerGuide = product.customerGuide;
                        insuranceTerm = product.insuranceTerm;
                        currentProductNo = product.productNo;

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
     * A non-negative compareTime means the earliest allowed time is at or after the chosen start,
     * so the start is moved up to it. For example, a start of 10:00 with an aheadOfTime of 1.5
     * becomes 12:00.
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
     * 设置各种数据
     *
     * @param product
     */
    public void setUIData(DynamicInsuranceProduct product, boolean isFree) {
        // Price choice: free shows 0. Otherwise a banner launch shows discount, a group launch
        // shows discountInGroup, and any other launch shows discount.
        during_time_tv.setText(product.serviceDay + "天");

        if (isFree) {
            money_tv.setText("0元");
        } else if (!isFree && isFromBanner) {
            money_tv.setText(getMoney(product.discount) + "元");
        } else if (!isFree && !isFromBanner) {
            if (isFromGroup) {//如果来自于团体则显示团体价格
                money_tv.setText(getMoney(product.discountInGroup) + "元");
            } else {
                money_tv.setText(getMoney(product.discount) + "元");
            }
        }

        big_title_tv.setText(product.productName);
        // A coupon overrides the price line: the label and the amount switch to coupon text built
        // from the product name.
        if (!TextUtils.isEmpty(couponCode)) {
            tv7.setText("保险券");
            money_tv.setText(product.productName + "券");
        }
    }


    /**
     * Amounts are in hundredths: 1990 gives 19.9 and 500 gives 5.0. A null or unparsable amount
     * returns 0.
     */
    public String getMoney(String amount) {
        String money = "0";
        try {
            money = String.valueOf(Float.parseFloat(amount) / 100);
        } catch (Exception e) {

        }
        return money;
    }


    public void setTextState(TextView tv, String text, DynamicInsuranceProduct product) {
        SpannableString spanableInfo = new SpannableString(text);
        // Color 0 is fully transparent, so the first two characters keep their width but are not
        // visible. The other two spans make the bracketed titles open customerGuide and
        // insuranceTerm.
        spanableInfo.setSpan(new ForegroundColorSpan(0), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new Clickable(new MyClickListener(product.customerGuide, "客户须知")), 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new Clickable(new MyClickListener(product.insuranceTerm, "保险条款")), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tv.setText(spanableInfo);
        //启用超链接
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置tv特定显示文字的点击事件
     */
    class Clickable extends ClickableSpan {
        private MyClickListener mListener;

        public Clickable(MyClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View widget) { //点击此处的文案，触发的其实是另外一个地方的点击事件
            // Forwards the tap to MyClickListener, which opens the linked page.
            mListener.onClick(widget);
        }

        //区分显示同一个textview中有超链接的文字和无超链接的文字
        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the color and skips the base span's styling, so the links are blue without
            // the default underline.
            ds.setColor(getResources().getColor(R.color.blue));  //这里设置显示颜色

        }


    }

    class MyClickListener implements View.OnClickListener {
        private String linkUrl;
        private String title;

        public MyClickListener(String tempUrl, String tempTitle) {
            linkUrl = tempUrl;
            title = tempTitle;
        }

        @Override
        public void onClick(View v) {

            // Opens WebNativeActivity with the document link and title given when the span was
            // built.
            Intent intent = new Intent(InsuranceBaseInfoActivity.this,
                    WebNativeActivity.class);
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
                // Proceeds only once a product number is known; otherwise the tap does nothing.
                if (!TextUtils.isEmpty(currentProductNo)) {
                    skipToFillPInfo(currentProductNo, isFree, formatStartTime);
                }
                break;
            case R.id.start_time_rl:
                // Seeds the picker with the yyyy-MM-dd date currently shown.
                showTimeDialog(getDialogTime(start_time_tv.getText().toString()));
                break;
            case R.id.check_rl:
                // Toggling here triggers the checkbox listener, which recolors the pay button.
                notice_ck.setChecked(!notice_ck.isChecked());
                break;
            default:
                break;
        }
    }


    /**
     * Passes on the product, group, free flag, yyyyMMddHHmmss start time and coupon code. groupId
     * and couponCode are null when their extras were absent.
     */
    public void skipToFillPInfo(String productNo, boolean isFree, String time) {
        Intent intent = new Intent(this, InsuranceFillPInfoActivity.class);
        intent.putExtra("productNo", productNo);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isFree", isFree);
        intent.putExtra("startTime", time);
        intent.putExtra("couponCode", couponCode);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from startBroadcast before the activity is torn down.
        stopBroadcast();
        super.onDestroy();
    }
}
