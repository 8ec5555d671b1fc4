/*
 * Builds a POST to the competition team follow path on top of BaseRequest; the three constructors
 * mirror the superclass ones.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Follows a competition team; the counterpart of UnFocusMyCompetitionTeamRequest.
 */
public class FocusMyCompetitionTeamRequest extends BaseRequest {

	public FocusMyCompetitionTeamRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public FocusMyCompetitionTeamRequest(Context context) {
		super(context);
	}

	public FocusMyCompetitionTeamRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The nested team/follow segment is concatenated onto the base URL string.
		return super.requestAbsoluteUrl() + "public/index.php/competition/team/follow";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		// Parameters pass through from BaseRequest.
		return super.requestParams();
	}
}
