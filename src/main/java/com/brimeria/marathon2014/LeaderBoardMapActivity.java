/*
 * Shows live race progress on a map. On start it fetches the list of leaderboard checkpoints and
 * finds the one flagged as current. It then loads route and checkpoint data, using a cached copy
 * when the stored version has not changed. Markers are drawn for every checkpoint, and a tracking
 * marker is animated along the route up to the checkpoint after the current one, recoloring passed
 * checkpoints green. The two AsyncTasks run in order, the first starting the second. Both write
 * activity fields (checkpointArrayList, the selected index, eventBean) that the map-drawing code
 * and the Animator read later on the UI thread. Tapping a green checkpoint opens that checkpoint's
 * leaderboard.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.beans.Checkpoint;
import com.brimeria.marathon2014.beans.Event;
import com.brimeria.marathon2014.beans.EventNew;
import com.brimeria.marathon2014.beans.LeaderboardCheckpointBean;
import com.brimeria.marathon2014.beans.RoutePointNew;
import com.brimeria.marathon2014.parsers.CMS_UrlListParser;
import com.brimeria.marathon2014.parsers.Parser;
import com.brimeria.marathon2014.parsers.RunnerParserNew;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class LeaderBoardMapActivity extends ActionBarActivity {

	// Declaring Your View and Variables

	private Toolbar toolbar;
	private String[] mModuleNames;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private MenuInflater menuInflater;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private ActionBar actionbar;
	private NavigationDrawerAdapterNew nDrawer;
	private LinearLayout mDrawerLinear;
	private RelativeLayout progloadingmap;
	private ProgressView progress_pv_circular_colors_map;
	private RelativeLayout errormap;
	private GoogleMap googleMap;
	private LinearLayout llMapLayout;
	private MapFragment fragment;
	/**
	 * Markers added by addMarkerToMap in checkpoint order, so index i here matches cpList index i;
	 * the Animator and highLightMarker rely on that parallel indexing.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	private Menu menu;
	private Padder padder;
	/**
	 * Last marker passed to highLightMarker; removeSelectedMarker acts on it.
	 */
	private Marker selectedMarker;
	private Activity context;
	/**
	 * Created with the activity, so it posts Animator frames to the UI thread, where map calls
	 * must run; stop() removes pending frames through it.
	 */
	private final Handler mHandler = new Handler();
	private EventNew eventBean;
	/**
	 * Full route of the first route type in the parsed event.
	 */
	private ArrayList<RoutePointNew> rpList = new ArrayList<RoutePointNew>();
	/**
	 * Checkpoints of the parsed event; each has a green flag that the click listener checks before
	 * opening a leaderboard.
	 */
	private ArrayList<Checkpoint> cpList = new ArrayList<Checkpoint>();
	private Animator animator = new Animator();
	private ArrayList<Event> eventList_forEvent_forRouteMap; 	// Event list object for Routemap Search
	/**
	 * Compared case-insensitively in GetMapDataTask: "marathon" selects the event keyed "fm",
	 * "half marathon" the event keyed "hm".
	 */
	private  String eventType = "Marathon";
	/**
	 * Route JSON address taken from the matching event entry; it stays empty when no entry
	 * matches, which ends GetMapDataTask with code 2.
	 */
	private String urlString = "";

	/**
	 * Only one checkpoint-list request is kept; startCheckPointTask cancels a running one before
	 * starting another.
	 */
	private GetCheckPointListTask gcpl= new GetCheckPointListTask();
	/**
	 * Original name of the checkpoint flagged current, handed to GetMapDataTask as its argument.
	 */
	private String checkpoint;

	/**
	 * Index of the current checkpoint in the server list; the map treats index+1 as the target
	 * checkpoint the tracker runs to.
	 */
	private int selected_checkpoint_index = 0;
	/**
	 * Written on the background thread in GetCheckPointListTask and read in its onPostExecute.
	 */
	private ArrayList<LeaderboardCheckpointBean> checkpointArrayList;
	/**
	 * Coordinates of checkpoint selected_checkpoint_index+1; they stay 0 when that index is past
	 * the end of cpList.
	 */
	private double lattitudeOfSelectedCheckpoint;
	private double lngOfSelectedCheckpoint;
	/**
	 * Route prefix that the Animator walks and drawPath paints green: points from the start up to,
	 * not including, the target checkpoint's point.
	 */
	private ArrayList<RoutePointNew> rpListTillSelectedCheckpoint = new ArrayList<RoutePointNew>();
	/**
	 * Violet marker that moves along the route; it is recognized everywhere by its fixed title
	 * string, not by reference.
	 */
	private Marker trackingMarker;
	/**
	 * Maps a map marker id to its checkpoint so a marker tap can find the checkpoint;
	 * addCheckPoint rebuilds it after the map is cleared.
	 */
	private Map<String, Checkpoint> checkpointsMap = new HashMap<String, Checkpoint>();
	/**
	 * Read by onPrepareOptionsMenu to show or hide menu item 0.
	 */
	private boolean showMenu=false;
	/**
	 * Current index plus one; it stays 0 when no checkpoint is flagged current, and that value is
	 * how "no race in progress" is detected.
	 */
	private int selectedCheckpointIndex2 = 0;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Pass any configuration change to the drawer toggle
		super.onConfigurationChanged(newConfig);
		// The drawer toggle keeps its own icon state, so it must see configuration changes or the
		// home icon drifts out of sync.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard_map_layout);
		context = this;
		try {
			// Everything runs inside one try, so a failure in setupUI is only printed and the
			// screen stays partly built.
			Util.sendTrackerHit(context, "Android_Leaderboard_Screen");
			padder = new Padder(context);
			// setupUI also starts the network loading, so views, drawer and map fragment must
			// exist before this returns.
			setupUI();
			if (savedInstanceState == null) {
				// Position 3 is this screen's drawer entry; a restored instance skips the call
				// because the drawer list restores its own checked state.
				selectItem(3);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.menu = menu;
		menuInflater = getMenuInflater();
		// Item 0 of this menu is the one onPrepareOptionsMenu toggles with showMenu.
		menuInflater.inflate(R.menu.menu_map_leaderboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar actions click
		switch (item.getItemId()) {
		// Skips the tracker animation and jumps straight to the finished state.
		case R.id.action_menu:
			// Stops the frames and removes the tracking marker before the map is cleared, so run()
			// does not touch removed objects.
			animator.stopAnimation();
			googleMap.clear();
			// Repaints the route prefix and all checkpoints; addCheckPoint colors indices 0 to
			// selected_checkpoint_index+1 green.
			drawPath(rpListTillSelectedCheckpoint, Color.GREEN);
			addCheckPoint(cpList);
			// The bound check guards the target checkpoint; e.g. with 5 checkpoints and index 3,
			// target 4 exists, while index 4 would skip the zoom.
			if (selected_checkpoint_index+1 < cpList.size()) {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cpList.get(selected_checkpoint_index+1).getLatitude(), cpList.get(selected_checkpoint_index+1).getLongitude()),14.0f));
			}
			// Hides the menu item's view so the skip action is used only once.
			findViewById(R.id.action_menu).setVisibility(View.GONE);
			break;
		default:
			// Lets the toggle handle the home button; any other item falls through to finish(),
			// closing this screen.
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Refreshes the drawer and, after 300 ms, re-checks this screen's entry so the drawer
		// shows the right selection on return.
		if (Util.isAlive(context)) {
			try {
				if (nDrawer != null && mDrawerList != null) {
					nDrawer.notifyDataSetChanged();
					mDrawerList.setAdapter(nDrawer);
				}
				mDrawerLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						selectItem(3);
					}
				}, 300);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Must run after the activity restores state so the toggle icon matches whether the drawer
		// is open.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			if(menu!=null){
				// showMenu turns true only after route data loads with a current checkpoint, so
				// the skip item is hidden until then.
				if(showMenu){
					menu.getItem(0).setVisible(true);
				}else{
					menu.getItem(0).setVisible(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void setTitle(CharSequence title) {
		// mTitle is kept so onDrawerClosed can restore it after the drawer shows the app name.
		if (Util.isAlive(context)) {
			mTitle = title;
			actionbar.setTitle(mTitle);
		}
	}

	/**
	 * Calculating the bearing between two LatLng coordinates
	 */
	private float bearingBetweenLatLngs(LatLng beginLatLng, LatLng endLatLng) {
		Location beginLocation = convertLatLngToLocation(beginLatLng);
		Location endLocation = convertLatLngToLocation(endLatLng);

		// Location.bearingTo returns degrees east of true north, which the camera uses directly as
		// its bearing.
		return beginLocation.bearingTo(endLocation);
	}

	/**
	 * Change the camera position by moving or animating the camera depending
	 * on the animate flag.
	 */
	private void changeCameraPosition(CameraPosition cameraPosition, boolean animate) {

		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);

		// animate moves the camera over time; otherwise the move is immediate.
		if (animate) {
			googleMap.animateCamera(cameraUpdate);
		} else {
			googleMap.moveCamera(cameraUpdate);
		}

	}

	private boolean checkGooglePlayServicesAvailable() {

		if (Util.isAlive(context)) {
			int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			// 0 is the success result of isGooglePlayServicesAvailable; any other result counts as
			// unavailable.
			if (result == 0) {
				return true;
			}
		}

		return false;
	}

	private Location convertLatLngToLocation(LatLng latLng) {
		// The provider string only labels the Location; bearingTo uses just the coordinates.
		Location location = new Location("someLoc");
		location.setLatitude(latLng.latitude);
		location.setLongitude(latLng.longitude);
		return location;
	}

	private void highLightMarker(int marker_index){
		// Precondition: marker_index must be valid in both markers and cpList, since both are
		// indexed by it.
		if(markers!=null&&markers.size()>0) {
			highLightMarker(markers.get(marker_index));
			cpList.get(marker_index).setGreen(true);
		}

	}

	private void highLightMarker(Marker marker) {
		if(marker!=null){
			// Hue 120 gives the green marker used for passed checkpoints; 0 gives red for ones not
			// yet reached.
			BitmapDescriptor customMarker = BitmapDescriptorFactory.defaultMarker(120);
			marker.setIcon(customMarker);
			marker.showInfoWindow();
			selectedMarker=marker;
			// Copies the highlighted checkpoint's description onto the tracker, so tapping the
			// tracker shows the last checkpoint passed, or the not-available text.
			if (trackingMarker != null) {
				trackingMarker.setTitle("qrW@766bmc");
				trackingMarker.setSnippet(Util.notEmpty(marker.getSnippet()) ? marker.getSnippet() : context.getResources().getString(R.string.m_not_available));
			}
		}
	}

	private void initializeMap() {
		// Fetches the map from the fragment; every marker, polyline and camera call in this class
		// goes through this field, so it must run before them.
		googleMap = fragment.getMap();
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.getUiSettings().setRotateGesturesEnabled(false);
		googleMap.getUiSettings().setCompassEnabled(false);
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {

				// The tracking marker returns false so the map's default handling opens its info
				// window; any other marker returns true, which suppresses the default camera move
				// and info window.
				if (marker != null && !marker.getTitle().equalsIgnoreCase("qrW@766bmc")) {
					if(Util.notEmpty(marker.getId()) && checkpointsMap != null && checkpointsMap.size() > 0 && Util.notEmpty(marker.getId())) {
						Checkpoint markerCP = checkpointsMap.get(marker.getId());
						// Only green checkpoints other than the start are tappable, so the
						// leaderboard opens only for checkpoints the race has reached.
						if(markerCP != null && !"timestart".equalsIgnoreCase(markerCP.getCheckpoint_key()) && markerCP.isGreen()) {
							Intent intent= new Intent(context,LeaderBoardActivity.class);
							intent.putExtra("markerIcon", markerCP.getCheckpoint_key());
							startActivity(intent);
							// This screen finishes, so returning from the leaderboard does not
							// come back to the map.
							LeaderBoardMapActivity.this.context.finish();
						}
					}
					return true;
				}

				return false;
			}
		});
	}

	private void resetMarkers(){
		// Paints every marker red and clears every checkpoint's green flag; it does nothing when
		// no markers exist.
		if(markers!=null&&markers.size()>0) {
			for(Marker marker:markers) {
				BitmapDescriptor customMarker = BitmapDescriptorFactory.defaultMarker(0);
				marker.setIcon(customMarker);
			}
			for(int i=0;i<cpList.size();i++	){
				cpList.get(i).setGreen(false);
			}

		}
	}

	private void selectItem(int position) {
		if (Util.isAlive(context)) {
			// Checks the drawer row, sets the title to that module's name and closes the drawer.
			mDrawerList.setItemChecked(position, true);
			setTitle(mModuleNames[position]);
			mDrawerLayout.closeDrawer(mDrawerLinear);
		}
	}

	/**
	 * Set the SurfaceView parents to be transparent for all ViewGroups above
	 * it.
	 * 
	 * @param group
	 *            The ViewGroup to start from.
	 */
	@SuppressWarnings("deprecation")
	private void setMapTransparent(ViewGroup group) {
		// Walks the view tree depth-first and makes each SurfaceView transparent, so the map's
		// surface does not show as a black area over the views around it.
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

	public void addCheckPoint(ArrayList<Checkpoint> cpList) {
		// Used after googleMap.clear(): it re-adds every checkpoint and rebuilds checkpointsMap
		// from the new marker ids. Markers are not added to markers.
		if(cpList!=null&&cpList.size()>0) {
			checkpointsMap.clear();
			for(int i=0;i<cpList.size();i++){
				BitmapDescriptor customMarker;
				// With selected_checkpoint_index = 2, checkpoints 0 to 3 are green and tappable,
				// and 4 onward are red.
				if(i<=selected_checkpoint_index+1){
					customMarker = BitmapDescriptorFactory.defaultMarker(120);
					cpList.get(i).setGreen(true);
				}else{
					customMarker = BitmapDescriptorFactory.defaultMarker(0);
					cpList.get(i).setGreen(false);
				}
				LatLng point = new LatLng(cpList.get(i).getLatitude(),cpList.get(i).getLongitude());
				// Null names or descriptions become empty strings, because the marker options take
				// the text as given.
				MarkerOptions startMarkerOptions = new MarkerOptions().position(point).title((cpList.get(i).getCheckpoint_name()!=null)?cpList.get(i).getCheckpoint_name():"").snippet((cpList.get(i).getDescription()!=null)?cpList.get(i).getDescription():"").icon(customMarker);
				Marker marker = googleMap.addMarker(startMarkerOptions);
				checkpointsMap.put(marker.getId(),cpList.get(i));
			}

		}
	}



	public void addMarkerToMap(Checkpoint checkpoint) {
		if(checkpoint!=null){
			// Missing names or descriptions fall back to the not-available text, so the click
			// listener's title check always sees a title.
			Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(checkpoint.getLatitude(), checkpoint.getLongitude()))
					.title(Util.notEmpty(checkpoint.getCheckpoint_name())?checkpoint.getCheckpoint_name():context.getResources().getString(R.string.m_not_available))
					.snippet(Util.notEmpty(checkpoint.getDescription())?checkpoint.getDescription():context.getResources().getString(R.string.m_not_available)));
			// Adding to both markers and checkpointsMap keeps index-based highlighting and
			// id-based click lookup aligned.
			markers.add(marker);
			checkpointsMap.put(marker.getId(),checkpoint);
		}

	}

	public void clearMarkers() {
		googleMap.clear();
		markers.clear();
	}

	public void drawPath(ArrayList<RoutePointNew> rpList, int color) {
		try {
			PolylineOptions rectOptions = new PolylineOptions();
			final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
			LatLng point = null;
			LatLng point2 = null;
			ArrayList<LatLng> points=new ArrayList<LatLng>();

			// Each pass adds point i, so the loop adds all but the last point; e.g. 3 points gives
			// p0 and p1 in the loop and p2 afterwards. With fewer than two points, point2 stays
			// null.
			for (int i = 0; i < rpList.size() - 1; i++) {
				RoutePointNew rp = rpList.get(i);
				point = new LatLng(rp.getLatitude(), rp.getLongitude());
				rp = rpList.get(i + 1);
				point2 = new LatLng(rp.getLatitude(), rp.getLongitude());
				points.add(point);
				// The bounds cover every point the loop adds, which is all but the last route
				// point.
				boundsBuilder.include(point);
			}
			points.add(point2);
			// The width defaults to 4 pixels unless the Padder supplies a size for this screen.
			int ROUTE_WIDTH=4;
			if(padder != null ){
				ROUTE_WIDTH= padder.getAttribute(Padder.MAP_ROUTE_WIDTH);
			}
			rectOptions.addAll(points).color(color).width(ROUTE_WIDTH);
			googleMap.addPolyline(rectOptions);

			// The listener runs once, on the next camera change: it fits the view to the route
			// bounds with padding, then removes itself so later user pans are not undone.
			googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition pos) {
					if (padder != null && boundsBuilder != null) {
						googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padder.getAttribute(Padder.BUTTON_MARGIN_BOTTOM_NEW)));
					}
					googleMap.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener) null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void navigateToPoint(LatLng latlng, float tiltAngle,
			float bearingAngle, float zoomIn, boolean animate) {
		CameraPosition camPosition = new CameraPosition.Builder().target(latlng)
				.zoom(zoomIn).bearing(bearingAngle).tilt(tiltAngle).build();
		changeCameraPosition(camPosition, animate);
	}

	public void navigateToPoint(LatLng latlng, boolean animate) {
		CameraPosition camPosition = new CameraPosition.Builder().target(latlng).build();
		changeCameraPosition(camPosition, animate);
	}

	public void removeSelectedMarker() {
		// selectedMarker must be non-null, i.e. highLightMarker must have run with a marker first.
		markers.remove(selectedMarker);
		selectedMarker.remove();
	}

	/**
	 * Drives the tracking marker along rpListTillSelectedCheckpoint one segment at a time. Each
	 * run() is one frame; when a segment's time is up it advances to the next segment and re-aims
	 * the camera, until the last segment ends at the target checkpoint.
	 */
	public class Animator implements Runnable {
		/**
		 * Each route segment lasts 100 ms of uptime before the next one starts.
		 */
		private static final int ANIMATE_SPEEED = 100;
		/**
		 * Camera turns take 1000 ms, longer than a segment, so the camera trails the marker by
		 * several segments.
		 */
		private static final int ANIMATE_SPEEED_TURN = 1000;
		/**
		 * Degrees added to the travel bearing when aiming the camera.
		 */
		private static final int BEARING_OFFSET = 20;
		private final Interpolator interpolator = new LinearInterpolator();

		int currentIndex = 0;

		int markerIndex = 0;
		float tilt = 90;
		float zoom = 15.5f;
		boolean upward = true;

		/**
		 * Uptime when the current segment began; run() measures elapsed time from it.
		 */
		long start = SystemClock.uptimeMillis();

		LatLng endLatLng = null;
		LatLng beginLatLng = null;

		private PolylineOptions rectOptions = new PolylineOptions();
		private Polyline polyLine;
		/**
		 * When true, each frame appends the tracker's position to a green polyline that starts at
		 * the first route point.
		 */
		private boolean showPolyline = false;

		private void adjustCameraPosition() {
			if (upward) {
				if (tilt < 90) {
					tilt++;
					zoom = zoom - 0.01f;
				} else {
					upward = false;
				}
			} else {
				if (tilt > 0) {
					tilt--;
					zoom = zoom + 0.01f;
				} else {
					upward = true;
				}
			}

		}

		/**
		 * Reads point currentIndex; returns null when the route prefix is empty.
		 */
		private LatLng getBeginLatLng() {
			if(rpListTillSelectedCheckpoint!=null&&rpListTillSelectedCheckpoint.size()>0) {
				return new LatLng(rpListTillSelectedCheckpoint.get(currentIndex).getLatitude(), rpListTillSelectedCheckpoint.get(currentIndex).getLongitude());
			}
			return null;
		}

		/**
		 * Precondition: currentIndex+1 must be inside the list, i.e. the prefix needs at least two
		 * points.
		 */
		private LatLng getEndLatLng() {
			if(rpListTillSelectedCheckpoint!=null&&rpListTillSelectedCheckpoint.size()>0) {
				return new LatLng(rpListTillSelectedCheckpoint.get(currentIndex + 1).getLatitude(), rpListTillSelectedCheckpoint.get(currentIndex + 1).getLongitude());
			}
			return null;
		}

		/**
		 * Starts the line with only the first route point; updatePolyLine grows it frame by frame.
		 */
		private Polyline initializePolyLine() {
			if(rpListTillSelectedCheckpoint!=null&&rpListTillSelectedCheckpoint.size()>0) {
				rectOptions.add(new LatLng(rpListTillSelectedCheckpoint.get(0).getLatitude(), rpListTillSelectedCheckpoint.get(0).getLongitude())).color(Color.GREEN);
				return googleMap.addPolyline(rectOptions);
			}
			return null;
		}

		private void setupCameraPositionForMovement(Marker start, Marker end) {
			// The camera faces the travel direction from the start checkpoint toward the next one,
			// plus the offset.
			float bearing = bearingBetweenLatLngs(start.getPosition(),end.getPosition());
			// The tracking marker uses hue 270 (violet) and a fixed title so it can be told apart
			// from checkpoints.
			trackingMarker = googleMap.addMarker(new MarkerOptions().position(start.getPosition())
					.title("qrW@766bmc").snippet(Util.notEmpty(start.getSnippet()) ? start.getSnippet() : context.getResources().getString(R.string.m_not_available)).icon(BitmapDescriptorFactory.defaultMarker(270)));

			// Zoom is at least 16: a current zoom of 14 becomes 16, while 17 stays 17.
			CameraPosition cameraPosition = new CameraPosition.Builder().target(start.getPosition()).bearing(bearing + BEARING_OFFSET).tilt(90).zoom(googleMap.getCameraPosition().zoom>16?googleMap.getCameraPosition().zoom:16).build();

			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), ANIMATE_SPEEED_TURN,new GoogleMap.CancelableCallback() {

				@Override
				public void onFinish() {
					System.out.println("finished camera");
					// The segment clock restarts only after the 1000 ms camera turn finishes, so
					// the first segment's timing does not include the turn.
					animator.reset();
					Handler handler = new Handler();
					handler.post(animator);
				}

				@Override
				public void onCancel() {
					System.out.println("cancelling camera");
				}
			});
		}

		private void updatePolyLine(LatLng latLng) {
			// Reads the current points, appends one, and writes the whole list back with setPoints
			// so the drawn line changes.
			List<LatLng> points = polyLine.getPoints();
			points.add(latLng);
			polyLine.setPoints(points);
		}

		/**
		 * Resets indices, highlights checkpoint markerIndex, optionally starts the polyline, then
		 * animates the camera to the first checkpoint; frames begin in that animation's onFinish.
		 */
		public void initialize(boolean showPolyLine) {
			reset();
			this.showPolyline = showPolyLine;

			highLightMarker(markerIndex);

			if (showPolyLine) {
				polyLine = initializePolyLine();
			}

			if(markers!=null&&markers.size()>0) {
				// Uses markers 0 and 1; startAnimation only calls this with more than two markers.
				setupCameraPositionForMovement(markers.get(0), markers.get(1));
			}
		}

		public void reset() {
			// Also repaints all markers red and clears green flags before the run starts.
			resetMarkers();
			start = SystemClock.uptimeMillis();
			currentIndex = 0;
			endLatLng = getEndLatLng();
			beginLatLng = getBeginLatLng();
		}

		public void run() {
			// t is the fraction of the segment's 100 ms used; with a linear interpolator, 48 ms
			// gives 0.48 and 112 ms gives 1.12.
			long elapsed = SystemClock.uptimeMillis() - start;
			double t = interpolator.getInterpolation((float) elapsed / ANIMATE_SPEEED);

			// The tracker is placed on the segment's end point, and t only decides when to
			// advance.
			double lat = endLatLng.latitude;
			double lng = endLatLng.longitude;

			LatLng newPosition = new LatLng(lat, lng);
			trackingMarker.setPosition(newPosition);
			// markerIndex becomes the first checkpoint whose coordinates exactly equal this point,
			// so highlighting depends on checkpoints being route points with identical doubles.
			if(cpList!=null&&cpList.size()>0){
				for(int i=0;i<cpList.size();i++){
					Checkpoint checkPoint=cpList.get(i);
					if(checkPoint.getLatitude()==lat&&checkPoint.getLongitude()==lng){
						markerIndex=i;
						break;
					}
				}
			}

			if (showPolyline) {
				updatePolyLine(newPosition);
			}

			// Below 1, the same segment is redrawn about every 16 ms (roughly 60 frames per
			// second).
			if (t < 1) {
				mHandler.postDelayed(this, 16);
			} else {
				// Advances while more segments remain: with 5 points, currentIndex steps 0 to 3,
				// and the segment from point 3 to 4 is the last.
				if (currentIndex<rpListTillSelectedCheckpoint.size() - 2) {
					currentIndex++;
					endLatLng = getEndLatLng();
					beginLatLng = getBeginLatLng();

					start = SystemClock.uptimeMillis();

					LatLng begin = getBeginLatLng();
					LatLng end = getEndLatLng();

					// The new segment's bearing steers the camera toward its end point while
					// keeping the current zoom.
					float bearingL = bearingBetweenLatLngs(begin, end);

					highLightMarker(markerIndex);

					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(end)
							.bearing(bearingL + BEARING_OFFSET)
							.tilt(tilt)
							.zoom(googleMap.getCameraPosition().zoom).build();
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), ANIMATE_SPEEED_TURN, null);
					// The clock restarts after the camera call so the next segment gets its full
					// 100 ms.
					start = SystemClock.uptimeMillis();
					mHandler.postDelayed(animator, 16);
				}else{
					// Final segment done: marks the target checkpoint green, removes the tracker
					// and frames, and hides the skip item since nothing remains to skip.
					currentIndex++;
					highLightMarker(markerIndex);
					// markers must hold index selected_checkpoint_index+1; GetMapDataTask only
					// adds markers when that index is inside cpList.
					Marker marker= markers.get(selected_checkpoint_index+1);
					BitmapDescriptor customMarker = BitmapDescriptorFactory.defaultMarker(120);
					marker.setIcon(customMarker);
					cpList.get(selected_checkpoint_index+1).setGreen(true);
					stopAnimation();
					findViewById(R.id.action_menu).setVisibility(View.GONE);
				}
			}
		}

		public void startAnimation(boolean showPolyLine) {
			// At least three checkpoint markers are needed before the animation starts.
			if(markers!=null&&markers.size()>2) {
				animator.initialize(showPolyLine);
			}
		}

		public void stopAnimation() {
			// Delegates to the activity's single Animator instance.
			animator.stop();
		}

		/**
		 * trackingMarker is removed if it exists. Pending frames are removed so run() does not
		 * fire again.
		 */
		public void stop() {
			// Removing the tracker and pending callbacks together stops further frames that would
			// move a removed marker.
			if (trackingMarker != null) {
				trackingMarker.remove();
			}
			mHandler.removeCallbacks(animator);

		}
	}

	/**
	 * Function to setupUI UI.
	 * 
	 */
	private void setupUI() {
		if (Util.isAlive(context)) {
			// Using Toolbar as ActionBar
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			// Get superclass ActionBar and enable Home Button
			actionbar = getSupportActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);

			// Assigning the Navigation Drawer Titles

			mModuleNames = Codes.mModuleNames;

			// Index 3 is this screen's entry in the module list, matching selectItem(3) and the
			// adapter's selected position.
			mTitle = mModuleNames[3];
			mDrawerTitle = getString(R.string.app_name);

			// Getting a reference to Drawer Layout object from XML layout
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);

			// Setting shadow to Navigation Drawer
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

			// The 3 tells the adapter which row is this screen.
			nDrawer = new NavigationDrawerAdapterNew(context, 3);

			nDrawer.notifyDataSetChanged();
			mDrawerList.setAdapter(nDrawer);

			// Bring the drawer list above the map
			mDrawerLayout.bringChildToFront(mDrawerList);

			// Creating a ActionBarDrawerToggle for the actionbar-navigation drawer integration
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.drawer_open, R.string.drawer_close) {

				/** Called when a drawer has settled in a completely closed state. */
				public void onDrawerClosed(View view) {

					// Re-binding the adapter refreshes the drawer rows each time the drawer
					// settles.
					if (nDrawer != null && mDrawerList != null) {
						nDrawer.notifyDataSetChanged();
						mDrawerList.setAdapter(nDrawer);
					}
					actionbar.setTitle(mTitle);
					// calling onPrepareOptionsMenu() to show action bar icons
					ActivityCompat.invalidateOptionsMenu(context);
				}

				/** Called when a drawer has settled in a completely open state. */
				public void onDrawerOpened(View drawerView) {

					// While open, the bar shows the app name; onDrawerClosed restores mTitle.
					actionbar.setDisplayShowTitleEnabled(true);
					actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					actionbar.setTitle(mDrawerTitle);

					if (nDrawer != null && mDrawerList != null) {
						nDrawer.notifyDataSetChanged();
						mDrawerList.setAdapter(nDrawer);
					}

					// calling onPrepareOptionsMenu() to hide action bar icons
					ActivityCompat.invalidateOptionsMenu(context);
				}
			};

			// Setting the actionBarDrawerToggle to drawer layout
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			progloadingmap = (RelativeLayout) findViewById(R.id.progSection);
			progress_pv_circular_colors_map = (ProgressView) findViewById(R.id.progress_pv_circular_colors);
			errormap = (RelativeLayout) findViewById(R.id.errorSection);
			llMapLayout = (LinearLayout) findViewById(R.id.maplayout);
			llMapLayout.setVisibility(View.GONE);

			// The map fragment and data loading run only when Play services are present; otherwise
			// a toast tells the user either that map services are missing or that there is no
			// connection.
			if (checkGooglePlayServicesAvailable()) {
				fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
				setMapTransparent((ViewGroup) fragment.getView());
				// Starts the two-step load: checkpoint list first, then GetMapDataTask from that
				// task's onPostExecute.
				startCheckPointTask("http://timing.example/live/getCheckPoints.php?event=MARATHON");
			} else {
				if (Util.isOnline(context)) {
					Toast.makeText(context, getString(R.string.google_Map_Services_NA), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, getString(R.string.no_internet_connectivity), Toast.LENGTH_LONG).show();
				}
			}

		}
	}

  /*------------------------------------------Start Checkpoint Task---------------------------------------*/

	class GetCheckPointListTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Error text from a CustomException, shown as is for code 6.
		 */
		private String message = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Util.isAlive(context)) {
				// The spinner shows only when online; the offline case is reported by code 0 after
				// the background step.
				if (Util.isOnline(context)) {
					progloadingmap.setVisibility(View.VISIBLE);

				}
				errormap.setVisibility(View.GONE);
				progress_pv_circular_colors_map.start();
			}

		}

		@Override
		protected Integer doInBackground(String... params) {
			if (Util.isAlive(context)) {
				if (Util.isOnline(context)) {
					try {
						// Result codes: -1 success, 0 offline, 1 other failure, 2 no or empty
						// data, 6 server error with a message, null when the activity is no longer
						// alive.
						URL url = new URL(params[0]);
						String responseString = Util.getResponseString(url);
						if (responseString != null) {
							Log.d("Search response", responseString);
							checkpointArrayList=null;
							checkpointArrayList = RunnerParserNew.parseGetCheckPointList(responseString);
							// A null parse result and an empty list both map to code 2, the
							// no-data message.
							if (checkpointArrayList == null) {
								return 2;
							} else if (checkpointArrayList != null && checkpointArrayList.size() == 0) {
								return 2;
							} else {
								return -1;
							}
						} else {
							return 2;
						}
					}  catch (CustomException e) {
						e.printStackTrace();
						message=e.getDetails();
						return 6;
					}catch (Exception e) {
						e.printStackTrace();
						return 1;
					}
				} else {
					return 0;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer code) {

			// A null code means the activity was gone in the background step, so nothing is
			// touched.
			if (Util.isAlive(context) && code != null) {
				try {
					Log.d("Value Of Codes",  "" + code);
					switch (code) {
						case 0:
							progloadingmap.setVisibility(View.GONE);
							errormap.setVisibility(View.VISIBLE);
							((TextView) errormap.findViewById(R.id.errorMessage)).setText(context.getResources().getString(R.string.no_net));
							break;
						case 1:
							progloadingmap.setVisibility(View.GONE);
							errormap.setVisibility(View.VISIBLE);
							((TextView) errormap.findViewById(R.id.errorMessage)).setText(context.getResources().getString(R.string.m_connection_error_message));
							break;
						case 2:
							progloadingmap.setVisibility(View.GONE);
							errormap.setVisibility(View.VISIBLE);
							((TextView) errormap.findViewById(R.id.errorMessage)).setText(context.getResources().getString(R.string.no_data_found));
							break;
						case 6:
							progloadingmap.setVisibility(View.GONE);
							errormap.setVisibility(View.VISIBLE);
							if(message!=null){
								((TextView) errormap.findViewById(R.id.errorMessage)).setText(message);
							}
							break;
						case -1:
							errormap.setVisibility(View.GONE);
							// Takes the first checkpoint flagged current; e.g. a flag at index 2
							// gives selected_checkpoint_index 2 and selectedCheckpointIndex2 3.
							if(checkpointArrayList!=null&&checkpointArrayList.size()>0){
								for(int i=0;i<checkpointArrayList.size();i++) {
									LeaderboardCheckpointBean checkpointBean = checkpointArrayList.get(i);
									if(checkpointBean!=null&&checkpointBean.isIs_current()){
										checkpoint=checkpointBean.getOriginal_name();
										selected_checkpoint_index=i;
										selectedCheckpointIndex2=++i;
										break;
									}
								}
								// No current checkpoint means the race has not reached any
								// checkpoint, so a message is shown instead of the map.
								if(selectedCheckpointIndex2==0){
									if(Util.isOnline(context)){
										((TextView) errormap.findViewById(R.id.errorMessage)).setText("Leaderboard will be available on Race day");
										progloadingmap.setVisibility(View.GONE);
									}else{
										((TextView) errormap.findViewById(R.id.errorMessage)).setText(getResources().getString(R.string.no_internet_connectivity));
										progloadingmap.setVisibility(View.GONE);
									}
									errormap.setVisibility(View.VISIBLE);
								}else{
									// Falls back to the first checkpoint's name when the current
									// one has none.
									if (checkpoint == null) {
										checkpoint=checkpointArrayList.get(0).getOriginal_name();
									}
									new GetMapDataTask().execute(checkpoint);
								}
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startCheckPointTask(String urlString) {

		// Cancels a running request so only the latest one updates the screen.
		if(gcpl!=null){
			if(gcpl.getStatus() !=AsyncTask.Status.RUNNING){
				gcpl= new GetCheckPointListTask();
				gcpl.execute(urlString);
			}else{
				gcpl.cancel(true);
				gcpl= new GetCheckPointListTask();
				gcpl.execute(urlString);
			}
		}else{
			gcpl= new GetCheckPointListTask();
			gcpl.execute();
		}

	}
  /*------------------------------------End Of checkpoint Task------------------------------------------------ */

	class GetMapDataTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (Util.isAlive(context)) {
					llMapLayout.setVisibility(View.GONE);
					errormap.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Integer doInBackground(String... params) {
			if (Util.isAlive(context)) {
				if (Util.isOnline(context)) {
					try {
						int oldVersion = 0;
						int newVersion = 0;
						String response_final_string = "";
						// Version 0 means nothing is cached yet; a higher new version means the
						// cache is stale.
						oldVersion = Util.getSavedIntDataFromPref(context, "VER_OLD_EVENTS_ROUTEMAP");
						newVersion = Util.getSavedIntDataFromPref(context, "VER_NEW_EVENTS_ROUTEMAP");
						// If there is no saved data on device OR new version is
						// greater than the old version saved on the device
						if (newVersion > oldVersion || oldVersion == 0) {
							try {
								URL myeventcompleteurl;
								myeventcompleteurl = new URL(context.getResources().getString(R.string.url_combined_events_routemap));
								URLConnection myeventURLConnection = myeventcompleteurl.openConnection();
								InputStream myeventinputStream = myeventURLConnection.getInputStream();
								Util myeventobj = new Util();
								response_final_string = myeventobj.streamToString(myeventinputStream);
								// Only a successful read caches the response and records the new
								// version, so a failed fetch is retried next time.
								Util.saveStringDataInPref(context, "events_routemap_data", response_final_string);
								Util.saveIntDataInPref(context, "VER_OLD_EVENTS_ROUTEMAP", newVersion);
							} catch (MalformedURLException e) {
								e.printStackTrace();
								// A bad URL falls back to the cached response if one exists.
								if (Util.getSavedStringDataFromPref(context,"events_routemap_data") != null) {
									response_final_string = Util.getSavedStringDataFromPref(context, "events_routemap_data");
								}
							} catch (Exception e) {
								// Other failures use the cache only when both stored keys are
								// present.
								if (Util.getSavedStringDataFromPref(context, "routemap_data") != null && Util.getSavedStringDataFromPref(context, "events_routemap_data") != null) {
									response_final_string = Util.getSavedStringDataFromPref(context, "events_routemap_data");
								}
								e.printStackTrace();
							}
						} else {
							if (Util.getSavedStringDataFromPref(context, "events_routemap_data") != null) {
								response_final_string = Util.getSavedStringDataFromPref(context, "events_routemap_data");
							}
						}

						/*Prefer the saved route map data when present*/
						if (Util.notEmpty(Util.getSavedStringDataFromPref(context, "events_routemap_data"))) {
							// Whenever the cache is non-empty it replaces the response; after a
							// successful fetch this is the same text just saved.
							response_final_string = Util.getSavedStringDataFromPref(context, "events_routemap_data");
							Log.d("Map Response", response_final_string);
						}


						/*-----------Events list from API---------*/
						if (Util.notEmpty(response_final_string)) {
							// Scans every event; when more than one entry matches the event type,
							// the last match's route URL wins.
							eventList_forEvent_forRouteMap = CMS_UrlListParser.parseCombinedEventsRoutesParser(context, response_final_string);
							for (int i = 0; i < eventList_forEvent_forRouteMap.size(); i++) {

								if (Util.notEmpty(eventList_forEvent_forRouteMap.get(i).getEvent_key()) && Util.notEmpty(eventType) && eventList_forEvent_forRouteMap.get(i).getEvent_key().equalsIgnoreCase("fm") && eventType.equalsIgnoreCase("marathon")) {
									urlString = eventList_forEvent_forRouteMap.get(i).getRouteUrl();
								}

								if (Util.notEmpty(eventList_forEvent_forRouteMap.get(i).getEvent_key()) && Util.notEmpty(eventType) && eventList_forEvent_forRouteMap.get(i).getEvent_key().equalsIgnoreCase("hm") && eventType.equalsIgnoreCase("half marathon")) {
									urlString = eventList_forEvent_forRouteMap.get(i).getRouteUrl();
								}
							}


							if (Util.notEmpty(urlString)) {
								URL myFeedurl1;

								myFeedurl1 = new URL(urlString);

								URLConnection conn1 = myFeedurl1.openConnection();
								InputStream inputStream1 = null;
								inputStream1 = conn1.getInputStream();
								String responseString = new Util().streamToString(inputStream1);
								// An empty route body is treated as no data, code 2.
								if (responseString != null && !responseString.equals("")) {
									Log.d("Response ", responseString);
									eventBean = new Parser().parseMapJsonNew(responseString);
									return -1;
								} else {
									return 2;
								}
							} else {
								// No route URL for the selected event type
								return 2;
							}
						} else {
							// If Response String Is empty
							return 2;
						}
					}  catch (IOException e) {
						// Network, JSON and server parse errors all become code 1, the
						// connection-error message.
						e.printStackTrace();
						// Reported to onPostExecute as a request error.
						return 1;
					} catch (JSONException e) {
						e.printStackTrace();
						return 1;
					} catch (CustomException e) {
						e.printStackTrace();
						return 1;
					}
				} else {
					// Offline is code 0; null again means the activity is no longer alive.
					return 0;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer code) {
			super.onPostExecute(code);
			// The map is set up for every result code, so its listeners exist even when an error
			// message is shown.
			if (code != null) {
				progress_pv_circular_colors_map.stop();
				progloadingmap.setVisibility(View.GONE);
				initializeMap();
				switch (code) {

					case 0:
						llMapLayout.setVisibility(View.GONE);
						errormap.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.errorMessage)).setText(getResources().getString(R.string.no_net));
						break;
					case 1:
						llMapLayout.setVisibility(View.GONE);
						errormap.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.errorMessage)).setText(getResources().getString(R.string.m_connection_error_message));
						break;
					case 2:
						llMapLayout.setVisibility(View.GONE);
						errormap.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.errorMessage)).setText(getResources().getString(R.string.no_data_found));
						break;
					case -1:
						llMapLayout.setVisibility(View.VISIBLE);
						// The skip item appears only when a checkpoint is current;
						// supportInvalidateOptionsMenu makes onPrepareOptionsMenu run again.
						if(selectedCheckpointIndex2>0){
							showMenu=true;
							supportInvalidateOptionsMenu();
						}
						errormap.setVisibility(View.GONE);
						if (eventBean != null) {

							if (eventBean.getCheckpoints()!=null&&eventBean.getCheckpoints().size()>0) {
								cpList = eventBean.getCheckpoints();
								// Markers are added only when the target checkpoint exists;
								// otherwise there are no markers and the animation does not start.
								if((selected_checkpoint_index+1)<cpList.size()){
									lattitudeOfSelectedCheckpoint=cpList.get(selected_checkpoint_index+1).getLatitude();
									lngOfSelectedCheckpoint=cpList.get(selected_checkpoint_index+1).getLongitude();
								for (Checkpoint checkpoint : eventBean.getCheckpoints()) {
									addMarkerToMap(checkpoint);
								}

							}
							}
							// Only the first route type's points are used, and only when that list
							// is non-empty.
							if (eventBean.getRouteTypeArray() != null && eventBean.getRouteTypeArray().size() > 0 && eventBean.getRouteTypeArray().get(0).getRouteList() != null && eventBean.getRouteTypeArray().get(0).getRouteList().size() > 0) {
								rpList = eventBean.getRouteTypeArray().get(0).getRouteList();
							}

							// Copies route points until the first point exactly equal to the
							// target checkpoint's coordinates; that point is left out. With no
							// match, the whole route is copied.
							for(int i=0;i<rpList.size();i++){
								RoutePointNew point=rpList.get(i);
								if(lattitudeOfSelectedCheckpoint==point.getLatitude()&&lngOfSelectedCheckpoint==point.getLongitude()){
									break;
								}
								rpListTillSelectedCheckpoint.add(rpList.get(i));
							}
							Log.d("listNew","" +rpListTillSelectedCheckpoint.size());
							if (animator != null) {
								// Starts only if startAnimation finds more than two markers; the
								// path is drawn live as the tracker moves.
								animator.startAnimation(true);
							}
						}
						break;
					default:
				}

			}
		}
	}


}
