/*
 * Configures a GET to competition/comments through BaseRequest; the URL and the verb are the only
 * overrides.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets a page of a competition's comments.
 */
public class GetCompetitionCommentsRequest extends BaseRequest {

	/**
	 * All three constructors delegate to their superclass counterparts.
	 */
	public GetCompetitionCommentsRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetCompetitionCommentsRequest(Context context) {
		super(context);
	}

	public GetCompetitionCommentsRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Concatenated to the inherited base URL with no separator inserted.
		return super.requestAbsoluteUrl() + "public/index.php/competition/comments";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Hands back the superclass parameters untouched.
		return super.requestParams();
	}
}
