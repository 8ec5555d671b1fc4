/*
 * First step of phone registration and password recovery: the user types a phone number,
 * checkPhone validates it, and the code button requests a verification code from the register or
 * password endpoint chosen by the "from" extra. A reply with ret 1 toasts a notice, and skipToNext
 * hands the phone and mode to RegisterFillOtherInfoActivity and closes this screen; other replies
 * toast the server message and stay. In recovery mode an email link opens ForgetPwdActivity
 * instead.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorroria.ituji_new.tool.StringUtil;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.ituji_new.mhttp.getPwdAuthRequest;
import com.sysazo.ituji_new.mhttp.getRegistAuthRequest;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterGetSecurityCodeActivity extends AppBaseCompatActivity {

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.phone_et)
	EditText phoneEt;
	@Bind(R.id.get_security_tv)
	TextView getSecurityTv;
	@Bind(R.id.email_find_pwd_tv)
	TextView emailFPwd;

	// 0 注册 1 找回密码
	private int from;

	/**
	 * Holds the trimmed number from the last checkPhone call; skipToNext forwards this value, not
	 * the live field text.
	 */
	private String phone;

	@Override
	public void loadLayout() {
		setContentView(R.layout.register_get_security_code_layout);
		from = getIntent().getIntExtra("from", 0);
		
		ButterKnife.bind(this);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		// 注册隐藏邮箱找回密码
		//找回密码显示邮箱找回密码
		if (from == 0) {
			// Only 0 hides and only 1 shows the email link; any other value keeps the visibility
			// set in the layout.
			emailFPwd.setVisibility(View.GONE);
		} else if (from == 1){
			emailFPwd.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public Toolbar getToolbar() {
		return toolbar;
	}

	@Override
	public int getChildTitle() {
		return (from == 0) ? R.string.regist_new_user : R.string.find_pwd;
	}

	@OnClick({R.id.get_security_tv, R.id.email_find_pwd_tv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv: 
			finish();
			break;
		case R.id.get_security_tv://获取验证码
			// Nothing is sent unless the number passes checkPhone, and a from value other than 0
			// or 1 sends no request at all.
			if (checkPhone()) {
				if (from == 0) {
					getRegisterAuthNumber(phone);
				}else if (from == 1){
					getPwdAuthNumber(phone);
				}
			}
			break;
		case R.id.email_find_pwd_tv://邮箱找回密码
			// Logs an analytics event before opening the email recovery screen; no finish follows,
			// so this screen stays underneath.
			MobclickAgent.onEvent(this, "findPwdByEmail");
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 判断手机号码的有效性
	 */
	public boolean checkPhone() {
		// Clears the previous error, then checks emptiness before format so an empty field gets
		// its own message; the trimmed text is kept in phone as a side effect.
		boolean flag = true;
		phone = phoneEt.getText().toString().trim();
		phoneEt.setError(null);
		if (TextUtils.isEmpty(phone)) {
			flag = false;
			phoneEt.setError("请输入手机号码");
		} else if (!StringUtil.isPhoneNumberValid(phone)) {
			flag = false;
			phoneEt.setError("手机号码格式不正确");
		}

		return flag;

	}
	/**
	 * 获取注册的验证码
	 */
	public void getRegisterAuthNumber(String phoneNumber) {
		dialog.showNewDialog(this);
		getRegistAuthRequest request = new getRegistAuthRequest();
		request.setRequestParams(RequestParamUtil
				.getAutuNumberParam(phoneNumber));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				handleData(conJsonObject);
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), "获取验证码失败",
						Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}
	
	/**
	 * 获取密码重置的验证码
	 */
	public void getPwdAuthNumber(String phoneNumber) {
		dialog.showNewDialog(this);
		getPwdAuthRequest request = new getPwdAuthRequest();
		request.setRequestParams(RequestParamUtil
				.getAutuNumberParam(phoneNumber));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				handleData(conJsonObject);
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), "获取验证码失败",
						Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}
	
	public void handleData(JSONObject conJsonObject){
		// optInt gives 0 for a missing "ret", so only an explicit 1 moves on; a failure with an
		// empty "msg" shows no toast.
		if (conJsonObject.optInt("ret") == 1) {
		} else {
			String msg = conJsonObject.optString("msg");
			if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
						.show();
			}
			return;
		}
		if (conJsonObject.optInt("ret") == 1) {
			Toast.makeText(getApplicationContext(), "已发送验证码到您的手机,请注意查收",
					Toast.LENGTH_SHORT).show();
			skipToNext();
		}
	}
	
	/**
	 * 跳转到下一页 输入剩下的信息
	 */
	public void skipToNext(){
		Intent intent = new Intent(RegisterGetSecurityCodeActivity.this, RegisterFillOtherInfoActivity.class);
		intent.putExtra("phoneNumber", phone);
		// from is forwarded so the next screen uses the same endpoints and title; finish removes
		// this screen so Back does not return to it.
		intent.putExtra("from", from);
		startActivity(intent);
		finish();
	}
}
