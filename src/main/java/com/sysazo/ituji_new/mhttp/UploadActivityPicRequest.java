/*
 * Configures a POST to public/index.php/v2/group/uploadImages, reusing BaseRequest for everything
 * except the URL suffix and method.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class UploadActivityPicRequest extends BaseRequest {

	/**
	 * Forwards params, context and callback unchanged; nothing is kept in this class.
	 */
	public UploadActivityPicRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}
	
	public UploadActivityPicRequest(Context paramContext) {
		super(paramContext);
	}

	public UploadActivityPicRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/v2/group/uploadImages";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	/**
	 * Adds no fields of its own, so whatever the upload carries must already be in the params
	 * BaseRequest holds.
	 */
	@Override
	public RequestParams requestParams() {
		RequestParams params = super.requestParams();
		return params;
	}
}
