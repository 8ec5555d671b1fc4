/*
 * Request object that POSTs to the competition createCompetitionTeam endpoint; only the URL and
 * method differ from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CreateCompetitionTeamRequest extends BaseRequest {
	public CreateCompetitionTeamRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CreateCompetitionTeamRequest(Context context) {
		super(context);
	}

	public CreateCompetitionTeamRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The base contributes host plus /api/, so the complete URL is
		// host/api/public/index.php/competition/createCompetitionTeam.
		return super.requestAbsoluteUrl() + "public/index.php/competition/createCompetitionTeam";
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
