/*
 * A walking route built from JSON text, holding its bounds, distance and a list of double-array
 * points.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

/**
 * 步行导航路线
 * 	
 */
public class WalkRoute extends JsonParseObject {

	public MBound bounds;
	public int distance;
	
	public List<double[]> points;
	
	
	public static WalkRoute getWalkRoute(String json) { 	
		return (WalkRoute) newObjectFromJson(json, WalkRoute.class);
	} 

}
