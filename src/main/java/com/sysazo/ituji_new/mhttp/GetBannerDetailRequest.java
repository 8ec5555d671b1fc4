/*
 * Issues a GET to the banner bannerInfo path via BaseRequest, changing only the URL and the
 * method.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Gets one banner by its id.
 */
public class GetBannerDetailRequest extends BaseRequest {

	public GetBannerDetailRequest(RequestParams params, Context context,
			HttpCmdCallback httpCmdCallback) {
		super(params, context, httpCmdCallback);
	}

	public GetBannerDetailRequest(Context context) {
		super(context);
	}

	public GetBannerDetailRequest() {
		super();
	}

	@Override
	public String requestAbsoluteUrl() {
		// Joined to the base URL by plain concatenation.
		return super.requestAbsoluteUrl() + "public/index.php/banner/bannerInfo";
	}

	@Override
	public String requestMethod() {
		// GET here, unlike the POST endpoints beside it.
		return "GET";
	}

	@Override
	public RequestParams requestParams() {
		// Inherited parameters, unchanged.
		return super.requestParams();
	}
}
