package com.brimeria.marathon2014;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.brimeria.marathon2014.adapters.FullScreenImageAdapter;
import com.brimeria.marathon2014.beans.GalleryBean;

import java.util.ArrayList;

/**
 * Full-screen gallery: the year's photos ("galleryBundle" / "galleryImages") in a pager that
 * opens on the tapped one ("imagePosition"); the user swipes through the rest and zooms each.
 */
public class FullScreenViewActivity extends Activity {

	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen_view_layout);
		pager = (ViewPager) findViewById(R.id.pager);
		try {
			Bundle bundle = getIntent().getBundleExtra("galleryBundle");
			ArrayList<GalleryBean> images = bundle.getParcelableArrayList("galleryImages");
			pager.setAdapter(new FullScreenImageAdapter(this, images));
			pager.setCurrentItem(getIntent().getIntExtra("imagePosition", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
