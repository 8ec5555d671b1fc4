// Stand-in for the Ping++ One payment screen. Billing is a stand-in: it answers unpaid, as cancelled by the user
// (result code 101, "result" = "user cancel", "code" = 0). Only a test's own call to setTestAnswerPaid(true) makes
// it answer paid ("pay_successed", code 1).
package com.pingplusplus.libone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    public static boolean SHOW_CHANNEL_WECHAT;
    public static boolean SHOW_CHANNEL_ALIPAY;

    static final int REQUEST_CODE = 100;
    static final int RESULT_CODE = 101;

    private static boolean testAnswerPaid;

    /** For tests only. */
    public static void setTestAnswerPaid(boolean paid) {
        testAnswerPaid = paid;
    }

    /** The same test switch, read by the Ping++ payment screen stand-in (com.pingplusplus.android.PaymentActivity). */
    public static boolean isTestAnswerPaid() {
        return testAnswerPaid;
    }

    public static void CallPayActivity(Activity activity, String bill, String url) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("bill", bill);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("result", testAnswerPaid ? "pay_successed" : "user cancel");
        data.putExtra("code", testAnswerPaid ? 1 : 0);
        setResult(RESULT_CODE, data);
        finish();
    }
}
