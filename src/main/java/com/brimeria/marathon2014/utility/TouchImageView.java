/*
 * Shows a drawable fitted and centred in the view through an image matrix, and lets the user pinch
 * it between that fit and four times it, and drag it while zoomed. fit builds baseMatrix from the
 * drawable's size and the view's size, then resets matrix to it. The scale listener and the drag
 * path both change matrix in place and then call keepInside, which pulls the picture back so that
 * it covers the view or stays centred. The field scale holds the zoom relative to the fit, and it
 * gates both dragging and the parent's interception.
 */
package com.brimeria.marathon2014.utility;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView of the full-screen gallery that the user can pinch to zoom (1x to 4x) and drag while
 * zoomed. The picture starts fitted to the view, centred.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	/**
	 * This is the transform actually applied. baseMatrix keeps the last fit, and scale is the zoom
	 * on top of it, from 1 to MAX_SCALE.
	 */
	private final Matrix matrix = new Matrix();
	private final Matrix baseMatrix = new Matrix();
	private float scale = 1f;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// Clamps the product, then turns the clamp back into the factor actually
						// applied. At scale 3.5 a factor of 1.5 would give 5.25, so newScale is 4
						// and the factor becomes 4/3.5, about 1.14. At scale 1 an inward pinch
						// gives a factor of 1, and nothing moves.
						float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
						factor = newScale / scale;
						scale = newScale;
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						keepInside();
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Fits the drawable into the view, centred, and forgets any zoom. */
	private void fit() {
		Drawable d = getDrawable();
		// setImageDrawable and onSizeChanged both call this, so whichever of them comes second
		// does the fit, once both a drawable and a size exist.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		// CENTER scales uniformly to fit and then centres. A 1000x500 picture in a 500x500 view
		// becomes 500x250, with 125 above and below.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		matrix.set(baseMatrix);
		scale = 1f;
		setImageMatrix(matrix);
	}

	/** Keeps a zoomed picture covering the view and an unzoomed one centred. */
	private void keepInside() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// Maps the drawable's bounds to view coordinates. On each axis a picture no larger than
		// the view is centred, and a larger one has any gap at an edge closed. For example, a view
		// width of 500 with r from 50 to 1050 gives a dx of -50.
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		float dx = 0, dy = 0;
		if (r.width() <= getWidth()) {
			dx = (getWidth() - r.width()) / 2 - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < getWidth()) {
			dx = getWidth() - r.right;
		}
		if (r.height() <= getHeight()) {
			dy = (getHeight() - r.height()) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < getHeight()) {
			dy = getHeight() - r.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && scale > 1f) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInside();
			}
			// Updated on every move, including during a pinch, so that a drag following the pinch
			// does not jump by the pinch's travel.
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Re-anchors on a finger that stays down: index 1 if index 0 is lifting, otherwise
			// index 0.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		default:
			break;
		}
		// While zoomed the view keeps the gesture; unzoomed, the pager may take the swipe.
		if (scale > 1f) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
