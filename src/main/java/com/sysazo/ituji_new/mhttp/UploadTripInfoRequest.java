/*
 * Configures a POST to public/index.php/track/tripUpload; constructors forward to BaseRequest
 * unchanged and no fields are declared.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class UploadTripInfoRequest extends BaseRequest {

	public UploadTripInfoRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}
	
	public UploadTripInfoRequest(Context paramContext) {
		super(paramContext);
	}

	public UploadTripInfoRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/track/tripUpload";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	/**
	 * This override is a pass-through, so removing it would not change what is returned.
	 */
	@Override
	public RequestParams requestParams() {
		RequestParams params = super.requestParams();
		return params;
	}
}
