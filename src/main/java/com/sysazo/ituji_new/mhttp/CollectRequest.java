/*
 * Request object that calls the trip collectTrip endpoint with GET, reusing BaseRequest for
 * parameters, sending and callback delivery.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CollectRequest extends BaseRequest {
	public CollectRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CollectRequest(Context context) {
		super(context);
	}

	public CollectRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Produces host/api/public/index.php/trip/collectTrip after the base's host plus /api/
		// prefix.
		return super.requestAbsoluteUrl() + "public/index.php/trip/collectTrip";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		return super.requestParams();
	}
}
