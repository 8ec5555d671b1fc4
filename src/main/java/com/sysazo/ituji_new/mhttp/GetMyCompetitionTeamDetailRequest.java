/*
 * GET request for the competition team detailInfo path; it sets only the URL suffix and method,
 * and takes params and response handler from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 获取用户具体报名的队伍
 *
 */
public class GetMyCompetitionTeamDetailRequest extends BaseRequest {
    public GetMyCompetitionTeamDetailRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
        super(requestParams, context, requestCallback);

    }

    public GetMyCompetitionTeamDetailRequest(Context context) {
        super(context);
    }

    public GetMyCompetitionTeamDetailRequest() {
    }

    public String requestAbsoluteUrl() {
        return super.requestAbsoluteUrl() + "public/index.php/competition/team/detailInfo";
    }

    public String requestMethod() {
        return "GET";
    }

    public RequestParams requestParams() {
        // Delegates unchanged, so parserRequest sends whatever params BaseRequest holds for this
        // request.
        return super.requestParams();
    }

}
