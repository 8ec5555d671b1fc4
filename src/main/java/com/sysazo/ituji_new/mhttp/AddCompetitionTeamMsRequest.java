/*
 * Request object that POSTs to the competition addTeamMembers endpoint; it only fixes the URL and
 * method, and inherits parameter storage, sending and JSON callback handling from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class AddCompetitionTeamMsRequest extends BaseRequest {
	public AddCompetitionTeamMsRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public AddCompetitionTeamMsRequest(Context context) {
		super(context);
	}

	public AddCompetitionTeamMsRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The base returns the server host plus /api/, so this yields
		// host/api/public/index.php/competition/addTeamMembers; the path must not start with a
		// slash.
		return super.requestAbsoluteUrl() + "public/index.php/competition/addTeamMembers";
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
