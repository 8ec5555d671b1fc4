/*
 * POST request to the v2 userinfo userReg path; it has no no-argument constructor, so it must be
 * built with a context.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 注册
 * 
 *
 */
public class PhoneRegistRequest extends BaseRequest {
	public PhoneRegistRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
		super(requestParams, context, requestCallback);

	}

	public PhoneRegistRequest(Context context) {
		super(context);
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/v2/userinfo/userReg";
	}

	@Override
	public String requestMethod() {
		// POST makes parserRequest send the params in the request body.
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		return super.requestParams();
	}
}
