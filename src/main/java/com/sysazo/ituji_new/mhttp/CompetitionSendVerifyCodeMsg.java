/*
 * Request object that POSTs to the competition sendVerifyCodeMsg endpoint; sending, parameters and
 * JSON callbacks are inherited from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CompetitionSendVerifyCodeMsg extends BaseRequest {
	public CompetitionSendVerifyCodeMsg(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CompetitionSendVerifyCodeMsg(Context context) {
		super(context);
	}

	public CompetitionSendVerifyCodeMsg() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The base supplies host plus /api/, so the full URL becomes
		// host/api/public/index.php/competition/sendVerifyCodeMsg.
		return super.requestAbsoluteUrl()
				+ "public/index.php/competition/sendVerifyCodeMsg";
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
