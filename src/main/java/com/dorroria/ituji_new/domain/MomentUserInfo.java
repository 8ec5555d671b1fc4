/*
 * Serializable user summary with uid, head icon and name, filled by Gson.
 */
package com.dorroria.ituji_new.domain;

import java.io.Serializable;

public class MomentUserInfo extends JsonParseObject implements Serializable{

	public String uid;
	public String headIcon;
	public String userName;
}
