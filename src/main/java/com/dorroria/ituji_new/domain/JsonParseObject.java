/*
 * Base class whose static newObjectFromJson turns JSON text into any given type. It uses one
 * shared Gson instance, logs failures and returns null.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public abstract class JsonParseObject {
	
	public static Gson gson = new Gson();

	/**
	 * The generic return is unchecked, so every caller casts the result to the class it passed in.
	 */
	public static<T> T newObjectFromJson(String json,Type cls){
		T object = null;
		try {
			object = gson.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
