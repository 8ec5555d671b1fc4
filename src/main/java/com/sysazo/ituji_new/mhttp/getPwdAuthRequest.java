/*
 * Configures a GET, not a POST, to public/index.php/v2/userinfo/sendEmailForResetPassWord; the URL
 * and params are built from BaseRequest as in the other request classes.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class getPwdAuthRequest extends BaseRequest {

	public getPwdAuthRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}
	
	public getPwdAuthRequest(Context context) {
		super(context);
	}
	
	public getPwdAuthRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/v2/userinfo/sendEmailForResetPassWord";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	/**
	 * Passes BaseRequest's params through without adding any.
	 */
	@Override
	public RequestParams requestParams() {
		return super.requestParams();
	}
}
