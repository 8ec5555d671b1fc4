// Stand-in for the Ping++ One "payment succeeded" screen: built in code, it shows the order number and amount.
package com.pingplusplus.libone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PaySucessedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("支付成功\n" + getIntent().getStringExtra("order_no") + "\n" + getIntent().getIntExtra("amount", 0));
        setContentView(text);
    }
}
