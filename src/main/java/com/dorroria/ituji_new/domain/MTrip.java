/*
 * Holds one trip summary: owner, cover images, counts, length, tag, image size and coordinate. No
 * field has a SerializedName, so each JSON key must equal the field name exactly as written.
 */
package com.dorroria.ituji_new.domain;

import java.io.Serializable;

public class MTrip extends JsonParseObject implements Serializable {

	private static final long serialVersionUID = 7759877000798030979L;

	public String tripId;

	public String createTime;

	/**
	 * uid is an int here. A JSON value such as "123" parses, but "abc" makes Gson throw, and
	 * getSingleTrip then returns null.
	 */
	public int uid;

	public String userName;
	
	public String headIconUrl;
	
	public String channel;
	
	public String catalog;
	
	public String shareUrl;
	
	public String coverImageUrl;
	
	public String originCoverImageUrl;

	public int momentCount;

	public String lastUpdateTime;

	public int likeCount;

	public int commentCount;

	public String describe;

	public int check;

	public String tripTime;

	public double tripLength;

	public String tag;

	public int uploadState;
	public String device;
	public int imageWidth;
	public int imageHeigth;
	public String location;
	public String title;
	public int collectCount;

	public DestinationCoordinate coordinate;

	public static MTrip getSingleTrip(String json) {
		MTrip oneTrip = (MTrip) MTrip.newObjectFromJson(json, MTrip.class);
		return oneTrip;
	}
}
