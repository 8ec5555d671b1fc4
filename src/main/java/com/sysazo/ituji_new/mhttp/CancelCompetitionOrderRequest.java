/*
 * Request object that POSTs to the competition cancelEnroll endpoint; apart from this URL and
 * method, it behaves exactly like BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CancelCompetitionOrderRequest extends BaseRequest {
	public CancelCompetitionOrderRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CancelCompetitionOrderRequest(Context context) {
		super(context);
	}

	public CancelCompetitionOrderRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The base contributes host plus /api/, so the final URL is
		// host/api/public/index.php/competition/cancelEnroll.
		return super.requestAbsoluteUrl() + "public/index.php/competition/cancelEnroll";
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
