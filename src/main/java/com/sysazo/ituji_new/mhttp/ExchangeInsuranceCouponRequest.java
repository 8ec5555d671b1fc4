/*
 * Sets up a POST to the insurance exchangeCouponCode path, reusing BaseRequest for everything but
 * the URL and the verb.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Redeems an insurance coupon code for the user.
 */
public class ExchangeInsuranceCouponRequest extends BaseRequest {

	public ExchangeInsuranceCouponRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public ExchangeInsuranceCouponRequest(Context context) {
		super(context);
	}

	public ExchangeInsuranceCouponRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Appended as is to whatever the superclass URL returns.
		return super.requestAbsoluteUrl() + "public/index.php/insurance/exchangeCouponCode";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		// Returns the inherited parameters without adding fields.
		return super.requestParams();
	}
}
