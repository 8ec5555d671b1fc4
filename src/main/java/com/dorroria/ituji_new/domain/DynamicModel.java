package com.dorroria.ituji_new.domain;

import java.util.List;

public class DynamicModel extends JsonParseObject {
	public String headIconUrl;//头像地址
	public String userName;//发动态人员
	/**
	 * Boxed types, so these fields stay null when the JSON leaves them out.
	 */
	public Integer uid;//该动态所属人
	public String groupId;//组ID
	public String tripId;//轨迹ID
	public String title;//标题  此处的“标题”有的时候是轨迹标题,而有的时候是组名。
	public Integer trendType;//动态类型
	public String time;//动态时间
	public String momentId;//动态ID
	public List<MPHPMoment> momentInfo;
	public String trendTime;//动态时间
	public String trendTitle;//动态标题 例如某人转发xxx轨迹,xxx轨迹评论
	public String coverImageUrl;//封面图片地址
}
