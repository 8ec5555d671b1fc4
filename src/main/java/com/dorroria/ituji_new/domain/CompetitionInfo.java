/*
 * Competition model with its event types, prizes, cover image, tag, location, schedule and status,
 * plus optional comments. The nested types mirror nested JSON objects and are filled together by
 * the inherited newObjectFromJson helper. getCompetitionInfos builds a list from a competitionList
 * array, and getCompetitionInfo reads one competition from a competitionInfo object. Both return
 * null for null input, and getCompetitionInfo also returns null on any parse failure.
 */
package com.dorroria.ituji_new.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @explain 赛事,包括竞赛项目和竞赛信息
 * 
 */
public class CompetitionInfo extends JsonParseObject{
	
	public class CoverImage extends JsonParseObject{
		public String imageId;  //照片ID
		public String imageUrl;  //照片的url
	}
	
	public class Prize extends JsonParseObject{
		public String prizeKey;
		public String prizeValue;
	}
	
	/**
	 * One entry per event type of a competition, with its own prizes, price, gender rule, entry
	 * cap and group times.
	 */
	public class CompetitionType extends JsonParseObject{
		public int isTeamCompetition; // 是否是团队赛，1是为团队赛项
		public String distance; // 距离
		public String routeImgUrl; //路线图片
		public ArrayList<Prize> prize;//赛事奖品
		public String amount;//报名价格
		public String gender;//性别限制
		public int maxNum;//本类竞赛限制人数
		public int typeId;//竞赛类型ID
		public String typeName;//竞赛名称
		public String groupStartTime; // 分组开始时间
		public String groupEndTime; 
	}
	
	public class CompetitionTag extends JsonParseObject{
		public int type; // 1表示推荐，2表示休闲，3表示骑游，4赛事
		public String img; // url地址
	}
	
	public String competitionId;// 竞赛id
	public String competitionName; //竞赛名称
	public String competitionDesc;//竞赛描述
	/**
	 * One competition can list several types, such as different distances, each with its own
	 * maxNum beside the overall maxNum below.
	 */
	public ArrayList<CompetitionType> competitionType;// 竞赛项目(距离)
	public CoverImage coverImage;
	public String cityId;//城市ID
	public String cityName;//城市名称
	public String provinceId;//省ID
	public String provinceName;//省名称
	public CompetitionTag competitionTag; // 标签
	
	public String competitionStartTime;//开始时间
	public String competitionEndTime;//结束时间
	public String enrollStartTime;//报名开始时间
	public String enrollEndTime;//报名结束时间
	
	public String extraInfo;//自定义字段
	public String competitionDescUrl; //描述的url
	public String shareUrl; // 分享链接
	public int status;// 赛事状态：0为未报名或未发布，1为正在报名和开启，2为赛前名单公布，3为赛后结果公布，4为已结束（查看成绩）
	public boolean isTop;// 真实赛事显示该字段。判读赛事是不是联合发布的
	public int competitorCount;// 赛事总人数
	public int maxNum;// 总人数的限制
	
	public String sponsorInfo; // 活动主办方信息
	
	public List<CompetitionComment> comments;
	
	/**
	 * @explain 竞赛信息列表
	 * @param json
	 * @return
	 */
	public static List<CompetitionInfo> getCompetitionInfos(JSONObject json){
		if (json == null) {
			return null;
		}
		List<CompetitionInfo> infos = null;
		try {
			// A missing key throws and is caught, leaving null; an empty array also returns null.
			JSONArray array = json.getJSONArray("competitionList");
			if (array != null && array.length() > 0) {
				// The list exists before the loop, so elements parsed before a failure are kept in
				// the result.
				infos = new ArrayList<CompetitionInfo>();
				for (int i = 0; i < array.length(); i++) {
					CompetitionInfo data = (CompetitionInfo) newObjectFromJson(array.getJSONObject(i).toString()
							, CompetitionInfo.class);
					infos.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * @explain 单个竞赛信息详情
	 * @param json
	 * @return
	 */
	public static CompetitionInfo getCompetitionInfo(JSONObject json){
		if (json == null) {
			return null;
		}
		try {
			// getJSONObject throws when the key is absent or is not an object, which ends in the
			// null return below.
			JSONObject object = json.getJSONObject("competitionInfo");
			if (object != null) {
				CompetitionInfo data = (CompetitionInfo) newObjectFromJson(object.toString(),
						CompetitionInfo.class);
					return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
