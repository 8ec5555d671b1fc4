/*
 * Shows the notice and disclaimer texts passed in the launching Intent's "notice" and "disclaimer"
 * extras, with a back button that finishes the screen.
 */
package com.dorroria.ituji_new.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.qxzs.R;

public class RiderActivityNoteActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView notice_content_tv, disclaimer_content_tv;

	@Override
	public void loadLayout() {
		setContentView(R.layout.rider_activity_note_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		notice_content_tv = (TextView) findViewById(R.id.notice_content_tv);
		disclaimer_content_tv = (TextView) findViewById(R.id.disclaimer_content_tv);
	}

	@Override
	public void initData() {
		String notice = getIntent().getStringExtra("notice");
		String disclaimer = getIntent().getStringExtra("disclaimer");
		// A null or empty notice shows a fixed placeholder, while an empty disclaimer leaves
		// whatever text the layout already holds.
		if (TextUtils.isEmpty(notice)) {
			notice_content_tv.setText("暂无注意事项");
		} else {
			notice_content_tv.setText(notice);
		}
		if (!TextUtils.isEmpty(disclaimer)) {
			disclaimer_content_tv.setText(disclaimer);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;

		default:
			break;
		}
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("活动须知");
		left_iv.setOnClickListener(this);
	}

}
