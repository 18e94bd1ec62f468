package com.brimeria.marathon2014;

import android.os.Bundle;

import com.brimeria.marathon2014.charity.CharityFragment;
import com.brimeria.marathon2014.utility.Page;
import com.brimeria.marathon2014.utility.Util;

/**
 * Charity screen: hosts CharityFragment under the toolbar and keeps the navigation drawer on
 * item 9.
 */
public class CharityActivity extends DrawerHostActivity {

	public CharityActivity() {
		super(R.layout.charity_activity, 9);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment builds its view only inside a container; after a restore the fragment
		// manager re-adds it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.charity_container, new CharityFragment()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.sendTrackerHit(context, Page.Android_Charity_Screen);
	}
}
