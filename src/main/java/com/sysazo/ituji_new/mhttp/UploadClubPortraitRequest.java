/*
 * Configures a POST to public/index.php/v3/team/uploadBadge; this class overrides only the URL and
 * method hooks of BaseRequest and keeps no state.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class UploadClubPortraitRequest extends BaseRequest {

	public UploadClubPortraitRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}
	
	public UploadClubPortraitRequest(Context paramContext) {
		super(paramContext);
	}

	public UploadClubPortraitRequest() {
		super();
	}

	/**
	 * The result is the BaseRequest value plus this suffix, with no slash added between them.
	 */
	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/v3/team/uploadBadge";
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
