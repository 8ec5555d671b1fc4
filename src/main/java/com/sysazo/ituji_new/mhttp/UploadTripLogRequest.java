/*
 * Configures a POST to public/index.php/track/saveFileByTripId; BaseRequest supplies the base URL
 * and params, and this class supplies only the suffix and method.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class UploadTripLogRequest extends BaseRequest {

	public UploadTripLogRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}
	
	public UploadTripLogRequest(Context paramContext) {
		super(paramContext);
	}

	public UploadTripLogRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/track/saveFileByTripId";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	/**
	 * Adds nothing to the base params, so every field must be placed in them by the caller first.
	 */
	@Override
	public RequestParams requestParams() {
		RequestParams params = super.requestParams();
		return params;
	}
}
