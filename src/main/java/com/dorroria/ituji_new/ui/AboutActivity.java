/*
 * Shows a titled screen whose back arrow finishes it, hides three views of the layout it doesn't
 * use, and fills the version line.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.TextView;

import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.sysazo.qxzs.R;

/**
 * 关于: the app name and its version.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void loadLayout() {
		setContentView(R.layout.about_view);
	}

	@Override
	public void findView() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText("关于");
		// about_view also carries the payment rows of the competition payment screen.
		findViewById(R.id.pay_tv).setVisibility(View.GONE);
		findViewById(R.id.wx_rl).setVisibility(View.GONE);
		findViewById(R.id.ali_rl).setVisibility(View.GONE);
	}

	/**
	 * Calls findViewById, so it needs the content view from loadLayout already set. For version
	 * name 2.1 the line reads the app name followed by " V2.1".
	 */
	@Override
	public void initData() {
		((TextView) findViewById(R.id.version_tv)).setText(getString(R.string.app_name) + " V"
				+ AndroidDeviceUtil.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_iv) {
			finish();
		}
	}
}
