/*
 * Configures a GET to the insurance insuredContacts path via BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets the people the user has insured before.
 */
public class GetInsuranceContactsRequest extends BaseRequest {

	/**
	 * All constructors pass their arguments straight to the superclass.
	 */
	public GetInsuranceContactsRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetInsuranceContactsRequest(Context context) {
		super(context);
	}

	public GetInsuranceContactsRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Concatenated onto the base URL string with no slash added.
		return super.requestAbsoluteUrl() + "public/index.php/insurance/insuredContacts";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Inherited parameters are returned without changes.
		return super.requestParams();
	}
}
