/*
 * Request object that calls the competition claimTeam endpoint with GET; parameter handling and
 * callbacks are inherited from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class ClaimCompetitionTeamRequest extends BaseRequest {
	public ClaimCompetitionTeamRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public ClaimCompetitionTeamRequest(Context context) {
		super(context);
	}

	public ClaimCompetitionTeamRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Joined to host plus /api/ from the base, this yields
		// host/api/public/index.php/competition/claimTeam.
		return super.requestAbsoluteUrl() + "public/index.php/competition/claimTeam";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		return super.requestParams();
	}
}
