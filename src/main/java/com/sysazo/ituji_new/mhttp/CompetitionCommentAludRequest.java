/*
 * Request object that POSTs to the competition likeComment endpoint; it overrides only the URL and
 * method and inherits the rest from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CompetitionCommentAludRequest extends BaseRequest {
	public CompetitionCommentAludRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CompetitionCommentAludRequest(Context context) {
		super(context);
	}

	public CompetitionCommentAludRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// With the base prefix, this becomes host/api/public/index.php/competition/likeComment.
		return super.requestAbsoluteUrl()
				+ "public/index.php/competition/likeComment";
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
