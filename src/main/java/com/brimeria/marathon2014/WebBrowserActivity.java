/*
 * Hosts a WebView that loads one of two fixed URLs, chosen by an intent flag, next to a navigation
 * drawer whose highlighted row comes from an intent position. onCreate reads both extras and calls
 * setupUI, which builds the action bar, drawer and toggle, configures the WebView, and then either
 * starts loading or shows an offline panel. BrowserClient switches among three views (progress,
 * error panel and page) through the shared error flag: onPageStarted clears it, onReceivedError
 * sets it, and onPageFinished reads it together with a title check. Back presses walk the
 * WebView's history before the activity itself handles them.
 */
package com.brimeria.marathon2014;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Util;

/**
 * The web browser activity has a webview declared inside it for showing third party urls.
 * <p>
 * It is used for ENDURANZ plus Asics training plan.
 */
public class WebBrowserActivity extends ActionBarActivity {

	private WebView webview;
	private Activity context;
	private ActionBar actionbar;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private CharSequence mTitle;
	private NavigationDrawerAdapterNew nDrawer;
	private CharSequence mDrawerTitle;
	private String[] mModuleNames;
	/**
	 * Progress, error panel and WebView are switched so that only one of the three is visible at a
	 * time.
	 */
	View progloading, errorpage;
	/**
	 * error is per page load: cleared in onPageStarted, set in onReceivedError and read in
	 * onPageFinished. isEnduranz picks the URL that setupUI loads.
	 */
	private boolean error = false, isEnduranz;
	/**
	 * Drawer row index from the intent, defaulting to 0; it indexes mModuleNames and is passed to
	 * the drawer adapter.
	 */
	private int position;

	/**
	 * Checks whether the page title shows any known error message
	 * 
	 * @param view
	 * @return true if the page title is available and contains no error message
	 */
	private boolean isNotErrored(WebView view) {
		// A missing title counts as an error, as does any title containing one of the listed error
		// strings, so a page left untitled ends on the error panel.
		if (!Util.isAlive(context) || view == null || view.getTitle() == null)
			return false;
		else if (view.getTitle().contains(getString(R.string.error_website)) || view.getTitle().contains(getString(R.string.error_report)) || view.getTitle().contains(getString(R.string.error_webpage)) || view.getTitle().contains(getString(R.string.error_web_page)) || view.getTitle().contains(getString(R.string.error_page)) || view.getTitle().contains(getString(R.string.error_notfound)) || view.getTitle().contains(getString(R.string.error_proxy)) || view.getTitle().contains(getString(R.string.error_http)))
			return false;
		else
			return true;
	}

	/**
	 * Checks the row, then calls the overridden setTitle, which stores mTitle so onDrawerClosed
	 * can restore it, and finally closes the drawer; position must be a valid index into
	 * mModuleNames.
	 */
	private void selectItem(int position) {
		if (Util.isAlive(context)) {
			mDrawerList.setItemChecked(position, true);
			setTitle(mModuleNames[position]);
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	/**
	 * Call this function in onCreate to setup the UI
	 */
	private void setupUI() {
		if (Util.isAlive(context)) {
			Drawable drawable = getResources().getDrawable(R.drawable.actionbar_header);
			actionbar = getSupportActionBar();
			actionbar.setBackgroundDrawable(drawable);
			actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_header));
			/*
			 * Actionbar stuff
			 */
			mModuleNames = Codes.mModuleNames;
			// A position outside mModuleNames throws here; onCreate's catch absorbs it and the
			// rest of setup does not run.
			mTitle = mModuleNames[position];
			mDrawerTitle = getString(R.string.app_name);

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			// set a custom shadow that overlays the main content when the drawer opens
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
			// set up the drawer's list view with items
			nDrawer = new NavigationDrawerAdapterNew(context, position);
			nDrawer.notifyDataSetChanged();
			mDrawerList.setAdapter(nDrawer);
			// Raises the list above the content so the opened drawer draws on top of the WebView.
			mDrawerLayout.bringChildToFront(mDrawerList);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);
			// Passes no drawer image. Closing restores the module title and opening shows the app
			// name; both re-set the adapter so the highlighted row is redrawn, and both invalidate
			// the menu so it is rebuilt.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.drawer_open, R.string.drawer_close) {

				/** Called when a drawer has settled in a completely closed state. */
				@Override
				public void onDrawerClosed(View view) {
					if (nDrawer != null && mDrawerList != null) {
						nDrawer.notifyDataSetChanged();
						mDrawerList.setAdapter(nDrawer);

					}
					actionbar.setTitle(mTitle);
					ActivityCompat.invalidateOptionsMenu(context);
				}

				/** Called when a drawer has settled in a completely open state. */
				@Override
				public void onDrawerOpened(View drawerView) {
					actionbar.setDisplayShowTitleEnabled(true);
					actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					actionbar.setTitle(mDrawerTitle);
					if (nDrawer != null && mDrawerList != null) {
						nDrawer.notifyDataSetChanged();
						mDrawerList.setAdapter(nDrawer);
					}
					ActivityCompat.invalidateOptionsMenu(context);
				}
			};

			// Without this listener the toggle gets no open or close events and its callbacks
			// above never run.
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			webview = (WebView) findViewById(R.id.webview);
			webview.setBackgroundColor(getResources().getColor(R.color.transparent));
			webview.setFocusable(true);
			webview.setFocusableInTouchMode(true);
			progloading = findViewById(R.id.prog);
			errorpage = findViewById(R.id.errorpart);

			ProgressBar progbar = (ProgressBar) progloading.findViewById(R.id.loadingbar);
			// MULTIPLY with white tints the indeterminate spinner using the shades of its own
			// drawable.
			progbar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

			// setLayerType only exists from API 11, so the call sits in a @TargetApi method that
			// older devices never reach.
			if (Build.VERSION.SDK_INT >= 11)
				configureLayerType(webview);
			webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setBuiltInZoomControls(true);
			webview.setDrawingCacheEnabled(true);
			webview.setDrawingCacheBackgroundColor(getResources().getColor(R.color.transparent));
			// This setting only exists from API 16. It stops script in file: pages from reading
			// content from any origin.
			if (Build.VERSION.SDK_INT >= 16)
				webview.getSettings().setAllowUniversalAccessFromFileURLs(false);

			// The client drives the switching among progress, error panel and page for each load.
			BrowserClient bc = new BrowserClient();
			webview.setWebViewClient(bc);

			// On the WebView itself, back steps to the previous page when there is history;
			// returning false otherwise lets the activity handle the key, where onKeyDown repeats
			// the same check.
			webview.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								if (webview.canGoBack()) {
									webview.requestFocus();
									webview.goBack();
									return true;
								}
								break;
							default:
								break;
						}
					}
					return false;
				}
			});

			try {
				// When offline nothing is loaded and the error panel is shown at once; an
				// exception during loading shows the same panel with the generic connection
				// message.
				if (Util.isOnline(context)) {
					if (isEnduranz) {
						webview.loadUrl(getString(R.string.url_enduranz_club));
					} else {
						webview.loadUrl(getString(R.string.url_asics_training_plan));
					}
				} else {
					progloading.setVisibility(View.GONE);
					errorpage.setVisibility(View.VISIBLE);
					webview.setVisibility(View.GONE);
					TextView errorHeading = (TextView) findViewById(R.id.errorHeading), errorMessage = (TextView) findViewById(R.id.errorMessage);
					errorHeading.setText(getString(R.string.error_string));
					errorMessage.setText(getString(R.string.no_internet_connectivity));
				}
			} catch (Exception e) {
				e.printStackTrace();
				progloading.setVisibility(View.GONE);
				errorpage.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
				TextView errorHeading = (TextView) findViewById(R.id.errorHeading), errorMessage = (TextView) findViewById(R.id.errorMessage);
				errorHeading.setText(getString(R.string.error_string));
				errorMessage.setText(getString(R.string.connection_error_message));
			}

		}
	}

	/**
	 * For API 11 and above
	 * 
	 * @param w
	 */
	@TargetApi(11)
	protected void configureLayerType(WebView w) {
		// Software layer rendering for the WebView; the second argument null means no paint is
		// applied to the layer.
		w.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle has to see configuration changes to redraw its indicator correctly.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		context = WebBrowserActivity.this;
		try {
			// A missing extra gives false, which loads the training plan URL, and position 0.
			isEnduranz = getIntent().getBooleanExtra(Codes.ENDURANZ_OR_ASICSPLAN, false);
			position = getIntent().getIntExtra(Codes.ENDURANZ_OR_ASICSPLAN_POSITION, 0);
			setupUI();
			// Only a fresh start selects the row here; onResume selects it again after a short
			// delay in every case.
			if (savedInstanceState == null)
				selectItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// If setupUI failed and webview is null, the exception is printed and the key falls
			// through to the default handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
				webview.requestFocus();
				webview.goBack();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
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
		if (!Util.isAlive(context))
			return;
		try {
			if (nDrawer != null && mDrawerList != null) {
				nDrawer.notifyDataSetChanged();
				mDrawerList.setAdapter(nDrawer);
			}
			// Re-selects the row 300 ms after resume through the drawer layout's message queue;
			// selectItem checks again that the activity is alive before touching views.
			mDrawerLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					selectItem(position);
				}
			}, 300L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setTitle(CharSequence title) {
		// Only the action bar title changes, because super is not called; mTitle is kept so
		// onDrawerClosed can put it back.
		if (!Util.isAlive(context))
			return;
		mTitle = title;
		actionbar.setTitle(mTitle);
	}

	/**
	 * Called by the WebView for each navigation: start shows progress, an error sets the flag, and
	 * finish shows either the page or the error panel.
	 */
	class BrowserClient extends WebViewClient {

		private BrowserClient() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!Util.isAlive(context))
				return;
			// The page is shown only when no error arrived since the last start and the title
			// passes isNotErrored; otherwise the message depends on current connectivity.
			if (error == false && isNotErrored(view) == true) {
				Log.d("Page finished", "Webview Loaded");

				progloading.setVisibility(View.GONE);
				errorpage.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
			} else {
				progloading.setVisibility(View.GONE);
				errorpage.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
				TextView errorHeading = (TextView) findViewById(R.id.errorHeading), errorMessage = (TextView) findViewById(R.id.errorMessage);
				errorHeading.setText(getString(R.string.error_string));
				if (Util.isOnline(context))
					errorMessage.setText(getString(R.string.connection_error_message));
				else
					errorMessage.setText(getString(R.string.no_internet_connectivity));
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (!Util.isAlive(context))
				return;
			// Resetting here keeps a failure from an earlier navigation from hiding a page that
			// loads correctly.
			error = false;
			progloading.setVisibility(View.VISIBLE);
			errorpage.setVisibility(View.GONE);
			webview.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (!Util.isAlive(context))
				return;
			error = true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!Util.isAlive(context))
				return super.shouldOverrideUrlLoading(view, url);
			// Every link is loaded into this same WebView and true is returned, so navigation
			// stays inside the activity; once the activity is no longer alive, the default
			// handling is used instead.
			view.loadUrl(url);
			return true;
		}

	}
}
