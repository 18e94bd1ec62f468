package com.brimeria.marathon2014;

import android.os.Bundle;

import com.brimeria.marathon2014.fragments.AboutApp;
import com.brimeria.marathon2014.utility.Util;

/**
 * About screen (landing tile, drawer item 15): AboutApp under the toolbar.
 */
public class AboutNew extends DrawerHostActivity {

	public AboutNew() {
		super(R.layout.about_new, 15);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.about_container, AboutApp.newInstance(15)).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.sendTrackerHit(context, "Android_About_Screen");
	}
}
