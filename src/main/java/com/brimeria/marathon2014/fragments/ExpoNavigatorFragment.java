/*
 * Shows the user's position on a map together with driving routes to two fixed expo points.
 * onResume checks network and the GPS provider, then connectToGoogleApiClient either connects the
 * fused location client or, once a location is known, starts AsyncNetworkTask. That task fetches
 * both direction documents in the background and, on success, draws the routes, connector lines,
 * the "You" marker and text pins. The fields src, lastKnownLocation, MMRDA_Doc and OperaHouse_Doc
 * are shared across all callbacks: while both documents are non-null, new locations only move the
 * marker; otherwise each location starts a fresh fetch.
 */
package com.brimeria.marathon2014.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.utility.GMapV2Direction;
import com.brimeria.marathon2014.utility.MapUtilities;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

import org.w3c.dom.Document;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.GoogleMap;

/**
 * Registers itself for map, location-client and location callbacks, so every callback reads and
 * writes the fields below.
 */
public class ExpoNavigatorFragment extends Fragment implements
		View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener, GoogleMap.OnMapLoadedCallback {

	/**
	 * Assigned in onCreate and used for toasts, dialogs, connectivity checks and text sizing.
	 */
	private Activity context;

	private GoogleMap googleMap;
	GoogleApiClient googleApiClient;
	private Marker car_marker;
	MarkerOptions carMarkeroption;
	/**
	 * Latest user position, rewritten on each location fix; it is the origin of both direction
	 * requests and the position of the "You" marker.
	 */
	private LatLng src;
	private LatLng MMRDA_Expo = new LatLng(19.058228, 72.863302);
	private LatLng OperaHouse_Expo = new LatLng(18.953734, 72.818313);
	private Marker MMRDA_expo_location_marker;
	private Marker OperaHouse_expo_location_marker;
	Location lastKnownLocation;

	GMapV2Direction md;

	/**
	 * First and last points of each decoded route, set by the drawRoute methods, so that straight
	 * segments can join the user position to the route start and the route end to the expo point.
	 */
	private LatLng roadStart_MMRDA, roadEnd_MMRDA, roadStart_OperaHouse,
			roadEnd_OperaHouse;

	/**
	 * Both stay null until a fetch succeeds, and doInBackground overwrites them on every run;
	 * "both non-null" is the test used throughout to choose between moving the marker and fetching
	 * again.
	 */
	Document MMRDA_Doc;
	Document OperaHouse_Doc;
	private boolean firstRun = false;

	private static final int POLYLINE_WIDTH = 15;
	private RelativeLayout rl_map, rl_progress, rl_error;
	/**
	 * An AsyncTask can execute only once, so startAsyncTask always replaces this instance; this
	 * first one is only checked for its status, which is PENDING.
	 */
	private AsyncNetworkTask asyncTask = new AsyncNetworkTask();
	private SupportMapFragment fragment;

	private LocationRequest createLocationRequest() {
		LocationRequest locationRequest = new LocationRequest();
		// Fixes are asked for every 10 seconds, and may arrive as often as every 5 seconds.
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(5000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		return locationRequest;
	}

	/*
	 * Build the Google API client used for location services
	 */
	private void getGoogleApiClient() {
		// Connection results come back to this fragment: connect() is called from
		// connectToGoogleApiClient and the work continues in onConnected.
		googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
	}

	/*
	 * Setup the fragment UI
	 */
	private void setUpUI(View view) {
		rl_map = (RelativeLayout) view.findViewById(R.id.maplayout);
		rl_progress = (RelativeLayout) view.findViewById(R.id.progSection);
		rl_error = (RelativeLayout) view.findViewById(R.id.errorSection);
		// The map is configured only when Play services are available; otherwise the toast text
		// depends on whether the device is online.
		if (MapUtilities.checkGooglePlayServicesAvailable(context)) {
			fragment = ((SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.map));
			MapUtilities.setMapTransparent((ViewGroup) fragment.getView());
			googleMap = fragment.getMap();
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
			googleMap.getUiSettings().setMapToolbarEnabled(false);
			googleMap.getUiSettings().setRotateGesturesEnabled(true);
			googleMap.setMyLocationEnabled(true);
			googleMap.setOnMapLoadedCallback(this);
		} else {
			if (Util.isOnline(context)) {
				Toast.makeText(context, getString(R.string.google_Map_Services_NA), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, getString(R.string.no_internet_connectivity), Toast.LENGTH_LONG).show();
			}
		}
	}

	/*
	 * Request the current state of the google map api client to get the periodic updates for the user location
	 */
	private void startLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
				createLocationRequest(), this);
	}

	public void addMMRDAExpoPin() {
		// Removing the previous pin first keeps a second successful fetch from stacking duplicate
		// pins; only a visible pin is removed.
		if (MMRDA_expo_location_marker != null
				&& MMRDA_expo_location_marker.isVisible()) {
			MMRDA_expo_location_marker.remove();
		}
		MarkerOptions marker = new MarkerOptions()
				.position(MMRDA_Expo)
				.icon(BitmapDescriptorFactory.fromBitmap(getTextBitmap(
						"MMRDA Expo", 130, "#000000")));
		MMRDA_expo_location_marker = googleMap.addMarker(marker);
	}

	public void addOperAHouseExpoPin() {
		if (OperaHouse_expo_location_marker != null
				&& OperaHouse_expo_location_marker.isVisible()) {
			OperaHouse_expo_location_marker.remove();
		}
		MarkerOptions marker = new MarkerOptions()
				.position(OperaHouse_Expo)
				.icon(BitmapDescriptorFactory.fromBitmap(getTextBitmap(
						"Opera House Expo", 130, "#000000")));
		OperaHouse_expo_location_marker = googleMap.addMarker(marker);
	}

	/**
	 * Draws a single straight green geodesic segment 10 pixels wide;
	 * addPolyLineBetweenRoadEndAndExpo draws the same kind of line.
	 */
	public void addPolyLineBetweenMeAndRoadStart(LatLng src, LatLng dest) {
		googleMap.addPolyline(new PolylineOptions()
				.add(new LatLng(src.latitude, src.longitude), new LatLng(
						dest.latitude, dest.longitude)).width(10.0F)
				.color(Color.parseColor("#04B404")).geodesic(true));
	}

	public void addPolyLineBetweenRoadEndAndExpo(LatLng src, LatLng dest) {
		googleMap.addPolyline(new PolylineOptions()
				.add(new LatLng(src.latitude, src.longitude), new LatLng(
						dest.latitude, dest.longitude)).width(10.0F)
				.color(Color.parseColor("#04B404")).geodesic(true));
	}

	/**
	 * Check for location service in the device, if enabled then refresh the
	 * GoogleApiClient
	 */
	public boolean checkForLocationService() {
		// Returns true only when the device is online and the GPS provider is enabled. The
		// progress section is shown first and stays up while the dialog is open.
		boolean status = false;
		// Show Progress
		rl_progress.setVisibility(View.VISIBLE);
		rl_map.setVisibility(View.GONE);
		rl_error.setVisibility(View.GONE);
		if (Util.isOnline(context)) {
			LocationManager lm = (LocationManager) getActivity()
					.getSystemService(Context.LOCATION_SERVICE);
			status = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!status) {
				if (Util.isAlive(context)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("Use Location?");
					builder.setMessage(
							"Your Location Services seems to be disabled, do you want to enable it?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Returning from the settings screen resumes the
											// fragment, and onResume runs this check again.
											startActivity(new Intent(
													Settings.ACTION_LOCATION_SOURCE_SETTINGS));
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											rl_progress.setVisibility(View.GONE);
											rl_map.setVisibility(View.GONE);
											rl_error.setVisibility(View.VISIBLE);
											TextView tv = (TextView) rl_error
													.findViewById(R.id.errorMessage);
											tv.setText("Sorry, not able to get your location!");
										}
									});
					builder.create().show();
				}
			}
		} else {
			rl_progress.setVisibility(View.GONE);
			rl_map.setVisibility(View.GONE);
			rl_error.setVisibility(View.VISIBLE);
			TextView tv = (TextView) rl_error.findViewById(R.id.errorMessage);
			tv.setText(context.getResources().getString(R.string.no_net));
		}
		return status;
	}

	/*
	 * Check for the google map state and proceed with the required operations
	 */
	public void connectToGoogleApiClient() {
		/* Check for location from the GoogleAPIClient */
		if (lastKnownLocation == null) {
			// Not yet connected: the client connects, and onConnected does the rest
			// asynchronously.
			if (!googleApiClient.isConnected()) {
				googleApiClient.connect();
			} else {
				// Already connected, for example on a later resume, so this repeats onConnected's
				// location handling directly.
				lastKnownLocation = LocationServices.FusedLocationApi
						.getLastLocation(googleApiClient);
				if (lastKnownLocation != null) {
					src = new LatLng(lastKnownLocation.getLatitude(),
							lastKnownLocation.getLongitude());
					if (MMRDA_Doc != null && OperaHouse_Doc != null) {
						navigateMyCar();
					} else {
						startAsyncTask();
					}
				}
			}
		} else {
			// Location and both documents are already known, so the routes drawn earlier are still
			// on the map and only the map section needs to be shown again.
			if (MMRDA_Doc != null && OperaHouse_Doc != null) {
				rl_progress.setVisibility(View.GONE);
				rl_map.setVisibility(View.VISIBLE);
				rl_error.setVisibility(View.GONE);
			} else {
				// A location is known but a document is missing, so the fetch is retried from that
				// position.
				src = new LatLng(lastKnownLocation.getLatitude(),
						lastKnownLocation.getLongitude());
				startAsyncTask();
			}

		}
	}

	public void createMyCarMarker() {
		// The options are kept so navigateMyCar can reuse them at each new src; until the first
		// successful fetch calls this, navigateMyCar adds nothing.
		carMarkeroption = new MarkerOptions().position(src).title("You");
	}

	/*
	 * Draw the route to MMRDA from the user location on the google map and
	 * adjust the map zoom level for better view
	 */
	public void drawRouteToMMRDA(GMapV2Direction md, Document doc) {
		// getDirection decodes the document into route points. Each pass writes the same first and
		// last points and appends one point. An empty or null list gives an empty polyline and
		// leaves the road fields at their previous values. The camera centres on src at zoom 13
		// either way.
		ArrayList<LatLng> directionPoint = md.getDirection(doc);
		PolylineOptions rectLine = new PolylineOptions().width(10.0F).color(
				Color.parseColor("#04B404"));
		if (directionPoint != null && directionPoint.size() > 0) {
			for (int i = 0; i < directionPoint.size(); i++) {
				roadStart_MMRDA = directionPoint.get(0);
				roadEnd_MMRDA = directionPoint.get(directionPoint.size() - 1);
				rectLine.add(directionPoint.get(i));
			}
		}
		googleMap.addPolyline(rectLine);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(src, 13));
	}

	/*
	 * Draw the route to Opera House from the user location on the google map
	 * and adjust the map zoom level for better view
	 */
	public void drawRouteToOperaHouse(GMapV2Direction md, Document doc) {
		// Same steps as drawRouteToMMRDA, filling the Opera House road fields.
		ArrayList<LatLng> directionPoint = md.getDirection(doc);
		PolylineOptions rectLine = new PolylineOptions().width(10.0F).color(
				Color.parseColor("#04B404"));
		if (directionPoint != null && directionPoint.size() > 0) {
			for (int i = 0; i < directionPoint.size(); i++) {
				roadStart_OperaHouse = directionPoint.get(0);
				roadEnd_OperaHouse = directionPoint.get(directionPoint.size() - 1);
				rectLine.add(directionPoint.get(i));
			}
		}
		googleMap.addPolyline(rectLine);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(src, 13));
	}

	/**
	 * Builds a bitmap that just fits the text plus 10 pixels in each dimension, with the text
	 * centred. Example: text bounds of 200x40 give a 210x50 bitmap, xPos = (210-200)/2 = 5 and
	 * baseline yPos = (50+40)/2 = 45.
	 */
	public Bitmap getTextBitmap(String textToPrint, int dpt, String colorcode) {

		Paint paint = new Paint();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor(colorcode));
		// The size passed in is converted with Util.pixelToDp before it is applied.
		paint.setTextSize(Util.pixelToDp(context, dpt));
		paint.setTextAlign(Paint.Align.LEFT);

		Rect rect = new Rect();
		paint.getTextBounds(textToPrint, 0, textToPrint.length(), rect);

		Bitmap bmpText = Bitmap.createBitmap(rect.width() + 10,
				rect.height() + 10, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpText);

		int xPos = (canvas.getWidth() - rect.width()) / 2;
		int yPos = (canvas.getHeight() + rect.height()) / 2;

		canvas.drawText(textToPrint, xPos, yPos, paint);
		return bmpText;

	}

	public void navigateMyCar() {

		// The old marker is removed so only one "You" marker exists; the kept options are then
		// moved to the current src.
		if (car_marker != null && car_marker.isVisible()) {
			car_marker.remove();
		}
		if (carMarkeroption != null) {
			carMarkeroption.position(src);
			car_marker = googleMap.addMarker(carMarkeroption);
			// Opens the info window so the "You" title stays visible without a tap.
			car_marker.showInfoWindow();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onConnected(Bundle arg0) {
		// getLastLocation can return null when there is no fix yet; in that case only updates are
		// requested, and onLocationChanged starts the fetch later.
		lastKnownLocation = LocationServices.FusedLocationApi
				.getLastLocation(googleApiClient);
		if (lastKnownLocation != null) {
			src = new LatLng(lastKnownLocation.getLatitude(),
					lastKnownLocation.getLongitude());
			if (MMRDA_Doc != null && OperaHouse_Doc != null) {
				navigateMyCar();
			} else {
				startAsyncTask();
			}
		}
		// Runs whether or not a location was found, so position updates begin as soon as the
		// client connects.
		startLocationUpdates();
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	@Override
	public void onConnectionSuspended(int arg0) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Any failure here is only printed, and context keeps its previous value.
			context = getActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With no container, no view is inflated and neither the map nor the location client is
		// set up.
		if (container != null) {
			try {
				view = inflater.inflate(R.layout.expo_navigator_layout,
						container, false);
				setUpUI(view);
				getGoogleApiClient();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure during inflation or setup closes the whole host activity.
				getActivity().finish();
			}
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Updates are removed and the client disconnected only when it is still connected.
		if (googleApiClient != null && googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					googleApiClient, this);
			googleApiClient.disconnect();
		}
	}

	@Override
	public void onLocationChanged(Location arg0) {
		lastKnownLocation = arg0;
		src = new LatLng(arg0.getLatitude(), arg0.getLongitude());
		// Offline, the new position is stored but the marker is not moved and no fetch starts.
		if (Util.isOnline(context)) {
			// While either document is null, each fix starts a new fetch, and startAsyncTask
			// cancels any fetch still running.
			if (MMRDA_Doc != null && OperaHouse_Doc != null) {
				navigateMyCar();
			} else {
				startAsyncTask();
			}
		}
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume, the first one and for example the return from the location settings
		// screen opened by the dialog, runs the service check and connection.
		if (!firstRun) {
			firstRun = true;
		}
		if (checkForLocationService()) {
			connectToGoogleApiClient();
			// onPause stopped the updates of a client that is already connected.
			if (googleApiClient.isConnected()) {
				startLocationUpdates();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops updates while hidden; onResume and onPostExecute request them again.
		if (googleApiClient != null && googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
		}
	}

	/**
	 * To start the async task
	 */
	public void startAsyncTask() {
		// A running task is cancelled with interruption and replaced, so the newest src is used. A
		// cancelled AsyncTask does not deliver onPostExecute.
		if (asyncTask != null) {
			if (asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
				asyncTask = new AsyncNetworkTask();
				asyncTask.execute();
			} else {
				asyncTask.cancel(true);
				asyncTask = new AsyncNetworkTask();
				asyncTask.execute();
			}
		} else {
			asyncTask = new AsyncNetworkTask();
			asyncTask.execute();
		}
	}

	/**
	 * AsyncNetworkTask to fetch the driving directions to both expos.
	 */
	class AsyncNetworkTask extends AsyncTask<Void, Void, Integer> {

		private static final String TAG = "AsyncNetworkTask";

		@Override
		protected void onPreExecute() {
			// Hides the map and error sections while the directions load.
			rl_progress.setVisibility(View.VISIBLE);
			rl_map.setVisibility(View.GONE);
			rl_error.setVisibility(View.GONE);
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// Result codes read by onPostExecute: -1 when both documents arrived, 2 when either is
			// null, and 0 when offline.
			if (Util.isOnline(context)) {

				/* Get the co-ordinates of the road */
				md = new GMapV2Direction();
				MMRDA_Doc = md.getDocument(src, MMRDA_Expo, "driving");
				OperaHouse_Doc = md.getDocument(src, OperaHouse_Expo, "driving");

				Log.d(TAG, "doInBackground " + OperaHouse_Doc + "MMRDA " + MMRDA_Doc);

				if (MMRDA_Doc != null && OperaHouse_Doc != null) {
					return -1;
				} else {
					return 2;
				}
			} else {
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer rssCount) {
			try {
				// Any exception while drawing or updating views is printed and swallowed, so the
				// location-update step below still runs.
				switch (rssCount) {
				case -1:
					rl_progress.setVisibility(View.GONE);
					rl_map.setVisibility(View.VISIBLE);
					rl_error.setVisibility(View.GONE);
					// Routes are drawn first because they set the road start and end fields that
					// the connector lines below read. createMyCarMarker must run before
					// navigateMyCar, or no marker is added.
					drawRouteToMMRDA(md, MMRDA_Doc);
					drawRouteToOperaHouse(md, OperaHouse_Doc);
					createMyCarMarker();
					navigateMyCar();
					addPolyLineBetweenMeAndRoadStart(src, roadStart_MMRDA);
					addPolyLineBetweenMeAndRoadStart(src, roadStart_OperaHouse);
					addPolyLineBetweenRoadEndAndExpo(roadEnd_MMRDA, MMRDA_Expo);
					addPolyLineBetweenRoadEndAndExpo(roadEnd_OperaHouse,
							OperaHouse_Expo);
					addMMRDAExpoPin();
					addOperAHouseExpoPin();
					break;
				case 0: // no Internet
					rl_progress.setVisibility(View.GONE);
					rl_map.setVisibility(View.GONE);
					rl_error.setVisibility(View.VISIBLE);
					TextView tv = (TextView) rl_error
							.findViewById(R.id.errorMessage);
					tv.setText(getString(R.string.no_net));
					break;
				// Either document failed, so no routes are drawn; a later location fix retries the
				// fetch.
				case 2: // No data found
					rl_progress.setVisibility(View.GONE);
					rl_map.setVisibility(View.GONE);
					rl_error.setVisibility(View.VISIBLE);
					TextView tvNoData = (TextView) rl_error
							.findViewById(R.id.errorMessage);
					tvNoData.setText(getString(R.string.no_data_found));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs whatever the result, so position updates keep arriving. onLocationChanged then
			// retries the fetch while either document is still null. A paused or destroyed screen
			// gets none: onResume requests them again.
			if (isResumed()) {
				startLocationUpdates();
			}
		}
	}
}
