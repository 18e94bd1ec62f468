/*
 * Hosts three swipeable tabs (event categories content, a route map and expo information) under an
 * action bar with a navigation drawer. onCreate records the Google Play services install state,
 * reads cached URL lists from preferences in getUrlLists, builds the tab fragments in initialize
 * and wires the drawer, pager, tab strip and action-bar dropdowns in setUpUI, in that order. Tab
 * changes arrive through onPageSelected, which swaps the action-bar title or list navigation per
 * tab; on the route-map tab it runs GetMapDataTask. That task fetches or reads cached map JSON
 * through getMapUrlData and reports a status code that onPostExecute turns into a drawn map or an
 * error. The shared fields event, filterItemList and showMenu tie the map result to the hotspot
 * filter popup in the options menu. onResume finishes the activity when the Play services install
 * state or its update time has changed.
 */
package com.brimeria.marathon2014;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.brimeria.marathon2014.adapters.CMSNavigationAdapter;
import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.adapters.RaceEventNavigationAdapter;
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Registered in setUpUI as the tab strip's OnTabChange listener, so the onPage* callbacks below
 * come from tab changes.
 */
public class RaceInfoActivityNew extends ActionBarActivity implements
		OnTabChange {

	/**
	 * Set to this in onCreate before any other work; the inner listeners, the task and the Util
	 * calls all read it.
	 */
	Activity context;
	JSONObject weather;
	ArrayList<WeatherBean> weatherbeans = null;
	boolean configerror = false;
	private EventDropdownListner_routemap listener_routemap;
	private EventDropdownListner_event listener_event;
	private EventDropdownListner_expoInfo listener_expoInfo;
	/**
	 * Index order equals tab order, and the pager adapter serves this list directly, so its
	 * positions must match events_index, routemap_index and expoInfo_index.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	String platform = null;
	String langauge = null;
	private Map map;
	private ArrayList<String> tabNames;
	private MyPagerAdapter adapter;
	private ViewPager pager;
	private boolean weatherModule = true;
	private PagerSlidingTabStrip tabs;
	/**
	 * Position of the last selected page; onKeyDown uses it to route the back key to that page's
	 * fragment.
	 */
	private int lasttab = 0;
	private int stored_eventIndex = 0;
	/**
	 * Read by onPrepareOptionsMenu to decide whether the first menu item (the hotspot filter) is
	 * visible.
	 */
	private boolean showMenu = false;
	private Menu menu;
	private MenuInflater menuInflater;
	private String[] mModuleNames;
	private CharSequence mTitle, mDrawerTitle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private ActionBar actionbar;
	private NavigationDrawerAdapterNew nDrawer;
	private ProgressDialog proDialog;
	private CMSFragment cms_event_fragment, cms_expoinfo_fragment;
	private RaceEventNavigationAdapter eventsnavigationAdapter,
			routenavigationAdapter;

	private Event event;
	private ArrayList<Event> eventList_forROuteMap, eventList_forEvent;
	private ArrayList<CMSBean> expo_links;
	private CMSNavigationAdapter expoInfoAdapter;
	private boolean isOnline;
	private String events_url = null;
	/**
	 * These three positions are compared against pager.getCurrentItem(), so they must match the
	 * order in which initialize adds fragments (0, 1, 2).
	 */
	private int events_index = 0;
	private int routemap_index = 1;
	private int expoInfo_index = 2;
	/**
	 * Package whose launch intent and lastUpdateTime are checked in onCreate, onPause and
	 * onResume.
	 */
	private String packageName = "com.google.android.gms";

	/**
	 * Hotspot names the user has ticked in the filter popup; null until a map result arrives, then
	 * reset to empty each time a map is shown.
	 */
	private ArrayList<String> filterItemList;

	/**
	 * Takes one "key|url" string and returns a status for onPostExecute: -1 means event was
	 * parsed, 0 means no data while offline, 1 means an exception or a missing parameter, and 2
	 * means no data while online or a second parse failure.
	 */
	class GetMapDataTask extends AsyncTask<String, Void, Integer> {
		ProgressDialog pd;
		private String message = null;

		private GetMapDataTask() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			// A null result here is not unboxed, because onPostExecute checks the same condition
			// before its switch and returns first.
			if (context == null || context.isFinishing())
				return null;
			String[] responses;
			String data = null;
			String key = "";
			try {
				if (params[0] != null) {
					responses = params[0].split("\\|");
					key = responses[0].trim();
					data = getMapUrlData(key.trim(),
							responses[1].trim());
					if (data == null) {
					} else {
						Parser parser = new Parser();
						// Writes the outer event field, which onPostExecute, the filter popup and
						// map.drawMap all read.
						event = parser.parseMapJson(data);
					}

					// A non-null body falls through to the final return -1; a null body gives 0
					// when offline and 2 when online.
					if (data == null
							&& !Util.isOnline(context)) {
						return 0;
					} else if (data == null
							&& Util.isOnline(context)) {
						return 2;
					}

				} else {

					// With no parameter the status is 1 whatever the cache holds.
					if (Util.getSavedStringDataFromPref(context,
							"routemap_data" + "") != null) {
						data = Util.getSavedStringDataFromPref(context,
								"routemap_data" + "");
					}
					return 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return 1;
			} catch (CustomException ce) {
				ce.printStackTrace();
				if (Util.getSavedStringDataFromPref(context,
						"routemap_data" + key) != null) {
					data = Util.getSavedStringDataFromPref(context,
							"routemap_data" + key);
				}
				if (data != null) {
					Parser parser = new Parser();

					try {
						event = parser.parseMapJson(data);

						if (event == null
								&& !Util.isOnline(context)) {
							return 0;
						} else if (event == null
								&& Util.isOnline(context)) {
							return 2;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						return 1;
					} catch (CustomException e1) {
						e1.printStackTrace();
						// Keeps the details of the outer exception ce, not of e1.
						message = ce.getDetails();
						return 2;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			// Reached only after event has been set from a parse, or after the fallback parse
			// above succeeds.
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				if (context == null || context.isFinishing())
					return;
				// The cases map one to one to the statuses returned by doInBackground.
				switch (result.intValue()) {
				case -1:
					// A return of 0 means Play services are usable; any other code shows the
					// unavailable message instead of the map.
					switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)) {
					case 0: // Google Play services available
						try {
							ArrayList<Hotspot> hotspots = event.getHotSpotList();

							// The filter menu is toggled only while the route-map tab is current,
							// so a result that arrives after the user has left the tab does not
							// show the menu there.
							if (pager.getCurrentItem() == routemap_index) {
								if (hotspots == null || hotspots.size() <= 0) {

									removeMenu();
								} else {
									addMenu();
								}
							}
							// A fresh empty list for each loaded map clears the previous hotspot
							// selection, so every popup item starts unchecked.
							filterItemList = new ArrayList<String>();
							map.showmap(event);

							FragmentManager fm = getSupportFragmentManager();
							fm.beginTransaction();

							Util.getSavedIntDataFromPref(context,
									event.getTitle() + "EVENT_ZOOM_LEVEL");

							break;
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						map.showerror("Error", context.getResources()
								.getString(R.string.google_Map_Services_NA));
						break;
					}
					break;
				case 0: // Internet offline
					map.showerror(
							getResources().getString(R.string.alert),
							getResources().getString(
									R.string.no_internet_connectivity));
					break;
				case 1: // Exception in code
					map.showerror(
							getResources().getString(R.string.alert),
							getResources().getString(
									R.string.connection_error_message));
					break;

				case 2:
					map.showerror(getResources().getString(R.string.alert),
							getResources().getString(R.string.no_data_found));
					break;
				default:

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (context != null)
					context.finish();
			}

		}

		@Override
		protected void onPreExecute() {
			map.showProgress();
			removeMenu();
		}
	}

	/**
	 * Returns the map JSON for key, or null when no body is cached. The network is used only when
	 * the device is online and the saved new version is greater than the saved old version. In
	 * every other case the body cached under "routemap_data"+key is returned, for example with old
	 * 3 and new 3.
	 */
	private String getMapUrlData(String key, String url) {

		String data = null;
		int saved_oldVersion_routemap_page = Util.getSavedIntDataFromPref(
				context, "VER_OLD_ROUTEMAP" + key);
		int saved_newVersion_routemap_page = Util.getSavedIntDataFromPref(
				context, "VER_NEW_ROUTEMAP" + key);

		// Being offline and having no version bump both lead to the same cache read.
		if (Util.isOnline(context)) {
			if (saved_newVersion_routemap_page > saved_oldVersion_routemap_page) {
				try {
					Response response = new Response();
					data = response.getResponse(new URL(url));
					// The cache is written before the old version is raised. If getResponse
					// throws, neither write happens, so the next call tries the network again. For
					// old 3 and new 4, a successful fetch stores old=4, and later calls (4 > 4
					// false) read the cache. A body that does not parse throws and is not stored.
					new Parser().parseMapJson(data);
					Util.saveStringDataInPref(context, "routemap_data"
							+ key, data);
					Util.saveIntDataInPref(context, "VER_OLD_ROUTEMAP"
							+ key, saved_newVersion_routemap_page);
				} catch (Exception e) {
					// A failed fetch, a bad URL or a body that does not parse all fall back to
					// whatever is already cached for this key.
					e.printStackTrace();
					data = Util.getSavedStringDataFromPref(context,
							"routemap_data" + key);
				}
			} else {
				if (Util.getSavedStringDataFromPref(context,
						"routemap_data" + key) != null) {
					data = Util.getSavedStringDataFromPref(context,
							"routemap_data" + key);
				}
			}
		} else {
			if (Util.getSavedStringDataFromPref(context, "routemap_data"
					+ key) != null) {
				data = Util.getSavedStringDataFromPref(context,
						"routemap_data" + key);
			}
		}
		return data;
	}

	/**
	 * Builds fragments and tabNames together, in the fixed tab order events, route map, expo, and
	 * sets the initial action-bar title. It must run before setUpUI, which uses actionbar and the
	 * filled fragment list.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initialize() {
		actionbar = getSupportActionBar();

		// Clearing first keeps a repeated call from appending a second set of tabs.
		fragments.clear();
		tabNames = new ArrayList<String>();
		try {
			tabNames.add(context.getResources().getString(
					R.string.event_categories));
			if (eventList_forEvent != null && eventList_forEvent.size() > 0) {
				events_index = 0;
				if (eventList_forEvent.size() > 0) {
					// The preference keys are built from the first entry's title with the same
					// VER_OLD_EVENTS, VER_NEW_EVENTS prefixes that EventDropdownListner_event
					// reads, so the version bookkeeping stays shared. The trailing 0 matches this
					// fragment's tab position.
					cms_event_fragment = CMSFragment.newInstance(
							eventList_forEvent.get(0).getLink(), null, "VER_OLD_EVENTS"
									+ eventList_forEvent.get(0).getTitle(),
							"VER_NEW_EVENTS"
									+ eventList_forEvent.get(0).getTitle(),
							"events_data"
									+ eventList_forEvent.get(0).getTitle(), true,
							CMSFragment.ZombieMode.CMS_EVENTS, 0);
					fragments.add(cms_event_fragment);
				}
				actionbar.setTitle(eventList_forEvent.get(0).getTitle());
			} else {
				// With no event entries the tab still gets a fragment, with null link and keys, so
				// tab positions do not shift.
				cms_event_fragment = CMSFragment.newInstance(null, null, null,
						null, null, true, CMSFragment.ZombieMode.CMS_EVENTS, 0);
				fragments.add(cms_event_fragment);
				actionbar.setTitle("Categories");

			}
			tabNames.add(context.getResources().getString(R.string.routemaps));

			routemap_index = 1;

			map = new Map();
			fragments.add(map);

			tabNames.add(context.getResources().getString(R.string.expoinfo));
			if (expo_links != null && expo_links.size() > 0) {
				expoInfo_index = 2;
				if (expo_links.size() > 0) {
					// Same key scheme as the events tab, with EXPOINFO prefixes that
					// EventDropdownListner_expoInfo also uses; the trailing 2 matches this tab's
					// position.
					cms_expoinfo_fragment = CMSFragment.newInstance(expo_links
							.get(0).getLink(), null, "VER_OLD_EXPOINFO"
							+ expo_links.get(0).getTitle(),
							"VER_NEW_EXPOINFO"
									+ expo_links.get(0).getTitle(),
							"expo_info_data" + expo_links.get(0).getTitle(),
							true, CMSFragment.ZombieMode.CMS_EXPO, 2);
					fragments.add(cms_expoinfo_fragment);
				}
			} else {
				cms_expoinfo_fragment = CMSFragment.newInstance(null, null,
						null, null, null, true, CMSFragment.ZombieMode.CMS_EXPO, 2);
				fragments.add(cms_expoinfo_fragment);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isAlive() {
		if (this == null)
			return false;
		if (this.isFinishing())
			return false;
		return true;
	}

	/**
	 * Relies on initialize having set actionbar and filled fragments; it creates the drawer, pager
	 * adapter and tab strip and installs the action-bar dropdowns for lists with more than one
	 * entry.
	 */
	private void setUpUI() {

		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_header));
		// Navigation Drawer

		mModuleNames = Codes.mModuleNames;

		// mTitle is shown when the drawer closes and mDrawerTitle when it opens.
		mTitle = mModuleNames[1];
		mDrawerTitle = getString(R.string.app_name);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout
				.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// adding navigation drawer items to the list
		nDrawer = new NavigationDrawerAdapterNew(context, 1);
		nDrawer.notifyDataSetChanged();

		mDrawerList.setAdapter(nDrawer);

		// customizing the action bar
		mDrawerLayout.bringChildToFront(mDrawerList);
		actionbar.setDisplayHomeAsUpEnabled(true);

		// enabling action bar app icon and behaving it as toggle button
		actionbar.setHomeButtonEnabled(true);

		// The closed and opened callbacks undo each other: opening forces standard navigation with
		// the app name, and closing restores the current tab's dropdown or title.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		null, /* no Toolbar */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /*
							 * "close drawer" description for accessibility
							 */
		) {
			@Override
			public void onDrawerClosed(View view) {
				actionbar.setTitle(mTitle);
				if (nDrawer != null && mDrawerList != null) {
					nDrawer.notifyDataSetChanged();
					mDrawerList.setAdapter(nDrawer);
				}

				// For each tab the rule is the same: more than one entry gives list navigation,
				// exactly one gives that entry's title, and none gives a fixed label. For example,
				// three events show the dropdown.
				if (pager.getCurrentItem() == events_index) {
					if (eventList_forEvent != null
							&& eventList_forEvent.size() > 1) {
						actionbar.setDisplayShowTitleEnabled(false);
						actionbar.setNavigationMode(
								ActionBar.NAVIGATION_MODE_LIST);
					} else {
						if (eventList_forEvent != null
								&& eventList_forEvent.size() == 1) {
							actionbar.setTitle(eventList_forEvent.get(0)
									.getTitle());
						} else {
							actionbar.setTitle("Categories");
						}
					}
				}

				if (pager.getCurrentItem() == routemap_index) {
					if (eventList_forROuteMap != null
							&& eventList_forROuteMap.size() > 1) {
						actionbar.setDisplayShowTitleEnabled(false);
						actionbar.setNavigationMode(
								ActionBar.NAVIGATION_MODE_LIST);
					} else {
						if (eventList_forROuteMap != null
								&& eventList_forROuteMap.size() == 1) {
							actionbar.setTitle(eventList_forROuteMap.get(0)
									.getTitle());
						} else {
							actionbar.setTitle("Route Map");
						}
					}
				}

				if (pager.getCurrentItem() == expoInfo_index) {

					if (expo_links != null && expo_links.size() > 1) {
						actionbar.setDisplayShowTitleEnabled(false);
						actionbar.setNavigationMode(
								ActionBar.NAVIGATION_MODE_LIST);
					} else if (expo_links != null && expo_links.size() == 1) {
						actionbar.setTitle(expo_links.get(0).getTitle());
					} else {
						actionbar.setTitle("Expo Info");
					}
				}
				// Re-running onPrepareOptionsMenu re-applies showMenu after the action bar
				// changes.
				ActivityCompat.invalidateOptionsMenu(context); // creates call to
				// onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View view) {

				actionbar.setDisplayShowTitleEnabled(true);
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				actionbar.setTitle(mDrawerTitle);
				if (nDrawer != null && mDrawerList != null) {
					nDrawer.notifyDataSetChanged();
					mDrawerList.setAdapter(nDrawer);
				}
				ActivityCompat.invalidateOptionsMenu(context); // creates call to
				// onPrepareOptionsMenu()
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);

		// 4 dp converted to pixels, so a display density of 2.0 gives 8; the cast truncates any
		// fraction.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		// bind the tabs to the ViewPager
		tabs.setViewPager(pager);

		// With three pages a limit of 3 keeps every tab's fragment alive while swiping, so the map
		// and content pages keep their state.
		pager.setOffscreenPageLimit(3);

		tabs.setOntablistener(RaceInfoActivityNew.this);

		// Setting Drop down for ROutemap
		if (eventList_forROuteMap != null && eventList_forROuteMap.size() > 1) {

			routenavigationAdapter = new RaceEventNavigationAdapter(context,
					eventList_forROuteMap);
			listener_routemap = new EventDropdownListner_routemap(context,
					eventList_forROuteMap);
			// routemap_index is already 1 here, because initialize set it, so this block only
			// builds the adapter and listener; onPageSelected installs them when the route tab is
			// shown.
			if (routemap_index == 0) {
				actionbar.setListNavigationCallbacks(routenavigationAdapter,
						listener_routemap);
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			}
		}

		// setting Drop down for Events

		if (eventList_forEvent != null && eventList_forEvent.size() > 1) {

			eventsnavigationAdapter = new RaceEventNavigationAdapter(context,
					eventList_forEvent);

			listener_event = new EventDropdownListner_event(context,
					eventList_forEvent);
			// events_index is 0, so the events dropdown is the one installed at startup, matching
			// the first page.
			if (events_index == 0) {
				actionbar.setListNavigationCallbacks(eventsnavigationAdapter,
						listener_event);
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			}

		} else {
			actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}

		// setting Drop down for Expo Info
		if (expo_links != null && expo_links.size() > 1) {
			expoInfoAdapter = new CMSNavigationAdapter(context, expo_links);
			listener_expoInfo = new EventDropdownListner_expoInfo(context,
					expo_links);
			// expoInfo_index is 2 here, so as with the route map the callbacks are installed later
			// by onPageSelected.
			if (expoInfo_index == 0) {

				actionbar.setListNavigationCallbacks(expoInfoAdapter,
						listener_expoInfo);
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			}
		}
	}

	/**
	 * Marks the filter item visible and invalidates the menu so onPrepareOptionsMenu applies it.
	 */
	public void addMenu() {
		showMenu = true;
		supportInvalidateOptionsMenu();

	}

	/**
	 * Reads three cached JSON strings and parses them into the tab lists. The lists are preset to
	 * empty, and the parsers run in order, so an exception leaves the failing list and every list
	 * after it empty.
	 */
	public void getUrlLists() {
		eventList_forEvent = new ArrayList<Event>();
		eventList_forROuteMap = new ArrayList<Event>();
		expo_links = new ArrayList<CMSBean>();
		String events_jsonData = Util.getSavedStringDataFromPref(context,
				"events_data");
		String routeMap_jsonData = Util.getSavedStringDataFromPref(context,
				"routemap_data");
		String expoInfo_jsonData = Util.getSavedStringDataFromPref(context,
				"expo_info_data");
		try {
			eventList_forEvent = CMS_UrlListParser.eventsParser(context,
					events_jsonData);
			eventList_forROuteMap = CMS_UrlListParser.routemapParser(context,
					routeMap_jsonData);
			expo_links = CMS_UrlListParser.expoInfoParser(context,
					expoInfo_jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (CustomException e) {
			e.printStackTrace();
		}

	}

	public ArrayList<WeatherBean> getWeather() {
		return weatherbeans;
	}

	/**
	 * True only when the package manager returns a launch intent for the package; a dead activity
	 * or any exception gives false.
	 */
	protected boolean isAppInstalled(String packageName) {
		Intent mIntent = null;
		try {
			if (Util.isAlive(context)) {
				PackageManager pm = context.getPackageManager();
				mIntent = pm.getLaunchIntentForPackage(packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mIntent != null) {
			return true;
		}
		return false;
	}

	/**
	 * After the default handling, the activity is finished explicitly only when the first (events)
	 * tab is current.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (Util.isAlive(context)) {
			if (pager.getCurrentItem() == events_index) {
				finish();
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Exceptions are swallowed, for example when setUpUI failed and the toggle was never
			// created.
			mDrawerToggle.onConfigurationChanged(newConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order matters: the layout must exist before setUpUI finds views, context must be set
	 * before the Util calls, and the lists from getUrlLists feed initialize, which feeds setUpUI.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.raceinfo_common_layout);
		context = this;
		try {
			
			Log.d("Inside FAQMAINACTIVITY", "@@@@@@Inside FAQMAINACTIVITY@@@@@@");
			
			if (isAppInstalled(packageName)) {
				// Stores the baseline install state and update time that onResume compares
				// against.
				Util.saveStringDataInPref(context,Codes.GOOGLE_PLAY_SERVICES_INSTALLATION_STATE,"installed");
				// PackageInfo.lastUpdateTime exists only from API level 9, hence the version
				// check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					Util.saveLongDataInPref(
							context,
							Codes.GMS_LAST_UPDATED,
							context.getPackageManager().getPackageInfo(
									packageName, PackageManager.GET_META_DATA).lastUpdateTime);
				}
			} else {
				Util.saveStringDataInPref(context,Codes.GOOGLE_PLAY_SERVICES_INSTALLATION_STATE,"uninstalled");
			}
			getUrlLists();

			initialize();
			setUpUI();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.action_menu, menu);
		// The first item of action_menu is the hotspot filter; it starts hidden, and
		// onPrepareOptionsMenu later shows or hides it from showMenu.
		MenuItem item = menu.getItem(0);

		item.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			switch (keyCode) {
			// With no break, a back key on a page whose fragment is not MediaCommon falls into
			// default and gets the normal handling; a MediaCommon fragment decides the result
			// itself.
			case KeyEvent.KEYCODE_BACK:
				if (fragments.get(lasttab) instanceof MediaCommon) {
					boolean backpress = ((MediaCommon) fragments.get(lasttab))
							.backPressed();
					return backpress;
				}
			default:
				return super.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
		// Builds a popup of one checkable item per hotspot of the current event, with item ids
		// 1..n (i + 1) that the findItem calls below depend on.
		case R.id.action_menu:
			if (event != null) {
				final ArrayList<Hotspot> hotspotList = event
						.getHotSpotList();
				if (hotspotList != null && hotspotList.size() > 0) {
					PopupMenu mPopupMenu = new PopupMenu(
							RaceInfoActivityNew.this, findViewById(id));

					SpannableString mNewTitle = null;
					for (int i = 0; i < hotspotList.size(); i++) {

						// The name is wrapped in HTML only for colour; Html.fromHtml drops the
						// tags, so the item title's plain text is the hotspot name again, which
						// the click handler compares against filterItemList.
						mNewTitle = Util.getRegularSpannableString(
								context,
								Html.fromHtml("<html><span><font color='"
										+ "#6A6A6A" + "'>"
										+ hotspotList.get(i).getName()
										+ "</font></span></html>"));

						mPopupMenu.getMenu().add(0, i + 1,
								1, mNewTitle);
						int iconResource;
						// The icon is chosen by case-insensitive name, and any unlisted name gets
						// the checkpoint icon; the click handler repeats this same table.
						if (hotspotList.get(i).getName()
								.equalsIgnoreCase("First Aid")) {
							iconResource = R.drawable.medical;
						} else if (hotspotList.get(i).getName()
								.equalsIgnoreCase("Water")) {
							iconResource = R.drawable.water;
						} else if (hotspotList.get(i).getName()
								.equalsIgnoreCase("Beverages and Fruits")) {
							iconResource = R.drawable.beverages;
						} else if (hotspotList.get(i).getName()
								.equalsIgnoreCase("Fruits and Drinks")) {
							iconResource = R.drawable.fruit_drink;
						} else if (hotspotList.get(i).getName()
								.equalsIgnoreCase("Music")) {
							iconResource = R.drawable.music;
						} else if (hotspotList.get(i).getName()
								.equalsIgnoreCase("Crossing Point")) {
							iconResource = R.drawable.crossing_point;
						} else if (hotspotList.get(i).getName()
								.equalsIgnoreCase("checkpoint")) {
							iconResource = R.drawable.checkpoint;
						} else if (hotspotList.get(i).getName()
								.equalsIgnoreCase("Drink stations")) {
							iconResource = R.drawable.water;
						} else if (hotspotList.get(i).getName()
								.equalsIgnoreCase("Ekiden relay point")) {
							iconResource = R.drawable.ekiden_relay_icon;
						} else if (hotspotList.get(i).getName()
								.equalsIgnoreCase("Medical stations")) {
							iconResource = R.drawable.medical;
						} else {
							iconResource = R.drawable.checkpoint;
						}
						Field[] fields;

						// force the popup to show item icons
						try {
							// PopupMenu hides item icons by default, so the private mPopup helper
							// is found by reflection and setForceShowIcon(true) is called on it.
							// On any failure the popup still shows, just without icons.
							fields = mPopupMenu.getClass().getDeclaredFields();
							for (Field field : fields) {
								if ("mPopup".equals(field.getName())) {
									field.setAccessible(true);
									Object menuPopupHelper = field
											.get(mPopupMenu);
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

						mPopupMenu.getMenu().findItem(i + 1).setCheckable(true);
						// A hotspot's item is checked only if its name is already in
						// filterItemList; with a null or empty list every item starts unchecked.
						if (filterItemList != null && filterItemList.size() > 0) {
							if (filterItemList.contains(hotspotList.get(i)
									.getName())) {
								mPopupMenu
										.getMenu()
										.findItem(i + 1)
										.setIcon(
												getResources().getDrawable(
														iconResource));
								mPopupMenu.getMenu().findItem(i + 1)
										.setChecked(true);

							} else {
								mPopupMenu
										.getMenu()
										.findItem(i + 1)
										.setIcon(
												getResources().getDrawable(
														iconResource));
								mPopupMenu.getMenu().findItem(i + 1)
										.setChecked(false);

							}
						} else {
							mPopupMenu.getMenu().findItem(i + 1)
									.setIcon(getResources().getDrawable(iconResource));

							mPopupMenu.getMenu().findItem(i + 1)
									.setChecked(false);
						}
					}
					mPopupMenu.show();
					mPopupMenu
							.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem mi) {
									int resourceId = R.drawable.medical;
									String itemTitle = mi.getTitle()
											.toString();
									// Resolves the icon again from the clicked title, because only
									// the title is available here.
									if (itemTitle
											.equalsIgnoreCase("First Aid")) {
										resourceId = R.drawable.medical;
									} else if (itemTitle
											.equalsIgnoreCase("Water")) {
										resourceId = R.drawable.water;
									} else if (itemTitle
											.equalsIgnoreCase("Beverages and Fruits")) {
										resourceId = R.drawable.beverages;
									} else if (itemTitle
											.equalsIgnoreCase("Fruits and Drinks")) {
										resourceId = R.drawable.fruit_drink;
									} else if (itemTitle
											.equalsIgnoreCase("Music")) {
										resourceId = R.drawable.music;
									} else if (itemTitle
											.equalsIgnoreCase("Crossing Point")) {
										resourceId = R.drawable.crossing_point;
									} else if (itemTitle
											.equalsIgnoreCase("checkpoint")) {
										resourceId = R.drawable.checkpoint;
									} else if (itemTitle
											.equalsIgnoreCase("Drink stations")) {
										resourceId = R.drawable.water;
									} else if (itemTitle
											.equalsIgnoreCase("Ekiden relay point")) {
										resourceId = R.drawable.ekiden_relay_icon;
									} else if (itemTitle
											.equalsIgnoreCase("Medical stations")) {
										resourceId = R.drawable.medical;
									} else {
										resourceId = R.drawable.checkpoint;
									}

									// Toggles membership: clicking an unchecked "Water" adds
									// "Water" to the filter and checks it, and clicking it again
									// removes it and unchecks it.
									if (mi.isChecked()) {
										if (filterItemList.contains(itemTitle)) {
											filterItemList.remove(itemTitle);
										}

										mi.setChecked(false);
										mi.setIcon(getResources().getDrawable(
												resourceId));
									} else {
										filterItemList.add(itemTitle);

										mi.setChecked(true);
										mi.setIcon(getResources().getDrawable(
												resourceId));
									}

									// remove all the hotspots and add the one
									// which are selected
									map.drawMap(event, filterItemList, 0);

									return true;
								}
							});

				}
			}

			break;

		default:
			// Other items, including the home button, go to the drawer toggle first so it can open
			// or close the drawer.
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
			return super.onOptionsItemSelected(item);

		}

		// The filter item is always reported as handled, even when there is no event or no
		// hotspots to list.
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int pos) {
	}

	/**
	 * Hides the soft keyboard as soon as a swipe begins, so it does not stay open over another
	 * tab.
	 */
	@Override
	public void onPageScrolled(int pos, float arg1, int arg2) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	public void onPageSelected(int position) {
		lasttab = position;

		((MediaCommon) fragments.get(position)).startTask();

		// The events dropdown callbacks are re-installed on every page change; the route and expo
		// branches below replace them while their own lists have more than one entry.
		if (eventList_forEvent != null && eventList_forEvent.size() > 1) {
			actionbar.setListNavigationCallbacks(eventsnavigationAdapter,
					listener_event);
		}

		if (position == routemap_index) {
			if (eventList_forROuteMap != null
					&& eventList_forROuteMap.size() > 1) {
				actionbar.setListNavigationCallbacks(routenavigationAdapter,
						listener_routemap);
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			} else {
				if (eventList_forROuteMap != null
						&& eventList_forROuteMap.size() == 1) {
					actionbar.setDisplayShowTitleEnabled(true);
					actionbar.setTitle(eventList_forROuteMap.get(0).getTitle());
					actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				} else {
					actionbar.setDisplayShowTitleEnabled(true);
					actionbar
							.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					actionbar.setTitle("Route Map");
					// With no route entries the map shows the offline message directly, since no
					// task will run.
					if (!Util.isOnline(context)) {
						map.showerror(
								getResources().getString(R.string.alert),
								getResources().getString(
										R.string.no_internet_connectivity));
					}
				}
			}

			// The menu is shown at once, but the task's onPreExecute hides it again, and
			// onPostExecute shows it only if the loaded event has hotspots.
			addMenu();
			if (eventList_forROuteMap != null
					&& eventList_forROuteMap.size() > 0
					&& eventList_forROuteMap.get(0).getLink() != null) {
				// Selecting the tab always loads the first route entry; for key code "K" and link
				// "L" the task gets "K|L".
				new GetMapDataTask().execute((eventList_forROuteMap.get(0)
						.getKeyCode() + "|" + eventList_forROuteMap.get(0)
						.getLink()));
			}

		} else if (position == events_index) {
			if (eventList_forEvent != null && eventList_forEvent.size() > 1) {
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			} else {
				if (eventList_forEvent != null && eventList_forEvent.size() == 1) {
					actionbar.setDisplayShowTitleEnabled(true);
					actionbar.setTitle(eventList_forEvent.get(0).getTitle());
					actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				} else {
					actionbar.setDisplayShowTitleEnabled(true);
					actionbar
							.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					actionbar.setTitle("Categories");
				}
			}
			removeMenu();
		} else if (position == expoInfo_index) {

			if (expo_links != null && expo_links.size() > 1) {
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setListNavigationCallbacks(expoInfoAdapter,
						listener_expoInfo);
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			} else {
				if (expo_links != null && expo_links.size() == 1) {
					actionbar.setDisplayShowTitleEnabled(true);
					actionbar.setTitle(expo_links.get(0).getTitle());
					actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				} else {

					actionbar.setDisplayShowTitleEnabled(true);
					actionbar
							.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					actionbar.setTitle("Expo Info");
				}
			}

			removeMenu();
		} else {
			// Fallback for any position other than the three known tab indices.
			actionbar.setDisplayShowTitleEnabled(true);
			actionbar.setTitle("RaceInfo");
			actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

			removeMenu();
		}

	}

	/**
	 * Refreshes the stored install state and update time on every pause, so onResume detects only
	 * changes made while the activity was paused.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (isAppInstalled(packageName)) {
				Util.saveStringDataInPref(context,Codes.GOOGLE_PLAY_SERVICES_INSTALLATION_STATE,"installed");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					Util.saveLongDataInPref(
							context,
							Codes.GMS_LAST_UPDATED,
							context.getPackageManager().getPackageInfo(
									packageName, PackageManager.GET_META_DATA).lastUpdateTime);
				}
			} else {
				Util.saveStringDataInPref(context,Codes.GOOGLE_PLAY_SERVICES_INSTALLATION_STATE,"uninstalled");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (showMenu) {
			menu.getItem(0).setVisible(true);

		} else {
			menu.getItem(0).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Refreshes the drawer, closes it after a 300 ms delay, and finishes the activity if Google
	 * Play services were installed, removed or updated while it was away.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {

		super.onResume();

		if (Util.isAlive(context)) {
			try {
				if (pager != null) {

					switch (pager.getCurrentItem()) {
					case 0:

						break;
					}
				}

				if (nDrawer != null && mDrawerList != null) {
					nDrawer.notifyDataSetChanged();
					mDrawerList.setAdapter(nDrawer);

				}
				mDrawerLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						mDrawerLayout.closeDrawer(mDrawerList);

					}
				}, 300);
				String googlePlayServicesInstallationCurrentState = "uninstalled";
				if (isAppInstalled(packageName)) {
					googlePlayServicesInstallationCurrentState = "installed";
				}

				// The saved state must exist, and a mismatch in either direction (saved
				// "installed", now "uninstalled", or the reverse) finishes the activity.
				if(Util.getSavedStringDataFromPref(context, Codes.GOOGLE_PLAY_SERVICES_INSTALLATION_STATE)!=null && !googlePlayServicesInstallationCurrentState
						.equalsIgnoreCase(Util.getSavedStringDataFromPref(context, Codes.GOOGLE_PLAY_SERVICES_INSTALLATION_STATE))) {
					context.finish();
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					// When Play services are not installed, getPackageInfo throws and the catch
					// below skips this check.
					long googlePlayServicesCurrentLastUpdate = context
							.getPackageManager().getPackageInfo(packageName,
									PackageManager.GET_META_DATA).lastUpdateTime;
					// For example, a saved 1000 and a current 2000 store 2000 and then finish; an
					// equal value leaves the activity running.
					if (Util.notEmpty(Util.getSavedLongDataFromPref(context,
							Codes.GMS_LAST_UPDATED))
							&& Util.getSavedLongDataFromPref(context,
									Codes.GMS_LAST_UPDATED) < googlePlayServicesCurrentLastUpdate) {
						Util.saveLongDataInPref(context, Codes.GMS_LAST_UPDATED,
								googlePlayServicesCurrentLastUpdate);
						context.finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Hides the filter item on the next onPrepareOptionsMenu.
	 */
	public void removeMenu() {
		showMenu = false;
		supportInvalidateOptionsMenu();
	}

	public void setConfigerror(boolean configerror) {
		this.configerror = configerror;
	}

	public void setWeatherInfo(ArrayList<WeatherBean> weatherbeans) {
		this.weatherbeans = weatherbeans;

	}

	/**
	 * Handles dropdown picks on the route-map tab by loading the chosen entry's map; picks made
	 * while another tab is current are ignored.
	 */
	public class EventDropdownListner_routemap implements
			ActionBar.OnNavigationListener {
		private Context context;
		private ArrayList<Event> eventList;

		public EventDropdownListner_routemap(Context context,
				ArrayList<Event> eventList2) {
			this.context = context;
			this.eventList = eventList2;
		}

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			if (Util.isAlive(context)) {
				if (pager.getCurrentItem() == routemap_index) {
					// Reads the outer eventList_forROuteMap, which setUpUI also passes in as
					// eventList; an entry with a null link starts no task.
					if (eventList_forROuteMap.get(itemPosition).getLink() != null) {
						new GetMapDataTask()
								.execute((eventList_forROuteMap
										.get(itemPosition).getKeyCode()
										+ "|" + eventList_forROuteMap
										.get(itemPosition).getLink()));
					}
				}
			}
			return true;
		}
	}

	/**
	 * Loads the chosen event's content into the shared events CMSFragment and raises its saved old
	 * version to the new one when a newer version is pending.
	 */
	public class EventDropdownListner_event implements
			ActionBar.OnNavigationListener {
		/**
		 * -1 ensures the first pick always loads, because no real position equals it.
		 */
		private int lastItemPos = -1;
		private Context context;
		public EventDropdownListner_event(Context context,
				ArrayList<Event> mEventList) {
			this.context = context;
			this.eventList = mEventList;
		}

		private ArrayList<Event> eventList;
		

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			if (Util.isAlive(context)) {
				if (pager.getCurrentItem() == events_index) {
					boolean boolOldN = false;
					int saved_oldVersion_events = Util.getSavedIntDataFromPref(
							context, "VER_OLD_EVENTS"
									+ eventList_forEvent.get(itemPosition)
											.getTitle());
					int saved_newVersion_events = Util.getSavedIntDataFromPref(
							context, "VER_NEW_EVENTS"
									+ eventList_forEvent.get(itemPosition)
											.getTitle());

					// For old 2 and new 5, old becomes 5 and loadNewURL gets true; a later pick of
					// the same title sees 5 > 5 as false and passes false.
					if (saved_newVersion_events > saved_oldVersion_events) {
						boolOldN = true;
						Util.saveIntDataInPref(
								context,
								"VER_OLD_EVENTS"
										+ eventList_forEvent.get(itemPosition)
												.getTitle(),
								saved_newVersion_events);
					}
					// The version is written before this check, so it is consumed even when the
					// same position is picked again and no load happens.
					if (lastItemPos != itemPosition) {
						cms_event_fragment.loadNewURL(
								eventList.get(itemPosition).getLink(), boolOldN);
					}
				}
			}
			// Updated whether or not the events tab is current, so a later pick of the same
			// position on this tab does not reload.
			lastItemPos = itemPosition;
			return true;
		}
	}

	/**
	 * Same scheme as the events listener, applied to the expo links and the expo CMSFragment with
	 * the EXPOINFO version keys.
	 */
	public class EventDropdownListner_expoInfo implements
			ActionBar.OnNavigationListener {
		private Context context;
		private ArrayList<CMSBean> beanList;
		private int lastItemPos = -1;
		public EventDropdownListner_expoInfo(Context context,
				ArrayList<CMSBean> expo_links2) {
			this.context = context;
			this.beanList = expo_links2;
		}

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			if (Util.isAlive(context)) {
				if (pager.getCurrentItem() == expoInfo_index) {
					boolean boolOldN = false;
					int saved_oldVersion_expoInfo = Util
							.getSavedIntDataFromPref(
									context,
									"VER_OLD_EXPOINFO"
											+ expo_links.get(itemPosition)
													.getTitle());
					int saved_newVersion_expoInfo = Util
							.getSavedIntDataFromPref(
									context,
									"VER_NEW_EXPOINFO"
											+ expo_links.get(itemPosition)
													.getTitle());

					// For old 1 and new 3, old becomes 3 and loadNewURL gets true; afterwards the
					// flag stays false until the new version is raised again.
					if (saved_newVersion_expoInfo > saved_oldVersion_expoInfo) {
						boolOldN = true;
						Util.saveIntDataInPref(
								context,
								"VER_OLD_EXPOINFO"
										+ expo_links.get(itemPosition)
												.getTitle(),
								saved_newVersion_expoInfo);
					}
					if (lastItemPos != itemPosition) {

						cms_expoinfo_fragment.loadNewURL(
								beanList.get(itemPosition).getLink(), boolOldN);
					}
				}
			}

			lastItemPos = itemPosition;
			return true;
		}
	}

	/**
	 * Serves the prebuilt fragments and tabNames lists, which initialize fills in step, so page
	 * count, page order and tab titles all come from that single build.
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
			// Returns the existing instance rather than creating one, so the fields map,
			// cms_event_fragment and cms_expoinfo_fragment refer to the same objects the pager
			// shows.
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabNames.get(position);
		}
	}

}
