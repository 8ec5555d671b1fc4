/*
 * POST request to the userInfo Reg path with no version segment; it can only be built with at
 * least a context.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 注册
 * 
 *
 */
public class RegistRequest extends BaseRequest {
	public RegistRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
		super(requestParams, context, requestCallback);

	}

	public RegistRequest(Context context) {
		super(context);
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/userInfo/Reg";
	}

	@Override
	public String requestMethod() {
		// parserRequest routes this to the client's post, sending params as the body.
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		return super.requestParams();
	}
}
