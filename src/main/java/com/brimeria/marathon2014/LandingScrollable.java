/*
 * Drives the landing screen: a parallax header, a navigation drawer, tiles that open other
 * screens, a current-weather tile and a countdown to the saved race start. onCreate builds and
 * wires the views in setupUI, starts WeatherTask and begins the phone-state permission flow that
 * push registration and download counting depend on. onResume runs AsyncTimerTask, whose server
 * time goes to setTimer; setTimer picks one of four timer layouts and starts a chain of MyCount
 * counters that tick the digits down. Both tasks and the counters write activity fields (timebean,
 * current_weather_bean, iDay to iSec) and views, so setupUI must run before either task posts its
 * result. Persistent flags are shared preferences read and written through Util.
 */
package com.brimeria.marathon2014;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.beans.VersionBean;
import com.brimeria.marathon2014.beans.WeatherBean;
import com.brimeria.marathon2014.beans.WeatherDaily;
import com.brimeria.marathon2014.push.GCMServerUtils;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.CountDownTimer;
import com.brimeria.marathon2014.utility.DialogCreator;
import com.brimeria.marathon2014.utility.DownloadCountUtil;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.TimerTask;
import com.brimeria.marathon2014.utility.Util;
import com.nineoldandroids.view.ViewHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingScrollable extends AppCompatActivity
		implements View.OnTouchListener, ObservableScrollViewCallbacks {
	/**
	 * Longest press, in milliseconds, that onTouch still counts as a tap: a 199 ms press opens a
	 * screen, a 200 ms press does not.
	 */
	private static final int MAX_CLICK_DURATION = 200;
	/**
	 * Shared by setTimer, takeMinute and onTick to print the countdown; setTimer sets a two-digit
	 * minimum, so 7 prints as 07 from the first timer on.
	 */
	private NumberFormat myFormat = NumberFormat.getInstance();
	private RelativeLayout timerNextdaylayout;
	private TextView hourLabel;
	private LinearLayout.LayoutParams llParams;
	private ImageView curr_hourly_icon;
	private ObservableScrollView mScrollView;
	/**
	 * Current countdown counter; setTimer and each onFinish replace it, and onDestroy cancels it.
	 */
	private MyCount counter;
	View progsection;
	private TextView miniTemp;
	/**
	 * The activity itself, assigned first in onCreate; every helper, task and listener reads it,
	 * so nothing may run before that assignment.
	 */
	private Activity context;
	private int run = 0;
	/**
	 * Tap gate for the tiles: true lets onTouch open a screen, a tap sets it false, and onResume
	 * sets it back to true.
	 */
	private boolean clicked = true;
	private RelativeLayout timerLayout;
	private SimpleDateFormat dateformatter;
	View errsection;
	/**
	 * Latest parsed weather, written by parseJSON_Current on the WeatherTask background thread and
	 * read on the main thread after the task posts.
	 */
	private WeatherBean current_weather_bean;
	private TextView maxTemp;
	/**
	 * Request code for the phone-state request; onRequestPermissionsResult acts only on this
	 * value, which checkForReadPhoneStatePermission also passes as a literal 1.
	 */
	private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
	private int screen_height, screen_width;
	public CheckBox dontShowAgain;
	RelativeLayout rlweathermain;
	RelativeLayout mainContent;
	private AsyncTimerTask timertask;
	private RelativeLayout timlayout, timerdoneLayout;
	private TextView weekly_description, todays_date, nextdaytext,
			timerdonetext;
	private LinearLayout ll_current_weather, ll_hrly_time_temp;
	private TextView curr_main_description, curr_main_temp,
			hrly_main_temp1, hrly_main_time1;
    private View mToolbarView;
	private Dialog runnerDialog;
	private Padder padder;
	private LinearLayout mDrawerLinear, ll_fitness;
	private ImageView mRaceinfo, mGallery, mExpo, mFitness,
			mTracking, mSocialNew, mWeather, mAboutUs;
	private FrameLayout fl_tracking, fl_socialnew, fl_raceinfo, fl_about,
			fl_weather, fl_charity, fl_asics;
	private RelativeLayout fl_gallery;
	private NavigationDrawerAdapterNew nDrawer;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] mModuleNames;
	private long startClickTime = 0L;
	private ActionBar actionBar;
	private TextView see_you, minLabel, min, secLabel, sec, hour, dayofweek,
			day, mini_text, max_text, temperaturemin, temperaturemax, dayLabel;
	/**
	 * Header height in pixels, four tenths of the screen height, set by setupHeightWidth;
	 * onScrollChanged uses it as the scroll distance over which the fade fraction goes from 0 to
	 * 1.
	 */
	private int mParallaxImageHeight;
	private View mImageView;
	private boolean permissionGranted = false;
	private ImageView iv_landing_gallery;
	public static final String NEW_UPDATE_3_3 = "NEW_UPDATE_3_3";
	/**
	 * Countdown parts: setTimer splits the time left into these, and takeMinute decrements them,
	 * borrowing from minute to hour to day.
	 */
	private int iDay;
	private int iHour;
	private int iMin;
	private int iSec;
	private ViewTreeObserver.OnGlobalLayoutListener listner;
	private static final int REQUEST_CODE_PERMISSION = 3;
	private static final String TAG = "LANDING SCROLLABLE";
	private ImageView mEnduranz;
	private LinearLayout ll_news_gallery;
	private LinearLayout ll_secondary_scrollable;
	/**
	 * The three permissions checkforPermissions requests together under code 3.
	 */
	String[] mPermission = new String[] {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private RelativeLayout rl_header;
	private static String[] PERMISSIONS_CONTACT = {
			Manifest.permission.READ_PHONE_STATE };
	private static String[] PERMISSIONS_LOCATION = {
			Manifest.permission.ACCESS_FINE_LOCATION };
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Made with the activity; an AsyncTask instance executes only once, and onCreate runs it once
	 * per activity instance.
	 */
	private WeatherTask wTask = new WeatherTask();
	/**
	 * Parsed weather beans; parseJSON_Current appends one per parse, and WeatherTask.onPostExecute
	 * shows the tile only when the list is not empty.
	 */
	ArrayList<WeatherBean> weather = new ArrayList<WeatherBean>();
	ArrayList<WeatherDaily> weatherdaily = new ArrayList<WeatherDaily>();
	Boolean datasuccess = false;
	String miniT;
	String maxT;
	Boolean isDay;
	/**
	 * Server time parsed by WeatherTask before parseJSON_Current runs, so that parse uses the
	 * server clock instead of the device clock.
	 */
	VersionBean timebean = null;
	/**
	 * Server time in epoch milliseconds, set by WeatherTask when the parsed time string is not
	 * empty.
	 */
	long currentMillisecondsTime = 0;
	String time;

	/**
	 * Forwards the change so the drawer toggle redraws its indicator; it needs mDrawerToggle,
	 * which setupUI creates only when the toolbar yields an action bar.
	 */
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Runs a slideshow on one ImageView by recursion: each call shows images[imageIndex], fades it
	 * in over 1000 ms, starts a 1000 ms fade-out 1500 ms after the start, and on end calls itself
	 * with the next index. With two images and forever true the order is 0, 1, 0, 1 and so on;
	 * with forever false it stops after the last image. An empty array throws at images[0].
	 */
	private void animate(
			final ImageView imageView, final int[] images, final int imageIndex,
			final boolean forever) {
		imageView.setVisibility(View.INVISIBLE);
		imageView.setImageResource(images[imageIndex]);
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(1000);
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(1500);
		fadeOut.setDuration(1000);
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);
		imageView.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationEnd(Animation animation) {
				// While images remain, advance; at the last index only forever restarts from index
				// 0.
				if (images.length - 1 > imageIndex) {
					animate(imageView, images, imageIndex + 1, forever);
				}
				else {
					if (forever == true) {
						animate(imageView, images, 0, forever);
					}
				}
			}

			@Override public void onAnimationRepeat(Animation animation) {
			}

			@Override public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Sets the weather tile background; displayCurrentWeather calls this first every time.
	 */
	private void changeUI() {
		fl_weather.setBackgroundResource(R.drawable.weather_tile);
		if (Boolean.TRUE.equals(isDay)) {
		}
	}

	/**
	 * Acts only while the saved push_flag is 0. With phone state granted it goes straight to push
	 * registration; below Android M it stops, since runtime requests do not exist there; on M and
	 * later it asks once, only while the first-run flag is unset, with code 1 so the answer
	 * reaches onRequestPermissionsResult.
	 */
	private void checkForReadPhoneStatePermission() {
		try {
			if (Util.getSavedIntDataFromPref(context, "push_flag") == 0) {
				int hasWriteContactsPermission = ContextCompat
						.checkSelfPermission(context,
								PERMISSIONS_CONTACT[0]);
				if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
					permissionGranted = true;
					performPushNotificationTask();
				}
				else {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						return;
					}
					if (!Util.getSavedBooleanDataFromPref(context,
							"READ_PHONE_SATE_PERMISISON_FIRST_RUN")) {
						requestPermissions(PERMISSIONS_CONTACT, 1);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*API 23 permissions.*/
	private void checkforPermissions() {
		// Requests all three permissions in one prompt when at least one is not granted and none
		// of the three first-run flags is saved; any single saved flag skips the request.
		if ((ActivityCompat.checkSelfPermission(this,
				mPermission[0]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
				mPermission[1]) != PackageManager.PERMISSION_GRANTED || ActivityCompat
				.checkSelfPermission(this,
						mPermission[2]) != PackageManager.PERMISSION_GRANTED)
				&& !Util.getSavedBooleanDataFromPref(context,
				"READ_PHONE_SATE_PERMISISON_FIRST_RUN")
				&& !Util.getSavedBooleanDataFromPref(context,
				"READ_LOCATION_PERMISISON_FIRST_RUN")
				&& !Util.getSavedBooleanDataFromPref(context,
				"READ_STORAGE_SATE_PERMISISON_FIRST_RUN")) {
			ActivityCompat.requestPermissions(this, mPermission, 3);
		}
	}

	/**
	 * Tracks a download when the user type is known, the device is online
	 * and the installed version differs from the saved build version
	 * (or no version has been saved yet).
	 */
	private void decideForDownloadCount() {
		// Stays empty when the package lookup fails, and the empty check below then skips
		// tracking.
		String version = "";
		try {
			PackageInfo pInfo = getPackageManager()
					.getPackageInfo("com.brimeria.marathon2014", 0);
			version = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String savedVersion = Util
				.getSavedStringDataFromPref(context, "BuildVersion");
		// A participant choice must be stored: the runner dialog saves participant or spectator,
		// and setTimer saves others once the race has started.
		if (Util.getSavedStringDataFromPref(this, "IsRunnerParticipant")
				!= null) {
			if (Util.isOnline(this)) {
				// Also needs the IMEI saved by Util.fetchAndSaveUID, which is why
				// marshmellowDownload fetches it first. Example: saved 3.2 with installed 3.3
				// tracks a download; saved 3.3 with installed 3.3 does not.
				if (version != null && !version.equalsIgnoreCase("")
						&& Util.notEmpty(Util.getIMEIFromPref(context))) {
					if (savedVersion == null) {
						DownloadCountUtil.trackDownload(this);

					}
					else if (!savedVersion.equalsIgnoreCase(version)) {
						DownloadCountUtil.trackDownload(this);
					}
				}
			}
		}
	}

	/**
	 * Explains the phone-state request after the user denies it. OK calls marshmellowDownload,
	 * which asks again; Cancel only closes. Back and outside touches cannot close it, since the
	 * key listener consumes the back key and both cancel options are off. The width is 6/7 of the
	 * display: 1080 px gives 925 px with integer division.
	 */
	private void displayPermissionDialog() {
		try {
			if (Util.isAlive(context)) {
				final Dialog dialog = new Dialog(context);
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int width = display.getWidth();
				display.getHeight();
				final View tutorial = View
						.inflate(context, R.layout.custom_dialog_delete, null);
				((TextView) tutorial.findViewById(R.id.tvName))
						.setVisibility(View.GONE);
				TextView yes = ((TextView) tutorial.findViewById(R.id.tvDelete));
				yes.setText(getString(R.string.b_ok));
				TextView no = ((TextView) tutorial.findViewById(R.id.tvCancel));
				no.setText(getString(R.string.b_cancel));
				((TextView) tutorial.findViewById(R.id.tvDescription)).setText(getString(R.string.push_permission_dialog));
				no.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						dialog.dismiss();
					}
				});
				yes.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						marshmellowDownload();
						dialog.dismiss();
					}
				});

				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						getResources()
								.getDrawable(R.drawable.oneday_dialog_bg_white));
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						return keyCode == KeyEvent.KEYCODE_BACK;
					}
				});
				dialog.setCancelable(false);
				dialog.setContentView(tutorial);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setLayout(width * 6 / 7,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.show();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*Asks whether the user is a participant or a spectator.*/
	private void displayrunnerDialog() {
		// First-launch question. Picking a radio saves the choice and Runner_POPUP_DONE at once,
		// and only then is the submit listener installed, so submit does nothing before a pick.
		// Submit saves FIRST_LAUNCH_SHOWN, so setTimer never shows this again, and starts the
		// permission and download flow. The key listener consumes every key and finishes the
		// activity on back.
		try {
			runnerDialog = new Dialog(this);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			display.getHeight();
			final View tutorial = View
					.inflate(this, R.layout.landing_dialog, null);
			((TextView) tutorial.findViewById(R.id.radioTitle))
					.setVisibility(View.VISIBLE);
			RadioGroup radioGroup = ((RadioGroup) tutorial
					.findViewById(R.id.radioGroup));
			final Button submit = ((Button) tutorial
					.findViewById(R.id.submit));
			if (Util.isAlive(this)) {
				radioGroup.setOnCheckedChangeListener(
						new RadioGroup.OnCheckedChangeListener() {
							@Override public void onCheckedChanged(
									RadioGroup radioGroup, int i) {
								if (i == R.id.radio_participant) {
									Util.saveStringDataInPref(
											getApplicationContext(),
											"IsRunnerParticipant",
											"participant");
									Util.saveBooleanDataInPref(
											getApplicationContext(),
											"Runner_POPUP_DONE", true);
								}
								else {
									Util.saveStringDataInPref(
											getApplicationContext()
													.getApplicationContext(),
											"IsRunnerParticipant", "spectator");
									Util.saveBooleanDataInPref(
											getApplicationContext(),
											"Runner_POPUP_DONE", true);
								}
								submit.setOnClickListener(
										new View.OnClickListener() {
											@Override public void onClick(
													View v) {
												Util.saveBooleanDataInPref(
														context.getApplicationContext(),
														"FIRST_LAUNCH_SHOWN",
														true);
												marshmellowDownload();
												runnerDialog.dismiss();
											}
										});
							}
						});
				runnerDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				runnerDialog.getWindow().setBackgroundDrawable(
						getResources()
								.getDrawable(R.drawable.oneday_dialog_bg));
				runnerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							context.finish();
						}
						return true;
					}
				});
				runnerDialog.setCancelable(false);
				runnerDialog.setContentView(tutorial);
				runnerDialog.setCanceledOnTouchOutside(false);
				runnerDialog.getWindow().setLayout(width * 6 / 7,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				runnerDialog.show();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry point for the identifier, download counting and push registration. On M and later
	 * without phone-state access it only requests it with code 1, and onRequestPermissionsResult
	 * resumes the same steps once granted. Otherwise the UID is fetched and saved first, because
	 * decideForDownloadCount requires the saved IMEI.
	 */
	private void marshmellowDownload() {
		//Check permissions for marshmallow and invoke download;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, PERMISSIONS_REQUEST_READ_PHONE_STATE);
		}
		else {
			Util.fetchAndSaveUID(context);
			decideForDownloadCount();
			performPushNotificationTask();
		}
	}

	/**
	 * Uses the IMEI, or ANDROID_ID when getIMEI returns null, as the device identifier. It is
	 * saved only while none is stored, and that first save also sets NOTIFICATIONS_STATE_ISOFF to
	 * true; later calls leave both alone. GCMServerUtils.initialize runs on every call while
	 * NOT_FIRST_RUN is false and the device is online.
	 */
	private void performPushNotificationTask() {
		String uid = Util.getIMEI(context) == null
				? Secure.getString(context.getContentResolver(), Secure.ANDROID_ID)
				: Util.getIMEI(context);
		if (!Util.notEmpty(Util.getSavedStringDataFromPref(context, "UNIQUE_IDENTIFIER"))) {
			Util.saveStringDataInPref(context, "UNIQUE_IDENTIFIER", uid);
			Util.saveBooleanDataInPref(context, "NOTIFICATIONS_STATE_ISOFF", true);
			Log.d("lanidng Page", "Notification state+++++"
					+ Util.getSavedBooleanDataFromPref(context, "NOTIFICATIONS_STATE_ISOFF"));
		}
		if (!Util.getSavedBooleanDataFromPref(context, "NOT_FIRST_RUN")) {
			if (Util.isOnline(context)) {
				GCMServerUtils.initialize(context);
			}
		}
	}

	/*Navigation Drawer Item click handler.*/
	private void selectItem(int position) {
		// Marks the drawer row and closes the drawer; onCreate calls it for row 0 on a fresh
		// start, and onResume 300 ms after each resume.
		try {
			if (Util.isAlive(context)) {
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerLinear);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set up the height and width of the ImageView.
	 * parallax image height is 4/10th of screen height..
	 *
	 * @param height height
	 */
	private void setupHeightWidth(int height) {
		// Example: a 1920 px tall screen gives a 768 px header (1920 * 4 / 10). It needs
		// screen_height, which onCreate reads before setupUI calls this.
		try {
			if (Util.isAlive(context)) {
				mParallaxImageHeight = height * 4 / 10;
				mImageView.getLayoutParams().height = mParallaxImageHeight;
				mImageView.requestLayout();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Finds and wires every view, so it must finish before WeatherTask or AsyncTimerTask touch
	 * them. The drawer, toggle and bar styling are set up only when setSupportActionBar produced
	 * an action bar; everything after that block runs regardless.
	 */
	private void setupUI() {
		if (Util.isAlive(context)) {
			// set up the toolbar as the action bar.
			mToolbarView = findViewById(R.id.toolbar);
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
			// Initialize the action bar.
			actionBar = getSupportActionBar();
			if (actionBar != null) {
				mModuleNames = Codes.mModuleNames;
				// setting up of the navigation drawer
				mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
				mDrawerList = (ListView) findViewById(R.id.left_drawer);
				mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
				mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
						Gravity.START);
				nDrawer = new NavigationDrawerAdapterNew(context, 0);
				// set a custom shadow that overlays the
				// main content when the drawer opens
				mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
						Gravity.START);
				nDrawer = new NavigationDrawerAdapterNew(context, 0);
				nDrawer.notifyDataSetChanged();
				mDrawerList.setAdapter(nDrawer);
				mDrawerLayout.bringChildToFront(mDrawerList);
				mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
						null, R.string.drawer_open, R.string.drawer_close) {
					/**
					 * Called when a drawer has settled in a completely closed state.
					 */
					public void onDrawerClosed(View view) {
						// Rebinding the adapter redraws the drawer rows from current data each
						// time the drawer settles open or closed.
						if (nDrawer != null && mDrawerList != null) {
							nDrawer.notifyDataSetChanged();
							mDrawerList.setAdapter(nDrawer);
						}
						ActivityCompat.invalidateOptionsMenu(context);
					}

					/** Called when a drawer has settled in a completely open state. */
					public void onDrawerOpened(View drawerView) {
						if (nDrawer != null && mDrawerList != null) {
							nDrawer.notifyDataSetChanged();
							mDrawerList.setAdapter(nDrawer);
						}
						ActivityCompat.invalidateOptionsMenu(context);
					}
				};
				mDrawerToggle.setDrawerIndicatorEnabled(true);
				mDrawerLayout.setDrawerListener(mDrawerToggle);
				mDrawerToggle.syncState();
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowHomeEnabled(true);
				// The bar draws no title and no background of its own, so the header image shows
				// through it.
				actionBar.setTitle("");
				actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}
		padder = new Padder(context);
		/*Setting up parallax scroll view..*/
		mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
		// This activity receives the scroll callbacks that drive the header parallax in
		// onScrollChanged.
		mScrollView.setScrollViewCallbacks(this);
		mScrollView.setPadding(0, 0, 0, 0);
		mImageView = findViewById(R.id.image);
		/*Setting up the button controllers with click listeners.*/
		mRaceinfo = (ImageView) findViewById(R.id.iv_landing_raceinfo);
		mTracking = (ImageView) findViewById(R.id.iv_tracking);
		mExpo = (ImageView) findViewById(R.id.iv_landing_expo);
		mSocialNew = (ImageView) findViewById(R.id.iv_landing_socialnew);
		mGallery = (ImageView) findViewById(R.id.iv_landing_gallery);
		mAboutUs = (ImageView) findViewById(R.id.iv_landing_about);
		mFitness = (ImageView) findViewById(R.id.iv_landing_fitness);
		// RECORDS_TAB equal to 1 turns the expo tile into a results tile; onResume repeats this
		// check, and onTouch then opens ResultsActivity instead of ExpoActivity.
		if (Util.getSavedIntDataFromPref(context, "RECORDS_TAB") == 1) {
			mExpo.setImageResource(R.drawable.results_landing);
		}
		else {
			mExpo.setImageResource(R.drawable.expo_tile);
		}
		fl_raceinfo = (FrameLayout) findViewById(R.id.fl_raceinfo);
		fl_tracking = (FrameLayout) findViewById(R.id.fl_tracking);
		fl_about = (FrameLayout) findViewById(R.id.fl_about);
		fl_weather = (FrameLayout) findViewById(R.id.fl_weather);
		fl_socialnew = (FrameLayout) findViewById(R.id.fl_socialnew);
		fl_charity = (FrameLayout) findViewById(R.id.fl_charity);
		fl_gallery = (RelativeLayout) findViewById(R.id.fl_gallery);
		fl_asics = (FrameLayout) findViewById(R.id.fl_asics);
		ll_news_gallery = (LinearLayout) findViewById(R.id.ll_news_gallery);
		ll_secondary_scrollable = (LinearLayout) findViewById(
				R.id.ll_secondary_scroll);
		rl_header = (RelativeLayout) findViewById(R.id.rlHeader);
		ll_fitness = (LinearLayout) findViewById(R.id.ll_fitness);
		iv_landing_gallery = (ImageView) findViewById(R.id.iv_landing_gallery);
		timerLayout = (RelativeLayout) findViewById(R.id.relative_main);
		timlayout = (RelativeLayout) findViewById(R.id.rel_timer);
		timerNextdaylayout = (RelativeLayout) findViewById(R.id.relative_nextday);
		timerdoneLayout = (RelativeLayout) findViewById(R.id.relative_timerdone);
		nextdaytext = (TextView) findViewById(R.id.nextdaytext);
		timerdonetext = (TextView) findViewById(R.id.timerdonetext);
		day = (TextView) findViewById(R.id.day);
		hour = (TextView) findViewById(R.id.hour);
		min = (TextView) findViewById(R.id.min);
		sec = (TextView) findViewById(R.id.sec);
		dayLabel = (TextView) findViewById(R.id.dayLabel);
		hourLabel = (TextView) findViewById(R.id.hourLabel);
		minLabel = (TextView) findViewById(R.id.minLabel);
		secLabel = (TextView) findViewById(R.id.secLabel);
		rlweathermain = (RelativeLayout) findViewById(R.id.rlweathermain);
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		progsection = findViewById(R.id.progSection);
		errsection = findViewById(R.id.errSection);
		curr_main_description = (TextView) findViewById(R.id.curr_main_description);
		curr_main_temp = (TextView) findViewById(R.id.curr_main_temp);
		curr_hourly_icon = (ImageView) findViewById(
				R.id.curr_hourly_icon);
		miniTemp = (TextView) findViewById(R.id.mini_temp);
		maxTemp = (TextView) findViewById(R.id.max_temp);
		todays_date = (TextView) findViewById(R.id.todays_date);
		ll_current_weather = (LinearLayout) findViewById(
				R.id.ll_bigText);
		// Weather views stay hidden until WeatherTask parses a response successfully.
		ll_current_weather.setVisibility(View.GONE);
		fl_weather.setVisibility(View.GONE);
		ProgressBar pgs = (ProgressBar) progsection
				.findViewById(R.id.loadingbar);
		// Tints the loading spinner white by multiplying its drawable colours.
		pgs.getIndeterminateDrawable().
				setColorFilter(context.getResources().
								getColor(R.color.white),
						PorterDuff.Mode.MULTIPLY);
		// Every tile shares onTouch as its listener, which routes by view id.
		fl_raceinfo.setOnTouchListener(this);
		fl_tracking.setOnTouchListener(this);
		mExpo.setOnTouchListener(this);
		timerdoneLayout.setOnTouchListener(this);
		timerNextdaylayout.setOnTouchListener(this);
		ll_fitness.setOnTouchListener(this);
		fl_about.setOnTouchListener(this);
		fl_weather.setOnTouchListener(this);
		fl_charity.setOnTouchListener(this);
		iv_landing_gallery.setOnTouchListener(this);
		mSocialNew.setOnTouchListener(this);
		fl_asics.setOnTouchListener(this);
		if (padder != null) {
			// One padder value pads all four sides of the secondary area, and half of it becomes
			// each tile's top margin: 24 px gives 24 px padding and 12 px margins.
			ll_secondary_scrollable.setPadding(padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
					padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
					padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
					padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
			// The seven views below share this one LayoutParams object.
			llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			llParams.setMargins(0, padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING) / 2, 0, 0);
			fl_raceinfo.setLayoutParams(llParams);
			ll_fitness.setLayoutParams(llParams);
			ll_news_gallery.setLayoutParams(llParams);
			fl_weather.setLayoutParams(llParams);
			fl_about.setLayoutParams(llParams);
			fl_asics.setLayoutParams(llParams);
			fl_charity.setLayoutParams(llParams);
		}
		// Starts the endless two-picture slideshow on the gallery tile.
		animate(mGallery,
				new int[] { R.drawable.landing_gallery_pic1,
						R.drawable.landing_gallery_pic2 }, 0, true);

		setupHeightWidth(screen_height);
		// A push message passed in the launch intent is shown in a notification dialog.
		if (getIntent().getStringExtra("pushMessage") != null) {
			DialogCreator notificationDialog = new DialogCreator();
			notificationDialog.notificationDialog(context,
					context.getResources()
							.getString(R.string.notifications_title),
					getIntent().getStringExtra("pushMessage"));
		}
	}

	/**
	 * Compares the installed versionName with the saved ANDROID_VERSION as floats: installed 3.2
	 * with saved 3.3 shows the prompt, equal values do not. A null or non-numeric value throws,
	 * and the outer catch shows nothing. The prompt is built every time but shown only while the
	 * skipMessage preference is not checked.
	 */
	private void showUpdateDialog() {
		try {
			String version1;
			try {
				PackageInfo pInfo = context.getPackageManager()
						.getPackageInfo("com.brimeria.marathon2014", 0);
				version1 = pInfo.versionName;
			}
			catch (PackageManager.NameNotFoundException e) {
				version1 = "";
				e.printStackTrace();
			}
			if (Util.isOnline(context)) {
				if (version1 != null && !version1.equalsIgnoreCase("")) {
					String version2 = Util.getSavedStringDataFromPref(context,
							"ANDROID_VERSION");
					float oldversion = Float.parseFloat(version1);
					float newversion = Float.parseFloat(version2);
					if (newversion > oldversion) {
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
						LayoutInflater inflater = LayoutInflater.from(this);
						View dialogView = inflater.inflate(R.layout.checkbox, null);
						dontShowAgain = (CheckBox) dialogView.findViewById(R.id.skip);
						dialogBuilder.setView(dialogView);
						dialogBuilder.setTitle("Update");
						dialogBuilder.setMessage(Html.fromHtml(
								"The Update is avaiable. Do you want to update the SCMM 2016 ?"));
						dialogBuilder.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// Both buttons store the checkbox state; once checked is
										// saved, later calls never show the prompt again.
										String checkBoxResult = "NOT checked";
										if (dontShowAgain.isChecked()) {
											checkBoxResult = "checked";
										}
										SharedPreferences settings = getSharedPreferences(
												NEW_UPDATE_3_3, 0);
										SharedPreferences.Editor editor = settings
												.edit();
										editor.putString("skipMessage",
												checkBoxResult);
										editor.commit();
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(String.format(
														"market://details?id=com.brimeria.marathon2014")));
										startActivity(intent);
									}
								});
						dialogBuilder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override public void onClick(
											DialogInterface dialog,
											int whichButton) {
										String checkBoxResult = "NOT checked";
										if (dontShowAgain.isChecked()) {
											checkBoxResult = "checked";
										}
										SharedPreferences settings = getSharedPreferences(
												NEW_UPDATE_3_3, 0);
										SharedPreferences.Editor editor = settings
												.edit();
										editor.putString("skipMessage",
												checkBoxResult);
										editor.commit();
									}
								});
						SharedPreferences skipMessageSettings = getSharedPreferences(
								NEW_UPDATE_3_3, 0);
						String skipMessage = skipMessageSettings
								.getString("skipMessage", "NOT checked");
						if (!skipMessage.equals("checked")) {
							// Show if NOT checked
							dialogBuilder.show();
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes text fields only when they are not empty. The temperature string is rounded: 28.6
	 * becomes 29 followed by the degree string.
	 */
	public void displayCurrentWeather(WeatherBean bean) {
		changeUI();
		if (Util.isAlive(context)) {
			if (Util.notEmpty(bean.getComments())) {
				curr_main_description.setText(bean.getComments());
			}
			if (Util.notEmpty(bean.getMain_temp())) {
				curr_main_temp.setText(
						Math.round(Float.parseFloat(bean.getMain_temp()))
								+ context.getResources()
										.getString(R.string.degcelcius));
			}
			// The icon is looked up by the name night_ plus the icon code; getIdentifier returns 0
			// when no such drawable exists, which falls back to night_02d. WeatherTask passes
			// current_weather_bean as bean, so both refer to the same object.
			int resId = getResources().
					getIdentifier("night_" + current_weather_bean.getImage(),
							"drawable", context.getPackageName());
			if (resId == 0) {
				resId = R.drawable.night_02d;
			}
			curr_hourly_icon.setImageResource(resId);
		}
	}

	/**
	 * Returns the value for name, or an empty string when data is null or lacks the key, so
	 * callers can test results with Util.notEmpty instead of catching.
	 */
	public String getValue(JSONObject data, String name) throws JSONException {
		if (data != null && data.has(name)) {
			return data.getString(name);
		}
		else {
			return "";
		}
	}

	/**
	 * Order matters: context and the screen metrics are set before setupUI, which uses both, and
	 * setupUI runs before wTask because the task's onPreExecute touches views it finds.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing_latest);
		context = this;
		try {
			Display display = context.getWindowManager().getDefaultDisplay();
			DisplayMetrics displaymetrics = new DisplayMetrics();
			display.getMetrics(displaymetrics);
			screen_height = displaymetrics.heightPixels;
			screen_width = displaymetrics.widthPixels;
			dateformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			dateformatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			setupUI();
			wTask.execute();
			Date date = new Date();
			// Today's heading uses the default locale's day and month names.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"dd MMMM yyyy, EEEE");
			String dateString = formatter.format(date);
			todays_date.setText(dateString);
			// A non-empty pushFitness extra opens the fitness screen on top right away.
			if (Util.notEmpty(getIntent().getStringExtra("pushFitness"))) {
				Intent i = new Intent(context, FitnessMainActivity.class);
				startActivity(i);
				try {
					Util.sendTrackerHit(context, "Android_Landing_Fitness_Button");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Starts the identifier, download count and push flow, or the permission request that
			// resumes it.
			marshmellowDownload();
			// Logs the hash of the app's signing certificates.
			try {
				// Hashes each signing certificate with SHA and logs it in Base64; every failure
				// here is swallowed so it cannot stop creation.
				PackageInfo info = getPackageManager()
						.getPackageInfo("com.brimeria.marathon2014",
								PackageManager.GET_SIGNATURES);
				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					Log.e("hash key",
							new String(Base64
									.encode(md.digest(), Base64.DEFAULT)));
				}
			}
			catch (PackageManager.NameNotFoundException e) {
			}
			catch (NoSuchAlgorithmException e) {
			}
			catch (Exception e) {
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Restored instances skip this; onResume selects row 0 again after 300 ms in either case.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Stops the running counter so its ticks stop writing to the views of a destroyed activity.
	 */
	@Override protected void onDestroy() {
		if (counter != null) {
			counter.cancel();
		}
		super.onDestroy();
	}

	@Override public void onDownMotionEvent() {
	}

	/**
	 * The toggle consumes the home button to open or close the drawer; any other item only hides
	 * the soft keyboard. With no focused view getCurrentFocus returns null and the exception is
	 * caught. Every path returns true.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (Util.isAlive(context)) {
				if (mDrawerToggle.onOptionsItemSelected(item)) {
					return true;
				}
				else {
					InputMethodManager inputManager = (InputMethodManager) context.
							getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Syncing after restore makes the drawer indicator match the restored open or closed state.
	 */
	@Override protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only code 1 is handled. Granted: the same steps as marshmellowDownload's direct path, with
	 * the download count tried only when online. Denied: the explanation dialog shows once, and
	 * the saved flag then also blocks the requests in checkForReadPhoneStatePermission and
	 * checkforPermissions.
	 */
	@Override public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSIONS_REQUEST_READ_PHONE_STATE:
				// For push notifications.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					permissionGranted = true;
					Util.fetchAndSaveUID(context);
					performPushNotificationTask();
					if (Util.isOnline(context)) {
						decideForDownloadCount();
					}
				}
				else {
					if (!Util.getSavedBooleanDataFromPref(context,
							"READ_PHONE_SATE_PERMISISON_FIRST_RUN")) {
						displayPermissionDialog();
						Log.d("popup", "displayed_permissin: ");
						Util.saveBooleanDataInPref(context,
								"READ_PHONE_SATE_PERMISISON_FIRST_RUN", true);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Reapplies the header offset and bar flags for the restored scroll position.
	 */
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
	}

	@Override protected void onResume() {
		super.onResume();
		// Re-opens the tile gate after a tap started another screen and the user came back.
		clicked = true;
		try {
			if (Util.isAlive(context)) {
				try {
					if (nDrawer != null && mDrawerList != null) {
						nDrawer.notifyDataSetChanged();
						mDrawerList.setAdapter(nDrawer);
					}
					// Selection runs 300 ms later, after the adapter rebind above.
					mDrawerLayout.postDelayed(new Runnable() {
						@Override public void run() {
							selectItem(0);
						}
					}, 300);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				InputMethodManager inputManager = (InputMethodManager) context.
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			Util.sendTrackerHit(context, "Android_Landing_Screen");
			// Each resume refetches the server time and restarts the countdown.
			showTimer();
			showUpdateDialog();
			startClickTime = 0L;
			try {
				// Same identifier and GCMServerUtils step as performPushNotificationTask, run on
				// every resume.
				String uid = Util.getIMEI(context) == null
						? Secure.getString(context.getContentResolver(), Secure.ANDROID_ID)
						: Util.getIMEI(context);
				if (!Util.notEmpty(Util.getSavedStringDataFromPref(context, "UNIQUE_IDENTIFIER"))) {
					Util.saveStringDataInPref(context, "UNIQUE_IDENTIFIER", uid);
					Util.saveBooleanDataInPref(context, "NOTIFICATIONS_STATE_ISOFF", true);
					Log.d("lanidng Page", "Notification state+++++"
							+ Util.getSavedBooleanDataFromPref(context, "NOTIFICATIONS_STATE_ISOFF"));
				}
				if (!Util.getSavedBooleanDataFromPref(context, "NOT_FIRST_RUN")) {
					if (Util.isOnline(context)) {
						GCMServerUtils.initialize(context);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Refreshes the expo tile, since RECORDS_TAB may have been saved while another screen
			// was open.
			if (Util.getSavedIntDataFromPref(context, "RECORDS_TAB") == 1) {
				mExpo.setImageResource(R.drawable.results_landing);
			}
			else {
				mExpo.setImageResource(R.drawable.expo_tile);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fraction of the header scrolled: with a 768 px header, scrollY 384 gives 0.5 and anything
	 * from 768 up gives 1. Both branches keep the home button enabled; the title is cleared only
	 * below 1.
	 */
	@Override public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
		final int headerVisible = mParallaxImageHeight;

		getResources().getColor(R.color.primary_color);
		float minAlpha = Math.min(1, (float) scrollY / headerVisible);
		if (actionBar != null) {
			if (minAlpha < 1) {
				actionBar.setTitle("");
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
			else {
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
		// The image moves down by half the scroll (scrollY 401 gives 200 px with integer
		// division), so it scrolls at half speed for the parallax effect.
		ViewHelper.setTranslationY(mImageView, scrollY / 2);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override public boolean onTouch(View v, MotionEvent event) {
		// clicked gates every tile. The release of a short tap clears it, and only onResume sets
		// it again. Until then, further touches on any tile do nothing.
		if (clicked) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The press start is kept in startClickTime; onResume resets it to 0.
					startClickTime = Calendar.getInstance().getTimeInMillis();
					break;
				case MotionEvent.ACTION_UP:
					long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
					// Only a press shorter than 200 ms counts as a tap; a longer press is
					// swallowed.
					if (clickDuration < MAX_CLICK_DURATION) {
						// Cleared before the screen starts, so a second tap during the transition
						// is ignored.
						clicked = false;
						try {
							if (Util.isAlive(context)) {
								Intent i;
								switch (v.getId()) {
									// Both timer layouts, next-day and done, open the leaderboard
									// map.
									case R.id.relative_nextday:
										i = new Intent(context,
												LeaderBoardMapActivity.class);
										startActivity(i);
										break;
									case R.id.relative_timerdone:

										i = new Intent(context,
												LeaderBoardMapActivity.class);
										startActivity(i);
										break;
									case R.id.fl_tracking:
										i = new Intent(context,
												TrackingActivity.class);
										startActivity(i);
										try {
											Util.sendTrackerHit(context, "Android_Landing_Tracking_Button");
										}
										catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case R.id.fl_raceinfo:
										i = new Intent(context,
												RaceInfoListActivity.class);
										startActivity(i);
										try {
											Util.sendTrackerHit(context, "Android_Landing_RaceInfo_Button");
										}
										catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case R.id.iv_landing_expo:
										try {
											Util.sendTrackerHit(context, "Android_Landing_Expo_Button");
										}
										catch (Exception e) {
											e.printStackTrace();
										}
										if (Util.getSavedIntDataFromPref(context, "RECORDS_TAB") == 1) {
											i = new Intent(context,
													ResultsActivity.class);
										}
										else {
											i = new Intent(context,
													ExpoActivity.class);
										}
										startActivity(i);
										break;
									case R.id.iv_landing_gallery:
										i = new Intent(context,
												GalleryActivityNew.class);
										startActivity(i);
										try {
											Util.sendTrackerHit(context, "Android_Landing_Gallery_Button");
										}
										catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case R.id.iv_landing_socialnew:
										i = new Intent(context, Social_Activity_2015.class);
										startActivity(i);
										try {
											Util.sendTrackerHit(context, "Android_Landing_Social_Button");
										}
										catch (Exception e1) {
											e1.printStackTrace();
										}
										break;
									case R.id.ll_fitness:
										try {
											Util.sendTrackerHit(context, "Android_Landing_Fitness_Button");
										}
										catch (Exception e) {
											e.printStackTrace();
										}
										// Fitness opens only when weight, height and age are all
										// saved; otherwise settings opens with the
										// Landing_Settings_clicked extra.
										if (Util.notEmpty(
												Util.getSavedStringDataFromPref(context,
														Codes.USER_SETTING_WEIGHT))
												&& Util.notEmpty(
														Util.getSavedStringDataFromPref(
																context,
																Codes.USER_SETTING_HEIGHT))
												&& Util.notEmpty(
														Util.getSavedStringDataFromPref(context,
																Codes.USER_SETTING_AGE))) {
											context.startActivity(new Intent(context,
													FitnessMainActivity.class));
										}
										else {
											i = new Intent(context,
													UserSettingsActivity.class);
											i.putExtra("Landing_Settings_clicked", true);
											context.startActivity(i);
										}
										break;
									case R.id.fl_charity:
										i = new Intent(context,
												CharityActivity.class);
										startActivity(i);
										try {
											Util.sendTrackerHit(context, "Android_Landing_Charity_Button");
										}
										catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case R.id.fl_weather:
										try {
											Util.sendTrackerHit(context, "Android_Landing_Weather_Button");
										}
										catch (Exception e) {
											e.printStackTrace();
										}
										i = new Intent(context,
												Weather_3Hours.class);
										startActivity(i);
										break;
									case R.id.fl_asics:
										// The training plan is a URL opened by whatever app
										// handles ACTION_VIEW; this tile sends no tracker hit.
										String url = context
												.getResources().getString(
														R.string.url_asics_training_plan);
										i = new Intent(Intent.ACTION_VIEW, Uri
												.parse(url));
										context.startActivity(i);
										break;
									case R.id.fl_about:
										try {
											Util.sendTrackerHit(context, "Android_Landing_About_Button");
										}
										catch (Exception e) {
											e.printStackTrace();
										}
										i = new Intent(context,
												AboutNew.class);
										startActivity(i);
										break;
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}
		// Returning true consumes every touch on the tiles, including presses that the gate or the
		// duration check ignored.
		return true;
	}

	/**
	 * Claims activity-level touches only while more than one pointer is down; a one-finger touch
	 * returns false.
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {
		int pointerCount = event.getPointerCount();
		return pointerCount > 1;
	}

	@Override public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	/**
	 * Builds current_weather_bean from a weather JSON response. Date and time come from the server
	 * time in timebean when present, otherwise from the device clock, and that fallback runs only
	 * when the response has clouds. It then reads the first weather entry and the main block and
	 * derives isDay from the 24-hour time. Malformed JSON or an unparsable server time throws,
	 * which WeatherTask turns into error code 1.
	 */
	public void parseJSON_Current(String resp)
			throws ParseException, JSONException {
		JSONObject data = new JSONObject(resp);
		current_weather_bean = new WeatherBean();
		if (timebean != null && timebean.getTime() != null && timebean.getTime().length() != 0) {
			String liveTime = timebean.getTime().split(" ")[1];
			// Non-lenient UTC parse; DateFormat.parse(String) stops after the minutes, so trailing
			// seconds in the server time are ignored.
			DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd H:mm");
			srcDf.setLenient(false);
			srcDf.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Formatted in GMT+5:30 as weekday with comma, day, month, time and AM/PM marker; the
			// split tokens rebuild the date as upper-case weekday, day, upper-case month, and the
			// time as time plus marker.
			DateFormat destDf = new SimpleDateFormat("EEE, d MMM hh:mm a");
			destDf.setLenient(false);
			destDf.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
			DateFormat destDf1 = new SimpleDateFormat("H:mm");
			destDf1.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
			Date date = srcDf.parse(timebean.getTime());
			String curr = destDf.format(date);
			String[] dateTime = curr.split(" ");
			current_weather_bean.setDate(dateTime[0].toUpperCase() + " " + dateTime[1] + " " + dateTime[2].toUpperCase());
			current_weather_bean.setTime(dateTime[3] + " " + dateTime[4]);
			current_weather_bean.setTime24HourFormat(destDf1.format(date));
		}
		else {
			if (data.has("clouds")) {
				// dt is epoch seconds, hence the * 1000. Date.toString starts with weekday, month,
				// day, so tokens 0, 2 and 1 give weekday, day, month. The time fields come from
				// the current clock, not from dt.
				long dt = Long.parseLong(getValue(data, "dt"));
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(dt * 1000);
				String[] dateTime = cal.getTime()
						.toString().split(" ");
				if (null != dateTime && dateTime.length > 2) {
					current_weather_bean.setDate(dateTime[0]
							.toUpperCase()
							+ " "
							+ dateTime[2]
							+ " "
							+ dateTime[1].toUpperCase());
				}
				Calendar calendar = Calendar.getInstance();
				calendar.getTime();
				SimpleDateFormat sdfnew = new SimpleDateFormat("hh:mm a");
				current_weather_bean.setTime(sdfnew.format(calendar
						.getTime()));
				sdfnew = new SimpleDateFormat("HH:mm");
				current_weather_bean.setTime24HourFormat(sdfnew
						.format(calendar.getTime()));
			}
		}
		//fetch weather condition
		if (data.has("weather")) {
			JSONArray weather = data.getJSONArray("weather");
			// Only the first weather entry is read; an empty array throws.
			JSONObject arrayInfo = weather.getJSONObject(0);
			current_weather_bean.setComments(getValue(arrayInfo,
					"description"));
			current_weather_bean.setImage(getValue(arrayInfo, "icon"));
		}
		// fetch temperature data
		if (data.has("main")) {
			JSONObject mainobject = data.getJSONObject("main");
			current_weather_bean.setMain_temp(getValue(mainobject, "temp"));
			current_weather_bean.setMinTemp(getValue(mainobject, "temp_min"));
			// miniT and maxT keep the raw strings for WeatherTask.onPostExecute, which rounds
			// them.
			miniT = current_weather_bean.getMinTemp();
			current_weather_bean.setMaxTemp(getValue(mainobject, "temp_max"));
			maxT = current_weather_bean.getMaxTemp();
			current_weather_bean.setHumidity(getValue(mainobject, "humidity"));
		}
		if (Util.notEmpty(current_weather_bean.getTime())) {
			time = current_weather_bean.getTime();
			// Hour from the first two characters of the 24-hour time: 09:15 gives 9 through
			// parseInt, and 9:15 gives 9: which is cut to 9. Day means hours 6 to 17, so 18:00
			// counts as night.
			String hourText = current_weather_bean.getTime24HourFormat().substring(0, 2);
			int intTime = 0;
			if (hourText.contains(":")) {
				intTime = Integer.parseInt(
						hourText.substring(0, 1));
			}
			else {
				intTime = Integer.parseInt(hourText);
			}
			if (18 > intTime && intTime >= 6) {
				isDay = true;
			}
			else {
				isDay = false;
			}
		}
		// Appended whichever fields were found; onPostExecute tests only that the list is not
		// empty.
		weather.add(current_weather_bean);
	}

	/**
	 * Works out the time left to the saved race start from the given server time, or from the
	 * device clock when time is null, then chooses what the timer area shows. It shows the
	 * first-launch runner dialog before the start and calls decideForDownloadCount at the end. Any
	 * parse failure is caught and leaves the layouts invisible as showTimer set them.
	 */
	@SuppressLint("SimpleDateFormat") public void setTimer(String time) {
		try {
			//if race date is not stored in shared preferences then store it.
			if (Util.getSavedStringDataFromPref(context, "Race_Start_Date") == null) {
				// A default start is stored only when none is saved yet.
				Util.saveStringDataInPref(context, "Race_Start_Date", "2017-01-15 00:00:00");
			}
			SimpleDateFormat srcDf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
			srcDf1.setLenient(true);
			srcDf1.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date destTime;
			Date currentTime;
			myFormat.setMinimumIntegerDigits(2);
			String dateString = Util.getSavedStringDataFromPref(context, "Race_Start_Date");
			if (time == null) {
				SimpleDateFormat destDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
				destDf.setLenient(false);
				destDf.setTimeZone(TimeZone.getTimeZone("UTC"));
				// Formatting and then parsing the current time in the same format drops the
				// milliseconds, so both ends count whole seconds.
				currentTime = destDf
						.parse(destDf.format(new Date()));
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.UK);
				format.setLenient(false);
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				destTime = format.parse(Util
						.getSavedStringDataFromPref(context,
								"Race_Start_Date"));
			}
			else {
				// The server time is parsed leniently, so out-of-range fields roll over instead of
				// failing.
				currentTime = srcDf1.parse(time.toString());
				if (Util.notEmpty(dateString)) {
					destTime = srcDf1
							.parse(dateString);
				}
				else {
					destTime = srcDf1.parse(Util
							.getSavedStringDataFromPref(context,
									"Race_Start_Date"));
				}
			}
			// Positive while the race is ahead, negative once it has started.
			long milliseconds = destTime.getTime()
					- currentTime.getTime();
			// Before the start the runner dialog asks once, unless it is already showing; after
			// the start nothing is asked and the user is saved as others, which also satisfies
			// decideForDownloadCount's participant check.
			if (!Util.getSavedBooleanDataFromPref(context,
					"FIRST_LAUNCH_SHOWN")
					&& (runnerDialog == null || !runnerDialog.isShowing())) {
				if (milliseconds > 0) {
					displayrunnerDialog();
					Log.d("Runner Popup displayed",
							"+++++first++++");
				}
				else {
					Util.saveBooleanDataInPref(context,
							"FIRST_LAUNCH_SHOWN", true);
					Util.saveStringDataInPref(getApplicationContext(),
							"IsRunnerParticipant", "others");
				}
			}
			else if (!Util.getSavedBooleanDataFromPref(this,
					"VERSION_UPDATE_SHOWN")) {
				// Once the first-launch step is done, the next call saves VERSION_UPDATE_SHOWN;
				// this branch only logs and shows nothing.
				Util.saveBooleanDataInPref(getApplicationContext(),
						"VERSION_UPDATE_SHOWN", true);
				Log.d("Update Popup displayed", "+++++++++");
			}
			// Started: the countdown digits are hidden and only a finished layout shows.
			if (milliseconds < 0) {
				timlayout.setVisibility(View.GONE);
				timerLayout.setVisibility(View.VISIBLE);
				// Up to 66,600,000 ms (18.5 hours) after the start the done layout shows; beyond
				// that the next-day layout replaces it.
				if (milliseconds < -66600000) {
					timerdoneLayout.setVisibility(View.GONE);
					timerNextdaylayout.setVisibility(View.VISIBLE);
				}
				else {
					timerdoneLayout.setVisibility(View.VISIBLE);
					timerNextdaylayout.setVisibility(View.GONE);
				}
			}
			else {
				long diffSeconds;
				// Example: 93,785 s left gives 1 day (86,400 s); the remaining 7,385 s give 2
				// hours, 185 s give 3 minutes, and 5 seconds remain.
				diffSeconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);
				long secondsInDays = diffSeconds % 86400;
				iDay = (int) (diffSeconds / 86400);
				long tempHour = secondsInDays % 86400;
				iHour = (int) (tempHour / 3600);
				long secondsInHour = tempHour % 3600;
				iMin = (int) (secondsInHour / 60);
				iSec = (int) (secondsInHour % 60);
				// Days are padded by hand to at least two digits: 5 shows as 05, 123 stays 123.
				if (String.valueOf(iDay).toString().length() == 1) {
					day.setText("0" + String.valueOf(iDay).toString());
				}
				else {
					day.setText(String.valueOf(iDay).toString());
				}
				hour.setText(String.valueOf(myFormat.format(iHour)).toString());
				min.setText(String.valueOf(myFormat.format(iMin)).toString());
				sec.setText(String.valueOf(myFormat.format(iSec)).toString());
				if (counter != null) {
					counter.cancel();
				}
				// The first counter runs only the leftover seconds (iSec). Each onFinish then
				// starts a 60-second counter and takes one minute off a second later. Example:
				// 1 d 02:03:05 ticks for 5 s to 02:03:00, then shows 02:02:59 and runs 60 s at a
				// time. Any running counter is cancelled first, so two counters never write the
				// same fields.
				counter = new MyCount(iSec * 1000, 1000);
				counter.start();
				timlayout.setVisibility(View.VISIBLE);
				timerdoneLayout.setVisibility(View.GONE);
				timerLayout.setVisibility(View.VISIBLE);
				timerNextdaylayout.setVisibility(View.GONE);
			}
			// Runs on every timer refresh, both before and after the start.
			decideForDownloadCount();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All four timer layouts go invisible, still taking space, until setTimer picks the right
	 * ones. A new task is made for each call because an AsyncTask instance executes only once; a
	 * malformed URL leaves the area invisible.
	 */
	void showTimer() {
		timlayout.setVisibility(View.INVISIBLE);
		timerLayout.setVisibility(View.INVISIBLE);
		timerdoneLayout.setVisibility(View.INVISIBLE);
		timerNextdaylayout.setVisibility(View.INVISIBLE);
		timertask = new AsyncTimerTask();
		try {
			timertask.execute(
					new URL(context.getResources()
							.getString(R.string.url_timer)));
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the server time and refreshes cached data in the background, then hands the time to
	 * setTimer on the main thread.
	 */
	@SuppressWarnings("deprecation") class AsyncTimerTask
			extends AsyncTask<URL, Void, String> {
		String response = null;
		VersionBean timerbean = null;

		private AsyncTimerTask() {
		}

		@Override protected String doInBackground(URL... params) {
			try {
				if (Util.isAlive(context)) {
					// Offline or without a URL, response stays null and the save steps are
					// skipped, but the three getUpdatedResponse calls below still run.
					if (params[0] != null && Util.isOnline(context)) {
						response = Util.getResponseString(params[0]);
					}
					if (response != null) {
						// Parses the time response, runs the TimerTask save steps, then records
						// this update's time in VER_LASTUPDATED.
						timerbean = TimerTask.timerParser(context, response);
						TimerTask.saveVersions(context, timerbean);
						TimerTask.saveCombinedEventsRouteData(context);
						TimerTask.saveExpoData(context);
						Util.saveLongDataInPref(context, "VER_LASTUPDATED", Calendar.getInstance().getTimeInMillis());
					}
					// Each call passes an old and a new version key, a storage key and a URL for
					// one cached dataset: past results, records and FAQs.
					Util.getUpdatedResponse(context,
							"VER_OLD_PAST_RESULTS",
							"VER_NEW_PAST_RESULTS",
							"past_results_data",
							context.getResources().getString(
									R.string.url_past_results));
					Util.getUpdatedResponse(context,
							"VER_OLD_RECORDS",
							"VER_NEW_RECORDS",
							"RECORDS_DATA", context.getResources().getString(
									R.string.url_records));
					Util.getUpdatedResponse(context,
							"VER_OLD_FAQS",
							"VER_NEW_FAQS",
							"faq_data", context.getResources().getString(
									R.string.url_faq));
					try {
						String uid = Util.getIMEI(context) == null
								? Secure.getString(context.getContentResolver(), Secure.ANDROID_ID)
								: Util.getIMEI(context);
						if (!Util.notEmpty(Util.getSavedStringDataFromPref(context, "UNIQUE_IDENTIFIER"))) {
							Util.saveStringDataInPref(context, "UNIQUE_IDENTIFIER", uid);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// Returns the server time string, or null when it was not fetched or parsed.
					if (timerbean != null) {
						return timerbean.getTime();
					}
					return null;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A null result makes setTimer count from the device clock.
				if (result != null) {
					setTimer(result);
				}
				else {
					setTimer(null);
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counter whose ticks write the seconds view and whose end starts the next 60-second counter,
	 * forming the chain set up in setTimer. Each new counter replaces the counter field, so
	 * cancel() reaches the latest one.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Starts the next 60-second counter, and takes the minute off one second later, when that
		 * counter shows 59 (the seconds still show "00" until then).
		 */
		@Override public void onFinish() {
			counter = new MyCount(60000, 1000);
			counter.start();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override public void run() {
					takeMinute();
				}
			}, 1000);
		}

		/**
		 * Decrements with borrowing: 02:00 becomes 01:59; 00:00 with one day left becomes day 00
		 * at 23:59; 00:00 with no days left switches to the done layout and cancels the counter.
		 */
		void takeMinute() {
			iMin = iMin - 1;
			if (iMin > -1) {
				min.setText(
						String.valueOf(myFormat.format(iMin)).toString());
			}
			else {
				iMin = 59;
				min.setText(
						String.valueOf(myFormat.format(iMin)).toString());
				iHour = iHour - 1;
				if (iHour > -1) {
					hour.setText(String.valueOf(
							myFormat.format(iHour)).toString());
				}
				else {
					iHour = 23;
					hour.setText(String.valueOf(
							myFormat.format(iHour)).toString());
					iDay = iDay - 1;
					if (iDay > -1) {
						if (String.valueOf(iDay).toString().length() == 1) {
							day.setText("0" + String.valueOf(iDay).toString());
						}
						else {
							day.setText(String.valueOf(iDay).toString());
						}
					}
					else {
						timlayout.setVisibility(View.GONE);
						timerLayout.setVisibility(View.VISIBLE);
						timerdoneLayout.setVisibility(View.VISIBLE);
						timerNextdaylayout.setVisibility(View.GONE);
						counter.cancel();
					}
				}
			}
		}

		@Override public void onTick(long millisUntilFinished) {
			Math.ceil(millisUntilFinished / 1000L);
			// millisUntilFinished / 1000L is long division before Math.ceil, so the value is the
			// whole seconds left: 59,400 ms shows 59. The value 60 is never written, so a fresh
			// 60-second counter does not show 60; when 01 is shown, 00 is posted one second later.
			if (!String.valueOf(myFormat.format(Math.ceil(millisUntilFinished / 1000L)))
					.equals("60")) {
				sec.setText(String.valueOf(myFormat.format(Math.ceil(millisUntilFinished / 1000L))));
			}
			if (String.valueOf(myFormat.format(Math.ceil(millisUntilFinished / 1000L))).equals("01")) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override public void run() {
						sec.setText("00");
					}
				}, 1000);
			}
		}
	}

	/**
	 * Loads current weather and server time in the background, then switches between the weather
	 * content, an error message and the progress view. errCode carries the outcome to
	 * onPostExecute: -1 parsed, 0 when the first check fails, 1 on any exception. An online fetch
	 * whose weather body is null or blank leaves errCode at 0, which shows the no-network message.
	 */
	public class WeatherTask extends AsyncTask<Void, Void, Integer> {
		int errCode;

		@Override protected Integer doInBackground(Void... params) {
			if (Util.isOnline(context) && Util.isAlive(context)) {
				try {
					context.getString(R.string.weather_link);
					String currentTempURL = context.getString(R.string.current_temp_link),
							timerURL = context.getString(R.string.url_timer),
							response_current, response_timer;
					response_current = Util.getResponseString(new URL(
							currentTempURL));
					// The timer response is parsed before the weather, because parseJSON_Current
					// reads timebean for its date and time.
					response_timer = Util.getResponseString(new URL(timerURL));
					if (response_timer != null) {
						timebean = TimerTask.timerParser(context,
								response_timer);
						SimpleDateFormat srcDf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss", Locale.UK);
						srcDf.setLenient(false);
						srcDf.setTimeZone(TimeZone.getTimeZone("UTC"));
						// If timerParser returns null, this line throws and the task ends with
						// error code 1.
						if (Util.notEmpty(timebean.getTime())) {
							Date destTime = srcDf.parse(timebean.getTime()
									.toString());
							currentMillisecondsTime = destTime.getTime();
						}
					}
					if (response_current != null
							&& response_current.trim().length() != 0) {
						parseJSON_Current(response_current);
						errCode = -1;
					}
				}
				catch (Exception e) {
					errCode = 1;
				}
			}
			else {
				errCode = 0;
			}
			return null;
		}

		@Override protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (Util.isAlive(context)) {
				switch (errCode) {
					case -1:
						// The tile appears only when a bean was parsed; min and max are rounded
						// the same way as the main temperature.
						if (Util.notEmpty(weather)) {
							ll_current_weather
									.setVisibility(View.VISIBLE);
							fl_weather.setVisibility(View.VISIBLE);
							displayCurrentWeather(current_weather_bean);
							miniTemp.setText(
									(Math.round(Float.parseFloat(miniT))) + context
											.getResources().getString(
													R.string.degcelcius));
							maxTemp.setText(
									(Math.round(Float.parseFloat(maxT))) + context
											.getResources().getString(
													R.string.degcelcius));
							datasuccess = true;
						}
						errsection.setVisibility(View.GONE);
						mainContent.setVisibility(View.VISIBLE);
						break;
					case 0:
						errsection.setVisibility(View.VISIBLE);
						mainContent.setVisibility(View.GONE);
						Util.setErrorMessage(errsection, null,
								context.getString(R.string.no_net));
						break;
					case 1:
						errsection.setVisibility(View.VISIBLE);
						mainContent.setVisibility(View.GONE);
						Util.setErrorMessage(errsection, null,
								context.getString(R.string.connection_error_message));
						break;
					case 2:
						errsection.setVisibility(View.VISIBLE);
						mainContent.setVisibility(View.GONE);
						Util.setErrorMessage(errsection, null,
								context.getString(R.string.no_data_found));
						break;
				}
				// The progress view is hidden after every outcome.
				progsection.setVisibility(View.GONE);
			}
		}

		/**
		 * Shows only the progress view while loading; setupUI must have found these views before
		 * execute() is called.
		 */
		@Override protected void onPreExecute() {
			if (Util.isAlive(context)) {
				try {
					errsection.setVisibility(View.GONE);
					mainContent.setVisibility(View.GONE);
					progsection.setVisibility(View.VISIBLE);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
