/*
 * Configures a POST to public/index.php/competition/uploadImage; the URL suffix and method are the
 * only things that differ from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class UploadCompetitionPicRequest extends BaseRequest {

	public UploadCompetitionPicRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}
	
	public UploadCompetitionPicRequest(Context paramContext) {
		super(paramContext);
	}

	public UploadCompetitionPicRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/competition/uploadImage";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	/**
	 * Passes the base params through unchanged, so callers must put every field, including any
	 * file, into them beforehand.
	 */
	@Override
	public RequestParams requestParams() {
		RequestParams params = super.requestParams();
		return params;
	}
}
