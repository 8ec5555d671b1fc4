/*
 * Request object that POSTs to the competition comment endpoint; only the URL and method differ
 * from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CommitCompetitionCommentRequest extends BaseRequest {
	public CommitCompetitionCommentRequest(RequestParams params,
			Context context, HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CommitCompetitionCommentRequest(Context context) {
		super(context);
	}

	public CommitCompetitionCommentRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Combined with the base prefix, the result is
		// host/api/public/index.php/competition/comment; the path has no leading slash because the
		// prefix ends in one.
		return super.requestAbsoluteUrl()
				+ "public/index.php/competition/comment";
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
