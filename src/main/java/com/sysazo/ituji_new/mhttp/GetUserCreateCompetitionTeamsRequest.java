/*
 * GET request for the competition competitionTeam path; MHttpManager picks its get branch from the
 * value requestMethod returns.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 获取用户创建的互动战队
 *
 */
public class GetUserCreateCompetitionTeamsRequest extends BaseRequest {
    public GetUserCreateCompetitionTeamsRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
        super(requestParams, context, requestCallback);

    }

    public GetUserCreateCompetitionTeamsRequest(Context context) {
        super(context);
    }

    public GetUserCreateCompetitionTeamsRequest() {
    }

    public String requestAbsoluteUrl() {
        // The suffix is joined directly to the base value, so that value must end with a separator
        // for the path to resolve.
        return super.requestAbsoluteUrl() + "public/index.php/competition/competitionTeam";
    }

    public String requestMethod() {
        return "GET";
    }

    public RequestParams requestParams() {
        return super.requestParams();
    }

}
