/*
 * Shows a race event on a Google map: each route as a coloured line, checkpoints as hue-coded
 * pins, and hotspot categories as icon markers that the user toggles from a floating action menu.
 * onCreate checks Play Services, onCreateView inflates the layout and wires the map in setUpUI,
 * and showmap then draws the event and builds the menu. Each menu click flips one name in the
 * shared hotspotTitleList, redraws the whole map and rebuilds the menu. The location button arms a
 * one-shot flag, and the next fix places a shareable marker framed with the route start held in
 * mapfocus.
 */
package com.brimeria.marathon2014.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.Checkpoint;
import com.brimeria.marathon2014.beans.ChildHotSpot;
import com.brimeria.marathon2014.beans.Event;
import com.brimeria.marathon2014.beans.Hotspot;
import com.brimeria.marathon2014.beans.RoutePoint;
import com.brimeria.marathon2014.beans.RouteType;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Map extends Fragment implements MediaCommon, GoogleMap.OnInfoWindowClickListener, LocationListener,
		GoogleMap.OnMyLocationChangeListener, GoogleMap.OnMapLoadedCallback {

	/**
	 * Location request settings: a 5000 ms preferred interval, updates accepted as often as every
	 * 16 ms, at high accuracy.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(5000).setFastestInterval(16).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	private FloatingActionMenu floatingActionMenu;
	private RelativeLayout progressDialog;
	private Marker meetMarker;
	private Location lastLoc;
	private View maplayout;
	private ImageButton ibLoc, ibSat, ibInfo;
	/**
	 * True while the satellite map type is shown; the satellite button flips it on every tap.
	 */
	private boolean satView;
	/**
	 * Set by the location button and cleared by the first location update after it, so each tap
	 * places the location marker only once.
	 */
	private boolean locateFlag;
	private Marker locMarker;
	private View error;
	private SupportMapFragment smf;
	private GoogleMap map;
	private Activity context;
	private ProgressView progress_pv_circular_colors;
	/**
	 * Set in onCreate when Play Services reports anything but success; onCreateView then shows the
	 * error panel instead of the map.
	 */
	private boolean overrideMap;
	private View _view;
	private UiSettings uiSetting;
	/**
	 * Names of the hotspot categories the user has switched on. showmap replaces it with an empty
	 * list, and FAB_ClickListener adds or removes names.
	 */
	private ArrayList<String> hotspotTitleList;
	/**
	 * Buttons this fragment added to the menu, kept so removeFabFromMenu can take exactly those
	 * out again.
	 */
	private ArrayList<FloatingActionButton> addedFabList = new ArrayList<FloatingActionButton>();
	/**
	 * First point of the route drawPath drew last; onLocationChanged includes it in the camera
	 * bounds.
	 */
	private LatLng mapfocus;
	private CameraPosition cameraPosition;
	/**
	 * Zero until set; drawMap fills it from its argument only while it is still zero, and
	 * setMapFocus overwrites it with the device default.
	 */
	private int zoomLevel;

	/**
	 * Shrinks the view from twice its size to normal while fading it in, over one second. A repeat
	 * count of 2 makes the pair run three times in all.
	 */
	private void animateHelp(View view) {
		ScaleAnimation scale = new ScaleAnimation(2, 1, 2, 1);
		scale.setDuration(1000);
		scale.setRepeatCount(2);

		AlphaAnimation fade = new AlphaAnimation(0, 1);
		fade.setDuration(1000);
		fade.setRepeatCount(2);

		AnimationSet animation = new AnimationSet(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.addAnimation(scale);
		animation.addAnimation(fade);

		view.startAnimation(animation);
	}

	/**
	 * Drops the marker in with a bounce by moving its anchor every 16 ms for 1.5 s. At t = 0 the
	 * interpolation is 0, so v = 1 and the anchor's y is 3, drawing the pin two heights above its
	 * point. When t reaches 1 the interpolation gives 1, v becomes 0, the anchor settles at the
	 * point and no further frame is posted.
	 */
	private void bounceAnimate(final Marker tmpMarker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		final long duration = 1500;
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = elapsed / (float) duration;
				float v = Math.max(1 - interpolator.getInterpolation(t), 0);
				tmpMarker.setAnchor(0.5f, 1 + 2 * v);
				if (v > 0.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	/**
	 * Asks the user to turn on GPS. The dialog cannot be dismissed by tapping outside it; Yes
	 * opens the system location settings and No closes it.
	 */
	private void buildAlertMessageNoGps() {
		if (isAlive()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(
					"Your GPS seems to be disabled, do you want to enable it?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									startActivity(new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									dialog.cancel();
								}
							});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Picks a zoom from the display width in pixels: below 480 gives 10, below 720 gives 12,
	 * anything wider gives 14. A 600 px wide screen, for example, gets 12.
	 */
	private int getDefaultZoomForDevice() {
		int screenSize = ((WindowManager) getActivity().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		int zoomLevel = 0;
		if (screenSize < 480) {
			zoomLevel = 10;
		} else if (screenSize < 720) {
			zoomLevel = 12;
		} else {
			zoomLevel = 14;
		}
		return zoomLevel;
	}

	/**
	 * False before onCreate has stored the activity and while that activity is finishing; dialogs
	 * and view changes are skipped then.
	 */
	private boolean isAlive() {
		if (context != null && !context.isFinishing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Moves the camera straight to the given point at the device default zoom, with no animation.
	 * Exceptions are printed and the camera is left where it was.
	 */
	private void setMapFocus(LatLng pos) {
		try {
			cameraPosition = map.getCameraPosition();
			Display display = ((WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay();
			int screenSize = display.getWidth();
			zoomLevel = getDefaultZoomForDevice();
			if (pos != null && zoomLevel != 0) {
				cameraPosition = new CameraPosition.Builder().target(pos).zoom(zoomLevel)
						.build();
				map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (pos != null && zoomLevel != 0) {
				cameraPosition.fromLatLngZoom(pos, zoomLevel);
			}
		}
	}

	/**
	 * Walks the view tree depth-first and gives every SurfaceView found a fully transparent
	 * background; other views are left as they are.
	 */
	private void setMapTransparent(ViewGroup group) {
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(0x00000000);
			}
		}
	}

	private void setUpLocationClientIfNeeded() {
	}

	/**
	 * Looks up every view from the inflated layout, so it must run after _view is set. The map
	 * listeners and the location button handler are only attached when the map object is
	 * available; the satellite toggle is attached either way.
	 */
	private void setUpUI() {
		progressDialog = ((RelativeLayout) _view.findViewById(R.id.progSection));
		maplayout = _view.findViewById(R.id.maplayout);
		error = _view.findViewById(R.id.errorSection);
		ibLoc = (ImageButton) _view.findViewById(R.id.currentLoc);
		ibSat = (ImageButton) _view.findViewById(R.id.sat);
		ibInfo = (ImageButton) _view.findViewById(R.id.info);
		floatingActionMenu = (FloatingActionMenu) _view
				.findViewById(R.id.floatingActionMenu);
		progress_pv_circular_colors = (ProgressView) _view
				.findViewById(R.id.progress_pv_circular_colors);
		progress_pv_circular_colors.start();

		smf = com.google.android.gms.maps.SupportMapFragment
				.newInstance(new GoogleMapOptions().zOrderOnTop(true));
		// The map that is used is the one declared in the layout under the map id, found through
		// the child fragment manager.
		smf = (SupportMapFragment) getChildFragmentManager().findFragmentById(
				R.id.map);

		setMapTransparent((ViewGroup) smf.getView());
		map = smf.getMap();
		if (map != null) {
			map.setMyLocationEnabled(true);
			// 1 = normal map type
			map.setMapType(1);
			uiSetting = map.getUiSettings();
			uiSetting.setCompassEnabled(false);
			uiSetting.setMyLocationButtonEnabled(true);
			uiSetting.setZoomControlsEnabled(true);
			uiSetting.setScrollGesturesEnabled(true);
			uiSetting.setZoomGesturesEnabled(true);
			uiSetting.setRotateGesturesEnabled(true);
			uiSetting.setTiltGesturesEnabled(true);
			ibLoc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With GPS off this only shows the prompt; with it on it arms locateFlag, and
					// the marker appears on the next location callback.
					if (isAlive()) {
						final LocationManager manager = (LocationManager) context
								.getSystemService(Context.LOCATION_SERVICE);

						if (!manager
								.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							buildAlertMessageNoGps();
						} else {
							setUpLocationClientIfNeeded();
							locateFlag = true;
						}
					}
				}
			});
			map.setOnMyLocationChangeListener(this);
			map.setOnInfoWindowClickListener(this);
			map.getUiSettings().setMyLocationButtonEnabled(true);
			map.setOnMapLoadedCallback(this);
		}

		ibSat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (satView) {
					satView = false;
					// 1 = normal map type
					map.setMapType(1);
					ibSat.setImageDrawable(getResources().getDrawable(
							R.drawable.sat_img));
				} else {
					satView = true;
					ibSat.setImageDrawable(getResources().getDrawable(
							android.R.drawable.ic_menu_view));
					// 2 = satellite map type
					map.setMapType(2);

				}
			}
		});
	}

	/**
	 * Adds one pin per checkpoint whose latitude and longitude are both non-zero. The pin colour
	 * comes from the name: one containing start, Start or START gets hue 120 (green), one
	 * containing finish, Finish or FINISH gets hue 0 (red), and any other gets hue 210. The start
	 * test runs first, so a name with both words is green, and "Restart" also counts as a start. A
	 * null name or description becomes an empty string.
	 */
	public void addCheckPoint(ArrayList<Checkpoint> checkpoints, String title) {
		if (checkpoints != null && checkpoints.size() > 0) {
			for (Checkpoint check : checkpoints) {
				if (check.getLatitude() != 0 && check.getLongitude() != 0) {
					BitmapDescriptor icon = null;
					if (Util.notEmpty(check.getCheckpoint_name())
							&& (check.getCheckpoint_name().contains("start")
									|| check.getCheckpoint_name().contains(
											"Start") || check
									.getCheckpoint_name().contains("START"))) {
						icon = BitmapDescriptorFactory.defaultMarker(120F);
					} else if (Util.notEmpty(check.getCheckpoint_name())
							&& (check.getCheckpoint_name().contains("finish")
									|| check.getCheckpoint_name().contains(
											"Finish") || check
									.getCheckpoint_name().contains("FINISH"))) {
						icon = BitmapDescriptorFactory.defaultMarker(0F);
					} else {
						icon = BitmapDescriptorFactory.defaultMarker(210F);
					}
					LatLng markerPos = new LatLng(check.getLatitude(),
							check.getLongitude());
					MarkerOptions spotMrk = new MarkerOptions()
							.position(markerPos)
							.title(check.getCheckpoint_name() != null ? check
									.getCheckpoint_name() : "")
							.snippet(check.getDescription() != null ? check
									.getDescription() : "").icon(icon);
					map.addMarker(spotMrk);
				}
			}
		}
	}

	/**
	 * Adds markers only for hotspots whose name appears in the selection list. A normal category
	 * adds one marker per child with non-zero coordinates, all using one icon loaded once for that
	 * category at map scale. A category whose name matches the checkpoint string, compared without
	 * case, instead adds the checkpoint pins through addCheckPoint.
	 */
	public void addHotspot(ArrayList<Hotspot> hotspotList, ArrayList<String> list, ArrayList<Checkpoint> checkpoints, String eventTitle) {
		if (hotspotList != null && hotspotList.size() > 0) {
			for (Hotspot spot : hotspotList) {
				if(list != null && list.size() == 0){
				}
				String title = spot.getName();
				boolean isSelected = false;
				if(list != null && list.contains(title)){
					isSelected = true;
				}
				if (!title.equalsIgnoreCase(context.getResources().getString(R.string.checkpoint))) {
					if (spot.getChildHotSpotLists() != null && 
							spot.getChildHotSpotLists().size() > 0 && isSelected) {
						ArrayList<ChildHotSpot> childList = spot
								.getChildHotSpotLists();
						Bitmap spotIcon = getBimapFromImageResource(title, "for_map");
						for (int i = 0; i < childList.size(); i++) {
							ChildHotSpot childSpot = childList.get(i);
							if (childSpot.getLatitude() != 0
									&& childSpot.getLongitude() != 0) {
								LatLng spotlng = new LatLng(
										childSpot.getLatitude(),
										childSpot.getLongitude());
								BitmapDescriptor icon = BitmapDescriptorFactory
										.fromBitmap(spotIcon);
								MarkerOptions spotMrk = new MarkerOptions()
										.position(spotlng)
										.title(childSpot.getName() != null ? childSpot
												.getName() : "").icon(icon);
								map.addMarker(spotMrk);

							}
						}
					}
				}else if(isSelected){
					addCheckPoint(checkpoints, eventTitle); 
				}
			}
		}
	}

	@Override
	public boolean backPressed() {
		if (isAlive()) {
			context.finish();
		}
		return false;
	}

	/**
	 * Hides the whole menu and also collapses it with animation, so it is closed when it is shown
	 * again.
	 */
	public void closeFABMenu() {
		if (floatingActionMenu != null) {
			floatingActionMenu.setVisibility(View.GONE);
			floatingActionMenu.close(true);

		}
	}

	@Override
	public void closeWeather() {
	}

	/**
	 * Adds one mini button (size 0) per hotspot, labelled with its name and showing its icon at
	 * menu scale. Buttons whose name is in the list get the pressed colour as their normal colour,
	 * and the rest get the tab green; a null or empty list leaves all of them unselected. Each
	 * button is stored in addedFabList and given the hotspot's index. Callers clear the old
	 * buttons first, as showmap and FAB_ClickListener do, so the menu gets no second copy.
	 */
	public void createHotspotMenu(Event event, ArrayList<String> list) {
		if (event.getHotSpotList() != null
				&& event.getHotSpotList().size() > 0) {

			for (int i = 0; i < event.getHotSpotList().size(); i++) {
				String hotspotTitle = event.getHotSpotList().get(i).getName();
				FloatingActionButton fab = new FloatingActionButton(context);
				fab.setButtonSize(0);
				fab.setLabelText(hotspotTitle);
				fab.setColorRipple(context.getResources().getColor(
						R.color.ripple_color));
				fab.setColorPressed(context.getResources().getColor(
						R.color.scms_pista));
				boolean isSelected = false;
				fab.setImageBitmap(getBimapFromImageResource(hotspotTitle, "for_fab"));
				if (list != null && list.size() > 0) {
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).equals(hotspotTitle)) {
							isSelected = true;
							break;
						}

					}
				}
				if (isSelected) {
					fab.setColorNormal(context.getResources().getColor(
							R.color.scms_pista));
				} else {
					fab.setColorNormal(context.getResources().getColor(
							R.color.scms_tab_green));
				}

				floatingActionMenu.addMenuButton(fab);
				addedFabList.add(fab);
				fab.setOnClickListener(new FAB_ClickListener(i, event,
						hotspotTitle));
			}
			floatingActionMenu.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Rebuilds everything drawn on the map from the event: it clears the map, draws each route,
	 * then adds checkpoints and the selected hotspots. The zoom argument is only used while no
	 * zoom has been set yet.
	 */
	public void drawMap(Event event, ArrayList<String> hotSpotlist,
			int customZoomLevel) {
		if (event != null) {
			if (zoomLevel == 0) {
				zoomLevel = customZoomLevel;
			}
			if (map != null) {
				map.clear();
			}
			String title = event.getTitle();
			ArrayList<RouteType> routeTypeList = event.getRouteTypeArray();
			ArrayList<Checkpoint> checkpointList = event.getCheckpoints();
			ArrayList<Hotspot> hotspotList = event.getHotSpotList();
			if (routeTypeList != null && routeTypeList.size() > 0) {
				for (int j = 0; j < routeTypeList.size(); j++) {
					RouteType route = routeTypeList.get(j);

					// Each route gets its own colour string. If the route or its colour is null,
					// or Color.parseColor rejects the string, the red fallback #F71717 is used, so
					// the initial value here is always replaced.
					int routeColor = 0x000000;
					try {
						if (route != null) {
							if (route != null && route.getColor() != null) {
								routeColor = Color.parseColor(route.getColor());
							} else {
								routeColor = Color.parseColor("#F71717");
							}
						} else {
							routeColor = Color.parseColor("#F71717");
						}
					} catch (Exception e) {
						e.printStackTrace();
						routeColor = Color.parseColor("#F71717");
					}
					// Routes with no points are skipped. Each drawPath call moves the camera and
					// resets mapfocus, so the last route that has points decides both.
					if (route != null && route.getRouteList() != null
							&& route.getRouteList().size() > 0) {
						ArrayList<RoutePoint> array = route.getRouteList();
						drawPath(array, routeColor);
					}

				}
			}
			// Checkpoints and hotspots are added once, after the routes.
			addCheckPoint(checkpointList, title);
			addHotspot(hotspotList, hotSpotlist, checkpointList,
					title);
		}
	}

	public void drawPath(ArrayList<RoutePoint> route, int color) {
		try {
			PolylineOptions lineOptions = new PolylineOptions();
			ArrayList<LatLng> lngList = new ArrayList<LatLng>();
			LatLng prevPos = null;
			LatLng initPos = null;
			LatLng currentPos = null;
			for (int i = 0; i < route.size() - 1; i++) {
				RoutePoint pointFrom = route.get(i);
				currentPos = new LatLng(pointFrom.getLatitude(),
						pointFrom.getLongitude());
				RoutePoint pointTo = route.get(i + 1);
				prevPos = new LatLng(pointTo.getLatitude(),
						pointTo.getLongitude());
				lngList.add(currentPos);
				if (i == 0) {
					initPos = currentPos;
				}
			}
			lngList.add(prevPos);
			lineOptions.addAll(lngList).color(color).width(4.0F);
			map.addPolyline(lineOptions);
			if (initPos != null) {
				setMapFocus(initPos);
			}
			mapfocus = initPos;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds an icon for a hotspot name. It first tries a PNG in the HotspotImages folder on
	 * external storage, named with the URL-encoded name ("First Aid" becomes First+Aid.png). A
	 * file that decodes is scaled 2.5x for the menu and 4x for the map, so a 40x40 image becomes
	 * 100x100 or 160x160. If there is no file or it doesn't decode, the bundled drawable from
	 * getDrawableFromAsset is used at 0.5x for the menu and 1x for the map. Any mode other than
	 * "for_fab" counts as map.
	 */
	public Bitmap getBimapFromImageResource(String imgName, String forFabOrForMap){
		Bitmap spotIcon;
		String str = Environment.getExternalStorageDirectory()
				+ "/Android/data/HotspotImages/" + URLEncoder.encode(imgName)+".png";
		File file = new File(str);
		if (file.exists()) {
			Bitmap spotIconTmp = BitmapFactory.decodeFile(file
					.getAbsolutePath());
			if (spotIconTmp != null) {
				
				if (forFabOrForMap.equals("for_fab")) {
					spotIcon = Bitmap.createScaledBitmap(spotIconTmp,
							(int) (spotIconTmp.getWidth() * 2.5),
							(int) (spotIconTmp.getHeight() * 2.5), true);
				} else {
					spotIcon = Bitmap.createScaledBitmap(spotIconTmp,
							(spotIconTmp.getWidth() * 4),
							(spotIconTmp.getHeight() * 4), true);
				}
			} else {
				int localresource = getDrawableFromAsset(imgName);
				spotIconTmp = BitmapFactory.decodeResource(
						context.getResources(), localresource);
				if (forFabOrForMap.equals("for_fab")) {
					spotIcon = Bitmap.createScaledBitmap(spotIconTmp,
							(int) (spotIconTmp.getWidth() * .5),
							(int) (spotIconTmp.getHeight() * .5), true);
				} else {
					spotIcon = Bitmap.createScaledBitmap(spotIconTmp,
							(spotIconTmp.getWidth() * 1),
							(spotIconTmp.getHeight() * 1), true);
				}
			}
		} else {
			int localresource = getDrawableFromAsset(imgName);
			Bitmap spotIconTmp = BitmapFactory.decodeResource(
					context.getResources(), localresource);
			if (forFabOrForMap.equals("for_fab")) {
				spotIcon = Bitmap.createScaledBitmap(spotIconTmp,
						(int) (spotIconTmp.getWidth() * .5),
						(int) (spotIconTmp.getHeight() * .5), true);
			} else {
				spotIcon = Bitmap.createScaledBitmap(spotIconTmp,
						(spotIconTmp.getWidth() * 1),
						(spotIconTmp.getHeight() * 1), true);
			}
		}
		return spotIcon;
	}

	/**
	 * Maps a hotspot name to a bundled drawable, ignoring case. Water and Drink stations share the
	 * water icon, First Aid and Medical stations share the medical one, and a name that matches
	 * nothing gets the checkpoint icon.
	 */
	public int getDrawableFromAsset(String imageAltText) {
		int drawableRes = R.drawable.medical;

		if (imageAltText.equalsIgnoreCase("First Aid")
				|| imageAltText.equalsIgnoreCase("Refreshments")
				|| imageAltText.equalsIgnoreCase("Water")) {

		} 
		if (imageAltText.equalsIgnoreCase("First Aid")) {
			drawableRes = R.drawable.medical;
		} else if (imageAltText.equalsIgnoreCase("Water")) {
			drawableRes = R.drawable.water;
		} else if (imageAltText.equalsIgnoreCase("Beverages and Fruits")) {
			drawableRes = R.drawable.beverages;
		} else if (imageAltText.equalsIgnoreCase("Fruits and Drinks")) {
			drawableRes = R.drawable.fruit_drink;
		} else if (imageAltText.equalsIgnoreCase("Music")) {
			drawableRes = R.drawable.music;
		} else if (imageAltText.equalsIgnoreCase("Crossing Point")) {
			drawableRes = R.drawable.crossing_point;
		} else if (imageAltText.equalsIgnoreCase("checkpoint")){
			drawableRes = R.drawable.checkpoint;
		}else if (imageAltText.equalsIgnoreCase("Drink stations")){
			drawableRes = R.drawable.water;
		}else if (imageAltText.equalsIgnoreCase("Ekiden relay point")){
			drawableRes = R.drawable.ekiden_relay_icon;
		}else if (imageAltText.equalsIgnoreCase("Medical stations")){
			drawableRes = R.drawable.medical;
		}else{
			drawableRes = R.drawable.checkpoint;
		}
		 
		return drawableRes;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept here for later use; isAlive treats a null value as not alive.
		context = getActivity();
		// non-zero means the map services are not available
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != 0) {
			overrideMap = true;
		}
	}

	/**
	 * Inflates the map layout and wires it. If Play Services is unavailable, the error panel is
	 * shown in place of the map. If inflating or setup throws, the exception is printed and null
	 * is returned, so the fragment has no view.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		try {
			_view = inflater.inflate(R.layout.map, container, false);
			setUpUI();
			if (overrideMap) {
				showerror("Error",
						context.getResources().getString(
								R.string.google_Map_Services_NA));
			}
			return _view;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Markers are matched by their id. A tap on the location marker's info window shares a
		// maps query link as plain text; the comma is URL-encoded, so 12.5, 77.6 becomes
		// q=12.5%2C77.6.
		if (meetMarker != null && marker.getId().equals(meetMarker.getId())) {
			final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			String la = meetMarker.getPosition().longitude + "";
			String ln = meetMarker.getPosition().latitude + "";
			intent.putExtra(android.content.Intent.EXTRA_TEXT,
					"http://maps.google.com/maps?q="
							+ URLEncoder.encode(ln + "," + la));
			startActivity(Intent.createChooser(intent, "Share via"));
		} else if (locMarker != null
				&& marker.getId().equals(locMarker.getId())) {

			final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_TEXT,
					"http://maps.google.com/maps?q="
							+ URLEncoder.encode(marker.getPosition().latitude + ","
									+ marker.getPosition().longitude));
			startActivity(Intent.createChooser(intent, "Share URL"));

		}
	}

	@Override
	public void onLocationChanged(final Location loc) {
		if (isAlive()) {
			if (locateFlag) {
				locateFlag = false;
				lastLoc = loc;

				if (locMarker != null) {
					locMarker.remove();
				}
				locMarker = map.addMarker(new MarkerOptions()
						.position(
								new LatLng(lastLoc.getLatitude(), lastLoc
										.getLongitude()))
						.title("My Location")
						.snippet("Tap to share")
						.draggable(false)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.btn_radio_on_holo_light)));

				final LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
				boundBuilder.include(new LatLng(lastLoc.getLatitude(), lastLoc
						.getLongitude()));
				if (mapfocus != null) {
					boundBuilder.include(mapfocus);
				}
				final LatLngBounds bounds = boundBuilder.build();
				// Frames the user and, when known, the route start, with 250 px of padding at the edges.
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 250));

			}
		}
	}

	@Override
	public void onMyLocationChange(final Location loc) {
		onLocationChanged(loc);
	}

	@Override
	public void onMapLoaded() {
		if (ibSat != null && ibInfo != null) {
			ibSat.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes only the buttons this fragment added, then clears the list so a later
	 * createHotspotMenu starts from none.
	 */
	public void removeFabFromMenu() {
		if (addedFabList != null && addedFabList.size() > 0) {
			for (int i = 0; i < addedFabList.size(); i++) {
				FloatingActionButton tmpfb = addedFabList.get(i);
				floatingActionMenu.removeMenuButton(tmpfb);
			}
		}
		addedFabList.clear();
	}

	/**
	 * The progress, map and error panels are shown one at a time; this shows only the progress
	 * panel.
	 */
	public void showProgress() {
		try {
			if (Util.isAlive(context)) {
				progressDialog.setVisibility(View.VISIBLE);
				maplayout.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the error panel with the message and hides the map, the progress panel, both map
	 * buttons and the hotspot menu.
	 */
	public void showerror(String title, String errorMessage) {
		try {
			if (Util.isAlive(context)) {
				progressDialog.setVisibility(View.GONE);
				maplayout.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				ibSat.setVisibility(View.GONE);
				ibInfo.setVisibility(View.GONE);
				TextView emsg = (TextView) error.findViewById(R.id.errorMessage);
				emsg.setText(errorMessage);
				emsg.setTextColor(context.getResources().getColor(
						R.color.tab_blue));
				floatingActionMenu.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the map panel and draws the event with no hotspot category selected. The selection
	 * list is replaced before the menu is built, because each menu click reads and changes it. The
	 * menu is hidden when the event has no hotspots.
	 */
	public void showmap(final Event event) {
		try {
			if (Util.isAlive(context)) {
				progressDialog.setVisibility(View.GONE);
				maplayout.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				hotspotTitleList = new ArrayList<String>();
				removeFabFromMenu();
				drawMap(event, hotspotTitleList, 0);

				if (event.getHotSpotList() != null
						&& event.getHotSpotList().size() > 0) {
					createHotspotMenu(event, null);
				} else {
					floatingActionMenu.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startTask() {
	}

	@Override
	public void stopTask() {
	}

	/**
	 * An info window adapter that fills a title and snippet layout. Because getInfoWindow returns
	 * a view, the map uses it as the whole window, and the contents view is not used for that
	 * marker.
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private final View mWindow = context.getLayoutInflater().inflate(
				R.layout.locmapwindow, null);
		private final View mContents = context.getLayoutInflater().inflate(
				R.layout.locmapwindow, null);

		/**
		 * Fills the given view from the marker and sets a tap handler that shares a maps link as
		 * plain text.
		 */
		private void render(Marker marker, View view) {
			final String title = marker.getTitle();
			((TextView) view.findViewById(R.id.title)).setText(marker.getTitle());
			((TextView) view.findViewById(R.id.snippet)).setText(marker.getSnippet());

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// send url
					final Intent intent = new Intent(
							android.content.Intent.ACTION_SEND);
					intent.setType("text/plain");
					String la = Double.toString(meetMarker.getPosition().longitude / 1E6);
					String ln = Double.toString(meetMarker.getPosition().latitude / 1E6);
					intent.putExtra(android.content.Intent.EXTRA_TEXT,
							"http://maps.google.com/maps?q="
									+ URLEncoder.encode(ln + "," + la));
					startActivity(Intent.createChooser(intent, "Share URL"));
				}
			});
		}

		@Override
		public View getInfoContents(Marker m) {
			render(m, mContents);
			return mContents;
		}

		@Override
		public View getInfoWindow(Marker m) {
			render(m, mWindow);
			return mWindow;
		}

	}

	/**
	 * Handles a tap on one hotspot button; it holds the event and the hotspot name so the map can
	 * be rebuilt from them.
	 */
	class FAB_ClickListener implements View.OnClickListener {

		private int position;
		private Event event;
		private String hotSpotTitle;

		public FAB_ClickListener(int position, Event event,
				String hotSpotTitle) {
			this.position = position;
			this.event = event;
			this.hotSpotTitle = hotSpotTitle;
		}

		@Override
		public void onClick(View arg0) {
			// The order matters: first flip the name in the shared selection, then redraw the map
			// from it, then replace the buttons so their colours show the new selection. Tapping
			// "Water" twice adds and then removes it, so the second redraw has no water markers.
			floatingActionMenu.close(true);
			if(hotspotTitleList.contains(hotSpotTitle)){
				hotspotTitleList.remove(hotSpotTitle);
			}else{
				hotspotTitleList.add(hotSpotTitle);
			}
			drawMap(event, hotspotTitleList, 0);
			removeFabFromMenu();
			createHotspotMenu(event, hotspotTitleList);
		}

	}
}
