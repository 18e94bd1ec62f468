/*
 * Shows an event's web page in a panel that slides over a Google map of the event's routes. The
 * panel is a touch-intercepting layout that can be dragged between a top anchor at Y 0 and a
 * bottom anchor near the screen's foot; drags, header taps and the Up button all end in
 * changeSlidingState and slideTo, which also update the titles, the header colour and the overlay.
 * onCreate reads the event from the intent, then setupUI binds the views and loads the page
 * through EventsClient. If Play services are available, setupUI also starts GetMapDataTask, which
 * fetches or reads cached route JSON, parses it and draws it with drawMap. Version codes stored in
 * preferences decide whether route JSON is fetched again and whether the web view may use its
 * cache.
 */
package com.brimeria.marathon2014;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brimeria.marathon2014.beans.Checkpoint;
import com.brimeria.marathon2014.beans.ChildHotSpot;
import com.brimeria.marathon2014.beans.Event;
import com.brimeria.marathon2014.beans.Hotspot;
import com.brimeria.marathon2014.beans.RoutePoint;
import com.brimeria.marathon2014.beans.RouteType;
import com.brimeria.marathon2014.parsers.Parser;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Response;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Besides the activity work, the class handles the satellite button's clicks, the web view's
 * scroll callbacks (all empty here) and the map-loaded event.
 */
public class CombinedRouteEventsActivity extends AppCompatActivity implements View.OnClickListener, ObservableScrollViewCallbacks, GoogleMap.OnMapLoadedCallback {


	/**
	 * Bundle key under which mSlidingState survives recreation.
	 */
	private static final String STATE_SLIDING_STATE = "slidingState";

	/**
	 * The two anchors. TOP puts the panel at Y 0 and BOTTOM at getAnchorYBottom();
	 * changeSlidingState treats any other value as TOP.
	 */
	private static final int SLIDING_STATE_TOP = 0;
	private static final int SLIDING_STATE_BOTTOM = 2;
	private TouchInterceptionFrameLayout mInterceptionLayout;

	/**
	 * Set by any move event and cleared on up or cancel. It tells a plain tap on the header apart
	 * from a drag.
	 */
	private boolean mMoved;
	private float mInitialY;
	private View mHeader;
	private View mHeaderBar;
	private View mHeaderOverlay;
	private View mHeaderFlexibleSpace;
	private int mSlidingState;
	private int mActionBarSize;
	/**
	 * The web view's scroll offset at touch-down. onMoveMotionEvent subtracts it so the panel
	 * moves relative to where the page was scrolled when the drag began.
	 */
	private float mScrollYOnDownMotion;
	/**
	 * Net panel movement since touch-down, positive downward. stickToAnchors compares it with
	 * mSlidingSlop.
	 */
	private float mMovedDistanceY;
	private ObservableWebView mScrollable;
	private int mToolbarColor;
	private int mFabMargin;
	private int mHeaderBarHeight;
	private int mColorPrimary;
	private int mSlidingHeaderBlueSize;
	private int mSlidingSlop;
	private TextView mTitle;
	private TextView mToolbarTitle;
	private int mIntersectionHeight;
	/**
	 * mHeaderIsAtBottom and mHeaderIsNotAtBottom record which header colour transition last ran;
	 * mHeaderColorIsChanging is true while an animation has not yet reached its end value.
	 */
	private boolean mHeaderIsAtBottom;
	private boolean mHeaderIsNotAtBottom;
	private boolean mHeaderColorChangedToBottom;
	private boolean mHeaderColorIsChanging;
	private Toolbar mToolbar;
	/**
	 * Always this activity, assigned in onCreate before setupUI, and passed to the Util helpers
	 * and preference calls.
	 */
	private Activity context;;
	private Padder padder;
	/**
	 * Decides when the panel itself takes the drag instead of the web view, and moves it while the
	 * finger is down.
	 */
	private TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {
		@Override
		public void onDownMotionEvent(MotionEvent ev) {
			// Record the starting point so the move and up handlers can measure the drag from it.
			mScrollYOnDownMotion = mScrollable.getCurrentScrollY();
			mInitialY = ViewHelper.getTranslationY(mInterceptionLayout);
		}

		@Override
		public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
			mMoved = true;
			// New panel position: current translation, less the page scroll captured at
			// touch-down, plus the finger's movement.
			float translationY = ViewHelper.getTranslationY(mInterceptionLayout) - mScrollYOnDownMotion + diffY;
			// Clamp between -mIntersectionHeight and screen height minus header bar height. For
			// example, with a 1920 px screen and a 96 px header bar, a drag to 1900 stops at 1824.
			// That maximum equals the value changeHeaderBarColorAnimated treats as "at bottom".
			if (translationY < -mIntersectionHeight) {
				translationY = -mIntersectionHeight;
			} else if (getScreenHeight() - mHeaderBarHeight < translationY) {
				translationY = getScreenHeight() - mHeaderBarHeight;
			}
			slideTo(translationY, true);
			// Measured after slideTo so the clamped position, not the raw finger movement, feeds
			// stickToAnchors.
			mMovedDistanceY = ViewHelper.getTranslationY(mInterceptionLayout) - mInitialY;
		}

		@Override
		public void onUpOrCancelMotionEvent(MotionEvent ev) {

			if (!mMoved) {
				Rect rect = new Rect();
				mHeader.getHitRect(rect);
				// A tap with no movement that lands inside the header sends the panel to the
				// bottom anchor.
				if (rect.contains((int) ev.getX(), (int) ev.getY())) {
					changeSlidingState(SLIDING_STATE_BOTTOM, true);
				}
			} else {
				// Moved - Stick to tops or bottoms.
				stickToAnchors();
			}
			mMoved = false;
		}

		@Override
		public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
			// Take the gesture while the panel's Y is still below -mIntersectionHeight, or while a
			// move would pull past the page's top. For example, with scrollY 0 and diffY 5, 0 - 5
			// < 0, so the drag moves the panel rather than scrolling the page.
			return 
			-mIntersectionHeight < (int) ViewHelper.getY(mInterceptionLayout)
					|| moving && mScrollable.getCurrentScrollY() - diffY < 0;
		}
	};

	private Event receivedEvent;
	private String title;



	/**
	 * Adds one marker per checkpoint. A checkpoint whose latitude or longitude is exactly 0.0 is
	 * skipped, and a null or empty list adds nothing.
	 */
	public void addCheckPoint(ArrayList<Checkpoint> checkpointlist) {

		if (checkpointlist != null && checkpointlist.size() > 0) {

			for (Checkpoint checkpointService : checkpointlist) {
				if (checkpointService.getLatitude() != 0.0
						&& checkpointService.getLongitude() != 0.0) {

					BitmapDescriptor icon = null;

					// The start test runs first, so a name containing both "start" and "finish"
					// gets the start icon. Only the three casings written here match, so a name
					// such as "sTart" falls through to the default marker.
					if (Util.notEmpty(checkpointService
							.getCheckpoint_name())
							&& (checkpointService.getCheckpoint_name()
									.contains("start")
									|| checkpointService.getCheckpoint_name()
											.contains("Start") || checkpointService
									.getCheckpoint_name().contains("START"))) {
						icon = BitmapDescriptorFactory
								.fromResource(R.drawable.start);
					} else if (Util.notEmpty(checkpointService
							.getCheckpoint_name())
							&& (checkpointService.getCheckpoint_name()
									.contains("finish")
									|| checkpointService.getCheckpoint_name()
											.contains("Finish")
									|| checkpointService.getCheckpoint_name()
											.contains("FINISH") )) 
					{
						icon = BitmapDescriptorFactory.fromResource(R.drawable.stop);
					}
					 else {
						// Default pin tinted to hue 210 for checkpoints that are neither start nor
						// finish.
						icon = BitmapDescriptorFactory.defaultMarker(210.0F);
					}
					
					LatLng latLng = new LatLng(
							checkpointService.getLatitude(),
							checkpointService.getLongitude());
					// A null name or description becomes an empty title or snippet.
					MarkerOptions marker = new MarkerOptions()
							.position(latLng)
							.title(checkpointService
									.getCheckpoint_name() != null ? checkpointService
									.getCheckpoint_name() : "")
							.snippet(checkpointService
									.getDescription() != null ? checkpointService
									.getDescription() : "").icon(icon);
					googleMap.addMarker(marker);
				}
			}
		}

	}

	/**
	 * Draws hotspot markers for hotspots whose names appear in selectedValue. With a null
	 * selectedValue every expr stays false and nothing is drawn.
	 */
	public void addHotspot(ArrayList<Hotspot> hotspotlist,
			ArrayList<String> selectedValue,
			ArrayList<Checkpoint> checkpointlist, String eventKey) {

		if (hotspotlist != null && hotspotlist.size() > 0) {

			for (Hotspot hotspotbean : hotspotlist) {
				if (selectedValue != null && selectedValue.size() == 0) {
				}
				String objectname = hotspotbean.getName();
				boolean expr = false;
				if (selectedValue != null) {
					// A hotspot is drawn only when its exact name is in the selection list.
					expr = selectedValue.contains(objectname) ? true : false;
				}
				// A hotspot named like the checkpoint string resource, compared
				// case-insensitively, is not drawn from its children; when selected, it adds the
				// checkpoint list through addCheckPoint instead.
				if (!objectname
						.equalsIgnoreCase(context.getResources().getString(
								R.string.checkpoint))) {

					if (hotspotbean.getChildHotSpotLists() != null
							&& hotspotbean.getChildHotSpotLists().size() > 0
							&& expr) {

						ArrayList<ChildHotSpot> datalist = hotspotbean
								.getChildHotSpotLists();
						for (int i = 0; i < datalist.size(); i++) {

							ChildHotSpot childHotSpotBean = datalist
									.get(i);
							// As with checkpoints, a child at exactly 0.0 latitude or longitude is
							// skipped. Child markers carry only a title.
							if (childHotSpotBean.getLatitude() != 0.0
									&& childHotSpotBean.getLongitude() != 0.0) {
								LatLng latLng = new LatLng(
										childHotSpotBean.getLatitude(),
										childHotSpotBean.getLongitude());
								MarkerOptions marker = new MarkerOptions()
										.position(latLng)
										.title(childHotSpotBean
												.getName() != null ? childHotSpotBean
												.getName() : "");

								googleMap.addMarker(marker);
							}
						}
					}
				} else {

					if (expr) {

						addCheckPoint(checkpointlist);
					}
				}
			}
		}

	}

	/**
	 * alpha 0 gives a primary-colour bar with a white title; alpha 1 gives a white bar with a
	 * black title. Values in between blend the two.
	 */
	private void changeHeaderBarColor(float alpha) {
		mHeaderBar.setBackgroundColor(ScrollUtils.mixColors(mColorPrimary, 0xFFFFFFFF, alpha));
		mTitle.setTextColor(ScrollUtils.mixColors(0xFFFFFFFF, 0xFF000000, alpha));
	}

	/**
	 * Header colour changes run only once per transition. The AtBottom and NotAtBottom flags stop
	 * a repeat of the same transition. mHeaderColorIsChanging blocks new ones until the running
	 * animation reaches its end value. "At bottom" needs the translation to equal exactly screen height
	 * minus header bar height, which is the clamp value used while dragging.
	 */
	private void changeHeaderBarColorAnimated(boolean animation) {
		if (!mHeaderColorIsChanging) {
			// Exact float equality with the drag clamp value, so only a panel resting on that
			// maximum counts as at bottom. The bottom anchor from getAnchorYBottom uses a
			// different offset.
			boolean animateBottom = (getScreenHeight() - mHeaderBarHeight == ViewHelper.getTranslationY(mInterceptionLayout));
			if ((!mHeaderIsAtBottom && !mHeaderColorChangedToBottom) && animateBottom) {
				mHeaderIsAtBottom = true;
				mHeaderIsNotAtBottom = false;
				if (animation) {
					ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(100);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float alpha = (Float) animation.getAnimatedValue();
							// The flag drops to false only on the final frame, which is what holds
							// off any other transition until this one completes.
							mHeaderColorIsChanging = (alpha != 1.0f);
							changeHeaderBarColor(alpha);
						}
					});
					animator.start();
				} else {
					changeHeaderBarColor(1);
				}
			} else if (!mHeaderIsNotAtBottom && !animateBottom) {
				mHeaderIsAtBottom = false;
				mHeaderIsNotAtBottom = true;
				if (animation) {
					ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(100);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float alpha = (Float) animation.getAnimatedValue();
							mHeaderColorIsChanging = (alpha != 0.0f);
							changeHeaderBarColor(alpha);

						}
					});
					animator.start();
				} else {
					changeHeaderBarColor(0);
				}
			}
		}
	}

	/**
	 * Shows the overlay once the panel rises past the toolbar height minus the blur size, and
	 * grows the flexible space by the overlap. For example, toolbar 56, blur 8 and translation -20
	 * give a height of 56 - 8 + 20 = 68.
	 */
	private void changeHeaderOverlay() {
		float interceptionLayoutTranslationY = ViewHelper.getTranslationY(mInterceptionLayout);
		if (interceptionLayoutTranslationY <= mToolbar.getHeight() - mSlidingHeaderBlueSize) {
			mHeaderOverlay.setVisibility(View.VISIBLE);
			mHeaderFlexibleSpace.getLayoutParams().height = (int) (mToolbar.getHeight() - mSlidingHeaderBlueSize - interceptionLayoutTranslationY);
			// The layout params height was changed in place, so a new layout pass is needed for it
			// to take effect.
			mHeaderFlexibleSpace.requestLayout();
			mHeaderOverlay.requestLayout();
		} else {
			mHeaderOverlay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stores the state first, so the Up button and onSaveInstanceState see the target state even
	 * while the slide animation is still running.
	 */
	private void changeSlidingState(int state, boolean animation) {
		mSlidingState = state;
		float y = 0;
		switch (mSlidingState) {
		case SLIDING_STATE_BOTTOM:
			y = getAnchorYBottom();
			break;
		case SLIDING_STATE_TOP:
			break;
		}
		if (animation) {
			slideWithAnimation(y);
		} else {
			slideTo(y, false);
		}
	}

	/**
	 * Cross-fades the two titles over 200 ms. The toolbar title shows once the panel is within
	 * mIntersectionHeight of the top, and the header title shows otherwise.
	 */
	private void changeToolbarTitleVisibility() {
		float interceptionLayoutTranslationY = ViewHelper.getTranslationY(mInterceptionLayout);
		if (interceptionLayoutTranslationY <= mIntersectionHeight) {
			if (ViewHelper.getAlpha(mToolbarTitle) != 1.0f) {
				// Cancelling first stops a fade that is still running, so the new one starts from
				// the current alpha instead of competing with it.
				ViewPropertyAnimator.animate(mToolbarTitle).cancel();
				ViewPropertyAnimator.animate(mToolbarTitle).alpha(1.0f).setDuration(200).start();
				ViewPropertyAnimator.animate(mTitle).cancel();
				ViewPropertyAnimator.animate(mTitle).alpha(0.0f).setDuration(200).start();
			}
		} else {
			if (ViewHelper.getAlpha(mToolbarTitle) != 0.0f) {
				ViewPropertyAnimator.animate(mToolbarTitle).cancel();
				ViewPropertyAnimator.animate(mToolbarTitle).alpha(0.0f).setDuration(200).start();
				ViewPropertyAnimator.animate(mTitle).cancel();
				ViewPropertyAnimator.animate(mTitle).alpha(1.0f).setDuration(200).start();
			} else {
				// Already fully hidden, so the alpha is set directly and no animation is started.
				ViewHelper.setAlpha(mToolbarTitle, 0.0f);
			}
		}
	}

	private boolean checkGooglePlayServicesAvailable() {
		// Zero is ConnectionResult.SUCCESS. Any other status, or a finished activity, disables the
		// map part of setupUI.
		return Util.isAlive(context) && GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context) == 0;

	}

	/**
	 * Reads the theme's actionBarSize in pixels. It gives -1 if the attribute has no value, and 45
	 * if reading it throws.
	 */
	private int getActionBarSize() {
		int actionBarSize;

		try {
			TypedValue typedValue = new TypedValue();
			int[] textSizeAttr = new int[] { R.attr.actionBarSize };
			int indexOfAttrTextSize = 0;
			TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
			actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
			a.recycle();
		} catch (Exception ex) {
			ex.printStackTrace();
			actionBarSize = 45;
		}

		return actionBarSize;

	}

	/**
	 * Bottom anchor: the screen height less the header_bar_diff dimension, so that much of the
	 * panel stays visible above the screen's foot.
	 */
	private float getAnchorYBottom() {
		return getScreenHeight()
				- (context.getResources()
						.getDimension(R.dimen.header_bar_diff));
	}

	/**
	 * Returns route JSON for the key. When online and the stored new version code is greater than
	 * the old one, it downloads the JSON. Otherwise it returns the cached copy, or null if there
	 * is none. For example, old 3 and new 4 trigger a download, while 4 and 4 read the cache.
	 */
	private String getMapUrlData(String key,String url) {

		String data = null;

		int oldversionCode = Util.getSavedIntDataFromPref(context,
				"VER_OLD_EVENTS_ROUTEMAP_ROUTE_" + key);
		int currentversionCode = Util.getSavedIntDataFromPref(context,
				"VER_NEW_EVENTS_ROUTEMAP_ROUTE_" + key);
		if (Util.isOnline(context)) {

			if (currentversionCode > oldversionCode) {
				try {
					Response response = new Response();
					data = response
							.getResponse(new URL(

							url
									));

					// The cache and the old version code advance only when the download parses to
					// a non-null event. A download that fails to parse is still returned, so
					// doInBackground parses it and gets null or an exception.
					if (Util.notEmpty(data) && new Parser().parseMapJson(data) != null) {
						Util.saveStringDataInPref(
								context,
								"events_routemap_data_ROUTE_"
										+ key
										, data);
						Util.saveIntDataInPref(
								context,
								"VER_OLD_EVENTS_ROUTEMAP_ROUTE_"
										+ key, currentversionCode);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			} else {
				// Online path with no newer version: a null or empty cache leaves data null.
				if (Util.notEmpty(Util.getSavedStringDataFromPref(context,
						"events_routemap_data_ROUTE_" + key))) {

					data = Util.getSavedStringDataFromPref(context,
							"events_routemap_data_ROUTE_" + key);
				}
			}
		} else {
			// Offline path: any non-null cached string is returned, even an empty one.
			if (Util.getSavedStringDataFromPref(context,
					"events_routemap_data_ROUTE_" + key) != null) {

				data = Util.getSavedStringDataFromPref(context,
						"events_routemap_data_ROUTE_" + key);
			}
		}
		return data;

	}

	/**
	 * Full display height in pixels. The anchors, the drag clamp and the panel height in slideTo
	 * are all measured against it.
	 */
	private int getScreenHeight() {

		Display display = context.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.heightPixels;
	}

	/**
	 * True only while the activity is alive, the page has a title and that title contains none of
	 * the eight error-page strings. EventsClient uses it to catch pages that loaded but show an
	 * error.
	 */
	private boolean isNotErrored(WebView webview) {
		return Util.isAlive(context)
				&& webview != null
				&& webview.getTitle() != null
				&& !webview.getTitle().contains(
						getString(R.string.error_website))
				&& !webview.getTitle().contains(
						getString(R.string.error_report))
				&& !webview.getTitle().contains(
						getString(R.string.error_webpage))
				&& !webview.getTitle().contains(
						getString(R.string.error_web_page))
				&& !webview.getTitle().contains(getString(R.string.error_page))
				&& !webview.getTitle().contains(
						getString(R.string.error_notfound))
				&& !webview.getTitle()
						.contains(getString(R.string.error_proxy))
				&& !webview.getTitle().contains(getString(R.string.error_http));

	}

	@Override
	public void onClick(View view) {

		if (view.getId()== R.id.sat) {

			// Toggles between map types 1 (normal) and 2 (satellite). The button always shows the
			// icon of the other mode, the one a tap would switch to.
			if (satView) {
				satView = false;
				googleMap.setMapType(1);
				ibSat.setImageDrawable(getResources().getDrawable(
						R.drawable.img_satellite));
			} else {
				satView = true;
				ibSat.setImageDrawable(getResources().getDrawable(
						R.drawable.img_standard));

				googleMap.setMapType(2);
			}

		}
	} 

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onMapLoaded() {
		// The satellite button is shown only once the map has finished loading.
		if (ibSat != null)
			ibSat.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {

	}

	/**
	 * Walks the whole view tree under the map fragment and makes every SurfaceView's background
	 * transparent.
	 */
	private void setMapTransparent(ViewGroup group) {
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

	/**
	 * Binds views and reads dimensions before anything can move the panel; slideTo and the touch
	 * listener use mToolbar, mTitle, the heights and mScrollable. After that it starts the page
	 * load and, when Play services are present, the map load.
	 */
	private void setupUI() {
		if (Util.isAlive(context)) {
			helpView = (RelativeLayout) findViewById(R.id.helpRaceInfo);
			helpicon = (ImageView) findViewById(R.id.helpicon);
			ibSat = (ImageView) findViewById(R.id.sat);
			ibSat.bringToFront();
			ibSat.setOnClickListener(this);

			mToolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(mToolbar);
			ViewHelper.setTranslationY(mToolbar, 0.0F);
			helpView.setClickable(true);
			helpView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Util.isAlive(context)) {
						helpView.setVisibility(View.GONE);
					}
				}
			});

			// The help overlay opens by itself only the first time; the preference flag is set at
			// once, so later launches open it only through the help icon.
			if (!Util.getSavedBooleanDataFromPref(context,
					"FIRST_TIME_RACEINFO_HELP")) {
				helpView.setVisibility(View.VISIBLE);
				Util.saveBooleanDataInPref(context,
						"FIRST_TIME_RACEINFO_HELP", true);
			}

			helpicon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						helpView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				// Enabling Up / Back navigation
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setTitle("");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					actionBar.setElevation(0);
				}
			}

			padder = new Padder(context);
			mToolbarColor = getResources().getColor(R.color.primary_color);
			mToolbar.setBackgroundColor(Color.TRANSPARENT);
			mToolbar.setTitle("");
			// Dimension sizes used by the drag clamp, title placement, header overlay and the snap
			// threshold in stickToAnchors.
			mIntersectionHeight = getResources().getDimensionPixelSize(R.dimen.intersection_height);
			mHeaderBarHeight = getResources().getDimensionPixelSize(R.dimen.header_bar_height);
			mSlidingSlop = getResources().getDimensionPixelSize(R.dimen.sliding_slop);
			mActionBarSize = getActionBarSize();
			mColorPrimary = getResources().getColor(R.color.primary_color);
			mSlidingHeaderBlueSize = getResources().getDimensionPixelSize(R.dimen.sliding_overlay_blur_size);
			mHeader = findViewById(R.id.header);
			rlMap = (RelativeLayout) findViewById(R.id.llmap);
			rlMapLayout = (RelativeLayout) findViewById(R.id.rl_map_layout);
			progloadingmap = (RelativeLayout) findViewById(R.id.progmap);
			progloadingweb = (RelativeLayout) findViewById(R.id.progweb);
			errormap = (RelativeLayout) findViewById(R.id.errorpartmap);
			errorweb = (RelativeLayout) findViewById(R.id.errorpartweb);
			progress_pv_circular_colors_map = (ProgressView) findViewById(R.id.progress_pv_circular_colors);
			progress_pv_circular_colors_web = (ProgressView) findViewById(R.id.progress_pv_circular_colors);
			mHeaderBar = findViewById(R.id.header_bar);
			mHeaderOverlay = findViewById(R.id.header_overlay);
			mHeaderFlexibleSpace = findViewById(R.id.header_flexible_space);
			mScrollable = (ObservableWebView) findViewById(R.id.scroll);
			mScrollable.setScrollViewCallbacks(this);
			mFabMargin = getResources().getDimensionPixelSize(R.dimen.margin_standard);
			mInterceptionLayout = (TouchInterceptionFrameLayout) findViewById(R.id.scroll_wrapper);
			mInterceptionLayout
					.setScrollInterceptionListener(mInterceptionListener);
			mTitle = (TextView) findViewById(R.id.title);

			if (Util.notEmpty(title)) {
				mTitle.setText(title);
			}
			mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
			mToolbarTitle.setText(mTitle.getText());
			ViewHelper.setAlpha(mToolbarTitle, 0f);

			// Starts the header title halfway through the gap between the header bar and the
			// action bar, as slideTo does when the panel is not above the top.
			ViewHelper.setY(mTitle,(mHeaderBarHeight - mActionBarSize) / 2);

			// Deferred until layout, so the first slide uses real view sizes and any state from
			// onRestoreInstanceState, which then becomes the panel's starting position without
			// animation.
			ScrollUtils.addOnGlobalLayoutListener(mInterceptionLayout, new Runnable() {
				@Override
				public void run() {
					changeSlidingState(mSlidingState, false);
				}
			});

			// The page loads only when the event has both a key code and a link. The key code also
			// selects the CMS version codes in loadWebData.
			if (receivedEvent != null
					&& Util.notEmpty(receivedEvent.getKeyCode())
					&& Util.notEmpty(receivedEvent.getLink())) {

				loadWebData(receivedEvent.getKeyCode(), receivedEvent.getLink());
			}
			if (checkGooglePlayServicesAvailable()) {

				fragment = (MapFragment) getFragmentManager().findFragmentById(
						R.id.route_map);
				// Made transparent before the map is obtained, so the map surfaces do not paint an
				// opaque background under the sliding panel.
				setMapTransparent((ViewGroup) fragment.getView());
				googleMap = fragment.getMap();

				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.getUiSettings().setMyLocationButtonEnabled(
						false);
				googleMap.getUiSettings().setCompassEnabled(false);
				googleMap.setOnMapLoadedCallback(this);

				if (receivedEvent != null
						&& Util.notEmpty(receivedEvent.getEvent_key())
						&& Util.notEmpty(receivedEvent.getRouteUrl())) {
					// Passed as params[0] and params[1]; doInBackground reads them in that order.
					new GetMapDataTask().execute(receivedEvent.getEvent_key(),
							receivedEvent.getRouteUrl());

				}
			} else {
				// Without Play services no map is built and no route task runs; the toast names
				// network loss when offline, otherwise the missing services.
				if (Util.isOnline(context)) {
					Toast.makeText(context,
							getString(R.string.google_Map_Services_NA),
							Toast.LENGTH_LONG).show();
				} else {

					Toast.makeText(context,
							getString(R.string.no_internet_connectivity),
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	

	/**
	 * Clears the map before drawing. Routes with no colour or an unparsable colour use the
	 * fallback red. Checkpoints are added once, after the routes.
	 */
	public void drawMap(Event eventBean, ArrayList<String> selectedValue,
			int selectedVal) {

		int color = 0;

		if (eventBean != null) {

			if (googleMap != null) {
				// Removes markers and polylines from any earlier draw before the new routes are
				// added.
				googleMap.clear();

			}
			ArrayList<RouteType> routeDataList = eventBean.getRouteTypeArray();
			ArrayList<Checkpoint> checkpointBeanArray = eventBean
					.getCheckpoints();

			// Loop of routes for an event
			if (routeDataList != null && routeDataList.size() > 0) {
				for (int index = 0; index < routeDataList.size(); index++) {

					RouteType routeType = routeDataList.get(index);
					try {
						color = (routeType != null && routeType.getColor() != null) ? Color
								.parseColor(routeType.getColor()) : Color
								.parseColor("#F71717");
					} catch (Exception e) {
						e.printStackTrace();
						color = Color.parseColor("#F71717");
					}
					if (routeType != null && routeType.getRouteList() != null
							&& routeType.getRouteList().size() > 0) {

						ArrayList<RoutePoint> routePoints = routeType
								.getRouteList();

						// Drawing path from point to point

						drawPath(routePoints, color);

					}
				}
				// Runs only when the event has at least one route, so checkpoints of an event
				// without routes are not shown.
				addCheckPoint(checkpointBeanArray);
			}

		}

	}

	/**
	 * Builds one polyline. The loop adds every point except the last, and the last is appended
	 * after the loop. For example, with points p0, p1 and p2, the loop adds p0 and p1, then p2 is
	 * appended. The camera bounds cover every point.
	 */
	public void drawPath(ArrayList<RoutePoint> routePointlist, int color) {
		try {

			PolylineOptions polylineOptions = new PolylineOptions();
			ArrayList<LatLng> routePointList = new ArrayList<LatLng>();
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			LatLng routePoint = null;

			// Each point is paired with the next one, and routePoint ends as the last point.
			for (int i = 0; i < routePointlist.size() - 1; i++) {
				RoutePoint routePointbean = routePointlist.get(i);
				LatLng start = new LatLng(routePointbean.getLatitude(),
						routePointbean.getLongitude());

				routePoint = new LatLng(routePointlist.get(i + 1)
						.getLatitude(), routePointlist.get(i + 1)
						.getLongitude());
				routePointList.add(start);

				bounds.include(start);

			}
			routePointList.add(routePoint);
			bounds.include(routePoint);

			// Falls back to a width of 4 when no Padder has been built.
			int width = padder != null ? padder.getAttribute(Padder.MAP_ROUTE_WIDTH) : 4;

			polylineOptions.addAll(routePointList).color(color)
					.width((float) width);
			googleMap.addPolyline(polylineOptions);
			// The listener fits the camera to this route's bounds on the first camera change and
			// then removes itself. Each call replaces the previous listener, so when several
			// routes are drawn before the camera moves, only the last route's bounds are fitted.
			googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition cameraPos) {

					if (padder != null && bounds != null) {

						googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds
								.build(), padder.getAttribute(Padder.BUTTON_MARGIN_BOTTOM_NEW)));
					}

					googleMap.setOnCameraChangeListener(null);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Configures the web view and loads url. The cache mode depends on whether the CMS page's
	 * stored version has changed since the last successful load.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void loadWebData(String keyCode, final String url) {

		if (Util.isAlive(context)) {

			File cacheDirectory = context.getCacheDir();
			Log.d("ImagePath", cacheDirectory.getAbsolutePath());
			String appCachePath = cacheDirectory.getAbsolutePath();
			// The app cache path set below must point at an existing directory.
			if (!cacheDirectory.exists()) {
				cacheDirectory.mkdirs();

			}

			mScrollable.getSettings().setRenderPriority(
					WebSettings.RenderPriority.HIGH);

			mScrollable.getSettings().setDatabaseEnabled(true);
			mScrollable.getSettings().setDomStorageEnabled(true);
			// Lets the WebView app cache use up to 10 MB (10 * 1024 * 1024 bytes).
			mScrollable.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
			mScrollable.getSettings().setAppCachePath(appCachePath);
			mScrollable.getSettings().setAllowFileAccess(true);
			mScrollable.getSettings().setAppCacheEnabled(true);
			mScrollable.getSettings().setJavaScriptEnabled(true);
			mScrollable.getSettings().setLoadsImagesAutomatically(true);
			mScrollable.getSettings().setDefaultTextEncodingName("UTF-8");
			mScrollable.setTouchDelegate(null);
			mScrollable.getSettings().setGeolocationEnabled(false);
			mScrollable.getSettings().setLightTouchEnabled(false);
			mScrollable.setFocusable(false);
			mScrollable.setFocusableInTouchMode(false);

			mScrollable.getSettings().setPluginState(WebSettings.PluginState.ON);

			mScrollable.setBackgroundColor(getResources().getColor(
					R.color.transparent_cms_white));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Software rendering for this WebView on Honeycomb and above.
				configureLayerType(mScrollable);
			}
			mScrollable.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Consuming every long click stops the WebView's own long-press handling, such
					// as text selection.
					return true;
				}
			});

			mScrollable.pageUp(true);

			// The client gets the key code so that a successful load can record the current
			// version under the same key.
			EventsClient wc = new EventsClient(keyCode);
			mScrollable.setWebViewClient(wc);

			int oldversionCode = Util.getSavedIntDataFromPref(context,
					"VER_OLD_EVENTS_ROUTEMAP_CMS_" + keyCode);
			int currentversionCode = Util.getSavedIntDataFromPref(context,
					"VER_NEW_EVENTS_ROUTEMAP_CMS_" + keyCode);

			if (Util.isOnline(context)) {

				// Online: the cache is allowed only when a page has loaded before (old code
				// non-zero) and no newer version exists. For example, old 5 and new 5 allow the
				// cache; old 0 and new 0 force a network load.
				if (currentversionCode <= oldversionCode && oldversionCode != 0) {
					mScrollable.getSettings().setCacheMode(
							WebSettings.LOAD_CACHE_ELSE_NETWORK);
				} else {

					mScrollable.getSettings().setCacheMode(
							WebSettings.LOAD_NO_CACHE);

				}
			} else {
				// Offline: use the cached copy when there is one, whatever the version codes say.
				mScrollable.getSettings().setCacheMode(
						WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}

			mScrollable.loadUrl(url);

		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void configureLayerType(WebView view) {
		// Software layer; a null Paint uses the default.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	// Clients

	class EventsClient extends WebViewClient {

		private String keycode;

		/**
		 * key is the CMS key code used to build the version preference names.
		 */
		public EventsClient(String key) {
			keycode = key;
		}

		@Override
		public void onPageFinished(WebView webview, String url) {
			if (Util.isAlive(context)) {
				// error is set by onReceivedError during this load and reset in onPageStarted, so
				// a load counts as successful only with no error callback and a title that isn't
				// an error page.
				if (!error && isNotErrored(webview)) {
					progloadingweb.setVisibility(View.GONE);
					progress_pv_circular_colors_web.stop();
					errorweb.setVisibility(View.GONE);
					mScrollable.setVisibility(View.VISIBLE);


					int currentversionCode = Util.getSavedIntDataFromPref(
							context, "VER_NEW_EVENTS_ROUTEMAP_CMS_" + keycode);

					// Copying the new version into the old one makes the next loadWebData call,
					// while online, use the cache until the new version changes.
					Util.saveIntDataInPref(context,
							"VER_OLD_EVENTS_ROUTEMAP_CMS_"
									+ keycode, currentversionCode);
				} else {
					progloadingweb.setVisibility(View.GONE);
					progress_pv_circular_colors_web.stop();
					errorweb.setVisibility(View.VISIBLE);
					mScrollable.setVisibility(View.GONE);
					((TextView) errorweb.findViewById(R.id.errorHeading))
							.setText(getString(R.string.error_string));

					if (Util.isOnline(context)) {
						((TextView) errorweb.findViewById(R.id.errorMessage))
								.setText(getString(R.string.connection_error_message));
					} else {
						((TextView) errorweb.findViewById(R.id.errorMessage))
								.setText(getString(R.string.no_internet_connectivity));

					}
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			if (Util.isAlive(context)) {
				// Each new page starts clean, with the progress spinner shown and the page hidden
				// until onPageFinished decides.
				error = false;
				progloadingweb.setVisibility(View.VISIBLE);
				errorweb.setVisibility(View.GONE);
				mScrollable.setVisibility(View.GONE);
				progress_pv_circular_colors_web.start();

			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (Util.isAlive(context)) {
				error = true;
			}
		}

		/**
		 * false lets the WebView load the URL itself; true means the URL was handled elsewhere or
		 * dropped. Valid URLs go through the online or offline branches. Any other URL reaches the
		 * mail branch if it contains "mailto", and every remaining URL ends at the final return
		 * true without loading.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean alive = Util.isAlive(context);
			try {

				if (alive) {
					if (URLUtil.isValidUrl(url)) {

						if (Util.isOnline(context)) {

							// Online: URLs under the saved-HTML path and the news prefix stay in
							// the WebView. Facebook links try the Facebook app first and fall back
							// to a browser intent, and every other link opens externally.
							if (!url.contains("/SaveHtml/html_berlin/")) {

								if (url.contains("http://www.marathon.example/news/")) {
									return false;
								}

								if (url.contains("facebook.com")) {
									Intent facebookIntent;
									try {
										facebookIntent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse("fb://profile/000000000000000"));
										context.startActivity(facebookIntent);
									} catch (Exception e) {
										context.startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(url)));
									}

									return true;
								} else {
									if (context != null) {
										context.startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(url)));
										return true;
									}

								}

							} else {
								return false;
							}

						} else {
							// Offline: any URL outside the saved-HTML path is still handed to an
							// external app.
							if (!url.contains("/SaveHtml/html_berlin/") && context != null) {
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								return true;
							}
							
							
							if (url.contains("facebook.com")) {
								Intent facebookIntent;
								try {
									facebookIntent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("fb://profile/000000000000000"));
									startActivity(facebookIntent);
								} catch (Exception e) {
									startActivity(new Intent(
											Intent.ACTION_VIEW, Uri.parse(url)));
								}

								return true;
							} else {
								// Offline saved-HTML URLs that aren't Facebook links show the
								// error panel, yet return false, so the WebView still tries the
								// load.
								errorweb.setVisibility(View.VISIBLE);
								((TextView) errorweb.findViewById(R.id.errorHeading))
										.setText(getString(R.string.error_string));

								if (Util.isOnline(context)) {
									((TextView) errorweb.findViewById(R.id.errorMessage))
											.setText(getString(R.string.connection_error_message));

								} else {
									((TextView) errorweb.findViewById(R.id.errorMessage))
											.setText(getString(R.string.no_internet_connectivity));

								}
								return false;
							}

							
						}

					} else if (url.contains("mailto")) {

						// The address is the text after the last colon; for example "mailto:a:b"
						// gives "b". The loop only picks the last element.
						String[] mailArray = url.split(":");
						String mailID = "";

						for (int i = 0; i < mailArray.length; i++) {

							if (i == mailArray.length - 1) {
								mailID = mailArray[i];
							}
						}

						if (Util.isOnline(context)) {
							final Intent emailIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							emailIntent.setType("plain/text");

							emailIntent
									.putExtra(android.content.Intent.EXTRA_EMAIL,
											new String[] { mailID });

							emailIntent
									.putExtra(
											android.content.Intent.EXTRA_SUBJECT,
											context.getResources().getString(
													R.string.feedback_sendText));

							// The chooser lets the user pick a mail app; the subject is the
							// feedback text resource.
							startActivity(Intent.createChooser(emailIntent, ""));

						} else {
							AlertDialog alertDialog = new AlertDialog.Builder(
									context).create();

							// Setting Dialog Message
							alertDialog.setTitle(getString(R.string.alert));
							alertDialog
									.setMessage(getString(R.string.infoabout_no_internet));

							// On pressing the OK Button
							final String Address = mailID;
							// Offline, the user is warned first, and pressing OK still opens the
							// mail chooser so the message can wait in the mail app.
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
									context.getString(R.string.b_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											final Intent emailIntent = new Intent(
													android.content.Intent.ACTION_SEND);
											emailIntent.setType("plain/text");

											emailIntent
													.putExtra(
															android.content.Intent.EXTRA_EMAIL,
															new String[] { Address });

											emailIntent
													.putExtra(
															android.content.Intent.EXTRA_SUBJECT,
															context.getResources()
																	.getString(
																			R.string.feedback_sendText));

											startActivity(Intent
													.createChooser(
															emailIntent,
															""));

										}
									});
							alertDialog.show();
						}
						

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception leaves the URL to the WebView.
				return false;
			}
			return true;
		}
	}// End of Events Client

	/**
	 * Moves the panel to y and updates everything tied to its position. The helpers run last
	 * because each reads the translation set here.
	 */
	private void slideTo(float y, boolean animation) {
		ViewHelper.setY(mInterceptionLayout, y);
		if (y < 0) {
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInterceptionLayout
					.getLayoutParams();
			// Above the top, the panel grows by the same amount so its bottom still reaches the
			// screen's foot. For example, y -50 on a 1920 px screen gives a height of 1970.
			lp.height = -(int) y + getScreenHeight();
			mInterceptionLayout.requestLayout();
		}

		float currentFlexibleHeight = 0;
		if (y < 0) {
			currentFlexibleHeight = -y;
		}
		// The title drops by half of the panel's rise, capped at mIntersectionHeight. For example,
		// header 96, action bar 56 and y -50 give (40 + 50) / 2 = 45.
		ViewHelper.setY(mTitle, Math.min(mIntersectionHeight,
				(mHeaderBarHeight - mActionBarSize + currentFlexibleHeight)
				/ 2));

		if(animation) {ViewPropertyAnimator.animate(mToolbar).translationY(0).setDuration(200).start();}
		else{ViewHelper.setTranslationY(mToolbar, 0);}
		if (animation) {
			// The toolbar ends with translationY 1, animated when animation is true.
			ViewPropertyAnimator.animate(mToolbar).translationY(1).setDuration(200).start();
		} else {

			ViewHelper.setTranslationY(mToolbar, 1);
		}
		float ratio = 0;
		// A ratio of 0 gives the toolbar colour a zero alpha, so the toolbar stays transparent in
		// every panel position.
		mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(ratio, mToolbarColor));
		changeToolbarTitleVisibility();
		changeHeaderBarColorAnimated(animation);
		changeHeaderOverlay();

	}

	private void slideWithAnimation(final float y) {
		// No animator is started when the panel is already at y, so repeated calls for the same
		// anchor cost nothing.
		if (ViewHelper.getTranslationY(mInterceptionLayout) != y) {
			final ValueAnimator animator = ValueAnimator.ofFloat(
					ViewHelper.getTranslationY(mInterceptionLayout), y).setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Every frame runs through slideTo, so titles, header colour and overlay
					// follow the panel during the animation.
					slideTo((Float) animation.getAnimatedValue(), true);
				}
			});
			animator.start();
		}
	}

	/**
	 * Snaps after a drag using mSlidingSlop as the threshold. With slop 20, +30 goes to the bottom
	 * and +10 back to the top; -30 goes to the top and -10 back to the bottom. A net movement of
	 * exactly 0 leaves the panel where it is.
	 */
	private void stickToAnchors() {
		if (0 < mMovedDistanceY) {
			if (mSlidingSlop < mMovedDistanceY) {
				changeSlidingState(SLIDING_STATE_BOTTOM, true);
			} else {
				changeSlidingState(SLIDING_STATE_TOP, true);
			}
		} else if (mMovedDistanceY < 0) {
			 if (-mSlidingSlop > mMovedDistanceY) {
				changeSlidingState(SLIDING_STATE_TOP, true);
			} else {
				changeSlidingState(SLIDING_STATE_BOTTOM, true);
			} 

		}
	}

	private RelativeLayout rlMap, rlMapLayout;

	

	private MapFragment fragment;
	private boolean satView;
	private ImageView ibSat;
	private RelativeLayout helpView;
	private ImageView helpicon;
	private RelativeLayout errorweb;
	private RelativeLayout errormap;
	/**
	 * Set by onReceivedError and read in onPageFinished for the current page load.
	 */
	private boolean error = false;
	private RelativeLayout progloadingweb;

	private ProgressView progress_pv_circular_colors_web;
	private GoogleMap googleMap;
	private RelativeLayout progloadingmap;
	private ProgressView progress_pv_circular_colors_map;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slidingwebview_routemap);
		context = this;
		try {
			// A fresh start opens with the panel at the bottom. On recreation the value comes from
			// onRestoreInstanceState instead.
			if (savedInstanceState == null) {
				mSlidingState = SLIDING_STATE_BOTTOM;
			}

			Bundle bundle = getIntent().getExtras();

			// Without an event extra the title falls back to the app name and no page or route
			// load starts, since setupUI checks receivedEvent for null.
			if (bundle.getParcelable("selectedEventBean") != null) {
				receivedEvent = bundle.getParcelable("selectedEventBean");

				if (receivedEvent != null
						&& Util.notEmpty(receivedEvent.getTitle())) {
					title = receivedEvent.getTitle();
				} else {
					title = getResources().getString(R.string.app_name);
				}
			} else {
				title = getResources().getString(R.string.app_name);
			}
			// Runs after title is set, because setupUI copies title into the header and toolbar
			// titles.
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {

			if (Util.isAlive(context)) {
				// Any menu item, Up included, first brings a top panel down to the bottom; only a
				// second press closes the activity.
				if (mSlidingState == SLIDING_STATE_TOP) {
					changeSlidingState(SLIDING_STATE_BOTTOM, true);
				} else {
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mSlidingState = savedInstanceState.getInt(STATE_SLIDING_STATE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_SLIDING_STATE, mSlidingState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Loads and parses route JSON off the main thread. Results: -1 means an event was parsed, 0
	 * means offline with nothing usable, 1 means an error, and 2 means online but no data. null
	 * comes back when the activity is gone or the params are null, and then onPostExecute does
	 * nothing.
	 */
	class GetMapDataTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Written in doInBackground and read in onPostExecute, which runs after it on the main
		 * thread.
		 */
		Event eventBean;
		String message;

		private GetMapDataTask() {
		}

		@Override
		protected Integer doInBackground(String... params) {

			if (Util.isAlive(context) && params != null) {

				String key = params[0];
				String url = params[1];

				Parser parser = new Parser();
				try {

					// Downloads or reads from the cache, following the version rules in
					// getMapUrlData.
					String data = getMapUrlData(key,url);

					if (Util.notEmpty(data)) {
						eventBean = parser.parseMapJson(data);

						// A parse that returns null counts as no data (2), not as an error.
						return eventBean != null ? -1 : 2;

					} else {
						// getMapUrlData returned nothing, so the cache is tried directly before
						// reporting offline (0) or no data (2).
						if (Util
								.notEmpty(Util.getSavedStringDataFromPref(
										context,
										"events_routemap_data_ROUTE_" + key))) {

							String finalData = Util
									.getSavedStringDataFromPref(
											context,
											"events_routemap_data_ROUTE_" + key);
							eventBean = parser.parseMapJson(finalData);

							return eventBean != null ? -1 : 2;
						} else {

							if (Util.isOnline(context)) {

								return 2;
							} else {
								return 0;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

					// After an exception, a cached copy still gets a chance. JSONException gives
					// 1, and CustomException gives 1 with its details kept in message for display.
					if (Util.notEmpty(Util.getSavedStringDataFromPref(context,
							"events_routemap_data_ROUTE_" + key))) {

						String finalData = Util.getSavedStringDataFromPref(
								context,
								"events_routemap_data_ROUTE_" + key);
						try {
							eventBean = parser.parseMapJson(finalData);
							if (eventBean != null) {
								return -1;
							} else if (eventBean == null
									&& !Util.isOnline(context)) {
								return 0;
							} else if (eventBean == null
									&& Util.isOnline(context)) {
								return 2;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							return 1;
						}

						catch (CustomException e1) {
							e1.printStackTrace();
							message = e1.getDetails();
							return 1;
						}

					} else {
						// No usable cache after a failure gives an error result.
						return 1;
					}

				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Integer success) {
			super.onPostExecute(success);
			if (success != null) {
				try {
					switch (success) {
					// Error: hide the map layout and show the error panel with the exception's
					// details, or a generic connection message when there are none.
					case 1:
						progloadingmap.setVisibility(View.GONE);
						progress_pv_circular_colors_map.stop();
						rlMap.setVisibility(View.VISIBLE);
						rlMapLayout.setVisibility(View.GONE);
						errormap.setVisibility(View.VISIBLE);

						TextView errorMessage = (TextView) findViewById(R.id.errorMessage);

						if (Util.notEmpty(message)) {
							errorMessage.setText(message);
						} else {
							errorMessage
									.setText(getResources()
											.getString(
													R.string.m_connection_error_message));
						}
						errorMessage.setTextColor(context.getResources()
								.getColor(R.color.tab_blue));

						break;
					case 0:

						progloadingmap.setVisibility(View.GONE);
						progress_pv_circular_colors_map.stop();
						rlMap.setVisibility(View.VISIBLE);
						rlMapLayout.setVisibility(View.GONE);
						errormap.setVisibility(View.VISIBLE);

						TextView errorMessageo = (TextView) findViewById(R.id.errorMessage);

						errorMessageo.setText(getResources().getString(
								R.string.no_internet_connectivity));
						errorMessageo.setTextColor(context.getResources()
								.getColor(R.color.tab_blue));

						break;
					// Success: show the map and draw the routes. The null check guards the no-data
					// display.
					case -1:

						progloadingmap.setVisibility(View.GONE);
						progress_pv_circular_colors_map.stop();

						if (eventBean != null) {
							errormap.setVisibility(View.GONE);
							rlMap.setVisibility(View.VISIBLE);
							rlMapLayout.setVisibility(View.VISIBLE);
							drawMap(eventBean, null, 0);
						} else {
							rlMap.setVisibility(View.VISIBLE);
							rlMapLayout.setVisibility(View.GONE);
							errormap.setVisibility(View.VISIBLE);
							TextView errorMessaget = (TextView) findViewById(R.id.errorMessage);

							errorMessaget.setText(getResources().getString(
									R.string.no_data_found));
							errorMessaget.setTextColor(context.getResources()
									.getColor(R.color.tab_blue));
						}
						break;
					case 2:
						progloadingmap.setVisibility(View.GONE);
						progress_pv_circular_colors_map.stop();
						rlMap.setVisibility(View.VISIBLE);
						rlMapLayout.setVisibility(View.GONE);
						errormap.setVisibility(View.VISIBLE);

						TextView errorMessagetw = (TextView) findViewById(R.id.errorMessage);

						errorMessagetw.setText(getResources().getString(
								R.string.no_data_found));
						errorMessagetw.setTextColor(context.getResources()
								.getColor(R.color.tab_blue));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (Util.isAlive(context)) {
					progloadingmap.setVisibility(View.VISIBLE);
					rlMap.setVisibility(View.VISIBLE);
					rlMapLayout.setVisibility(View.GONE);
					errormap.setVisibility(View.GONE);
					progress_pv_circular_colors_map.start();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
