/*
 * Points BaseRequest at insurance/products with GET; nothing else is overridden.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets the insurance products on sale for a context.
 */
public class GetDynamicInsuranceTypeRequest extends BaseRequest {

	/**
	 * Each constructor forwards its arguments unchanged.
	 */
	public GetDynamicInsuranceTypeRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetDynamicInsuranceTypeRequest(Context context) {
		super(context);
	}

	public GetDynamicInsuranceTypeRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// One of several insurance paths here (products, insuredContacts, couponCodes,
		// exchangeCouponCode), each appended the same way.
		return super.requestAbsoluteUrl() + "public/index.php/insurance/products";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Returns the inherited parameters as is.
		return super.requestParams();
	}
}
