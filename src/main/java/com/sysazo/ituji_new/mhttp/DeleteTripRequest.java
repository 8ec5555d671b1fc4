/*
 * Maps a request to the trip deleteTrip path, sent as POST, on top of BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Deletes an uploaded trip with its moments (signed).
 */
public class DeleteTripRequest extends BaseRequest {

	/**
	 * Each constructor just delegates to the superclass constructor of the same shape.
	 */
	public DeleteTripRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public DeleteTripRequest(Context context) {
		super(context);
	}

	public DeleteTripRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Plain string concatenation onto the inherited base URL.
		return super.requestAbsoluteUrl() + "public/index.php/trip/deleteTrip";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		// Parameters come from BaseRequest untouched.
		return super.requestParams();
	}
}
