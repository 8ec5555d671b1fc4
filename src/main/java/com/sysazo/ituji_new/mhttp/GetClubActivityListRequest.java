/*
 * Points BaseRequest at the v3 team groups path with GET; the class adds nothing else.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets a page of a club's riding activities.
 */
public class GetClubActivityListRequest extends BaseRequest {

	public GetClubActivityListRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetClubActivityListRequest(Context context) {
		super(context);
	}

	public GetClubActivityListRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The only v3 path among these request classes; the team/groups segment after it is
		// concatenated directly.
		return super.requestAbsoluteUrl() + "public/index.php/v3/team/groups";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Parameters are inherited without change.
		return super.requestParams();
	}
}
