/*
 * Runs a countdown on a TextView: each tick shows the whole seconds left, and when it finishes the
 * view is enabled and reset to its prompt text.
 */
package com.dorroria.ituji_new.tool;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码的倒计时器
 */
public class MyCountDownTimer extends CountDownTimer {

    private TextView time_tv;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView time_tv) {
        super(millisInFuture, countDownInterval);
        this.time_tv = time_tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms shows 59s.
        time_tv.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
    }

    @Override
    public void onFinish() {
        time_tv.setEnabled(true);
        time_tv.setText("获取验证码");
    }
}
