package com.brimeria.marathon2014.facebook;

import android.content.Context;

/**
 * Image loader of the Facebook feed rows. The rows load their pictures with Picasso, so this only
 * keeps the context it is made with.
 */
public class ImageLoaderFacebook {

	private Context context;

	public ImageLoaderFacebook(Context context) {
		this.context = context;
	}
}
