/*
 * A support-library fragment that shows a Google map, listens for location fixes and draws route
 * lines and markers on it. onCreate keeps the host activity and its LocationManager; onCreateView
 * inflates the layout and setUpUI either sets up the map or shows an error section when Play
 * services are not usable. startLocationUpdates picks a provider and registers this fragment as
 * the listener, while getLocation swaps the map and error views by connectivity and may open a
 * settings dialog. Route state in previousPosition, routePoints and the location database is reset
 * by clearMap, and stopOrPauseUpdates(-1) resets previousPosition and the map overlays.
 * refreshline redraws a whole route from a list of points.
 */
package com.brimeria.marathon2014.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.Point;
import com.brimeria.marathon2014.fitness.LocationDatabaseHelper;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;

public class OnMapTracking extends Fragment implements LocationListener {

	/**
	 * Set by setUpUI or returnID; stays null when Play services are unavailable, so callers such
	 * as onLocationChanged and clearMap check it first.
	 */
	public GoogleMap mMap;
	private Activity context;
	private static final double ACCU_THRESHOLD = 5;

	private CameraPosition cameraPosition;

	private LocationManager locationManager;

	/**
	 * Last point passed to drawline, so the next fix can be joined to it; null means the next fix
	 * starts a new line.
	 */
	private LatLng previousPosition;

	private SupportMapFragment smf;
	private UiSettings uiSetting;
	/**
	 * The map container and the error section; code shows exactly one of the two at a time.
	 */
	private View maplayout, error;
	private View _view;
	// DataBase
	private LocationDatabaseHelper ldh;
	private int zoomLevel;
	/**
	 * Cleared by clearMap; refreshline takes its own list with the same name, which hides this
	 * field inside that method.
	 */
	private ArrayList<Point> routePoints = new ArrayList<Point>();
	double totalDistance = 0;
	private boolean overrideMap = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// isGooglePlayServicesAvailable returns 0 (ConnectionResult.SUCCESS) when the services are
		// usable, so this is true for any other result code.
		overrideMap = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = null;
		try {
			// setUpUI catches its own exceptions, so only a failure while inflating leaves view
			// null and the fragment without a view.
			_view = inflater.inflate(R.layout.fitness_map_layout, container, false);
			setUpUI();
			view = _view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			try {
				float accuracyInMetre = location.getAccuracy();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The toast is shown only while the activity is alive and the map has been set up.
		if (Util.isAlive(context) && mMap != null) {
			if (location != null) {
				try {
					Util.displayCustomToast(context, "Location : " + location.getLatitude() + " , " + location.getLongitude());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void startLocationUpdates() {
		try {
			if (checkGooglePlayServicesAvailable()) {
				// The same criteria are queried twice, first with fine and then with coarse
				// accuracy; getBestProvider with enabledOnly true returns only enabled providers.
				Criteria criteria = new Criteria();
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(false);
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				String provider = locationManager.getBestProvider(criteria, true);
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				String provider2 = locationManager.getBestProvider(criteria, true);
				
				// The coarse result is preferred, the fine one is the fallback, and if both are
				// empty no updates are registered.
				if (!Util.notEmpty(provider2)) {
					provider2 = Util.notEmpty(provider) ? provider : "";
				}

				if (Util.notEmpty(provider2)) {
					// getLocation runs first; it may show a dialog or register GPS updates of its
					// own.
					Location _lastLocationKnown = getLocation(provider2, locationManager);
					// Asks for updates at most every 2000 ms and only after a move of at least 3
					// metres.
					locationManager.requestLocationUpdates(provider2, 2000, 3, this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the GPS and network providers and connectivity. Online with GPS on registers GPS
	 * updates every 4000 ms or 5 m; online with both providers off shows the GPS dialog; offline
	 * shows the error section and an internet settings dialog.
	 */
	public Location getLocation(String provider, LocationManager lm) {
		try {
			if (Util.isAlive(context)) {
				boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				if (Util.isOnline(context)) {
					error.setVisibility(View.GONE);
					maplayout.setVisibility(View.VISIBLE);
					if (!isGPSEnabled && !isNetworkEnabled) {
						// no network provider is enabled
						buildAlertMessageNoGps();
					} else {
						if (isGPSEnabled) {
							if (0 == 0) {
								lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 5, this);
								Log.d("GPS", "GPS Enabled");
							}
						}
					}
				} else {
					if (Util.isAlive(context)) {

						maplayout.setVisibility(View.GONE);
						error.setVisibility(View.VISIBLE);
						TextView message = (TextView) error.findViewById(R.id.errorMessage);

						message.setText(context.getResources().getString(R.string.no_internet_connectivity));
						message.setTypeface(Util.getRegularTypeFace(context));
						final AlertDialog.Builder builder = new AlertDialog.Builder(context);
						// Settings.ACTION_SETTINGS opens the general system settings screen, not a
						// specific network page.
						final String action = Settings.ACTION_SETTINGS;
						final String message1 = "Your Internet Connectivity seems to be disabled, do you want to enable it?";
						// setCancelable(false) stops the back key from dismissing the dialog, so
						// the user must pick Yes or No.
						builder.setMessage(message1).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
								OnMapTracking.this.startActivity(new Intent(action));
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
								dialog.cancel();
							}
						});
						final AlertDialog alert = builder.create();
						alert.show();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	// -----Alert Dialog
	private void buildAlertMessageNoGps() {
		if (Util.isAlive(context)) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Opens the location source settings, where GPS can be turned on.
			final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
			final String message = "Your GPS seems to be disabled, do you want to enable it?";
			builder.setMessage(message).setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
							OnMapTracking.this.startActivity(new Intent(action));
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
							dialog.cancel();
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (Util.isAlive(context)) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (Util.isAlive(context)) {

		}

	}

	private void setUpUI() {
		try {
			maplayout = _view.findViewById(R.id.maplayout);
			error = _view.findViewById(R.id.errorSection);
			ldh = new LocationDatabaseHelper(context);
			if (checkGooglePlayServicesAvailable()) {
				smf = SupportMapFragment.newInstance(new GoogleMapOptions().zOrderOnTop(true));
				// The map fragment is looked up by R.id.map in the child fragment manager, so it
				// must be declared in fitness_map_layout.
				smf = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));

				// Walks the map's view tree and clears every SurfaceView background.
				setMapTransparent((ViewGroup) smf.getView());
				error.setVisibility(View.GONE);
				maplayout.setVisibility(View.VISIBLE);
				// getMap returns the map at once, so the settings below can be applied during view
				// creation.
				mMap = smf.getMap();
				// Type 1 is GoogleMap.MAP_TYPE_NORMAL.
				mMap.setMapType(1);
				mMap.clear();
				uiSetting = mMap.getUiSettings();
				uiSetting.setCompassEnabled(false);
				uiSetting.setMyLocationButtonEnabled(true);
				uiSetting.setRotateGesturesEnabled(true);
				uiSetting.setScrollGesturesEnabled(true);
				uiSetting.setTiltGesturesEnabled(true);
				uiSetting.setZoomControlsEnabled(true);
				uiSetting.setZoomGesturesEnabled(true);
				
				// keep the map controls below the status bar
				Rect rectangle = new Rect();
				Window window = getActivity().getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
				int statusBarHeight = rectangle.top;
				mMap.setPadding(0, statusBarHeight, 0, 0);
			} else {
				// Without Play services the map stays hidden and the error text explains why.
				maplayout.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				TextView message = (TextView) error.findViewById(R.id.errorMessage);
				message.setText(context.getResources().getString(R.string.google_Map_Services_NA));
				message.setTypeface(Util.getRegularTypeFace(context));
			}
			// Runs in both branches, so the four labels always get the regular typeface.
			setTextTypeface();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks zoom by screen width in pixels: 320 gives 10, 600 gives 12 and 1080 gives 14; the
	 * starting value of 16 is always replaced.
	 */
	private int getDefaultZoomForDevice() {
		WindowManager wm = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int zoomLevel = 16;
		if (width < 480)
			zoomLevel = 10;
		else if (width < 720)
			zoomLevel = 12;
		else
			zoomLevel = 14;

		return zoomLevel;
	}

	/**
	 * Looks up the map fragment again and refreshes mMap from it before returning it.
	 */
	public GoogleMap returnID() {
		smf = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
		mMap = smf.getMap();
		return mMap;
	}

	/**
	 * Resets both the in-memory route and the stored one: deleteAll runs between open and close on
	 * the database helper, then all overlays are removed. Nothing happens while mMap is null.
	 */
	public void clearMap() {
		if (Util.isAlive(context)) {
			if (mMap != null) {
				previousPosition = null;
				if (routePoints != null && routePoints.size() > 0) {
					routePoints.clear();
				}
				ldh.open();
				ldh.deleteAll();
				ldh.close(); 
				mMap.clear();
			}
		}
	}

	private boolean checkGooglePlayServicesAvailable() {
		return Util.isAlive(context) && GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0;
	}

	// great-circle distance in km (haversine formula)
	public double calculateDistance(LatLng CurrentLocation, LatLng targetLocation) {
		double distance = 0;
		try {
			if (Util.isAlive(context)) {
				double R = 6371;
				// Example for two points 0.01 degrees of latitude apart on one meridian: dLat is
				// about 0.0001745 rad, a about 7.6e-9, c about 0.0001745, so distance is about
				// 6371 × 0.0001745 ≈ 1.11 km.
				double dLat = Math.toRadians(targetLocation.latitude - CurrentLocation.latitude);
				double dLon = Math.toRadians(targetLocation.longitude - CurrentLocation.longitude);
				double lat1 = Math.toRadians(targetLocation.latitude);
				double lat2 = Math.toRadians(CurrentLocation.latitude);

				double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
				double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
				distance = R * c;
				Util.displayCustomToast(context, "Distance from previous locaton is : "+ distance);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 0 when the activity is not alive or an exception was caught; each successful
		// call also shows a toast with the result.
		return distance;
	}

	/**
	 * Recurses into child groups; a SurfaceView is not a ViewGroup, so it reaches the second
	 * branch.
	 */
	private void setMapTransparent(ViewGroup group) {
		int childcount = group.getChildCount();
		for (int i = 0; i < childcount; i++) {
			View view = group.getChildAt(i);
			if (view instanceof ViewGroup) {
				setMapTransparent((ViewGroup) view);
			} else if (view instanceof SurfaceView) {
				view.setBackgroundColor(Color.TRANSPARENT);

			}

		}

	}

	private void setTextTypeface() {
		if (Util.isAlive(context)) {
			((TextView) _view.findViewById(R.id.t1)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) _view.findViewById(R.id.t2)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) _view.findViewById(R.id.t3)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) _view.findViewById(R.id.t4)).setTypeface(Util.getRegularTypeFace(context));
		}

	}

	/**
	 * Joins each fix to the one before it, so fixes A, B and C draw the segments A–B and B–C; the
	 * first fix after a reset only stores its position.
	 */
	private void drawline(Location location) {
		if (Util.isAlive(context)) {
			try {
				LatLng mLocation = new LatLng(location.getLatitude(), location.getLongitude());
				PolylineOptions options = new PolylineOptions().color(Color.BLUE).width(8.0F);
				if (previousPosition != null) {
					double distance = calculateDistance(previousPosition, mLocation);
					options.add(previousPosition, mLocation);
					mMap.addPolyline(new PolylineOptions().add(previousPosition, mLocation));
				}
				previousPosition = mLocation;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void drawMarker(Location location) {
		if (Util.isAlive(context)) {
		}
		LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
		// Centres the camera on the fix at zoom 16 and adds a marker whose snippet holds the raw
		// coordinates.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16));
		mMap.addMarker(new MarkerOptions().position(currentLocation).snippet("Lat:" + location.getLatitude() + "Lng:" + location.getLongitude())
				.title("My Location"));

	}

	/**
	 * When isReachedToEnd is true the given title is replaced: index 0 gets hue 120 and "Start
	 * Location", any other index gets hue 210 and "Current Location".
	 */
	private void drawMarker(LatLng startLocation, int index, String title, boolean isReachedToEnd) {
		if (Util.isAlive(context)) {
			BitmapDescriptor icon = null;
			if (isReachedToEnd) {
				if (index == 0){
					icon = BitmapDescriptorFactory.defaultMarker(120.0F);
					title = "Start Location";
				}
				else{
					icon = BitmapDescriptorFactory.defaultMarker(210.0F);
					title = "Current Location";
				}
			} else
				icon = BitmapDescriptorFactory.defaultMarker(Color.RED);
			// Each call moves the camera to zoom 19 on its marker, so the last marker drawn
			// decides the final view.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLocation, 19));
			mMap.addMarker(new MarkerOptions().position(startLocation).title(title).icon(icon));

		}
	}

	/**
	 * 0 does nothing; any other value removes this listener's updates, and -1 also forgets the
	 * previous position and clears the map. The route list and the database are left as they are.
	 */
	public void stopOrPauseUpdates(int forRegister) {
		if (Util.isAlive(context) && forRegister != 0) {
			locationManager.removeUpdates(this);
			if (forRegister == -1) {
				previousPosition = null;
				if (mMap != null) {
					mMap.clear();
				}
			}
		}
	}

	/**
	 * Stops updates but keeps all route and map state, so tracking can resume and join onto the
	 * old line.
	 */
	public void pauseUpdates() {
		if (Util.isAlive(context)) {
			locationManager.removeUpdates(this);
		}
	}
	
	 public void refreshline(ArrayList<Point> routePoints) {
			if (Util.isAlive(context)) {
				try {
					// The map is cleared first, so every call redraws the full route instead of
					// adding to it.
					mMap.clear();
					PolylineOptions options = new PolylineOptions();
					if (routePoints != null && routePoints.size() > 0) {
						drawMarker(new LatLng(routePoints.get(0).getLatitude(), routePoints.get(0).getLongitude()), 0, "", true);
						// A one-point route gets only the start marker; otherwise the end marker
						// is drawn last and the camera ends on it.
						if (routePoints.size() > 1)
							drawMarker(new LatLng(routePoints.get(routePoints.size() - 1).getLatitude(), routePoints.get(routePoints.size() - 1)
									.getLongitude()), routePoints.size() - 1, "", true);
						// The colour carries over between segments and changes only when the
						// course flips: courses 1, 1, -1, -1, 1 give segments red, blue, blue,
						// red.
						int color = Color.RED;
						for (int x = 0; x < routePoints.size() - 1; x++) {
							Point _mid = routePoints.get(x);

							LatLng mLocation = new LatLng(_mid.getLatitude(), _mid.getLongitude());
							LatLng mLocation1 = new LatLng(routePoints.get(x + 1).getLatitude(), routePoints.get(x + 1).getLongitude());

							if (_mid.getCourse() == 1 && routePoints.get(x + 1).getCourse() == -1) {
								color = Color.BLUE;
							} else if (_mid.getCourse() == -1 && routePoints.get(x + 1).getCourse() == 1) {
								color = Color.RED;
							}
							mMap.addPolyline(new PolylineOptions().add(mLocation, mLocation1).color(color).width(8.0F));

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
}
