/*
 * Directs BaseRequest to the travelGuide detail path using GET, with no parameter changes.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets one classic route (travel guide) by its id.
 */
public class GetClassicRouteDetailRequest extends BaseRequest {

	/**
	 * Constructors forward to the superclass unchanged.
	 */
	public GetClassicRouteDetailRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetClassicRouteDetailRequest(Context context) {
		super(context);
	}

	public GetClassicRouteDetailRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Unlike CreateRoadBookRequest, this path has no v2 prefix.
		return super.requestAbsoluteUrl() + "public/index.php/travelGuide/detail";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Returns BaseRequest's parameters as they are.
		return super.requestParams();
	}
}
