/*
 * GET request for the insurance unUsedCouponCodeCount path, a route with no v2 segment under the
 * same base URL as the other requests.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 获取未使用优惠码数量
 *
 */
public class GetUnUsedCouponCodeCountsRequest extends BaseRequest {
    public GetUnUsedCouponCodeCountsRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
        super(requestParams, context, requestCallback);

    }

    public GetUnUsedCouponCodeCountsRequest(Context context) {
        super(context);
    }

    public GetUnUsedCouponCodeCountsRequest() {
    }

    public String requestAbsoluteUrl() {
        return super.requestAbsoluteUrl() + "public/index.php/insurance/unUsedCouponCodeCount";
    }

    /**
     * This value selects the get branch in MHttpManager.parserRequest, so params go into the URL
     * rather than a body.
     */
    public String requestMethod() {
        return "GET";
    }

    public RequestParams requestParams() {
        return super.requestParams();
    }

}
