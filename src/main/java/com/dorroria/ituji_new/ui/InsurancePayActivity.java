/*
 * Shows the amount of a bill passed in by another screen, lets the user pick WeChat or Alipay, and
 * on pay posts the order to a server URL on a background thread. The reply comes back to the UI
 * thread through a Handler. If it looks like a charge, it is forwarded to a payment activity in
 * this app's wxapi package; failures open a failure screen. onActivityResult turns the payment
 * outcome into a success screen, a failure screen or stored result text. backMessage or the back
 * key then returns "result" and "code" extras to the caller with PAYACTIVITY_RESULT_CODE.
 */
package com.dorroria.ituji_new.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PayFiledActivity;
import com.pingplusplus.libone.PaySucessedActivity;
import com.sysazo.qxzs.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InsurancePayActivity extends AppBaseCompatActivity{

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.money_tv)
    TextView moneyTv;
    @Bind(R.id.wxpay__tv)
    TextView wxpayTv;
    @Bind(R.id.alipay__tv)
    TextView alipayTv;
    /**
     * Filled from the "url" extra in initData; startPay posts the charge request to it.
     */
    private String PAY_URL = "";
    public static final int PAYACTIVITY_REQUEST_CODE = 100;
    public static final int PAYACTIVITY_RESULT_CODE = 101;
    private String orderNo;
    /**
     * Amount in the smallest currency unit; initData divides it by 100 for display, so 1999 is
     * shown as ¥19.99.
     */
    private int amount;
    /**
     * Optional "extras" object from the bill; initData sets an empty object when it is absent, so
     * PaymentRequest can test it for keys.
     */
    private JSONObject extras;
    /**
     * payResult and code are what onBackPressed reports to the caller; they start as a user cancel
     * with code 0 and are changed by onActivityResult.
     */
    private String payResult = "user cancel";
    private int code = 0;
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final int MESSAGE_GET_CHARGE_OK  = 1;
    private static final int MESSAGE_GET_CHARGE_ERROR  = 0;
    /**
     * Shown while the charge request is in flight; startPay dismisses any earlier one before
     * showing a new one, and the handler dismisses it when the reply arrives.
     */
    private ProgressDialog pd;
    /**
     * selectedPosition (0 WeChat, 1 Alipay) and payChannel are changed together in onClick, which
     * uses selectedPosition to skip redrawing an option that is already chosen.
     */
    private int selectedPosition = 1;//默认选中支付宝
    /**
     * Timeouts in milliseconds; postJson raises any value under 3000 to 3000 before use.
     */
    public static int CONNECT_TIMEOUT = 5000;
    public static int READ_TIMEOUT = 5000;
    private String payChannel = CHANNEL_ALIPAY;//默认选中支付宝
    @Override
    public void loadLayout() {
        setContentView(R.layout.insurance_pay);
        // Binding must follow setContentView so the bound ids can be found in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public int getChildTitle() {
        return R.string.pingpp_pay;
    }

    @Override
    public void initData() {
        // The extras are checked in order: bundle, "url", "bill", a parsed JSON object,
        // "order_no", then "amount". The first failure is returned through backMessage with code
        // 0, and only "extras" may be missing.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            backMessage("parameter is null", 0);
            return;
        } else if (bundle.get("url") == null) {
            backMessage("url is null ", 0);
            return;
        }
        PAY_URL = bundle.getString("url");
        PingppLog.d("PayActivity receive PAY_URL: " + PAY_URL);
        if (bundle.get("bill") == null) {
            backMessage("parameter invalidate ", 0);
            return;
        }
        String billStr = bundle.getString("bill");
        JSONObject bill;
        JSONTokener jsonTokener = new JSONTokener(billStr);
        try {
            // nextValue returns whatever JSON value the text starts with, so an array or plain
            // string fails the cast and is reported as an invalid parameter rather than a JSON
            // error.
            bill = (JSONObject) jsonTokener.nextValue();
            PingppLog.d("PayActivity receive bill: " + bill.toString());
        } catch (JSONException e) {
            backMessage( "bill is null", 0);
            return;
        } catch (ClassCastException e) {
            backMessage( "parameter invalidate", 0);
            return;
        }

        try {
            orderNo = bill.getString("order_no");
        } catch (JSONException e) {
            backMessage( "bill_no is null", 0);
            return;
        }

        try {
            amount = bill.getInt("amount");
        } catch (JSONException e) {
            backMessage( "amount is null", 0);
            return;
        }

        try {
            extras = bill.getJSONObject("extras");
        } catch (JSONException e) {
            extras = new JSONObject();
        }
        // Uses the device's default locale for formatting; for example, amount 500 becomes "5.00"
        // and is shown as "¥5.00".
        String finalMoney = String.format("%.2f", amount/100D);
        moneyTv.setText("¥"+finalMoney);
    }

    @OnClick({R.id.wxpay__tv, R.id.alipay__tv ,R.id.pay_bt})
    public void onClick(View view) {
        // Choosing the channel that is already selected does nothing; the pay button uses the
        // current channel, which is Alipay until WeChat is tapped.
        switch (view.getId()){
            case R.id.wxpay__tv:
                if (selectedPosition !=0){
                    // The chosen option gets the selected check icon on the right and the other
                    // gets the normal icon, while each keeps its own logo on the left.
                    setTvDrawable(wxpayTv,R.drawable.competition_wxpay_icon,R.drawable.competition_group_lv_item_selected_icon);
                    setTvDrawable(alipayTv,R.drawable.competition_alipay_icon,R.drawable.competition_group_disclaimer_lv_item_normal_icon);
                    selectedPosition = 0;
                    payChannel = CHANNEL_WECHAT;
                }
                break;
            case R.id.alipay__tv:
                if (selectedPosition !=1){
                setTvDrawable(alipayTv,R.drawable.competition_alipay_icon,R.drawable.competition_group_lv_item_selected_icon);
                setTvDrawable(wxpayTv,R.drawable.competition_wxpay_icon,R.drawable.competition_group_disclaimer_lv_item_normal_icon);
                selectedPosition = 1;
                    payChannel = CHANNEL_ALIPAY;
                }
                break;
            case R.id.pay_bt:
                startPay(payChannel);
                break;
        }
    }

    /**
     * imgDrawbleId1表示左侧Drawable的Id
     * imgDrawbleId2表示右侧Drawable的Id
     */

    public void setTvDrawable(TextView textView,int imgDrawbleId1,int imgDrawbleId2){
        Drawable drawable1= getResources().getDrawable(imgDrawbleId1);
        Drawable drawable2= getResources().getDrawable(imgDrawbleId2);
        // setCompoundDrawables draws a drawable only within the bounds already set on it, so each
        // one is sized to its minimum width and height first.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        textView.setCompoundDrawables(drawable1, null, drawable2, null);
    }


    /**
     * Returns err_msg as "result" with the given code and closes the screen. Codes used in this
     * class are 0 for bad input, -2 for a reply without "object" and 1 for success. finish does
     * not end the calling method, so each caller returns right after.
     */
    public void backMessage(String err_msg, int code) {
        PingppLog.d("back from PayActivity,pay_reslut: " + err_msg);
        Intent data = new Intent();
        data.putExtra("result", err_msg);
        data.putExtra("code", code);
        setResult(PAYACTIVITY_RESULT_CODE, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Reports the last stored payResult and code, for example "user cancel" with 0 if no
        // payment completed, or code -1 after the failure screen has returned.
        Intent data = new Intent();
        data.putExtra("result", payResult);
        data.putExtra("code", code);
        PingppLog.d("user pressed back,pay_result: " + payResult + ",code: " + code);
        setResult(PAYACTIVITY_RESULT_CODE, data);
        super.onBackPressed();
    }

    /**
     * Request body for the charge server; toString turns it into the JSON text that startPay
     * posts.
     */
    class PaymentRequest {
        String channel;
        int amount;
        String order_no;
        JSONObject extras;

        public PaymentRequest(String channel,
                              int amount,
                              String order_no,
                              JSONObject extras) {
            this.channel = channel;
            this.amount = amount;
            this.order_no = order_no;
            this.extras = extras;
        }

        @Override
        public String toString() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("channel", channel);
                obj.put("amount", amount);
                obj.put("order_no", orderNo);
                // extras is added only when it has at least one key, so an empty object is left
                // out of the body.
                if (extras.keys().hasNext()) {// not empty JSONObject
                    obj.put("extras", extras);
                }
            } catch (JSONException e) {
                // A JSONException only prints its trace; the keys put before it still appear in
                // the returned string.
                e.printStackTrace();
            }
            return obj.toString();
        }
    }

    /**
     * Builds the request on the UI thread, then posts it from a new thread because network calls
     * are not allowed on the main thread. The outcome reaches handler as a message.
     */
    public void startPay(String channel) {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
        pd = ProgressDialog.show(this, "跳转支付", "正在跳转支付…");
        final PaymentRequest paymentRequest = new PaymentRequest(channel, amount, orderNo, extras);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = postJson(PAY_URL, paymentRequest.toString());
                    Message msg = new Message();
                    msg.what = MESSAGE_GET_CHARGE_OK;
                    // The raw response text travels in msg.obj; an IOException instead sends
                    // MESSAGE_GET_CHARGE_ERROR with no payload.
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_GET_CHARGE_ERROR);
                }
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            pd.dismiss();
            switch (msg.what) {
                case MESSAGE_GET_CHARGE_ERROR:
                    PingppLog.d("can't get charge from " + PAY_URL);
                    gotoPayFiledActivity();
                    break;
                case MESSAGE_GET_CHARGE_OK:
                    PingppLog.d("get charge from " + PAY_URL + " success");
                    gotoPayment(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };
    private void gotoPayment(String data) {
        // -2 is the code returned to the caller when the reply parses as JSON but has no "object"
        // key.
        int checkLode = -2;
        if (data != null && !data.isEmpty()) {
            try {
                JSONObject jo = new JSONObject(data);
                if (!jo.has("object")) {
                    // backMessage only finishes this screen, so the method returns here; a reply
                    // that is not valid JSON is still forwarded below.
                    backMessage(data, checkLode);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PingppLog.d("receive from json PAY_URL： " + data);
            Intent intent = new Intent();
            String packageName = getPackageName();
            // The target is named relative to this app's package; for package "a.b" it is
            // "a.b.wxapi.WXPayEntryActivity". Its result returns to onActivityResult with request
            // code 1.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            startActivityForResult(intent, 1);
        } else {
            PingppLog.d("receive from json PAY_URL  null or empty ： " + data);
            // A null or empty reply is handled the same way as a failed request.
            gotoPayFiledActivity();
        }
    }

    private void gotoPayFiledActivity() {
        // The failure screen receives the amount and order number; it is started with
        // PAYACTIVITY_REQUEST_CODE, which onActivityResult has no branch for.
        Intent i = new Intent(this, PayFiledActivity.class);
        i.putExtra("amount", amount);
        i.putExtra("order_no", orderNo);
        startActivityForResult(i, PAYACTIVITY_REQUEST_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == 1) {
            // The outcome is read from "pay_result"; any result code other than RESULT_OK leaves
            // payResult and code unchanged.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                Intent intent = new Intent();
                intent.putExtra("amount", amount);
                intent.putExtra("order_no", orderNo);
                if ("success".equals(result)) {
                    intent.setClass(this, PaySucessedActivity.class);
                    // Request code 102 sends the success screen's return to
                    // backMessage("pay_successed", 1).
                    this.startActivityForResult(intent, 102);
                } else if ("cancel".equals(result)) {
                    // A cancel keeps this screen open so the user can choose again; back then
                    // reports "user cancel" with code 0.
                    payResult = "user cancel";
                    code = 0;
                } else {// invalid fail unknow
                    // Any other outcome is kept as payResult, except "invalid", which is replaced
                    // by the error_msg text before the failure screen opens with request code 103.
                    payResult = result;
                    intent.setClass(this, PayFiledActivity.class);
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    if ("invalid".equals(payResult)) {
                        payResult = errorMsg;
                    }
                    String extra_msg = data.getExtras().getString("extra_msg"); // 附加信息
                    PingppLog.d("Pay failed errorMsg: " + errorMsg + ", extra_Msg: " + extra_msg);
                    intent.putExtra("error_msg", errorMsg);
                    this.startActivityForResult(intent, 103);
                }
            }
        } else if (requestCode == 102) {
            backMessage("pay_successed", 1);
        } else if (requestCode == 103) {
            // On return from the failure screen, code becomes -1, and payResult is changed only if
            // it still holds the default cancel text.
            if ("user cancel".equals(payResult)) {
                payResult = "pay_failed";
            }
            code = -1;
        }
    }

    /**
     * Sends json as a UTF-8 body with a JSON content type and returns the reply lines joined
     * together. An HTTP error status makes getInputStream throw an IOException, which startPay
     * reports as MESSAGE_GET_CHARGE_ERROR.
     */
    private static String postJson(String url, String json) throws IOException {
        PingppLog.d("request to  PAY_URL: " + url);
        PingppLog.d("request to  PAY_URL json parameter： " + json);
        String returnLine = "";
        // The 3000 ms floor is written back to the static fields, so it also holds for later
        // calls.
        if (CONNECT_TIMEOUT < 3000) {
            CONNECT_TIMEOUT = 3000;
        }
        if (READ_TIMEOUT < 3000) {
            READ_TIMEOUT = 3000;
        }
        PingppLog.d("request connectTimeout： " + CONNECT_TIMEOUT + " readTimeOut: " + READ_TIMEOUT);
        URL my_url = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) my_url.openConnection();
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.connect();
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        byte[] bytes = json.getBytes("utf-8");
        out.write(bytes, 0, bytes.length);
        out.flush();
        out.close();
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
        String line;
        // readLine drops line terminators, so a reply of "{" and "}" on two lines becomes "{}".
        while ((line = reader.readLine()) != null) {
            returnLine += line;
        }
        reader.close();
        connection.disconnect();
        return returnLine;
    }

    /**
     * Starts the screen with the "bill" JSON text (needing "order_no" and "amount") and the charge
     * URL. The caller gets the outcome in onActivityResult with PAYACTIVITY_REQUEST_CODE as
     * request code and PAYACTIVITY_RESULT_CODE as result code.
     */
    public static void CallNewPayActivity(Activity activity, String bill, String url) {
        Intent intent = new Intent(activity, InsurancePayActivity.class);
        intent.putExtra("bill", bill);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, PAYACTIVITY_REQUEST_CODE);
    }
}
