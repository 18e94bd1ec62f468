/*
 * Shows an Instagram feed as a vertical RecyclerView list, loading JSON from a URL held in a
 * string resource on a background AsyncTask. setUpUI wires the views and swipe-to-refresh and
 * calls startTask, which launches a fresh GetVideosAsyncTask. Its doInBackground fetches the feed,
 * or falls back to JSON cached in preferences when offline or when the response is empty, and
 * parseImageJson turns that JSON into InstagramImage items. The task hands an integer outcome to
 * onPostExecute, which either shows one of three error messages or passes the list to fillUI. The
 * fields instaList, pullToRefresh and processcompleted are shared between these steps, and context
 * must be set in onCreate before the view is built.
 */
package com.brimeria.marathon2014.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.adapters.InstagramRecyclerAdapter;
import com.brimeria.marathon2014.instagram.Comment;
import com.brimeria.marathon2014.instagram.InstagramImage;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Response;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.FeedItemAnimator;
import unnamed.InnerAdapterWrapper;
import unnamed.OuterAdapterWrapper;

public class InstagramFragment_Material extends Fragment implements
		MediaCommon {

	String VIDEO;
	private Activity context;
	private View view;
	/**
	 * Created eagerly so stopTask can query its status before any fetch; startTask replaces it
	 * before each run because an AsyncTask instance can execute only once.
	 */
	private GetVideosAsyncTask videotask = new GetVideosAsyncTask();
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread
	 * after the task finishes.
	 */
	private ArrayList<InstagramImage> instaList;
	private RelativeLayout errorpage, progloading;
	private LinearLayout llvideos;
	int run;
	private InstagramRecyclerAdapter instadapter;
	RecyclerView instagramFeedsList;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ProgressView progress_pv_circular_colors;

	/**
	 * pullToRefresh is set by the swipe listener and cleared in onPostExecute; processcompleted
	 * turns true after a successful load, and together they decide in startTask whether another
	 * fetch may start.
	 */
	private boolean pullToRefresh = false, processcompleted = false;

	/**
	 * Holds the raw JSON text from the last fetch or cache read, not a URL.
	 */
	String urlString;
	static final int MAX_DURATION = 500;

	/**
	 * Local check used by fillUI: true only when the activity captured in onCreate exists and is
	 * not finishing.
	 */
	private boolean isAlive() {
		boolean result = false;
		if (context != null && !context.isFinishing()) {
			result = true;
		}
		return result;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Captures the host activity once; every later preferences, resource and liveness call
			// uses this field, so the views cannot be set up before onCreate runs.
			context = getActivity();

			run = 1;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Without a parent container no view is inflated, setUpUI is skipped and no fetch is
		// started.
		if (container == null) {
			return null;
		} else {
			try {
				Log.d("onCreateView of", "@@@@@@@@@ onCreateView of Youtube @@@@@@@@@@");
				view = inflater.inflate(R.layout.instagram_activity_layout,
						container, false);
				// setUpUI also starts the first fetch, so loading begins as soon as the view
				// exists.
				setUpUI(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void closeWeather() {

	}

	/**
	 * Always returns false; nothing here consumes the back press.
	 */
	@Override
	public boolean backPressed() {

		return false;
	}

	private void setUpUI(View v) {
		if (Util.isAlive(context)) {
			try {
				progloading = (RelativeLayout) v.findViewById(R.id.prog);
				progress_pv_circular_colors = (ProgressView) v
						.findViewById(R.id.progress_pv_circular_colors);
				// The circular indicator starts spinning now so it runs while the first fetch is
				// in flight; onPreExecute makes its container visible.
				progress_pv_circular_colors.start();
				errorpage = (RelativeLayout) v.findViewById(R.id.errorpart);
				errorpage.setGravity(Gravity.CENTER);
				((TextView) view.findViewById(R.id.errorMessage))
						.setTextColor(getResources().getColor(R.color.tab_blue));
				llvideos = (LinearLayout) v.findViewById(R.id.llinstagram);
				instagramFeedsList = (RecyclerView) v.findViewById(R.id.lvinstagram);
				instagramFeedsList.setHasFixedSize(true);
				LinearLayoutManager llm = new LinearLayoutManager(context);
				llm.setOrientation(LinearLayoutManager.VERTICAL);
				instagramFeedsList.setLayoutManager(llm);
				// Fonts
				((TextView) view.findViewById(R.id.errorHeading))
						.setTypeface(Util.getRegularTypeFace(context));
				((TextView) view.findViewById(R.id.errorMessage))
						.setTypeface(Util.getRegularTypeFace(context));
				
				Padder mPadder = new Padder(context);
				
				// The same padding attribute is applied to all four sides, giving the list an even
				// inset.
				instagramFeedsList.setPadding(mPadder
						.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
						mPadder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
						mPadder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
						mPadder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING));

				mSwipeRefreshLayout = (SwipeRefreshLayout) view
						.findViewById(R.id.swipe_container);
				// The swipe indicator is shown from the start and is cleared only in
				// onPostExecute.
				mSwipeRefreshLayout.setRefreshing(true);
				mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// The flag is set before startTask so its gate lets a refresh through even
						// after a successful load, and so onPreExecute leaves the list on screen.
						pullToRefresh = true;
						startTask();
					}
				});
				// Resetting here means a newly created view always fetches once, even if an
				// earlier view of this fragment already completed a load.
				processcompleted = false;
				startTask();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void fillUI(ArrayList<InstagramImage> videolist) {
		if (isAlive()) {
			// A new adapter is built on each call rather than updating the old one; it is wrapped
			// twice and installed along with the feed animator, replacing any earlier adapter.
			InstagramRecyclerAdapter adapter = new InstagramRecyclerAdapter(
					context, videolist);
			instagramFeedsList.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			instagramFeedsList.setItemAnimator(new FeedItemAnimator());

			InnerAdapterWrapper innerAdapter = new InnerAdapterWrapper(adapter);
			OuterAdapterWrapper outerAdapter = new OuterAdapterWrapper(innerAdapter);

			instagramFeedsList.setAdapter(outerAdapter);

		}
	}
	

	public class GetVideosAsyncTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			// On pull-to-refresh this step is skipped, so the current list stays visible and only
			// the swipe indicator shows progress.
			if (Util.isAlive(context) && !pullToRefresh) {
				try {
					progloading.setVisibility(View.VISIBLE);
					llvideos.setVisibility(View.GONE);
					errorpage.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// If the activity is gone, nothing is fetched and the method falls through to return
			// null, which onPostExecute skips in its switch.
			boolean alive = Util.isAlive(context);
			try {
				if (alive) {
						if (Util.isOnline(context)) {
							Response objResponse = new Response();
							URL url = new URL(context.getResources().getString(
									R.string.instagram_url));
							
							urlString = objResponse.getResponse(url);
							// When the fetch succeeds and parses, the raw JSON is cached under two
							// keys along with a display timestamp. A parse failure leaves the
							// previous copy cached.
							if (Util.notEmpty(urlString)) {
								instaList = parseImageJson(urlString);
								Util.saveStringDataInPref(context, "Instagram_DATA", urlString);
								Util.saveStringDataInPref(context, "INSTAGRAM_CACHED_DATA", urlString);

								// The display timestamp is a two-digit month/day/year, the word
								// at, and a lowercased 12-hour time, so a time of 9:07 PM is
								// stored as 9:07pm.
								DateFormat dateFormat = new SimpleDateFormat(
										"MM/dd/yy");
								DateFormat timeFormat = new SimpleDateFormat(
										"h:mma");
								Date currentDate = Calendar.getInstance()
										.getTime();
								String finalvalueofTime = dateFormat
										.format(currentDate)
										+ " at "
										+ timeFormat.format(currentDate)
												.toLowerCase(Locale.getDefault());
								
							    Util.saveStringDataInPref(context, "INSTAGRAM_TIME", finalvalueofTime);
								
							} else {

								// Online but with an empty response, the cached copy is parsed
								// instead; with no cache the outcome is 2 (no data) rather than 0,
								// since connectivity was present.
								String savedData = Util.getSavedStringDataFromPref(context, "Instagram_DATA");
								if (Util.notEmpty(savedData)) {
									urlString = Util.getSavedStringDataFromPref(context, "Instagram_DATA");

									instaList = parseImageJson(urlString);

								} else {
									return 2;
								}
							} 
						}
					 else {
						// Offline path: only the Instagram_DATA key is read back, and without it
						// the outcome is 0, the no-connectivity message.
						String savedData = Util.getSavedStringDataFromPref(
								context, "Instagram_DATA");

						if (Util.notEmpty(savedData)) {

							urlString = Util.getSavedStringDataFromPref(context,
									"Instagram_DATA");

							instaList = parseImageJson(urlString);

						} else {
							return 0;
						}
					}
					// A parse that succeeds but yields no items is still reported as no data.
					if (instaList != null && !instaList.isEmpty()) {
						return -1;
					} else {
						return 2;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a JSONException from parseImageJson or a malformed URL,
				// is reported as 1, the connection error.
				return 1;
			}
			return null;

		}

		/**
		 * -1 if data is get, 0 if no internet connectivity, 1 if an exception
		 * occurred, 2 if no data exist.
		 */
		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(Integer result) {

			try {
				if (Util.isAlive(context)) {
					progloading.setVisibility(View.GONE);
					// Progress UI is reset before the switch so the spinner and swipe indicator
					// stop for every result, including null.
					mSwipeRefreshLayout.setRefreshing(false);
					pullToRefresh = false;
					if (result != null)
						switch (result) {
						// The three error cases differ only in the message string resource; each
						// shows the error page and hides the list container.
						case 1:
							if (context != null) {
								((TextView) view.findViewById(R.id.errorHeading))
										.setText(getString(R.string.error_string));
								((TextView) view.findViewById(R.id.errorMessage))
										.setText(getString(R.string.connection_error_message));
								((TextView) view.findViewById(R.id.errorHeading))
										.setTypeface(Util
												.getRegularTypeFace(context));
								((TextView) view.findViewById(R.id.errorMessage))
										.setTypeface(Util
												.getRegularTypeFace(context));
								errorpage.setVisibility(View.VISIBLE);
								llvideos.setVisibility(View.GONE);
							}
							break;

						case 0:
							if (context != null) {
								((TextView) view.findViewById(R.id.errorHeading))
										.setText(getString(R.string.error_string));
								((TextView) view.findViewById(R.id.errorMessage))
										.setText(getString(R.string.no_internet_connectivity));
								((TextView) view.findViewById(R.id.errorHeading))
										.setTypeface(Util
												.getRegularTypeFace(context));
								((TextView) view.findViewById(R.id.errorMessage))
										.setTypeface(Util
												.getRegularTypeFace(context));
								errorpage.setVisibility(View.VISIBLE);
								llvideos.setVisibility(View.GONE);
							}
							break;

						case 2:
							if (context != null) {
								((TextView) view.findViewById(R.id.errorHeading))
										.setText(getString(R.string.error_string));
								((TextView) view.findViewById(R.id.errorMessage))
										.setText(getString(R.string.no_data_found));
								((TextView) view.findViewById(R.id.errorHeading))
										.setTypeface(Util
												.getRegularTypeFace(context));
								((TextView) view.findViewById(R.id.errorMessage))
										.setTypeface(Util
												.getRegularTypeFace(context));
								errorpage.setVisibility(View.VISIBLE);
								llvideos.setVisibility(View.GONE);
							}
							break;

						case -1:
							errorpage.setVisibility(View.GONE);
							llvideos.setVisibility(View.VISIBLE);
							// Marking completion stops later startTask calls from refetching
							// unless the user pulls to refresh.
							processcompleted = true;
							if (pullToRefresh) {
								pullToRefresh = false;
							}
							if (Util.notEmpty(Util.getSavedStringDataFromPref(context, "INSTAGRAM_TIME"))) {
								String updateTimeText = "Last Updated: "
										+ Util.getSavedStringDataFromPref(
												context, "INSTAGRAM_TIME");
								SpannableString span1 = Util
										.getRegularSpannableString(context, ""
												+ updateTimeText);

							}
							// fillUI reads the list parsed on the worker thread; onPostExecute
							// runs on the UI thread, where the views may be changed.
							fillUI(instaList);
							break;

						}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


	/**
	 * Returns an empty list when the activity is gone or the response is empty. Otherwise the
	 * top-level value must be an object with a data array, and each entry needs id, link and an
	 * images object with thumbnail, low_resolution and standard_resolution URLs; a missing
	 * required key throws JSONException and no partial list is returned.
	 */
	public ArrayList<InstagramImage> parseImageJson(String response)
			throws JSONException {
		ArrayList<InstagramImage> list = new ArrayList<InstagramImage>();
		JSONObject obj;
		if (Util.isAlive(context)
				&& Util.notEmpty(response)) {
			obj = (JSONObject) new JSONTokener(response).nextValue();
			// An empty data array yields an empty list, which doInBackground reports as no data.
			if (obj.getJSONArray("data").length() != 0) {
				JSONArray data = obj.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					InstagramImage item = new InstagramImage();
					Log.d("GetImageAsyncTask",
							"Inside doInBackground for loop");
					JSONObject node = (JSONObject) data.get(i);
					JSONObject imageobj = node.getJSONObject("images");
					JSONObject thumbnail = imageobj
							.getJSONObject("thumbnail");
					JSONObject low_resolution = imageobj
							.getJSONObject("low_resolution");
					JSONObject standard_resolution = imageobj
							.getJSONObject("standard_resolution");

					item.id = node.getString("id");
					item.setId(node.getString("id"));
					item.permalink = node.getString("link");
					item.thumbnail = thumbnail.getString("url");
					item.low_resolution = low_resolution
							.getString("url");
					item.standard_resolution = standard_resolution
							.getString("url");
					// Caption, user, likes and comments are optional: each is read only if its key
					// exists, and otherwise the item's field stays unset. If the key exists but
					// its value is not an object, getJSONObject throws and the whole parse fails.
					if (node.has("caption")) {
						JSONObject captionobj = node
								.getJSONObject("caption");
						if (captionobj.has("created_time")) {
							// created_time is in seconds and is scaled to milliseconds, so 1500
							// becomes 1500000; taken_at holds the same value as text.
							item.taken_time = captionobj
									.getLong("created_time") * 1000;
							item.taken_at = String
									.valueOf(captionobj
											.getLong("created_time") * 1000);
						}
						if (captionobj.has("text")) {
							String data1 = captionobj
									.getString("text");
							item.caption = data1;
						}
					}
					if (node.has("user")) {
						JSONObject captionobj = node.getJSONObject("user");
						if (captionobj.has("username")) {
							String username = captionobj.getString("username");
							item.username = username;
						}
						if (captionobj.has("id")) {
							String user_id = captionobj.getString("id");
							item.user_id = user_id;
						
						}
					}
					if (node.has("likes")) {
						JSONObject likes = node.getJSONObject("likes");
						if(likes.has("count")){
							int count = likes.getInt("count");
							item.liker_count = count;
						}
						
						
						
					}
					if(node.has("comments")){
						JSONObject comments = node.getJSONObject("comments");
						// Within comments the data array is required, and every entry needs
						// from.username and text; an entry missing either makes the parse throw.
						JSONArray commentsarray = comments.getJSONArray("data");
						if(commentsarray!=null){
							ArrayList<Comment> mList = new ArrayList<Comment>();
							for(int k=0; k<commentsarray.length();k++){
								JSONObject data1 = commentsarray.getJSONObject(k);
							    JSONObject user = data1.getJSONObject("from");
							    String username = user.getString("username");							    
							    String text = data1.getString("text");							    
							    Comment mC = new Comment(username, text);
							    mList.add(mC);
								
							}

							item.comment_list = mList;
							
						}
						
						
						
					}

					list.add(item);
				}

			}

		}
		return list;

	}
	/**
	 * Reads the stream line by line and joins the lines with no separator, so input a, newline, b
	 * yields ab; a null stream gives an empty string. The stream is closed in the finally block
	 * even if reading fails, and the IOException still propagates.
	 */
	public String streamToString(InputStream in) throws IOException {
		String result = "";
		if (in != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
			} finally {
				in.close();
			}

			result = sb.toString();
		}
		return result;
	}
	
	
	@Override
	@SuppressLint("NewApi")
	public void startTask() {
		// Fetches only before the first success or on pull-to-refresh; once a load has completed,
		// other calls to startTask do nothing.
		if (!processcompleted || pullToRefresh) {
			if (Util.isAlive(context)) {
				try {
					

					String updateTimeText = Util.getSavedStringDataFromPref(
							context, "INSTAGRAM_TIME");
					SpannableString span1 = null;
					if (Util.notEmpty(updateTimeText)) {
						String text1 = "Last Updated: " + updateTimeText;
						span1 = Util.getRegularSpannableString(context, ""
								+ text1);
					} else {
						span1 = new SpannableString("Last Updated: ");
					}
					
					
				
						// Each branch runs a new task instance, since one AsyncTask cannot be
						// executed twice; a running task is cancelled first, so its onPostExecute
						// is not called.
						if (videotask == null) {
							videotask = new GetVideosAsyncTask();
							videotask.execute();

						} else if (videotask.getStatus() != AsyncTask.Status.RUNNING) {
							videotask = new GetVideosAsyncTask();
							videotask.execute();

						} else {
							videotask.cancel(true);
							videotask = new GetVideosAsyncTask();
							videotask.execute();
						}
					

				} catch (Exception e) {
					// On failure the generic message is shown directly and the loading view is
					// hidden, without going through onPostExecute.
					e.printStackTrace();
					((TextView) view.findViewById(R.id.errorMessage))
							.setText(getString(R.string.m_connection_error_message));
					progloading.setVisibility(View.GONE);
					errorpage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void stopTask() {
		try {
			if (Util.isAlive(context)) {

				// Cancels a task that has not started yet or is still running, and leaves a
				// finished task alone; any exception is only logged.
				if ((videotask != null && videotask.getStatus() == AsyncTask.Status.RUNNING)
						|| (videotask.getStatus() == AsyncTask.Status.PENDING)) {
					videotask.cancel(true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
