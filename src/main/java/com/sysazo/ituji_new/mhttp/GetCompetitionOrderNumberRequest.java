/*
 * Builds a GET to competition/order on BaseRequest, with the URL and the verb as the only
 * overrides.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets the order number and amount to pay for an enrolment.
 */
public class GetCompetitionOrderNumberRequest extends BaseRequest {

	public GetCompetitionOrderNumberRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetCompetitionOrderNumberRequest(Context context) {
		super(context);
	}

	public GetCompetitionOrderNumberRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The shortest competition path here; it is appended directly to the base URL.
		return super.requestAbsoluteUrl() + "public/index.php/competition/order";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Nothing is added to the superclass parameters.
		return super.requestParams();
	}
}
