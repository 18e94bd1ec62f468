package com.brimeria.marathon2014.utility;

import android.app.Activity;

/**
 * Image loader of the gallery grid. The grid loads its thumbnails with Picasso, so this only keeps
 * the activity it is made with.
 */
public class ImageLoaderGallery {

	private Activity activity;

	public ImageLoaderGallery(Activity activity) {
		this.activity = activity;
	}
}
