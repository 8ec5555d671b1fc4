/*
 * Sets BaseRequest up for a GET to the competition competitionInfo path.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets one competition with its groups and comments.
 */
public class GetCompetitionInfoDetailRequest extends BaseRequest {

	/**
	 * Constructors pass their arguments straight to the superclass.
	 */
	public GetCompetitionInfoDetailRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetCompetitionInfoDetailRequest(Context context) {
		super(context);
	}

	public GetCompetitionInfoDetailRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// competitionInfo sits under the same competition prefix as the comments and order paths.
		return super.requestAbsoluteUrl() + "public/index.php/competition/competitionInfo";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// No parameters are added beyond those BaseRequest holds.
		return super.requestParams();
	}
}
