/*
 * Sends a GET to the v2 userinfo checkValidateNum path through BaseRequest; only the URL and the
 * verb are overridden.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Checks the SMS code sent to a phone number before registering.
 */
public class GetCheckAuthRequest extends BaseRequest {

	public GetCheckAuthRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetCheckAuthRequest(Context context) {
		super(context);
	}

	public GetCheckAuthRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The segment is lower-case userinfo, unlike the userInfo used by EditSelfInfoRequest, so
		// copy it exactly.
		return super.requestAbsoluteUrl() + "public/index.php/v2/userinfo/checkValidateNum";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// No extra fields are added.
		return super.requestParams();
	}
}
