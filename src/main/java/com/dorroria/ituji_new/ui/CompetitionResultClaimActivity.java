/*
 * A score-claim form with name, phone, ID number and verification code fields, placed inside an
 * XScrollView. isCanAuth checks the phone before a code is requested. isEditFinished checks name,
 * ID and phone in turn, showing a toast for the first problem found. MyCountDownTimer is created
 * in initData with a 60-second span; each tick rewrites the get-code button text, and finishing
 * restores the button.
 */
package com.dorroria.ituji_new.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.widget.XScrollView;
import com.sysazo.qxzs.R;

/**
 * 成绩认领
 */
public class CompetitionResultClaimActivity extends BaseActivity implements
		View.OnClickListener {


	private XScrollView xScrollView;

	private EditText name_et;
	private EditText phone_et;
	private EditText id_et;
	private EditText security_code_rl_et;
	private TextView get_security_tv;
	private TextView commit_appeal_tv;

	private CompetitorInfo info;
	// 验证码倒计时
	private MyCountDownTimer downTimer;

	@Override
	public void loadLayout() {
		setContentView(R.layout.competition_fill_p_info_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		setXScrollView();

	}

	/**
	 * 设置xscroll
	 */
	private void setXScrollView() {
		// The form is inflated separately and handed to the XScrollView with setView. Pull-refresh
		// and load-more are turned off, so it acts as a plain scroll container.
		xScrollView = (XScrollView) findViewById(R.id.xsc);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.competition_result_claim_xscroll_content_layout, null);
		initScrollContentView(contentView);
		xScrollView.setView(contentView);
		xScrollView.setPullLoadEnable(false);
		xScrollView.setPullRefreshEnable(false);
	}

	/**
	 * Binds the form fields from the inflated content view, not from the activity layout, since
	 * they live inside the scroll view's content.
	 */
	private void initScrollContentView(View view) {
		name_et = (EditText) view.findViewById(R.id.name_et);
		phone_et = (EditText) view.findViewById(R.id.phone_et);
		id_et = (EditText) view.findViewById(R.id.id_et);
		security_code_rl_et = (EditText) view
				.findViewById(R.id.security_code_rl_et);
		get_security_tv = (TextView) view.findViewById(R.id.get_security_tv);
		commit_appeal_tv = (TextView) view.findViewById(R.id.commit_appeal_tv);
		get_security_tv.setOnClickListener(this);
		commit_appeal_tv.setOnClickListener(this);
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("成绩认领");
		left_iv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		downTimer = new MyCountDownTimer(60000, 1000);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.get_security_tv:
			if (isCanAuth()) {
			}
			break;
		case R.id.commit_appeal_tv:
			if (isEditFinished()) {

			}
			break;
		}
	}

	/**
	 * 判断是否能获取验证码
	 */

	public boolean isCanAuth() {
		// An empty phone and a badly formatted phone both return false, each with its own toast.
		// Unlike isEditFinished, the phone is not trimmed here.
		boolean canAuth = true;
		String phone = phone_et.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			canAuth = false;
			Toast.makeText(getApplicationContext(), "请输入手机号码",
					Toast.LENGTH_SHORT).show();
		} else if (!StringUtil.isPhoneNumberValid(phone)) {
			canAuth = false;
			Toast.makeText(getApplicationContext(), "手机号码格式不正确",
					Toast.LENGTH_SHORT).show();
		}
		return canAuth;
	}

	/**
	 * 验证
	 * 
	 * @return
	 */
	public boolean isEditFinished() {
		// Name, ID and phone are trimmed and checked in that order, and only the first failure is
		// reported. An ID shorter than 18 characters is rejected: a 17-character entry shows
		// inputIdCardNotLogic, while 18 or more passes. Returns true only when all three checks
		// pass.
		boolean isEdit = false;
		String name = name_et.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(CompetitionResultClaimActivity.this,
					R.string.inputusername, Toast.LENGTH_SHORT).show();
		} else {
			String idCard = id_et.getText().toString().trim();
			if (TextUtils.isEmpty(idCard)) {
				Toast.makeText(CompetitionResultClaimActivity.this,
						R.string.inputIdCard, Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isEmpty(idCard) && idCard.length() < 18) {
				Toast.makeText(CompetitionResultClaimActivity.this,
						R.string.inputIdCardNotLogic, Toast.LENGTH_SHORT)
						.show();
			} else {
				String phone = phone_et.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(CompetitionResultClaimActivity.this,
							R.string.inputphone, Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(phone)
						&& !StringUtil.isPhoneNumberValid(phone)) {
					Toast.makeText(CompetitionResultClaimActivity.this,
							R.string.inputPhoneNotLogic, Toast.LENGTH_SHORT)
							.show();
				} else {
					isEdit = true;
				}
			}

		}
		return isEdit;
	}


	/**
	 * 计时器
	 */

	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the button and resets its label and green background once the 60 seconds
			// run out.
			get_security_tv.setEnabled(true);
			get_security_tv.setText("获取验证码");
			get_security_tv
					.setBackgroundResource(R.drawable.textview_background_four_corners_green_rectangle);
		}

		@Override
		public void onTick(long millsUntilFinished) {
			// Integer division drops the fraction: 45300 ms left gives 45, shown as "重新发送(45s)".
			get_security_tv.setText("重新发送(" + millsUntilFinished / 1000 + "s)");
		}
	}
}
