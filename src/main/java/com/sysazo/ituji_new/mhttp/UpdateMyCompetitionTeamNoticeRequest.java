/*
 * Configures a POST to public/index.php/competition/team/updateNotice; the three constructors only
 * forward to BaseRequest, so all stored state lives there.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class UpdateMyCompetitionTeamNoticeRequest extends BaseRequest {

	public UpdateMyCompetitionTeamNoticeRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}
	
	public UpdateMyCompetitionTeamNoticeRequest(Context paramContext) {
		super(paramContext);
	}

	public UpdateMyCompetitionTeamNoticeRequest() {
		super();
	}

	/**
	 * Joins base and path with no separator, so the base value must end in a slash or the two run
	 * together into one broken path segment.
	 */
	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/competition/team/updateNotice";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = super.requestParams();
		return params;
	}
}
