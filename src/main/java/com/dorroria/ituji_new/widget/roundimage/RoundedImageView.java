/*
 * Clips the ImageView's normal drawing to a rounded rectangle the size of the view, reusing one
 * Path and one RectF on every draw.
 */
package com.dorroria.ituji_new.widget.roundimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image with rounded corners (4dp).
 */
public class RoundedImageView extends ImageView {
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Converts 4 dp to pixels, e.g. 12 px at density 3.0.
		float radius = 4 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		// Without reset each draw would add another rectangle to the same path.
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// restore drops the clip once the image is drawn.
		canvas.restore();
	}
}
