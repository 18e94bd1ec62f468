/*
 * Shows one runner's recorded and estimated progress on a race route map. setupUI checks Play
 * Services and starts GetMapDataTask; onResume starts it again when the Play Services package has
 * been updated since the stored time. GetMapDataTask picks the route URL that matches the event
 * type, parses it into eBean, gets the GoogleMap and starts GetEstimationData. That task fetches
 * the runner's checkpoint times by bib number, and its onPostExecute either draws the finished
 * route or calls estimateRunner. estimateRunner splits the route into passed, in-progress and
 * remaining parts, times each in-progress point with setTimeRequired, and starts estimationThread
 * to draw the runner forward segment by segment. The UI thread, the AsyncTasks and that thread all
 * share eBean, epoints, drawlast, marker and circle, and each data fetch runs on a fresh task
 * instance held in serverhittask.
 */
package com.brimeria.marathon2014;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.brimeria.marathon2014.beans.Checkpoint;
import com.brimeria.marathon2014.beans.EstimationBeanNew;
import com.brimeria.marathon2014.beans.Event;
import com.brimeria.marathon2014.beans.EventNew;
import com.brimeria.marathon2014.beans.RoutePointNew;
import com.brimeria.marathon2014.beans.RouteTypeNew;
import com.brimeria.marathon2014.parsers.CMS_UrlListParser;
import com.brimeria.marathon2014.parsers.EstimationParser;
import com.brimeria.marathon2014.parsers.Parser;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

public class EstimationActivityNew extends ActionBarActivity {
	
	public int g;
	private ActionBar actionbar;
	/**
	 * Three panels, of which every state change shown here leaves one visible: the map and
	 * estimate panel, the error panel and the loading spinner.
	 */
	private RelativeLayout rlEstimation, errorpage, progloading;
    private Padder padder;
    /**
     * bibNo comes from the intent and is put into the estimation URL that GetEstimationData
     * rebuilds on every fetch; estimateRunner sets timecheckpointforestimation to the relative
     * time of the first estimated checkpoint.
     */
    private String appName, bibNo,urlEstimationString, timecheckpointforestimation;
    
    
	/**
	 * The latest crossed checkpoint from the estimation response. GetEstimationData writes it on a
	 * worker thread; its onPostExecute then reads it on the UI thread.
	 */
	private EstimationBeanNew estBean;
    /**
     * The parsed route map for the event, holding route types with their point lists plus the
     * checkpoint list. GetMapDataTask sets it, and both estimation steps read it.
     */
    private EventNew eBean;
	private String chip;
	private String code ;
	private Toolbar toolbar;
	private String timelastcheckpointcrossed;
	private TextView tName,tEstimatedTime; 
	/**
	 * The activity itself, assigned in onCreate. Nearly every method passes it to Util.isAlive
	 * first, so no work runs after the screen has gone.
	 */
	private Activity context;
	/**
	 * GetEstimationData.onPreExecute replaces this with a new dialog on each fetch, and every
	 * result branch of its onPostExecute dismisses it.
	 */
	Dialog progressDialog;
	private MapFragment fragment;
	/**
	 * urlString holds the route JSON URL for the chosen event and stays empty when no event key
	 * matches, which ends map loading with result code 2. name is the runner name from the intent,
	 * shown in the header and as the runner marker's snippet.
	 */
	private String urlString = "", name; 
	private LinearLayout llmaps;
	/**
	 * Checkpoint keys that isChangeCorrect treats specially when deciding whether a fetched
	 * checkpoint is newer.
	 */
	private final String TIME_START = "timestart";
	private final String TIME_FINISH = "timefinish";
	/**
	 * Set only in GetMapDataTask.onPostExecute on success; every drawing method below assumes it
	 * is already assigned.
	 */
	private GoogleMap googleMap;
	/**
	 * The single runner marker and its circle. Each redraw removes the old pair before adding a
	 * new one, so only one runner position is on the map at a time.
	 */
	private Marker marker;
	private Circle circle;
	/**
	 * Starts as "K" and is replaced in estimateRunner by the name of the latest crossed
	 * checkpoint. isChangeCorrect compares new fetches against it.
	 */
	private String lastcheckpointcrossed = "K";
	public String event = new String();
	/**
	 * Taken from the latest crossed checkpoint. setTimeRequired divides kilometres by it and
	 * multiplies by 3,600,000 to get milliseconds, so it is used as kilometres per hour.
	 */
	private double speed;
	/**
	 * timeElapsed is the time, in milliseconds, that GetEstimationData.onPostExecute works out for
	 * the runner since the last crossed checkpoint; estimateRunner uses it to decide how many
	 * route points count as already passed.
	 */
	private long loopinterval, timeElapsed;
	private Date curTime;
	/**
	 * The body of estimationThread. It walks the remaining estimated points with sleeps between
	 * them, then schedules the next fetch.
	 */
	private Runnable drawEstimate;
	/**
	 * Retry delays in milliseconds, indexed by GetEstimationData.ctr. When ctr reaches the last
	 * index, no further retry is scheduled.
	 */
	private long intrv[] = {5000,30000,180000,900000,1800000};
	/**
	 * Kept so onDestroy can interrupt it. The interrupt breaks the sleep in drawEstimate and ends
	 * the thread.
	 */
	private Thread estimationThread;
	private String eventType;
	/**
	 * The combined event list parsed in GetMapDataTask. It is only used to find the route URL for
	 * eventType.
	 */
	private ArrayList<Event> eventList_forEvent_forRouteMap;

    public EstimationActivityNew() {
        super();
    }  

    /**
     * The in-progress route points, each carrying the time needed to reach it. setTimeRequired
     * replaces this reference with the list it timed, so it and routeAlreadyTakenBackwards are the
     * same list object. estimateRunner removes the points already passed from it, and drawEstimate
     * walks what remains.
     */
    private ArrayList<RoutePointNew> epoints = new ArrayList<RoutePointNew>();
	/**
	 * Every runner point in the estimation response, both crossed and estimated, in the order the
	 * parser returns them.
	 */
	private ArrayList<EstimationBeanNew> estimateArray;

	/**
	 * Read from the "parserMode" extra, default 0. When it is non-zero, a status other than
	 * "success" in the estimation response is shown as a toast instead of being parsed.
	 */
	private int parseMode = 0;
	   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout must be set before setupUI, because setupUI looks up every view by ID. An
        // exception there is only printed, so the screen keeps whatever state setupUI had reached.
        setContentView(R.layout.estimation_layout);
              
         try {
            setupUI();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume(){
        super.onResume();
        if(Util.isAlive(context)) {

            if(estimationThread!=null &&  drawEstimate!=null){
            }

            // The reload path also needs fragment to be non-null. If setupUI never found Play
            // Services, fragment stays null, and onResume falls through to one of the error pages
            // below.
            if(fragment != null && checkGooglePlayServicesAvailable()){

                // PackageInfo.lastUpdateTime exists only from API level 9, so older devices skip
                // the update check.
                if (Build.VERSION.SDK_INT >= 9) {
                    try{
                        if(isAppInstalled(packageName)) {
                            long updateTime = context.getPackageManager().getPackageInfo(packageName, 128).lastUpdateTime;
                            // Reload the map only when Play Services got updated since the last save
                            if(Util.notEmpty(Util.getSavedLongDataFromPref(context,Codes.GMS_LAST_UPDATED))
                                    && updateTime > Util.getSavedLongDataFromPref(context,Codes.GMS_LAST_UPDATED)){
                                Util.saveLongDataInPref(context,Codes.GMS_LAST_UPDATED,updateTime);

                                // Hiding the error panel first lets GetMapDataTask.onPreExecute
                                // show only the spinner while the reload runs.
                                errorpage.setVisibility(View.GONE);
                                fragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map_fragment);
                                setMapTransparent((ViewGroup)fragment.getView());

                                // The reload repeats the whole chain: route data, map setup, then
                                // a new estimation fetch.
                                new GetMapDataTask().execute();
                            }
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }
            else if(Util.isOnline(context)) {

                ((TextView) findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                ((TextView) findViewById(R.id.errorMessage)).setText(getString(R.string.google_Map_Services_NA));

                // Play Services is missing or the fragment is absent while the device is online,
                // so the error page names the map service rather than the connection.
                progloading.setVisibility(View.GONE);
                rlEstimation.setVisibility(View.GONE);
                errorpage.setVisibility(View.VISIBLE);
            }
            else {
                ((TextView) findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                ((TextView) findViewById(R.id.errorMessage)).setText(getString(R.string.no_internet_connectivity));

                progloading.setVisibility(View.GONE);
                rlEstimation.setVisibility(View.GONE);
                errorpage.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * The Play Services package name. The installed check and the update-time lookup both use it.
     */
    private String packageName = "com.google.android.gms";


    /**
     * Counts a package as installed only when the package manager returns a launch intent for it.
     * A package without a launchable activity, or any exception, gives false.
     */
    protected boolean isAppInstalled(String packageName) {
        boolean isInstalled = false;
        Intent mIntent = null;
        try {
            if(Util.isAlive(context))
                mIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (mIntent != null) {
                isInstalled = true;
            } else {
                isInstalled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInstalled;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen first and then dismisses any fetch dialog that is still showing, so
        // the dialog does not stay above the next screen.
        super.onBackPressed();
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(Util.isAlive(context)){
        }

    }


    @Override
    protected void onDestroy() {
        // The interrupt makes the thread's pending Thread.sleep throw InterruptedException, and
        // drawEstimate returns on that. Fetch tasks are not cancelled here; their onPostExecute
        // checks Util.isAlive(context) before touching views.
        if(estimationThread != null){
            estimationThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Toolbar title; Util.getRegularSpannableString styles it in setupUI.
     */
    private String title = "Track Runner";
    @SuppressWarnings("deprecation")
    private void setupUI(){
        if(Util.isAlive(context)){
            toolbar =  (Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
              
            
            actionbar = getSupportActionBar();
            actionbar.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.layout_background_color)));
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeButtonEnabled(true);

            SpannableString text = Util.getRegularSpannableString(context, title);
           actionbar.setTitle(text);

            llmaps = (LinearLayout) findViewById(R.id.mapp);
            
            rlEstimation = (RelativeLayout)findViewById(R.id.rlEstimation);

            progloading  = (RelativeLayout)findViewById(R.id.prog);
            errorpage = (RelativeLayout)findViewById(R.id.errorpart);
            
            tName = (TextView)findViewById(R.id.tName);
            
            tEstimatedTime = (TextView)findViewById(R.id.tEstimationTime);
            
                try {
                    // If the intent has no extras, getExtras() returns null and this call throws.
                    // The catch at the end of the method then skips the rest, including the map
                    // load, and leaves the spinner state as inflated.
                    name = getIntent().getExtras().getString("name");
                    eventType = getIntent().getExtras().getString("event");
                    bibNo = getIntent().getExtras().getString("bibNo");
                    parseMode = getIntent().getExtras().getInt("parserMode",0);
                    if(Util.notEmpty(eventType)){
                        Log.d("Event name", eventType);
                    }

                    padder = new Padder(EstimationActivityNew.this);

                    // With no runner name, the header shows the "not available" text instead of
                    // staying blank.
                    if(Util.notEmpty(name)){
                        tName.setText(Util.toDisplayCase(name,context));
                        tName.setVisibility(View.VISIBLE);

                        tName.setTypeface(Util.getMediumTypeFace(context));
                    } else {
                        tName.setText(EstimationActivityNew.this.getResources().getString(R.string.m_not_available));
                        tName.setVisibility(View.VISIBLE);

                        tName.setTypeface(Util.getMediumTypeFace(context));
                    }


                    // Placeholder text until the first estimation result replaces it in
                    // GetEstimationData.onPostExecute.
                    tEstimatedTime.setText("Estimated Finish Time Taken: \n" + EstimationActivityNew.this.getResources().getString(R.string.m_not_available));
                    tEstimatedTime.setTypeface(Util.getRegularTypeFace(context));
                    // Text sizes come from Padder in pixels, so the unit is given as
                    // COMPLEX_UNIT_PX and no further scaling is applied.
                    tName.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
                    tEstimatedTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.DATE_TEXT_SIZE_NEW));

                    if (padder != null) {

                        tName.setPadding(0, 0, 0,  padder.getAttribute(Padder.BODY_NEWS_SUBHEADING));
                        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);

                        topBar.setPadding(padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING), padder.getAttribute(Padder.TOGGLE_BUTTON_RIGHT_PADDING), padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING), padder.getAttribute(Padder.TOGGLE_BUTTON_RIGHT_PADDING));

                        ((TextView) findViewById(R.id.t1)).setTypeface(Util.getRegularTypeFace(context));
                        ((TextView) findViewById(R.id.t2)).setTypeface(Util.getRegularTypeFace(context));
                        ((TextView) findViewById(R.id.t3)).setTypeface(Util.getRegularTypeFace(context));
                        ((TextView) findViewById(R.id.t4)).setTypeface(Util.getRegularTypeFace(context));
                        ((TextView) findViewById(R.id.t5)).setTypeface(Util.getRegularTypeFace(context));
                        ((TextView) findViewById(R.id.t6)).setTypeface(Util.getRegularTypeFace(context));
                    }

                        EstimationParser.setMode(0);

                        if(checkGooglePlayServicesAvailable()){
                            // The map's SurfaceView backgrounds are made transparent before any
                            // data loads; setMapTransparent walks the fragment's whole view tree.
                            fragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map_fragment);
                            setMapTransparent((ViewGroup)fragment.getView());

                            // Stores the current Play Services update time as the baseline.
                            // onResume compares against it to decide whether to reload the map.
                            if(isAppInstalled(packageName) && Build.VERSION.SDK_INT >= 9)  {
                                Util.saveLongDataInPref(context,Codes.GMS_LAST_UPDATED,context.getPackageManager().getPackageInfo(packageName, 128).lastUpdateTime );
                            }

                            // Starts the load chain; GetMapDataTask in turn starts the first
                            // GetEstimationData.
                            new GetMapDataTask().execute();
                        }
                        else{
                            // Without Play Services the map cannot be shown, so the message
                            // depends only on whether the device is online.
                            if (Util.isOnline(context)) {

                                ((TextView) findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                                ((TextView) findViewById(R.id.errorMessage)).setText(getString(R.string.google_Map_Services_NA));

                                ((TextView) findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
                                ((TextView) findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));


                                progloading.setVisibility(View.GONE);
                                rlEstimation.setVisibility(View.GONE);
                                errorpage.setVisibility(View.VISIBLE);
                            } else {
                                ((TextView) findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                                ((TextView) findViewById(R.id.errorMessage)).setText(getString(R.string.no_internet_connectivity));

                                ((TextView) findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
                                ((TextView) findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));

                                progloading.setVisibility(View.GONE);
                                rlEstimation.setVisibility(View.GONE);
                                errorpage.setVisibility(View.VISIBLE);
                            }
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    
    /**
     * Returns false once the activity is no longer alive, so callers treat a closing screen the
     * same as missing services.
     */
    private boolean checkGooglePlayServicesAvailable() {
        if(Util.isAlive(context)){
        // 0 means the services are available
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(EstimationActivityNew.this) == 0;
        }
        return false;
    }
    
    /**
     * Renders the pop-up for every marker on this map: a red title and a blue snippet. Because
     * getInfoWindow returns a view, the Maps library does not call getInfoContents.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View mWindow;
        private final View mContents;

        CustomInfoWindowAdapter() {
            // Both views are inflated once and reused for every marker. getInfoWindow therefore
            // rewrites both text fields each time, setting "" for a null title or snippet so text
            // from another marker is not left behind.
            mWindow = View.inflate(EstimationActivityNew.this.context, R.layout.custom_info_window, null);
            mContents = View.inflate(EstimationActivityNew.this.context, R.layout.custom_info_contents, null);
        }
         @Override
         public View getInfoWindow(Marker marker) {
             String title = marker.getTitle();
             TextView titleUi = (TextView) mWindow.findViewById(R.id.title);
             if (title != null) {
                 SpannableString titleText = new SpannableString(title);
                 // The colour span covers the whole string, from index 0 to its length.
                 titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);
                 titleUi.setText(titleText);
             } else {
                 titleUi.setText("");
             }

            String snippet = marker.getSnippet();
            TextView snippetUi = (TextView) mWindow.findViewById(R.id.snippet);
            if (snippet != null) {
                SpannableString snippetText = new SpannableString(snippet);
                snippetText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, snippet.length(), 0);
                snippetUi.setText(snippetText);
            } else {
                snippetUi.setText("");
            }

             return mWindow;
         }

         @Override
         public View getInfoContents(Marker marker) {
             return null;
         }


    }

    /**
     * Moves the runner marker to the checkpoint's coordinates, not to the GeoPoint argument, then
     * centres the camera there at zoom 15. Exceptions, such as googleMap not yet being set, are
     * printed and ignored.
     */
    public void drawRunner(GeoPoint point,Checkpoint cBean){
        try{
        if(Util.isAlive(context)){
            // The old marker and circle are removed first so the map never shows two runner
            // positions.
            if (marker != null) {
                marker.remove();
            }
            if (circle != null) {
                circle.remove();
            }



            // The later title and snippet calls replace the checkpoint's name and description, so
            // the pop-up reads "Runner" with the runner's name. The marker uses hue 270.
            marker = googleMap.addMarker(new MarkerOptions().position(
                    new LatLng(cBean.getLatitude(), cBean
                            .getLongitude())).title(cBean.getCheckpoint_name())
                    .snippet(cBean.getDescription())
                    .title("Runner")
                    .snippet(name)
                    .icon(BitmapDescriptorFactory.defaultMarker(270.0f)).draggable(true)
                    .visible(true));

            // A cyan circle of radius 10 (metres in CircleOptions) marks the same spot.
            circle = googleMap.addCircle(new CircleOptions().center(
                    new LatLng(cBean.getLatitude(), cBean
                            .getLongitude())).fillColor(Color.CYAN).radius(10.0d).strokeColor(0));

            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(cBean.getLatitude(), cBean
                    .getLongitude())).zoom(15.0f).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * @param list   - Route points to draw
     * @param color  - One of R.color.redRoute, R.color.greenRoute,
     *               R.color.lightergrey or R.color.black; any other
     *               color draws nothing
     */
    private void drawEstimationRouteMap(
            ArrayList<RoutePointNew> list,
            int color) {

        // A null or empty list draws nothing. drawPath draws one segment per consecutive pair, so
        // a single point also draws nothing.
        if (Util.isAlive(context)) {

            if (list != null && list.size() > 0) {
                drawPath(list, color);
            }

        }
    }
    
    
    /**
     * Called from estimationThread, so all map work is posted to the UI thread, where the Maps
     * objects must be changed. It draws one blue segment, moves the runner to its end point and
     * then pulses the marker.
     */
    private void drawLine(final RoutePointNew startPoint,
            final RoutePointNew endPoint) {

	    if(Util.isAlive(context)){

	        context.runOnUiThread(new Runnable() {
	
	            @Override
	            public void run() {
	
                if (Util.isAlive(context)) {
                    // Blue at zIndex 30 matches the "black" style in drawPath, so segments drawn
                    // live look like the passed-estimate segments drawn in estimateRunner.
                    googleMap.addPolyline(new PolylineOptions().add(
                            new LatLng(startPoint.getLatitude(), startPoint
                                    .getLongitude()),
                            new LatLng(endPoint.getLatitude(), endPoint
                                    .getLongitude())).width(8.0f).color(Color.BLUE)
                            .zIndex(30.0f));

                    if (marker != null) {
                        marker.remove();
                    }
                    if (circle != null) {
                        circle.remove();
                    }
                    marker = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(endPoint.getLatitude(), endPoint
                                    .getLongitude())).title("Runner")
                            					.snippet(name)
                            .icon(BitmapDescriptorFactory.defaultMarker(270.0f)).draggable(true).visible(true));
                    // The live runner gets a red circle, unlike the cyan circle that drawRunner
                    // places.
                    circle = googleMap.addCircle(new CircleOptions().center(
                            new LatLng(endPoint.getLatitude(),
                                    endPoint.getLongitude()))
                            .fillColor(Color.RED).radius(10.0d).strokeColor(0));

                    if (marker != null) {
                        // The Handler is created inside the UI-thread runnable, so the delayed
                        // animation also runs on the UI thread. The 50 ms delay lets the new
                        // marker exist before animating it.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This reads the marker field when the delay ends, so it animates
                                // whichever marker is current at that moment.
                                animateMarker(marker, true);
                            }
                        }, 50);
                    }
                }
	            }
	        });
    	}
    }

    @SuppressLint("NewApi")
    private void animateMarker(final Marker marker, final boolean hide) {
    	if(Util.isAlive(context)){
	        if (Build.VERSION.SDK_INT < 14)
	            return;
	
	        // Only a fully opaque marker counts as visible. With hide true, a newly added marker,
	        // which starts at alpha 1.0, passes this test.
	        boolean markerVsible = marker.getAlpha() == 1.0f;
	
	        if (markerVsible == hide) {
	        	
	        	ObjectAnimator objectAnimator;
	        	// With hide true, alpha runs 0.5 to 1.0, a dip and recovery; with hide false, it
	        	// runs 1.0 to 0.5 and the marker is hidden at the end.
	        	if(hide)
	        		objectAnimator = ObjectAnimator.ofFloat(this.marker, "alpha",
	                    new float[]{0.5f, 1.0f});
	        	else{
	        		objectAnimator = ObjectAnimator.ofFloat(this.marker, "alpha",
	                        new float[]{1.0f, 0.5f});
	        		
	        	}
	            objectAnimator.setDuration(800);
	            objectAnimator.addListener(new Animator.AnimatorListener() {
	                @Override
	                public void onAnimationStart(Animator arg0) {
	                	if(hide) {
	                		EstimationActivityNew.this.marker.setVisible(true);
	                    }
	                    
	                }
	                @Override
	                public void onAnimationRepeat(Animator arg0) {
	
	                }
	                @Override
	                public void onAnimationEnd(Animator arg0) {
	                	if(!hide) {
	                		EstimationActivityNew.this.marker.setVisible(false);
	                    }
	                    
	
	                }
	                @Override
	                public void onAnimationCancel(Animator arg0) {
	
	                }
	            });
	            objectAnimator.start();
	        }
    	}
    }
    
    /**
     * Draws every consecutive pair of points as its own two-point polyline. Width 8 is the same
     * for every style, and zIndex 35 draws above 30, which draws above the default. Example: five
     * points give four polylines.
     */
    private void drawPath(ArrayList<RoutePointNew> routeList, int color) {

        if (Util.isAlive(context)) {
            // The loop stops at size-1 because each step also reads the next point.
            for (int i = 0; i < routeList.size() - 1; i++) {
                final RoutePointNew src = routeList.get(i);
                // color must be the resolved colour value, as every caller passes from
                // getResources().getColor, not a resource ID. If two of these resources resolve to
                // the same value, the first matching branch wins.
                if (color == context.getResources().getColor(R.color.redRoute)) {

                    googleMap.addPolyline(new PolylineOptions().add(
                            new LatLng(src.getLatitude(), src.getLongitude()),
                            new LatLng((routeList.get(i + 1).getLatitude()),
                                    (routeList.get(i + 1).getLongitude())))
                            .width(8.0f).color(Color.RED).zIndex(35.0f));


                } else if (color == context.getResources().getColor(
                        R.color.greenRoute)) {


                    googleMap.addPolyline(new PolylineOptions().add(
                            new LatLng(src.getLatitude(), src.getLongitude()),
                            new LatLng((routeList.get(i + 1).getLatitude()),
                                    (routeList.get(i + 1).getLongitude())))
                            .width(8.0f).color(Color.GREEN).zIndex(35.0f));


                } else if (color == context.getResources().getColor(
                        R.color.lightergrey)) {

                    // The lightergrey style is drawn in red at the default zIndex, so the red and
                    // green routes at 35 cover it where they overlap.
                    googleMap.addPolyline(new PolylineOptions().add(
                            new LatLng(src.getLatitude(), src.getLongitude()),
                            new LatLng((routeList.get(i + 1).getLatitude()),
                                    (routeList.get(i + 1).getLongitude())))
                            .width(8.0f).color(Color.RED));


                } else if (color == context.getResources().getColor(
                        R.color.black)) {

                    // The black style is drawn in blue at zIndex 30, the same as the live segments
                    // from drawLine.
                    googleMap.addPolyline(new PolylineOptions().add(
                            new LatLng(src.getLatitude(), src.getLongitude()),
                            new LatLng((routeList.get(i + 1).getLatitude()),
                                    (routeList.get(i + 1).getLongitude())))
                            .width(8.0f).color(Color.BLUE).zIndex(30.0f));


                }
            }
        }
    }
    
    @SuppressLint("SimpleDateFormat")
	private void estimateRunner(final ArrayList<EstimationBeanNew> estBean, EstimationBeanNew latestCheckpointCrossed, final ArrayList<Checkpoint> cpointforEstimation) {

        try {

            // Everything is redrawn from scratch, so old polylines, markers and circles are
            // removed first. The marker and circle fields still refer to removed objects, and
            // removing them again later is harmless.
            googleMap.clear();

            double startLatitudeEstimation = 0,
                    startLongitudeEstimation = 0,
                    endLatitudeEstimation = 0,
                    endLongitudeEstimation = 0;

            String lastcheckpointcrossedforestimation = null;
            // The field is updated before anything is drawn, so the next isChangeCorrect call
            // compares against this checkpoint.
            lastcheckpointcrossed = latestCheckpointCrossed.getCheckpoint_name();
            speed = latestCheckpointCrossed.getSpeed();

            // fullroute receives every route point. Forward gets the points up to and including
            // the last crossed checkpoint. Backwards gets the points from there to the first
            // estimated checkpoint, inclusive. CommonOfBoth gets the points from that checkpoint
            // to the end.
            final ArrayList<RoutePointNew> fullroute = new ArrayList<RoutePointNew>();
            final ArrayList<RoutePointNew> routeAlreadyTakenForward = new ArrayList<RoutePointNew>();
            final ArrayList<RoutePointNew> routeAlreadyTakenBackwards = new ArrayList<RoutePointNew>();
            final ArrayList<RoutePointNew> routeAlreadyTakenCommonOfBoth = new ArrayList<RoutePointNew>();




            // addCheckPoint reads element 0 for the camera, so it is called only with a non-empty
            // list.
            if(cpointforEstimation.size()>0){
                addCheckPoint(cpointforEstimation,lastcheckpointcrossed);
            }

            // Find the first checkpoint that is only estimated
            for (int g = 0; g < estBean.size(); g++) {

                // g must be above 0 so g-1 exists. The loop overwrites on each match, so with
                // several switches from crossed to estimated, the last one is kept. With none,
                // lastcheckpointcrossedforestimation stays null and no end coordinates are found
                // below.
                if (g != 0 && (estBean.get(g).isEstimation()) && !(estBean.get(g - 1).isEstimation())) {

                        lastcheckpointcrossedforestimation = estBean.get(g).getCheckpoint_name();
                    timecheckpointforestimation = estBean.get(g).getRelativeTime();

                }
            }

            // Without route data nothing is drawn and no thread is started.
            if(eBean!= null)
            {
                ArrayList<RouteTypeNew> routeList;
                routeList = eBean.getRouteTypeArray();
                    // With no checkpoint list the whole route is drawn red, and the user is told
                    // why no progress appears.
                    if (eBean.getCheckpoints() == null) {

                        ArrayList<RoutePointNew> routes = new ArrayList<RoutePointNew>();

                        if(routeList!=null && routeList.size()>0 && routeList.get(0)!=null && routeList.get(0).getRouteList()!=null){
                            for(int k=0;k<routeList.size();k++){
                                if(routeList.get(k)!=null && routeList.get(k).getRouteList()!=null && routeList.get(k).getRouteList().size()>0){
                                    routes.addAll(routeList.get(k).getRouteList());
                                }
                            }
                        }

                        drawEstimationRouteMap(routes,
                                getResources().getColor(R.color.redRoute));

                        Toast.makeText(context, "Checkpoints not available", Toast.LENGTH_SHORT).show();

                    } else {

                        ArrayList<RoutePointNew> routes = new ArrayList<RoutePointNew>();

                        if(routeList!=null && routeList.size()>0){
                            for(int k=0;k<routeList.size();k++){
                                if(routeList.get(k)!=null && routeList.get(k).getRouteList()!=null && routeList.get(k).getRouteList().size()>0){
                                    routes.addAll(routeList.get(k).getRouteList());
                                    fullroute.addAll(routeList.get(k).getRouteList());

                                }
                            }
                        }

                        // Checkpoint keys from the route map are matched against checkpoint names
                        // from the estimation data to find the start and end coordinates. The
                        // runner is drawn at the last crossed checkpoint.
                        if(eBean.getCheckpoints() != null && eBean.getCheckpoints().size()>0) {

                            ArrayList<Checkpoint> list = eBean.getCheckpoints();

                            for (int j=0;j<list.size();j++) {
                                if (list.get(j).getCheckpoint_key().equals(lastcheckpointcrossed)) {
                                    startLatitudeEstimation = list.get(j).getLatitude();
                                    startLongitudeEstimation = list.get(j).getLongitude();
                                    // The GeoPoint is built in microdegrees (degrees × 1e6).
                                    // drawRunner positions the marker from the Checkpoint
                                    // argument.
                                    drawRunner(new GeoPoint((int) ((startLatitudeEstimation) * 1e6),
                                               (int) ((startLongitudeEstimation) * 1e6)),list.get(j));

                                }

                                if (list.get(j).getCheckpoint_key().equals(lastcheckpointcrossedforestimation)) {
                                    endLatitudeEstimation = list.get(j).getLatitude();
                                    endLongitudeEstimation = list.get(j).getLongitude();
                                }
                            }
                        }
                        // These flags add the first boundary point to the preceding list as well,
                        // so the green, in-progress and red polylines meet without a gap.
                        boolean isfirststart = true;
                        boolean isfirstestimation = true;
                        // 1 before the last crossed checkpoint, 2 from it to the first estimated
                        // one, 3 from there to the end.
                        int pos_cond = 1;
                        final RoutePointNew endPoint = new RoutePointNew();
                        final RoutePointNew lastEstpoint = new RoutePointNew();
                        if (routes != null && routes.size() > 0) {


                            // Split the route at the last crossed and the first estimated checkpoint
                            for (int i = 0; i < routes.size(); i++) {

                                // Coordinates are compared with exact double equality, so a
                                // checkpoint splits the route only if the route contains exactly
                                // its coordinates. Otherwise pos_cond stays 1 and every point goes
                                // to the forward list.
                                if (routes.get(i).getLatitude() == startLatitudeEstimation &&
                                        routes.get(i).getLongitude() == startLongitudeEstimation) {
                                    pos_cond = 2;

                                }
                                // This test comes after the start test, so if both checkpoints
                                // have the same coordinates, that point already counts as state 3.
                                if (routes.get(i).getLatitude() == endLatitudeEstimation &&
                                        routes.get(i).getLongitude() == endLongitudeEstimation) {
                                    pos_cond = 3;

                                }



                                RoutePointNew pointInternal = new RoutePointNew();
                                pointInternal.setLatitude(routes.get(i).getLatitude());
                                pointInternal.setLongitude(routes.get(i).getLongitude());

                                // endPoint is the final route point. drawEstimate later compares
                                // it with lastEstpoint to tell whether the current leg ends the
                                // route.
                                endPoint.setLatitude(routes.get(routes.size()-1).getLatitude());
                                endPoint.setLongitude(routes.get(routes.size()-1).getLongitude());


                                // Example: route A,B,C,D,E with start at B and end at D. A goes to
                                // forward; B goes to backwards and, as the first start point, to
                                // forward, giving [A,B]. C goes to backwards. D goes to common
                                // and, as the first estimation point, to backwards, giving
                                // [B,C,D]. E goes to common, giving [D,E].
                                switch (pos_cond) {

                                    case 1:

                                        routeAlreadyTakenForward.add(pointInternal);

                                        break;
                                    case 2:
                                        routeAlreadyTakenBackwards.add(pointInternal);

                                        if(isfirststart) {
                                            routeAlreadyTakenForward.add(pointInternal);
                                            isfirststart = false;
                                        }
                                        break;
                                    case 3:
                                        routeAlreadyTakenCommonOfBoth.add(pointInternal);
                                        if(isfirstestimation) {
                                            routeAlreadyTakenBackwards.add(pointInternal);
                                            isfirstestimation = false;
                                        }

                                        break;
                                }

                            }

                            if(routeAlreadyTakenForward!=null && routeAlreadyTakenForward.size()>0){
                                drawEstimationRouteMap(
                                        routeAlreadyTakenForward,
                                        getResources()
                                                .getColor(
                                                        R.color.greenRoute));
                            }

                            if(routeAlreadyTakenBackwards!=null && routeAlreadyTakenBackwards.size()>0){
                                drawEstimationRouteMap(
                                        routeAlreadyTakenBackwards,
                                        getResources().getColor(
                                                R.color.lightergrey));
                                // Assigns each in-progress point its travel time at the current
                                // speed and makes this list epoints. lastEstpoint then takes the
                                // leg's last point, the first estimated checkpoint.
                                setTimeRequired(routeAlreadyTakenBackwards,speed);

                                lastEstpoint.setLatitude(epoints.get(epoints.size()-1).getLatitude());
                                lastEstpoint.setLongitude(epoints.get(epoints.size()-1).getLongitude());

                            }

                            if(routeAlreadyTakenCommonOfBoth!=null && routeAlreadyTakenCommonOfBoth.size()>0){
                                drawEstimationRouteMap(
                                        routeAlreadyTakenCommonOfBoth,
                                        getResources().getColor(
                                                R.color.redRoute));
                            }

                        }


                        // Uses timeElapsed to find how far along the current leg the runner should
                        // already be.
                        if(epoints!=null && epoints.size()>0){
                            drawList.clear();
                            long timeTmp=0;
                            // Collect the points the runner should already have passed
                            for(int i=0;i<epoints.size();i++){
                                // Example: point times 0, 60000, 60000 and 60000 ms with
                                // timeElapsed 130000 give running sums 0, 60000 and 120000, which
                                // are reached, then 180000, which is not. The first three points
                                // are drawn as passed and the loop stops.
                                timeTmp+=epoints.get(i).getTimeRequired();
                                Log.d("Temp Time",""+timeTmp);
                                if(timeElapsed >= timeTmp ){
                                    long timeLeft = timeElapsed-timeTmp;
                                    drawList.add(epoints.get(i));
                                } else {
                                    break;
                                }
                            }

                            if(drawList!=null && drawList.size()>0){
                                drawEstimationRouteMap(
                                        drawList,
                                        getResources().getColor(
                                                R.color.black));

                                // Passed points are removed so that drawEstimate starts at the
                                // first point not yet reached.
                                epoints.removeAll(drawList);
                                // drawlast becomes the runner's current position; the thread's
                                // first live segment starts here.
                                drawlast = drawList.get(drawList.size()-1);

                                Checkpoint checkpointLast = new Checkpoint();
                                checkpointLast.setLatitude(drawlast.getLatitude());
                                checkpointLast.setLongitude(drawlast.getLongitude());

                                // The runner marker jumps to the last passed point, replacing the
                                // one drawn at the crossed checkpoint.
                                drawRunner(new GeoPoint((int) ((drawlast.getLatitude()) * 1e6), (int) ((drawlast.getLongitude()) * 1e6)),checkpointLast);
                                if(epoints != null && epoints.size() > 0 && timeElapsed >0) {
                                    epoints.get(0).setTimeRequired(epoints.get(0).getTimeRequired() - timeElapsed);
                                    loopinterval = epoints.get(0).getTimeRequired() - timeElapsed;
                                }
                            }
                        }

                        // Runs on estimationThread. For each remaining point it asks the UI thread
                        // to draw a segment from drawlast to that point, then sleeps for the next
                        // point's travel time, so each segment appears after the time the runner
                        // needs to cover it. An interrupt ends the thread without scheduling a
                        // fetch; other exceptions are printed and the walk continues.
                        drawEstimate = new Runnable() {

                            @Override
                            public void run() {

                                int i1;
                                if(epoints.size() > 0){

                               for ( i1 = 0; i1 < epoints.size(); i1++) {

                                    try
                                    {
                                        if(drawlast!=null)
                                            drawLine(drawlast, epoints.get(i1));

                                        if((i1+1)<epoints.size())
                                        {
                                            // The wait before point i1+1 is that point's own
                                            // travel time, so the segment to it is drawn only
                                            // after that time has passed.
                                            Thread.sleep(epoints.get(i1 + 1).getTimeRequired());
                                        }
                                    }
                                    catch(InterruptedException e)
                                    {
                                        return;
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    drawlast = epoints.get(i1);

                                }

                                    // The loop ran to the end without an interrupt. If the leg
                                    // just drawn ends at the last route point, the runner has
                                    // reached the finish only when the last estimation entry is no
                                    // longer an estimate; otherwise a new fetch is started for the
                                    // next leg.
                                    if (i1 == epoints.size() && Util.isAlive(context)) {

                                        context.runOnUiThread(new Runnable() {
                                            public void run() {

                                                if (endPoint.getLatitude() == lastEstpoint.getLatitude()
                                                        && endPoint.getLongitude() == lastEstpoint.getLongitude()) {

                                                    // The final leg is still only estimated, so fresh
                                                    // data is fetched instead of declaring the runner
                                                    // finished.
                                                    if (estBean.get(estBean.size() - 1).isEstimation()) {
                                                        context.runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                serverhittask = new GetEstimationData();
                                                                serverhittask.execute();
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(context, "Estimation has been completed", Toast.LENGTH_SHORT).show();
                                                        if(estBean!=null && estBean.size()>0){
                                                            EstimationBeanNew bean = estBean.get(estBean.size()-1);
                                                            if(bean!=null){
                                                                if (Util.notEmpty(bean.getRelativeTime())) {
                                                                    tEstimatedTime.setText("Finish Time : "+Util.MillisecondsToDateformat(bean.getRelativeTime()));
                                                                } else {
                                                                    tEstimatedTime.setText("Finish Time : "+context.getResources().getString(R.string.m_not_available));
                                                                }
                                                            }
                                                            else {
                                                                tEstimatedTime.setText("Finish Time : "+context.getResources().getString(R.string.m_not_available));
                                                            }
                                                        }

                                                        // On completion the full route is drawn green over
                                                        // the leg colours.
                                                        if(fullroute!=null && fullroute.size()>0){
                                                            drawEstimationRouteMap(fullroute,
                                                                    context.getResources().getColor(R.color.greenRoute));
                                                        }




                                                    }
                                                } else {

                                                    serverhittask = new GetEstimationData();
                                                    serverhittask.execute();
                                                }
                                            }
                                        });

                                    }

                                } else if (Util.isAlive(context)) {
                                    context.runOnUiThread(new Runnable() {
                                        public void run() {
                                            serverhittask = new GetEstimationData();
                                            serverhittask.setCtr(0);
                                            serverhittask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    });
                                }


                            }
                        };
                        // The reference is kept so onDestroy can interrupt this thread.
                        estimationThread =  new Thread(drawEstimate);
                        estimationThread.start();

                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The most recent fetch task. Each new fetch creates a fresh instance here, because an
     * AsyncTask can be executed only once.
     */
    private GetEstimationData serverhittask = new GetEstimationData();
    /**
     * The last point drawn for the runner and the start of the next live segment. estimateRunner
     * and estimationThread both write it.
     */
    private RoutePointNew drawlast = null;
    /**
     * Reused across calls to estimateRunner and cleared at the start of each use.
     */
    private ArrayList<RoutePointNew> drawList = new ArrayList<RoutePointNew>();

    @SuppressLint("SimpleDateFormat")
    class GetMapDataTask extends AsyncTask<String, String, Integer> {

            @Override
            protected void onPreExecute() {
                if(Util.isAlive(context)){
                    progloading.setVisibility(View.VISIBLE);
                    rlEstimation.setVisibility(View.GONE);
                    errorpage.setVisibility(View.GONE);
                }

            }

            @Override
            protected Integer doInBackground(String... params) {
                // Result codes: -1 data loaded, 0 offline, 1 parse or network error, 2 no data.
                Integer mode = null;
                if(Util.isAlive(context)) {
                    if (Util.isOnline(context)) {
                        try {
                            String urlResponseJson="";
                            int oldVersion = Util.getSavedIntDataFromPref(EstimationActivityNew.this.context,"VER_OLD_EVENTS_ROUTEMAP");
                            int newVersion = Util.getSavedIntDataFromPref(EstimationActivityNew.this.context,"VER_NEW_EVENTS_ROUTEMAP");
                            // Example: old version 3 and new 4 trigger a download, and 4 is saved
                            // as old, so the next run uses the cache. An old version of 0 always
                            // triggers a download, and if the new version is also 0, saving it
                            // keeps the old one at 0, so every run downloads.
                            if(newVersion > oldVersion || oldVersion==0){

                                try {
                                    InputStream urlResponse = new URL(context.getResources().getString(R.string.url_combined_events_routemap)).openConnection().getInputStream();
                                    urlResponseJson = new Util().streamToString(urlResponse);
                                    Util.saveStringDataInPref(EstimationActivityNew.this.context, "events_routemap_data", urlResponseJson);
                                    Util.saveIntDataInPref(EstimationActivityNew.this.context,"VER_OLD_EVENTS_ROUTEMAP",newVersion);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    if(Util.getSavedStringDataFromPref(EstimationActivityNew.this.context, "events_routemap_data")!=null){
                                        urlResponseJson = Util.getSavedStringDataFromPref(EstimationActivityNew.this.context, "events_routemap_data");
                                    }
                                } catch(Exception e){
                                    if(Util.getSavedStringDataFromPref(EstimationActivityNew.this.context,"routemap_data")!=null && Util.getSavedStringDataFromPref(EstimationActivityNew.this.context, "events_routemap_data")!=null) {
                                        urlResponseJson = Util.getSavedStringDataFromPref(EstimationActivityNew.this.context, "events_routemap_data");
                                    }
                                }
                            } else {
                                if(Util.getSavedStringDataFromPref(EstimationActivityNew.this.context, "events_routemap_data")!=null){
                                    urlResponseJson = Util.getSavedStringDataFromPref(EstimationActivityNew.this.context, "events_routemap_data");
                                }else {
                                    urlResponseJson = "";
                                }
                            }

                            // A non-empty cached copy is always used. After a successful download
                            // this is the copy just saved, so both paths parse the same text.
                            if(Util.notEmpty(Util.getSavedStringDataFromPref(context,"events_routemap_data"))){
                                urlResponseJson = Util.getSavedStringDataFromPref(context, "events_routemap_data");
                                Log.d("Map Response",urlResponseJson);
                            }

                            if(Util.notEmpty(urlResponseJson)){
                                eventList_forEvent_forRouteMap = CMS_UrlListParser.parseCombinedEventsRoutesParser(EstimationActivityNew.this.context,urlResponseJson);

                            // Only the key pairs "fm"/"marathon" and "hm"/"half marathon" are
                            // recognised, ignoring case. A later matching event overrides an
                            // earlier one.
                            for(int i=0;i<eventList_forEvent_forRouteMap.size();i++) {
                                if (Util.notEmpty(eventList_forEvent_forRouteMap.get(i).getEvent_key()) && Util.notEmpty(eventType) &&  eventList_forEvent_forRouteMap.get(i).getEvent_key().equalsIgnoreCase("fm") && eventType.equalsIgnoreCase("marathon")) {
                                    urlString = eventList_forEvent_forRouteMap.get(i).getRouteUrl();
                                }

                                if (Util.notEmpty(eventList_forEvent_forRouteMap.get(i).getEvent_key()) && Util.notEmpty(eventType) && eventList_forEvent_forRouteMap.get(i).getEvent_key().equalsIgnoreCase("hm") && eventType.equalsIgnoreCase("half marathon")) {
                                    urlString = eventList_forEvent_forRouteMap.get(i).getRouteUrl();
                                }
                            }

                            if(Util.notEmpty(urlString)) {
                                InputStream stream = new URL(urlString)
                                        .openConnection().getInputStream();
                                // The route JSON is read and parsed on this worker thread. eBean
                                // is set here and read later on the UI thread.
                                String response = streamToString(stream);
                                if (response != null && response.length() > 0) {
                                    Log.d("Response ", response);
                                    eBean = (new Parser()).parseMapJsonNew(response);
                                    mode = -1;
                                } else {
                                    mode = 2;
                                }
                            } else {
                                mode = 2;
                            }
                            } else {
                                mode = 2;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            mode = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mode = 1;
                        } catch (CustomException e) {
                            e.printStackTrace();
                            mode = 1;
                        }
                    } else {
                        mode = 0;
                    }
                }

                // null is returned when the activity is no longer alive; onPostExecute ignores
                // null.
                return mode;
            }

            @Override
            protected void onPostExecute(Integer result) {
                try {
                    if(Util.isAlive(context) && result != null) {
                        progloading.setVisibility(View.GONE);
                        switch (result) {
                            case -1:
                                progloading.setVisibility(View.GONE);
                                rlEstimation.setVisibility(View.VISIBLE);
                                errorpage.setVisibility(View.GONE);
                                // The first point at which googleMap is set, so drawing can only
                                // start after this. Rotation is turned off while zoom controls,
                                // the map toolbar and the indoor level picker are turned on.
                                googleMap = fragment.getMap();
                                googleMap.getUiSettings().setIndoorLevelPickerEnabled(true);
                                googleMap.getUiSettings().setZoomControlsEnabled(true);
                                googleMap.getUiSettings().setMapToolbarEnabled(true);
                                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                                googleMap.clear();

                                // A new task with ctr -1 fetches at once, without a delay.
                                serverhittask = new GetEstimationData();
                                serverhittask.execute();

                                break;

                            // Offline: the error page shows the no-connectivity text.
                            case 0:

                                ((TextView) findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                                ((TextView) findViewById(R.id.errorMessage)).setText(getString(R.string.no_internet_connectivity));

                                ((TextView) findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
                                ((TextView) findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));


                                progloading.setVisibility(View.GONE);
                                rlEstimation.setVisibility(View.GONE);
                                errorpage.setVisibility(View.VISIBLE);
                                break;

                            // Network or parse failure: the error page shows the connection-error
                            // text.
                            case 1:

                                ((TextView) findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                                ((TextView) findViewById(R.id.errorMessage)).setText(getString(R.string.m_connection_error_message));

                                ((TextView) findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
                                ((TextView) findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));

                                progloading.setVisibility(View.GONE);
                                rlEstimation.setVisibility(View.GONE);
                                errorpage.setVisibility(View.VISIBLE);
                                break;

                            // No route URL, an empty response or no cached event list: the error
                            // page shows the no-data text.
                            case 2:
                                ((TextView) findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                                ((TextView) findViewById(R.id.errorMessage)).setText(getString(R.string.no_data_found));

                                ((TextView) findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
                                ((TextView) findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));

                                progloading.setVisibility(View.GONE);
                                rlEstimation.setVisibility(View.GONE);
                                errorpage.setVisibility(View.VISIBLE);
                                break;

                            default:
                                break;

                        }
                    }
                } catch (Exception e ){
                    e.printStackTrace();
                }
            }

        }



    /**
     * Adds a marker and a cyan circle for every checkpoint, green (hue 120) up to and including
     * the one whose key matches checkpoint and red (hue 0) after it. Example: keys A, B, C, D with
     * checkpoint "B" colour A and B green and C and D red. If no key matches, every marker stays
     * green.
     */
    private void addCheckPoint(final ArrayList<Checkpoint> cBean,String checkpoint) {
    	if(Util.isAlive(context)){
    		Log.d("Inside addCheckPoints","@@@@ Inside addCheckPoints @@@@");

            // Starts beyond every index, so nothing is red until a match lowers it.
            int cutOffIndex = cBean.size();
            float cutOffColor = 120.0f;

    		for(int i=0;i<cBean.size();i++){
                Checkpoint checkpoint1 = cBean.get(i);

                if(checkpoint!= null && checkpoint.equalsIgnoreCase(checkpoint1.getCheckpoint_key()))
                {
                    cutOffIndex = i;
                }

                // Checkpoints after the given one are only estimated
                if(i > cutOffIndex)
                {
                    cutOffColor = 0.0f;
                }

				String description;
				if(Util.notEmpty(checkpoint1.getDescription())){
					description = checkpoint1.getDescription();
                    // A description in "HH:mm:ss" is shown as "hh:mm a", for example "14:05:00" as
                    // "02:05 PM" with the AM/PM text of the default locale. If parsing fails, the
                    // raw text is kept and still gets its prefix.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "HH:mm:ss");
                    Date date = null;
                    try {
                        date = dateFormat.parse(description);
                        SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
                        description = sdfs.format(date);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if(cutOffColor == 0.0f)
                    {
                        description = "Estimated Time: " + description;
                    }
                    else if(cutOffColor == 120.0f) {
                        description = "Time: " + description;
                    }
				}
				else {
					// A checkpoint with no description shows the "not available" text with no
					// prefix.
					description = context.getResources().getString(R.string.m_not_available);
                    Log.d("Only Time",description);
				}
		      	googleMap.addMarker(new MarkerOptions().position(new LatLng(checkpoint1.getLatitude(),
		      			 checkpoint1.getLongitude())).title(checkpoint1.getDisplay_name()).snippet(description).icon
                                (BitmapDescriptorFactory.defaultMarker(cutOffColor)).draggable(true).visible(true));

				googleMap.addCircle(new CircleOptions().center(new LatLng(checkpoint1.getLatitude(), checkpoint1.getLongitude())).fillColor
								(Color.CYAN).radius(10.0d).strokeColor(0));

                // Each pass moves the camera to the first checkpoint at zoom 12, so cBean must not
                // be empty. In estimateRunner, drawRunner's later zoom-15 animation then takes
                // over.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cBean.get(0)
                        .getLatitude(), cBean.get(0).getLongitude()),12.0f));


    		}
			// Set after the markers are added. It applies to every marker on this map, including
			// the runner marker.
			googleMap.setInfoWindowAdapter(
					new CustomInfoWindowAdapter());


    	}
    }

    @SuppressLint("SimpleDateFormat")
    public void setTimeRequired(ArrayList<RoutePointNew> routeList, double speed){

        double R = 6371; // kilometres
        double phi1;
        double phi2;
        double deltaPhi;
        double deltaLambda;
        double a;
        double c;
        double d = 0;

        try{
            if(Util.isAlive(context)){
                for(int i=1;i<routeList.size();i++){

                    if(i!=0){
                        RoutePointNew point1 = routeList.get(i-1);
                        RoutePointNew point2 = routeList.get(i);

                        deltaPhi = Math.toRadians(point2.getLatitude() - point1.getLatitude());
                        deltaLambda = Math.toRadians(point2.getLongitude() - point1.getLongitude());

                        phi1 = Math.toRadians(point1.getLatitude());
                        phi2 = Math.toRadians(point2.getLatitude());
                        // Haversine distance between the two points
                        a = Math.sin(deltaPhi / 2.0d) * Math.sin(deltaPhi / 2.0d) + Math.cos(phi1) * Math.cos(phi2) * Math.sin(deltaLambda / 2.0d) * Math.sin(deltaLambda / 2.0d);
                        c = 2.0d * Math.atan2(Math.sqrt(a), Math.sqrt(1.0d - a));
                        d = R * c;
                        if(speed!=0){
                            // Hours are converted to milliseconds by multiplying by 60 × 60 ×
                            // 1000.
                            long t = (long) ((d/speed)*60*60*1000);
                            routeList.get(i).setTimeRequired(t);
                        }
                    }
                }


                if(routeList!=null && routeList.size()>0){
                    // epoints now refers to this same list object, so later removals from epoints
                    // also change the caller's list.
                    epoints = routeList;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * One fetch of the runner's estimation data. ctr sets how long to wait first, and
     * onPostExecute decides whether to redraw, finish or schedule the next retry with a longer
     * wait.
     */
    class GetEstimationData extends AsyncTask<String, String, Integer> {




        /**
         * Copies of the route-map checkpoints, each with a description taken from the matching
         * estimate's absolute time. addCheckPoint uses them for markers.
         */
        private ArrayList<Checkpoint> cpointforEstimation;
        /**
         * err marks a non-success status under a non-zero parseMode; s holds that status text for
         * the toast.
         */
        boolean err = false;
        String s;
        private int ctr = -1;

        public int getCtr() {
            return ctr;
        }

        public void setCtr(int ctr) {
            this.ctr = ctr;
        }
        /**
         * After doInBackground, this is the last entry of estimateArray, because the inner loop
         * assigns it on every pass, match or not. It stays a new empty bean if the route map has
         * no checkpoints. Its relative time is shown as the finish time.
         */
        EstimationBeanNew lastpoint = new EstimationBeanNew();
        GetEstimationData(){



        }

        /**
         * Decides whether a fetched checkpoint name is later than lastcheckpointcrossed. A finish
         * key is always later. The start key is not later while the current name contains
         * "checkpoint". Otherwise a longer name is later, a shorter one is not, and names of equal
         * length compare case-insensitively. Example: "checkpoint10" is later than "checkpoint9",
         * "checkpoint3" is later than "checkpoint2", and a name equal to the current one is not.
         * Any exception gives false.
         */
        private boolean isChangeCorrect(String lastcheckpointcheck){

            boolean res = false;
            try{
                ArrayList<Checkpoint> list = eBean.getCheckpoints();
                int finalkey = -1;
                if(list!=null && list.size()>0)
                {
                  for(int counter=0;counter<list.size();counter++)
                  {

                      if(list.get(counter).getCheckpoint_key().equalsIgnoreCase(lastcheckpointcheck))
                      {
                          finalkey = counter;
                          break;
                      }
                  }
                }

                if(lastcheckpointcheck.equalsIgnoreCase(TIME_FINISH) || lastcheckpointcheck.contains("Timefinish")) {
                    res = true;
                }
                else if(lastcheckpointcheck.equalsIgnoreCase(TIME_START) && lastcheckpointcrossed.toLowerCase().contains("checkpoint")){
                    res = false;
                }
                else if ( lastcheckpointcheck.length() > lastcheckpointcrossed.length())
                {
                    res = true;
                }
                else if(lastcheckpointcheck.length() < lastcheckpointcrossed.length())
                {
                    res = false;
                }
                else {
                    int comparisonRes = lastcheckpointcheck.compareToIgnoreCase(lastcheckpointcrossed);

                    if(comparisonRes > 0)
                    {
                        res = true;
                    }
                    else{
                        res = false;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            return res;
        }


        @SuppressLint("NewApi")
        @Override
        protected Integer doInBackground(String... params) {
            // mode -1 covers both a parsed result and a rejected status; err tells them apart in
            // onPostExecute.
            Integer mode = null;
            if (Util.isAlive(context)) {
                if (Util.isOnline(context)) {
                    try {

                      urlEstimationString= context.getResources().getString(R.string.new_url_timingAPI_production) + "search.php?bib="+bibNo+"&result=estimate";

                            if(ctr!=-1){
                                // Retry back-off. ctr is -1 only on the first fetch, which runs at
                                // once. Otherwise ctr indexes intrv, so the five retries wait 5 s,
                                // 30 s, 3 min, 15 min and 30 min. The sleep is in doInBackground,
                                // so it holds a worker thread and not the UI. Retries therefore
                                // run on the pool, not on the serial executor that every other
                                // task in the app waits on.
                                Thread.sleep(intrv[ctr]);
                            }

                            InputStream stream = new URL(urlEstimationString)
                                    .openConnection().getInputStream();
                            String response = streamToString(stream);
                            if (response != null && response.length() > 0) {

                                s = EstimationParser.status(response);

                                // The status check applies only when parseMode is non-zero; with
                                // mode 0, the response is parsed whatever its status.
                                if(parseMode!= 0 && !s.equalsIgnoreCase("success")){
                                    err = true;
                                    mode = -1;
                                } else {

                                    estimateArray = EstimationParser.runnerPointsList(response, null);

                                    estBean = EstimationParser.lastpointCrossed(response, null);

                                    // && binds tighter than ||, so this branch runs when the array
                                    // has entries or estBean is non-null.
                                    if(estimateArray!=null && estimateArray.size()>0 || estBean!=null) {
                                        String curDateStr = estBean.getCurrentTime().split(" ")[0];

                                        cpointforEstimation = new ArrayList<Checkpoint>();

                                        // The null check sits in the loop condition, so a route
                                        // map without checkpoints yields an empty list.
                                        for(int b=0;eBean.getCheckpoints()!=null && b<eBean.getCheckpoints().size();b++){
                                            Checkpoint pointTmp = new Checkpoint();
                                            pointTmp.setCheckpoint_key(eBean.getCheckpoints().get(b).getCheckpoint_key());
                                            pointTmp.setDisplay_name(eBean.getCheckpoints().get(b).getCheckpoint_name());
                                            pointTmp.setLatitude(eBean.getCheckpoints().get(b).getLatitude());
                                            pointTmp.setLongitude(eBean.getCheckpoints().get(b).getLongitude());

                                            // If several estimates match one checkpoint, the last
                                            // one's time is kept in the description.
                                            for (int l = 0; l < estimateArray.size(); l++) {
                                                if(eBean.getCheckpoints().get(b).getCheckpoint_key().equalsIgnoreCase(estimateArray.get(l).getCheckpoint_name())){
                                                    pointTmp.setDescription(Util.MillisecondsToDateformat(estimateArray.get(l).getAbsoluteTime()));
                                                }
                                                lastpoint = estimateArray.get(l);
                                            }
                                            cpointforEstimation.add(pointTmp);
                                        }

                                        mode = -1;
                                    }
                                    else {
                                        mode = 2;
                                    }
                                }
                            } else {
                                mode = 2;
                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mode = 1;
                    }
                } else {
                    mode = 0;
                }
            }
            return mode;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected void onPostExecute(Integer result) {
            try {
                if(Util.isAlive(context) && result !=null) {

                    switch (result) {
                        case -1:
                            if (progressDialog.isShowing()) {

                                progressDialog.dismiss();
                            }

                            // A rejected status is only shown as a toast. This branch starts no
                            // retry, so polling stops here.
                            if(err){
                                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                            }else {


                                if (isChangeCorrect(estBean.getCheckpoint_name())) {
                                    // The runner has finished, so the whole route is redrawn
                                    // green, the checkpoint markers are added with "timefinish" as
                                    // their cut-off, and the finish time is shown instead of
                                    // starting an animation.
                                    if (estBean.getCheckpoint_name().equalsIgnoreCase("timefinish")) {
                                        ArrayList<RoutePointNew> routes = new ArrayList<RoutePointNew>();

                                        if (eBean.getRouteTypeArray() != null && eBean.getRouteTypeArray().size() > 0) {
                                            for (int k = 0; k < eBean.getRouteTypeArray().size(); k++) {
                                                if (eBean.getRouteTypeArray().get(k).getRouteList() != null && eBean.getRouteTypeArray().get(k).getRouteList().size() > 0) {
                                                    routes.addAll(eBean.getRouteTypeArray().get(k).getRouteList());
                                                }
                                            }
                                        }

                                        if (lastpoint != null) {
                                            if (Util.notEmpty(lastpoint.getRelativeTime())) {
                                                tEstimatedTime.setText("Finish Time : " + Util.MillisecondsToDateformat(lastpoint.getRelativeTime()));
                                            } else {
                                                tEstimatedTime.setText("Finish Time : " + context.getResources().getString(R.string.m_not_available));
                                            }
                                        } else {
                                            tEstimatedTime.setText("Finish Time : " + context.getResources().getString(R.string.m_not_available));
                                        }

                                        if (routes != null && routes.size() > 0) {
                                            // Clearing only happens when there is a route to draw,
                                            // so an empty route leaves the old drawing in place.
                                            googleMap.clear();
                                            drawPath(routes, context.getResources().getColor(R.color.greenRoute));
                                            addCheckPoint(cpointforEstimation,"timefinish");

                                        }
                                    } else {
                                        if (lastpoint != null) {
                                            if (Util.notEmpty(lastpoint.getRelativeTime())) {
                                                tEstimatedTime.setText("Estimated Finish Time Taken: " + Util.MillisecondsToDateformat(lastpoint.getRelativeTime()));
                                            } else {
                                                tEstimatedTime.setText("Estimated Finish Time Taken: " + context.getResources().getString(R.string.m_not_available));
                                            }
                                        } else {
                                            tEstimatedTime.setText("Estimated Finish Time Taken: " + context.getResources().getString(R.string.m_not_available));
                                        }

                                        estBean.getCurrentTime().split(" ");

                                        SimpleDateFormat currTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // currentDate is the server's current time, parsed in the
                                        // default time zone.
                                        Date currentDate = currTimeFormat.parse(estBean.getCurrentTime());


                                        String dateStr = "yyyy-MM-dd";
                                        String d1 = (DateFormat.format(dateStr, currentDate)).toString();

                                        SimpleDateFormat currTime = new SimpleDateFormat(dateStr);
                                        Date curD = currTime.parse(d1);

                                        // Time of day of the current server time
                                        long finalCurTime = (currentDate.getTime() - curD.getTime());

                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                        // The absolute time, given in epoch milliseconds, is
                                        // formatted and parsed back with the same pattern, which
                                        // drops its milliseconds.
                                        String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(estBean.getAbsoluteTime())));

                                        Date dographStart = dateFormat.parse(dateString);

                                        timeElapsed = finalCurTime - dographStart.getTime();

                                        Log.d("finalCurTime....", "" + finalCurTime);
                                        Log.d("timeElapsed.....", "" + timeElapsed);


                                        // Starts the redraw and animation for the new leg. The new
                                        // estimationThread is started from inside this call.
                                        estimateRunner(estimateArray, estBean, cpointforEstimation);

                                    }
                                } else {

                                    // The fetched checkpoint is not newer, so the fetch is retried
                                    // on the pool with the next delay. Example: the first fetch
                                    // has ctr -1; retries then wait 5 s, 30 s, 3 min, 15 min and
                                    // 30 min, and after ctr 4 no further retry is scheduled.
                                    serverhittask = new GetEstimationData();
                                    if ((ctr + 1) < intrv.length) {
                                        serverhittask.setCtr(++ctr);
                                        serverhittask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                }
                            }
                            break;

                        // Offline: the next retry is scheduled with the next delay, and the user
                        // is told there is no connection.
                        case 0:
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                                                        serverhittask = new GetEstimationData();
                                                        if((ctr+1)<intrv.length) {
                                                            serverhittask.setCtr(++ctr);
                                                            serverhittask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                        }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Toast.makeText(context, context.getResources().getString(R.string.no_internet_connectivity), Toast.LENGTH_SHORT).show();


                            break;

                        // Request or parse failure: the next retry is scheduled and the
                        // connection-error toast is shown.
                        case 1:

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            serverhittask = new GetEstimationData();

                            if((ctr+1)<intrv.length) {
                                serverhittask.setCtr(++ctr);
                                serverhittask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            Toast.makeText(context, context.getResources().getString(R.string.m_connection_error_message), Toast.LENGTH_SHORT).show();

                            break;
                        // Empty response or no usable points: the next retry is scheduled and a
                        // no-data toast is shown.
                        case 2:
                            //No Results Found
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            serverhittask = new GetEstimationData();

                            if((ctr+1)<intrv.length) {
                                serverhittask.setCtr(++ctr);
                                serverhittask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            Toast.makeText(context, context.getResources().getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            // Every fetch, including delayed retries, creates its dialog through
            // Util.progressDialog here, replacing the shared reference before doInBackground
            // sleeps.
            if(Util.isAlive(context)){
                progressDialog = Util.progressDialog(context);
            }
        }

    }

    /**
     * Reads the whole stream as UTF-8 lines and joins them without line breaks, since readLine
     * strips them. A null stream gives "". The stream is closed in finally even when reading
     * throws, and the IOException still reaches the caller.
     */
    public String streamToString(InputStream inputStream) throws IOException
	{
		String string = "";

		if (inputStream != null)
		{
			StringBuilder sb = new StringBuilder();
			String line;

			try
			{
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream, "UTF-8"));
				while ((line = reader.readLine()) != null)
				{
					sb.append(line);
				}
				reader.close();
			}
			finally
			{
				inputStream.close();
			}

			string = sb.toString();
		}

		return string;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning the superclass result keeps the default rule for whether the inflated menu is
        // shown.
        return super.onCreateOptionsMenu(menu);
    }
     
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, including Home/Up, closes the screen
        try
        	{	
			finish();}catch (Exception e) {
        	if(e!=null)
        		e.printStackTrace();
        	}
         
        // Returning true marks every item as handled.
        return true;
    }
      
    @Override
     public boolean onPrepareOptionsMenu(Menu menu) {
    	
    	return super.onPrepareOptionsMenu(menu);
     }
    @SuppressWarnings("unused")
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
}
