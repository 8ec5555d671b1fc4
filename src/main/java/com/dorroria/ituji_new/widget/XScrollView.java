package com.dorroria.ituji_new.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose content is handed over in code with setView. Every screen turns both pull
 * gestures off and none sets a listener, so this view offers no pull header or footer.
 */
public class XScrollView extends ScrollView {

	public XScrollView(Context context) {
		super(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces the scrolled content; the view is stretched to the width of this view.
	 */
	public void setView(View content) {
		removeAllViews();
		addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** No pull-to-refresh header exists, so there is nothing to turn on or off. */
	public void setPullRefreshEnable(boolean enable) {
	}

	/** No load-more footer exists, so there is nothing to turn on or off. */
	public void setPullLoadEnable(boolean enable) {
	}
}
