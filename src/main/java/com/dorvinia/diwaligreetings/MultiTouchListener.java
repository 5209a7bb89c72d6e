package com.dorvinia.diwaligreetings;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view; two fingers pinch to scale it and twist to rotate it, and their
 * midpoint drags it. Fingers are read in the parent's coordinates, so the view follows them
 * whatever its scale and rotation, and a finger put down or lifted only sets new starting points.
 */
public class MultiTouchListener implements View.OnTouchListener {
	float lastX, lastY, lastSpan, lastAngle;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getActionMasked();
		int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float[] a = null, b = null;
		for (int k = 0; k < event.getPointerCount() && b == null; k++) {
			if (k != lifted) {
				float[] p = { event.getX(k), event.getY(k) };
				view.getMatrix().mapPoints(p);
				if (a == null) {
					a = p;
				} else {
					b = p;
				}
			}
		}
		float x = a[0], y = a[1], span = 0, angle = 0;
		if (b != null) {
			x = (a[0] + b[0]) / 2;
			y = (a[1] + b[1]) / 2;
			span = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
			angle = (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
		}
		if (action == MotionEvent.ACTION_MOVE) {
			view.setTranslationX(view.getTranslationX() + x - lastX);
			view.setTranslationY(view.getTranslationY() + y - lastY);
			if (b != null && lastSpan > 0) {
				view.setScaleX(view.getScaleX() * span / lastSpan);
				view.setScaleY(view.getScaleY() * span / lastSpan);
				view.setRotation(view.getRotation() + angle - lastAngle);
			}
		}
		lastX = x;
		lastY = y;
		lastSpan = span;
		lastAngle = angle;
		return true;
	}
}
