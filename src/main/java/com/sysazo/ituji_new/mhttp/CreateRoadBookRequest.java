/*
 * Points BaseRequest at the v2 travelGuide create path with POST; the constructors only forward
 * their arguments to the matching superclass ones.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Saves a road book: its GPX file with title, origin, destination and stops.
 */
public class CreateRoadBookRequest extends BaseRequest {

	public CreateRoadBookRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public CreateRoadBookRequest(Context context) {
		super(context);
	}

	public CreateRoadBookRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The relative path has no leading slash and is appended directly to the base string.
		return super.requestAbsoluteUrl() + "public/index.php/v2/travelGuide/create";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		// Returns the superclass parameters unchanged.
		return super.requestParams();
	}
}
