/*
 * Draws a ring whose coloured arc shows progress as a share of max. setMax and setProgress store
 * the value and invalidate, so onDraw repaints from the shared paint and oval.
 */
package com.evrato.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that draws progress of max clockwise from the top (the run screens: the remaining seconds).
 */
public class MkCircleProgressBar extends View {
	private int max;
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public MkCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twentieth of the shorter side, so a 200 px view gets 10 px. The oval is
		// inset by that much so the stroke is not clipped at the edges.
		float stroke = Math.min(getWidth(), getHeight()) / 20f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.parseColor("#33ffffff"));
		canvas.drawArc(oval, 0, 360, false, paint);
		// With max 0 only the track is drawn, which also avoids dividing by zero. Progress above
		// max is clamped to a full circle; progress 30 of max 60 sweeps 180 degrees from -90, the
		// top.
		if (max > 0) {
			paint.setColor(Color.parseColor("#ab753a"));
			canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
		}
	}
}
