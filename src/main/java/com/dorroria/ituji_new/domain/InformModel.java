/*
 * Flat record for one inform entry, with ids, texts, times, a state and type codes. Keys missing
 * from the JSON leave String fields null and int fields 0.
 */
package com.dorroria.ituji_new.domain;

public class InformModel extends JsonParseObject{
	public String momentId;
	
	public String tripId;
	
	public String commentId;
	
	public String comment;
	
	public int informType;
	
	public String time;
	
	public String informTitle;
	
	public String coverImageUrl;
	
	public String userName;
	
	public String uid;
	
	public String headIconUrl;
	
	public String title;
	
	public String informTime;
	
	public int childType;
	
	public String hostUid;
	
	public String groupId;
	
	public String quitReason;
	
	public int agreeState;
	
}
