/*
 * Shows a summary of one finished fitness activity received through the launching intent, reads it
 * aloud with text-to-speech, and uploads it to a server. onCreate copies the parcelable bean into
 * string fields, and setupUI formats those into the views and wires the save button. Saving either
 * runs PostTrainignDataOnServer, whose background thread calls insertFitnessData and then post, or
 * hands the bean to SocialMainActivity when no Facebook user id is stored. The saved flag is
 * written by the upload path and read by the back key and the menu to decide whether leaving asks
 * for confirmation. The TextToSpeech object is stopped and shut down on save, on exit and in
 * onDestroy.
 */
package com.brimeria.marathon2014;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.brimeria.marathon2014.beans.FitnessBean;
import com.brimeria.marathon2014.beans.StatusBean;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fitness_SaveActivity extends ActionBarActivity {

	private Toolbar toolbar;
	/**
	 * Set to this activity in onCreate; it is the Context for every Util call and is read by the
	 * inner task and listeners.
	 */
	private Activity context;
	private ActionBar actionbar;
	private LinearLayout llDate, llDistance, llPace, llCaloriesburned, llTimeTaken;
	private LinearLayout llbottomSavePanel;
	private TextView txtdistanceCovered, txtpace, txtcaloriesburned, txttimetaken, txtDate;
	private SpannableString s1, s2;
	private RelativeLayout rlSave;
	private ImageView savebutton;
	private Session facebookSession;
	/**
	 * Bean taken from the intent extras; it stays null when the intent has no extras, and it is
	 * both uploaded and forwarded unchanged to SocialMainActivity.
	 */
	public FitnessBean curFitnessObj;
	/**
	 * True only after the server answers with code "0"; while false, the back key and the action
	 * bar items ask before closing.
	 */
	private boolean saved = false;
	RelativeLayout progDialog;
	private ProgressView pv_circular_colors;
	/**
	 * These start as empty strings, so a value missing from the bean makes setupUI show the "not
	 * available" text instead of parsing.
	 */
	private String distance = "", pace = "", calories = "", date = "";
	/**
	 * Duration in milliseconds; setupUI splits it into hours, minutes and seconds, and
	 * insertFitnessData sends it in whole seconds.
	 */
	private long timetaken = 0;
	/**
	 * Passed as the msg argument from the background task into insertFitnessData and post.
	 */
	public static final String SEND_FITNESSDATA = "Send fitness data";
	public static final String TAG = "Android SCMS2015";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_GET = "GET";

	// text to speech
	TextToSpeech ttobj;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitness_save_layout);
		context = this;
		try {
			// The nested bundle keys "fitnessData" and "CurrentFitnessData" must match the ones
			// the save button writes when it forwards this bean to SocialMainActivity.
			if (this.getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras()
						.getBundle("fitnessData");
				curFitnessObj = bundle
						.getParcelable("CurrentFitnessData");
			}
			if (curFitnessObj != null) {
				if (Util.notEmpty(curFitnessObj.getDistance())) {
					distance = curFitnessObj.getDistance();
				}
				if (Util.notEmpty(curFitnessObj.getPace())) {
					pace = curFitnessObj.getPace();
				}
				if (Util.notEmpty(curFitnessObj.getCalories())) {
					calories = curFitnessObj.getCalories();
				}
				if (Util.notEmpty(curFitnessObj.getDate())) {
					date = curFitnessObj.getDate();
				}
				// Copied without a check, so a bean without a duration gives 0 and the screen
				// shows 00:00:00.
				timetaken = curFitnessObj.getTimeTaken();

			}

			// setupUI runs before ttobj is assigned, but its speech runnable is posted to the main
			// thread 2 seconds later, so ttobj is set by the time it runs.
			setupUI();

			// for text to speech
			ttobj = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					// On success, English is tried first, then UK English, then US English; each
					// step is taken when the previous call reports missing data, no support, or
					// only country-level availability.
					if (status != TextToSpeech.ERROR) {
						int localevalue = ttobj.setLanguage(Locale.ENGLISH);
						// if the ENGLISH language is not available for some
						// reason choose the UK language.
						if (localevalue == TextToSpeech.LANG_MISSING_DATA
								|| localevalue == TextToSpeech.LANG_NOT_SUPPORTED
								|| localevalue == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
							int ukvalue = ttobj.setLanguage(Locale.UK);
							// if the UK language is not available for some
							// reason choose the US language.
							if (ukvalue == TextToSpeech.LANG_MISSING_DATA
									|| ukvalue == TextToSpeech.LANG_NOT_SUPPORTED
									|| ukvalue == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
								ttobj.setLanguage(Locale.US);
							}
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Records an analytics hit for this screen each time it comes to the foreground.
			Util.sendTrackerHit(context,
					"Android_Fitness_Summary_Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Util.isAlive(context)) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fitness_save_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Value fields get the medium typeface and their unit labels the regular one; this must run
	 * after setupUI has assigned the text views.
	 */
	private void setTextTypeFace() {
		if (Util.isAlive(context)) {
			txtDate.setTypeface(Util.getMediumTypeFace(context));
			txtdistanceCovered.setTypeface(Util.getMediumTypeFace(context));
			txtpace.setTypeface(Util.getMediumTypeFace(context));
			txtcaloriesburned.setTypeface(Util.getMediumTypeFace(context));
			txttimetaken.setTypeface(Util.getMediumTypeFace(context));
			((TextView) findViewById(R.id.txtdistanceCoveredUnit))
					.setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txtpaceUnit))
					.setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txtcaloriesburnedUnit))
					.setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txttimetakenUnit))
					.setTypeface(Util.getRegularTypeFace(context));

		}
	}

	@SuppressLint("SimpleDateFormat")
	private void setupUI() {
		boolean alive = Util.isAlive(context);
		try {
			if (alive) {
				// All views and listeners are set only while the activity is alive; any exception
				// in this block is logged and skips every later step, including the save listener.
				toolbar = (Toolbar) findViewById(R.id.toolbar);
				setSupportActionBar(toolbar);
				actionbar = getSupportActionBar();
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);

				Util.getRegularSpannableString(context, "Fitness");
				actionbar.setTitle("Fitness");
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(true);

				llDate = (LinearLayout) findViewById(R.id.lldate);
				llbottomSavePanel = (LinearLayout) findViewById(R.id.llbottomSavePanel);
				llDistance = (LinearLayout) findViewById(R.id.lldistance);
				llPace = (LinearLayout) findViewById(R.id.llpace);
				llCaloriesburned = (LinearLayout) findViewById(R.id.llcalories);
				llTimeTaken = (LinearLayout) findViewById(R.id.lltimetaken);

				txtcaloriesburned = (TextView) findViewById(R.id.txtcaloriesburned);
				txtDate = (TextView) findViewById(R.id.txtDate);
				txtdistanceCovered = (TextView) findViewById(R.id.txtdistanceCovered);
				txtpace = (TextView) findViewById(R.id.txtpace);
				txttimetaken = (TextView) findViewById(R.id.txttimetaken);
				rlSave = (RelativeLayout) findViewById(R.id.rlSavebutton);
				savebutton = (ImageView) findViewById(R.id.txtsave);
				// progressbar
				progDialog = (RelativeLayout) findViewById(R.id.progDialog);
				pv_circular_colors = (ProgressView) progDialog
						.findViewById(R.id.progress_pv_circular_colors);
				// The progress panel starts hidden with its spinner already running; the upload
				// task only toggles the panel's visibility.
				progDialog.setVisibility(View.GONE);
				pv_circular_colors.start();

				// for calculating distance, pace etc

				if (Util.notEmpty(distance)) {
					// Stored strings are parsed and shown with two decimals, for example "5.678"
					// becomes "5.68"; a non-numeric string throws into the outer catch.
					float dist = Float.parseFloat(distance);
					txtdistanceCovered
							.setText(String.format("%.02f", dist));
				} else {
					txtdistanceCovered.setText(context.getResources()
							.getString(R.string.m_not_available));
				}

				if (Util.notEmpty(pace)) {
					float pac = Float.parseFloat(pace);
					txtpace.setText(String.format("%.02f", pac));
				} else {
					txtpace.setText(context.getResources().getString(
							R.string.m_not_available));
				}

				if (Util.notEmpty(calories)) {
					float cal = Float.parseFloat(calories);
					txtcaloriesburned
							.setText(String.format("%.02f", cal));
				} else {
					txtcaloriesburned.setText(context.getResources()
							.getString(R.string.m_not_available));
				}

				// Example: 3,725,000 ms is 3725 s and 62 min, which gives 1 h, 62 % 60 = 2 min and
				// 3725 % 60 = 5 s, shown as "01:02:05".
				long mtimet = timetaken;
				int seconds = (int) (mtimet / 1000);
				int minutes = seconds / 60;
				int hours = minutes / 60;
				seconds = seconds % 60;
				minutes = minutes % 60;

				txttimetaken.setText(String.format("%02d", hours) + ":"
						+ String.format("%02d", minutes) + ":"
						+ String.format("%02d", seconds));

				// A stored date in yyyy-MM-dd form is shown as day, short month name and year; a
				// parse failure here is only logged.
				if (Util.notEmpty(date)) {
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					Date mdate = null;
					try {
						mdate = sdf1.parse(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
					txtDate.setText(sdf.format(mdate));
				} else {
					// With no stored date, today's date is shown in the same day, month, year
					// format.
					SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
					Date date = new Date();

					if (Util.notEmpty((sdf.format(date)))) {
						txtDate.setText(sdf.format(date));
					} else {
						txtDate.setText(context.getResources().getString(
								R.string.m_not_available));
					}
				}

				// Two seconds after setup, the summary is spoken from the text now in the views,
				// so a "not available" value is read out as that text.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						String strtotaldistance = "";
						// Hours, minutes and seconds are cut from the fixed "HH:MM:SS" text by
						// position: characters 0-1, 3-4 and 6 onward, for example "01", "02" and
						// "05".
						strtotaldistance = "Activity Summary. Total Distance Covered is, "
								+ txtdistanceCovered.getText().toString()
								+ " Kilometers. Average pace is, "
								+ txtpace.getText().toString()
								+ " minutes per kilometer. Calories burned is, "
								+ txtcaloriesburned.getText().toString()
								+ " calories. Total Time taken is, "
								+ txttimetaken.getText().toString()
										.subSequence(0, 2)
								+ " Hours. "
								+ txttimetaken.getText().toString()
										.subSequence(3, 5)
								+ " Minutes. "
								+ txttimetaken.getText().toString()
										.substring(6).toString()
								+ " Seconds. ";
						// QUEUE_FLUSH drops anything still queued, so only this summary is spoken.
						ttobj.speak(strtotaldistance,
								TextToSpeech.QUEUE_FLUSH, null);
					}
				}, 2000);
				// The save button silences any speech, then uploads when online and a Facebook
				// user id is stored; otherwise it opens the social login screen, and when offline
				// it only shows a toast.
				savebutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Util.sendTrackerHit(context,
								"Android_Fitness_MyTraining_Save_Button");
						if (Util.isAlive(context)) {
							if (ttobj.isSpeaking()) {
								ttobj.stop();
								ttobj.shutdown();
							}
							boolean connected = Util.isOnline(context);
							if (connected) {
								try {
									if (Util.isAlive(context)) {
										// A stored id that is null or empty means no Facebook
										// login yet, so the bean goes to SocialMainActivity
										// instead of the server.
										if (Util.getSavedStringDataFromPref(
												context, "Facebook_User_id") != null
												&& !"".equals(Util.getSavedStringDataFromPref(
														context,
														"Facebook_User_id"))) {
											new PostTrainignDataOnServer()
													.execute();
										} else {
											Intent i = new Intent(context,
													SocialMainActivity.class);
											i.putExtra(
													"from_save_fitnessdata",
													true);
											// The bean is forwarded under the same keys that
											// onCreate reads, so the activity can be rebuilt with
											// the same data later.
											Bundle bundle = new Bundle();
											bundle.putParcelable(
													"CurrentFitnessData",
													curFitnessObj);
											i.putExtra("fitnessData", bundle);
											// This screen closes before the social screen starts,
											// so it is not left on the back stack.
											finish();
											startActivity(i);
										}
									} else {
										Toast toast = Toast.makeText(
												context,
												context.getResources().getString(
														R.string.training_data_save_failure),
												Toast.LENGTH_SHORT);
										toast.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast toast = Toast
											.makeText(
													context,
													context.getResources()
															.getString(
																	R.string.training_data_save_failure),
													Toast.LENGTH_SHORT);
									toast.show();
								}
							} else {
								Toast toast = Toast
										.makeText(
												context,
												context.getResources()
														.getString(
																R.string.no_internet_connectivity),
												Toast.LENGTH_SHORT);
								toast.show();
							}
						}
					}
				});
				// set type face
				setTextTypeFace();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// post fitness data
	public Integer insertFitnessData(final Context context,
			final FitnessBean obj, final String msg) {
		// Builds one JSON request from stored Facebook id and name plus the bean's distance,
		// calories and duration, and passes it to post; it returns post's code, 2 on a JSON error,
		// or 1 on any other exception.
		String urllogin = context
				.getString(R.string.url_fitness_data_save_url);
		HashMap<String, String> mypostparams = new HashMap<String, String>();
		Integer mstatus = null;
		try {
			JSONObject parent = new JSONObject();
			parent.put("fbid", Util.getSavedStringDataFromPref(context,
					"Facebook_User_id"));
			parent.put("distance", obj.getDistance());
			parent.put("calories", obj.getCalories());
			// Duration goes to the server in whole seconds; for example 3,725,400 ms is sent as
			// 3725.
			parent.put("timetaken", obj.getTimeTaken() / 1000);
			parent.put("name", Util.getSavedStringDataFromPref(context,
					"Facebook_User_name"));
			// The whole JSON text travels as the single "request" entry of the parameter map.
			mypostparams.put("request", parent.toString());
			mstatus = post(urllogin, mypostparams, METHOD_POST, context, msg);
		} catch (JSONException jsonexception) {
			Log.d(TAG, "Error parsing favourites");
			mstatus = 2;
		} catch (Exception exception) {
			// An IllegalArgumentException from post for a malformed URL also ends here and yields
			// 1.
			Log.d(TAG, exception.getMessage());
			exception.printStackTrace();
			mstatus = 1;
			Log.d("Data save error:", "in insertFitnessData");
		}
		return mstatus;
	}

	public void doSpeak(String text) {

	}

	// returns -1 when the server accepted the data, 1 after all attempts failed
	private Integer post(String urlString, Map<String, String> params,
			final String method, final Context context, final String msg) {
		HttpURLConnection connection = null;
		String response = "";
		// Up to three attempts are made; mstatus stays null until a server reply with code "0"
		// sets it to -1.
		int maxRetries = 3;
		Integer mstatus = null;
		try {
			// only validates the url
			new URL(urlString);
		} catch (MalformedURLException exception) {
			throw new IllegalArgumentException("invalid url: " + urlString);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet()
				.iterator();
		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			// Only values are appended, joined by '&' with no keys; with the single "request"
			// entry the body is just the JSON text.
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();
		byte[] bytes = body.getBytes();

		// Each pass opens a fresh connection; the else branch breaks out as soon as mstatus has a
		// value.
		for (int i = 0; i < maxRetries; i++) {

			if (mstatus == null) {
				response = "";
				try {
					connection = (HttpURLConnection) new URL(urlString)
							.openConnection();
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setReadTimeout(10000);
					connection.setConnectTimeout(10000);
					connection.setUseCaches(false);
					// The fixed length has to equal the byte count of the body written just below.
					connection.setFixedLengthStreamingMode(bytes.length);
					connection.setRequestMethod(method);
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded;charset=UTF-8");

					OutputStream out = connection.getOutputStream();
					out.write(bytes);
					out.close();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(
									connection.getInputStream()));
					String line = null;
					while ((line = reader.readLine()) != null) {
						response += line;
					}
					reader.close();
					// The body is read before the status is checked; any code other than 200
					// throws into the outer catch, where the attempt counts as failed and the loop
					// retries.
					int status_code = connection.getResponseCode();
					if (status_code == 200) {
						connection.getResponseMessage();
					} else {
						throw new IOException("Post failed with error code "
								+ status_code);
					}
					if (response != null) {
						try {
							StatusBean m_statusbean = new StatusBean();
							JSONObject jsonMainNode = new JSONObject(
									response);
							// A missing "code" key leaves the status code unset, and the
							// comparison below then fails through the inner catch, so that attempt
							// is retried.
							if (jsonMainNode != null) {
								if (jsonMainNode.has("code")) {
									m_statusbean
											.setStatusCode(jsonMainNode
													.getString("code"));
								}
								if (jsonMainNode.has("message")) {
									m_statusbean
											.setStatusMessage(jsonMainNode
													.getString("message"));
								}
							}
							// any other code is retried
							if (m_statusbean.getStatusCode()
									.equalsIgnoreCase("0")) {
								// Success also stops any speech still playing, since the screen
								// closes once the result reaches onPostExecute.
								saved = true;
								if (ttobj.isSpeaking()) {
									ttobj.stop();
									ttobj.shutdown();
								}
								mstatus = -1;
							}
						} catch (Exception e) {
							saved = false;
							e.printStackTrace();
							if (i >= maxRetries) {
								mstatus = 2;
							}
						}
					}
				} catch (Exception exception) {
					saved = false;
					exception.printStackTrace();
					Log.d("Data save error:", "in post method: attemp: "
							+ i);
					if (i >= maxRetries) {
						mstatus = 1;
					}
				} finally {
					if (connection != null) {
						try {
							connection.disconnect();
						} catch (Exception exception) {
							exception.printStackTrace();
						}
					}
				}
			} else {
				break;
			}

		}

		// If all three attempts end without a code "0" reply, mstatus is still null here and the
		// result becomes 1.
		if (mstatus == null) {
			Log.d("Data save error:", "Nothing executed");
			mstatus = 1;
		}
		return mstatus;
	}

	/**
	 * Runs the upload off the main thread: onPreExecute shows the progress panel, doInBackground
	 * calls insertFitnessData, and onPostExecute hides the panel and reports the result code.
	 */
	class PostTrainignDataOnServer extends AsyncTask<Void, Void, Integer> {
		String msg;

		@Override
		protected Integer doInBackground(Void... params) {
			// Stays null when the activity is no longer alive, and onPostExecute then does nothing
			// beyond hiding the panel.
			Integer status = null;
			if (Util.isAlive(context)) {
				boolean connected = Util.isOnline(context);
				if (connected) {
					try {
						status = insertFitnessData(context, curFitnessObj,
								SEND_FITNESSDATA);
					} catch (Exception e) {
						e.printStackTrace();
						status = 1;
						Log.d("Data save error:", "in doinbackground");
					}
				} else {
					// 0 means the device went offline between the button check and this background
					// run.
					status = 0;
				}
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (Util.isAlive(context)) {
				try {
					progDialog.setVisibility(View.GONE);
					if (result != null) {
						switch (result) {
						// Codes: -1 saved and closes the screen, 1 connection error, 0 no
						// connectivity, 2 the msg text when set or else the generic failure text;
						// any other code is ignored.
						case -1:
							saved = true;
							Util.displayCustomToast(
									context,
									context.getResources().getString(
											R.string.training_data_save_success));
							finish();
							break;
						case 1:
							saved = false;
							Util.displayCustomToast(
									context,
									context.getResources().getString(
											R.string.connection_error_message));

							break;
						case 0:
							saved = false;
							Util.displayCustomToast(
									context,
									context.getResources().getString(
											R.string.no_internet_connectivity));
							break;
						case 2:
							saved = false;
							if (Util.notEmpty(msg)) {
								Util.displayCustomToast(context, msg);
							} else {
								Util.displayCustomToast(
										context,
										context.getResources().getString(
												R.string.training_data_save_failure));
							}
							break;
						default:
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
			// The progress panel is shown only while the activity is alive, matching the check in
			// onPostExecute.
			super.onPreExecute();
			if (Util.isAlive(context)) {
				progDialog.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		try {
			// Back is always consumed here: it closes directly once data is saved, and otherwise
			// asks first.
			if (keycode == KeyEvent.KEYCODE_BACK) {
				if (Util.isAlive(context)) {
					if (saved) {
						if (ttobj.isSpeaking()) {
							ttobj.stop();
							ttobj.shutdown();
						}
						finish();
					} else {
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage(
								"Are you sure you want to exit without saving this data ?")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												if (ttobj.isSpeaking()) {
													ttobj.stop();
													ttobj.shutdown();
												}
												finish();
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						final AlertDialog alert = builder.create();
						alert.show();
					}
				}

				// Returning true stops the default back handling, which would otherwise close the
				// screen without the confirmation.
				return true;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// Every other key is passed on to the default handling.
		return super.onKeyDown(keycode, e);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar actions click
		try {
			if (Util.isAlive(context)) {
				switch (item.getItemId()) {
				// Share takes a screenshot, writes it to a file, and sends that file through the
				// system chooser as an image.
				case R.id.action_share:
					try {
						Util.sendTrackerHit(context,
								"Android_Fitness_Summary_Share_Screen");
						Bitmap screenshot = Util.takeScreenShot(context);
						File fShot = Util.saveImage(screenshot, null, context);
						// The bitmap is recycled only after saveImage has written it to the file.
						screenshot.recycle();
						Intent ishare = new Intent();
						ishare.setAction(Intent.ACTION_SEND);
						Uri uri = Uri.fromFile(fShot);
						ishare.putExtra(Intent.EXTRA_STREAM, uri);
						ishare.setType("image/*");
						ishare.putExtra(Intent.EXTRA_SUBJECT, "SCMM 2017");
						ishare.putExtra(Intent.EXTRA_TEXT,
								"SCMM 2017 Training & Fitness");
						startActivity(Intent.createChooser(ishare,
								"Share Runner Statistics :"));

					} catch (Exception e) {
						Util.displayCustomToast(
								context,
								context.getResources().getString(
										R.string.screenshot_share_failure));
						e.printStackTrace();
					}
					return true;
				// Every other item, including the home or up button, follows the same save check
				// as the back key.
				default:
					if (saved) {
						if (ttobj.isSpeaking()) {
							ttobj.stop();
							ttobj.shutdown();
						}
						finish();
					} else {
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage(
								"Are you sure you want to exit without saving this data ?")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												if (ttobj.isSpeaking()) {
													ttobj.stop();
													ttobj.shutdown();
												}
												finish();
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						final AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
		} catch (Exception e) {
		}

		// Every item counts as handled, including when an exception was swallowed above.
		return true;

	}

	@Override
	protected void onDestroy() {
		// Releases the text-to-speech engine even when no earlier stop path has run.
		if (ttobj != null) {
			ttobj.shutdown();
		}
		super.onDestroy();
	}
}
