/*
 * GET request for the v2 inform summary path; like the other request classes it only fixes the URL
 * suffix and HTTP method.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 获取系统消息摘要
 * 
 */
public class GetSummarySystemInfoRequest extends BaseRequest {
	public GetSummarySystemInfoRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
		super(requestParams, context, requestCallback);

	}

	public GetSummarySystemInfoRequest(Context context) {
		super(context);
	}

	/**
	 * Implicitly calls BaseRequest's no-argument constructor, so that constructor must stay
	 * accessible for this class to compile.
	 */
	public GetSummarySystemInfoRequest() {
	}

	public String requestAbsoluteUrl() {
		return super.requestAbsoluteUrl() + "public/index.php/v2/inform/summary";
	}

	public String requestMethod() {
		return "GET";
	}

	public RequestParams requestParams() {
		return super.requestParams();
	}

}
