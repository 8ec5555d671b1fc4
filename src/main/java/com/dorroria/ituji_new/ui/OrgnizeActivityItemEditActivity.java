/*
 * A generic one-line text editor. The "index" extra picks the title from
 * Configs.orgnizeActivityStrings, "tempText" pre-fills the field, and confirming returns the
 * trimmed text under "tempText" with result code 4.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.tool.Configs;
import com.sysazo.qxzs.R;

/**
 * 编辑器界面
 */
public class OrgnizeActivityItemEditActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title_tv; // 标题栏目
	private EditText temp_et; // 数据编辑框

	@Override
	public void loadLayout() {
		setContentView(R.layout.orgnize_activity_item_edit_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		temp_et = (EditText) findViewById(R.id.temp_et);
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
		TextView right_text_iv = (TextView) findViewById(R.id.right_text_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);

		left_iv.setOnClickListener(this);
		right_iv.setOnClickListener(this);
		right_iv.setVisibility(View.GONE);
		right_text_iv.setVisibility(View.VISIBLE);
		right_text_iv.setText("确定");
		right_text_iv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// index defaults to 0, and it must be within the array's bounds or an
		// ArrayIndexOutOfBoundsException follows.
		int index = getIntent().getIntExtra("index", 0);
		String tempText = getIntent().getStringExtra("tempText");

		if (!TextUtils.isEmpty(tempText))
			temp_et.setText(tempText);
		title_tv.setText(Configs.orgnizeActivityStrings[index]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			returnToLastPage();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回上个页面
	 */
	public void returnToLastPage() {
		// The text is trimmed before return, so surrounding spaces are dropped, and an empty
		// result is still sent back.
		String tempText = temp_et.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("tempText", tempText);
		// Callers read "tempText" only when they see result code 4.
		setResult(4, intent);
		finish();
	}

}
