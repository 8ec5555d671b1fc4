/*
 * Shows the platform clear-cancel icon as the right compound drawable while the field has focus
 * and holds text. The view registers itself as its own focus and text listener to keep the icon in
 * step. An ACTION_UP over the icon empties the text and reports onClear. Every other touch goes to
 * normal EditText handling. The left, top and bottom drawables are preserved.
 */
package com.dorroria.ituji_new.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text. Tapping the
 * icon empties the field and calls OnTextClearListener.onClear.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	private Drawable clearDrawable;
	private OnTextClearListener onTextClearListener;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon is a square 1.5 times the text size, e.g. 16 px text gives 24 px.
		// setCompoundDrawables needs explicit bounds.
		int size = (int) (getTextSize() * 1.5f);
		clearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	public void setOnTextClearListener(OnTextClearListener onTextClearListener) {
		this.onTextClearListener = onTextClearListener;
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Index 2 is the right drawable; the other three are passed back unchanged.
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon area runs from where the total right padding (the icon plus its gap) begins to
		// where the plain right padding begins. onTextClearListener must be set before the icon is
		// tapped, because it is called directly.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			// setText fires onTextChanged with empty text, which hides the icon again.
			setText("");
			onTextClearListener.onClear();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && length() > 0);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public interface OnTextClearListener {
		void onClear();
	}
}
