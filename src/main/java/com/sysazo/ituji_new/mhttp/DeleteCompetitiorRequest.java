/*
 * Sends a POST to the competition deleteCompetitor path through BaseRequest, overriding only the
 * URL and the verb.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Deletes one of the user's saved competitors (frequent contacts).
 */
public class DeleteCompetitiorRequest extends BaseRequest {

	public DeleteCompetitiorRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public DeleteCompetitiorRequest(Context context) {
		super(context);
	}

	public DeleteCompetitiorRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Concatenated straight onto the superclass URL, so that value must already end where this
		// path begins.
		return super.requestAbsoluteUrl() + "public/index.php/competition/deleteCompetitor";
	}

	@Override
	public String requestMethod() {
		return "POST";
	}

	@Override
	public RequestParams requestParams() {
		// Pass-through to BaseRequest's parameters.
		return super.requestParams();
	}
}
