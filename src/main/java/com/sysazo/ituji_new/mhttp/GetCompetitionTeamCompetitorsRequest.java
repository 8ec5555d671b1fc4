/*
 * Configures a GET to the competition teamMembers path on BaseRequest, changing only the URL and
 * the method.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets the competitors who are members of a competition team.
 */
public class GetCompetitionTeamCompetitorsRequest extends BaseRequest {

	public GetCompetitionTeamCompetitorsRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetCompetitionTeamCompetitorsRequest(Context context) {
		super(context);
	}

	public GetCompetitionTeamCompetitorsRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The path is teamMembers, a single segment, not the nested team/ form used by follow and
		// fans.
		return super.requestAbsoluteUrl() + "public/index.php/competition/teamMembers";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Superclass parameters, unchanged.
		return super.requestParams();
	}
}
