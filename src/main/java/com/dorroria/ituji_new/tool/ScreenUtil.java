/*
 * Reads the display metrics of the given context's resources once, in the constructor, and both
 * getters return pixel sizes from that snapshot.
 */
package com.dorroria.ituji_new.tool;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {

	private DisplayMetrics metrics;

	public ScreenUtil(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}
}
