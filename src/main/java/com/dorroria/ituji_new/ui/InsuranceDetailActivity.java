/*
 * Shows one insurance policy. The order number arrives as an intent extra, a detail request
 * fetches the policy, and the parsed result fills a scrolling content view inflated apart from the
 * main layout. That content's views are looked up by hand, while the header views are bound by
 * Butter Knife. The activity is its own click listener and routes the back arrow, the pay button
 * and the service phone row by view id; the phone row places a direct call when the call
 * permission is granted.
 */
package com.dorroria.ituji_new.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorroria.ituji_new.adapter.InsurancePolicyContentAdapter;
import com.dorroria.ituji_new.domain.DynamicInsuranceProduct;
import com.dorroria.ituji_new.domain.InsuranceInfo;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.MyPermissionUtil;
import com.dorroria.ituji_new.tool.pay.PingPlusPayUtil;
import com.dorroria.ituji_new.widget.XScrollView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetInsuranceOrderDetailRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick serves both header and content views, told
 * apart by id.
 */
public class InsuranceDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.pay_tv)
    TextView payTv;
    @Bind(R.id.content_sc)
    XScrollView contentSc;

    private TextView start_time_tv;
    private TextView end_time_tv;
    private TextView phone_tv;
    /**
     * Set by a successful detail reply and read later by payMoney; it stays null if the request
     * fails or the reply is not ret 1.
     */
    private InsuranceInfo info;
    private ImageView temp_iv;
    private ListView policy_lv;
    private ImageView insurance_status_iv;
    private TextView insurance_order_content_tv;
    private TextView insurance_name_tv;
    private TextView user_name_tv;
    private TextView id_tv;
    private TextView birth__tv;
    private TextView email__tv;
    private TextView user_phone__tv;
    private RelativeLayout email_rl;

    @Override
    public void loadLayout() {
        setContentView(R.layout.insurance_base_info_layout);
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {
        leftIv.setOnClickListener(this);
        titleTv.setText("保单详情");
        // The pay button stays hidden on this screen, though it still gets a click listener below.
        payTv.setVisibility(View.GONE);
        setXScrollView();
    }

    public void setXScrollView(){
        // Inflated with no parent, so the content is attached only when XScrollView.setView
        // receives it. The lookups must run on this view, not the activity, because these ids live
        // in the separate content layout.
        View contentView = LayoutInflater.from(this).inflate(R.layout.insurance_detail_sc_content_layout, null);
        initScrollContentView(contentView);
        contentSc.setView(contentView);
        contentSc.setPullLoadEnable(false);
        contentSc.setPullRefreshEnable(false);
    }

    private void initScrollContentView(View contentView) {
        policy_lv = (ListView) contentView.findViewById(R.id.policy_lv);
        insurance_status_iv = (ImageView) contentView.findViewById(R.id.insurance_status_iv);
        temp_iv = (ImageView) contentView.findViewById(R.id.temp_iv);
        start_time_tv = (TextView) contentView.findViewById(R.id.start_time_tv);
        end_time_tv = (TextView) contentView.findViewById(R.id.end_time_tv);
        insurance_name_tv = (TextView) contentView.findViewById(R.id.insurance_name_tv);
        phone_tv = (TextView) contentView.findViewById(R.id.phone_tv);
        email_rl = (RelativeLayout) contentView.findViewById(R.id.email_rl);
        user_name_tv = (TextView) contentView.findViewById(R.id.user_name_tv);
        id_tv = (TextView) contentView.findViewById(R.id.id_tv);
        birth__tv = (TextView) contentView.findViewById(R.id.birth__tv);
        email__tv = (TextView) contentView.findViewById(R.id.email__tv);
        user_phone__tv = (TextView) contentView.findViewById(R.id.user_phone__tv);
        insurance_order_content_tv = (TextView) contentView.findViewById(R.id.insurance_order_content_tv);
        // The phone row needs no field; its clicks reach onClick and are matched by id.
        contentView.findViewById(R.id.phone_rl).setOnClickListener(this);
        payTv.setOnClickListener(this);
        leftIv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing extra gives null, which is passed to the request unchanged.
        String channelOrderNo = getIntent().getStringExtra("channelOrderNo");
        getInsuranceDetail(channelOrderNo,uid);
    }

    public void getInsuranceDetail(String channelOrderNo,String uid) {
        dialog.showNewDialog(this);
        GetInsuranceOrderDetailRequest request = new GetInsuranceOrderDetailRequest();
        request.setRequestParams(RequestParamUtil.getInsuranceDetailParam(channelOrderNo,uid));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                dialog.cancelNewDialog();
                // Only ret 1 is parsed; any other value, or a null parse result, leaves every
                // content view at its layout default.
                if (conJsonObject.optInt("ret") == 1) {
                    info = InsuranceInfo.getInsuranceDetail(conJsonObject);
                    if (info != null) {
                        setViewData(info);
                    }
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                dialog.cancelNewDialog();
            }
        });
        request.startRequest();
    }

    public void setViewData(InsuranceInfo info) {
        // Without a policy number, the order-number line keeps its layout text.
        if(!TextUtils.isEmpty(info.policyNo)){
            insurance_order_content_tv.setText("保单号：" + info.policyNo);
        }
        start_time_tv.setText(info.startTime);
        end_time_tv.setText(info.endTime);
        phone_tv.setText(info.servicePhoneNum);
        // The logo, the product list and the product name are each skipped when their part of the
        // reply is absent.
        if(info.insuranceCompanyLogoUrlInfo!=null){
            ImageCacheUtil.getInstance().displayImage(info.insuranceCompanyLogoUrlInfo.foursquareLogoUrl,temp_iv);
        }
        setInsuranceStatus(info);
        if(info.productInfo != null){
            setPolicy_lv(info.productInfo);
            insurance_name_tv.setText(info.productInfo.productName);
        }
        setUserInfo(info);
    }

    public void setInsuranceStatus(InsuranceInfo info){
        // The status is shown as an image loaded from the URL in the reply, not as text.
        ImageCacheUtil.getInstance().displayImage(info.statusIconUrl,insurance_status_iv);
    }

    public void setPolicy_lv(DynamicInsuranceProduct product){
       if(product != null ){
           List<DynamicInsuranceProduct.PolicyDetail> policyDetails = product.policyDetails;
           // Each call builds a new adapter; a null or empty detail list leaves the list view
           // without one.
           if(policyDetails != null && policyDetails.size()>0){
               InsurancePolicyContentAdapter adapter = new InsurancePolicyContentAdapter(this);
               adapter.setFrom(1);
               adapter.setData(policyDetails);
               policy_lv.setAdapter(adapter);
           }
       }
    }


    public void setUserInfo(InsuranceInfo info){
        user_name_tv.setText(info.name);
        id_tv.setText("身份证");
        birth__tv.setText(info.idCard);
        email__tv.setText(info.applicantEmail);
        user_phone__tv.setText(info.phoneNum);
    }

    private void payMoney() {
        // Does nothing until the detail reply has set info.
        if(info!=null){
            try {
                String amount = String.valueOf(Integer.parseInt(info.productNo) * 4.8);
                PingPlusPayUtil.payMoney(InsuranceDetailActivity.this,info.channelOrderNo,amount,"","");
            }catch (Exception e){

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.phone_rl:
                // Dials whatever text the phone view holds, so before the detail loads this is the
                // layout's default text. Without the call permission, only a toast is shown.
                if(MyPermissionUtil.isCallPhoneStateOpen(this)){
                    dial(phone_tv.getText().toString());
                }else{
                    Toast.makeText(this, "请在权限管理中心，打开拨打电话的权限", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.pay_tv:
                payMoney();
                break;
            case R.id.left_iv:
                finish();
                break;
        }
    }

    public void dial(String phone){
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // Checks CALL_PHONE again right before starting ACTION_CALL, which places the call
        // directly. If the permission is not granted, nothing happens and no message is shown.
        if (ContextCompat.checkSelfPermission(InsuranceDetailActivity.this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }
}
