package com.dorroria.ituji_new.tool;

import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating views added to the window manager; removeAllView takes them all off.
 */
public class WindowManagerUtil {

	private WindowManager windowManager;
	private List<View> views = new ArrayList<View>();

	public void removeAllView() {
		// The list is cleared after the loop. Removing entries while iterating would throw
		// ConcurrentModificationException.
		for (View view : views) {
			windowManager.removeView(view);
		}
		views.clear();
	}
}
