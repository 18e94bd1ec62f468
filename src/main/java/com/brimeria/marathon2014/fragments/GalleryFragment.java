/*
 * Loads and shows a grid of gallery images for one year, which arrives through the fragment
 * arguments. onCreate captures the host activity and the year, and onCreateView inflates the
 * layout. setupUI then finds the panels and calls yearSelected, which builds the request URL,
 * cancels any pending task and starts a new GetImageDataTask. That task fetches the JSON in the
 * background, parses it into the shared gList field and returns a result code. onPostExecute uses
 * that code to choose between the grid and the error panel. For year=2016, a successful response
 * is cached in preferences and reused when the connection fails.
 */
package com.brimeria.marathon2014.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeria.marathon2014.FullScreenViewActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.adapters.GalleryGridAdapter;
import com.brimeria.marathon2014.beans.GalleryBean;
import com.brimeria.marathon2014.parsers.Parser;
import com.brimeria.marathon2014.utility.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GalleryFragment extends Fragment {

	private Activity contextGallery;
	private View view;
	private RelativeLayout progloading, rlGallery,errorpage;
	private GridView gvImages;
	private URL url;
	/**
	 * Starts with an unexecuted instance, so stopTask can read its status before any fetch has
	 * run. That status is PENDING.
	 */
	private GetImageDataTask imageTask = new GetImageDataTask();
	private ArrayList<GalleryBean> gList;
	private GalleryGridAdapter ggAdapter;
	private String year;
	/**
	 * Guards against opening the full-screen viewer twice: a tap clears it, and onResume sets it
	 * again.
	 */
	private boolean isDone = true;

	/**
	 * Every UI and network step checks this. It is false before onCreate has captured the
	 * activity, and also once the activity is finishing.
	 */
	private boolean isAliveGallery() {
		boolean isAlive = false;
		try {
			if (contextGallery != null && !contextGallery.isFinishing()) {
				isAlive = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAlive;
	}

	/**
	 * The year is stored under the "year" key, which onCreate reads back.
	 */
	public static GalleryFragment newInstance(String year) {
		GalleryFragment f = new GalleryFragment();
		Bundle args = new Bundle();
		args.putString("year", year);
		f.setArguments(args);
		return f;
	}

	private void setupUI(View view) {

		if (isAliveGallery()) {

			rlGallery = (RelativeLayout) view.findViewById(R.id.rlgallery);
			progloading = (RelativeLayout) view.findViewById(R.id.prog);
			errorpage = (RelativeLayout) view.findViewById(R.id.errorpart);
			gvImages = (GridView) view.findViewById(R.id.gridviewGallery);
			// Runs only after the panels are found, because the task's onPreExecute and
			// onPostExecute change their visibility.
			yearSelected(year);

		}

	}

	/**
	 * An AsyncTask can execute only once, so every branch creates a fresh instance. A running task
	 * is cancelled first so that its result does not race the new one.
	 */
	private void startAlternateTask(URL url1) {
		try {

			if (isAliveGallery()) {

				if (imageTask != null) {
					if (imageTask.getStatus() != AsyncTask.Status.RUNNING) {
						imageTask = new GetImageDataTask();
						imageTask.execute(url1);
					} else {
						imageTask.cancel(true);
						imageTask = new GetImageDataTask();
						imageTask.execute(url1);
					}
				} else {
					imageTask = new GetImageDataTask();
					imageTask.execute(url1);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void yearSelected(String year) {
		if (isAliveGallery()) {
			try {

				// The year is appended directly after the string resource, followed by fixed query
				// parameters, the language and an empty time value. The task's year=2016 checks
				// only match if this assembled URL contains that exact text.
				url = new URL(contextGallery.getResources().getString(
						R.string.gallery_link)
						+ year
						+ "&marathonName=mumbai&Platform=android&lang="
						+ Util.getGalleryLanguage()
						+ "&time=");
				// Also cancels a task that is still PENDING, which startAlternateTask alone would
				// not cancel.
				stopTask();
				startAlternateTask(url);

			} catch (MalformedURLException mfe) {
				mfe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Until this runs, contextGallery is null and isAliveGallery returns false.
			contextGallery = (Activity) getActivity();
			if (getArguments() != null) {
				year = getArguments().getString("year");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no container there is nothing to attach to, so no view is inflated and no fetch
		// starts.
		if (container == null)
			return null;

		try {

			if (isAliveGallery()) {
				view = inflater.inflate(R.layout.gallery_layout, container,
						false);
				setupUI(view);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// This may be null when the activity was finishing, because inflation was skipped.
		return view;

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets grid taps open the viewer again after returning from it.
		if (Util.isAlive(contextGallery))
			isDone = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Repeats yearSelected's URL build and launch, but without calling stopTask first. The URL is
	 * built before the alive check, so a null activity throws, and the generic catch absorbs it.
	 */
	public void startTask() {
		try {
			
			url = new URL(contextGallery.getResources().getString(
					R.string.gallery_link)
					+ year
					+ "&marathonName=mumbai&Platform=android&lang="
					+ Util.getGalleryLanguage()
					+ "&time=");

			if (isAliveGallery()) {

				if (imageTask != null) {
					if (imageTask.getStatus() != AsyncTask.Status.RUNNING) {
						imageTask = new GetImageDataTask();
						imageTask.execute(url);
					} else {
						imageTask.cancel(true);
						imageTask = new GetImageDataTask();
						imageTask.execute(url);
					}
				} else {
					imageTask = new GetImageDataTask();
					imageTask.execute(url);
				}

			}

		} catch (MalformedURLException mfe) {
			mfe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only RUNNING or PENDING tasks are cancelled; a FINISHED task is left untouched.
	 */
	public void stopTask() {
		try {
			if (isAliveGallery()) {
				if (imageTask.getStatus() == AsyncTask.Status.RUNNING
						|| imageTask.getStatus() == AsyncTask.Status.PENDING) {
					imageTask.cancel(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class GetImageDataTask extends AsyncTask<URL, Void, Integer> {

		/**
		 * Each task instance owns these fields. message is read in onPostExecute only for result
		 * 2.
		 */
		private String response, message;

		@Override
		protected Integer doInBackground(URL... params) {

			InputStream is = null;

			Integer result = null;

			if (isAliveGallery()) {
				try {

					// Only 2016 can fall back to the cached response when offline
					if (!params[0].toString().contains("year=2016")) {
						// Other years go straight to the offline result without trying the
						// connection.
						if (!Util.isOnline(contextGallery)) {
							result = 0;
							return result;
						}
					}

					try {
						is = params[0].openConnection().getInputStream();

					} catch (Exception e) {
						// On a failed connection, 2016 uses the cached body and parses it like a
						// fresh one. Because is stays null, the stream read below is skipped.
						if (params[0].toString().contains("year=2016")
								&& Util.getSavedStringDataFromPref(
										contextGallery,
										"GalleryPreviousYearResponse") != null) {

							response = Util.getSavedStringDataFromPref(
									contextGallery,
									"GalleryPreviousYearResponse");

							if (response == null) {
								if (!Util.isOnline(contextGallery)) {
									result = 0;
									return result;
								} else {

									result = 1;
									return result;

								}
							}

						} else {

							// Any other failure is reported as offline (0) if there is no network,
							// or as a connection error (1) otherwise.
							if (!Util.isOnline(contextGallery)) {
								result = 0;
								return result;
							} else {
								is = null;
								e.printStackTrace();
								result = 1;
								return result;

							}
						}

					}

					if (is != null) {
						response = streamGalleryResponseToString(is);
					}

					// An empty body counts as a connection error, not as an empty gallery.
					if ((response == null) || (response.equals(""))) {

						result = 1;
						return result;
					}

					JSONTokener tokener = new JSONTokener(response);
					// If the top-level value is not an object, the cast throws and the outer catch
					// turns it into result 1.
					JSONObject jObject = (JSONObject) tokener.nextValue();

					JSONObject jObjectStatus = jObject.getJSONObject("status");

					// A status object with no keys is treated as a connection error.
					if (jObjectStatus.length() > 0) {

						// Success requires code "0" and the message "successful" in any letter
						// case.
						if (jObjectStatus.getString("code").equals("0")
								&& jObjectStatus.getString("message")
										.equalsIgnoreCase("successful")) {

							Parser parser = new Parser();

							gList = parser.parseGallery(response);

							// The response is cached only after a successful parse, so a failed
							// reply never overwrites a good cache.
							if (params[0].toString().contains("year=2016")) {

								Util.saveStringDataInPref(contextGallery,
										"GalleryPreviousYearResponse",
										response);
							}

							result = -1;

						} else {

							// The server's own message is kept so that case 2 can show it.
							if (jObjectStatus != null
									& jObjectStatus.has("message"))
								message = jObjectStatus.getString("message");
							result = 2;
						}
					} else {
						result = 1;
					}

				} catch (Exception e) {
					// Missing "status" or "code" keys and parse errors all end up here as result
					// 1.
					e.printStackTrace();
					result = 1;
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (isAliveGallery()) {
				try {

					if (result != null) {

						switch (result) {
						case -1:

							progloading.setVisibility(View.GONE);
							errorpage.setVisibility(View.GONE);

							try {

								// If gList is null, the progress and error panels are hidden while
								// the grid stays as onPreExecute left it, hidden, so nothing is
								// shown.
								if (gList != null) {
									ggAdapter = new GalleryGridAdapter(
											contextGallery, gList);
									ggAdapter.notifyDataSetChanged();
									gvImages.setAdapter(ggAdapter);
									gvImages.setVisibility(View.VISIBLE);
									rlGallery.setVisibility(View.VISIBLE);
									gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View v,
												int position, long id) {

											// Taps are ignored while isDone is false, that is,
											// until onResume runs after the viewer.
											if (Util.isAlive(contextGallery)
													&& gList != null
													&& gList.size() > 0
													&& isDone) {

												if (Util.isOnline(contextGallery)) {
													// The flag is cleared before launching so that quick
													// repeat taps cannot start a second viewer.
													isDone = false;

													try {

														Intent i = new Intent(
																contextGallery,
																FullScreenViewActivity.class);
														Bundle bundle = new Bundle();
														// The viewer receives the whole list, the tapped
														// item and its position.
														bundle.putParcelableArrayList(
																"galleryImages",
																gList);
														bundle.putParcelable(
																"selectedImage",
																gList
																		.get(position));
														i.putExtra(
																"galleryBundle",
																bundle);
														i.putExtra(
																"imagePosition",
																position);
														contextGallery
																.startActivity(i);
													} catch (Exception e) {
														e.printStackTrace();
													}

												} else {
													Toast.makeText(
															contextGallery,
															contextGallery
																	.getResources()
																	.getString(
																			R.string.no_internet_connectivity),
															Toast.LENGTH_SHORT)
															.show();
												}

											}

										}
									});

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							break;
						// Result 0 shows the no-connectivity text.
						case 0:
							((TextView) view.findViewById(R.id.errorHeading))
									.setText(contextGallery
											.getString(R.string.error_string));
							((TextView) view.findViewById(R.id.errorMessage))
									.setText(contextGallery
											.getString(R.string.no_internet_connectivity));
							((TextView) view.findViewById((R.id.errorHeading)))
									.setTypeface(Util
											.getRegularTypeFace(contextGallery));
							((TextView) view.findViewById((R.id.errorMessage)))
									.setTypeface(Util
											.getRegularTypeFace(contextGallery));

							progloading.setVisibility(View.GONE);
							rlGallery.setVisibility(View.GONE);
							errorpage.setVisibility(View.VISIBLE);
							break;
						// Result 1 shows the generic connection error text.
						case 1:
							((TextView) view.findViewById(R.id.errorHeading))
									.setText(contextGallery
											.getString(R.string.error_string));
							((TextView) view.findViewById(R.id.errorMessage))
									.setText(contextGallery
											.getString(R.string.m_connection_error_message));
							((TextView) view.findViewById((R.id.errorHeading)))
									.setTypeface(Util
											.getRegularTypeFace(contextGallery));
							((TextView) view.findViewById((R.id.errorMessage)))
									.setTypeface(Util
											.getRegularTypeFace(contextGallery));

							progloading.setVisibility(View.GONE);
							rlGallery.setVisibility(View.GONE);
							errorpage.setVisibility(View.VISIBLE);
							break;

						case 2:

							((TextView) view.findViewById(R.id.errorHeading))
									.setText(contextGallery
											.getString(R.string.error_string));
							// The server's message is preferred; no_data_found is used only when
							// the status had no message.
							if (message != null)
								((TextView) view
										.findViewById(R.id.errorMessage))
										.setText(message);
							else
								((TextView) view
										.findViewById(R.id.errorMessage))
										.setText(contextGallery
												.getString(R.string.no_data_found));
							((TextView) view.findViewById((R.id.errorHeading)))
									.setTypeface(Util
											.getRegularTypeFace(contextGallery));
							((TextView) view.findViewById((R.id.errorMessage)))
									.setTypeface(Util
											.getRegularTypeFace(contextGallery));

							progloading.setVisibility(View.GONE);
							rlGallery.setVisibility(View.GONE);
							errorpage.setVisibility(View.VISIBLE);
							break;

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Runs on the UI thread before the fetch: it shows only the progress panel, so a retry
		 * clears any earlier error or grid.
		 */
		@Override
		protected void onPreExecute() {
			if (isAliveGallery()) {
				progloading.setVisibility(View.VISIBLE);
				errorpage.setVisibility(View.GONE);
				rlGallery.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Returns "" for a null stream. Both the reader and the stream are closed, the stream inside
	 * finally.
	 */
	public String streamGalleryResponseToString(InputStream is)
			throws IOException {
		String response = "";
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;

			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				// readLine drops line terminators, so a body split as {"a": and 1} becomes
				// {"a":1}. This is harmless for JSON but would merge text inside strings that
				// contain line breaks.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
			} finally {
				is.close();
			}

			response = sb.toString();
		}

		return response;
	}
}
