/*
 * Animates a view's width from its width at construction to a target width by rewriting its layout
 * width on each frame.
 */
package com.brimeria.marathon2014;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeWidthAnimation extends Animation {
	private int mWidth;
	private int mStartWidth;
	private View mView;

	public ResizeWidthAnimation(View view, int width) {
		mView = view;
		mWidth = width;
		mStartWidth = view.getWidth();
		
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// A linear blend: from 100 to 300 at time 0.5 gives 100 + (int)(200 * 0.5) = 200.
		int newWidth = mStartWidth
				+ (int) ((mWidth - mStartWidth) * interpolatedTime);
		mView.getLayoutParams().width = newWidth;
		mView.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
