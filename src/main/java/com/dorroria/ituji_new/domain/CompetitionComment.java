/*
 * Comment on a competition with images, replies, a video field and the users who liked it;
 * getCompetitionComments parses the comments array of a JSON object into a list.
 */
package com.dorroria.ituji_new.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompetitionComment extends JsonParseObject {
	public class LikedUser {
		public String uid;
		public String userName;
		public String headIcon;
	}
	public String competitionId; // 竞赛ID
	public List<CompetitionCommentImageInfo> imageInfos;//图片
	public ArrayList<CompetitionReply> replys;//回复信息
	public String vedios;//视频
	public String content;//内容
	public String commentId;//评论ID
	public String uid; // 用户uid
	public String userName;//用户名
	public String headIconUrl;//用户头像地址
	public String createdTime;// 发表时间
	public ArrayList<LikedUser> likedUser;
	public boolean isAlaud;
	public static List<CompetitionComment> getCompetitionComments(JSONObject json){
		if (json == null) {
			return null;
		}
		List<CompetitionComment> comments = null;
		try {
			// A missing comments key makes getJSONArray throw; the exception is printed and null
			// is returned.
			JSONArray array = json.getJSONArray("comments");
			if (array != null && array.length() > 0) {
				// The list is built before the loop, so a failing element leaves the earlier
				// comments in the returned list; an empty array returns null.
				comments = new ArrayList<CompetitionComment>();
				for (int i = 0; i < array.length(); i++) {
					CompetitionComment data = (CompetitionComment) CompetitionInfo.newObjectFromJson(array.getJSONObject(i).toString(),
							CompetitionComment.class);
					comments.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}
}
