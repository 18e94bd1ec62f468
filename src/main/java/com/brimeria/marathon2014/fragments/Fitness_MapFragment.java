/*
 * Drives a workout tracking screen: start, pause, resume and stop buttons run a one-second
 * stopwatch and a one-second refresh that reads every stored location point, sums the route
 * length, derives pace and calories and redraws the route on an embedded map fragment, while
 * FitnessService is started on start and stopped on stop. Session state (status 1 running, -1
 * paused, 0 stopped, start and pause timestamps and the last figures) is kept in preferences
 * through Util, so setUpUI can rebuild the screen when the fragment is created again. A music bar
 * sends PLAY, PAUSE, SKIP and REWIND actions to MusicService after a storage permission check, and
 * polls the player every 100 ms for the title and progress. onCreate must run before onCreateView,
 * since nearly every step uses the Activity saved in context; background tasks load the song list
 * and post a session id to a server with up to three attempts.
 */
package com.brimeria.marathon2014.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.brimeria.marathon2014.Fitness_SaveActivity;
import com.brimeria.marathon2014.PlayListSongsActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.FitnessBean;
import com.brimeria.marathon2014.beans.FitnessUserBean;
import com.brimeria.marathon2014.beans.Point;
import com.brimeria.marathon2014.beans.StatusBean;
import com.brimeria.marathon2014.fitness.FitnessService;
import com.brimeria.marathon2014.fitness.LocationDatabaseHelper;
import com.brimeria.marathon2014.music.MusicRetriever;
import com.brimeria.marathon2014.music.MusicService;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback;

/**
 * Implements SnapshotReadyCallback only through the empty onSnapshotReady at the end; the tracking
 * map itself lives in the OnMapTracking child fragment held in omtFrag.
 */
public class Fitness_MapFragment extends Fragment implements SnapshotReadyCallback {

    /**
     * Status parsed from the last server reply by post(). It is static, so it is shared by every
     * instance, and it is reset to null at the start of each parse.
     */
    public static StatusBean statusBean;
    /**
     * Child map fragment created in onCreateView, also handed to FitnessService through its static
     * omtObject field, added into the llMap container by setUpUI, and given the full point list by
     * updateMapandData each second to redraw the route.
     */
    private OnMapTracking omtFrag;
    private LinearLayout llMap;
    /**
     * Set by onActivityResult after the playlist picker returns; onResume, which Android calls
     * after that callback, then skips reloading the song list once and clears the flag again.
     */
    private boolean isFromSongsList = false;
    /**
     * Elapsed session time in milliseconds, excluding pauses. The stopwatch tick and the restore
     * paths in setUpUI write it; the data refresh reads it for pace and calories, the pause button
     * saves it as the frozen value, and the stop button puts it in the saved record.
     */
    long timeInMilliseconds = 0L;
    /**
     * Live figures from updateMapandData. Distance is in kilometres because calculateDistance uses
     * a 6371 km Earth radius. onDestroy stores these three in preferences when the session was
     * open at creation.
     */
    float distance = 0;
    float pace = 0;
    float calories = 0;
    /**
     * Filled by getUserSettings from the weight, height and age settings. Only finalWeight is
     * passed on, as the weight argument of the calorie calculation; each stays 0 when its setting
     * is empty or does not parse.
     */
    float finalWeight = 0;
    float finalHeight = 0;
    float finalAge = 0;
    /**
     * Request code for the playlist picker started from the music icon; onActivityResult matches
     * it to skip to the chosen song.
     */
    private static final int PLAYLIST_ITEM_SELECTED = 100;
    /**
     * Speech engine created in onCreateView that announces start, pause, resume and stop;
     * onDestroy shuts it down.
     */
    TextToSpeech ttobj;
    /**
     * Request codes for the two runtime permission requests; onRequestPermissionsResult branches
     * on them to continue the action that needed the permission.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 1111;
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 555;

    /**
     * Uptime in milliseconds when the current session began. It is persisted, and a non-zero saved
     * value is what lets setUpUI restart the timers for a running session.
     */
    private long startTime = 0L;
    /**
     * Elapsed session time at the moment of the last pause, restored from preferences so a paused
     * session shows its frozen clock.
     */
    private long pauseTime = 0L;
    /** elapsedRealtime at which the stopwatch would have shown zero; set whenever it (re)starts. */
    private long stopwatchBase = 0L;
    /**
     * Main-thread handlers for the stopwatch and data refresh chains; each chain is stopped by
     * removing its runnable from its own handler, never from the other one.
     */
    private Handler stopwatchHandler = new Handler();
    private Handler dataHandler = new Handler();
    /**
     * True while a started session is paused; the pause button reads it to choose between pausing
     * and resuming.
     */
    private boolean paused = false;
    private String Gender = "";
    private boolean permissionGranted = false;
    /**
     * Music button whose action waits on the storage permission. startMusicPermission,
     * startForward and startPrevious set it before asking, and the permission callback compares it
     * with forward and previous to resume the same action, falling back to play/pause.
     */
    private ImageView pendingMusicButton;
    private ActionBarDrawerToggle mDrawerToggle;
    private PlayListSongsActivity playlist;
    /**
     * Tracking status read from preferences in onCreateView: 1 running, -1 paused, 0 stopped,
     * matching the values the start, pause and stop handlers save. setUpUI restores the screen
     * from it and onDestroy uses it to decide whether to save figures.
     */
    private int lastStatus;
    /**
     * Figures restored from the previous screen. A running session is redrawn from the saved
     * distance until the first refresh, while a paused session recomputes its distance from the
     * stored points.
     */
    float lastDistance = 0, lastPace = 0, lastCalories = 0;

    /**
     * Stopwatch tick posted by startFitness, by resume and by restoring a running session; each of
     * those sets stopwatchBase first, so the tick reads a base that matches the time already
     * shown.
     */
    private Runnable updateStopWatchThread = new Runnable() {
        public void run() {
            try {
                if (Util.isAlive(context)) {
                    // The counter is taken from the clock on every tick: the time since the
                    // stopwatch was last started or resumed, added to the time shown then.
                    timeInMilliseconds = SystemClock.elapsedRealtime() - stopwatchBase;
                    // For 3,725,000 ms: 3725 seconds, 62 minutes, 1 hour; after the remainders, 5
                    // seconds and 2 minutes, the label reads 01:02:05. Hours are not wrapped, so a
                    // session past 99 hours shows three hour digits.
                    int seconds = (int) (timeInMilliseconds / 1000);
                    int minutes = seconds / 60;
                    int hours = minutes / 60;
                    seconds = seconds % 60;
                    minutes = minutes % 60;

                    stopWatchValue.setText(String.format("%02d", hours) + ":"
                            + String.format("%02d", minutes) + ":"
                            + String.format("%02d", seconds));

                    // The next tick is scheduled a second later. The
                    // chain runs only while isAlive holds; once it fails, nothing reposts and the
                    // stopwatch stops.
                    stopwatchHandler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Data refresh tick started alongside the stopwatch: every second it reloads all stored
     * points, recomputes the whole route length from scratch, derives pace and calories from that
     * distance and the current stopwatch time, redraws the route and reposts itself while
     * Util.isAlive(context) holds.
     */
    private Runnable updateMapandData = new Runnable() {
        public void run() {
            try {
                if (Util.isAlive(context)) {

                    ArrayList<Point> fullList = new ArrayList<Point>();
                    // The helper is opened for the read and closed straight after, so no database
                    // handle stays open between ticks; ldh is the instance created in onCreateView
                    // or replaced in onResume.
                    ldh.open();
                    fullList = ldh.getAllPoints();
                    ldh.close();

                    //Set distance
                    if ((fullList != null) && (fullList.size() > 0)) {
                        // The label shows two decimals: 1.1119 km becomes round(111.19) = 111,
                        // divided by 100.0, giving 1.11. With no points the previous distance
                        // value and label are kept.
                        distance = calculateDistance(fullList);
                        txtDistance.setText("" + (Math.round(distance * 100.0) / 100.0));
                    }


                    //Set calories burned
                    if (distance != 0) {
                        // Pace and calories are recalculated only when elapsed time is also
                        // non-zero. When distance is zero the else branch forces the calories
                        // label to 0.00 and leaves the pace label as it was.
                        if (timeInMilliseconds != 0) {
                            pace = Util.calculatepace(distance, timeInMilliseconds);
                            calories = Util.calculateCaloriesBurned(distance, timeInMilliseconds, finalWeight);
                            if (calories != 0) {
                                txtCalories.setText("" + (Math.round(calories * 100.0) / 100.0));
                            } else {
                                txtCalories.setText("0.00");
                            }
                        }
                        if (pace != 0) {
                            txtPace.setText("" + (Math.round(pace * 100.0) / 100.0));
                        }
                    } else {
                        txtCalories.setText("0.00");
                    }

                    //Refresh Polylines on the map
                    if (fullList!=null&&fullList.size()>0)
                        omtFrag.refreshline(fullList);

                    // Reposting here, inside the isAlive check, keeps the refresh at about one
                    // second; removing the runnable from dataHandler on pause, stop or destroy
                    // ends the chain.
                    dataHandler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Background token request for the given account and OAuth scope. doInBackground calls
     * fetchToken and returns null, so no token reaches onPostExecute.
     */
    public class GetUsernameTask extends AsyncTask<Void, Void, Void> {
        Activity mActivity;

        String mScope;
        String mEmail;

        GetUsernameTask(Activity activity, String name, String scope) {
            this.mActivity = activity;
            this.mScope = scope;
            this.mEmail = name;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                fetchToken();
            } catch (IOException e) {
                e.printStackTrace();
                // The fetchToken() method handles Google-specific exceptions,
                // so this indicates something went wrong at a higher level.
            }
            return null;
        }

        /**
         * Gets an authentication token from Google and handles any
         * GoogleAuthException that may occur.
         */
        protected String fetchToken() throws IOException {
            // Both the recoverable and the fatal auth errors are printed and turn into a null
            // token; an IOException from the token call propagates to doInBackground, which prints
            // it.
            try {
                return GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
            } catch (UserRecoverableAuthException userRecoverableException) {
                userRecoverableException.printStackTrace();
                return null;
            } catch (GoogleAuthException fatalException) {

                fatalException.printStackTrace();
                return null;
            }
        }
    }

    String mEmail;
    /**
     * Request code for the account chooser in pickUserAccount; onActivityResult has no case for
     * it, so its result falls to the default branch.
     */
    static final int REQUEST_CODE_PICK_ACCOUNT = 10000;

    /**
     * Scope string in the form GoogleAuthUtil.getToken takes: the oauth2: prefix followed by the
     * profile scope URL.
     */
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";

    /**
     * The hosting Activity captured in onCreate. Every UI, preference and service call here goes
     * through it, so it must be set before onCreateView runs.
     */
    private Activity context;
    /**
     * Database helper for the stored location points; created in onCreateView and again on every
     * onResume.
     */
    private LocationDatabaseHelper ldh;
    private TextView stopWatchValue, txtDistance, txtPace, txtCalories, songTitleLabel;
    private SeekBar songProgressBar;
    private ProgressDialog progDialog;
    private LinearLayout ll_music, llstopPause, ll_timer, lltopPanel;
    private RelativeLayout main_timer;
    private ImageView music, ivStart, ivStop, ivPause, play, previous, forward;
    /**
     * Supplies pixel sizes that setUpUI uses for text sizes and button padding.
     */
    private Padder padder;
    private MusicService mService;
    private ProgressView progress_pv_circular_colors;


    // Update timer on seekbar
    private Handler mHandler = new Handler();

    // Updates the song title and the song progress bar
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                if (Util.isAlive(context)) {
                    // The service is looked up again on each tick through
                    // MusicService.getInstance(); if it returns null the chain ends here without
                    // reposting, and updateProgressBar must be called again to restart it.
                    mService = MusicService.getInstance();
                    if (mService != null) {
                        if (Util.notEmpty(mService.getmSongTitleNew())) {
                            songTitleLabel.setSelected(true);

                            // Titles over 25 characters are cut to their first 24 plus an
                            // ellipsis, so a 30-character title shows as 27 characters.
                            // setSelected(true) lets the label scroll when its layout enables
                            // marquee.
                            if (mService.getmSongTitleNew().length() > 25) {
                                songTitleLabel.setText(mService.getmSongTitleNew().substring(0, (25 - 1)) + "...");
                                songTitleLabel.setSelected(true);
                            } else {
                                songTitleLabel.setText(mService.getmSongTitleNew());
                                songTitleLabel.setSelected(true);
                            }
                        }
                        if (mService.getMediaPlayer() != null) {
                            long totalDuration = mService.getmSongDuration();
                            long currentDuration = mService.getMediaPlayer().getCurrentPosition();

                            // Updating progress bar
                            int progress = new Util().getProgressPercentage(currentDuration, totalDuration);
                            songProgressBar.setProgress(progress);

                            mHandler.postDelayed(this, 100);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    GoogleMap mMap;

    private static final int RESULT_SETTINGS = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstance) {
        // With a null container nothing is inflated and null is returned. A failure while
        // inflating finishes the Activity, while a failure in the inner restore and setup is only
        // printed and leaves a partly built view.
        View rootView = null;
        if (root != null) {
            try {
                rootView = inflater.inflate(R.layout.fitness_map_fragment_layout, root, false);


                try {
                    // The saved session state is read before setUpUI, because setUpUI branches on
                    // lastStatus and uses lastDistance and pauseTime to redraw the last figures.
                    lastStatus = Util.getSavedIntDataFromPref(context, "UserFitnessTrackingStatus");
                    startTime = Util.getSavedLongDataFromPref(context, "UserFitnessTrackingStartTime");
                    pauseTime = Util.getSavedLongDataFromPref(context, "UserFitnessTrackingPauseTime");
                    lastCalories = Util.getSavedFloatDataFromPref(context, "UserFitnessTrackingCalories");
                    lastDistance = Util.getSavedFloatDataFromPref(context, "UserFitnessTrackingDistance");
                    lastPace = Util.getSavedFloatDataFromPref(context, "UserFitnessTrackingPace");

                    ldh = new LocationDatabaseHelper(context);
                    omtFrag = new OnMapTracking();
                    // FitnessService receives the map fragment through this static field.
                    FitnessService.omtObject = omtFrag;

                    //Text to Speech Initialization
                    ttobj = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                        public void onInit(int status) {
                            // The engine reports readiness through this callback. The language is
                            // tried as UK, then US, then plain English, moving on whenever
                            // setLanguage returns missing data, not supported or country
                            // available.
                            if (status != TextToSpeech.ERROR) {
                                int result = ttobj.setLanguage(Locale.UK);
                                if (result == TextToSpeech.LANG_MISSING_DATA
                                        || result == TextToSpeech.LANG_NOT_SUPPORTED
                                        || result == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                                    int resultUs = ttobj.setLanguage(Locale.US);
                                    if (resultUs == TextToSpeech.LANG_MISSING_DATA
                                            || resultUs == TextToSpeech.LANG_NOT_SUPPORTED
                                            || resultUs == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                                        ttobj.setLanguage(Locale.ENGLISH);
                                    }
                                }
                            }
                        }
                    });

                    setUpUI(rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                getActivity().finish();
            }
        }

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each request asks for one permission, so only grantResults[0] is checked; a denial never
        // retries on its own.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                    // The pending button picks which music action resumes: forward, previous, or
                    // otherwise play/pause through startMusic, which does not check the permission
                    // it has just been granted.
                    if (pendingMusicButton == forward)
                        startForward();
                    else if (pendingMusicButton == previous)
                        startPrevious();
                    else
                        startMusic();
                } else {
                    // Permission Denied
                    if (!Util.getSavedBooleanDataFromPref(context, "READ_STORAGE_SATE_PERMISISON_FIRST_RUN")) {
                        // The explanation dialog appears only on the first denial: the preference
                        // flag is set once it is shown, so later denials change nothing on screen.
                        // Its OK button calls startMusicPermission, which asks again.
                        displayMusicPermissionDialog();
                        Log.d("popup", "displayed_permissin: ");
                        Util.saveBooleanDataInPref(context, "READ_STORAGE_SATE_PERMISISON_FIRST_RUN", true);
                    }
                }
            }
            break;
            case PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                    // A grant goes straight into startFitness, which still checks that the GPS
                    // provider is on before starting anything.
                    startFitness();
                } else {
                    // Permission Denied
                    if (!Util.getSavedBooleanDataFromPref(context, "READ_LOCATION_PERMISISON_FIRST_RUN")) {
                        // Same one-time rule for location; the dialog's OK button calls
                        // performTask, which repeats the permission request.
                        displayLocationPermissionDialog();
                        Log.d("popup", "displayed_permissin: ");
                        Util.saveBooleanDataInPref(context, "READ_LOCATION_PERMISISON_FIRST_RUN", true);
                    }
                }
            }
            break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // A fresh helper is created on every resume, replacing the one from onCreateView.
            ldh = new LocationDatabaseHelper(context);

            // The reload is skipped once after the playlist picker returns, so the title of the
            // chosen song is not overwritten with the first track by GetSonglist.onPostExecute.
            if (!isFromSongsList)
                new GetSonglist().execute();
            isFromSongsList = false;

            try {
                Util.sendTrackerHit(context, "Android_Fitness_MyTraining_Screen");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            if (ttobj != null)
                ttobj.shutdown();

            // Removing the three runnables ends their repost chains, which otherwise run on the
            // main thread for as long as Util.isAlive(context) holds.
            if (stopwatchHandler != null) {
                stopwatchHandler.removeCallbacks(updateStopWatchThread);
            }

            if (dataHandler != null) {
                dataHandler.removeCallbacks(updateMapandData);
            }

            if (mHandler != null) {
                mHandler.removeCallbacks(mUpdateTimeTask);
            }

            // Figures are saved only when lastStatus, as read at creation, is non-zero, so the
            // next creation can show them for a running or paused session.
            if (lastStatus != 0) {
                Util.saveFloatDataInPref(context, "UserFitnessTrackingDistance", distance);
                Util.saveFloatDataInPref(context, "UserFitnessTrackingPace", pace);
                Util.saveFloatDataInPref(context, "UserFitnessTrackingCalories", calories);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The Activity is captured here, before onCreateView, because the view setup and the
            // restore read preferences and resources through it.
            context = this.getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the explanation dialog for a denied location permission, reusing the delete-dialog
     * layout with its name line hidden and its buttons relabelled OK and Cancel.
     */
    private void displayLocationPermissionDialog() {
        try {
            if (Util.isAlive(context)) {
                final Dialog dialog = new Dialog(context);
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();


                View alert = View.inflate(context, R.layout.custom_dialog_delete, null);
                TextView tvName = (TextView) alert.findViewById(R.id.tvName);
                // 8 is the value of View.GONE.
                tvName.setVisibility(8);

                TextView tvDelete = (TextView) alert.findViewById(R.id.tvDelete);
                tvDelete.setText(getString(R.string.b_ok));

                TextView tvCancel = (TextView) alert.findViewById(R.id.tvCancel);
                tvCancel.setText(getString(R.string.b_cancel));

                TextView tvDescription = (TextView) alert.findViewById(R.id.tvDescription);

                tvDescription.setText(getString(R.string.location_permission_dialog));

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performTask();
                        dialog.dismiss();
                    }
                });

                // The title feature must be requested before setContentView below, since
                // Window.requestFeature fails once content has been set.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.oneday_dialog_bg_white));
                // Back is consumed, and cancel and outside touches are turned off below, so the
                // dialog closes only through its two buttons.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false; // pass on to be processed as normal
                        }
                    }
                });

                dialog.setCancelable(false);
                dialog.setContentView(alert);

                dialog.setCanceledOnTouchOutside(false);

                // Width is six sevenths of the screen: on a 1080-pixel display, 6 * 1080 / 7 = 925
                // pixels after integer division.
                dialog.getWindow().setLayout((6 * width) / 7, LayoutParams.WRAP_CONTENT);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as the location one with the music text; OK retries through
     * startMusicPermission, which sets the pending button to play whatever button was first
     * pressed.
     */
    private void displayMusicPermissionDialog() {
        try {
            if (Util.isAlive(context)) {
                final Dialog dialog = new Dialog(context);
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();


                View alert = View.inflate(context, R.layout.custom_dialog_delete, null);
                TextView tvName = (TextView) alert.findViewById(R.id.tvName);
                tvName.setVisibility(8);

                TextView tvDelete = (TextView) alert.findViewById(R.id.tvDelete);
                tvDelete.setText(getString(R.string.b_ok));

                TextView tvCancel = (TextView) alert.findViewById(R.id.tvCancel);
                tvCancel.setText(getString(R.string.b_cancel));

                TextView tvDescription = (TextView) alert.findViewById(R.id.tvDescription);

                tvDescription.setText(getString(R.string.music_permission_dialog));

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startMusicPermission();
                        dialog.dismiss();
                    }
                });

                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.oneday_dialog_bg_white));
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false; // pass on to be processed as normal
                        }
                    }
                });

                dialog.setCancelable(false);
                dialog.setContentView(alert);

                dialog.setCanceledOnTouchOutside(false);

                dialog.getWindow().setLayout((6 * width) / 7, LayoutParams.WRAP_CONTENT);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each setting is stored as a string and parsed with Float.parseFloat; a value that does not
     * parse throws into the catch, leaving that field and the later ones at their previous values,
     * 0 by default. setUpUI calls this before the restore branches, which compute calories from
     * finalWeight.
     */
    private void getUserSettings() {
        try {
            if (Util.notEmpty(Util.getSavedStringDataFromPref(context, Codes.USER_SETTING_WEIGHT))) {
                Log.d("Weight", Util.getSavedStringDataFromPref(context, Codes.USER_SETTING_WEIGHT));
                finalWeight = Float.parseFloat(Util.getSavedStringDataFromPref(context, Codes.USER_SETTING_WEIGHT));
            }
            if (Util.notEmpty(Util.getSavedStringDataFromPref(context, Codes.USER_SETTING_HEIGHT))) {
                Log.d("Height", Util.getSavedStringDataFromPref(context, Codes.USER_SETTING_HEIGHT));
                finalHeight = Float.parseFloat(Util.getSavedStringDataFromPref(context, Codes.USER_SETTING_HEIGHT));
            }
            if (Util.notEmpty(Util.getSavedStringDataFromPref(context, Codes.USER_SETTING_AGE))) {
                Log.d("Age", Util.getSavedStringDataFromPref(context, Codes.USER_SETTING_AGE));
                finalAge = Float.parseFloat(Util.getSavedStringDataFromPref(context, Codes.USER_SETTING_AGE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point of the start button: on API 23 and up the fine-location permission is requested
     * first and the answer arrives in onRequestPermissionsResult, which calls startFitness on a
     * grant; on older releases or with the permission held, startFitness runs straight away.
     */
    private void performTask() {

        String[] appPermissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST_LOCATION);
            } else {
                startFitness();
            }
        } else {
            startFitness();
        }
    }

    /**
     * Loads the device song list off the main thread to fill the title label. doInBackground
     * returns -1 when at least one song is found, 2 for an empty or null list, 6 when the query
     * throws, and null when Util.isAlive fails, in which case the label is left unchanged.
     */
    class GetSonglist extends AsyncTask<Void, Void, Integer> {
        ArrayList<MusicRetriever.Item> mapSong = new ArrayList<MusicRetriever.Item>();

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result = null;

            if (Util.isAlive(context)) {
                try {
                    mapSong = new MusicRetriever(context.getContentResolver()).getItemList();
                    if (mapSong != null && mapSong.size() > 0)
                        result = -1;
                    else
                        result = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = 6;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if (Util.isAlive(context)) {
                    // The spinner shown by onPreExecute is hidden and the playlist icon shown
                    // again whatever the result; 8 is View.GONE.
                    progress_pv_circular_colors.setVisibility(8);
                    music.setVisibility(View.VISIBLE);
                    if (result != null) {
                        switch (result) {
                            case -1:
                                // code for success

                                if (mapSong != null && mapSong.size() > 0) {

                                    songTitleLabel.setSelected(true);
                                    // The label shows the first item of the list, shortened the
                                    // same way as in mUpdateTimeTask.
                                    if (mapSong.get(0).getTitle().length() > 25) {
                                        songTitleLabel.setText(mapSong.get(0).getTitle().substring(0, (25 - 1)) + "...");
                                    } else {
                                        songTitleLabel.setText(mapSong.get(0).getTitle());
                                    }
                                } else {
                                    songTitleLabel.setText("No songs found");
                                }

                                break;
                            case 2:

                                songTitleLabel.setSelected(true);
                                songTitleLabel.setText("No songs found");
                                break;
                            case 6:
                                songTitleLabel.setSelected(true);
                                songTitleLabel.setText("No songs found");
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (Util.isAlive(context)) {
                    progress_pv_circular_colors.setVisibility(View.VISIBLE);
                    music.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Intent play_intent;
        // Only the playlist picker result is handled. The chosen index travels as a string extra
        // with the SKIP action, music is marked as playing, and the progress polling restarts from
        // zero.
        switch (requestCode) {
            case PLAYLIST_ITEM_SELECTED:
                play_intent = new Intent(context, MusicService.class);
                play_intent.setAction("com.brimeria.marathon2014.music.action.SKIP");

                // The flag is set even when no data comes back, so the next onResume skips the
                // song list reload either way.
                isFromSongsList = true;
                if (data != null && data.getExtras() != null) {
                    isFromSongsList = true;
                    play_intent.putExtra("songIndex", "" + data.getExtras().getInt("songIndex"));
                    context.startService(play_intent);
                    Util.saveIntDataInPref(context, "Music_Status", 1);
                    play.setImageResource(R.drawable.pause);

                    songProgressBar.setProgress(0);
                    songProgressBar.setMax(100);
                    updateProgressBar();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sums the great-circle (haversine) length of each consecutive pair of points in kilometres.
     * Returns 0 for an empty or single-point list, when Util.isAlive fails, or for the part not
     * yet summed if a point lookup throws.
     */
    public float calculateDistance(ArrayList<Point> datapnts) {
        float totalDistance = 0;

        try {

            if (Util.isAlive(context))
            {
                for (int i = 0; i < datapnts.size(); i++) {
                    // A pair is skipped when either point has course -1, so such a point breaks
                    // the route on both its sides; the first point only serves as the start of the
                    // first pair.
                    if ((i != 0) && (datapnts.get(i - 1).getCourse() != -1) && (datapnts.get(i).getCourse() != -1)) {

                        double earthRadius = 6371; //kilometers
                        Point point1 = datapnts.get(i - 1);
                        Point point2 = datapnts.get(i);


                        // Example: two points 0.01 degrees of latitude apart on one meridian give
                        // dLat ≈ 0.0001745 rad, a ≈ 7.6e-9, c ≈ 0.0001745, and 6371 × c ≈ 1.11 km.
                        double dLat = Math.toRadians(point2.getLatitude() - point1.getLatitude());
                        double dLng = Math.toRadians(point2.getLongitude() - point1.getLongitude());
                        double p2lat = Math.toRadians(point2.getLatitude());
                        double p1lat = Math.toRadians(point1.getLatitude());

                        double sindLat = Math.sin(dLat / 2);
                        double sindLng = Math.sin(dLng / 2);

                        double a = sindLat * sindLat + sindLng * sindLng * Math.cos(p2lat) * Math.cos(p1lat);
                        // c is the central angle in radians between the two points; multiplying by
                        // the radius gives the arc length added to the total.
                        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
                        totalDistance += (earthRadius * c);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalDistance;
    }



    /**
     * Binds the views, sizes them through Padder, places the map fragment, sets the play icon from
     * the saved music status, then rebuilds the screen for the saved tracking status before wiring
     * the start, stop and pause buttons. The play, forward and previous listeners are set after
     * the try block, so they are attached even when an earlier step in it throws.
     */
    private void setUpUI(View rootView) {
        try {
            if (Util.isAlive(context)) {

                padder = new Padder(context);

                DisplayMetrics metrics = new DisplayMetrics();
                context.getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(metrics);

                ivStart = (ImageView) rootView.findViewById(R.id.startbutton);
                ivPause = (ImageView) rootView.findViewById(R.id.pausebutton);
                ivStop = (ImageView) rootView.findViewById(R.id.stopbutton);
                lltopPanel = (LinearLayout) rootView.findViewById(R.id.lltopPanel);
                main_timer = (RelativeLayout) rootView.findViewById(R.id.main_timer);
                llstopPause = (LinearLayout) rootView.findViewById(R.id.llPauseStopbutton);
                stopWatchValue = (TextView) rootView.findViewById(R.id.timerValue);
                progress_pv_circular_colors = (ProgressView) rootView
                        .findViewById(R.id.progress_pv_circular_colors);
                progress_pv_circular_colors.start();

                txtDistance = (TextView) rootView.findViewById(R.id.txtdistance);
                txtPace = (TextView) rootView.findViewById(R.id.txtpace);
                txtCalories = (TextView) rootView.findViewById(R.id.txtcalories);

                music = (ImageView) rootView.findViewById(R.id.music);
                play = (ImageView) rootView.findViewById(R.id.play);
                previous = (ImageView) rootView.findViewById(R.id.back);
                forward = (ImageView) rootView.findViewById(R.id.forward);

                songTitleLabel = (TextView) rootView.findViewById(R.id.songTitletext);
                songProgressBar = (SeekBar) rootView.findViewById(R.id.songProgressBar);

                ll_music = (LinearLayout) rootView.findViewById(R.id.llmusic);

                llMap = (LinearLayout) rootView.findViewById(R.id.llMap);

                // The child map fragment goes into the llMap container through the activity's
                // fragment manager; commit schedules the transaction rather than running it at
                // once.
                FragmentTransaction omtransaction = getActivity().getSupportFragmentManager().beginTransaction();
                omtransaction.add(R.id.llMap, omtFrag);
                omtransaction.commit();

                // The music icon opens the playlist picker; the pick comes back through
                // onActivityResult under PLAYLIST_ITEM_SELECTED.
                music.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent play_intent = new Intent(context, PlayListSongsActivity.class);
                        startActivityForResult(play_intent, PLAYLIST_ITEM_SELECTED);
                    }
                });

                //Set Padders here
                if (padder != null) {
                    DisplayMetrics metrics1 = new DisplayMetrics();
                    context.getWindowManager()
                            .getDefaultDisplay()
                            .getMetrics(metrics1);
                    // Densities other than high, medium and low get the larger sizes: each
                    // figure's text size and each button's top and bottom padding add the row
                    // vertical padding to the base value.
                    if (metrics1.densityDpi != DisplayMetrics.DENSITY_HIGH
                            && metrics1.densityDpi != DisplayMetrics.DENSITY_MEDIUM
                            && metrics1.densityDpi != DisplayMetrics.DENSITY_LOW) {

                        txtDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                (float) (padder
                                        .getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW) + padder
                                        .getAttribute(Padder.ROW_VERTICAL_PADDING)));

                        txtPace.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                (float) (padder
                                        .getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW) + padder
                                        .getAttribute(Padder.ROW_VERTICAL_PADDING)));

                        txtCalories.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                (float) (padder
                                        .getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW) + padder
                                        .getAttribute(Padder.ROW_VERTICAL_PADDING)));

                        ivStart.setPadding(0,
                                (padder
                                        .getAttribute(Padder.LIST_BOTTOM_PADDING) + padder
                                        .getAttribute(Padder.ROW_VERTICAL_PADDING)), 0,
                                (padder
                                        .getAttribute(Padder.LIST_BOTTOM_PADDING) + padder
                                        .getAttribute(Padder.ROW_VERTICAL_PADDING)));

                        ivPause.setPadding(0, (padder
                                        .getAttribute(Padder.LIST_BOTTOM_PADDING) + padder
                                        .getAttribute(Padder.ROW_VERTICAL_PADDING)), 0,
                                (padder
                                        .getAttribute(Padder.LIST_BOTTOM_PADDING) + padder
                                        .getAttribute(Padder.ROW_VERTICAL_PADDING)));

                        ivStop.setPadding(0, (padder
                                        .getAttribute(Padder.LIST_BOTTOM_PADDING) + padder
                                        .getAttribute(Padder.ROW_VERTICAL_PADDING)), 0,
                                (padder
                                        .getAttribute(Padder.LIST_BOTTOM_PADDING) + padder
                                        .getAttribute(Padder.ROW_VERTICAL_PADDING)));

                    } else {
                        txtDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                (float) (padder
                                        .getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)));
                        txtPace.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                (float) (padder
                                        .getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)));
                        txtCalories.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                (float) (padder
                                        .getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)));
                        ivStart.setPadding(0,
                                padder
                                        .getAttribute(Padder.LIST_BOTTOM_PADDING), 0,
                                padder
                                        .getAttribute(Padder.LIST_BOTTOM_PADDING));
                        ivPause.setPadding(0,
                                padder
                                        .getAttribute(Padder.LIST_BOTTOM_PADDING), 0,
                                padder
                                        .getAttribute(Padder.LIST_BOTTOM_PADDING));

                        ivStop.setPadding(0, padder
                                .getAttribute(Padder.LIST_BOTTOM_PADDING), 0,
                                padder
                                        .getAttribute(Padder.LIST_BOTTOM_PADDING));

                    }
                    // The unit labels take the same size on every density.
                    TextView txtPaceUnit = (TextView) rootView.findViewById(R.id.txtPaceUnit);
                    txtPaceUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            (float) (padder.getAttribute(Padder.DOWNLOAD_NOW_TEXT)));

                    TextView txtCalUnit = (TextView) rootView.findViewById(R.id.txtCalUnit);
                    txtCalUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            (float) (padder.getAttribute(Padder.DOWNLOAD_NOW_TEXT)));
                    TextView txtDistanceUnit = (TextView) rootView.findViewById(R.id.txtDistanceUnit);
                    txtDistanceUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            (float) padder
                                    .getAttribute(Padder.DOWNLOAD_NOW_TEXT));
                }
                llstopPause.setVisibility(View.GONE);
                ivStart.setVisibility(View.VISIBLE);

                // Music_Status: 0 = not started, 1 = playing, -1 = paused
                if (Util.getSavedIntDataFromPref(context, "Music_Status") == -1) {
                    play.setImageResource(R.drawable.play);
                } else if (Util.getSavedIntDataFromPref(context, "Music_Status") == 1) {
                    // A saved playing status shows the pause icon only when the GOT_MUSIC_LIBRARY
                    // flag is set; every other case, including an unknown saved value, shows play.
                    if (Util.getSavedBooleanDataFromPref(context, "GOT_MUSIC_LIBRARY")) {
                        play.setImageResource(R.drawable.pause);
                    } else {
                        play.setImageResource(R.drawable.play);
                    }
                } else if (Util.getSavedIntDataFromPref(context, "Music_Status") == 0) {
                    play.setImageResource(R.drawable.play);
                } else {
                    play.setImageResource(R.drawable.play);
                }

                // Weight must be loaded here, before the restore branches below, which compute
                // calories from it.
                getUserSettings();

                // Running session: the stopwatch base from the earlier screen is gone, so elapsed
                // time is rebuilt from wall-clock values as now minus the saved start minus the
                // total paused time.
                if (lastStatus == 1) {

                    llstopPause.setVisibility(View.VISIBLE);
                    ivStart.setVisibility(View.GONE);
                    paused = false;
                    ivPause.setImageResource(R.drawable.pause_btn);

                    Log.d("Elapsed Time", "" + Util.getSavedLongDataFromPref(context, "UserFitnessTrackingPauseElapsedTime"));

                    // Example: a start saved 1,800,000 ms before now with 300,000 ms of pauses
                    // gives 1,500,000 ms, shown below as 00:25:00.
                    timeInMilliseconds = (new Date()).getTime() - Util.getSavedLongDataFromPref(context, "UserFitnessTrackingStartDateTime") -
                            Util.getSavedLongDataFromPref(context, "UserFitnessTrackingPauseElapsedTime");
                    int seconds = (int) (timeInMilliseconds / 1000);
                    int minutes = seconds / 60;
                    int hours = minutes / 60;
                    seconds = seconds % 60;
                    minutes = minutes % 60;

                    stopWatchValue.setText(String.format("%02d", hours) + ":"
                            + String.format("%02d", minutes) + ":"
                            + String.format("%02d", seconds));

                    // The saved distance is shown until the first data refresh, a second later,
                    // replaces it with one computed from the points.
                    txtDistance.setText("" + (Math.round((lastDistance) * 100.0) / 100.0));
                    //Update Values
                    if ((timeInMilliseconds != 0) && (lastDistance != 0)) {

                        pace = Util.calculatepace(lastDistance, timeInMilliseconds);
                        calories = Util.calculateCaloriesBurned(lastDistance, timeInMilliseconds, finalWeight);
                        if (calories != 0) {
                            txtCalories.setText("" + (Math.round((calories) * 100.0) / 100.0));
                        } else {
                            txtCalories.setText("0.00");
                        }
                    } else {
                        pace = 0;
                        txtCalories.setText("0.00");
                    }

                    if (pace != 0) {
                        txtPace.setText("" + (Math.round((pace) * 100.0) / 100.0));
                    } else {
                        txtPace.setText("0.00");
                    }

                    // Timers restart only if a start uptime was saved; the stopwatch base is set
                    // so the next tick continues from the rebuilt elapsed time rather than from
                    // zero.
                    if (Util.getSavedLongDataFromPref(context, "UserFitnessTrackingStartTime") != 0) {
                        if (stopwatchHandler != null) {
                            stopwatchBase = SystemClock.elapsedRealtime() - timeInMilliseconds;
                            stopwatchHandler.postDelayed(updateStopWatchThread, 1000);
                            stopwatchHandler.sendEmptyMessage(1);
                        }

                        if (dataHandler != null) {
                            dataHandler.postDelayed(updateMapandData, 1000);
                        }
                    }
                } else if (lastStatus == 0) {
                    ivStart.setVisibility(View.VISIBLE);
                    llstopPause.setVisibility(View.GONE);
                    paused = false;
                    ivPause.setImageResource(R.drawable.pause_btn);

                    txtDistance.setText("0.00");
                    timeInMilliseconds = 0;
                    txtCalories.setText("0.00");
                    txtPace.setText("0.00");

                    if (stopwatchHandler.hasMessages(1)) {
                        stopwatchHandler.removeCallbacks(updateStopWatchThread);
                    }
                    Util.saveLongDataInPref(context, "UserFitnessTrackingStartTime", 0);
                    Util.saveLongDataInPref(context, "UserFitnessTrackingPauseTime", 0);
                    Util.saveFloatDataInPref(context, "UserFitnessTrackingCalories", 0);
                    Util.saveFloatDataInPref(context, "UserFitnessTrackingDistance", 0);
                    Util.saveFloatDataInPref(context, "UserFitnessTrackingPace", 0);
                    Util.saveLongDataInPref(context, "UserFitnessTrackingPauseElapsedTime", 0);
                    Util.saveLongDataInPref(context, "UserFitnessTrackingPauseDateTime", 0);
                    Util.saveLongDataInPref(context, "UserFitnessTrackingStartDateTime", 0);
                    lastDistance = 0;
                    calories = 0;
                    pace = 0;
                    lastCalories = 0;
                    lastPace = 0;
                    distance = 0;

                    if (dataHandler != null) {
                        dataHandler.removeCallbacks(updateMapandData);
                    }
                } else if (lastStatus == -1) {
                    ivStart.setVisibility(View.GONE);
                    llstopPause.setVisibility(View.VISIBLE);
                    paused = true;
                    ivPause.setImageResource(R.drawable.start_btn);

                    // With no saved pause time the clock keeps its layout text and
                    // timeInMilliseconds stays as it was.
                    if (pauseTime != 0) {
                        timeInMilliseconds = pauseTime;
                        int seconds = (int) (timeInMilliseconds / 1000);
                        int minutes = seconds / 60;
                        int hours = minutes / 60;
                        seconds = seconds % 60;
                        minutes = minutes % 60;

                        stopWatchValue.setText(String.format("%02d", hours) + ":"
                                + String.format("%02d", minutes) + ":"
                                + String.format("%02d", seconds));
                    }

                    // The points are read through the same open, read, close sequence as the data
                    // refresh uses.
                    ArrayList<Point> fullList = new ArrayList<Point>();
                    ldh.open();
                    fullList = ldh.getAllPoints();
                    ldh.close();

                    //Set distance
                    if ((fullList != null) && (fullList.size() > 0)) {
                        lastDistance = calculateDistance(fullList);
                        txtDistance.setText("" + (Math.round((lastDistance) * 100.0) / 100.0));
                    } else {
                        lastDistance = 0;
                        txtDistance.setText("" + (Math.round((lastDistance) * 100.0) / 100.0));
                    }
                    //Update Values
                    if ((timeInMilliseconds != 0) && (lastDistance != 0)) {

                        pace = Util.calculatepace(lastDistance, timeInMilliseconds);
                        calories = Util.calculateCaloriesBurned(lastDistance, timeInMilliseconds, finalWeight);
                        if (calories != 0) {
                            txtCalories.setText("" + (Math.round((calories) * 100.0) / 100.0));
                        } else {
                            txtCalories.setText("0.00");
                        }
                    } else {
                        pace = 0;
                        txtCalories.setText("0.00");
                    }

                    if (pace != 0) {
                        txtPace.setText("" + (Math.round((pace) * 100.0) / 100.0));
                    } else {
                        txtPace.setText("0.00");
                    }

                    paused = true;

                    if (stopwatchHandler.hasMessages(1)) {
                        stopwatchHandler.removeCallbacks(updateStopWatchThread);
                    }

                    if (dataHandler != null) {
                        dataHandler.removeCallbacks(updateMapandData);
                    }
                }
                // Start goes through performTask so the location permission is settled before
                // startFitness runs.
                ivStart.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        performTask();
                    }
                });

                // Stop ends the session: it stops FitnessService, pauses music if playing, packs
                // the shown figures into a FitnessBean, clears the map and every saved session
                // value, stops both timers, resets the labels and opens the save screen last.
                ivStop.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Util.sendTrackerHit(context, "Android_Fitness_MyTraining_Stop_Button");
                        Util.displayCustomToast(context, "Session Stopped");
                        ttobj.speak("Session Stopped", TextToSpeech.QUEUE_FLUSH, null);
                        ivPause.setImageResource(R.drawable.pause_btn);

                        //Shut down Fitness Service
                        getActivity().stopService(new Intent(context, FitnessService.class));

                        // performClick runs the play listener, which through startMusicPermission
                        // and startMusic switches a playing status to paused.
                        if (Util.getSavedIntDataFromPref(context, "Music_Status") == 1) {
                            play.performClick();
                        }

                        Intent iSave = new Intent(context, Fitness_SaveActivity.class);

                        try {
                            //Send tracker hit
                            Util.sendTrackerHit(context, "Android_Fitness_MyTraining_Save_Button");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The saved record is built from the displayed text, already rounded to
                        // two decimals, so this must run before the fields are reset to "0.00"
                        // further down. The time is the elapsed time at the last tick before stopping.
                        FitnessBean currentFitnessBean = new FitnessBean();
                        if (Util.notEmpty(txtDistance.getText().toString()))
                            currentFitnessBean.setDistance(txtDistance.getText().toString());
                        if (Util.notEmpty(txtCalories.getText().toString()))
                            currentFitnessBean.setCalories(txtCalories.getText().toString());
                        if (Util.notEmpty(txtPace.getText().toString()))
                            currentFitnessBean.setPace(txtPace.getText().toString());
                        currentFitnessBean.setTimeTaken(timeInMilliseconds);
                        currentFitnessBean.setDateTime((new Date()).getTime());

                        Bundle fitnessExtra = new Bundle();
                        fitnessExtra.putParcelable("CurrentFitnessData", currentFitnessBean);
                        iSave.putExtra("fitnessData", fitnessExtra);

                        omtFrag.clearMap();

                        timeInMilliseconds = 0;
                        // Status 0 is what setUpUI treats as stopped on the next creation, so a
                        // new screen starts from the reset state.
                        Util.saveIntDataInPref(context, "UserFitnessTrackingStatus", 0);
                        Util.saveLongDataInPref(context, "UserFitnessTrackingStartTime", 0);
                        Util.saveLongDataInPref(context, "UserFitnessTrackingPauseTime", 0);
                        Util.saveFloatDataInPref(context, "UserFitnessTrackingCalories", 0);
                        Util.saveFloatDataInPref(context, "UserFitnessTrackingDistance", 0);
                        Util.saveFloatDataInPref(context, "UserFitnessTrackingPace", 0);
                        Util.saveLongDataInPref(context, "UserFitnessTrackingPauseElapsedTime", 0);
                        Util.saveLongDataInPref(context, "UserFitnessTrackingPauseDateTime", 0);
                        Util.saveLongDataInPref(context, "UserFitnessTrackingStartDateTime", 0);
                        lastDistance = 0;
                        calories = 0;
                        pace = 0;
                        lastCalories = 0;
                        lastPace = 0;
                        distance = 0;

                        if (stopwatchHandler != null) {
                            stopwatchHandler.removeCallbacks(updateStopWatchThread);
                        }

                        if (dataHandler != null) {
                            dataHandler.removeCallbacks(updateMapandData);
                        }

                        ivStart.setVisibility(View.VISIBLE);
                        llstopPause.setVisibility(View.GONE);
                        paused = false;

                        txtDistance.setText("0.00");
                        txtCalories.setText("0.00");
                        txtPace.setText("0.00");
                        // The clock falls back to the fitnessTimer string resource rather than a
                        // computed zero.
                        stopWatchValue.setText(context.getResources().getString(R.string.fitnessTimer));

                        // The save screen opens after all state is reset, carrying the record in
                        // the fitnessData bundle under CurrentFitnessData.
                        startActivity(iSave);
                    }
                });

                // Toggles between pause and resume using paused. Pausing freezes
                // timeInMilliseconds and records when the pause began; resuming adds the pause
                // length to the running total of paused wall-clock time, which setUpUI subtracts
                // when it rebuilds a running session.
                ivPause.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Util.sendTrackerHit(context, "Android_Fitness_MyTraining_Pause_Button");

                        if (paused) {

                            // Music resumes with the session only when it was paused and the music
                            // setting is on.
                            if (Util.getSavedIntDataFromPref(context, "Music_Status") == -1 && Util.getSavedBooleanDataFromPref(context, Codes.USER_SETTING_MUSIC)) {
                                play.performClick();
                            }

                            LocationManager service = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
                            ivPause.setImageResource(R.drawable.pause_btn);
                            boolean enabled = service
                                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
                            boolean enablednew = service
                                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                            // Check if enabled and if not offer to open the location settings
                            if (!enabled) {
                                // The location dialog does not stop the resume: the steps after it
                                // run whether or not GPS is on, and its Yes button only opens the
                                // system location settings.
                                if (Util.isAlive(context))
                                {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                                    // Setting Dialog Title
                                    alertDialog.setTitle("Use Location?");

                                    // Setting Dialog Message
                                    alertDialog.setMessage("Your Location Services seems to be disabled, do you want to enable it?")
                                            .setCancelable(false)
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    dialog.cancel();
                                                }
                                            });

                                    // Showing Alert Message
                                    AlertDialog alert = alertDialog.create();
                                    alert.show();
                                }
                            }

                            paused = false;
                            Util.displayCustomToast(context, "Session Resumed");
                            ttobj.speak("Session Resumed", TextToSpeech.QUEUE_FLUSH, null);


                            // Example: a pause that began 60,000 ms ago on top of 120,000 ms of
                            // earlier pauses stores 180,000 ms.
                            long pauseElapsedTime = (new Date()).getTime() - Util.getSavedLongDataFromPref(context, "UserFitnessTrackingPauseDateTime") +
                                    Util.getSavedLongDataFromPref(context, "UserFitnessTrackingPauseElapsedTime");
                            Util.saveLongDataInPref(context, "UserFitnessTrackingPauseElapsedTime", pauseElapsedTime);

                            if (stopwatchHandler != null) {
                                // The base comes from the frozen elapsed time, so the next tick
                                // continues where the pause left off instead of jumping ahead by
                                // the pause length.
                                stopwatchBase = SystemClock.elapsedRealtime() - timeInMilliseconds;
                                stopwatchHandler.postDelayed(updateStopWatchThread, 1000);
                                stopwatchHandler.sendEmptyMessage(1);
                            }

                            if (dataHandler != null) {
                                dataHandler.postDelayed(updateMapandData, 1000);
                            }

                            Util.saveIntDataInPref(context, "UserFitnessTrackingStatus", 1);

                        } else {

                            // Music playing at pause time is paused with the session; the resume
                            // branch restarts it only if the music setting is on.
                            if (Util.getSavedIntDataFromPref(context, "Music_Status") == 1) {
                                play.performClick();
                            }

                            ivPause.setImageResource(R.drawable.start_btn);
                            paused = true;
                            Util.displayCustomToast(context, "Session Paused");
                            ttobj.speak("Session Paused", TextToSpeech.QUEUE_FLUSH, null);

                            if (stopwatchHandler != null) {
                                stopwatchHandler.removeCallbacks(updateStopWatchThread);
                            }

                            if (dataHandler != null) {
                                dataHandler.removeCallbacks(updateMapandData);
                            }

                            // The frozen elapsed time is saved so a paused session can redisplay it
                            // on restore. The pause start time is saved so the next resume can
                            // measure how long the pause lasted.
                            Util.saveLongDataInPref(context, "UserFitnessTrackingPauseTime", timeInMilliseconds);
                            Util.saveIntDataInPref(context, "UserFitnessTrackingStatus", -1);
                            Util.saveLongDataInPref(context, "UserFitnessTrackingPauseDateTime", (new Date()).getTime());
                        }

                    }
                });


                setTextTypeface(rootView);
                ((LinearLayout) rootView.findViewById(R.id.ll_music)).setClickable(true);
                ((LinearLayout) rootView.findViewById(R.id.lltopPanel)).setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Play, forward and previous each go through a storage permission check before sending
        // anything to MusicService.
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                startMusicPermission();
            }
        });
        forward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                startForward();
            }
        });
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                startPrevious();
            }
        });
    }

    /**
     * Marks play as the pending button, then on API 23 and up asks for read storage when it is not
     * held; otherwise toggles music at once through startMusic.
     */
    private void startMusicPermission() {
        pendingMusicButton = play;
        if (Build.VERSION.SDK_INT >= 23
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
        } else {
            startMusic();
        }
    }

    /**
     * Begin the user interaction for picking an account.
     */
    private void pickUserAccount() {
        // Opens the account chooser limited to the com.google account type, with the other chooser
        // arguments left null or false.
        String[] accountTypes = new String[]{"com.google"};
        startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null),
                REQUEST_CODE_PICK_ACCOUNT);
    }

    /**
     * Sends the values of params as a form-encoded POST body and retries while code is 0, for at
     * most three attempts. Returns -1 when the reply's status code is "0" and 1 otherwise; a
     * malformed URL throws IllegalArgumentException before any connection is opened.
     */
    private int post(String targetUrl, Map<String, String> params) {
        int code = 0;
        int result = 1;
        try {
            new URL(targetUrl);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + targetUrl);
        }

        StringBuilder sb = new StringBuilder();
        // Only values are joined, with '&' and without their keys. Example: values A and B give
        // the body A&B, in HashMap iteration order; with the single entry PostSessionID sends, the
        // body is just that entry's JSON text.
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            sb.append(it.next().getValue());
            if (it.hasNext()) {
                sb.append('&');
            }
        }

        // getBytes() encodes with the platform default charset, and the byte count, not the
        // character count, is what setFixedLengthStreamingMode below needs.
        byte[] mydata = sb.toString().getBytes();

        HttpURLConnection conn = null;
        // The response text of the current attempt
        String response = "";
        // Each attempt runs only while code is still 0. Any exception or unparsable reply moves on
        // to the next attempt; a parsed reply with a non-zero status sets code to 1, so the
        // remaining attempts are skipped and the method ends with result 1.
        for (int i = 0; i < 3; i++) {
            if (code == 0) {
                try {
                    conn = (HttpURLConnection) new URL(targetUrl).openConnection();
                    response = "";

                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(10000);
                    conn.setUseCaches(false);
                    conn.setFixedLengthStreamingMode(mydata.length);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                    OutputStream opstrm = conn.getOutputStream();
                    opstrm.write(mydata);
                    opstrm.close();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response = response + line;
                    }
                    reader.close();

                    // A status other than 200 raises an IOException, which the outer catch counts
                    // as a failed attempt.
                    int responseCode = conn.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Post failed with error code " + responseCode);
                    }
                    conn.getResponseMessage();
                    if (response != null) {
                        try {
                            new FitnessUserBean();
                            JSONObject json = new JSONObject(response);
                            // statusBean is cleared before each parse so a reply without a status
                            // object leaves it null.
                            statusBean = null;
                            if (json != null && json.has("status")) {
                                JSONObject status = json.getJSONObject("status");
                                statusBean = new StatusBean();
                                if (status != null && status.has("code")) {
                                    statusBean.setStatusCode(status.getString("code"));
                                }
                                if (status != null && status.has("message")) {
                                    statusBean.setStatusMessage(status.getString("message"));
                                }
                            }
                            if (progDialog != null && progDialog.isShowing()) {
                                progDialog.dismiss();
                            }

                            if (statusBean != null) {
                                // Status code "0", compared ignoring case, is success and returns
                                // -1 at once; the finally block still runs for that return.
                                if ("0".equalsIgnoreCase(statusBean.getStatusCode())) {
                                    result = -1;
                                    return result;
                                }
                                code = 1;
                            } else {
                                context.getResources().getString(R.string.connection_error_message);
                                if (statusBean.getStatusMessage() != null) {
                                    statusBean.getStatusMessage();
                                }
                                if (i < 3) {
                                    continue;
                                }
                                return 2;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (i < 3) {
                                continue;
                            }
                            return 2;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (i < 3) {
                        continue;
                    }
                    return result;
                } finally {
                    if (progDialog != null && progDialog.isShowing()) {
                        progDialog.dismiss();
                    }
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        Log.d("Data save error:", "Nothing executed");
        return result;
    }

    /**
     * Posts the saved user id and session id to the update-session URL and reports the outcome as
     * a toast: 0 offline, -1 saved, 1 connection error or exception, 2 failure with msg or a
     * default text; null when Util.isAlive fails.
     */
    class PostSessionID extends AsyncTask<Void, Void, Integer> {
        Dialog d;
        String msg;

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result = null;
            int code = 0;
            if (Util.isAlive(context)) {
                if (Util.isOnline(context)) {
                    try {
                        String targetUrl = context.getString(R.string.url_common) + context.getString(R.string.url_update_sessionId);
                        Map<String, String> postParams = new HashMap<String, String>();
                        try {
                            JSONObject json = new JSONObject();

                            // The JSON carries userid from the FitnessUniqueID preference and
                            // sessionID from UNIQUE_IDENTIFIER, wrapped in the single request
                            // field that post sends as the body.
                            json.put("userid", Util.getSavedStringDataFromPref(context, "FitnessUniqueID"));
                            json.put("sessionID", Util.getSavedStringDataFromPref(context, "UNIQUE_IDENTIFIER"));
                            postParams.put("request", json.toString());

                            code = post(targetUrl, postParams);
                            result = code;


                        } catch (JSONException e) {
                            Log.d("SCMS", "Error parsing favourites");
                            code = 1;
                            result = code;
                        } catch (Exception e) {
                            Log.d("SCMS", e.getMessage());
                            e.printStackTrace();
                            code = 1;
                            result = code;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Data save error:", "in doinbackground");
                        code = 1;
                        result = code;
                    }
                } else {
                    code = 0;
                    result = code;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (Util.isAlive(context)) {
                try {
                    // The progress dialog shown in onPreExecute is cancelled before the result
                    // toast.
                    if (d != null) {
                        if (d.isShowing()) {
                            d.cancel();
                        }
                    }
                    if (result != null) {
                        switch (result) {
                            case 0:
                                Util.displayCustomToast(context, context.getResources().getString(R.string.no_internet_connectivity));
                                break;
                            case -1:
                                Util.displayCustomToast(context, context.getResources().getString(R.string.training_data_save_success));
                                break;
                            case 1:
                                Util.displayCustomToast(context, context.getResources().getString(R.string.connection_error_message));
                                break;
                            case 2:
                                // A non-empty msg replaces the default failure text.
                                if (Util.notEmpty(msg))
                                    Util.displayCustomToast(context, msg);
                                else
                                    Util.displayCustomToast(context, context.getResources().getString(R.string.training_data_save_failure));
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Util.isAlive(context)) {
                d = Util.progressDialog(context);
                if (d != null) {
                    if (!d.isShowing()) {
                        d.show();
                    }
                }
            }
        }
    }

    /**
     * The stopwatch uses the bundled DS-DIGII font asset, created from the asset on each call; the
     * figures and their three unit labels use the regular typeface from Util.
     */
    private void setTextTypeface(View view) {
        if (Util.isAlive(context)) {
            stopWatchValue.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGII.TTF"));
            txtDistance.setTypeface(Util.getRegularTypeFace(context));
            txtPace.setTypeface(Util.getRegularTypeFace(context));
            txtCalories.setTypeface(Util.getRegularTypeFace(context));

            TextView txtUnit = (TextView) view.findViewById(R.id.txtPaceUnit);
            txtUnit.setTypeface(Util.getRegularTypeFace(context));
            txtUnit = (TextView) view.findViewById(R.id.txtCalUnit);
            txtUnit.setTypeface(Util.getRegularTypeFace(context));
            txtUnit = (TextView) view.findViewById(R.id.txtDistanceUnit);
            txtUnit.setTypeface(Util.getRegularTypeFace(context));
        }
    }

    /**
     * Returns the map container found in setUpUI; null before setUpUI has run.
     */
    public LinearLayout returnId() {
        return llMap;
    }

    /**
     * Returns the GoogleMap held by the map child fragment created in onCreateView.
     */
    public GoogleMap returnMapID() {
        return omtFrag.returnID();
    }

    /**
     * Starts a session only when the GPS provider is enabled; otherwise it offers the location
     * settings and returns without starting. On start it launches FitnessService, records uptime
     * and wall-clock start times, starts both one-second chains, swaps the start button for pause
     * and stop, and saves status 1.
     */
    public void startFitness() {
        Util.sendTrackerHit(context, "Android_Fitness_MyTraining_Start_Button");

        LocationManager service = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        boolean enabled = service
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean enablednew = service
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Check if enabled and if not offer to open the location settings
        if (!enabled) {

            if (Util.isAlive(context))
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                // Setting Dialog Title
                alertDialog.setTitle("Use Location?");

                // Setting Dialog Message
                alertDialog.setMessage("Your Location Services seems to be disabled, do you want to enable it?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });

                // Showing Alert Message
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        } else {

            Util.displayCustomToast(context, "Session Started");
            ttobj.speak("Session Started", TextToSpeech.QUEUE_FLUSH, null);

            Intent intent = new Intent(context, FitnessService.class);
            getActivity().startService(intent);

            // The uptime is saved as the start marker; setUpUI only checks that it is non-zero,
            // while elapsed time on restore comes from the wall-clock start saved below.
            startTime = SystemClock.uptimeMillis();


            if (stopwatchHandler != null) {
                // The base continues from the current timeInMilliseconds, which is 0 after a stop
                // or on a new screen, so a fresh session counts from 00:00:00 with its first tick
                // a second later.
                stopwatchBase = SystemClock.elapsedRealtime() - timeInMilliseconds;
                stopwatchHandler.postDelayed(updateStopWatchThread, 1000);
                stopwatchHandler.sendEmptyMessage(1);
            }

            if (dataHandler != null) {
                dataHandler.postDelayed(updateMapandData, 1000);
            }

            ivStart.setVisibility(View.GONE);
            llstopPause.setVisibility(View.VISIBLE);
            Util.saveIntDataInPref(context, "UserFitnessTrackingStatus", 1);
            Util.saveLongDataInPref(context, "UserFitnessTrackingStartTime", startTime);
            Util.saveLongDataInPref(context, "UserFitnessTrackingStartDateTime", (new Date()).getTime());

            // With the music setting on, a paused or not started player is started through the
            // play button's own listener, which runs the permission check.
            if (Util.getSavedBooleanDataFromPref(context, Codes.USER_SETTING_MUSIC) && (Util.getSavedIntDataFromPref(context, "Music_Status") == -1 || Util.getSavedIntDataFromPref(context, "Music_Status") == 0))
                play.performClick();
        }
    }

    /**
     * Skips to the next song through the SKIP action with the skip_request marker in place of an
     * index, marks music as playing and restarts the progress polling. Half a second later the
     * icon is set back to play unless the GOT_MUSIC_LIBRARY flag is set.
     */
    public void startForward() {
        pendingMusicButton = forward;
        try {
            if (Build.VERSION.SDK_INT >= 23
                    && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
            } else if (Util.isAlive(context)) {

                Intent play_intent = new Intent(context, MusicService.class);
                play_intent.setAction("com.brimeria.marathon2014.music.action.SKIP");
                play_intent.putExtra("songIndex", "skip_request");
                context.startService(play_intent);
                Util.saveIntDataInPref(context, "Music_Status", 1);
                play.setImageResource(R.drawable.pause);

                songProgressBar.setProgress(0);
                songProgressBar.setMax(100);
                updateProgressBar();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Util.getSavedBooleanDataFromPref(context, "GOT_MUSIC_LIBRARY"))
                            play.setImageResource(R.drawable.play);
                        else
                            play.setImageResource(R.drawable.pause);
                    }
                }, 500);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Toggles on the saved music status: 0 and -1 send PLAY, mark music as playing and restart the
     * polling; 1 sends PAUSE, marks it paused and stops the polling. Any other saved value does
     * nothing.
     */
    public void startMusic() {
        try {
            if (Util.isAlive(context)) {
                songTitleLabel.setSelected(true);

                if (Util.getSavedIntDataFromPref(context, "Music_Status") == 0) {
                    Intent play_intent = new Intent(context, MusicService.class);
                    play_intent.setAction("com.brimeria.marathon2014.music.action.PLAY");
                    context.startService(play_intent);
                    Util.saveIntDataInPref(context, "Music_Status", 1);
                    play.setImageResource(R.drawable.pause);
                    songProgressBar.setProgress(0);
                    songProgressBar.setMax(100);
                    updateProgressBar();
                    // After 500 ms the icon is corrected from the GOT_MUSIC_LIBRARY flag, showing
                    // play when it is not set even though the status was just saved as playing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!Util.getSavedBooleanDataFromPref(context, "GOT_MUSIC_LIBRARY"))
                                play.setImageResource(R.drawable.play);
                            else
                                play.setImageResource(R.drawable.pause);
                        }
                    }, 500);
                } else if (Util.getSavedIntDataFromPref(context, "Music_Status") == 1) {

                    Intent play_intent = new Intent(context, MusicService.class);
                    play_intent.setAction("com.brimeria.marathon2014.music.action.PAUSE");
                    context.startService(play_intent);
                    play.setImageResource(R.drawable.play);
                    Util.saveIntDataInPref(context, "Music_Status", -1);
                    if (mHandler != null)
                        mHandler.removeCallbacks(mUpdateTimeTask);

                } else if (Util.getSavedIntDataFromPref(context, "Music_Status") == -1) {

                    Intent play_intent = new Intent(context, MusicService.class);
                    play_intent.setAction("com.brimeria.marathon2014.music.action.PLAY");
                    context.startService(play_intent);
                    Util.saveIntDataInPref(context, "Music_Status", 1);
                    play.setImageResource(R.drawable.pause);

                    songProgressBar.setProgress(0);
                    songProgressBar.setMax(100);

                    updateProgressBar();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!Util.getSavedBooleanDataFromPref(context, "GOT_MUSIC_LIBRARY"))
                                play.setImageResource(R.drawable.play);
                            else
                                play.setImageResource(R.drawable.pause);
                        }
                    }, 500);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as startForward, with the REWIND action and no index extra.
     */
    public void startPrevious() {
        pendingMusicButton = previous;
        try {
            if (Build.VERSION.SDK_INT >= 23
                    && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
            } else if (Util.isAlive(context)) {

                Intent play_intent = new Intent(context, MusicService.class);
                play_intent.setAction("com.brimeria.marathon2014.music.action.REWIND");
                context.startService(play_intent);
                Util.saveIntDataInPref(context, "Music_Status", 1);
                play.setImageResource(R.drawable.pause);

                songProgressBar.setProgress(0);
                songProgressBar.setMax(100);
                updateProgressBar();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Util.getSavedBooleanDataFromPref(context, "GOT_MUSIC_LIBRARY"))
                            play.setImageResource(R.drawable.play);
                        else
                            play.setImageResource(R.drawable.pause);
                    }
                }, 500);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts the 100 ms title and progress polling; mUpdateTimeTask keeps reposting itself while a
     * MediaPlayer exists and is removed on pause and in onDestroy.
     */
    public void updateProgressBar() {
        try {
            if (Util.isAlive(context)) {
                mHandler.postDelayed(mUpdateTimeTask, 100);
                mHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by SnapshotReadyCallback; the bitmap is not used.
     */
    @Override
    public void onSnapshotReady(Bitmap arg0) {

    }
}
