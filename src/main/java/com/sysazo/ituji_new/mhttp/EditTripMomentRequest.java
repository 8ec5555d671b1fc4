package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Request that saves an edited trip moment (new description and, optionally, a new image file) under the track path.
 */
public class EditTripMomentRequest extends BaseRequest {

	public EditTripMomentRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}

	public EditTripMomentRequest(Context paramContext) {
		super(paramContext);
	}

	public EditTripMomentRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The path starts without a slash, so it relies on the base URL ending in one.
		return super.requestAbsoluteUrl() + "public/index.php/track/editMoment";
	}

	@Override
	public String requestMethod() {
		// POST, because the optional image file has to go in the request body.
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		RequestParams params = super.requestParams();
		// Returned unchanged from the base class; this class adds no params.
		return params;
	}
}
