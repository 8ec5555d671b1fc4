/*
 * Competition enrollment record linking a competition, its chosen group, the competitors, and the
 * review and payment status. Two parsers build either a list from an enrollInfo array or one
 * record from a whole JSON object.
 */
package com.dorroria.ituji_new.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赛事报名单
 */
public class EnrollInfo extends JsonParseObject {
	public class CompetitionGroup {
		public String typeName;//竞赛名称
	}
	
	public String enrollInfoId;// 报名单id
	public String competitionId; // 竞赛ID
	public CompetitionInfo competitionInfo;
	public CompetitionGroup competitionGroup;
	public ArrayList<CompetitorInfo> competitorInfos;//参赛者
	public int checkStatus;//参赛者审核状态，1为审核中或未审核，2为审核通过，3为审核未通过
	public String createTime;//投递时间
	public String enrollTime;//报名时间
	public String orderNo;//交易单号
	public String amount; // 订单金额
	public int uid;//用户id
	public int paymentStatus;// 支付状态，0支付中，1为待支付/支付失败，2为支付成功
	
	/**
	 * @explain 我报名的赛事
	 * @param json
	 * @return
	 */
	public static List<EnrollInfo> getEnrollInfos(JSONObject json){
		if (json == null) {
			return null;
		}
		List<EnrollInfo> enrollInfos = null;
		try {
			// Null input or a missing key gives null; entries parsed before a failure stay in the
			// list, and an empty array also gives null.
			JSONArray array = json.getJSONArray("enrollInfo");
			if (array != null && array.length() > 0) {
				enrollInfos = new ArrayList<EnrollInfo>();
				for (int i = 0; i < array.length(); i++) {
					EnrollInfo data = (EnrollInfo) newObjectFromJson(array.getJSONObject(i).toString(),
							EnrollInfo.class);
					enrollInfos.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enrollInfos;
	}
	
	/**
	 * @explain 我报名的赛事详情
	 * @param json
	 * @return
	 */
	public static EnrollInfo getEnrollInfoDetail(JSONObject json){
		// json must not be null, since toString is called on it directly.
		return (EnrollInfo) newObjectFromJson(json.toString(), EnrollInfo.class);
	}
	
}
