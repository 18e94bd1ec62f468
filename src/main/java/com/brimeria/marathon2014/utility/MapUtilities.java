package com.brimeria.marathon2014.utility;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Map helpers shared by the map screens: the Play-services check and the transparent-surface
 * workaround that the map fragments apply to their view.
 */
public class MapUtilities {

	/**
	 * True when Google Play services answers 0 (SUCCESS) for this context.
	 */
	public static boolean checkGooglePlayServicesAvailable(Context context) {
		return Util.isAlive(context)
				&& GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0;
	}

	/**
	 * Walks the whole view tree. Only SurfaceView leaves get a fully transparent background.
	 */
	public static void setMapTransparent(ViewGroup group) {
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
}
