/*
 * Builds a GET to banner/banners on top of BaseRequest, overriding only the URL and the verb.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets the banners shown at the top of the discover tab.
 */
public class GetFindBannerRequest extends BaseRequest {

	public GetFindBannerRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetFindBannerRequest(Context context) {
		super(context);
	}

	public GetFindBannerRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Plural banners, beside the single-item bannerInfo path of GetBannerDetailRequest.
		return super.requestAbsoluteUrl() + "public/index.php/banner/banners";
	}

	@Override
	public String requestMethod() {
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Returns the superclass parameters unchanged.
		return super.requestParams();
	}
}
