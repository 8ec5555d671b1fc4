/*
 * Request object that POSTs to the track complain endpoint; parameters, sending and JSON callbacks
 * are inherited unchanged from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class ComplainTrackDataRequest extends BaseRequest {
	public ComplainTrackDataRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public ComplainTrackDataRequest(Context context) {
		super(context);
	}

	public ComplainTrackDataRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Appended to host plus /api/, this gives host/api/public/index.php/track/complain.
		return super.requestAbsoluteUrl() + "public/index.php/track/complain";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		return super.requestParams();
	}
}
