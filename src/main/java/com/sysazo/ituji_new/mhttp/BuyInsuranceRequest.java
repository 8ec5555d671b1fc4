/*
 * Request object for the insurance insure2 endpoint, sent as POST; sending, parameters and
 * callbacks are inherited unchanged from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class BuyInsuranceRequest extends BaseRequest {
	public BuyInsuranceRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public BuyInsuranceRequest(Context context) {
		super(context);
	}

	public BuyInsuranceRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Appended to host plus /api/, giving host/api/public/index.php/insurance/insure2.
		return super.requestAbsoluteUrl() + "public/index.php/insurance/insure2";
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
