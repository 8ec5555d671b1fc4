/*
 * Configures a POST to public/index.php/competition/team/unFollow by overriding BaseRequest's URL
 * and method hooks; the constructors only forward their arguments.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class UnFocusMyCompetitionTeamRequest extends BaseRequest {

	public UnFocusMyCompetitionTeamRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}
	
	public UnFocusMyCompetitionTeamRequest(Context paramContext) {
		super(paramContext);
	}

	public UnFocusMyCompetitionTeamRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/competition/team/unFollow";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	/**
	 * Returns the base params untouched, so every field the server needs must already be set in
	 * them.
	 */
	@Override
	public RequestParams requestParams() {
		RequestParams params = super.requestParams();
		return params;
	}
}
