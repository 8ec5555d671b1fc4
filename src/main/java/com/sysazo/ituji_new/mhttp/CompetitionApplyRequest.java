/*
 * Request object that fetches the competition competitionList endpoint with GET; everything else
 * is BaseRequest behaviour.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CompetitionApplyRequest extends BaseRequest {
	public CompetitionApplyRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CompetitionApplyRequest(Context context) {
		super(context);
	}

	public CompetitionApplyRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Resolves to host/api/public/index.php/competition/competitionList once the base's host
		// plus /api/ is prepended.
		return super.requestAbsoluteUrl()
				+ "public/index.php/competition/competitionList";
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
