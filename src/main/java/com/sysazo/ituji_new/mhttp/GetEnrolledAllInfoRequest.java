/*
 * Requests the competition enrollInfoList path by GET through BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets a page of the user's enrolments, optionally by payment status.
 */
public class GetEnrolledAllInfoRequest extends BaseRequest {

	/**
	 * Constructors delegate to the matching superclass constructors.
	 */
	public GetEnrolledAllInfoRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetEnrolledAllInfoRequest(Context context) {
		super(context);
	}

	public GetEnrolledAllInfoRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// This is enrollInfoList, not enrollInfo; the latter belongs to
		// GetCompetitionOrderDetailRequest.
		return super.requestAbsoluteUrl() + "public/index.php/competition/enrollInfoList";
	}

	@Override
	public String requestMethod() {
		// GET, like the other competition lookups.
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// No parameters are added here.
		return super.requestParams();
	}
}
