// Stand-in for the Ping++ SDK's PaymentActivity (the app reaches it as <package>.wxapi.WXPayEntryActivity, an
// activity-alias). Billing is a stand-in: for a charge it answers RESULT_OK with "pay_result" = "cancel" (unpaid),
// or "success" only when a test's own call PayActivity.setTestAnswerPaid(true) says paid; a charge that is not a
// Ping++ charge object is answered "invalid" with "error_msg".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingplusplus.libone.PayActivity;

import org.json.JSONObject;

public class PaymentActivity extends Activity {

    private static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        String result;
        try {
            JSONObject charge = new JSONObject(getIntent().getStringExtra(EXTRA_CHARGE));
            result = "charge".equals(charge.optString("object")) ? null : "charge_malformed";
        } catch (Exception e) {
            result = "charge_malformed";
        }
        if (result != null) {
            data.putExtra("pay_result", "invalid");
            data.putExtra("error_msg", result);
            data.putExtra("extra_msg", "");
        } else {
            data.putExtra("pay_result", PayActivity.isTestAnswerPaid() ? "success" : "cancel");
        }
        PingppLog.d("PaymentActivity pay_result: " + data.getStringExtra("pay_result"));
        setResult(RESULT_OK, data);
        finish();
    }
}
