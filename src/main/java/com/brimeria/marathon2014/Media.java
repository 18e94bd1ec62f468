package com.brimeria.marathon2014;

import android.os.Bundle;

import com.brimeria.marathon2014.fragments.News_Material;

/**
 * News screen (drawer item 6): News_Material, the race news from the news RSS feed.
 */
public class Media extends DrawerHostActivity {

	public Media() {
		super(R.layout.media_layout, 6);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new News_Material()).commit();
		}
	}
}
