/*
 * Request object that POSTs to the competition enroll endpoint; apart from the URL and method, it
 * behaves like BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CompetitionEnrollRequest extends BaseRequest {
	public CompetitionEnrollRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CompetitionEnrollRequest(Context context) {
		super(context);
	}

	public CompetitionEnrollRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Joined to the base prefix, this yields host/api/public/index.php/competition/enroll,
		// which is distinct from the team endpoint enrollForTeam.
		return super.requestAbsoluteUrl()
				+ "public/index.php/competition/enroll";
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
