/*
 * Targets the track deleteMoment path with POST; everything else stays in BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Request that deletes one moment of a trip under the track path.
 */
public class DeleteTripMomentRequest extends BaseRequest {

	public DeleteTripMomentRequest(RequestParams paramRequestParams,
			Context paramContext, HttpCmdCallback paramHttpCmdCallback) {
		super(paramRequestParams, paramContext, paramHttpCmdCallback);
	}

	public DeleteTripMomentRequest(Context paramContext) {
		super(paramContext);
	}

	public DeleteTripMomentRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Appended to the base URL with no separator added.
		return super.requestAbsoluteUrl() + "public/index.php/track/deleteMoment";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		// The local variable is returned unmodified, so the parameters are exactly BaseRequest's.
		RequestParams params = super.requestParams();
		return params;
	}
}
