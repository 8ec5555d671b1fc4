/*
 * Configures a POST to public/index.php/competition/team/updateAvatar; only the URL suffix and
 * method are set here, and the rest is inherited from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class UploadMyCompetitionPortraitRequest extends BaseRequest {

	public UploadMyCompetitionPortraitRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}
	
	public UploadMyCompetitionPortraitRequest(Context paramContext) {
		super(paramContext);
	}

	public UploadMyCompetitionPortraitRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/competition/team/updateAvatar";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	/**
	 * Leaves params as BaseRequest holds them; this class adds no fields, so callers supply every
	 * field the server expects.
	 */
	@Override
	public RequestParams requestParams() {
		RequestParams params = super.requestParams();
		return params;
	}
}
