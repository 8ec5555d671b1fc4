/*
 * Request object that POSTs to the competition competitorInfo endpoint; parameters, sending and
 * JSON callbacks are inherited from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class CommitCompetitorInfoRequest extends BaseRequest {
	public CommitCompetitorInfoRequest(RequestParams params, Context context,
			HttpCmdCallback callback) {
		super(params, context, callback);
	}

	public CommitCompetitorInfoRequest(Context context) {
		super(context);
	}

	public CommitCompetitorInfoRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// The base supplies host plus /api/, so the full URL becomes
		// host/api/public/index.php/competition/competitorInfo.
		return super.requestAbsoluteUrl()
				+ "public/index.php/competition/competitorInfo";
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
