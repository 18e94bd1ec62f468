package com.brimeria.marathon2014.twitter;

import android.app.Activity;
import android.widget.ImageView;

import com.brimeria.marathon2014.R;
import com.squareup.picasso.Picasso;

/**
 * Loads tweet media into the rows, with the stub picture until it arrives or when it fails.
 */
public class ImageLoaderTwitter {

	private Activity context;

	public ImageLoaderTwitter(Activity context) {
		this.context = context;
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		Picasso.with(activity).load(url).placeholder(R.drawable.stub)
				.error(R.drawable.stub).into(imageView);
	}
}
