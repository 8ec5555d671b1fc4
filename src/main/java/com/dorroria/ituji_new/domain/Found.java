/*
 * Serializable response holding an email, a message and a ret return code, with the fields mapped
 * through Gson names.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Found implements Serializable{
	private static final long serialVersionUID = 3861944466289898695L;
	@SerializedName("")
	public String email;
	@SerializedName("message")
	public String message;
	@SerializedName("ret")
	public int ret;   // 返回码

}
