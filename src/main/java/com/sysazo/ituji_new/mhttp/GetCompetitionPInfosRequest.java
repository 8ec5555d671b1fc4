/*
 * Targets the competition competitors path with GET; BaseRequest supplies everything else the
 * request needs.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets the user's saved competitors (frequent contacts).
 */
public class GetCompetitionPInfosRequest extends BaseRequest {

	/**
	 * Constructors only delegate to the superclass.
	 */
	public GetCompetitionPInfosRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetCompetitionPInfosRequest(Context context) {
		super(context);
	}

	public GetCompetitionPInfosRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Plural competitors, distinct from the teamMembers and deleteCompetitor paths.
		return super.requestAbsoluteUrl() + "public/index.php/competition/competitors";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Returns BaseRequest's parameters without adding any.
		return super.requestParams();
	}
}
