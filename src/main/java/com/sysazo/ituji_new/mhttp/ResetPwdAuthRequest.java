/*
 * Configures a POST to public/index.php/v2/userinfo/resetPassword; every value not set here comes
 * from BaseRequest, since this class holds no state.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class ResetPwdAuthRequest extends BaseRequest {

	public ResetPwdAuthRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}
	
	public ResetPwdAuthRequest(Context context) {
		super(context);
	}
	
	public ResetPwdAuthRequest() {
		super();
	}

	/**
	 * Appends the path directly, so the BaseRequest value must end in a slash.
	 */
	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/v2/userinfo/resetPassword";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		return super.requestParams();
	}
}
