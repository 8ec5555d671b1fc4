/*
 * Serializable holder for the email and pwd strings, each field carrying a Gson SerializedName
 * annotation.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginBean implements Serializable {

	private static final long serialVersionUID = -7889201715368894413L;

	@SerializedName("")
	public String email;

	@SerializedName("")
	public String pwd;
}
