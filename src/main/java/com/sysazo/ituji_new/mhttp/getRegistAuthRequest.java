/*
 * Configures a GET to public/index.php/v2/userinfo/validatePhoneAndSendMessage, taking its base
 * URL, params and constructor handling from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class getRegistAuthRequest extends BaseRequest {

	public getRegistAuthRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}
	
	public getRegistAuthRequest(Context context) {
		super(context);
	}
	
	public getRegistAuthRequest() {
		super();
	}

	/**
	 * Appends the suffix straight onto the BaseRequest value, so that value must end in a slash.
	 */
	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/v2/userinfo/validatePhoneAndSendMessage";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		return super.requestParams();
	}
}
