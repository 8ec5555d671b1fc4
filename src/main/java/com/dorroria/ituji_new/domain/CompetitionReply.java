package com.dorroria.ituji_new.domain;

public class CompetitionReply {
	/**
	 * Plain field holder that does not extend JsonParseObject; it is filled only as a list element
	 * inside CompetitionComment.replys.
	 */
	public String replyId;// 回复Id
	public String commentId; // 所对应的评论Id
	public String originalReplyId;//原回复ID
	public String uid; // 用户的uid
	public String userName;//发送的的用户名
	public String toUserName;//被回复用户名
	public String headIconUrl;//用户头像地址
	public String createdTime;// 发表时间
	public String content;//内容
	public String vedios;//视频
}
