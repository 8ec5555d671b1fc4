/*
 * Request object that POSTs to the competition enrollForTeam endpoint; only the URL and method are
 * set here, and the rest comes from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CompetitionTeamEnrollRequest extends BaseRequest {
	public CompetitionTeamEnrollRequest(RequestParams params,
			Context context, HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CompetitionTeamEnrollRequest(Context context) {
		super(context);
	}

	public CompetitionTeamEnrollRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Resolves to host/api/public/index.php/competition/enrollForTeam after the base prefix,
		// which is separate from the single-entrant enroll path.
		return super.requestAbsoluteUrl()
				+ "public/index.php/competition/enrollForTeam";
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
