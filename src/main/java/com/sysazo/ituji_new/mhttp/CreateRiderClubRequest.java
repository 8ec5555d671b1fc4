/*
 * Request object that POSTs to the v3 team createTeam endpoint; everything besides the URL and
 * method is inherited from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CreateRiderClubRequest extends BaseRequest {
	public CreateRiderClubRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CreateRiderClubRequest(Context context) {
		super(context);
	}

	public CreateRiderClubRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Produces host/api/public/index.php/v3/team/createTeam once the base prefix is prepended.
		return super.requestAbsoluteUrl() + "public/index.php/v3/team/createTeam";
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
