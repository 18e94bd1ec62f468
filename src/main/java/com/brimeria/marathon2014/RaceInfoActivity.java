/*
 * Shows the race route-map screen: a strip of route buttons above a single Map fragment, with a
 * navigation drawer and a hotspot filter menu. onCreate reads the cached route list from
 * preferences through getUrlLists, then initialize creates the Map fragment, then setUpUI builds
 * the strip from that list. Tapping a route, or the first route at start-up, runs GetMapDataTask
 * with a "keyCode|url" string; the task parses the route into the shared event field and hands it
 * to the Map fragment, or shows an error code. The hotspot popup toggles names in filterItemList
 * and redraws the map from that same event. onCreate and onPause store the Google Play Services
 * install state and update time, and onResume finishes the activity when either has changed.
 */
package com.brimeria.marathon2014;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.beans.CMSBean;
import com.brimeria.marathon2014.beans.Event;
import com.brimeria.marathon2014.beans.Hotspot;
import com.brimeria.marathon2014.beans.WeatherBean;
import com.brimeria.marathon2014.fragments.CMSFragment;
import com.brimeria.marathon2014.fragments.Map;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.parsers.CMS_UrlListParser;
import com.brimeria.marathon2014.parsers.Parser;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.OnTabChange;
import com.brimeria.marathon2014.utility.PagerSlidingTabStrip;
import com.brimeria.marathon2014.utility.Response;
import com.brimeria.marathon2014.utility.Util;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Implements OnTabChange so the tab strip reports page changes; only onPageSelected acts,
 * recording the page that the back-key handling consults.
 */
public class RaceInfoActivity extends ActionBarActivity implements OnTabChange {
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	private String[] mModuleNames;
	private Menu menu;
	private MenuInflater menuInflater;
	/**
	 * Hotspot names currently checked in the filter popup; the whole list is passed to map.drawMap
	 * on every toggle.
	 */
	private ArrayList<String> filterItemList = new ArrayList<String>();
	private PagerSlidingTabStrip tabs;
	private ProgressDialog proDialog;
	private NavigationDrawerAdapterNew nDrawer;
	private MyPagerAdapter adapter;
	private ActionBar actionbar;
	private LinearLayout ll_weekContainer;
	private HorizontalScrollView horizontal_SV;
	private Map map;
	/**
	 * Last route parsed by GetMapDataTask; written on the task's worker thread and read later by
	 * onPostExecute and the filter menu.
	 */
	private Event event;
	private String selected_route;
	private ImageView cp_circle;
	private TextView cp_number;
	private FrameLayout fm_cp_circle;

	private ViewPager pager;
	/**
	 * Backing list for MyPagerAdapter; initialize clears it and adds only the Map fragment.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<String> tabNames;
	private CMSFragment cms_expoinfo_fragment;
	private CMSFragment cms_event_fragment;
	/**
	 * Pager position last reported by onPageSelected; onKeyDown uses it to find the fragment that
	 * receives the back key.
	 */
	private int lasttab = 0;
	private int stored_eventIndex = 0;
	private boolean showMenu = false;
	Activity context;
	String platform = null;
	String langauge = null;
	private String events_url = null;
	/**
	 * Route events parsed from the cached "routemap_data" preference; index i matches
	 * routeTitleList entry i and button i in the strip.
	 */
	private ArrayList<Event> eventList_forROuteMap;
	private ArrayList<Event> eventList_forEvent;
	private ArrayList<CMSBean> expo_links;
	JSONObject weather;
	ArrayList<WeatherBean> weatherbeans = null;
	private boolean weatherModule = true;
	/**
	 * Pager position of the Map fragment; downloadHotspotTask downloads icons only while the pager
	 * shows this position.
	 */
	private int routemap_index = 0;
	private String packageName = "com.google.android.gms";
	/**
	 * Filled by displayRoute with one title per route event, in the same order as
	 * eventList_forROuteMap.
	 */
	ArrayList<String> routeTitleList = new ArrayList<String>();
	private boolean isOnline;
	/**
	 * Running total of pixels the auto-scroll timer has moved the route strip, compared against
	 * the target in each tick.
	 */
	int sum = 0;
	/**
	 * Horizontal offset of the selected route button, square_width times its index, which the
	 * auto-scroll aims for.
	 */
	int ll_width_to_be_scroll = 0;
	private int widthScreen;
	/**
	 * Default button and scroll sizes; displayWeekMetro overwrites all four according to screen
	 * density before laying out the strip.
	 */
	private int square_width = 200;
	private int square_height = 100;
	private int circle_stroke = 5;
	private int heightToScroll = 10;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raceinfo_activity_layout);
		context = this;
		try {
			Log.d("Inside FAQMAINACTIVITY",
					"@@@@@@Inside FAQMAINACTIVITY@@@@@@");
			// Stores whether Play Services has a launchable entry and when it was last updated;
			// onResume compares against these values.
			if (isAppInstalled(packageName)) {
				Util.saveStringDataInPref(context,
						Codes.GOOGLE_PLAY_SERVICES_INSTALLATION_STATE,
						"installed");
				// PackageInfo.lastUpdateTime exists only from API 9, hence the version guard.
				if (Build.VERSION.SDK_INT >= 9) {
					PackageManager packageManager = context.getPackageManager();
					PackageInfo info = packageManager.getPackageInfo(
							packageName, PackageManager.GET_META_DATA);
					long lastUpdated = info.lastUpdateTime;
					Util.saveLongDataInPref(context, Codes.GMS_LAST_UPDATED,
							lastUpdated);
				}
			} else {
				Util.saveStringDataInPref(context,
						Codes.GOOGLE_PLAY_SERVICES_INSTALLATION_STATE,
						"uninstalled");
			}

			// Order matters: getUrlLists fills the route list that setUpUI reads, and initialize
			// creates map and fragments before setUpUI hands them to the pager and may call
			// map.showerror.
			getUrlLists();

			initialize();
			setUpUI();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the route JSON for one key code, from the network when the stored new version is
	 * higher than the stored old version and from the cache otherwise. Example: old 2, new 3 while
	 * online fetches the URL, saves the data under "routemap_data"+keyCode and sets old to 3.
	 * Offline, or when versions match, it returns the cached string, or null if none is cached.
	 */
	private String getMapUrlData(String keyCode, String eventEndUrl) {
		String data = null;
		int old_version = Util.getSavedIntDataFromPref(context,
				"VER_OLD_ROUTEMAP" + keyCode);
		int new_version = Util.getSavedIntDataFromPref(context,
				"VER_NEW_ROUTEMAP" + keyCode);

		if (Util.isOnline(context)) {
			if (new_version > old_version) {
				try {
					Response res = new Response();
					data = res.getResponse(new URL(eventEndUrl));
					// Parsing before saving keeps JSON that fails to parse out of the cache and
					// leaves the old version number unchanged; the fetched string is still
					// returned.
					new Parser().parseMapJson(data);
					Util.saveStringDataInPref(context, "routemap_data"
							+ keyCode, data);
					Util.saveIntDataInPref(context, "VER_OLD_ROUTEMAP"
							+ keyCode, new_version);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (Util.getSavedStringDataFromPref(context, "routemap_data"
						+ keyCode) != null) {
					data = Util.getSavedStringDataFromPref(context,
							"routemap_data" + keyCode);
				}
			}
		} else {
			if (Util.getSavedStringDataFromPref(context,
					"routemap_data" + keyCode) != null) {
				data = Util.getSavedStringDataFromPref(context, "routemap_data"
						+ keyCode);
			}
		}
		return data;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initialize() {

		// fragments is cleared before adding, so a repeated call still leaves the Map as the only
		// page, at position 0 to match routemap_index.
		actionbar = getSupportActionBar();
		fragments.clear();
		tabNames = new ArrayList<String>();
		try {
			tabNames.add(context.getResources().getString(R.string.routemaps));
			routemap_index = 0;
			map = new Map();
			fragments.add(map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setUpUI() {
		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_header));
		horizontal_SV = (HorizontalScrollView) findViewById(R.id.horizontal_SV);
		ll_weekContainer = (LinearLayout) findViewById(R.id.ll_weekContainer);

		// Prepare for navigation drawer
		mModuleNames = Codes.mModuleNames;
		// The action bar shows mModuleNames[1] while the drawer is closed and the app name while
		// it is open.
		mTitle = mModuleNames[1];
		mDrawerTitle = getString(R.string.app_name);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// Set the drawer shadow
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		// Set the adapter for the list view
		nDrawer = new NavigationDrawerAdapterNew(context, 1);
		nDrawer.notifyDataSetChanged();
		mDrawerList.setAdapter(nDrawer);
		mDrawerLayout.bringChildToFront(mDrawerList);

		// Enable ActionBar app icon to behave as action to toggle nav drawer
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setTitle(mTitle);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		null, /* nav drawer icon to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description */
		R.string.drawer_close /* "close drawer" description */
		) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				actionbar.setTitle(mTitle);

				// Setting the adapter again after notifyDataSetChanged makes the drawer list
				// rebuild its rows each time the drawer settles.
				if (nDrawer != null && mDrawerList != null) {
					nDrawer.notifyDataSetChanged();
					mDrawerList.setAdapter(nDrawer);
				}

				// creates call to onPrepareOptionsMenu()
				ActivityCompat.invalidateOptionsMenu(context);

			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				actionbar.setDisplayShowTitleEnabled(true);
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				actionbar.setTitle(mDrawerTitle);

				if (nDrawer != null && mDrawerList != null) {
					nDrawer.notifyDataSetChanged();
					mDrawerList.setAdapter(nDrawer);
				}

				// creates call to onPrepareOptionsMenu()
				ActivityCompat.invalidateOptionsMenu(context);

			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		// MyPagerAdapter reads fragments and tabNames directly, so initialize must already have
		// filled both.
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);

		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);

		// Keeps one page on each side alive; with a single Map page this only matters if more
		// fragments are added.
		pager.setOffscreenPageLimit(1);
		tabs.setOntablistener(this);

		// With at least one cached route the strip is built and the first route's map is
		// requested. Offline with no routes the strip is hidden and an error is shown. Online with
		// no routes neither happens.
		if (eventList_forROuteMap != null && eventList_forROuteMap.size() > 0) {

			displayRoute();

			if (eventList_forROuteMap != null
					&& eventList_forROuteMap.size() > 0
					&& eventList_forROuteMap.get(0).getLink() != null) {
				// The route is drawn on the Map fragment, which exists once the pager has laid it out.
				pager.post(new Runnable() {
					@Override
					public void run() {
						new GetMapDataTask()
								.execute(eventList_forROuteMap.get(0).getKeyCode()
										+ "|"
										+ eventList_forROuteMap.get(0).getLink());
					}
				});
			}
		} else if (!Util.isOnline(context)) {
			horizontal_SV.setVisibility(View.GONE);
			Util.displayCustomToast(context, context.getResources().getString(
					R.string.no_internet_connectivity));
			map.showerror(
					getResources().getString(R.string.alert),
					getResources().getString(R.string.no_internet_connectivity));
		}
		// The tab strip stays hidden because the pager holds only one page.
		tabs.setVisibility(View.GONE);

	}

	/**
	 * Must only be called when eventList_forROuteMap has an entry, since it selects
	 * routeTitleList.get(0); setUpUI checks the size first.
	 */
	public void displayRoute() {

		for (int i = 0; i < eventList_forROuteMap.size(); i++) {
			routeTitleList.add(eventList_forROuteMap.get(i).getTitle());

		}
		displayWeekMetro(true, routeTitleList.get(0));

	}

	/**
	 * Rebuilds every route button and highlights the one whose title equals selected_day. flag is
	 * true on the first build, which rewinds the strip and starts the auto-scroll; clicks pass
	 * false so the scroll position stays.
	 */
	public void displayWeekMetro(boolean flag, String selected_day) {
		if (Util.isAlive(context)) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			widthScreen = metrics.widthPixels;

			Event event;
			horizontal_SV.setVisibility(View.VISIBLE);
			ll_weekContainer.removeAllViews();
			ll_width_to_be_scroll = 0;
			if (flag) {
				horizontal_SV.scrollTo(0, 0);
			}

			// Button size, stroke and per-tick scroll step depend on the density bucket: for
			// example 300x150 with stroke 7 on xxhdpi, and 200x80 with step 5 below xhdpi.
			if (Util.getScreenType(context) == "xxhdpi") {
				square_height = 150;
				square_width = 300;

				circle_stroke = 7;
				heightToScroll = 10;
			} else if (Util.getScreenType(context) == "xhdpi") {
				square_height = 110;
				square_width = 250;

				circle_stroke = 5;
				heightToScroll = 10;
			} else {
				square_height = 80;
				square_width = 200;
				circle_stroke = 3;
				heightToScroll = 5;
			}

			int index = 0;

			// One LayoutParams object sized square_width by square_height is shared by the frame,
			// its background image and its label.
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					square_width, square_height);
			for (int i = 0; i < routeTitleList.size(); i++) {
				event = eventList_forROuteMap.get(i);

				String day = routeTitleList.get(i);

				fm_cp_circle = new FrameLayout(context);
				cp_circle = new ImageView(context);
				cp_number = new TextView(context);

				cp_number.setText(day);
				fm_cp_circle.setLayoutParams(frameParams);
				cp_circle.setLayoutParams(frameParams);
				cp_number.setLayoutParams(frameParams);
				cp_number.setGravity(Gravity.CENTER);
				cp_number.setTypeface(Util.getMediumTypeFace(context));
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.week_bg_drawable);
				cp_circle.setBackgroundDrawable(drawable);

				// The cast requires week_bg_drawable to inflate as a GradientDrawable; any other
				// drawable type throws ClassCastException here.
				GradientDrawable bgShape = (GradientDrawable) drawable;

				// Selection matches by title, so with duplicate titles every match is highlighted
				// and index ends at the last one. Example: the third button of 250 px width
				// selected gives index 2 and an offset of 500.
				if (selected_day.equals(routeTitleList.get(i))) {
					index = i;
					cp_circle.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.week_selector));
					cp_number.setTextColor(context.getResources().getColor(
							R.color.white));
				} else {
					cp_circle.setBackgroundDrawable(drawable);

					bgShape.setStroke(circle_stroke, context.getResources()
							.getColor(R.color.transparent));
					bgShape.setColor(context.getResources().getColor(
							R.color.transparent));
					cp_number.setTextColor(context.getResources().getColor(
							R.color.white));
				}
				// Each listener captures its own title and event, so a click needs no lookup by
				// position.
				fm_cp_circle.setOnClickListener(new RouteClickListener(
						routeTitleList.get(i), event));

				fm_cp_circle.addView(cp_circle);
				fm_cp_circle.addView(cp_number);
				ll_weekContainer.addView(fm_cp_circle);

			}
			ll_width_to_be_scroll = square_width * index;

			if (flag) {
				// The short delay lets the freshly added buttons lay out before myrunnable starts
				// scrolling.
				handler.postDelayed(myrunnable, 100L);
			}

		}
	}

	/**
	 * Handles a tap on one route button: it redraws the strip with that route selected and reloads
	 * the map for its event.
	 */
	class RouteClickListener implements View.OnClickListener {

		private String day;
		private Event defaultEvent;

		public RouteClickListener(String day, Event defaultEvent) {
			this.day = day;
			this.defaultEvent = defaultEvent;
		}

		@Override
		public void onClick(View v) {
			// 1. Redraw the route strip with the clicked route selected
			displayWeekMetro(false, day);
			// 2. Save the selected_route
			selected_route = day;

			// Routes without a link only change the highlight; the map keeps showing the previous
			// route.
			if (defaultEvent.getLink() != null) {
				map.closeFABMenu();
				new GetMapDataTask().execute(defaultEvent.getKeyCode() + "|"
						+ defaultEvent.getLink());
			}
		}
	}

	/**
	 * Serves pages straight from fragments and titles from tabNames, so both lists must stay the
	 * same length.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabNames.get(position);
		}

	}

	Handler handler = new Handler();

	final long totalScrollTime = 5000; // in milliseconds
	final int scrollPeriod = 20;

	/**
	 * Starts a 5000 ms timer that ticks every 20 ms, up to 250 ticks, each moving the strip by
	 * heightToScroll until sum passes the target. The target works out to ll_width_to_be_scroll
	 * minus half the screen width in both scrolling branches.
	 */
	Runnable myrunnable = new Runnable() {
		@Override
		public void run() {
			CountDownTimer time = new CountDownTimer(totalScrollTime,
					scrollPeriod) {
				@Override
				public void onTick(long millisUntilFinished) {

					// A selected button within the left half of the screen needs no scroll;
					// calling the empty onFinish does nothing and the timer keeps ticking idle.
					if (widthScreen / 2 > ll_width_to_be_scroll) {
						this.onFinish();
					}

					else if (widthScreen / 2 < ll_width_to_be_scroll
							&& ll_width_to_be_scroll <= widthScreen) {

						// Example: screen 1080, offset 750, step 10 gives a limit of 210; the
						// strip scrolls on each tick until sum reaches 220, after 22 ticks, and
						// later ticks return at once.
						if (sum > ll_width_to_be_scroll
								- (widthScreen / 2)) {
							return;

						} else {

							horizontal_SV.scrollBy(heightToScroll, 0);
							sum += heightToScroll;

						}
					}

					else if (widthScreen < ll_width_to_be_scroll)
					{
						// Example: screen 1080, offset 1500 gives 420 plus 540, a limit of 960
						// pixels of scrolling.
						if (sum > Math.abs(widthScreen - ll_width_to_be_scroll)
								+ (widthScreen / 2)) {
							return;
						}

						else {
							horizontal_SV.scrollBy(heightToScroll, 0);
							sum += heightToScroll;
						}
					}

				}

				@Override
				public void onFinish() {

				}
			}.start();
		}

	};

	String hotspot_img_name = "", hotspot_img_path = "", hotspot_img_url = "";
	/**
	 * Reads the three hotspot_img fields when it runs and saves the image as the URL-encoded name
	 * plus ".png"; an empty URL skips the download.
	 */
	Runnable download_hotspot = new Runnable() {

		@Override
		public void run() {
			if (Util.notEmpty(hotspot_img_url)) {
				try {
					Util u = new Util();
					u.downloadandSaveImage(context, hotspot_img_path,
							hotspot_img_url,
							URLEncoder.encode(hotspot_img_name,
									"UTF-8") + ".png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Runs from GetMapDataTask on its worker thread and calls downloadIcon once per hotspot in
	 * turn, so the shared hotspot_img fields hold each hotspot's values just before its download.
	 */
	public void downloadHotspotTask(Event event) {
		ArrayList<Hotspot> hotspots = null;

		hotspots = event.getHotSpotList();
		if (pager.getCurrentItem() == routemap_index) {
			if (hotspots != null && hotspots.size() > 0) {
				for (int j = 0; j < hotspots.size(); j++) {
					downloadIcon("/Android/data/HotspotImages/",
							hotspots.get(j).getImg_url(), hotspots.get(j)
									.getName());
				}
			}
		}
	}

	/**
	 * Sets the shared hotspot_img fields, then looks for a cached icon on external storage and,
	 * failing that, in the private imageDir. A cached file that does not decode to a bitmap is
	 * deleted. Every branch calls execteDownloadTask, so a download is attempted whether or not a
	 * cached copy exists.
	 */
	public void downloadIcon(String storePath, String iconLink, String name) {
		if (Util.isAlive(context)) {
			hotspot_img_url = iconLink;
			hotspot_img_name = name;
			hotspot_img_path = storePath;

			File file = new File(Environment.getExternalStorageDirectory()
					+ hotspot_img_path + "/"
					+ URLEncoder.encode(hotspot_img_name) + ".png");
			ContextWrapper cw = new ContextWrapper(context);
			File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

			if (file.exists() && file.isFile()) {
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					if (bitmap == null) {
						file.delete();
					}
					execteDownloadTask();
				} catch (Exception e) {
					e.printStackTrace();
					file.delete();
				}

			} else {
				File file1 = new File(directory,
						URLEncoder.encode(hotspot_img_name) + ".png");
				if (file1.exists() && file1.isFile()) {

					try {
						Bitmap bitmap = null;
						bitmap = BitmapFactory.decodeFile(file1
								.getAbsolutePath());
						if (bitmap == null) {
							file1.delete();
						}
						execteDownloadTask();
					} catch (Exception e) {
						e.printStackTrace();
						file1.delete();
					}
				} else {
					execteDownloadTask();
				}
			}
		}
	}

	/**
	 * Downloads the image described by the shared hotspot_img fields; it reads no arguments, so
	 * downloadIcon must set those fields first.
	 */
	public void execteDownloadTask() {
		if (Util.notEmpty(hotspot_img_url)) {
			try {
				Util u = new Util();
				u.downloadandSaveImage(context, hotspot_img_path,
						hotspot_img_url,
						URLEncoder.encode(hotspot_img_name, "UTF-8") + ".png");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Fills the events, route-map and expo lists from JSON cached in preferences. The route list
	 * is read from the plain "routemap_data" key, while each route's own map data lives under
	 * "routemap_data" plus its key code.
	 */
	public void getUrlLists() {

		// The lists start empty, so a parse failure that is caught below leaves the remaining
		// lists empty rather than null for setUpUI's size checks.
		eventList_forEvent = new ArrayList<Event>();
		eventList_forROuteMap = new ArrayList<Event>();
		expo_links = new ArrayList<CMSBean>();

		String events_data = Util
				.getSavedStringDataFromPref(context, "events_data");
		String routemap_data = Util.getSavedStringDataFromPref(context,
				"routemap_data");
		String expo_info_data = Util.getSavedStringDataFromPref(context,
				"expo_info_data");

		try {
			if (false) {
				throw new CustomException("");
			}
			eventList_forEvent = CMS_UrlListParser.eventsParser(context,
					events_data);
			eventList_forROuteMap = CMS_UrlListParser.routemapParser(context,
					routemap_data);
			expo_links = CMS_UrlListParser.expoInfoParser(context,
					expo_info_data);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (CustomException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Treats a package as installed when the package manager returns a launch intent for it; it
	 * returns false when the activity is no longer alive or no launchable entry exists.
	 */
	protected boolean isAppInstalled(String uri) {
		PackageManager pm = null;
		if (Util.isAlive(context)) {
			pm = this.context.getPackageManager();
			Intent intent = null;
			try {
				intent = pm.getLaunchIntentForPackage(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (intent != null)
				return true;
		}
		return false;
	}

	/**
	 * Fetches and parses one route in the background. The result code picks the message in
	 * onPostExecute: 0 no connectivity, 1 connection or parse error, 2 no data found, -1 draw the
	 * route.
	 */
	class GetMapDataTask extends AsyncTask<String, Void, Integer> {

		ProgressDialog pd;
		private String message = null;

		@Override
		protected void onPreExecute() {
			map.showProgress();
		}

		@Override
		protected Integer doInBackground(String... keycodeAURL) {
			Integer status = null;

			if (context != null && Util.isAlive(context)) {
				String result = null;
				String keyCode = "";
				try {
					if (false) {
						throw new CustomException(
								"Exception from ExhiBooths Module class");
					}

					if (keycodeAURL[0] != null) {
						String keyCodeAUrl = keycodeAURL[0];
						// The pipe is escaped because split takes a regex. A string without a pipe
						// throws ArrayIndexOutOfBoundsException, which the generic catch turns
						// into code 1.
						String[] strAr = keyCodeAUrl.split("\\|");
						keyCode = strAr[0].trim();
						String url = strAr[1].trim();
						// Uses the same version and data keys as getMapUrlData for this key code.
						result = Util.getUpdatedResponse(context,
								"VER_OLD_ROUTEMAP" + keyCode, "VER_NEW_ROUTEMAP"
										+ keyCode, "routemap_data" + keyCode,
								url);
						if (result != null) {
							Parser parser = new Parser();
							event = parser.parseMapJson(result);

							// Icons are downloaded here on the worker thread, so the map is not
							// shown until every hotspot download call has returned.
							downloadHotspotTask(event);
						}
						// With no result, offline gives code 0 and online gives code 2.
						if (result == null) {
							if (Util.isOnline(context)) {

							} else {
								return 0;
							}
						}

						if (result == null) {

							if (Util.isOnline(context)) {
								return 2;
							}
						}

					} else {
						// A null argument always yields code 1; the cached value read here is not
						// used.
						if (Util.getSavedStringDataFromPref(context,
								"routemap_data" + "") != null) {
							result = Util.getSavedStringDataFromPref(context,
									"routemap_data" + "");
						}
						return 1;
					}
				} catch (CustomException e) {
					// Falls back to the cached data for this key code. A null parse result gives 0
					// offline and 2 online; otherwise control falls through to code -1.
					e.printStackTrace();
					if (Util.getSavedStringDataFromPref(context, "routemap_data"
							+ keyCode) != null) {
						result = Util.getSavedStringDataFromPref(context,
								"routemap_data" + keyCode);
					}
					if (result != null) {
						Parser parser = new Parser();
						try {
							event = parser.parseMapJson(result);

							downloadHotspotTask(event);

							if (event == null && !Util.isOnline(context)) {
								return 0;
							} else if (event == null && Util.isOnline(context)) {

								return 2;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							return 1;
						} catch (CustomException e1) {
							e1.printStackTrace();
							// The stored message comes from the outer exception e, not from e1.
							message = e.getDetails();
							return 2;
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					return 1;
				} catch (Exception e) {
					e.printStackTrace();
					return 1;
				}
				// -1 tells onPostExecute to show the route map
				status = -1;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer exp) {

			try {
				// Skips all UI work once the activity is finishing, since the task may complete
				// after the user has left.
				if (context != null && !context.isFinishing()) {

					try {
						switch (exp) {
						case 1:
							map.showerror(
									getResources().getString(R.string.alert),
									getResources().getString(
											R.string.connection_error_message));
							break;
						case 2:
							map.showerror(
									getResources().getString(R.string.alert),
									getResources().getString(
											R.string.no_data_found));
							break;

						case 0:
							map.showerror(
									getResources().getString(R.string.alert),
									getResources().getString(
											R.string.no_internet_connectivity));
							break;
						case -1:
							// The route is drawn only when isGooglePlayServicesAvailable(context) returns 0. Any other
							// value shows the maps-unavailable message instead.
							if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != 0) {

								map.showerror(
										"Error",
										context.getResources()
												.getString(
														R.string.google_Map_Services_NA));
							}

							else {
								try {
									map.showmap(event);
								} catch (Exception e) {
									e.printStackTrace();
								}
								map.showmap(event);
							}

							break;

						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (context != null) {
							context.finish();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (context != null) {
					context.finish();
				}
			}
		}

	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		if (Util.isAlive(context)) {
			try {
				if (pager != null) {
					switch (pager.getCurrentItem()) {
					default:
						break;
					}
				}

				if (nDrawer != null && mDrawerList != null) {
					nDrawer.notifyDataSetChanged();
					mDrawerList.setAdapter(nDrawer);
				}

				// Closes the drawer 300 ms after resume so it does not stay open on return.
				mDrawerLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						mDrawerLayout.closeDrawer(mDrawerList);
					}
				}, 300);

				// onPause saved the install state and update time, so a mismatch here means Play
				// Services was installed, removed or updated while the activity was in the
				// background, and the activity finishes.
				String installState = "";
				if (isAppInstalled(packageName)) {
					installState = "installed";
				} else {
					installState = "uninstalled";
				}
				if (Util.getSavedStringDataFromPref(context,
						Codes.GOOGLE_PLAY_SERVICES_INSTALLATION_STATE) != null
						&& !installState
								.equalsIgnoreCase(Util
										.getSavedStringDataFromPref(
												context,
												Codes.GOOGLE_PLAY_SERVICES_INSTALLATION_STATE))) {
					this.context.finish();
				}

				if (Build.VERSION.SDK_INT >= 9) {
					PackageManager packageManager = context.getPackageManager();
					PackageInfo info = packageManager.getPackageInfo(
							packageName, PackageManager.GET_META_DATA);
					long lastUpdated = info.lastUpdateTime;

					// Example: saved time 100 and current time 200 stores 200 and finishes; equal
					// or older times leave the activity running.
					if (Util.notEmpty(Util.getSavedLongDataFromPref(context,
							Codes.GMS_LAST_UPDATED))
							&& Util.getSavedLongDataFromPref(context,
									Codes.GMS_LAST_UPDATED) < lastUpdated) {
						Util.saveLongDataInPref(context,
								Codes.GMS_LAST_UPDATED, lastUpdated);
						this.context.finish();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The toggle icon can only be synced once the drawer state has been restored.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Pass any configuration change to the drawer toggles
			mDrawerToggle.onConfigurationChanged(newConfig);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key goes to the fragment on the last selected page when it implements
				// MediaCommon, and its return value is used. Otherwise the case falls through to
				// default and the superclass handles the key.
				if (fragments.get(lasttab) instanceof MediaCommon) {
					return ((MediaCommon) fragments.get(lasttab)).backPressed();
				}

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {
		// Only page selection is tracked; lasttab indexes fragments in onKeyDown.
		lasttab = pos;
	}

	public void setConfigerror(boolean configerror) {
		this.configerror = configerror;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {

		super.onPause();
		try {
			// Refreshes the baseline that onResume compares against, so only changes made while
			// paused cause a finish.
			if (isAppInstalled(packageName)) {
				Util.saveStringDataInPref(context,
						Codes.GOOGLE_PLAY_SERVICES_INSTALLATION_STATE,
						"installed");
				if (Build.VERSION.SDK_INT >= 9) {
					PackageManager packageManager = context.getPackageManager();
					PackageInfo info = packageManager.getPackageInfo(
							packageName, PackageManager.GET_META_DATA);
					long lastUpdated = info.lastUpdateTime;
					Util.saveLongDataInPref(context, Codes.GMS_LAST_UPDATED,
							lastUpdated);
				}
			} else {
				Util.saveStringDataInPref(context,
						Codes.GOOGLE_PLAY_SERVICES_INSTALLATION_STATE,
						"uninstalled");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	boolean configerror = false;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The action_menu item opens the hotspot filter popup; any other item goes to the drawer
		// toggle and then the superclass.
		switch (item.getItemId()) {
		case R.id.action_menu:
			if (event != null) {
				final ArrayList<Hotspot> hotspots = event.getHotSpotList();
				if (hotspots != null && hotspots.size() > 0) {
					// Builds the popup from the current event's hotspots; menu ids start at 1, so
					// item id i+1 stands for hotspot i.
					PopupMenu popupMenu = new PopupMenu(RaceInfoActivity.this,
							findViewById(R.id.action_menu));

					for (int i = 0; i < hotspots.size(); i++) {

						SpannableString spannablestring = Util
								.getRegularSpannableString(
										context,
										Html.fromHtml("<html><span><font color='#6A6A6A'>"
												+ hotspots.get(i).getName()
												+ "</font></span></html>"));

						popupMenu.getMenu().add(0, i + 1, 1, spannablestring);
						final int item_icon;
						// Picks an icon by case-insensitive hotspot name; unrecognised names fall
						// back to the checkpoint icon, and water and medical icons are shared by
						// two names each.
						if (hotspots.get(i).getName()
								.equalsIgnoreCase("First Aid")) {
							item_icon = R.drawable.medical;
						} else if (hotspots.get(i).getName()
								.equalsIgnoreCase("Water")) {
							item_icon = R.drawable.water;
						} else if (hotspots.get(i).getName()
								.equalsIgnoreCase("Beverages and Fruits")) {
							item_icon = R.drawable.beverages;
						} else if (hotspots.get(i).getName()
								.equalsIgnoreCase("Fruits and Drinks")) {
							item_icon = R.drawable.fruit_drink;
						} else if (hotspots.get(i).getName()
								.equalsIgnoreCase("Music")) {
							item_icon = R.drawable.music;
						} else if (hotspots.get(i).getName()
								.equalsIgnoreCase("Crossing Point")) {
							item_icon = R.drawable.crossing_point;
						} else if (hotspots.get(i).getName()
								.equalsIgnoreCase("checkpoint")) {
							item_icon = R.drawable.checkpoint;
						} else if (hotspots.get(i).getName()
								.equalsIgnoreCase("Drink stations")) {
							item_icon = R.drawable.water;
						} else if (hotspots.get(i).getName()
								.equalsIgnoreCase("Ekiden relay point")) {
							item_icon = R.drawable.ekiden_relay_icon;
						} else if (hotspots.get(i).getName()
								.equalsIgnoreCase("Medical stations")) {
							item_icon = R.drawable.medical;
						} else {
							item_icon = R.drawable.checkpoint;
						}

						// Force the popup menu to show item icons
						try {
							// Finds the popup's private mPopup helper and calls
							// setForceShowIcon(true) on it by reflection so icons appear; if that
							// fails the error is only logged and the menu shows without icons.
							Field[] fields = popupMenu.getClass()
									.getDeclaredFields();
							for (Field field : fields) {
								if ("mPopup".equals(field.getName())) {
									field.setAccessible(true);
									Object menuPopupHelper = field
											.get(popupMenu);
									Class<?> classPopupHelper = Class
											.forName(menuPopupHelper.getClass()
													.getName());
									Method setForceIcons = classPopupHelper
											.getMethod("setForceShowIcon",
													boolean.class);
									setForceIcons.invoke(menuPopupHelper, true);

									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// An item starts checked only when its name is already in filterItemList,
						// so earlier choices persist between openings.
						popupMenu.getMenu().findItem(i + 1)
								.setCheckable(true);
						if (filterItemList != null && filterItemList.size() > 0) {

							if (filterItemList.contains(hotspots.get(i)
									.getName())) {
								popupMenu
										.getMenu()
										.findItem(i + 1)
										.setIcon(
												getResources().getDrawable(
														item_icon));
								popupMenu.getMenu().findItem(i + 1)
										.setChecked(true);
							} else {
								popupMenu
										.getMenu()
										.findItem(i + 1)
										.setIcon(
												getResources().getDrawable(
														item_icon));
								popupMenu.getMenu().findItem(i + 1)
										.setChecked(false);
							}

						} else {
							popupMenu
									.getMenu()
									.findItem(i + 1)
									.setIcon(
											getResources().getDrawable(
													item_icon));
							popupMenu.getMenu().findItem(i + 1)
									.setChecked(false);
						}

					}

					popupMenu.show();
					popupMenu
							.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem menuItem) {
									// Find the selected menu item need to
									// check
									// whether it is in selection array list or
									// Not,
									// if it exists remove it else add it into
									// selection list.
									int item_icon;
									// The title is the plain text of the HTML span built above,
									// which is what filterItemList stores and compares.
									String title = menuItem.getTitle()
											.toString();

									if (title.equalsIgnoreCase("First Aid")) {
										item_icon = R.drawable.medical;
									} else if (title
											.equalsIgnoreCase("Water")) {
										item_icon = R.drawable.water;
									} else if (title
											.equalsIgnoreCase("Beverages and Fruits")) {
										item_icon = R.drawable.beverages;
									} else if (title
											.equalsIgnoreCase("Fruits and Drinks")) {
										item_icon = R.drawable.fruit_drink;
									} else if (title
											.equalsIgnoreCase("Music")) {
										item_icon = R.drawable.music;
									} else if (title
											.equalsIgnoreCase("Crossing Point")) {
										item_icon = R.drawable.crossing_point;
									} else if (title
											.equalsIgnoreCase("checkpoint")) {
										item_icon = R.drawable.checkpoint;
									} else if (title
											.equalsIgnoreCase("Drink stations")) {
										item_icon = R.drawable.water;
									} else if (title
											.equalsIgnoreCase("Ekiden relay point")) {
										item_icon = R.drawable.ekiden_relay_icon;
									} else if (title
											.equalsIgnoreCase("Medical stations")) {
										item_icon = R.drawable.medical;
									} else {
										item_icon = R.drawable.checkpoint;
									}

									// Toggles membership. Example: with an empty list, tapping
									// "Water" adds it and checks the item, and tapping it again
									// removes it.
									if (menuItem.isChecked()) {
										if (filterItemList.contains(title)) {
											filterItemList.remove(title);
										}

										menuItem.setChecked(false);
										menuItem.setIcon(getResources()
												.getDrawable(item_icon));

									} else {
										filterItemList.add(title);
										menuItem.setChecked(true);
										menuItem.setIcon(getResources()
												.getDrawable(item_icon));

									}
									// The map is redrawn with the full updated filter list after
									// every tap.
									map.drawMap(event, filterItemList, 0);
									return true;
								}
							});
				}
			}

			// The menu click is consumed even when no route is loaded or it has no hotspots, so
			// nothing opens.
			return true;
		default:
			// Handle toggle action bar item click here.
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}
}
