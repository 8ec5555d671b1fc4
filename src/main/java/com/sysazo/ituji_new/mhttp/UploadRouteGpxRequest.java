/*
 * Configures a POST to public/index.php/travelGuide/upload, overriding only BaseRequest's URL and
 * method hooks.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class UploadRouteGpxRequest extends BaseRequest {

	public UploadRouteGpxRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}
	
	public UploadRouteGpxRequest(Context paramContext) {
		super(paramContext);
	}

	public UploadRouteGpxRequest() {
		super();
	}

	/**
	 * Builds the URL by appending this suffix to the BaseRequest value with no slash added, so
	 * that value must end in one.
	 */
	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/travelGuide/upload";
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
