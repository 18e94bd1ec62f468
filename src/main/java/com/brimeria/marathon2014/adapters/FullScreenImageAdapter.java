/*
 * Supplies ViewPager pages that show gallery images full-size. Each position inflates its own
 * page, and Glide loads the bean's standard image into a TouchImageView, showing a stub drawable
 * while loading and after a failure. The page root view doubles as the page key, so it must be a
 * RelativeLayout for destroyItem and isViewFromObject to cast it. If removing a page fails, the
 * drawables of the most recently created page are unbound.
 */
package com.brimeria.marathon2014.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.GalleryBean;
import com.brimeria.marathon2014.utility.TouchImageView;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class FullScreenImageAdapter extends PagerAdapter {

	private Activity _activity;
	private ArrayList<GalleryBean> _imagePaths;
	private LayoutInflater inflater;
	/**
	 * Holds the page created last, not the one being destroyed, so onDestroy always acts on the
	 * latest page.
	 */
	private View _view;

	// constructor
	public FullScreenImageAdapter(Activity activity,
			ArrayList<GalleryBean> imagePaths) {

		this._activity = activity;
		this._imagePaths = imagePaths;
	}

	/**
	 * Recursively unbinds all drawables in the view and its children
	 * 
	 * @param view
	 */
	private void unbindDrawables(View view) {
		// Detaches background callbacks depth-first, and visits every child before removeAllViews
		// empties its parent.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the page returned by instantiateItem; a failed cast or removal falls into the
		// catch and triggers onDestroy.
		try {
			((ViewPager) container).removeView((RelativeLayout) object);

		} catch (Exception e) {

			e.printStackTrace();

			onDestroy();

		}
	}

	@Override
	public int getCount() {
		return this._imagePaths.size();
	}

	@SuppressLint("SdCardPath")
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {

		// Stays null if inflation throws, and that null is then returned as the page key.
		View view = null;
		try {
			inflater = (LayoutInflater) _activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.layout_fullscreen_image, container,
					false);
			_view = view;

			final TouchImageView imgDisplay = (TouchImageView) view.findViewById(R.id.imgDisplay);

			view.findViewById(R.id.prog);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inSampleSize = 2;

			final Context mContext = container.getContext();

			Glide
					.with(container.getContext())
					.load(_imagePaths.get(position).getStandard_image())
					.diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
					.placeholder(container.getContext().getResources().getDrawable(R.drawable.stub))
					.crossFade().listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception e,
								String model, Target<GlideDrawable> target,
								boolean isFirstResource) {
							if (!Util.isOnline(mContext)) {
								imgDisplay
										.setImageResource(R.drawable.stub);
							} else {
								imgDisplay
										.setImageResource(R.drawable.stub);
							}
							// Returning true tells Glide the listener has already set the target,
							// so Glide skips its own error handling; that happens only when
							// isFirstResource is true.
							return isFirstResource;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource,
								String model, Target<GlideDrawable> target,
								boolean isFromMemoryCache, boolean isFirstResource) {
							// False lets Glide put the loaded drawable into the view with the
							// cross-fade.
							return false;
						}
					}).into(imgDisplay);

			// The page has to be added to the container to show; the same view is then returned as
			// its key.
			container.addView(view);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity, because each key is its own root view.
		return view == ((RelativeLayout) object);
	}

	protected void onDestroy() {

		try {
			unbindDrawables(_view.findViewById(R.id.rlRootView));
			System.gc();
		} catch (UnsupportedOperationException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
}
