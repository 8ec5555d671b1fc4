/*
 * Request object for the v4 group insurance freeCount endpoint, sent as GET; all other behaviour,
 * including JSON parsing of the reply, comes from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CheckInsuranceFreeRequest extends BaseRequest {
	public CheckInsuranceFreeRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CheckInsuranceFreeRequest(Context context) {
		super(context);
	}

	public CheckInsuranceFreeRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Gives host/api/public/index.php/v4/group/insurance/freeCount once joined to the base
		// URL.
		return super.requestAbsoluteUrl() + "public/index.php/v4/group/insurance/freeCount";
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
