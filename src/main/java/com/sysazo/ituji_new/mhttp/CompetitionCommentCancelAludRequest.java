/*
 * Request object that POSTs to the competition unLikeComment endpoint; it pairs with
 * CompetitionCommentAludRequest, which posts to likeComment, and inherits sending and callbacks
 * from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CompetitionCommentCancelAludRequest extends BaseRequest {
	public CompetitionCommentCancelAludRequest(RequestParams params,
			Context context, HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CompetitionCommentCancelAludRequest(Context context) {
		super(context);
	}

	public CompetitionCommentCancelAludRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Resolves to host/api/public/index.php/competition/unLikeComment after the base's host
		// plus /api/.
		return super.requestAbsoluteUrl()
				+ "public/index.php/competition/unLikeComment";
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
