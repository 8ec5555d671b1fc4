/*
 * Lets a user type an insurance coupon code and redeem it, above a list of the coupons already
 * held. Each resume fetches the coupon list, and a successful list reply also requests the
 * unused-coupon count, which is saved in preferences and decides whether the note is shown.
 * Redeeming sends the trimmed code and toasts the server message; on success it clears the input
 * and fetches the list again. A text watcher keeps the start button enabled only while the input
 * is non-empty.
 */
package com.dorroria.ituji_new.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorroria.ituji_new.adapter.InsuranceCouponAdapter;
import com.dorroria.ituji_new.domain.InsuranceCoupon;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.ExchangeInsuranceCouponRequest;
import com.sysazo.ituji_new.mhttp.GetInsuranceCouponListRequest;
import com.sysazo.ituji_new.mhttp.GetUnUsedCouponCodeCountsRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class InsuranceCouponActivity extends BaseActivity {

    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.code_et)
    EditText codeEt;
    @Bind(R.id.coupon_xlv)
    XListView couponXlv;
    @Bind(R.id.start_tv)
    TextView startTv;
    /**
     * Created on the first non-empty list reply and reused afterwards; until then the list view
     * has no adapter.
     */
    private InsuranceCouponAdapter adapter;
    /**
     * Becomes true only once an adapter exists, so the loading dialog keeps appearing on every
     * refresh until a non-empty list has arrived.
     */
    private boolean isLoaded;
    /**
     * Holds the trimmed input captured by isCanExchange just before it is passed to
     * exchangeCoupon.
     */
    private String couponCode;
    @Bind(R.id.note_tv)
    TextView noteTv;
    private SharedPreferenceUtil preferenceUtil;

    @Override
    public void loadLayout() {
        setContentView(R.layout.insurance_coupon_layout);
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {
        titleTv.setText("骑行保障");
        initListView();
        // Start stays disabled until the text watcher sees at least one character.
        startTv.setEnabled(false);
    }

    public void initListView() {
        couponXlv = (XListView) findViewById(R.id.coupon_xlv);
        couponXlv.setPullRefreshEnable(false);
        couponXlv.setPullLoadEnable(false);
        couponXlv.setFooterDividersEnabled(false);
        couponXlv.setHeaderDividersEnabled(true);
    }

    @OnClick({R.id.left_iv,R.id.start_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                this.finish();
                break;
            case R.id.start_tv:
                // The button is enabled by raw length but this check trims, so input of only
                // spaces still reaches here and is rejected with a toast instead of a request.
                if(isCanExchange()){
                    exchangeCoupon(uid,couponCode);
                }
                break;
        }
    }

    public boolean isCanExchange(){
        couponCode = codeEt.getText().toString().trim();
        if(TextUtils.isEmpty(couponCode)){
            Toast.makeText(this,"兑换码不可为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void addTextChangeListener() {
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length counts whitespace, e.g. two spaces enable the button even though
                // isCanExchange will refuse them. The background swaps along with the enabled
                // state.
                if(s.length()>0){
                    startTv.setEnabled(true);
                    startTv.setBackgroundResource(R.drawable.textview_light_deep_bg_four_corners_selector);
                }else{
                    startTv.setEnabled(false);
                    startTv.setBackgroundResource(R.drawable.view_background_four_corner_all_gray_color);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
        addTextChangeListener();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first, so the list is fetched again each time the
        // screen returns to the foreground.
        getInsuranceList(uid);
        super.onResume();
    }

    public void getInsuranceList(String uid) {
        if(!isLoaded){
            dialog.showNewDialog(this);
        }
        GetInsuranceCouponListRequest request = new GetInsuranceCouponListRequest();
        request.setRequestParams(RequestParamUtil.getSelfAchievementParam(uid));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                dialog.cancelNewDialog();
                // Only ret 1 counts as success; any other value leaves the list as it was and
                // skips the unused-count request.
                if(conJsonObject.optInt("ret") == 1){
                    getUnUseCoupon();
                    List<InsuranceCoupon> coupons = InsuranceCoupon.getInsuranceCoupons(conJsonObject);
                    // A null or empty list changes nothing, so an existing adapter keeps showing
                    // its previous items.
                    if(coupons!=null && coupons.size()>0){
                        if(adapter==null){
                            adapter = new InsuranceCouponAdapter(InsuranceCouponActivity.this);
                            adapter.setInfos(coupons);
                            couponXlv.setAdapter(adapter);
                            isLoaded = true;
                        }else{
                            // Later refreshes replace the adapter's data in place and notify it
                            // rather than building a new adapter.
                            adapter.setInfos(coupons);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                // A failure only closes the dialog; the current list stays on screen.
                dialog.cancelNewDialog();
            }
        });
        request.startRequest();
    }

    /**
     * 获取未使用的优惠券的数量
     */

    public void getUnUseCoupon(){
        GetUnUsedCouponCodeCountsRequest request = new GetUnUsedCouponCodeCountsRequest();
        request.setRequestParams(RequestParamUtil.getSelfAchievementParam(uid));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                // Count is read with optInt, so a missing field counts as 0 and hides the note.
                if(conJsonObject.optInt("ret") == 1){
                    int count = conJsonObject.optInt("count");
                    // The stored count follows the server: a positive value is saved as it is,
                    // anything else resets it to 0.
                    if(count > 0){
                        preferenceUtil.saveCouponCount(count);
                        noteTv.setVisibility(View.VISIBLE);
                    }else{
                        noteTv.setVisibility(View.GONE);
                        preferenceUtil.saveCouponCount(0);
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
     * 兑换优惠码
     */
    public void exchangeCoupon(final String uid,String couponCode){
        // The dialog is shown for every exchange regardless of isLoaded, and both callbacks close
        // it.
        dialog.showNewDialog(this);
        ExchangeInsuranceCouponRequest request = new ExchangeInsuranceCouponRequest();
        request.setRequestParams(RequestParamUtil.getInsuranceCouponParam(uid,couponCode));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                dialog.cancelNewDialog();
                // The server message is shown on success and on rejection alike; an empty msg
                // shows no toast.
                String msg = conJsonObject.optString("msg");
                if(!TextUtils.isEmpty(msg)){
                    Toast.makeText(InsuranceCouponActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
                if(conJsonObject.optInt("ret") == 1){
                    // Clearing the input also fires the text watcher, which disables the start
                    // button again before the list is refetched.
                    codeEt.setText("");
                    getInsuranceList(uid);
                }
            }
            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                dialog.cancelNewDialog();
            }
        });
        request.startRequest();
    }
}
