// Stand-in for the UMeng feedback SDK's feedback screen: built in code, it lists the feedback sent so far and
// keeps what is typed and sent (see FeedbackAgent.getSentFeedback).
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Sent feedback only joins FeedbackAgent's in-memory list, which every screen shares and which is
 * lost when the process ends; unlike the UMeng SDK's screen, nothing reaches UMeng's feedback
 * service.
 */
public class FeedbackActivity extends Activity {

    private LinearLayout sentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("意见反馈");
        root.addView(title);
        sentList = new LinearLayout(this);
        sentList.setOrientation(LinearLayout.VERTICAL);
        root.addView(sentList);
        final EditText input = new EditText(this);
        root.addView(input);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    synchronized (FeedbackAgent.FEEDBACK) {
                        FeedbackAgent.FEEDBACK.add(text);
                    }
                    input.setText("");
                    showSent();
                }
            }
        });
        root.addView(send);
        setContentView(root);
        showSent();
    }

    private void showSent() {
        sentList.removeAllViews();
        for (String text : FeedbackAgent.getSentFeedback()) {
            TextView row = new TextView(this);
            row.setText(text);
            sentList.addView(row);
        }
    }
}
