/*
 * Second step of phone registration and password recovery: the intent's "from" extra (0 register,
 * otherwise recover) decides the title, whether the nickname field shows, and which server calls
 * run. The phone number arrives from the previous screen, and checkEditTextState copies the
 * trimmed inputs into fields that the request methods then read. Registering chains two requests:
 * checkRegisterAuthNumber verifies the code and only on ret 1 calls register, whose reply goes to
 * registSuccess or registerFailed. Recovery sends one resetPwd request with phone, new password
 * and code; both successful paths save phone and password to preferences and finish.
 */
package com.dorroria.ituji_new.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorroria.ituji_new.tool.MyCountDownTimer;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.loopj.android.http.RequestParams;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetCheckAuthRequest;
import com.sysazo.ituji_new.mhttp.PhoneRegistRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.ituji_new.mhttp.ResetPwdAuthRequest;
import com.sysazo.ituji_new.mhttp.getPwdAuthRequest;
import com.sysazo.ituji_new.mhttp.getRegistAuthRequest;
import com.sysazo.qxzs.R;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterFillOtherInfoActivity extends AppBaseCompatActivity {

	@Bind(R.id.get_security_tv)
	TextView get_security_tv;
	@Bind(R.id.security_code_et)
	EditText securityCodeEt;
	@Bind(R.id.pwd_et)
	EditText pwdEt;
	@Bind(R.id.nick_input)
	TextInputLayout nickInput;
	@Bind(R.id.nick_et)
	EditText nickEt;
	@Bind(R.id.regist_bt)
	Button registBt;


	//0  注册    1 找回密码
	private int from;
	/**
	 * Read from the intent in initData and sent as-is by every request on this screen.
	 */
	private String phoneNumber;
	/**
	 * securityCode, password and nickName are filled only by checkEditTextState, so a request path
	 * must run it first; the nickname is read even when its field is hidden in recovery mode.
	 */
	private String securityCode;
	private String password;
	private String nickName;
	/**
	 * Counts down on the code button; started once in initData and again after each successful
	 * code resend.
	 */
	private MyCountDownTimer timer;
	
	private SharedPreferenceUtil preferenceUtil ;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.register_fill_other_info_layout);
		// 0  注册    1 找回密码
		from = getIntent().getIntExtra("from", 0);
		// Binding happens here, so initData, which touches nickInput, registBt and
		// get_security_tv, must run after loadLayout.
		ButterKnife.bind(this);
	}

	@Override
	public Toolbar getToolbar() {
		return (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	public int getChildTitle() {
		
		// Any from other than 0, not only 1, gets the find-password title.
		return (from == 0) ? R.string.regist_new_user : R.string.find_pwd;
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		//根据from的值区分是注册 还是找回密码页
		if(from == 0){
			nickInput.setVisibility(View.VISIBLE);
			registBt.setText(R.string.regist_new_user);
		}else{
			// GONE removes the nickname field from the layout entirely, and checkEditTextState
			// skips the nickname check when from is not 0.
			nickInput.setVisibility(View.GONE);
			registBt.setText("修改密码");
		}
		//获取上一个页面的手机号码
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		// 60000 ms total in 1000 ms steps gives 60 ticks; the countdown starts at once because the
		// previous screen moves here only after a code was sent, and the button is disabled
		// meanwhile.
		timer = new MyCountDownTimer(60000, 1000,get_security_tv);
		timer.start();
		//获取验证码按钮默认不可点击
		get_security_tv.setEnabled(false);
	}

	@OnClick({ R.id.get_security_tv, R.id.regist_bt})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.get_security_tv:
			// The resend goes to the endpoint matching the mode and reuses the phone number from
			// the intent without checking it again.
			if (from == 0) {
				getRegisterAuthNumber(phoneNumber);
			}else {
				getPwdAuthNumber(phoneNumber);
			}
			
			break;
		case R.id.regist_bt:
			// A failed check leaves the field error shown and sends nothing.
			if(checkEditTextState()){
				if (from == 0) {
					checkRegisterAuthNumber(phoneNumber,securityCode);
				}else {
					resetPwd(phoneNumber,password,securityCode);
				}
				
			}
			break;
		default:
			break;
		}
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
				handleGetAuthNumber(conJsonObject);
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
		getPwdAuthRequest request = new getPwdAuthRequest();
		request.setRequestParams(RequestParamUtil
				.getAutuNumberParam(phoneNumber));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				handleGetAuthNumber(conJsonObject);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(getApplicationContext(), "获取验证码失败",
						Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}

	public void handleGetAuthNumber(JSONObject conJsonObject) {
		// optInt yields 0 when "ret" is missing or not a number, so such a reply counts as
		// failure; only ret 1 disables the button and restarts the countdown, otherwise a
		// non-empty "msg" is toasted.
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
			get_security_tv.setEnabled(false);
			timer.start();
		}
	}

	/**
	 * 检验手机号码和验证码
	 */
	public void checkRegisterAuthNumber(String phoneNumber, String validateNumber) {
		dialog.showNewDialog(this);
		GetCheckAuthRequest getCheckAuthRequest = new GetCheckAuthRequest();
		getCheckAuthRequest.setRequestParams(RequestParamUtil
				.getCheckAutuNumberParam(phoneNumber, validateNumber));
		getCheckAuthRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// Only a verified code (ret 1) leads to the registration request; this dialog is
				// closed first and register opens its own.
				if (conJsonObject.optInt("ret") == 1) {
					register();
				}else {
					String msg = conJsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(getApplicationContext(), "手机验证失败", Toast.LENGTH_SHORT)
						.show();
				dialog.cancelNewDialog();
			}
		});
		getCheckAuthRequest.startRequest();
	}

	/**
	 * 重置密码
	 */
	public void resetPwd(final String phoneNumber, final String pwd, String validateNumber) {
		dialog.showNewDialog(this);
		ResetPwdAuthRequest resetPwdAuthRequest = new ResetPwdAuthRequest();
		resetPwdAuthRequest.setRequestParams(RequestParamUtil
				.getResetPwdParam(phoneNumber,pwd,validateNumber));
		resetPwdAuthRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// Three outcomes: ret -1 toasts the server message, ret 1 reports success, and any
				// other value, including 0 for a missing key, only closes the dialog and leaves
				// the screen open.
				if (conJsonObject.optInt("ret") == -1) {
					String msg = conJsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}else if (conJsonObject.optInt("ret") == 1) {
					Toast.makeText(getApplicationContext(), "密码重置成功",
							Toast.LENGTH_SHORT).show();
					//重置成功之后 保存重置过的密码并返回
					setResult(5002);
					// Stores the phone and the new password just sent, then finish returns to the
					// caller with the result code 5002 set above.
					preferenceUtil.saveUserNameAndPwd(phoneNumber, pwd);
					finish();
					
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(getApplicationContext(), "密码重置失败", Toast.LENGTH_SHORT)
						.show();
				dialog.cancelNewDialog();
			}
		});
		resetPwdAuthRequest.startRequest();
	}

	/**
	 * 检查输入项
	 */
	public boolean checkEditTextState() {
		// Reads the three inputs into fields and clears old errors first, then flags only the
		// first empty one in the order code, nickname (register only), password; e.g. with code
		// and password both empty, only the code field shows an error.
		boolean flag = true;
		password = pwdEt.getText().toString().trim();
		nickName = nickEt.getText().toString().trim();
		securityCode = securityCodeEt.getText().toString().trim();
		pwdEt.setError(null);
		nickEt.setError(null);
		securityCodeEt.setError(null);
		if (TextUtils.isEmpty(securityCode)) {
			flag = false;
			securityCodeEt.setError("验证码不可以空");
		} else if (from == 0 && TextUtils.isEmpty(nickName)) {
			flag = false;
			nickEt.setError("昵称不可以空！");
		} else if (TextUtils.isEmpty(password)) {
			flag = false;
			pwdEt.setError("密码不可以空！");
		}
		return flag;
	}
	/**
	 * 注册
	 */
	public void register() {
		dialog.showNewDialog(this);
		PhoneRegistRequest mRequest = new PhoneRegistRequest(
				RegisterFillOtherInfoActivity.this);
		// Sends phone, nickname and password as saved by checkEditTextState; the code is not sent
		// again, since the previous request already verified it.
		RequestParams mParam = RequestParamUtil.getPhoneRegistRequestParams(
				phoneNumber, nickName, password);
		mRequest.setRequestParams(mParam);
		mRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				registSuccess(conJsonObject);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				registerFailed(responseBody);
			}
		});
		mRequest.startRequest();
	}

	/**
	 * 注册成功
	 */
	public void registSuccess(JSONObject conJsonObject) {
		// On ret 1 the phone and password are saved to preferences and the screen closes;
		// otherwise a non-empty "msg" is toasted and the screen stays for another try.
		if (conJsonObject.optInt("ret") == 1) {
			Toast.makeText(getApplicationContext(), R.string.regist_success,
					Toast.LENGTH_SHORT).show();
			preferenceUtil.saveUserNameAndPwd(phoneNumber, password);
			finish();
		} else {
			String message = conJsonObject.optString("msg");
			if (!TextUtils.isEmpty(message)) {
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 注册失败
	 */
	public void registerFailed(byte[] responseBody) {
		String jsonString;
		try {
			// The failure body is decoded with the platform charset and parsed for a "Message"
			// key; a null body or non-JSON text throws and falls through to the generic toast,
			// while valid JSON without the key shows nothing.
			jsonString = new String(responseBody);
			JSONObject jsonObject = new JSONObject(jsonString);
			String message = jsonObject.optString("Message");
			if (!TextUtils.isEmpty(message)) {
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.regist_failed,
					Toast.LENGTH_SHORT).show();
		}
	}
}
