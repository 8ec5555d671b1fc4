/*
 * Plain holder for one comment: its time and text, plus sender and receiver ids, names and avatar
 * URLs.
 */
package com.dorroria.ituji_new.domain;

public class RiderComment {
    
	public String time;
	
	public String from;
	
	public String to;
	
	public String content;
	
    public String fromUserName;
	
    public String toUserName;
	
    public String fromAvatarUrl;
	
    public String toAvatarUrl;
    
    
}
