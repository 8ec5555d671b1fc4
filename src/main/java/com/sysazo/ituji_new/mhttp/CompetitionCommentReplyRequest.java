/*
 * Request object that POSTs to the competition replyComment endpoint; parameters and callback
 * delivery come from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CompetitionCommentReplyRequest extends BaseRequest {
	public CompetitionCommentReplyRequest(RequestParams params,
			Context context, HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CompetitionCommentReplyRequest(Context context) {
		super(context);
	}

	public CompetitionCommentReplyRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The base contributes host plus /api/, so the complete URL is
		// host/api/public/index.php/competition/replyComment.
		return super.requestAbsoluteUrl()
				+ "public/index.php/competition/replyComment";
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
