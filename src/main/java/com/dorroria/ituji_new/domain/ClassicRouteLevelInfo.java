/*
 * Difficulty level of a classic route: a numeric value with its display text.
 */
package com.dorroria.ituji_new.domain;

public class ClassicRouteLevelInfo extends JsonParseObject {
	public int value;   // 难度等级
	public String text;   // 难度说明   

}
