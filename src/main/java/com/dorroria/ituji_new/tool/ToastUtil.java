/*
 * Shows short, vertically centred toasts whose view is a white-on-translucent-black TextView. The
 * constructor builds one Toast and one TextView, and showToast reuses both and only replaces the
 * text, so every message goes through the same Toast.
 */
package com.dorroria.ituji_new.tool;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

	private Toast page_toast;
	private Context mContext;
	private TextView page_toast_tv;

	public ToastUtil(Context context) {
		mContext = context;
		buildToast();
		buildText();
	}

	public void buildToast() {
		page_toast = new Toast(mContext);
		page_toast.setDuration(Toast.LENGTH_SHORT);
		page_toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	}

	public void buildText() {
		page_toast_tv = new TextView(mContext);
		page_toast_tv.setBackgroundColor(Color.parseColor("#aa000000"));
		page_toast_tv.setTextColor(Color.parseColor("#ffffff"));
		page_toast_tv.setTextSize(16);
	}

	public void showToast(int resId) {
		page_toast_tv.setText(resId);
		page_toast.setView(page_toast_tv);
		page_toast.show();
	}
}
