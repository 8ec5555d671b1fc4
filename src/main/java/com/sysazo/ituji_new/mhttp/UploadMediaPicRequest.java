/*
 * Configures a POST to public/index.php/upload/mediaFile on top of BaseRequest, which supplies the
 * params and base URL.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class UploadMediaPicRequest extends BaseRequest {

	public UploadMediaPicRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}
	
	public UploadMediaPicRequest(Context paramContext) {
		super(paramContext);
	}

	public UploadMediaPicRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/upload/mediaFile";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	/**
	 * Returns the params BaseRequest holds without adding to them, so the caller must fill in
	 * every field before the request is sent.
	 */
	@Override
	public RequestParams requestParams() {
		RequestParams params = super.requestParams();
		return params;
	}
}
