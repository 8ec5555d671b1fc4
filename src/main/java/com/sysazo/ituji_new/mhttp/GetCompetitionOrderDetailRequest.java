/*
 * Requests the competition enrollInfo path by GET via BaseRequest, overriding only the URL and the
 * method.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets one enrolment (competition order) of the user.
 */
public class GetCompetitionOrderDetailRequest extends BaseRequest {

	public GetCompetitionOrderDetailRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetCompetitionOrderDetailRequest(Context context) {
		super(context);
	}

	public GetCompetitionOrderDetailRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Differs from GetEnrolledAllInfoRequest's enrollInfoList only by the List suffix, so keep
		// the two strings distinct.
		return super.requestAbsoluteUrl() + "public/index.php/competition/enrollInfo";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Inherited parameters, returned unchanged.
		return super.requestParams();
	}
}
