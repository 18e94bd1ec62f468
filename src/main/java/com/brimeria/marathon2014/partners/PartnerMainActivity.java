/*
 * Shows sponsors and partners in a four-page swiping pager, under a toolbar with a navigation
 * drawer. onCreate builds the pager and its fragments before the toolbar and drawer, because
 * setUpUI sets the pager's margin. When online, it posts a Retrofit request whose answer fills the
 * sponsor page and splits partners across the other three pages. Page changes redraw a dot
 * indicator, and a failed or offline load swaps the pager for an error panel. The language code is
 * stored in preferences when the screen pauses or is left through the menu.
 */
package com.brimeria.marathon2014.partners;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.LandingScrollable;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.interfaces.CharityService;
import com.brimeria.marathon2014.partners.beans.PartnerList;
import com.brimeria.marathon2014.partners.beans.PartnersMain;
import com.brimeria.marathon2014.partners.beans.SponsorList;
import com.brimeria.marathon2014.partners.fragment.PartnersListNew;
import com.brimeria.marathon2014.partners.fragment.SponsersListNew;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Util;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class PartnerMainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
	private Activity context;
	private TextView[] dots;
	private LinearLayout dotsLayout;
	private CharSequence mDrawerTitle, mTitle;
	private ListView mDrawerList;
	private RelativeLayout rlpager, errorpart, prog;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private LinearLayout mDrawerLinear;
	private NavigationDrawerAdapterNew nDrawer;
	private Toolbar toolbar;
	private ActionBar actionbar;
	private String[] mModuleNames;
	private TextView errormsg;
	private ViewPager pager;

	/**
	 * These lists receive the downloaded entries and are handed to the page fragments; each
	 * successful response appends to them.
	 */
	ArrayList<SponsorList> sponsers = new ArrayList<SponsorList>();
	ArrayList<PartnerList> p1 = new ArrayList<PartnerList>();
	ArrayList<PartnerList> p2 = new ArrayList<PartnerList>();
	ArrayList<PartnerList> p3 = new ArrayList<PartnerList>();
	/**
	 * The fragments that onResponse fills. ViewPagerAdapter.instantiateItem reassigns them to the
	 * instances the pager actually attaches.
	 */
	public SponsersListNew frag1;
	public PartnersListNew frag2;
	public PartnersListNew frag3;
	public PartnersListNew frag4;
	private String locale_code;

	/**
	 * Rebuilds the dot row with one bullet per pager child view currently attached, not per
	 * adapter page. Both colour arrays are indexed by the selected page, so they need at least
	 * currentPage+1 entries, and currentPage must be below the child count.
	 */
	private void addBottomDots(int currentPage) {
		dots = new TextView[pager.getChildCount()];

		int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
		int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

		dotsLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new TextView(this);
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(35);
			dots[i].setTextColor(colorsInactive[currentPage]);
			dotsLayout.addView(dots[i]);
		}

		// With four attached pages and currentPage 2, dots 0, 1 and 3 keep the inactive colour at
		// index 2 and dot 2 takes the active colour at index 2.
		if (dots.length > 0) {
			dots[currentPage].setTextColor(colorsActive[currentPage]);
		}
	}

	/**
	 * True only once onCreate has stored context and while the activity is not finishing.
	 */
	private boolean isAlive() {
		boolean isalive = false;
		try {
			if (context != null && !context.isFinishing()) {
				isalive = true;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			isalive = false;
		}
		return isalive;
	}

	/**
	 * Marks the drawer entry, shows its name as the title and closes the drawer; it does nothing
	 * unless Util.isAlive reports the activity usable.
	 */
	private void selectItem(int position) {
		if (Util.isAlive(context)) {
			mDrawerList.setItemChecked(position, true);
			// Set action bar title
			setTitle(mModuleNames[position]);
			mDrawerLayout.closeDrawer(mDrawerLinear);
		}
	}

	/**
	 * Any exception, such as a null pager when setupviewpager has not run, is caught below and
	 * skips every later step of the setup.
	 */
	private void setUpUI() {
		try {
			if (isAlive()) {
				toolbar = (Toolbar) findViewById(R.id.toolbar);
				setSupportActionBar(toolbar);

				actionbar = getSupportActionBar();

				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);

				errorpart = (RelativeLayout) findViewById(R.id.errorpart);
				prog = (RelativeLayout) findViewById(R.id.prog);
				errormsg = (TextView) findViewById(R.id.errorMessage);

				rlpager = (RelativeLayout) findViewById(R.id.rlpager);

				// List of Actions (NavigationDrawerAdapter)...
				mModuleNames = Codes.mModuleNames;

				// Slider...
				mTitle = mModuleNames[10];
				mDrawerTitle = getString(R.string.app_name);
				mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
				mDrawerList = (ListView) findViewById(R.id.left_drawer);
				mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
				mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
				nDrawer = new NavigationDrawerAdapterNew(context, 10);
				nDrawer.notifyDataSetChanged();
				mDrawerList.setAdapter(nDrawer);
				mDrawerLayout.bringChildToFront(mDrawerList);
				// On open the toggle shows the app name, and on close the module title; each
				// settle re-binds the drawer list and rebuilds the options menu.
				mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.drawer_open, R.string.drawer_close) {
					/** Called when a drawer has settled in a completely closed state. */
					public void onDrawerClosed(View view) {
						actionbar.setTitle(mTitle);
						if (nDrawer != null && mDrawerList != null) {
							nDrawer.notifyDataSetChanged();
							mDrawerList.setAdapter(nDrawer);
						}
						ActivityCompat.invalidateOptionsMenu(context);
					}

					/** Called when a drawer has settled in a completely open state. */
					public void onDrawerOpened(View drawerView) {
						actionbar.setTitle(mDrawerTitle);
						if (nDrawer != null && mDrawerList != null) {
							nDrawer.notifyDataSetChanged();
							mDrawerList.setAdapter(nDrawer);
						}
						ActivityCompat.invalidateOptionsMenu(context);
					}
				};
				mDrawerLayout.setDrawerListener(mDrawerToggle);

				int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
				pager.setPageMargin(pageMargin);

				// Keeps the first two letters of the language. A code shorter than two characters
				// throws here, and the catch then skips the tracker hit.
				locale_code = getResources().getConfiguration().locale.getLanguage().substring(0, 2);

				DisplayMetrics displayMetrics = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				Util.sendTrackerHit(context, "Android_Partners_Screen");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before setUpUI, which reads pager. The adapter's page order (sponsors, then partner
	 * pages 0, 1, 2) is the order onResponse fills.
	 */
	private void setupviewpager() {
		try {
			pager = (ViewPager) findViewById(R.id.view_pager);
			dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
			ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
			frag1 = new SponsersListNew();
			frag2 = new PartnersListNew();
			frag3 = new PartnersListNew();
			frag4 = new PartnersListNew();
			frag2 = PartnersListNew.newInstance(0);
			frag3 = PartnersListNew.newInstance(1);
			frag4 = PartnersListNew.newInstance(2);
			adapter.addFragment(frag1, "Sponsers");
			adapter.addFragment(frag2, "Partners1");
			adapter.addFragment(frag3, "Partners2");
			adapter.addFragment(frag4, "Partners3");
			pager.setAdapter(adapter);
			// A limit of 3 keeps all four pages alive together, so each fragment exists when the
			// response arrives, whichever page is shown.
			pager.setOffscreenPageLimit(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs the views found in setUpUI; it hides the progress panel and the pager and shows the
	 * message panel.
	 */
	private void showError(String msg) {
		prog.setVisibility(View.GONE);
		errormsg.setVisibility(View.VISIBLE);
		errorpart.setVisibility(View.VISIBLE);
		pager.setVisibility(View.GONE);
		errormsg.setText(msg);
	}

	/**
	 * Builds a fresh client on each call. The logging interceptor records full bodies, and the
	 * second interceptor passes the request on with its method and body unchanged.
	 */
	public void getPartnersData() {
		OkHttpClient client = new OkHttpClient();
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		logging.setLevel(HttpLoggingInterceptor.Level.BODY);
		client.interceptors().add(logging);

		client.interceptors().add(new Interceptor() {
			public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
				Request originalRequest = chain.request();
				// Build new request
				Request.Builder builder = originalRequest.newBuilder();
				builder.method(originalRequest.method(), originalRequest.body());

				Request newRequest = builder.build();
				return chain.proceed(newRequest);
			}
		});

		new Retrofit.Builder();
		Retrofit retrofit = new Retrofit.Builder().baseUrl(Codes.URL_CHARITY).client(client).addConverterFactory(GsonConverterFactory.create())
				.build();

		CharityService service = retrofit.create(CharityService.class);
		service.getPartners().enqueue(new Callback<ArrayList<PartnersMain>>() {
			@Override
			public void onFailure(Throwable arg0) {
				// An offline failure reports no connectivity. Any other failure shows the
				// connection error message.
				try {
					if (!Util.isOnline(context)) {
						String msg = getResources().getString(R.string.no_internet_connectivity);
						showError(msg);
					}
					else {
						showError(getResources().getString(R.string.connection_error_message));
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponse(final Response<ArrayList<PartnersMain>> response, Retrofit arg1) {
				if (response.isSuccess()) {
					ArrayList<PartnersMain> result = response.body();
					// Only the first PartnersMain element is read. An empty result, or an empty or
					// null partner or sponsor list, leaves the progress state on screen with no
					// error shown.
					if (result.size() > 0) {
						ArrayList<PartnerList> part = result.get(0).getPartnerList();
						ArrayList<SponsorList> spon = result.get(0).getSponsorList();

						if (part != null && part.size() > 0 && spon != null && spon.size() > 0) {
							for (int i = 0; i < spon.size(); i++) {
								SponsorList s = spon.get(i);
								sponsers.add(s);
							}
							frag1.setAdapter(sponsers);
							// Partners are split over three pages of up to 12 entries each
							for (int i = 0; i < Math.min(12, part.size()); i++) {
								PartnerList q = part.get(i);
								p1.add(q);
							}
							frag2.setAdapter(p1);
							// For 30 partners, p1 takes indices 0 to 11, p2 takes 12 to 23 and p3
							// takes 24 to 29. For 5 partners, this loop and the next one add
							// nothing, and pages 2 and 3 get empty lists.
							for (int j = 12; j < Math.min(24, part.size()); j++) {
								PartnerList q1 = part.get(j);
								p2.add(q1);
							}
							frag3.setAdapter(p2);
							for (int k = 24; k < part.size(); k++) {
								PartnerList q2 = part.get(k);
								p3.add(q2);
							}
							frag4.setAdapter(p3);
							// Draws the first indicator only after data has loaded, marking page 0
							// as selected.
							addBottomDots(0);
						}
					}
				}
				else {
					// This branch runs for a non-success status; the message is logged and the
					// connection error message shown.
					response.code();
					response.errorBody();
					Log.d("Android Acme GCM Error ", response.message());
					showError(getResources().getString(R.string.connection_error_message));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, this returns to LandingScrollable. CLEAR_TOP drops
		// activities above an existing instance of it instead of stacking a new one.
		super.onBackPressed();
		Intent intent = new Intent(getApplicationContext(), LandingScrollable.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// mDrawerToggle is created in setUpUI, so this and onPostCreate depend on that setup
		// having completed.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.partners_activity);
			context = this;
			// This order matters: setUpUI uses pager, which setupviewpager creates.
			setupviewpager();
			setUpUI();
			if (Util.isOnline(context)) {
				// The answer fills the pages' lists, which exist once the pager has laid them out.
				pager.post(new Runnable() {
					@Override
					public void run() {
						getPartnersData();
					}
				});
			}
			else {
				String msg = getResources().getString(R.string.no_internet_connectivity);
				showError(msg);
			}

			// Only this anonymous listener is attached to the pager. It redraws the dots for the
			// page the user settles on.
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int currentPage) {
					addBottomDots(currentPage);
				}
			});

			// On a fresh start the drawer entry and title are set at once; onResume sets them
			// again later either way.
			if (savedInstanceState == null) {
				selectItem(10);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		try {
			// The toggle consumes the home button to open or close the drawer; any other item
			// closes the screen. The method always returns true.
			if (mDrawerToggle.onOptionsItemSelected(item)) {}
			else {
				finish();
				// finish() makes the onPause check skip its save, so the language is stored here.
				Util.saveStringDataInPref(context, "PREVIOUS_LANGUAGE", locale_code);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		addBottomDots(arg0);
	}

	@Override
	public void onPageSelected(int arg0) {
		addBottomDots(arg0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the language only while not finishing; onOptionsItemSelected stores it itself
		// after calling finish().
		if (isAlive()) {
			try {
				Util.saveStringDataInPref(context, "PREVIOUS_LANGUAGE", locale_code);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isAlive()) {
			try {
				// Re-binding the adapter refreshes the drawer entries each time the screen returns
				// to the foreground.
				if (nDrawer != null && mDrawerList != null) {
					nDrawer.notifyDataSetChanged();
					mDrawerList.setAdapter(nDrawer);
				}

				// The 300 ms delay lets the drawer settle before its entry is checked, the title
				// reset and the drawer closed.
				mDrawerLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						selectItem(10);
					}
				}, 300);

				if (pager != null) {
					switch (pager.getCurrentItem()) {
						case 0:
							break;
						case 1:
							break;
						case 2:
							break;
						case 3:
							break;
						default:
							break;
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pages come from the fragments in the order addFragment received them; the title argument is
	 * not stored, so getPageTitle returns null.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter {
		private final List<Fragment> mFragmentList = new ArrayList<Fragment>();

		public ViewPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		public void addFragment(Fragment fragment, String title) {
			mFragmentList.add(fragment);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				frag1 = (SponsersListNew) fragment;
			} else if (position == 1) {
				frag2 = (PartnersListNew) fragment;
			} else if (position == 2) {
				frag3 = (PartnersListNew) fragment;
			} else if (position == 3) {
				frag4 = (PartnersListNew) fragment;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}
}
