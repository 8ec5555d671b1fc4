/*
 * GET request for the team userTeamId path, resolved against the base URL and dispatched by
 * MHttpManager.parserRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 查询用户加入的圈子
 * 
 * 
 */
public class GetUserJoinedTeamRequest extends BaseRequest {
	public GetUserJoinedTeamRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
		super(requestParams, context, requestCallback);

	}

	public GetUserJoinedTeamRequest(Context context) {
		super(context);
	}

	public GetUserJoinedTeamRequest() {
	}

	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/team/userTeamId";
	}

	public String requestMethod() {
		// Any value other than GET, POST or DELETE makes parserRequest skip the call.
		return "GET";
	}

	public RequestParams requestParams() {
		return super.requestParams();
	}

}
