/*
 * Request descriptor for the insurance productDetail path; unlike the insurance order requests,
 * this path has no v2 segment.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 获取保险产品详情
 *
 */
public class GetInsuranceProductDetailRequest extends com.sysazo.ituji_new.mhttp.BaseRequest {
    public GetInsuranceProductDetailRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
        super(requestParams, context, requestCallback);

    }

    public GetInsuranceProductDetailRequest(Context context) {
        super(context);
    }

    /**
     * Passes nothing to BaseRequest, so params, context and callback keep whatever defaults
     * BaseRequest gives them.
     */
    public GetInsuranceProductDetailRequest() {
    }

    public String requestAbsoluteUrl() {
        return super.requestAbsoluteUrl() + "public/index.php/insurance/productDetail";
    }

    public String requestMethod() {
        return "GET";
    }

    public RequestParams requestParams() {
        return super.requestParams();
    }

}
