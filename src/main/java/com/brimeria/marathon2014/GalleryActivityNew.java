package com.brimeria.marathon2014;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brimeria.marathon2014.fragments.GalleryFragment;
import com.brimeria.marathon2014.utility.OnTabChange;

import java.util.ArrayList;

/**
 * Gallery screen (landing tile, drawer item 12): one GalleryFragment per year of
 * R.array.gallery_years, as tabs. Each fragment loads its year's photos when it is created.
 */
public class GalleryActivityNew extends DrawerHostActivity implements OnTabChange {
	private String[] tabNames;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public GalleryActivityNew() {
		super(R.layout.gallery_activity_layout, 12);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			tabNames = getResources().getStringArray(R.array.gallery_years);
			for (String year : tabNames) {
				fragments.add(GalleryFragment.newInstance(year));
			}
			showTabs(fragments, tabNames, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
