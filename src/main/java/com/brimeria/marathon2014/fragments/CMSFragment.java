/*
 * Shows remote HTML pages in a WebView and decides, for each load, whether the WebView may serve
 * them from its cache. newInstance packs the URL, preference keys and flags into the argument
 * Bundle. onCreateView inflates the layout and calls setupUI, which reads those arguments,
 * compares the stored new and current version numbers to pick a cache mode, attaches the two
 * nested clients and calls startTask to load. The clients then drive the spinner, the error
 * section and the WebView's visibility through shared fields such as processcompleted,
 * errorOccured, progCount and loadingURL. They also record successful loads in cachedUrls and in a
 * JSON string in preferences, and send tapped links out to other apps through intents.
 */
package com.brimeria.marathon2014.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.DataListBean;
import com.brimeria.marathon2014.interfaces.IActionFragment;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a fragment with a WebView, so we can simply show HTML content.
 */
public class CMSFragment extends Fragment implements View.OnKeyListener,
		IActionFragment, MediaCommon {

	/**
	 * Stays true until the first delayed progress handler finishes. While it is true, a key on the
	 * spinner or a load error with no history shows the error section instead of taking other
	 * recovery paths.
	 */
	private boolean isFirstLoadErrorPage = true;

	/**
	 * progCount mirrors the latest WebView progress (0 to 100), and both clients compare it with
	 * 100. newVersion and curVersion hold the numbers read from preferences in setupUI, and their
	 * comparison chooses the initial cache mode.
	 */
	private int progCount, newVersion, curVersion, reloadCheck,
			urlUpdatedVersion;

	/**
	 * The two key fields are filled as a side effect of getnewVerKey and getcurrVerKey, so the
	 * progress handler can save under curVersionKey only after setupUI has called them. loadingURL
	 * starts as the argument URL and is overwritten by every URL reported to onPageStarted.
	 */
	private String newVersionSKey, curVersionKey, loadingURL;

	/**
	 * Guards startTask. It becomes true once a load is issued, and later startTask calls do
	 * nothing until loadNewURL, loadURLOffline, the tab listener, setVisibilityNone or the error
	 * handling set it back to false.
	 */
	private boolean processcompleted = false;

	private LinearLayout tabslist;

	private ArrayList<TextView> tabviews;

	private int tabctr = 0, tabNo;

	private ListView list;

	private DataListBean charityItem;

	private ArrayList<DataListBean> faqs;

	private Typeface hel_med, hel_reg, hel_lt;

	// All elements of the screen
	private WebView webviewObj;

	private View errSection;

	private View nonCMS;

	/**
	 * Root view inflated in onCreateView. setupUI finds every child view through it, so it must be
	 * set before setupUI runs.
	 */
	View layout;

	/**
	 * Current ZombieMode value. setupUI sets it from the arguments and the tab listener switches
	 * it between CMS and CMS_EVENTS. It also changes how backPressed and onReceivedError react.
	 */
	int mode = 0;

	/**
	 * Set by onReceivedError and cleared by startTask, by onPageStarted for a new URL, and after a
	 * back-navigation recovery. While it is true, the progress handler does not reveal the
	 * WebView.
	 */
	boolean errorOccured = false;

	private boolean overrideAirplane = false;

	/**
	 * Hosting activity captured in onCreateView. isAlive treats a null or finishing activity as
	 * gone, and most callbacks check it first.
	 */
	private Activity context;

	private LinearLayout llTransTabs;
	/**
	 * Views of the two-tab bar, which is shown only in CMS_TRANS mode. The circular progress view
	 * starts spinning in setupUI.
	 */
	private TextView tvBVG, tvBVGDesc;
	private ProgressView progress_pv_circular_colors;

	/**
	 * Maps a URL to whether it may come from cache. The value is true after a successful online
	 * load was recorded or when the URL was seeded from the cachKey argument, and false when
	 * doCaching(key, view) first sees it.
	 */
	private java.util.Map<String, Boolean> cachedUrls;

	public CMSFragment() {
		// The system recreates fragments through a public no-argument constructor, so all
		// configuration travels in the Bundle built by newInstance.
		cachedUrls = new HashMap<String, Boolean>();
	}

	/**
	 * modes that the webview can support within zombie class
	 */
	public class ZombieMode {
		/**
		 * A missing or unreadable mode argument yields 0, so such a fragment behaves as CMS.
		 */
		public static final int CMS = 0;

		public static final int FAQS = 1;

		public static final int TRAINING = 2;

		public static final int COI = 3;

		public static final int MOTIVATION = 4;

		public static final int NUTRITION = 5;

		public static final int CHARITY = 6;

		public static final int CMS_EVENTS = 7;

		public static final int CMS_TRANS = 8;

		public static final int CMS_EXPO = 9;

	}

	/**
	 * Keeps a JSON object as a string preference under key. The object holds a urls array of
	 * entries with a url field, plus one boolean property per encoded URL that marks it as
	 * present. An empty preference starts from an object with an empty urls array. Any parse or
	 * save error is printed and ignored.
	 */
	private void addToCachePref(String key, String data) {
		try {
			String str = Util.getSavedStringDataFromPref(context, key);
			if (!Util.notEmpty(str)) {
				str = "{\"urls\":[]}";
			}
			JSONObject obj = new JSONObject(str);
			// Property names are the form-encoded URL, with characters such as ':' and '/' turned
			// into percent escapes. has() is true for a true or a false value alike, so a URL that
			// removeURL set to false is not appended again.
			boolean flag = !obj.has(URLEncoder.encode(data));

			if (flag) {
				JSONArray cacheArray = obj.getJSONArray("urls");
				JSONObject jObj = new JSONObject();
				jObj.put("url", URLEncoder.encode(data));
				cacheArray.put(jObj);
				obj.put(URLEncoder.encode(data), true);
				Util.saveStringDataInPref(context, key, obj.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isAlive() {
		return context != null && !context.isFinishing();
	}

	private boolean isNotErrored(WebView view) {
		// True only when the activity is alive, the view and its title exist, and the title
		// contains none of the error phrases kept in string resources. A null title counts as an
		// error, so a page that has not reported a title yet is treated as failed.
		return isAlive()
				&& !(view == null || view.getTitle() == null
						|| view.getTitle().contains(
								getString(R.string.error_website))
						|| view.getTitle().contains(
								getString(R.string.error_report))
						|| view.getTitle().contains(
								getString(R.string.error_webpage))
						|| view.getTitle().contains(
								getString(R.string.error_web_page))
						|| view.getTitle().contains(
								getString(R.string.error_drupal))
						|| view.getTitle().contains(
								getString(R.string.error_page))
						|| view.getTitle().contains(
								getString(R.string.error_notfound))
						|| view.getTitle().contains(
								getString(R.string.error_proxy)) || view
						.getTitle().contains(getString(R.string.error_http)));
	}

	private boolean isPageNotFound(WebView view) {
		// A narrower check used to pick the message: a title containing the not-found or HTTP
		// error phrase makes setVisibilityNone show the no-data text instead of the connection
		// error.
		return view != null
				&& view.getTitle() != null
				&& (view.getTitle().contains(getString(R.string.error_notfound)) || view
						.getTitle().contains(getString(R.string.error_http)));
	}

	/**
	 * This creates a new CMSFragment and stores its arguments.
	 */
	public static final CMSFragment newInstance(String lodingURL,
			ArrayList<String> cachKey, String currVerKey, String newVerKey,
			String dataKey, boolean doCaching, int mode, int tabNo) {
		CMSFragment f = new CMSFragment();
		// Each parameter is stored under a fixed key, and the getters below read the values back
		// under the same key strings, so both sides must use identical keys.
		Bundle args = new Bundle();
		args.putString("lodingURL", lodingURL);
		args.putString("dataKey", dataKey);
		args.putString("newVerKey", newVerKey);
		args.putString("currVerKey", currVerKey);
		args.putStringArrayList("cachKey", cachKey);
		args.putBoolean("doCaching", doCaching);
		args.putInt("mode", mode);
		args.putInt("tabNo", tabNo);
		f.setArguments(args);

		return f;
	}

	/**
	 * Removes every entry from cachedUrls through its iterator, whatever url is. Then, if the
	 * data-key preference holds JSON, it sets the encoded url's property to false and saves it,
	 * leaving the urls array unchanged.
	 */
	private void removeURL(String url) {
		try {

			Set<String> kset = cachedUrls.keySet();
			Iterator<String> iter = kset.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				iter.remove();
			}
			String str = Util.getSavedStringDataFromPref(context, getDataKey());
			if (Util.notEmpty(str)) {
				try {
					JSONObject obj = new JSONObject(str);
					obj.put(URLEncoder.encode(url), false);
					Util.saveStringDataInPref(context, getDataKey(),
							obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Marks each given URL as cacheable. A null list leaves the map unchanged. setupUI calls it
	 * with the cachKey argument in the CMS modes.
	 */
	private void setMapURL(ArrayList<String> urls) {
		if (urls != null) {
			for (String s : urls) {
				cachedUrls.put(s, true);
			}
		}
	}

	/**
	 * Swaps the WebView for the error section and picks the message. Lack of connectivity wins
	 * over everything else; otherwise isNoData chooses the no-data text over the connection error.
	 * processcompleted is cleared so a later startTask can retry.
	 */
	private void setVisibilityNone(boolean isNoData) {
		try {
			if (isAlive()) {
				if (errSection != null)
					errSection.setVisibility(View.VISIBLE);
				if (webviewObj != null)
					webviewObj.setVisibility(View.GONE);
				String msg = !Util.isOnline(context) ? getString(R.string.no_internet_connectivity)
						: (isNoData ? getString(R.string.no_data_found)
								: getString(R.string.connection_error_message));
				Util.setErrorMessage(errSection, getString(R.string.alert), msg);
				processcompleted = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean backPressed() {
		boolean needToScrollBack = true;
		// Track goBack() for any mode
		if (isAlive()) {
			// check if is exceptional case in which event menu reached on back
			// press
			if (mode == ZombieMode.CMS_EVENTS
					|| (webviewObj != null && webviewObj.getUrl() != null && webviewObj
							.getUrl().equalsIgnoreCase(getlodingURL())))
				context.finish();
			else {
				if (webviewObj != null && webviewObj.canGoBack()) {
					proDialog.setVisibility(View.GONE);
					// Going back uses cache-first mode so the previous page can show without a
					// fresh network request.
					webviewObj.getSettings().setCacheMode(
							WebSettings.LOAD_CACHE_ELSE_NETWORK);
					webviewObj.goBack();
					needToScrollBack = false;
				} else
					context.finish();
			}

		}
		return needToScrollBack;
	}

	@Override
	public void clearWebCache() {
		// The true argument clears the disk cache files as well as the in-memory cache.
		webviewObj.clearCache(true);

	}

	@Override
	public void closeWeather() {

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void configureLayerType(WebView webView) {
		// Switches the WebView to software rendering. setupUI calls this only on API 11 and above,
		// where setLayerType exists.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * If the arguments are missing, getArguments() returns null and the read throws. The exception
	 * is printed, the activity is finished and false is returned. The other argument getters use
	 * the same fallback.
	 */
	public boolean doCaching() {
		boolean cacheCondition = false;
		try {
			cacheCondition = getArguments().getBoolean("doCaching");

		} catch (Exception e) {
			e.printStackTrace();
			if (getActivity() != null)
				getActivity().finish();
		}

		return cacheCondition;
	}

	/**
	 * Sets the cache mode for key and returns true only when caching is enabled and key maps to
	 * true, in which case cache-first is used. An unseen key is stored as false and loaded without
	 * cache, so a URL is served from cache only after it has been marked true. Exceptions are
	 * printed and give false.
	 */
	public boolean doCaching(String key, WebView webView) {
		try {
			if (context != null && doCaching()) {
				if (cachedUrls.containsKey(key)) {
					boolean flag = cachedUrls.get(key);
					if (flag) {

						webView.getSettings().setCacheMode(
								WebSettings.LOAD_CACHE_ELSE_NETWORK);
						return true;
					} else {

						webView.getSettings().setCacheMode(
								WebSettings.LOAD_NO_CACHE);

					}
				} else {

					webView.getSettings().setCacheMode(
							WebSettings.LOAD_NO_CACHE);
					cachedUrls.put(key, false);
				}

			} else {

				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public String getDataKey() {
		String data = "";
		try {
			data = getArguments().getString("dataKey");

		} catch (Exception e) {
			e.printStackTrace();
			if (getActivity() != null)
				getActivity().finish();
		}

		return data;
	}

	/**
	 * The local mode shadows the field. This only reads the argument, and setupUI copies the
	 * result into the field.
	 */
	public int getMode() {

		int mode = 0;
		try {
			mode = getArguments().getInt("mode");
		} catch (Exception e) {
			e.printStackTrace();
			if (getActivity() != null)
				getActivity().finish();
		}
		return mode;

	}

	public int getTabNo() {
		int tab = 0;
		try {
			tab = getArguments().getInt("tabNo");
		} catch (Exception e) {
			e.printStackTrace();
			if (getActivity() != null)
				getActivity().finish();
		}
		return tab;
	}

	/**
	 * The empty list is replaced by the Bundle value, which is null when the key was never stored.
	 * setMapURL accepts null.
	 */
	public ArrayList<String> getcachKey() {
		ArrayList<String> data = new ArrayList<String>();
		try {
			data = getArguments().getStringArrayList("cachKey");

		} catch (Exception e) {
			e.printStackTrace();
			if (getActivity() != null)
				getActivity().finish();
		}

		return data;
	}

	/**
	 * Besides returning the key, this stores it in curVersionKey, which the progress handler later
	 * uses when saving newVersion.
	 */
	public String getcurrVerKey() {
		String data = "";
		try {

			curVersionKey = getArguments().getString("currVerKey");
			data = getArguments().getString("currVerKey");
		} catch (Exception e) {
			e.printStackTrace();
			if (getActivity() != null)
				getActivity().finish();
		}

		return data;
	}

	/**
	 * The argument URL is the first page loaded, and backPressed treats it as the start page on
	 * which back finishes the activity.
	 */
	public String getlodingURL() {
		String data = "";
		try {
			data = getArguments().getString("lodingURL");

		} catch (Exception e) {
			e.printStackTrace();
			if (getActivity() != null)
				getActivity().finish();
		}

		return data;
	}

	/**
	 * Also keeps the key in newVersionSKey as a side effect.
	 */
	public String getnewVerKey() {
		String data = "";
		try {

			newVersionSKey = getArguments().getString("newVerKey");
			data = getArguments().getString("newVerKey");
		} catch (Exception e) {
			e.printStackTrace();
			if (getActivity() != null)
				getActivity().finish();
		}

		return data;
	}

	/**
	 * Spinner shown in onPageStarted and hidden once a page is revealed or an error is handled.
	 * Several callbacks treat its visibility as the sign that a load is still pending.
	 */
	private View proDialog;

	@Override
	public void hideError() {
		// errSection is null until setupUI has run, as are proDialog and webviewObj used nearby.
		errSection.setVisibility(View.GONE);
	}

	@Override
	public void hideProgress() {
		proDialog.setVisibility(View.GONE);
	}

	@Override
	public void loadNewURL(String url, boolean shouldFollowVersion) {
		try {
			loadingURL = url;
			processcompleted = false;

			if (shouldFollowVersion)
				webviewObj.getSettings()
						.setCacheMode(WebSettings.LOAD_NO_CACHE);
			else
				webviewObj.getSettings().setCacheMode(
						WebSettings.LOAD_CACHE_ELSE_NETWORK);
			startTask();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Picks the cache mode from connectivity: network-only when online, cache-first when offline,
	 * so a page loaded earlier can still show without a connection. Nothing happens if
	 * Util.isAlive reports the activity gone.
	 */
	public void loadURLOffline(String url) {
		boolean isAlive = Util.isAlive(context);
		try {

			if (isAlive) {
				loadingURL = url;
				processcompleted = false;
				if (Util.isOnline(context))
					webviewObj.getSettings().setCacheMode(
							WebSettings.LOAD_NO_CACHE);

				else
					webviewObj.getSettings().setCacheMode(
							WebSettings.LOAD_CACHE_ELSE_NETWORK);

				startTask();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragView = null;
		try {
			// Create, or inflate the Fragment's UI, and return it.
			// If this Fragment has no UI then return null.
			layout = inflater.inflate(R.layout.cms_layout, null);
			layout.setOnKeyListener(this);
			reloadCheck = 1;

			if (getActivity() != null) {
				context = getActivity();
				setupUI();
			} else {
				getFragmentManager().popBackStack();
			}
			fragView = layout;

		} catch (Exception e) {
			e.printStackTrace();
			if (getActivity() != null)
				getActivity().finish();
			return fragView;
		}
		return fragView;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		return false;
	}

	public void setCurVersion(int curVersion) {
		this.curVersion = curVersion;
	}

	public void setNewVersion(int newVersion) {
		this.newVersion = newVersion;
	}

	public void setcurrVerKey(String currVerKey) {
		this.curVersionKey = currVerKey;
	}

	public void setnewVerKey(String newVerKey) {
		this.newVersionSKey = newVerKey;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setupUI() {
		if (isAlive()) {

			new Padder(context);
			// Find all elements and fill them with the correct content
			webviewObj = (WebView) layout.findViewById(R.id.webview);
			list = (ListView) layout.findViewById(R.id.itemlist);
			proDialog = layout.findViewById(R.id.prog);
			errSection = layout.findViewById(R.id.errorpart);
			nonCMS = layout.findViewById(R.id.noncms);
			tabslist = (LinearLayout) layout.findViewById(R.id.tabs_list);
			summaryText = (TextView) layout.findViewById(R.id.summary_text);
			txtSubHeader = (TextView) layout.findViewById(R.id.toptext);
			charityLayout = (LinearLayout) layout.findViewById(R.id.charitycontent);
			llTransTabs = (LinearLayout) layout.findViewById(R.id.llBVGTabs);
			tvBVG = (TextView) layout.findViewById(R.id.tvJumpToBVG);
			tvBVGDesc = (TextView) layout.findViewById(R.id.tvJumpToBVGDesc);
			progress_pv_circular_colors = (ProgressView)layout.findViewById(R.id.progress_pv_circular_colors);
			progress_pv_circular_colors.start();
			tvBVG.setTypeface(hel_reg);
			tvBVGDesc.setTypeface(hel_reg);
			tvBVG.setOnClickListener(transTabListener);
			tvBVGDesc.setOnClickListener(transTabListener);
			mode = getMode();
			tabNo = getTabNo();
			loadingURL = getlodingURL();

			// The version numbers come from int preferences stored under the keys passed as
			// arguments. Calling the key getters here also fills newVersionSKey and curVersionKey.
			newVersion = Util.getSavedIntDataFromPref(context, getnewVerKey());
			curVersion = Util.getSavedIntDataFromPref(context, getcurrVerKey());
			if (loadingURL == null || !Util.notEmpty(loadingURL)) {
				if (!Util.isOnline(context))
					showError(getString(R.string.alert),
							getString(R.string.no_internet_connectivity));
				else
					showError(getString(R.string.alert),
							getString(R.string.no_data_found));
			}
			else{
				errSection.setVisibility(View.GONE);
			}

			// Kept invisible while the first page loads. The progress handler shows it once
			// progress reaches 100 and the title is not an error title.
			webviewObj.setVisibility(View.INVISIBLE);

			// Only the four CMS modes configure the WebView. For any other mode it keeps its
			// defaults and startTask loads nothing.
			if (mode == ZombieMode.CMS || mode == ZombieMode.CMS_EVENTS
					|| mode == ZombieMode.CMS_TRANS || mode == ZombieMode.CMS_EXPO) {
				setMapURL(getcachKey());
				// load web page
				webviewObj.getSettings().setJavaScriptEnabled(true);
				webviewObj.setBackgroundColor(getResources().getColor(
						R.color.transparent_cms_white));
				if (android.os.Build.VERSION.SDK_INT >= 11)
					configureLayerType(webviewObj);
				webviewObj.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				// File access is off. App cache, database and DOM storage are on, so pages that
				// use local storage or an offline app cache keep working.
				webviewObj.getSettings().setAllowFileAccess(false);
				webviewObj.getSettings().setAppCacheEnabled(true);
				webviewObj.getSettings().setDatabaseEnabled(true);
				webviewObj.getSettings().setDomStorageEnabled(true);
				webviewObj.getSettings().setAppCacheEnabled(true);
				webviewObj.getSettings().setLoadsImagesAutomatically(true);
				webviewObj.getSettings().setDefaultTextEncodingName("UTF-8");
				webviewObj.setTouchDelegate(null);
				webviewObj.getSettings().setGeolocationEnabled(false);
				webviewObj.getSettings().setLightTouchEnabled(false);

				webviewObj.setWebViewClient(new RunnersCalendarClient());
				webviewObj
						.setWebChromeClient(new RunnersCalendarCromeClient());
				if (mode == ZombieMode.CMS_TRANS) {
					webviewObj.setFocusable(true);
					webviewObj.setFocusableInTouchMode(true);
				} else {
					webviewObj.setFocusable(false);
					webviewObj.setFocusableInTouchMode(false);
				}
				// Returning true consumes the long press, so it never reaches the WebView's own
				// long-press handling.
				webviewObj.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
				// CMS_TRANS shows the two-tab bar with the first tab highlighted in blue. The tab
				// listener then switches the mode between CMS and CMS_EVENTS.
				if (mode == ZombieMode.CMS_TRANS) {
					webviewObj.setFocusable(true);
					webviewObj.setFocusableInTouchMode(true);
					llTransTabs.setVisibility(View.VISIBLE);
					tvBVG.setTextColor(context.getResources().getColor(R.color.blue));
					tvBVGDesc.setTextColor(context.getResources().getColor(R.color.black));
				}				
				// A stored new version above the current one means the content changed. Online,
				// the current version is updated and the cache is bypassed; offline, the cached
				// copy is used. For example, with new 5, current 4 and a connection, the key now
				// holds 5 and the page is refetched, and next time 5 > 5 is false and cache-first
				// applies.
				if (newVersion > curVersion) {
					if (!Util.isOnline(context))
						webviewObj.getSettings().setCacheMode(
								WebSettings.LOAD_CACHE_ELSE_NETWORK);
					else {
						Util.saveIntDataInPref(context, getcurrVerKey(),
								newVersion);
						webviewObj.getSettings().setCacheMode(
								WebSettings.LOAD_NO_CACHE);
					}
				} else
					webviewObj.getSettings().setCacheMode(
							WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		}
		startTask();
	}

	@Override
	public void showError(String headingText, String messageText) {
		Util.setErrorMessage(errSection, headingText, messageText);
		errSection.setVisibility(View.VISIBLE);
		((TextView) errSection.findViewById(R.id.errorHeading))
				.setTypeface(Util.getRegularTypeFace(context));
		((TextView) errSection.findViewById(R.id.errorMessage))
				.setTypeface(Util.getRegularTypeFace(context));
	}

	@Override
	public void showProgress() {
		proDialog.setVisibility(View.VISIBLE);

	}

	@Override
	public void startTask() {

		if (!processcompleted) {
			if (isAlive()) {
				if (loadingURL != null) {
					switch (mode) {
					case ZombieMode.CMS_TRANS:
					case ZombieMode.CMS:
					case ZombieMode.CMS_EXPO:
					case ZombieMode.CMS_EVENTS:
						errorOccured = false;
						webviewObj.loadUrl(loadingURL);
						processcompleted = true;
						break;
					}
				}
			}
		}
	}

	@Override
	public void stopTask() {

	}

	/**
	 * When progress reaches 100 while the spinner is still visible, schedules the choice between
	 * revealing the page and showing an error 20 ms later on the main thread. The two branches
	 * differ only in whether the device was offline at that moment.
	 */
	public class RunnersCalendarCromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(final WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progCount = newProgress;
			if (isAlive() && !Util.isOnline(context)
					&& proDialog.getVisibility() == View.VISIBLE
					&& progCount == 100) {
				// This branch runs once progress reaches 100 while offline with the spinner showing,
				// but the caching block inside re-checks connectivity after the 20 ms delay, so it
				// only records a cached URL if the device came back online meanwhile. The handler
				// is created on the UI thread, so the runnable runs there too.
				new Handler().postDelayed(new Runnable() {

					@SuppressWarnings("unused")
					@Override
					public void run() {
						// Rechecks liveness because the activity may have finished during the
						// delay.
						if (isAlive() && proDialog != null) {

							// Online, with caching enabled and a normal title, the current version
							// preference receives newVersion. Then two per-URL versions stored
							// under prefixes joined to the decoded URL are compared.
							if (Util.isOnline(context) && doCaching()
									&& isNotErrored(view)) {

								try {
									webviewObj.setVisibility(View.VISIBLE);
									Util.saveIntDataInPref(context,
											curVersionKey, newVersion);
									int urlNewVersion = Util
											.getSavedIntDataFromPref(
													context,
													"VERSIONING_URL_NEW"
															+ URLDecoder
																	.decode(loadingURL,
																			"UTF-8"));
									int urlOldVersion = Util
											.getSavedIntDataFromPref(
													context,
													"VERSIONING_URL_OLD"
															+ URLDecoder
																	.decode(loadingURL,
																			"UTF-8"));
									// When the URL's new version exceeds its old one, the old
									// value is raised to the new one so the bump is acted on only
									// once. For example, new 3 and old 2 make old 3, and the next
									// load sees 3 > 3 as false and records nothing.
									if (urlNewVersion > urlOldVersion) {
										Util.saveIntDataInPref(
												context,
												"VERSIONING_URL_OLD"
														+ URLDecoder.decode(
																loadingURL,
																"UTF-8"),
												Util.getSavedIntDataFromPref(
														context,
														"VERSIONING_URL_NEW"
																+ URLDecoder
																		.decode(loadingURL,
																				"UTF-8")));

										// A URL already in the map, even with the value false, is
										// not recorded again here.
										if (!cachedUrls
												.containsKey(loadingURL)) {
											cachedUrls.put(loadingURL, true);
											addToCachePref(getDataKey(),
													loadingURL);
											processcompleted = true;
										}
									}

								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

							}
							// The page is revealed only if no error was reported during this load
							// and the title looks normal. An error title instead chooses the
							// message by whether it signals not-found.
							if (webviewObj != null && !errorOccured
									&& isNotErrored(view)) {

								webviewObj.setVisibility(View.VISIBLE);
								errSection.setVisibility(View.GONE);

							} else {
								if (!isNotErrored(view)) {
									if (isPageNotFound(view)) {
										setVisibilityNone(true);
									} else
										setVisibilityNone(false);
								}
							}

							// The spinner hides in every case. Clearing the first-load flag sends
							// later errors with no history to the connectivity and mailto handling
							// in onReceivedError.
							proDialog.setVisibility(View.GONE);
							isFirstLoadErrorPage = false;
						}
					}
				}, 20);
			} else {
				// While online, the reveal and caching logic waits for progress to reach 100,
				// like the offline branch above.
				if (isAlive() && proDialog.getVisibility() == View.VISIBLE
						&& progCount == 100) {
					new Handler().postDelayed(new Runnable() {

						@SuppressWarnings("unused")
						@Override
						public void run() {
							if (isAlive() && proDialog != null) {
								if (Util.isOnline(context) && doCaching()
										&& isNotErrored(view)) {

									try {
										webviewObj.setVisibility(View.VISIBLE);
										Util.saveIntDataInPref(context,
												curVersionKey, newVersion);
										int urlNewVersion = Util
												.getSavedIntDataFromPref(
														context,
														"VERSIONING_URL_NEW"
																+ URLDecoder
																		.decode(loadingURL,
																				"UTF-8"));
										int urlOldVersion = Util
												.getSavedIntDataFromPref(
														context,
														"VERSIONING_URL_OLD"
																+ URLDecoder
																		.decode(loadingURL,
																				"UTF-8"));
										if (urlNewVersion > urlOldVersion) {
											Util.saveIntDataInPref(
													context,
													"VERSIONING_URL_OLD"
															+ URLDecoder
																	.decode(loadingURL,
																			"UTF-8"),
													Util.getSavedIntDataFromPref(
															context,
															"VERSIONING_URL_NEW"
																	+ URLDecoder
																			.decode(loadingURL,
																					"UTF-8")));
											if (!cachedUrls
													.containsKey(loadingURL)) {
												cachedUrls.put(loadingURL,
														true);
												addToCachePref(getDataKey(),
														loadingURL);
												processcompleted = true;
											}
										}

									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}

								}
								if (webviewObj != null && !errorOccured
										&& isNotErrored(view)) {

									webviewObj.setVisibility(View.VISIBLE);
									errSection.setVisibility(View.GONE);

								} else {
									if (!isNotErrored(view)) {
										if (isPageNotFound(view)) {
											setVisibilityNone(true);
										} else
											setVisibilityNone(false);
									}
								}
								proDialog.setVisibility(View.GONE);
								isFirstLoadErrorPage = false;
							}

						}
					}, 20);

				}
			}
		}
	}

	/**
	 * onPageStarted puts the view back into its loading state. onPageFinished and onReceivedError
	 * choose between showing the page, going back and showing an error, and
	 * shouldOverrideUrlLoading sends most links to other apps.
	 */
	public class RunnersCalendarClient extends WebViewClient {

		/**
		 * Last URL reported to onPageStarted, used to tell a new URL from a repeated start of the
		 * same one.
		 */
		String prevLoadURL;

		@Override
		public void onPageFinished(final WebView view, final String url) {
			try {
				super.onPageFinished(view, url);

				if (isAlive()) {
					// An online finish with full progress and a normal title marks the load as
					// done. The WebView itself is revealed by the progress handler, not here.
					if (isNotErrored(view) && progCount == 100
							&& Util.isOnline(context)) {

						processcompleted = true;
						if (proDialog.getVisibility() == View.VISIBLE) {
							proDialog.setVisibility(View.GONE);
						}
					} else if (context != null && !Util.isOnline(context)
							&& proDialog.getVisibility() == View.VISIBLE) {
						if (cachedUrls.containsKey(url)) {
							boolean val = cachedUrls.get(url);
							if (val)
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										if (isAlive()) {
											webviewObj.setVisibility(View.VISIBLE);
											proDialog
													.setVisibility(View.GONE);
											processcompleted = true;
										}
									}
								}, 20);

							else {
								proDialog.setVisibility(View.GONE);
								if (isPageNotFound(view)) {
									setVisibilityNone(true);
								} else
									setVisibilityNone(false);
							}

						} else {
							proDialog.setVisibility(View.GONE);
							if (isPageNotFound(view)) {
								setVisibilityNone(true);
							} else
								setVisibilityNone(false);
						}

					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				// Every start hides the error section and the page and shows the spinner, so each
				// navigation goes through the reveal logic again.
				errSection.setVisibility(View.GONE);
				webviewObj.setVisibility(View.GONE);
				// errorOccured is reset here for a different URL; startTask also resets it for
				// each explicit load, so a reload of a URL that just failed can be revealed.
				if (prevLoadURL == null || !prevLoadURL.equals(url)) {
					errorOccured = false;
				}
				prevLoadURL = url;
				loadingURL = url;
				if (context != null) {
					progCount = 0;
					proDialog.setVisibility(View.VISIBLE);
					// Any key that reaches the spinner goes back one page with cache-first mode
					// when there is history, and otherwise shows the error section during the
					// first load. Returning false lets the event continue.
					proDialog.setOnKeyListener(new View.OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode,
								KeyEvent event) {
							if (context != null)
								if (webviewObj != null
										&& webviewObj.canGoBack()) {
									webviewObj
											.getSettings()
											.setCacheMode(
													WebSettings.LOAD_CACHE_ELSE_NETWORK);
									webviewObj.goBack();
								} else if (isFirstLoadErrorPage)
									setVisibilityNone(false);
							return false;
						}
					});
					// INVISIBLE replaces the GONE set above, keeping the WebView's layout space
					// while it stays hidden.
					webviewObj.setVisibility(View.INVISIBLE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Records the error and hides the spinner, then picks a recovery. With history, it
			// goes back to the previous page from cache and clears the flag, except CMS_EVENTS,
			// which shows the error. With no history on the first load, or when offline, it shows
			// the error. Online, a failing mailto URL becomes an email intent.
			super.onReceivedError(view, errorCode, description, failingUrl);
			try {

				if (isAlive()) {
					errorOccured = true;
					if (proDialog.getVisibility() == View.VISIBLE)
						proDialog.setVisibility(View.GONE);

					if (context != null)

						if (webviewObj != null && webviewObj.canGoBack()) {
							if (mode != ZombieMode.CMS_EVENTS) {
								webviewObj.getSettings().setCacheMode(
										WebSettings.LOAD_CACHE_ELSE_NETWORK);
								webviewObj.goBack();
							} else
								setVisibilityNone(false);
							errorOccured = false;
						} else if (isFirstLoadErrorPage) {
							setVisibilityNone(false);
							processcompleted = false;
						} else {
							if (!Util.isOnline(context)) {
								setVisibilityNone(false);
								processcompleted = false;
							} else {
								if (failingUrl.contains("mailto")) {
									String lastPart = "";
									// Splits on ':' and keeps the last piece, so for a mailto URL
									// the text after the colon becomes the address. A URL without
									// ':' keeps the whole string.
									String elements[] = failingUrl.split(":");
									for (int i = 0; i < elements.length; i++) {
										if (i == elements.length - 1)
											lastPart = elements[i];
									}
									final String Address = lastPart;
									if (Util.isOnline(context)) {
										Intent emailIntent = new Intent(
												android.content.Intent.ACTION_SEND);
										emailIntent.setType("plain/text");
										emailIntent.putExtra(
												android.content.Intent.EXTRA_EMAIL,
												new String[] { Address });
										startActivity(Intent.createChooser(
												emailIntent, ""));
									} else {
										AlertDialog noInternetDialog = new AlertDialog.Builder(
												context).create();
										noInternetDialog
												.setTitle(getString(R.string.alert));
										noInternetDialog
												.setMessage(getString(R.string.infoabout_no_internet));
										// The dialog's OK button still builds the email intent and
										// also adds the feedback subject.
										noInternetDialog.setButton(
												DialogInterface.BUTTON_POSITIVE,
												context.getString(R.string.b_ok),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent emailIntent = new Intent(
																android.content.Intent.ACTION_SEND);
														emailIntent
																.setType("plain/text");
														emailIntent.putExtra(
																android.content.Intent.EXTRA_EMAIL,
																new String[] { Address });
														emailIntent
																.putExtra(
																		android.content.Intent.EXTRA_SUBJECT,
																		context.getResources()
																				.getString(
																						R.string.feedback_sendText));
														startActivity(Intent
																.createChooser(
																		emailIntent,
																		""));
													}
												});
										noInternetDialog.show();
									}
								} else
									processcompleted = false;
							}
						}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@SuppressWarnings("unused")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns false to let the WebView load the URL itself and true when the link was
			// handed off or dropped. Online, the news path and the saved-HTML path stay in the
			// WebView while the fragment is added, and other links open externally. Every offline
			// path returns true. Invalid URLs are checked for mailto. An exception returns false.
			boolean override = true;
			try {
				if (URLUtil.isValidUrl(url)) {

					if (Util.isOnline(context)) {

						if (url.contains("http://www.race-news.example/news/") && isAdded()) {
							override = false;
						} else if (url.contains("/SaveHtml/html_berlin/") && isAdded()) {
							override = false;
						} else {
							if (url.contains("facebook.com")) {
								try {
									Intent facebook = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("fb://profile/" + "100000000000000"));
									getActivity().startActivity(facebook);
								} catch (Exception e) {
									getActivity()
											.startActivity(
													new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(url)));

								}
								override = true;
							} else if (getActivity() != null) {
								getActivity().startActivity(
										new Intent(Intent.ACTION_VIEW, Uri
												.parse(url)));
								override = true;
							}
						}
					} else {
						// Offline, URLs outside the saved-HTML path open in an external viewer.
						// Facebook URLs that reach the else branch try the app URI, and any other
						// URL there is dropped with true.
						if (!url.contains("/SaveHtml/html_berlin/") && getActivity() != null) {
							getActivity().startActivity(
									new Intent(Intent.ACTION_VIEW,
											Uri.parse(url)));
							override = true;
						} else {
							if (url.contains("facebook.com")) {
								try {
									Intent facebook = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("fb://profile/" + "100000000000000"));
									startActivity(facebook);
								} catch (Exception e) {
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(url)));

								}
								override = true;

							}
						}
					}
				} else {
					// A non-valid URL containing mailto is split like the error path and opened as
					// an email with the feedback subject. Offline, the dialog offers the same
					// intent.
					if (url.contains("mailto")) {
						String lastPart = "";
						String elements[] = url.split(":");
						for (int i = 0; i < elements.length; i++) {
							if (i == elements.length - 1)
								lastPart = elements[i];
						}
						final String Address = lastPart;
						if (Util.isOnline(context)) {
							Intent emailIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							emailIntent.setType("plain/text");
							emailIntent
									.putExtra(
											android.content.Intent.EXTRA_EMAIL,
											new String[] { Address });
							emailIntent.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									context.getResources().getString(
											R.string.feedback_sendText));
							startActivity(Intent.createChooser(emailIntent, ""));
							override = true;
						} else {
							AlertDialog noInternetDialog = new AlertDialog.Builder(
									context).create();
							noInternetDialog.setTitle(getString(R.string.alert));
							noInternetDialog
									.setMessage(getString(R.string.infoabout_no_internet));
							noInternetDialog.setButton(
									DialogInterface.BUTTON_POSITIVE, context
											.getString(R.string.b_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent emailIntent = new Intent(
													android.content.Intent.ACTION_SEND);
											emailIntent.setType("plain/text");
											emailIntent
													.putExtra(
															android.content.Intent.EXTRA_EMAIL,
															new String[] { Address });
											emailIntent
													.putExtra(
															android.content.Intent.EXTRA_SUBJECT,
															context.getResources()
																	.getString(
																			R.string.feedback_sendText));
											startActivity(Intent
													.createChooser(emailIntent,
															""));
										}
									});
							noInternetDialog.show();
						}
					}
					// Invalid URLs are always reported as handled, so the WebView never tries to
					// load them.
					override = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				override = false;
			}
			return override;
		}
	}

	private LinearLayout charityLayout;

	private TextView summaryText,txtSubHeader;



	/**
	 * Tab bar for CMS_TRANS. Each tab recolors the pair, switches the mode and clears the history
	 * so back does not return to the other tab's pages. It then reloads loadingURL cache-first.
	 * Choosing CMS_EVENTS also makes back finish the activity and load errors show the error
	 * section.
	 */
	View.OnClickListener transTabListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			processcompleted = false;
			switch (v.getId()){
				case R.id.tvJumpToBVG:
					tvBVG.setTextColor(context.getResources().getColor(R.color.blue));
					tvBVGDesc.setTextColor(context.getResources().getColor(R.color.black));
					mode = ZombieMode.CMS;
					webviewObj.clearHistory();
					webviewObj.setFocusable(true);
					webviewObj.setFocusableInTouchMode(true);
					webviewObj.clearHistory();
					loadNewURL(loadingURL, false);
					break;
				case R.id.tvJumpToBVGDesc:
					tvBVGDesc.setTextColor(context.getResources().getColor(R.color.blue));
					tvBVG.setTextColor(context.getResources().getColor(R.color.black));
					mode = ZombieMode.CMS_EVENTS;
					webviewObj.clearHistory();
					webviewObj.setFocusable(false);
					webviewObj.setFocusableInTouchMode(false);
					webviewObj.clearHistory();
					loadNewURL(loadingURL, false);
					break;
			}
		}
	};
}
