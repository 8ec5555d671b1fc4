/*
 * Runs one screen in two modes, chosen by the "from" extra: 0 registers a new account, any other
 * value resets a password. Both modes use the phone number passed in the intent and an SMS code.
 * The request-code button sends a code request, and handleGetAuthNumber restarts the countdown on
 * success. The submit button first runs checkEditTextState, which also fills the password,
 * nickname and code fields. Registration then checks the code and only then calls register, which
 * leads to registSuccess. Reset calls resetPwd. Both success paths save the phone number and
 * password via SharedPreferenceUtil and finish the screen.
 */
package com.dorroria.ituji_new.ui;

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

public class NewRegisterActivity extends BaseActivity{
	
	@Bind(R.id.get_security_tv)
	TextView get_security_tv;
	@Bind(R.id.title_tv)
	TextView titleTv;
	@Bind(R.id.security_code_et)
	EditText securityCodeEt;
	@Bind(R.id.pwd_et)
	EditText pwdEt;
	@Bind(R.id.nick_et)
	EditText nickEt;
	@Bind(R.id.regist_bt)
	Button registBt;
	
	/**
	 * 0 means registration, any other value means password reset; every mode branch in this class
	 * compares only against 0.
	 */
	private int from;
	private SharedPreferenceUtil preferenceUtil;
	private MyCountDownTimer timer;
	/**
	 * Read once from the intent in initData and never edited on this screen; it is sent with every
	 * request.
	 */
	private String phoneNumber ;
	/**
	 * These three are written only by checkEditTextState, so register and registSuccess see the
	 * values from the last submit click.
	 */
	private String nickName;
	private String password;
	private String securityCode;
	
	@Override
	public void initData() {
		preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		// With no "from" extra the default 0 applies, so the screen opens in registration mode.
		from = getIntent().getIntExtra("from", 0);
		if(from==0){
			titleTv.setText(R.string.regist_new_user);
			nickEt.setVisibility(View.VISIBLE);
			registBt.setText(R.string.regist_new_user);
		}else{
			titleTv.setText(R.string.find_pwd);
			nickEt.setVisibility(View.GONE);
			registBt.setText("修改密码");
		}
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		
		// 60 * 1000 gives 60,000 ms in total with a 1,000 ms tick, driving the code button. The
		// countdown starts and the button is disabled as soon as the screen opens, before any
		// request is sent from here.
		timer = new MyCountDownTimer(60*1000, 1000, get_security_tv);
		timer.start();
		get_security_tv.setEnabled(false);
	}

	@Override
	public void loadLayout() {
		setContentView(R.layout.register_fill_other_info_layout);
		// initData dereferences the bound views, so it must run after this binding or it throws
		// NullPointerException.
		ButterKnife.bind(this);
	}

	@Override
	public void findView() {
	}
		
	@OnClick({R.id.left_iv,R.id.get_security_tv,R.id.regist_bt})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.get_security_tv:
			// Registration and reset ask different endpoints for a code, but both replies go
			// through handleGetAuthNumber.
			if(from==0){
				getRegisterAuthNumber(phoneNumber);
			}else{
				getPwdAuthNumber(phoneNumber);
			}
			break;
		case R.id.regist_bt:
			// Nothing is sent unless validation passes; it also stores the trimmed inputs used by
			// the calls below.
			if(checkEditTextState()){
				if(from==0){
					checkRegisterAuthNumber(phoneNumber, securityCode);
				}else{
					resetPwd(phoneNumber,password,securityCode);
				}
			}
			break;
		default:
			break;
		}
	}
	
	public void getRegisterAuthNumber(String phoneNumber){
		dialog.showNewDialog(this);
		getRegistAuthRequest authRequest = new getRegistAuthRequest();
		authRequest.setRequestParams(RequestParamUtil.getAutuNumberParam(phoneNumber));
		authRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				handleGetAuthNumber(conJsonObject);
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
			}
		});
		authRequest.startRequest();
	}
	
	public void getPwdAuthNumber(String phoneNumber){
		getPwdAuthRequest authRequest = new getPwdAuthRequest();
		authRequest.setRequestParams(RequestParamUtil.getAutuNumberParam(phoneNumber));
		authRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				handleGetAuthNumber(conJsonObject);
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
			}
		});
		authRequest.startRequest();
	}
	
	public void handleGetAuthNumber(JSONObject conJsonObject){
		// A missing or non-numeric "ret" reads as 0 and takes the error branch; if "msg" is empty
		// too, the failure shows nothing. Only ret 1 disables the button and restarts the
		// 60-second countdown.
		if(conJsonObject.optInt("ret")!=1){
			String msg = conJsonObject.optString("msg");
			if(!TextUtils.isEmpty(msg)){
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();;
			}
		}else if (conJsonObject.optInt("ret") == 1) {
			// 成功获取服务器返回的验证码
			get_security_tv.setEnabled(false);
			timer.start();
		}
	}
	
	/**
	 * Registration is two steps: the code is checked first, and register is called only when this
	 * check returns ret 1.
	 */
	public void checkRegisterAuthNumber(String phoneNumber,String validateNumber){
		dialog.showNewDialog(this);
		GetCheckAuthRequest getCheckAuthRequest = new GetCheckAuthRequest();
		getCheckAuthRequest.setRequestParams(RequestParamUtil.getCheckAutuNumberParam(phoneNumber, validateNumber));
		getCheckAuthRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				if(conJsonObject.optInt("ret")==1){
					//验证成功,进行注册操作
					register();
				}else{
					String msg = conJsonObject.optString("msg");
					if(!TextUtils.isEmpty(msg)){
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "手机验证失败", Toast.LENGTH_SHORT).show();
				dialog.cancelNewDialog();
			}
		});
		getCheckAuthRequest.startRequest();
	}
	
	public void resetPwd(final String phoneNumber,final String pwd,String validateNumber){
		dialog.showNewDialog(this);
		ResetPwdAuthRequest resetPwdAuthRequest = new ResetPwdAuthRequest();
		resetPwdAuthRequest.setRequestParams(RequestParamUtil.getResetPwdParam(phoneNumber, pwd, validateNumber));
		resetPwdAuthRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// Only -1 and 1 are handled. Any other value, such as 0 or a missing "ret", just
				// closes the dialog with no message and leaves the screen open.
				if(conJsonObject.optInt("ret") == -1){
					String info = conJsonObject.optString("msg");
					if(!TextUtils.isEmpty(info)){
						Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();;
					}
				}else if (conJsonObject.optInt("ret") == 1) {
					
					Toast.makeText(getApplicationContext(), "密码重置成功", Toast.LENGTH_SHORT).show();;
					// The result code 5002 is set before finish so the calling screen receives it.
					setResult(5002);
					// Saves the pwd argument passed to resetPwd, the same value that was sent to
					// the server.
					preferenceUtil.saveUserNameAndPwd(phoneNumber,pwd);
					finish();
				}				
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "密码重置失败", Toast.LENGTH_SHORT).show();;	
				dialog.cancelNewDialog();
			}
		});
		resetPwdAuthRequest.startRequest();
	}
	
	public boolean checkEditTextState(){
		boolean flag = true;
		// Values are trimmed first, so input of only spaces counts as empty and is rejected.
		password = pwdEt.getText().toString().trim();
		nickName = nickEt.getText().toString().trim();
		securityCode = securityCodeEt.getText().toString().trim();
		
		// Checks run in order: code, then nickname (registration only), then password. Only the
		// first empty field triggers a toast.
		if(TextUtils.isEmpty(securityCode)){
			Toast.makeText(getApplicationContext(), "验证码不可以空！", Toast.LENGTH_SHORT).show();;
			flag = false;
		}else if(from==0 && TextUtils.isEmpty(nickName)){
			// the nickname is only required when registering
			Toast.makeText(getApplicationContext(), "昵称不可以空！", Toast.LENGTH_SHORT).show();;
			flag = false;
		}else if(TextUtils.isEmpty(password)){
			Toast.makeText(getApplicationContext(), "密码不可以空！", Toast.LENGTH_SHORT).show();;
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Uses the phoneNumber, nickName and password fields, which checkEditTextState set on the
	 * submit click that started this chain.
	 */
	public void register(){
		dialog.showNewDialog(this);
		PhoneRegistRequest mRequest = new PhoneRegistRequest(this);
		RequestParams mParam = RequestParamUtil.getPhoneRegistRequestParams(phoneNumber,nickName,password);
		mRequest.setRequestParams(mParam);
		mRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				registSuccess(conJsonObject);
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				registerFailed(responseBody);
			}
		});
		mRequest.startRequest();
	}
	
	public void registSuccess(JSONObject conJsonObject){
		if(conJsonObject.optInt("ret")==1){
			Toast.makeText(getApplicationContext(),R.string.regist_success, Toast.LENGTH_SHORT).show();
			// The stored password is the trimmed value from the form, not the raw text in the box.
			preferenceUtil.saveUserNameAndPwd(phoneNumber,password);
			finish();
		}else{
			String message = conJsonObject.optString("msg");
			if(!TextUtils.isEmpty(message)){
				Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();;
			}
		}
		
	}
	
	public void registerFailed(byte[] responseBody){
		try {
			// A null body makes this constructor throw NullPointerException. That exception, and a
			// JSONException from a non-JSON body, is caught below and shows the generic failure
			// string.
			String jsonString = new String(responseBody);
			JSONObject resultObject = new JSONObject(jsonString);
			// This reads the capitalised "Message" key, not "msg". Valid JSON without it produces
			// no toast.
			String message = resultObject.optString("Message");
			if(!TextUtils.isEmpty(message)){
				Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();;
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),R.string.regist_failed, Toast.LENGTH_SHORT).show();
		}
	}

}
