/*
 * Model of a trail comment that also carries report fields and the reported moment; getCommentInfo
 * parses the commentInfo array of a JSON object into a list.
 */
package com.dorroria.ituji_new.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment extends JsonParseObject implements Serializable{
	
	private static final long serialVersionUID = 846393276615695163L;
	
	public String tripId;   //轨迹id
	public String commentcontentid;    // 评论ID 
	public String targetcommentcontentid;   // 目标评论ID
	public String comment;   // 评论内容  
	public String uid;    // 用户ID 
	public String headIconUrl;    // 头像地址 
	public String userName;    // 用户名称 
	public String time;    // 服务器时间
	public int commenttype;  	// 评论类型
	
	public String hostUid;
	
	//举报的时候用到
	public int informType;//举报内容
	public String momentId;//动态ID
	public String informTime; //举报时间
	public String title;  //标题
	public String coverImageUrl;  //封面图片的url
	
	public MPHPMoment momentInfo;//动态内容

	
	/**
	 * @explain 评论获取
	 * @param jsonStr
	 * @return
	 */
	public static List<Comment> getCommentInfo(String jsonStr){
		List<Comment> comments = null;
		try {
			JSONObject object = new JSONObject(jsonStr);
			// The key is lowercase commentInfo; a missing key throws, the exception is swallowed,
			// and null is returned.
			JSONArray array = object.getJSONArray("commentInfo");
			if (array != null && array.length() > 0) {
				// The list is assigned before the loop, so if element two fails, the first two
				// comments are still returned; an empty array returns null.
				comments = new ArrayList<Comment>();
				for (int i = 0; i < array.length(); i++) {
					Comment comment = (Comment) newObjectFromJson(array.getString(i), Comment.class);
					comments.add(comment);
				}
			}
		} catch (Exception e) {
		}
		return comments;
	}

}
