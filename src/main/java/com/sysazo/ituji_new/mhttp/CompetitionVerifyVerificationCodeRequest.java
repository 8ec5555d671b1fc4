/*
 * Request object that POSTs to the competition verifyVerificationCode endpoint; like its siblings,
 * it relies on BaseRequest for parameters, sending and callback delivery.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CompetitionVerifyVerificationCodeRequest extends BaseRequest {
	public CompetitionVerifyVerificationCodeRequest(RequestParams params,
			Context context, HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CompetitionVerifyVerificationCodeRequest(Context context) {
		super(context);
	}

	public CompetitionVerifyVerificationCodeRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// With the base's host plus /api/, the final URL is
		// host/api/public/index.php/competition/verifyVerificationCode, the counterpart of the
		// sendVerifyCodeMsg path.
		return super.requestAbsoluteUrl()
				+ "public/index.php/competition/verifyVerificationCode";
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
