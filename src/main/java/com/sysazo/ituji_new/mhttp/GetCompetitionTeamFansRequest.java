/*
 * Sends a GET to competition/team/fans via BaseRequest, overriding only the URL and the verb.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets the followers of a competition team.
 */
public class GetCompetitionTeamFansRequest extends BaseRequest {

	public GetCompetitionTeamFansRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetCompetitionTeamFansRequest(Context context) {
		super(context);
	}

	public GetCompetitionTeamFansRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Shares the team/ prefix with the follow path but is read with GET instead of POST.
		return super.requestAbsoluteUrl() + "public/index.php/competition/team/fans";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Parameters pass through unchanged.
		return super.requestParams();
	}
}
