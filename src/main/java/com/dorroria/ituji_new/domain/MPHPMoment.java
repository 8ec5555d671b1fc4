/*
 * Holds one moment: image URLs, counters, description, location, original image size, upload state
 * and likedUsers.
 */
package com.dorroria.ituji_new.domain;

import java.io.Serializable;
import java.util.List;

public class MPHPMoment extends JsonParseObject implements Serializable{

	private static final long serialVersionUID = -2195546441890603519L;
	
	
	public String imageUrl;
	
	public String thumbnail;
	
	public String momentId;
	
	
	public int commentNum;
	public String createTime;
	
	public String describe;
	
	public int likeNum;
	
	public boolean isAlaud;
	
	/**
	 * These are boxed Doubles rather than primitives, so they stay null when the JSON has no
	 * coordinate instead of becoming 0. A missing location can therefore be told apart from a real
	 * 0.
	 */
	public Double lat;
	public Double lon;
	
	public String linkedPlace;
	
	public int originalImageWidth;
	public int originalImageHeight;
	
	public int uploadState;
	
	public boolean isLocal;
	
	public List<MomentUserInfo> likedUsers;
	
	
}
