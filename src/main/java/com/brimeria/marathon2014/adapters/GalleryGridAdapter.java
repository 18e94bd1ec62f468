/*
 * Feeds a grid of gallery thumbnails. Each position's cell is inflated once, sized from the screen
 * density bucket, and loaded by Picasso. The cell is then stored in an array sized at
 * construction, and later getView calls return that stored cell instead of recycling the view
 * passed in. A separate helper packs the list and the chosen image into an intent for
 * FullScreenViewActivity.
 */
package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brimeria.marathon2014.FullScreenViewActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.GalleryBean;
import com.brimeria.marathon2014.utility.ImageLoaderGallery;
import com.brimeria.marathon2014.utility.Util;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryGridAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<GalleryBean> galleryImageArrayList;
	/**
	 * Static, so it is shared by every instance and replaced each time an instance is constructed.
	 */
	private static LayoutInflater inflater = null;
	private static final boolean debug = false;
	String ImageFullName;
	private ViewHolder holder;
	private View imageViewList[];

	private ImageLoaderGallery imageLoader;
	/**
	 * Static and overwritten on every getView call.
	 */
	public static DisplayMetrics metrix;
	String image_year;

	public GalleryGridAdapter(Activity activity,
			ArrayList<GalleryBean> galleryImageArrayList) {
		this.activity = activity;
		this.galleryImageArrayList = galleryImageArrayList;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageViewList = new View[this.galleryImageArrayList.size()];
		imageLoader = new ImageLoaderGallery(activity);

	}

	public static class ViewHolder {
		ImageView imageView;
		ImageView ivDummy;
	}

	@Override
	public int getCount() {

		return galleryImageArrayList.size();

	}

	@Override
	public Object getItem(int position) {

		return galleryImageArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View vi, ViewGroup parent) {

		if (activity != null) {

			final GalleryBean images = galleryImageArrayList.get(position);
			metrix = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrix);

			// grid cells are built once and cached per position
			if (imageViewList != null) {
				View listItem = imageViewList[position];

				try {
					if (listItem == null) {
						holder = new ViewHolder();
						listItem = inflater.inflate(R.layout.griditem, null);

						holder.imageView = (ImageView) listItem
								.findViewById(R.id.grid_item_image);
						holder.ivDummy = new ImageView(activity);

						listItem.setTag(holder);

						if (images != null) {
							// The tag on the image view holds the thumbnail URL.
							holder.imageView.setTag(images.getImage_thumbnail());
							holder.imageView
									.setBackgroundResource(R.drawable.border_gallery);

							ImageFullName = images.getImage_name();

							try {

								int kk = 0;

								// cell size in dp, scaled to pixels by screen density
								switch (metrix.densityDpi) {

								case (DisplayMetrics.DENSITY_LOW):
									kk = 85;
									kk = (int) (kk
											* activity.getResources()
													.getDisplayMetrics().density + 0.5f);

									break;

								case (DisplayMetrics.DENSITY_MEDIUM):

									kk = 85;
									kk = (int) (kk
											* activity.getResources()
													.getDisplayMetrics().density + 0.5f);

									break;

								case (DisplayMetrics.DENSITY_HIGH):

									kk = 95;
									kk = (int) (kk
											* activity.getResources()
													.getDisplayMetrics().density + 0.5f);

									break;

								default:

									kk = 115;
									kk = (int) (kk
											* activity.getResources()
													.getDisplayMetrics().density + 0.5f);

									break;

								}

								// Clears Picasso's memory copy first. Online, NO_CACHE skips the
								// disk cache and forces a download; offline, OFFLINE reads only
								// the cache.
								Picasso.with(activity).invalidate(
										images.getImage_thumbnail());

								Picasso.with(activity)
										.load(images.getImage_thumbnail())
										.networkPolicy(Util.isOnline(activity) ? NetworkPolicy.NO_CACHE
												: NetworkPolicy.OFFLINE)
										.into(holder.imageView);
								// Update size
								AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
										kk, kk);
								holder.imageView.setLayoutParams(layoutParams);
								holder.imageView
										.setScaleType(ImageView.ScaleType.CENTER_CROP);

								holder.imageView.setVisibility(View.VISIBLE);

								holder.imageView.setPadding(2, 2, 2, 2);

							} catch (NullPointerException e) {

								e.printStackTrace();
							} catch (Exception e) {

								e.printStackTrace();
							}

						}
						// The cell is cached even when the inner try failed, so a half-built cell
						// is kept for good.
						imageViewList[position] = listItem;
						vi = listItem;

					} else {

						vi = imageViewList[position];

					}
				} catch (NullPointerException e) {

					// After an outer failure the half-built cell is returned without being cached,
					// so the next call for this position builds it again.
					vi = listItem;
					e.printStackTrace();
				} catch (Exception e) {

					vi = listItem;
					e.printStackTrace();
				}

			}

		}

		return vi;
	}

	/* opens the selected image in the full screen gallery */

	private void rowClick(GalleryBean gbl, int listImagePosition) {

		try {

			GalleryBean selectedImage = gbl;

			// The whole list and the selected bean go into a bundle under "galleryBundle", and the
			// position is passed as a separate "imagePosition" extra.
			Intent intent = new Intent(activity, FullScreenViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("galleryImages", galleryImageArrayList);
			bundle.putParcelable("selectedImage", selectedImage);
			intent.putExtra("galleryBundle", bundle);
			intent.putExtra("imagePosition", listImagePosition);

			activity.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

}
