/*
 * Image attached to a competition comment, either local or downloadable by URL.
 */
package com.dorroria.ituji_new.domain;

public class CompetitionCommentImageInfo extends JsonParseObject{
	public boolean isLocal;//是否是本地图片
	public String mediaId;//图片ID
	public String downLoadUrl;//下载地址
	public String createdTime; // 发表时间
}
