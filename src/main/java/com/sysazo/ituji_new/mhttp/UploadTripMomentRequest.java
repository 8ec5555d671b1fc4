/*
 * Configures a POST to public/index.php/track/momentUpload by overriding BaseRequest's URL and
 * method hooks; this class keeps no state.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class UploadTripMomentRequest extends BaseRequest {

	public UploadTripMomentRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}
	
	public UploadTripMomentRequest(Context paramContext) {
		super(paramContext);
	}

	public UploadTripMomentRequest() {
		super();
	}

	/**
	 * The suffix has no leading slash, so the BaseRequest value must end in one for the path to
	 * come out right.
	 */
	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/track/momentUpload";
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
