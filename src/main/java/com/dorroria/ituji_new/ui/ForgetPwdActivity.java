/*
 * Lets the user request a password-reset link by email. The send button validates the field, shows
 * the inherited dialog and sends the address as the "email" parameter of a sendResetPasswordLink
 * request. onFinish hides the dialog and shows a toast for success or a network error. A 5002
 * result from a launched screen closes this one.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.StringUtil;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends AppBaseCompatActivity implements View.OnClickListener,HttpCallback{
	private TextView send_tv;
	private EditText temp_et;
	/**
	 * Set in onDestroy; on success, the dialog is dismissed only while the activity is alive.
	 */
	private boolean isDestory;
	@Override
	public void loadLayout() {
		setContentView(R.layout.forget_pwd_layout);
	}

	@Override
	public void initView() {
		temp_et=(EditText)findViewById(R.id.temp_et);
		send_tv=(TextView)findViewById(R.id.send_tv);
		send_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public Toolbar getToolbar() {
		return (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	public int getChildTitle() {
		return R.string.find_pwd;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_tv:
			if(isValidate()){
				String email=temp_et.getText().toString();
				resetPwd(email);
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Any returned result with code 5002 closes this screen, whatever the request code.
		case 5002:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 验证各项是否合法
	 * 
	 * @return
	 */
	public boolean isValidate() {
		boolean flag = true;
		String email=temp_et.getText().toString();
		// The old error is cleared first, so a valid retry removes an earlier message.
		temp_et.setError(null);
		if (TextUtils.isEmpty(email)) {
			temp_et.setError("邮箱不可以空！");
			flag = false;
		}else if (!StringUtil.isEmail(email)) {
			temp_et.setError("邮箱格式不正确！");
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 重置密码
	 */
	public void resetPwd(String email){
		dialog.showNewDialog(this);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("email", email);
		HttpFactory.request(Type.sendResetPasswordLink, paramsMap, this);
	}
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		if (success) {
			if(!isDestory){
				dialog.cancelNewDialog();
			}
			Type type = Type.valueOf(threadName);
			switch (type) {
			case sendResetPasswordLink:
				Toast.makeText(getApplicationContext(), R.string.new_pwd_has_send, Toast.LENGTH_SHORT).show();
				break;
			}
		} else {
			// On failure the dialog is dismissed without checking isDestory.
			Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
			dialog.cancelNewDialog();
		}
		
	}
	@Override
	protected void onDestroy() {
		isDestory=true;
		super.onDestroy();
	}

}
