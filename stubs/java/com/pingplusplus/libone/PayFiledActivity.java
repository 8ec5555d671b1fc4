// Stand-in for the Ping++ One "payment failed" screen: built in code, it shows the order number, amount and error.
package com.pingplusplus.libone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PayFiledActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String error = getIntent().getStringExtra("error_msg");
        text.setText("支付失败\n" + getIntent().getStringExtra("order_no") + "\n" + getIntent().getIntExtra("amount", 0)
                + (error != null ? "\n" + error : ""));
        setContentView(text);
    }
}
