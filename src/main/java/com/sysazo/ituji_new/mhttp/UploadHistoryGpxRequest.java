/*
 * Configures a POST to public/index.php/track/uploadGpx; constructors, params and base URL all
 * come from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class UploadHistoryGpxRequest extends BaseRequest {

	/**
	 * Forwards all three arguments to BaseRequest; nothing is kept here.
	 */
	public UploadHistoryGpxRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}
	
	public UploadHistoryGpxRequest(Context paramContext) {
		super(paramContext);
	}

	public UploadHistoryGpxRequest() {
		super();
	}

	/**
	 * If the base value lacked a trailing slash, the two parts would fuse into one broken path
	 * segment.
	 */
	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/track/uploadGpx";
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
