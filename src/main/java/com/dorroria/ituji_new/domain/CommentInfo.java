/*
 * Paged comment response mapped by Gson names: the CommentInfo key fills comment, commentNum fills
 * commentnum, and ret and pagenum carry the return code and page.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @explain 评论Model
 * 
 */
public class CommentInfo implements Serializable{
	private static final long serialVersionUID = 846393276615695163L;
	@SerializedName("CommentInfo")
	public List<Comment> comment;
	@SerializedName("ret")
	public int ret;   // 返回码 
	@SerializedName("pagenum")
	public int pagenum;
	@SerializedName("commentNum")
	public int commentnum;

}
