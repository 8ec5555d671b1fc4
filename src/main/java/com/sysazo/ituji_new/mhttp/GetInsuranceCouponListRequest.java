/*
 * Sends a GET to insurance/couponCodes through BaseRequest, overriding only the URL and the
 * method.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets the user's insurance coupons.
 */
public class GetInsuranceCouponListRequest extends BaseRequest {

	/**
	 * Constructors delegate unchanged to the superclass.
	 */
	public GetInsuranceCouponListRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetInsuranceCouponListRequest(Context context) {
		super(context);
	}

	public GetInsuranceCouponListRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// couponCodes is read by GET; the exchangeCouponCode path is the POST one.
		return super.requestAbsoluteUrl() + "public/index.php/insurance/couponCodes";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Nothing is added to BaseRequest's parameters.
		return super.requestParams();
	}
}
