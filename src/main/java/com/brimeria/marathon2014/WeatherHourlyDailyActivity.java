/*
 * Shows a weather screen with current conditions, a strip of hourly readings and a list of daily
 * forecasts, under a toolbar with a navigation drawer. onCreate calls setupUI, which binds the
 * views and drawer and then starts WeatherTask. The task fetches a JSON document from a configured
 * URL, or falls back to a copy cached in preferences, and hands it to parseJSON and
 * parseJsondaily. parseJSON fills current_weather_bean, the hour string in time and the hourly
 * rows; parseJsondaily fills weatherdaily. onPostExecute then shows either the data or an error
 * message, and the day or night colour scheme, chosen from time, styles the current panel, the
 * hourly rows and each row that WeatherAdapter builds.
 */
package com.brimeria.marathon2014;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.beans.Weather;
import com.brimeria.marathon2014.beans.WeatherDaily;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are found once in setupUI and held in fields. parseJsondaily fills weatherdaily on the
 * task's worker thread, parseJSON moves itself to the UI thread, and onPostExecute and the adapter
 * read what both leave behind.
 */
public class WeatherHourlyDailyActivity extends ActionBarActivity { 
	/**
	 * Set to this in onCreate before setupUI runs, because every Util.isAlive check and resource
	 * lookup below goes through it.
	 */
	Activity context;
	View progsection, errsection;
	ListView list;
	/**
	 * Gets one entry per hourly row that parseJSON adds; onPostExecute only tests whether it is
	 * non-empty before showing data. Nothing clears it, so a second parse appends to it.
	 */
	ArrayList<Weather> weather = new ArrayList<Weather>();
	/**
	 * Holds one WeatherDaily per element of daily.data, in JSON order; onPostExecute hands this
	 * same list object to WeatherAdapter.
	 */
	ArrayList<WeatherDaily> weatherdaily = new ArrayList<WeatherDaily>();
	private WeatherTask wTask = new WeatherTask();
	Boolean datasuccess = false;
	RelativeLayout rlweathermain;
	RelativeLayout llMainPanelWeather;
	/**
	 * True when the hour in time is 7 through 17, as set by checkdayornight. It is null until
	 * checkdayornight first runs, so changeUI and the day tests must come after a parse that set
	 * time.
	 */
	Boolean day;
	private ActionBar actionbar;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private String[] mModuleNames;
	private CharSequence mTitle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private LinearLayout mDrawerLinear;
	private LinearLayout.LayoutParams lParams;
	private SpannableString s1, s2;
	private NavigationDrawerAdapterNew nDrawer;
	private Padder padder;
	private android.support.v7.widget.Toolbar toolbar;
	private ViewFlipper viewFlipper;
	private TextView dayofweek;
	ArrayList<String> hrtemp = new ArrayList<String>();
	private LinearLayout mainContent, ll_current_weather, ll_daily_time,
			ll_hrly_time_temp;
	private TextView curr_main_description, curr_main_temp,
			temperaturemax, temperaturemin;
	private TextView weekly_description;
	private ImageView curr_hourly_icon, bg_image;
	WeatherAdapter adapter;
	private Weather current_weather_bean;
	private LinearLayout yourLayout1, yourLayout2;
	private HorizontalScrollView horzview, horzview1;
	private TextView hrly_main_time1, hrly_main_temp1;
	private TextView credits;

	/**
	 * Applies the scheme picked by day: the day image with black text and a white list with black
	 * one-pixel dividers, or the night image with white text and a black list with white dividers.
	 */
	private void changeUI() {
		if (day == true) {
			ll_current_weather.setBackgroundResource(R.drawable.weather_day);
			curr_main_description.setTextColor(getResources().getColor(
					R.color.black));
			curr_main_temp.setTextColor(getResources()
					.getColor(R.color.black));
			list.setBackgroundColor(getResources().getColor(R.color.white));
			ColorDrawable sage = new ColorDrawable(getResources().getColor(
					R.color.black));
			list.setDivider(sage);
			list.setDividerHeight(1);

		} else {
			ll_current_weather.setBackgroundResource(R.drawable.weather_night);
			curr_main_description.setTextColor(getResources().getColor(
					R.color.white));
			curr_main_temp.setTextColor(getResources()
					.getColor(R.color.white));
			list.setBackgroundColor(getResources().getColor(R.color.black));
			ColorDrawable sage = new ColorDrawable(getResources().getColor(
					R.color.white));
			list.setDivider(sage);
			list.setDividerHeight(1);

			// Only the night branch touches horzview, which parseJSON assigns when the JSON has an
			// hourly block; the day branch leaves the strip's background as the layout set it.
			horzview.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}

	}

	/**
	 * Highlights the drawer item, updates the title and closes the drawer
	 */
	private void selectItem(int position) {
		// onResume also posts this call after a delay, so the Util.isAlive check skips the update
		// once the activity is no longer alive.
		if (Util.isAlive(context)) {
			// Highlight the selected item, update the title, and close the
			// drawer
			mDrawerList.setItemChecked(position, true);
			setTitle(mModuleNames[position]);

			mDrawerLayout.closeDrawer(mDrawerLinear);
		}
	}

	private void setTypeFace() {

		curr_main_description
				.setTypeface(Util.getMediumTypeFace(context));
		curr_main_temp.setTypeface(Util.getMediumTypeFace(context));

	}

	/**
	 * Everything from the toolbar to starting the task runs inside one try. An exception is
	 * printed and the rest of the setup is skipped, which leaves the screen partly bound.
	 */
	private void setupUI() {
		if (Util.isAlive(context)) {
			try {
				
				toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
				setSupportActionBar(toolbar);
				/***
				 * UI Setup for action bar,drawer related stuff.
				 **/
				actionbar = getSupportActionBar();
				// Index 13 of Codes.mModuleNames supplies this screen's title. s1 is the title
				// shown while the drawer is closed, and s2, the app name, is shown while it is
				// open.
				mModuleNames = Codes.mModuleNames;
				mTitle = mModuleNames[13];
				s1 = Util.getRegularSpannableString(context, ""
						+ ((mTitle)));
				mDrawerTitle = getString(R.string.app_name);
				s2 = Util.getRegularSpannableString(context, ""
						+ ((mDrawerTitle)));

				mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
				mDrawerList = (ListView) findViewById(R.id.left_drawer);
				mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
				mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
						GravityCompat.START);

				nDrawer = new NavigationDrawerAdapterNew(context, 13);

				mDrawerList.setAdapter(nDrawer);
				mDrawerLayout.bringChildToFront(mDrawerList);
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);
				// The toggle switches the action bar title between s1 and s2 and invalidates the
				// options menu each time the drawer finishes opening or closing.
				mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
						null, R.string.drawer_open, R.string.drawer_close) {
					@Override
					public void onDrawerClosed(View view) {
						actionbar.setTitle(s1);

						ActivityCompat.invalidateOptionsMenu(context);
					}

					@Override
					public void onDrawerOpened(View drawerView) {

						actionbar.setTitle(s2);
						ActivityCompat.invalidateOptionsMenu(context);
					}
				};

				mDrawerLayout.setDrawerListener(mDrawerToggle);
				padder = new Padder(context);
				// Get Resolution
				DisplayMetrics dMetrics = new DisplayMetrics();
				Display display = context.getWindowManager()
						.getDefaultDisplay();
				display.getMetrics(dMetrics);
				rlweathermain = (RelativeLayout) findViewById(R.id.rlweathermain);
				llMainPanelWeather = (RelativeLayout) findViewById(R.id.llMainPanelWeather);
				
				progsection = findViewById(R.id.progSection);
				errsection = findViewById(R.id.errSection);
				mainContent = (LinearLayout) findViewById(R.id.mainContent);
				list = (ListView) findViewById(R.id.list);
				list.setHorizontalScrollBarEnabled(false);
				/**************** CURRENT WEATHER TEXTVIEW OBJECTS ********************************/
				curr_main_description = (TextView) findViewById(R.id.curr_main_description);
				
				curr_main_temp = (TextView) findViewById(R.id.curr_main_temp);
				
				curr_hourly_icon = (ImageView) findViewById(R.id.curr_hourly_icon);
				credits = (TextView) findViewById(R.id.credits);
		
				
				
				ll_current_weather = (LinearLayout) findViewById(R.id.ll_bigText);
			
				

				ll_hrly_time_temp = (LinearLayout) findViewById(R.id.ll_hrly_time_temp);
			
				// The current-weather panel stays hidden until onPostExecute has parsed data to
				// show.
				ll_current_weather.setVisibility(View.GONE);
				
				credits.setLinkTextColor(getResources().getColor(R.color.white));
				credits.setText(Html
								.fromHtml("<html>Powered by <a href='http://forecast.io/' style='text-decoration:none'><b>Forecast</b></a></html>"));
				credits.setMovementMethod(LinkMovementMethod.getInstance());
				credits.setTypeface(Util.getRegularTypeFace(context));
				setTypeFace();
				// set progress bar color
				((ProgressBar) progsection.findViewById(R.id.loadingbar))
						.getIndeterminateDrawable().setColorFilter(
								context.getResources().getColor(R.color.white),
								PorterDuff.Mode.MULTIPLY);
				// The task starts last because its callbacks use progsection, errsection, list,
				// mainContent and the other views found above.
				new WeatherTask().execute();
				
				
			
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Only hours 7 through 17 count as day: "6" and "18" give night, while "7" and "17" give day.
	 * hours must be a base-10 integer string; null or other text makes parseInt throw
	 * NumberFormatException.
	 */
	public void checkdayornight(String hours) {
		if ((Integer.parseInt(hours) < 18) && (Integer.parseInt(hours) > 6)) {
			day = true;
		} else {
			day = false;
		}

	}

	/**
	 * Needs time to be set first, because checkdayornight parses it. The text comes from the
	 * parameter, while the icon is read from the current_weather_bean field; onPostExecute passes
	 * that same field, so the two match.
	 */
	public void displayCurrentWeather(Weather current_weather_bean) {
		checkdayornight(time);
		changeUI();
		if (Util.isAlive(context)) {

			// Empty values leave the TextView's existing text in place.
			if (Util.notEmpty(current_weather_bean.getcurrentComments())) {
				curr_main_description.setText(current_weather_bean
						.getcurrentComments());
			}
			// The temperature string is parsed and rounded to a whole number before the unit
			// string is appended; for example "21.5" becomes 22.
			if (Util.notEmpty(current_weather_bean.getMain_temp())) {
				curr_main_temp
						.setText(Math.round(Float.parseFloat(current_weather_bean
								.getMain_temp())) + context.getResources().getString(R.string.degcelcius));
			}

			// Each icon key maps to a drawable whose name uses underscores instead of hyphens,
			// looked up by name at run time; the night branch uses the "_white" variant. A key
			// outside the nine listed leaves the previous image.
			if (day == true) {
				if (Util.notEmpty(current_weather_bean.getImage())) {
					String icondetail = this.current_weather_bean.getImage();
					if (icondetail.equalsIgnoreCase("clear-day")) {

						int resID = context.getResources().getIdentifier(
								"clear_day", "drawable",
								context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					}
					else if (icondetail.equalsIgnoreCase("clear-night")) {
						int resID = context.getResources().getIdentifier(
								"clear_night", "drawable",
								context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("cloudy")) {
						int resID = context.getResources().getIdentifier(
								"cloudy", "drawable", context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("fog")) {
						int resID = context.getResources().getIdentifier("fog",
								"drawable", context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("rain")) {
						int resID = context.getResources().getIdentifier(
								"rain", "drawable", context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("snow")) {
						int resID = context.getResources().getIdentifier(
								"snow", "drawable", context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("partly-cloudy-day")) {
						int resID = context.getResources().getIdentifier(
								"partly_cloudy_day", "drawable",
								context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("partly-cloudy-night")) {
						int resID = context.getResources().getIdentifier(
								"partly_cloudy_night", "drawable",
								context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("thunderstorm")) {
						int resID = context.getResources().getIdentifier(
								"thunderstorm", "drawable",
								context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					}
				}
			}
			// night: white icon variants
			else {
				// The night branch has no emptiness test. getValue returns "" for a missing key,
				// so an absent icon matches no case and leaves the image unchanged.
				String icondetail = this.current_weather_bean.getImage();
				if (icondetail.equalsIgnoreCase("clear-day")) {

					int resID = context.getResources()
							.getIdentifier("clear_day_white", "drawable",
									context.getPackageName());
					curr_hourly_icon.setImageResource(resID);
				}
				else if (icondetail.equalsIgnoreCase("clear-night")) {
					int resID = context.getResources().getIdentifier(
							"clear_night_white", "drawable",
							context.getPackageName());
					curr_hourly_icon.setImageResource(resID);
				} else if (icondetail.equalsIgnoreCase("cloudy")) {
					int resID = context.getResources().getIdentifier(
							"cloudy_white", "drawable", context.getPackageName());
					curr_hourly_icon.setImageResource(resID);
				} else if (icondetail.equalsIgnoreCase("fog")) {
					int resID = context.getResources().getIdentifier("fog_white",
							"drawable", context.getPackageName());
					curr_hourly_icon.setImageResource(resID);
				} else if (icondetail.equalsIgnoreCase("rain")) {
					int resID = context.getResources().getIdentifier("rain_white",
							"drawable", context.getPackageName());
					curr_hourly_icon.setImageResource(resID);
				} else if (icondetail.equalsIgnoreCase("snow")) {
					int resID = context.getResources().getIdentifier("snow_white",
							"drawable", context.getPackageName());
					curr_hourly_icon.setImageResource(resID);
				} else if (icondetail.equalsIgnoreCase("partly-cloudy-day")) {
					int resID = context.getResources().getIdentifier(
							"partly_cloudy_day_white", "drawable",
							context.getPackageName());
					curr_hourly_icon.setImageResource(resID);
				} else if (icondetail.equalsIgnoreCase("partly-cloudy-night")) {
					int resID = context.getResources().getIdentifier(
							"partly_cloudy_night_white", "drawable",
							context.getPackageName());
					curr_hourly_icon.setImageResource(resID);
				} else if (icondetail.equalsIgnoreCase("thunderstorm")) {
					int resID = context.getResources().getIdentifier(
							"thunderstorm_white", "drawable",
							context.getPackageName());
					curr_hourly_icon.setImageResource(resID);
				}

			}

		}
	}

	/**
	 * Runs in three steps: onPreExecute shows only the progress section, doInBackground loads and
	 * parses data and returns a status code, and onPostExecute shows the content or an error for
	 * that code.
	 */
	public class WeatherTask extends AsyncTask<Void, Void, Integer> {

		int errCode;

		/**
		 * Returns -1 when fresh or cached data was parsed, 0 when offline with no cache, 1 when an
		 * exception occurred with no cache, and 2 when the server sent nothing and there is no
		 * cache. It returns null if the activity is no longer alive.
		 */
		@Override
		protected Integer doInBackground(Void... vparams) {
			if (!Util.isAlive(context)) {
				return null;
			}
			try {
				// Check network connection
				if (Util.isOnline(context)) {
					// The address comes from the string resource weather_hourly_daily_link.
					String url = context.getString(R.string.weather_hourly_daily_link);
					String data = Util.getResponseString(new URL(url));
					// A non-empty response that reads as a JSON object is written to both cache
					// keys. Only "WEATHER_CACHED_DATA" is read back in this class.
					if (Util.notEmpty(data)) {
						// The parsed object is thrown away; building it only checks that data is a
						// JSON object. If it is not, the JSONException jumps to the catch block
						// before anything is saved, so a bad reply never replaces the cache.
						new JSONObject(data);
						Util.saveStringDataInPref(context,
								"WEATHER_CACHED_DATA", data);
						Util.saveStringDataInPref(context,
								"WEATHER_CACHED_DATA_LANDING",
								data);
						parseJSON(data);
						parseJsondaily(data);
					} else {
						// An empty reply with a cached copy parses the cache and then reaches the
						// final return -1.
						if (Util.notEmpty(Util.getSavedStringDataFromPref(
								context, "WEATHER_CACHED_DATA"))) {
							parseJSON(Util.getSavedStringDataFromPref(
									context,
									"WEATHER_CACHED_DATA"));
							parseJsondaily(Util
									.getSavedStringDataFromPref(context,
											"WEATHER_CACHED_DATA"));
						} else {
							return 2;
						}
					}

				} else {
					// Get saved data if any
					if (Util.notEmpty(Util.getSavedStringDataFromPref(
							context, "WEATHER_CACHED_DATA"))) {
						parseJSON(Util.getSavedStringDataFromPref(context,
								"WEATHER_CACHED_DATA"));
						parseJsondaily(Util.getSavedStringDataFromPref(
								context, "WEATHER_CACHED_DATA"));

					}

					else {
						return 0;
					}
				}
			} catch (Exception e) {
				// Any failure here, such as a bad URL, a network error or malformed JSON, falls
				// back to the cache: the result is -1 if a cached copy exists and 1 otherwise.
				e.printStackTrace();
				// Get saved data if any
				if (Util.notEmpty(Util.getSavedStringDataFromPref(context,
						"WEATHER_CACHED_DATA"))) {
					parseJSON(Util.getSavedStringDataFromPref(context, "WEATHER_CACHED_DATA"));
					parseJsondaily(Util.getSavedStringDataFromPref(context,
							"WEATHER_CACHED_DATA"));
					return -1;
				} else {
					return 1;
				}
			}
			return -1;

		}

		/**
		 * Every code hides the progress section. Codes 0, 1 and 2 hide mainContent and show
		 * errsection with a matching message, and -1 shows the content.
		 */
		@Override
		protected void onPostExecute(Integer errcode) {
			super.onPostExecute(errcode);
			if (Util.isAlive(context)) {
				switch (errcode) {
				case -1:
					// With code -1 but an empty weather list, for example a document with no
					// hourly block, mainContent is still shown, but the current panel and list
					// stay unfilled.
					if (Util.notEmpty(weather)) {
						ll_current_weather.setVisibility(View.VISIBLE);
						displayCurrentWeather(current_weather_bean);
						list.setVisibility(View.VISIBLE);
						adapter = new WeatherAdapter(context,
								R.layout.weather_item_week, weatherdaily, day);
						list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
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
					Util.setErrorMessage(
							errsection,
							null,
							context.getString(R.string.connection_error_message));
					break;
				case 2:
					errsection.setVisibility(View.VISIBLE);
					mainContent.setVisibility(View.GONE);
					Util.setErrorMessage(errsection, null,
							context.getString(R.string.no_data_found));
					break;

				default:
					break;
				}
				// Runs for every code, including unknown ones, so the spinner never stays on
				// screen after the task ends.
				progsection.setVisibility(View.GONE);
			}
		}

		/**
		 * Hides the list, content and error sections so only the spinner shows while the task
		 * runs.
		 */
		@Override
		protected void onPreExecute() {
			if (Util.isAlive(context)) {
				try {
					errsection.setVisibility(View.GONE);
					list.setVisibility(View.GONE);
					mainContent.setVisibility(View.GONE);
					progsection.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * The hour of the current reading, formatted as "H" (0 to 23) in the GMT+5:30 zone. parseJSON
	 * sets it, and displayCurrentWeather, the hourly loop and every adapter row read it through
	 * checkdayornight.
	 */
	String time;

	/**
	 * Fills current_weather_bean from the currently block, then reads the first 24 entries of
	 * hourly.data and adds one inflated row per hour to ll_hrly_time_temp. A JSONException stops
	 * parsing at the point it occurs and is only printed.
	 */
	@SuppressLint("SimpleDateFormat")
	public void parseJSON(final String weatherdata) {
		// It builds the hourly rows, so it runs on the UI thread; doInBackground calls it, and its
		// post lands before onPostExecute.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					parseJSON(weatherdata);
				}
			});
			return;
		}
		if (Util.isAlive(context)) {
			JSONObject jsonobject = null;
			long dt = 0L;

			try {
				if (Util.notEmpty(weatherdata)) {
					jsonobject = new JSONObject(weatherdata);
					// A new bean is made on each parse. The currently block fills it, and the
					// hourly loop then overwrites its time and hourly temperature on every pass.
					current_weather_bean = new Weather();
					if (jsonobject.has("currently")) {
								JSONObject currentobj = jsonobject
										.getJSONObject("currently");
										// Worked example: a time of 1400000000 s becomes
										// 1400000000000 ms, then 1400000019800 after 19800 is
										// added. The "H" formatter in GMT+5:30 turns that into the
										// hour string stored in time.
										dt=(currentobj.getLong("time"))*1000;
										dt = dt +19800;
								
								Calendar cal = Calendar.getInstance();
								cal.setTimeInMillis(dt);

								cal.getTime().toString();
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
										"H");

								simpleDateFormat.setTimeZone(TimeZone
										.getTimeZone("GMT+5:30"));			
								
								current_weather_bean.setCurrent_time(simpleDateFormat.format(cal.getTime()));
								
								time=simpleDateFormat.format(cal.getTime());
								
								current_weather_bean
								.setcurrentComments(getValue(
										jsonobject.getJSONObject(
												"currently"), "summary"));
								 
								current_weather_bean
								.setMain_temp(getValue(
										jsonobject.getJSONObject(
												"currently"),
										"temperature"));
					current_weather_bean.setImage(getValue(
									jsonobject.getJSONObject("currently"),
									"icon"));
					
								
					}						
				// The loop reads exactly indices 0 to 23 of hourly.data. With fewer entries,
				// getJSONObject throws a JSONException, which is caught at the end and leaves only
				// the rows added so far.
				if (jsonobject.has("hourly")) {
								JSONObject mainobj = jsonobject
										.getJSONObject("hourly");
							JSONArray mainarr = null;
							
							mainarr = mainobj.getJSONArray("data");
	
							horzview = (HorizontalScrollView)findViewById(R.id.horzview);
									for (int index=0 ;index < 24; index++) {
										dt = mainarr.getJSONObject(index).getLong("time");
												Log.d("hourly time", ""+dt);
												Calendar cal = Calendar.getInstance();
												// Here 19800 is added after converting seconds to
												// milliseconds. The "hh a" pattern then gives a
												// 12-hour label with AM or PM, such as "03 PM".
												cal.setTimeInMillis(dt*1000+19800);
												SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
														"hh a");

												simpleDateFormat.setTimeZone(TimeZone
														.getTimeZone("GMT+5:30"));			
												cal.getTime().toString();
												current_weather_bean.setTime(simpleDateFormat.format(cal.getTime()));
								current_weather_bean.setHourly_temp(getValue(
										mainarr.getJSONObject(index),
										"temperature"));
								
			
								yourLayout1 = (LinearLayout) findViewById(R.id.ll_hrly_time_temp);
								
								LayoutInflater inflater = (LayoutInflater)context.getSystemService
									      (Context.LAYOUT_INFLATER_SERVICE);
								
								
							// Each hour inflates its own row from R.layout.weatherhourly, and the
							// time and temperature views below are taken from that row.
							View addView = inflater.inflate(R.layout.weatherhourly, null);
							hrly_main_time1 = new TextView(context);
							hrly_main_temp1 = new TextView(context);
							 
							hrly_main_temp1 =(TextView)addView.findViewById(R.id.hrly_main_temp1);
							
							 hrly_main_temp1.setTypeface(Util
										.getMediumTypeFace(context));
							 hrly_main_time1 =(TextView)addView.findViewById(R.id.hrly_main_time1);
							 hrly_main_time1.setTypeface(Util
										.getMediumTypeFace(context));
							if (Util.notEmpty(current_weather_bean.getTime())) {
						
								hrly_main_time1.setText(current_weather_bean
										.getTime());
							
							}
							if (Util.notEmpty(current_weather_bean.getHourly_temp())) {
							hrly_main_temp1.setText(Math.round(Float.parseFloat(current_weather_bean
									.getHourly_temp())) + context.getResources().getString(R.string.degcelcius));
							}
							// The colours come from time, the current hour, not from this row's
							// hour, so all 24 rows share one scheme.
							checkdayornight(time);
							if(day==true){
							 hrly_main_temp1.setTextColor(getResources().getColor(R.color.black));
							
							 hrly_main_time1.setTextColor(getResources().getColor(R.color.mumbai_headingText_blue));
							 
							}else{
								hrly_main_temp1.setTextColor(getResources().getColor(R.color.white));
								 hrly_main_time1.setTextColor(getResources().getColor(R.color.white));
								 horzview.setBackgroundColor(getResources().getColor(R.color.transparent));
							}
							
							 
							try{
								// Rows are appended without removing earlier ones, so every call
								// adds another 24.
								yourLayout1.addView(addView);
							    yourLayout1.invalidate();
							    
							    
							  
							}catch(Exception e){
								e.printStackTrace();
							}
								

								

								weather.add(current_weather_bean);
									}
					} 
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
				
			
	
	/**
	 * Builds one WeatherDaily per element of daily.data, with a weekday label, summary, maximum
	 * and minimum temperatures and an icon key. It runs on the calling thread and appends to
	 * weatherdaily without clearing it.
	 */
	public void parseJsondaily(String weatherdata) {
		if (Util.isAlive(context)) {
			JSONObject jsonobject = null;
			long dt = 0L;
			JSONArray mainarr = null, arr = null;

			try {
				if (Util.notEmpty(weatherdata)) {
					jsonobject = new JSONObject(weatherdata);
					if (jsonobject.has("daily")) {
						JSONObject mainobj = jsonobject
								.getJSONObject("daily");
						mainarr = mainobj.getJSONArray("data");
						
						for (int i = 0; i < mainarr.length(); i++) {
							JSONObject jObj = mainarr.getJSONObject(i);
							arr = new JSONArray();
							WeatherDaily wbean = new WeatherDaily();
							if (true) {
								 dt = jObj.getLong("time");

								Log.d("dt", "" + dt);
							}
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
										"H");
								simpleDateFormat.setTimeZone(TimeZone
										.getTimeZone("GMT+5:30"));
								Calendar cal = Calendar.getInstance();
									// Here 19800 is added in seconds before the conversion to
									// milliseconds: a time of 1400000000 gives (1400000000 +
									// 19800) * 1000 = 1400019800000 ms.
									cal.setTimeInMillis((dt + 19800) * 1000);
									
									// Date.toString formats in the device's default time zone and
									// begins with a three-letter weekday, such as "Tue May 13
									// ...", so the first token after splitting on spaces, sf[0],
									// is the day name.
									String sfEnd2 = cal.getTime()
											.toString();
									
									String sf[] = sfEnd2.split(" ");
									if (sf != null & sf.length>2) {
									
										// The first element is always labelled with the today
										// string, whatever its weekday. A token outside Mon to Sun
										// leaves the day null, and getView then skips that label.
										if (i==0) {
											wbean.setDay(context
													.getResources()
													.getString(R.string.today));
										}else if (sf[0].equalsIgnoreCase("Mon")) {
											wbean.setDay(context
													.getResources()
													.getString(R.string.monday));
										} else if (sf[0].equalsIgnoreCase("Tue")) {
											wbean.setDay(context
													.getResources()
													.getString(R.string.tuesday));
										} else if (sf[0].equalsIgnoreCase("Wed")) {
											wbean.setDay(context
													.getResources()
													.getString(R.string.wednesday));
										} else if (sf[0].equalsIgnoreCase("Thu")) {
											wbean.setDay(context
													.getResources()
													.getString(R.string.thursday));
										} else if (sf[0].equalsIgnoreCase("Fri")) {
											wbean.setDay(context
													.getResources()
													.getString(R.string.friday));
										} else if (sf[0].equalsIgnoreCase("Sat")) {
											wbean.setDay(context
													.getResources()
													.getString(R.string.saturday));
										} else if (sf[0].equalsIgnoreCase("Sun")) {
											wbean.setDay(context
													.getResources()
													.getString(R.string.sunday));
										}
									}

								// Each value is a string from getValue, which is "" when the key
								// is absent. getView only skips null values, so an absent
								// temperature reaches Float.parseFloat as "".
								wbean.setdailyComments(getValue(
										jObj,
										"summary"));
							
								wbean.setdailyMax_temp(getValue(
										jObj,
										"temperatureMax"));
								wbean
								.setdailyMin_temp(getValue(
										jObj,
										"temperatureMin"));
								wbean.setdailyIcon(getValue(
										jObj,
										"icon"));

							

							weatherdaily.add(wbean);
	
						}
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Binds weatherdaily to rows of the given layout. Colours follow the activity's day flag,
	 * which checkdayornight recomputes from time for each row.
	 */
	class WeatherAdapter extends BaseAdapter {
		Context context;
		int resource;
		List<WeatherDaily> items;
		boolean isDay;
		public WeatherAdapter(Context context, int layoutResourceId,
				List<WeatherDaily> items,boolean isDay) {
			super();
			this.resource = layoutResourceId;
			this.context = context;
			this.items = items;
			this.isDay = isDay;
			Log.d("@@@ Value of isDay @@@", ""+this.isDay);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Sizes come from padder, and each row slides in from below or above depending on whether
		 * its position is past the last one bound.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout view = null;
			if (Util.isAlive(context)) {
				if (items != null && items.get(position) != null) {
					WeatherDaily item = items.get(position);
					// A recycled convertView is reused as it is. Otherwise a new LinearLayout
					// wraps the inflated resource, which is why convertView can safely be cast
					// back to LinearLayout.
					if (convertView == null) {
						view = new LinearLayout(context);
						LayoutInflater vi;
						vi = (LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						vi.inflate(resource, view, true);
					} else {
						view = (LinearLayout) convertView;
					}
					/**************************************************************************/
					weekly_description = (TextView) view.findViewById(R.id.weekly_description);
					// These lookups assign the activity's own fields, including curr_hourly_icon,
					// so after a row is bound those fields refer to views in that row.
					temperaturemax = (TextView) view.findViewById(R.id.temperaturemax);
					temperaturemin = (TextView) view.findViewById(R.id.temperaturemin);
					curr_hourly_icon = (ImageView)view.findViewById(R.id.curr_hourly_icon);

					/**************************************************************************/
					dayofweek = (TextView) view.findViewById(R.id.dayofweek);
					// Recomputing from time on every row keeps the list in step with the current
					// panel's scheme.
					checkdayornight(time);
					if(day == true){
					
						if (item.getDay() != null) {
							dayofweek.setText(item.getDay());
							dayofweek
									.setTypeface(Util.getMediumTypeFace(context));
							dayofweek.setTextColor(getResources().getColor(R.color.black));
							dayofweek.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
									.getAttribute(Padder.WEATHER_DAYOFWEEK));
						}
						
						if (item.getdailyComments() != null) {
							weekly_description.setText(item.getdailyComments());
							weekly_description
									.setTypeface(Util.getRegularTypeFace(context));
							weekly_description.setTextColor(getResources().getColor(R.color.mumbai_headingText_blue));
							weekly_description.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									padder.getAttribute(Padder.WEATHER_NEW_CURRENTDESCRIPTION));
						}
						if (item.getdailyMax_temp() != null) {
							temperaturemax.setText(Math.round(Float.parseFloat(item.getdailyMax_temp())) + context.getResources().getString(R.string.degcelcius));
							temperaturemax.setTextColor(getResources().getColor(R.color.black));
							temperaturemax.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
									.getAttribute(Padder.WEATHER_NEW_CURRENTDESCRIPTION));
							
							

						}
						if (item.getdailyMin_temp() != null) {
							temperaturemin.setText(Math.round(Float.parseFloat
									(item.getdailyMin_temp())) + context.getResources().getString(R.string.degcelcius));
							temperaturemin.setTextColor(getResources().getColor(R.color.mumbai_headingText_blue));
							temperaturemin.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
									.getAttribute(Padder.WEATHER_NEW_CURRENTDESCRIPTION));
						}
						// The key comes from getValue, so it is "" rather than null when absent;
						// "" matches no case and leaves the recycled row's previous icon.
						String icondetail = item.getdailyIcon();
						if (icondetail.equalsIgnoreCase("clear-day")) {

							int resID = context.getResources().getIdentifier(
									"clear_day", "drawable",
									context.getPackageName());
							curr_hourly_icon.setImageResource(resID);
						}
			
						else if (icondetail.equalsIgnoreCase("clear-night")) {
							int resID = context.getResources().getIdentifier(
									"clear_night", "drawable",
									context.getPackageName());
							curr_hourly_icon.setImageResource(resID);
						} else if (icondetail.equalsIgnoreCase("cloudy")) {
							int resID = context.getResources().getIdentifier(
									"cloudy", "drawable", context.getPackageName());
							curr_hourly_icon.setImageResource(resID);
						} else if (icondetail.equalsIgnoreCase("fog")) {
							int resID = context.getResources().getIdentifier("fog",
									"drawable", context.getPackageName());
							curr_hourly_icon.setImageResource(resID);
						} else if (icondetail.equalsIgnoreCase("rain")) {
							int resID = context.getResources().getIdentifier(
									"rain", "drawable", context.getPackageName());
							curr_hourly_icon.setImageResource(resID);
						} else if (icondetail.equalsIgnoreCase("snow")) {
							int resID = context.getResources().getIdentifier(
									"snow", "drawable", context.getPackageName());
							curr_hourly_icon.setImageResource(resID);
						} else if (icondetail.equalsIgnoreCase("partly-cloudy-day")) {
							int resID = context.getResources().getIdentifier(
									"partly_cloudy_day", "drawable",
									context.getPackageName());
							curr_hourly_icon.setImageResource(resID);
						} else if (icondetail.equalsIgnoreCase("partly-cloudy-night")) {
							int resID = context.getResources().getIdentifier(
									"partly_cloudy_night", "drawable",
									context.getPackageName());
							curr_hourly_icon.setImageResource(resID);
						} else if (icondetail.equalsIgnoreCase("thunderstorm")) {
							int resID = context.getResources().getIdentifier(
									"thunderstorm", "drawable",
									context.getPackageName());
							curr_hourly_icon.setImageResource(resID);
						}
						
					}
					else{
					
					if (item.getDay() != null) {
						dayofweek.setText(item.getDay());
						dayofweek
								.setTypeface(Util.getMediumTypeFace(context));
						dayofweek.setTextColor(getResources().getColor(R.color.white));
						dayofweek.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
								.getAttribute(Padder.WEATHER_DAYOFWEEK));


					}
					if (item.getdailyComments() != null) {
						weekly_description.setText(item.getdailyComments());
						weekly_description
								.setTypeface(Util.getRegularTypeFace(context));
						weekly_description.setTextColor(getResources().getColor(R.color.white));
						weekly_description.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								padder.getAttribute(Padder.WEATHER_NEW_CURRENTDESCRIPTION));
					}
					if (item.getdailyMax_temp() != null) {
						temperaturemax.setText(Math.round(Float.parseFloat(item.getdailyMax_temp())) + context.getResources().getString(R.string.degcelcius));
						temperaturemax.setTypeface(Util.getRegularTypeFace(context));
						temperaturemax.setTextColor(getResources().getColor(R.color.white));
						temperaturemax.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
								.getAttribute(Padder.WEATHER_NEW_CURRENTDESCRIPTION));

					}
					if (item.getdailyMin_temp() != null) {
						temperaturemin.setText(Math.round(Float.parseFloat
								(item.getdailyMin_temp())) + context.getResources().getString(R.string.degcelcius));
						temperaturemin.setTypeface(Util.getRegularTypeFace(context));
						temperaturemin.setTextColor(getResources().getColor(R.color.white));
						temperaturemin.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
								.getAttribute(Padder.WEATHER_NEW_CURRENTDESCRIPTION));

					}
					String icondetail = item.getdailyIcon();
					if (icondetail.equalsIgnoreCase("clear-day")) {

						int resID = context.getResources()
								.getIdentifier("clear_day_white", "drawable",
										context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					}
		
					else if (icondetail.equalsIgnoreCase("clear-night")) {
						int resID = context.getResources().getIdentifier(
								"clear_night_white", "drawable",
								context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("cloudy")) {
						int resID = context.getResources().getIdentifier(
								"cloudy_white", "drawable", context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("fog")) {
						int resID = context.getResources().getIdentifier("fog_white",
								"drawable", context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("rain")) {
						int resID = context.getResources().getIdentifier("rain_white",
								"drawable", context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("snow")) {
						int resID = context.getResources().getIdentifier("snow_white",
								"drawable", context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("partly-cloudy-day")) {
						int resID = context.getResources().getIdentifier(
								"partly_cloudy_day_white", "drawable",
								context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("partly-cloudy-night")) {
						int resID = context.getResources().getIdentifier(
								"partly_cloudy_night_white", "drawable",
								context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					} else if (icondetail.equalsIgnoreCase("thunderstorm")) {
						int resID = context.getResources().getIdentifier(
								"thunderstorm_white", "drawable",
								context.getPackageName());
						curr_hourly_icon.setImageResource(resID);
					}
					}
						

				}
			}
			// The direction depends on lastPosition: going from row 3 to row 4 plays
			// up_from_bottom, and going back to row 2 plays down_from_top.
			view.startAnimation(AnimationUtils.loadAnimation(
					view.getContext(),
					position > lastPosition ? R.anim.up_from_bottom
							: R.anim.down_from_top));
			lastPosition = position;

			return view;
			
		}

	}

	/**
	 * Starts at -1 so the first row bound, at position 0, animates up from the bottom. It lives on
	 * the activity, so it carries over across adapters.
	 */
	private int lastPosition = -1;

	/**
	 * Returns "" when jObj is null or lacks key. Android's getString turns non-string values into
	 * text, so a numeric temperature such as 21.5 comes back as "21.5".
	 */
	public String getValue(JSONObject jObj, String key) throws JSONException {
		String value = "";
		if (jObj != null) {
			if (jObj.has(key)) {
				value = jObj.getString(key);
			}
		}
		return value;
	}

	/**
	 * Forwards the new configuration so the drawer toggle can update its state.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_main);
		// Must come before setupUI, which reads context through Util.isAlive and resource lookups.
		context = this;
		try {
				setupUI();

			if (savedInstanceState == null) {
				// Index 13 is this screen's entry. The same number picks the title in setupUI, the
				// row highlighted by NavigationDrawerAdapterNew and the item reselected in
				// onResume, so change them together. Only a fresh launch selects here; onResume
				// reselects every time.
				selectItem(13);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Hides the soft keyboard first, then lets the drawer toggle handle the tap on the home icon.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (Util.isAlive(context)) {
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				inputManager.hideSoftInputFromWindow(
						context.getWindow().getDecorView()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

			// Pass the event to ActionBarDrawerToggle, if it returns
			// true, then it has handled the app icon touch event

			if (!mDrawerToggle.onOptionsItemSelected(item)) {
				// Any item the toggle does not handle closes the screen, and the method returns
				// true in both cases.
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}



	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the adapter refreshes the drawer rows when the screen comes back into view.
		if (nDrawer != null && mDrawerList != null) {
			nDrawer.notifyDataSetChanged();
			mDrawerList.setAdapter(nDrawer);
		}
		// The reselection runs 300 ms later on the drawer layout's queue on every resume, which
		// restores the checked row and the title.
		mDrawerLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				selectItem(13);
			}

		}, 300);

	}

	/**
	 * Keeps mTitle and s1 in step, so the drawer's close callback shows the most recent title
	 * again.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (Util.isAlive(context)) {
			mTitle = title;
			s1 = Util.getRegularSpannableString(context, ""
					+ ((mTitle)));
			actionbar.setTitle(s1);
		}
	}

}
