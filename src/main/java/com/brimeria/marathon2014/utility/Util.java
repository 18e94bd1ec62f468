/*
 * Collects helpers that the app's screens call directly: duration, pace and calorie arithmetic,
 * regex checks on user text, bitmap decoding with EXIF rotation, screenshot capture and saving,
 * HTTP downloads, and typed reads and writes to SharedPreferences. Most methods are static, and
 * the instance methods near the end need a Util object but keep no fields of their own. Every
 * preference helper opens the same private file named after the package, so keys such as
 * UNIQUE_IDENTIFIER, PREVIOUS_LANGUAGE, EVENTS_LASTUPDATED and VER_LASTUPDATED are shared by all
 * callers. The background updaters read a timestamp key on the calling thread and write it back
 * from a new thread. Analytics trackers are cached in one static map for the life of the process.
 */
package com.brimeria.marathon2014.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeria.marathon2014.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Declares no constructor, so the default public one is what callers use to reach the non-static
 * helpers further down.
 */
public class Util {

	// to copy data from one stream to other
	public static void CopyStream(InputStream is, OutputStream os) {
		// Copies in 1024-byte chunks until read returns -1. Only count bytes are written each
		// time, so a short final read does not copy stale buffer contents. Any exception ends the
		// copy without being reported, and neither stream is closed here, so the caller owns both.
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

	public static String MillisecondsToDateformat(String millseconds) {
		String hms = "00:00:00";
		// The input is a decimal count of milliseconds, and a non-numeric string throws
		// NumberFormatException from parseLong. Minutes and seconds subtract the whole hours and
		// the whole minutes. For example, 3723000 gives 1 h, then 62 − 60 = 2 min, then 3723 −
		// 3720 = 3 s, which prints "01:02:03". Hours do not wrap at 24, so 90000000 gives
		// "25:00:00".
		long millis = Long.parseLong(millseconds);
		hms = String.format(
				"%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(millis),
				TimeUnit.MILLISECONDS.toMinutes(millis)
						- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
								.toHours(millis)),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millis)));
		return hms;
	}

	/**
	 * Appends the suffix "New" to the given key
	 * 
	 * @param text
	 * @return
	 */
	public static String NewKey(String text) {
		// String concatenation turns a null key into "nullNew". The assignment changes only the
		// local parameter, so the caller's variable is untouched. Example: "distance" gives
		// "distanceNew".
		return text += "New";
	}

	public static String apacheRequest(String url) {
		HttpClient httpclient = null;
		BufferedReader rd = null;
		try {
			httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			// Runs a blocking GET on the calling thread with a new DefaultHttpClient, and the body
			// is returned whatever the status code is.
			HttpResponse response = httpclient.execute(request);

			rd = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuilder sb = new StringBuilder();
			String line = "";
			// readLine drops the line breaks, so a multi-line body comes back as one joined line.
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (Throwable t) {
			// Any failure, checked or not, is rethrown unchanged through sneakyThrow, so callers
			// can receive an IOException without it being declared. The throw keyword here only
			// tells the compiler that the method ends at this point.
			throw Util.<RuntimeException> sneakyThrow(t);
		} finally {
			// Runs on success and on failure. The reader is closed first, then the client's
			// connection manager is shut down, which releases its connection.
			closeQuietly(rd);
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
	}

	public static float calculateCaloriesBurned(float distance,
			long timeElapsed, float weight) {
		float CaloriesBurned = 0;
		int Duration = 0;
		Duration = (int) (timeElapsed / 1000);// returns duration in secs
		float time = (float) (Duration / 3600.0);
		// If either input is zero the result is 0. Distance is scaled by 0.621371 and weight by
		// 2.20462 before the 0.63 factor. For example, distance 10 and weight 70 give 6.21371 ×
		// 154.3234 × 0.63 ≈ 604.1.
		if (distance != 0 && weight != 0) {
			// calculation using distance in miles, weight in lbs and 0.63
			// constant value
			CaloriesBurned = (float) ((distance * 0.621371)
					* (weight * 2.20462) * 0.63);
		}

		return CaloriesBurned;
	}

	/**
	 * options must come from a bounds-only decode so that outWidth and outHeight are filled, and
	 * an image that already fits returns 1. Example: 4000×3000 with a request of 500×500 halves to
	 * 2000×1500. The loop goes 1 → 2 (2000 > 500, 1500 > 500) → 4 (1000 > 500, 750 > 500) and
	 * stops at 4 because 500 is not greater than 500, so the decode is 1000×750.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			int halfHeight = height / 2;
			int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static float calculatepace(float distance, long timeElapsed) {
		int time = 0;
		float pace = 0;
		// The result is minutes per unit of distance, with time cut to whole seconds. For example,
		// 1,500,000 ms over distance 5 gives 1500 / 5 = 300 s, and 300 / 60 = 5.0. Zero or
		// negative distance, or less than one second elapsed, returns 0 instead of dividing.
		if (distance > 0) {
			time = (int) (timeElapsed / 1000);
			if (time != 0) {
				pace = (time / distance) / 60;
			} else {
				pace = 0;
			}
		} else {
			pace = 0;
		}
		return pace;
	}

	/**
	 * Checks the correctness of email address
	 * 
	 * @param value
	 * @return
	 */
	public static boolean checkEmail(String value) {
		// Builds a new Pattern from the platform email regex on every call. matches() requires the
		// whole string to fit, so leading or trailing spaces fail.
		Pattern email = Pattern.compile(Patterns.EMAIL_ADDRESS.toString());
		return email.matcher(value).matches();
	}

	public static boolean checkForSuccessfulResponse(String response) {

		boolean returnStatus = false;

		try {
			// Expects a body shaped like {"status":{"code":"0","message":...}} and returns true
			// only when both fields exist and code reads as "0". Missing fields give false. A
			// status that is not an object, or text that is not JSON, raises JSONException, which
			// is logged and also gives false.
			JSONObject object = new JSONObject(response);
			if (object.has("status")) {
				if (object.getJSONObject("status").has("code")
						&& object.getJSONObject("status").has("message")) {
					String statusCode = object.getJSONObject("status")
							.getString("code");
					String statusMessage = object.getJSONObject("status")
							.getString("message");

					if (statusCode.equals("0")) {
						returnStatus = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnStatus;
	}

	public static boolean checkSDCard() {
		String state = Environment.getExternalStorageState();

		boolean r = false;
		// Only a fully mounted volume returns true. Read-only media and every other state give
		// false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			r = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
		}

		return r;
	}

	/**
	 * Checks for username
	 * 
	 * @param inputString
	 * @return
	 */
	public static boolean checkUsername(String inputString) {

		// The lookahead limits the whole string to 6–20 characters. The rest requires alphanumeric
		// runs joined by single whitespace or dot characters. So "run.fast" matches, while
		// "run..fast", ".runner" and "abc" fail.
		Pattern pattern = Pattern
				.compile("^(?=.{6,20}$)[a-zA-Z0-9]+([\\s\\.][a-zA-Z0-9]+)*$");
		Matcher matcher = pattern.matcher(inputString);
		return matcher.matches();
	}

	public static boolean containEssentialcharacter(String input) {
		boolean contain = false;
		if (input != null) {
			// Returns true when the text has any character outside this class. Inside the class,
			// )-\/ is a range from ')' to '/', so ) * + , - . / are accepted along with letters,
			// digits, whitespace, ' and (. Example: "St. Kilda" gives false and "a&b" gives true.
			// Null gives false.
			Pattern pattern = Pattern.compile("[^a-z0-9\\s'()-\\/]",
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(input);
			contain = matcher.find();
		}
		return contain;
	}

	public static boolean containFloatingPointOnly(String inputString) {
		boolean contain = false;
		if (inputString != null) {
			// Both digit runs and the dot are optional, so "12.5", ".5", "12.", "." and "" all
			// return true, while "1.2.3" and "-1" return false.
			Pattern pattern = Pattern.compile("^[0-9]*\\.?[0-9]*$",
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(inputString);
			contain = matcher.find();
		}
		return contain;
	}

	public static boolean containNumbersOnly(String input) {
		boolean contain = false;
		// Null returns false, unlike the empty string.
		if (input != null) {
			// Digits only, so "123" and "" match and "a123" does not.
			Pattern pattern = Pattern.compile("^[0-9]*$",
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(input);
			contain = matcher.find();
		}
		return contain;
	}

	public static boolean containSpecialCharacter(String input) {
		boolean contain = false;
		if (input != null) {
			// find stops at the first character from the set, so one occurrence is enough. The set
			// includes '.', '@' and ',', so "St. Kilda" and any email address return true, even
			// though containEssentialcharacter accepts the dot.
			Pattern pattern = Pattern
					.compile("[.()*+?^$\\[\\]|@:;_\\#,!><£¥§~{}€\"%\\\\&`•√Π÷×¶∆¢°=©®™℅]");
			Matcher matcher = pattern.matcher(input);
			contain = matcher.find();
		}
		return contain;
	}

	public static boolean containsDigit(String s) {
		boolean containsDigit = false;

		if (s != null) {
			// Character.isDigit also accepts non-ASCII decimal digits, not only 0–9. The flag is
			// overwritten for each character, so the break keeps a found digit from being reset by
			// a later letter.
			for (char c : s.toCharArray()) {
				containsDigit = Character.isDigit(c);
				if (containsDigit) {
					break;
				}
			}
		}

		return containsDigit;
	}

	public static boolean containsWhiteSpace(String testCode) {
		boolean returnStatus = false;

		if (testCode != null) {
			for (int i = 0; i < testCode.length(); i++) {
				// Only the ASCII space counts, so a tab or newline on its own returns false.
				if (testCode.charAt(i) == ' ') {
					returnStatus = true;
					break;
				}
			}
		}

		return returnStatus;
	}

	public static Bitmap decodeFile(String filePath, int sampleSize) {

		Bitmap returnBitmap = null;
		BitmapFactory.Options options = null;
		try {
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The bounds-only decode fills options without allocating pixels. The sample size
			// actually used comes from the caller, not from those bounds.
			BitmapFactory.decodeFile(filePath, options);
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			returnBitmap = BitmapFactory.decodeFile(filePath, options);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Each failure retries with a sample size one larger, for example 1 → 2 → 3, so the
			// next attempt decodes a smaller image. A file that BitmapFactory cannot decode
			// returns null without an exception and is not retried.
			returnBitmap = decodeFile(filePath, (sampleSize + 1));
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("", "@@@@@ Exception in decoding " + e.getMessage());
			returnBitmap = decodeFile(filePath, (sampleSize + 1));
		}

		return returnBitmap;
	}

	/**
	 * Takes a file path. Decodes at the sample size from calculateInSampleSize, then reads the
	 * EXIF orientation tag and rotates by 90, 180 or 270 degrees. Any other tag value, including
	 * the mirrored ones, gets an identity matrix. Any exception, including the one from a null
	 * decode, leaves the result null.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String file,
			int reqWidth, int reqHeight) {

		Bitmap returnbitmap = null;
		try {

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, options);

			// Calculate inSampleSize
			options.inSampleSize = Util.calculateInSampleSize(options, reqWidth,
					reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFile(file, options);
			ExifInterface exif = new ExifInterface(
					(new File(file).getAbsolutePath()));
			int orientation = exif
					.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			Matrix matrix = new Matrix();
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:

				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			default:
				matrix.postRotate(0);
			}
			// createBitmap with filtering applies the rotation and returns a new bitmap, whose
			// width and height are swapped for 90 and 270.
			returnbitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (Exception e) {
		}
		return returnbitmap;
	}

	/**
	 * Deletes folder
	 * 
	 * @param fileOrDirectory
	 */
	public static void deleteFolder(File fileOrDirectory) {
		// listFiles returns null for a plain file, so a file argument is simply deleted. Children
		// are removed depth-first before the directory itself, because a directory can only be
		// deleted once it is empty. The results of delete are ignored.
		File[] dirArray = fileOrDirectory.listFiles();
		if (dirArray != null) {

			for (File child : dirArray) {

				if (child.isDirectory())

					deleteFolder(child);

				else

					child.delete();
			}
		}
		fileOrDirectory.delete();
	}

	/**
	 * Compares two string and returns true if same
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean didLocaleChanged(String str1, String str2) {
		// True only when both are non-null and equal ignoring case. A null on either side,
		// including two nulls, gives false.
		if (str1 != null && str2 != null) {
			if (str1.equalsIgnoreCase(str2)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public static void displayCustomToast(Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		View toastView = toast.getView();
		if (toastView == null) { // text toasts have no view of their own from API 30 on
			toast.show();
			return;
		}
		// Restyles the platform message TextView inside the toast's own view: white 17 sp text in
		// the light font, centered, over the toast background drawable. The font is loaded from
		// assets again on every call.
		TextView toastMessage = (TextView) toastView
				.findViewById(android.R.id.message);
		toastMessage.setTextSize(17);
		toastMessage.setTextColor(context.getResources().getColor(R.color.white));
		toastMessage.setTypeface(getLightTypeFace(context));
		toastMessage.setGravity(Gravity.CENTER);
		toastView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.toast_bg));
		toast.show();
	}

	/**
	 * Displays toast
	 * 
	 * @param activity
	 * @param str
	 */
	public static void displayToast(Activity activity, String str) {
		// Skipped for a null or finishing activity, so late callbacks do not post toasts for a
		// screen that is closing.
		if (activity != null && !activity.isFinishing()) {
			Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * allows url to be parsed
	 * 
	 * @param parameters
	 * @return
	 */
	public static String encodeUrl(Bundle parameters) {
		if (parameters == null) {
			return "";
		}

		boolean first = true;
		StringBuilder sb = new StringBuilder();
		// Keys and values are form-encoded and joined with &. For example, {q: "x y", n: "1"}
		// gives "q=x+y&n=1", in whatever order keySet yields. A non-string value comes back null
		// from getString, and URLEncoder then throws NullPointerException.
		for (String key : parameters.keySet()) {
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			sb.append(URLEncoder.encode(key) + "="
					+ URLEncoder.encode(parameters.getString(key)));
		}
		return sb.toString();
	}

	public static void fetchAndSaveUID(Activity activity) {
		try {
			String uid = getIMEIFromPref(activity);
			// Runs only when no usable identifier is stored, and notEmpty also treats the text
			// "null" as missing. The device ID is preferred, and Secure.ANDROID_ID is used when it
			// is null. If anything throws, null is stored, so the next call tries again.
			if (!notEmpty(uid)) {
				saveIMEIToPref(activity, getIMEI(activity) == null ? Secure
						.getString(activity.getContentResolver(),
								Secure.ANDROID_ID) : getIMEI(activity));

			}
		} catch (Exception e) {
			e.printStackTrace();
			saveIMEIToPref(activity, null);
		}
	}

	public static String formatTime(String strDate) {
		try {
			// The input is seconds as text, and every positive value gets one second added.
			// Example "3725.4": 1 h, 125.4 / 60 gives 2 min, 5.4 gives 5 s, plus one makes 6, so
			// "01:02:06". The carry handles 60: "3599.2" gives 59 min and 60 s, which becomes
			// "01:00:00". "0" gives "00:00:00", and unparseable text is returned unchanged.
			double timevalue = Double.parseDouble(strDate);
			int hours = (int) (timevalue / 3600);
			int mins = (int) (timevalue % 3600 / 60);
			int secs = (int) (timevalue % 3600 % 60);
			if (Double.parseDouble(strDate) > 0)
				secs = secs + 1;
			if (secs == 60) {
				secs = 0;
				mins = mins + 1;
				if (mins == 60) {
					mins = 0;
					hours = hours + 1;
				}
			}

			String time = (hours < 10 ? "0" : "") + hours + ":"
					+ (mins < 10 ? "0" : "") + mins + ":"
					+ (secs < 10 ? "0" : "") + secs;

			Log.v("tag", time);
			strDate = time;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;

	}

	/**
	 * Returns the string with a bold typeface span
	 * 
	 * 
	 * @return
	 */
	public static SpannableString getBoldSpannableString(Context context, String str) {
		SpannableString value = new SpannableString(str);
		// The span covers the whole text. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at
		// either end outside the span.
		value.setSpan(new TypefaceBoldSpan(context), 0,
				value.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return value;
	}

	/**
	 * To get the date from milliseconds
	 * 
	 * @param milliSeconds
	 * @param dateFormat
	 * @return date in the given format
	 */
	public static String getDate(long milliSeconds, String dateFormat) {
		String startDate;

		// Create a DateFormatter object for displaying date in specified format.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		// Formats in the device's default time zone and locale, so the same milliseconds print
		// differently on devices set to other zones. A new formatter is built on each call, so
		// concurrent callers share none.
		calendar.setTimeInMillis(milliSeconds);
		startDate = formatter.format(calendar.getTime());
		return startDate;
	}

	public static String getDateInSQL(Long times) {
		String startDate;
		// Create a DateFormatter object for displaying date in specified format.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Create a calendar object that will convert the date and time value in milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		// HH gives a 24-hour clock, and this pattern sorts as text in time order. A null times
		// throws NullPointerException when unboxed.
		calendar.setTimeInMillis(times);
		startDate = formatter.format(calendar.getTime());
		return startDate;
	}

	public static String getFileAssets(Context con, String fileName) {
		AssetManager am = con.getAssets();
		String str = null;
		InputStream is = null;
		try {
			is = am.open(fileName);
			// available() is taken as the asset size, and one read fills the buffer. The bytes are
			// decoded with the platform default charset. An IOException, such as from a missing
			// asset, returns null.
			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);

			// Convert the buffer into a string.
			str = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}

		return str;
	}

	public static String getGalleryLanguage() {
		String language = "en";
		if (Locale.getDefault().getLanguage() != null) {
			Log.d("Language", Locale.getDefault().getLanguage());
			// A German default locale maps to "ge" and every other language to "en".
			// updateServerLanguage sends the same two codes.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
				language = "ge";
			} else {
				language = "en";
			}

		} else {
			language = "en";
		}
		return language;
	}

	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may return null. fetchAndSaveUID falls back to ANDROID_ID on null and stores
		// null when the call throws.
		return telephonyManager.getDeviceId();
	}

	public static String getIMEIFromPref(Context context) {
		// Null until fetchAndSaveUID or saveIMEIToPref stores a value under this key.
		return getSavedStringDataFromPref(context, "UNIQUE_IDENTIFIER");
	}

	public static Typeface getItalicstTypeFace(Context context) {
		// Each call builds a new Typeface from the asset file; nothing is cached between calls.
		Typeface normalTypeFace = Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeue_Italic.otf");
		if (normalTypeFace == null) {
			normalTypeFace = Typeface.DEFAULT;
		}
		return normalTypeFace;
	}

	public static String getLanguage() {
		String language = "en";
		if (Locale.getDefault().getLanguage() != null) {
			Log.d("Language", Locale.getDefault().getLanguage());
			// Unlike getGalleryLanguage, German returns the locale's own code "de". Every other
			// language returns "en".
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
				language = Locale.getDefault().getLanguage();
			} else {
				language = "en";
			}

		} else {
			language = "en";
		}
		return language;
	}

	public static Typeface getLightTypeFace(Context context) {
		Typeface normalTypeFace = Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeue_Lt.ttf");
		if (normalTypeFace == null) {
			normalTypeFace = Typeface.DEFAULT;
		}
		return normalTypeFace;
	}

	public static ArrayList<String> getListFromJSON(String string) {
		ArrayList<String> urlarrray = new ArrayList<String>();
		String url;
		// Expects {"urls":[{"url":...},...]} and URL-decodes each entry, so "a%20b" becomes "a b"
		// and '+' becomes a space. Empty, null or "null" input returns an empty list. A parse
		// error stops the loop and returns the entries added so far.
		if (Util.notEmpty(string)) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				JSONArray jsonArray = jsonObject.getJSONArray("urls");
				for (int i = 0; i < jsonArray.length(); i++) {

					url=URLDecoder.decode(jsonArray.getJSONObject(i).getString("url"));
					urlarrray.add(url);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		return urlarrray;
	}

	public static Typeface getMediumTypeFace(Context context) {
		Typeface normalTypeFace = Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeue_Med.ttf");
		if (normalTypeFace == null) {
			normalTypeFace = Typeface.DEFAULT;
		}
		return normalTypeFace;
	}

	public static Typeface getNormalTypeFace(Context context) {
		// Loads the same asset file as getRegularTypeFace.
		Typeface normalTypeFace = Typeface.createFromAsset(
				context.getAssets(), "fonts/Helvetica_Reg.ttf");
		if (normalTypeFace == null) {
			normalTypeFace = Typeface.DEFAULT;
		}
		return normalTypeFace;
	}

	/**
	 * Returns the text with a regular typeface span
	 * 
	 * @param str
	 * 
	 * @return
	 */
	public static SpannableString getRegularSpannableString(Context context,
			Spanned str) {
		SpannableString value = new SpannableString(str);
		value.setSpan(new TypefaceRegularSpan(context), 0,
				value.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return value;
	}

	/**
	 * Returns the text with a regular typeface span
	 * 
	 * @param str
	 * 
	 * @return
	 */
	public static SpannableString getRegularSpannableString(Context context,
			String str) {
		SpannableString value = new SpannableString(str);
		value.setSpan(new TypefaceRegularSpan(context), 0,
				value.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return value;
	}

	public static Typeface getRegularTypeFace(Context context) {
		Typeface normalTypeFace = Typeface.createFromAsset(
				context.getAssets(), "fonts/Helvetica_Reg.ttf");
		if (normalTypeFace == null) {
			normalTypeFace = Typeface.DEFAULT;
		}
		return normalTypeFace;
	}

	public static int getResouceID(Context context, String name) {

		int iconId = 0;
		try {
			// Resolves "drawable/<name>" against the app's package, so "logo" finds
			// R.drawable.logo. getIdentifier returns 0 when no such drawable exists.
			String fileName = "drawable/" + name;
			iconId = context.getResources().getIdentifier(fileName, null,
					context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iconId;
	}

	/**
	 * Reads the stream in 1 KB chunks until read returns 0 or -1, and decodes the whole body at
	 * once with the platform charset, so no character is split. The caller closes the stream.
	 */
	static String readStream(InputStream in) throws IOException {
		final ByteArrayOutputStream response = new ByteArrayOutputStream();

		final byte[] buffer = new byte[1024];

		for (int count = 0; (count = in.read(buffer)) > 0; response
				.write(buffer, 0, count))
			;

		return response.toString();
	}

	/** Closes c when there is one. A failure to close is only logged. */
	static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getResponseString(URL url) throws IOException {

		final URLConnection connection = url.openConnection();

		// 20 s to connect and 15 s per read.
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(15000);
		connection.setUseCaches(false);

		// getInputStream opens the connection and throws IOException on failure. The finally
		// closes the stream even when reading fails partway.
		final InputStream responseStream = connection.getInputStream();
		try {
			return readStream(responseStream);
		} finally {
			responseStream.close();
		}
	}

	public static String getResponseStringForFaceBook(URL url)
			throws IOException {

		final URLConnection connection = url.openConnection();

		connection.setConnectTimeout(20000);
		connection.setReadTimeout(10000);
		connection.setUseCaches(false);

		// Same request settings as getResponseString but with a 10 s read timeout.
		final InputStream responseStream = connection.getInputStream();
		try {
			return readStream(responseStream);
		} finally {
			responseStream.close();
		}
	}

	public static boolean getSavedBooleanDataFromPref(Context context,
			String key) {
		// Every get and save helper uses this same private file named after the package, so values
		// round-trip by key. The defaults for an absent key are false, 0 or null. Reading a key
		// that was stored with another type throws ClassCastException.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, false);
	}

	public static float getSavedFloatDataFromPref(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(key, 0);
	}

	public static int getSavedIntDataFromPref(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, 0);
	}

	public static long getSavedLongDataFromPref(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, 0);
	}

	public static String getSavedStringDataFromPref(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, null);
	}

	public static String getScreenType(Context context) {
		String imgLargeExt = "xhdpi";
		DisplayMetrics metrics = new DisplayMetrics();

		// The context must be an Activity, or this cast throws. Only the five listed densities map
		// to their own bucket. Any other value, for example 213, 420 or 640, falls to "xxxhdpi".
		Activity activity = (Activity) context;

		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			imgLargeExt = "ldpi";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			imgLargeExt = "mdpi";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			imgLargeExt = "hdpi";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			imgLargeExt = "xhdpi";
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			imgLargeExt = "xxhdpi";
			break;
		default:
			imgLargeExt = "xxxhdpi";
			break;
		}

		return imgLargeExt;
	}

	public static String getShareAppUrl(Context context) {
		return "https://play.google.com/store/apps/details?id=com.brimeria.marathon2014";
	}
	
	/**
	 * Gets the trackers for the application
	 * 
	 * @param trackerId
	 * @param context
	 * @return
	 */
	public static Tracker getTracker(
			TrackerName trackerId, Context context) {
		// The first call for a name creates a tracker from the ga_trackingId string and caches it.
		// Later calls return the cached tracker. Every name uses the same tracking id.
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			Tracker t = analytics
					.newTracker(context.getString(R.string.ga_trackingId));
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

	public static String getUpdatedResponse(Context context, String lastUpdatedKey, String updateTimeKey, String responseKey, String urlString) {
		int lastUpdated = Util.getSavedIntDataFromPref(context, lastUpdatedKey);
		int updateTime = Util.getSavedIntDataFromPref(context, updateTimeKey);
		// A stored updateTime of 0 is read as 1, so a fresh install (lastUpdated 0) fetches once.
		// After a non-empty fetch, lastUpdated becomes updateTime. Later calls then serve the
		// cached text until something stores a larger value, such as 2, under updateTimeKey.
		updateTime = updateTime == 0 ? 1 : updateTime;
		String returnValue = null;
		// Being offline, already up to date, an empty body or an exception all fall back to the
		// text cached under responseKey. The result is null when nothing was ever saved there.
		if (isOnline(context)) {
			if (updateTime > lastUpdated) {
				try {
					URL url = new URL(urlString);
					// The calling thread waits for this call to return.
					returnValue = new Response().getResponse(url);
					if (notEmpty(returnValue)) {
						Util.saveStringDataInPref(context, responseKey, returnValue);
						Util.saveIntDataInPref(context, lastUpdatedKey, updateTime);
					} else if (Util.getSavedStringDataFromPref(context, responseKey) != null) {
						returnValue = Util.getSavedStringDataFromPref(context, responseKey);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (Util.getSavedStringDataFromPref(context, responseKey) != null) {
						returnValue = Util.getSavedStringDataFromPref(context, responseKey);
					}
				}
			} else if (Util.getSavedStringDataFromPref(context, responseKey) != null) {
				returnValue = Util.getSavedStringDataFromPref(context, responseKey);
			}
		} else if (Util.getSavedStringDataFromPref(context, responseKey) != null) {
			returnValue = Util.getSavedStringDataFromPref(context, responseKey);
		}
		return returnValue;
	}

	public static Date getZeroTimeDate(Date date) {
		Date res = date;
		Calendar calendar = Calendar.getInstance();

		// Returns midnight at the start of the same day in the default time zone. The argument is
		// left unchanged because the Calendar holds its own copy of the time.
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		res = calendar.getTime();

		return res;
	}

	/**
	 * Checks for activity instance
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAlive(Context context) {
		boolean ret = false;
		try {
			// Only an Activity can pass. A non-Activity context throws ClassCastException, which
			// is caught and gives false.
			if (context != null && !((Activity) context).isFinishing())
				ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Checks for the connection
	 * 
	 * @param context
	 * @return
	 */

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports connected. A network that is still
		// connecting counts as offline.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks for null and empty string
	 * 
	 * @param val
	 * @return
	 */
	public static boolean notEmpty(Object val) {
		// Only a String, List or Map can count as non-empty. empty stays true for any other type,
		// so an Integer or a JSONObject returns false. Strings are trimmed, and "null" in any case
		// counts as empty: " NULL " gives false and " a " gives true.
		boolean empty = true;
		if (val != null) {
			if (val instanceof String) {
				if (val.toString().trim().length() == 0
						|| val.toString().trim().equalsIgnoreCase("null")) {
					empty = true;
				} else {
					empty = false;
				}
			} else if (val instanceof List) {
				if (((List) val).size() > 0) {
					empty = false;
				} else {
					empty = true;
				}
			} else if (val instanceof Map) {
				if (((Map) val).size() > 0) {
					empty = false;
				} else {
					empty = true;
				}
			}
		} else {
			empty = true;
		}
		return !empty;
	}

	public static float pixelToDp(Context context, int pix) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		// Divides by the density scale, so 300 px at density 2.0 gives 150.0 dp.
		float pixel = pix / metrics.density;
		return pixel;
	}

	public static ProgressDialog progressDialog(Context context) {
		ProgressDialog progressDialog = null;
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.new_loading_layout, null);
		convertView.setBackgroundColor(context.getResources().getColor(
				R.color.transparent));
		progressDialog = new ProgressDialog(context);
		// show() comes before setContentView because the dialog installs its own layout when first
		// shown, which would replace a view set earlier.
		progressDialog.show();
		progressDialog.setContentView(convertView);
		progressDialog.getWindow().setGravity(Gravity.CENTER);
		// Back cancels the dialog but touches outside do not. The caller keeps the returned dialog
		// in order to dismiss it.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	public static String removeWhiteLineChars(String text) {
		// Deletes every character outside printable ASCII 0x20–0x7E. This removes tabs and line
		// breaks but also accented letters, so "Zürich\n" becomes "Zrich". Null input throws.
		return text.replaceAll("[^\\x20-\\x7e]", "").trim();
	}

	public static void saveBooleanDataInPref(Context context, String key,
			boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		// commit writes the file synchronously on the calling thread before returning.
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static void saveFloatDataInPref(Context context, String key,
			float value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		sharedPreferences.edit().putFloat(key, value).commit();
	}

	public static void saveIMEIToPref(Context context, String string) {
		// Passing null, as fetchAndSaveUID does on failure, clears the stored identifier.
		saveStringDataInPref(context, "UNIQUE_IDENTIFIER", string);
	}

	/**
	 * Saves image in file
	 * 
	 * @param finalBitmap
	 * @param imagename
	 * @param context
	 * @return
	 */
	public static File saveImage(Bitmap finalBitmap, String imagename,
			Context context) {

		File myDir = null;

		ContextWrapper cw = new ContextWrapper(context);

		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		// The ScreenShots folder under external storage is created before checking whether storage
		// is mounted. When it is not mounted, the file goes to the app's private imageDir instead.
		myDir = new File(extStorageDirectory + "/" + context.getPackageName()
				+ "/ScreenShots");
		if (!myDir.exists() || !myDir.isDirectory()) {
			myDir.mkdirs();
		}

		// The name becomes "Image-<imagename>.jpg", or "Image-SCR.jpg" when imagename is empty.
		// Saving twice with the same name overwrites the earlier image.
		String fname = "Image-" + (notEmpty(imagename) ? imagename : "SCR")
				+ ".jpg";

		File file;
		if (checkSDCard()) {
			file = new File(myDir, fname);
		} else {
			File imageDir;
			try {
				// On platforms that reject MODE_WORLD_READABLE with a SecurityException, private
				// mode is used instead.
				imageDir = cw.getDir("imageDir", Context.MODE_WORLD_READABLE);
			} catch (SecurityException e) {
				imageDir = cw.getDir("imageDir", Context.MODE_PRIVATE);
			}
			file = new File(imageDir, fname);
		}

		try {
			FileOutputStream out = new FileOutputStream(file);
			// Saved as JPEG at quality 90. Any failure returns null instead of the file.
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			file = null;
			e.printStackTrace();
		}
		return file;
	}

	public static void saveIntDataInPref(Context context, String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt(key, value).commit();
	}

	public static void saveLongDataInPref(Context context, String key,
			long value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		sharedPreferences.edit().putLong(key, value).commit();
	}

	public static void saveStringDataInPref(Context context, String key,
			String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(key, value).commit();
	}

	public static void sendTrackerHit(Context context, Page page) {
	}

	public static void sendTrackerHit(Context context, String page) {
		Tracker t = getTracker(
				TrackerName.APP_TRACKER, context);
		// The screen name is set on the shared APP_TRACKER, so it stays attached to later hits
		// from that tracker until it is changed.
		t.setScreenName(page);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Set error message in TextView
	 * 
	 * @param convertView
	 * @param hintValue
	 * @param errorMessage
	 */

	public static void setErrorMessage(View convertView, String hintValue,
			String errorMessage) {
		((TextView) convertView.findViewById(R.id.errorMessage))
				.setText(errorMessage);

	}

	public static void showAlert(final Context context, String title,
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// No buttons are added, so the dialog shows only the title and the message.
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Takes screen shot of the current view
	 * 
	 * @param context
	 * @return
	 */
	public static Bitmap takeScreenShot(Activity context) {
		// a get the underlying View for user screen-area
		View ScreenShotView = context.getWindow().getDecorView().getRootView();
		// Enabling and building the drawing cache renders the decor view into a bitmap, which
		// getDrawingCache then returns.
		ScreenShotView.setDrawingCacheEnabled(true);
		ScreenShotView.buildDrawingCache();

		// B get the 'Bitmap' of the user screen-area
		Bitmap ScreenShotBitmap = ScreenShotView.getDrawingCache();
		Rect frame = new Rect();
		context.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is the status bar height, and that strip is cropped off. On a
		// 1080×1920 display with top 63, the copy is 1080×1857, starting at y 63. The copy is a
		// separate bitmap, so it stays usable after the cache is destroyed.
		int statusBarHeight = frame.top;

		// C create a ImageBitmap with a SIZE=ScreenArea, save the Screen-Bitmap
		// into the ImageBitmap
		Bitmap ScreenShot = Bitmap.createBitmap(ScreenShotBitmap, 0,
				statusBarHeight, context.getWindowManager()
						.getDefaultDisplay().getWidth(), context
						.getWindowManager().getDefaultDisplay().getHeight()
						- statusBarHeight);

		// D make all changes to the ImageBitmap
		ScreenShotView.destroyDrawingCache();
		return ScreenShot;
	}

	public static String toDisplayCase(String s, Context context) {

		final String ACTIONABLE_DELIMITERS = " '-/()"; // these cause the
														// character following
														// to be capitalized

		StringBuilder sb = new StringBuilder();
		boolean capNext = true;

		// Lowercases every letter except the first and any letter after a space, apostrophe,
		// hyphen, slash or parenthesis. So "ST KILDA-road" becomes "St Kilda-Road" and
		// "rock'n'roll" becomes "Rock'N'Roll". A null s throws.
		for (char c : s.toCharArray()) {
			c = (capNext) ? Character.toUpperCase(c) : Character.toLowerCase(c);

			sb.append(c);
			capNext = (ACTIONABLE_DELIMITERS.indexOf((int) c) >= 0); // explicit
																		// cast
																		// not
																		// needed
		}
		return sb.toString();
	}

	public static void updateResultsEvents(final Activity context) {
		if (!isAlive(context)) {
			return;
		}
		Runnable runnable = new Runnable() {
			public void run() {
				// Refreshes when no cached events text exists or the last attempt is more than 24
				// h (86,400,000 ms) old. With no cache, this check passes on every call.
				if (Util.getSavedStringDataFromPref(context,"EVENTS2014_MENU_EN") == null
						|| (Calendar.getInstance().getTimeInMillis() - Util.getSavedLongDataFromPref(
								context, "EVENTS_LASTUPDATED")) > (24 * 60 * 60 * 1000)) 
				{

					if (isAlive(context)) {
						if (isOnline(context)) {
							String returnValue = "";
							try {
								Log.d("Updating Events",
										"@@@@@@@ Updating Events @@@@@@@");
								HttpClient client = new DefaultHttpClient();
								String data = "<request><version>1.0</version><username>API_USERNAME</username><password>API_PASSWORD</password><clientId>1</clientId><raceId>1102</raceId></request>";
								HttpPost post = new HttpPost(
										"https://www.multisportaustralia.com.au/api/GetEventDescriptions");
								// The body is a fixed XML document sent as UTF-8 bytes.
								AbstractHttpEntity stringEntity = new ByteArrayEntity(
										data.getBytes("UTF-8"));
								post.setEntity(stringEntity);
								HttpResponse execute = client.execute(post);
								returnValue = EntityUtils.toString(execute
										.getEntity());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The reply is stored only when it is non-empty and the activity is
							// still open, so a failed request keeps the earlier cache.
							if (Util.notEmpty(returnValue)
									&& context != null
									&& !context.isFinishing()) {

								Log.d("EVENTS2014_MENU_EN", returnValue);
								Util.saveStringDataInPref(context, "EVENTS2014_MENU_EN", returnValue);
							}
						}
						// The timestamp is written even when offline or after a failed request, so
						// when a cache exists the next try waits another 24 h.
						Util.saveLongDataInPref(context, "EVENTS_LASTUPDATED",
								Calendar.getInstance().getTimeInMillis());
					}
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	public static void updateServerLanguage(final Activity context, final String language) {
		if (isAlive(context)) {
			// A request is sent only when a previous language is stored and it differs ignoring
			// case. The first call only records the language.
			if (notEmpty(Util.getSavedStringDataFromPref(context,
					"PREVIOUS_LANGUAGE"))
					&& !Util.getSavedStringDataFromPref(context,
							"PREVIOUS_LANGUAGE").equalsIgnoreCase(language)) {

				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						if (isAlive(context)) {
							if (isOnline(context)) {

								try {
									String returnValue = null;
									// Sends "ge" for "de" and "en" for anything else, matching
									// getGalleryLanguage. The time parameter makes each URL
									// unique.
									if ((language.equalsIgnoreCase("de"))) {
										returnValue = Util
												.getResponseString(new URL(
														context.getString(R.string.url_pushnotification)
																+ "UpdateLanguage?"
																+ "uid="
																+ Util.getIMEI(context)
																+ "&"
																+ "platform="
																+ "android"
																+ "&"
																+ "language="
																+ "ge"
																+ "&"
																+ "time="
																+ (new Date()
																		.getTime())));
									} else {
										returnValue = Util
												.getResponseString(new URL(
														context.getString(R.string.url_pushnotification)
																+ "UpdateLanguage?"
																+ "uid="
																+ Util.getIMEI(context)
																+ "&"
																+ "platform="
																+ "android"
																+ "&"
																+ "language="
																+ "en"
																+ "&"
																+ "time="
																+ (new Date()
																		.getTime())));
									}
									if (returnValue != null) {

									}
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								}
							}
						}
					}
				};
				new Thread(runnable).start();
			}
			// Saved at once on the calling thread, before the request finishes, so a failed
			// request is not retried for the same change.
			saveStringDataInPref(context, "PREVIOUS_LANGUAGE", language);
		}
	}

	public static void updateVersionsNew(final Activity context,
			final boolean isActivityFinishRequired) {

		if (!isAlive(context)) {
			return;
		}
		Log.d("INSIDE UPDATE VERSIONS",
				"@@@@@@@@@ INSIDE UPDATE VERSIONS @@@@@@@@@@");
		// Runs at most once per 24 h unless the flag forces it. The timestamp is written before
		// the activity is finished when the flag requires it.
		if ((Calendar.getInstance().getTimeInMillis() - Util
				.getSavedLongDataFromPref(context,
						"VER_LASTUPDATED") > (24 * 60 * 60 * 1000))
				|| isActivityFinishRequired) {
			Log.d("AFTER 24 HOURS", "@@@@@@@@@ AFTER 24 HOURS @@@@@@@@@@");
			Runnable runnable = new Runnable() {

				@Override
				@SuppressLint("SimpleDateFormat")
				public void run() {

					try {
						// Both the save and the optional finish run on the new thread, so this
						// method returns before either has happened.
						Util.saveLongDataInPref(context,
								"VER_LASTUPDATED", Calendar
										.getInstance().getTimeInMillis());

						if (isActivityFinishRequired) {
							context.finish();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(runnable).start();
		}
	}

	/**
	 * For setting up the internet in a internal domain
	 * 
	 * @param context
	 */
	public static void writeSettings(Context context) {
		// These system properties set the HTTP proxy for the rest of this process, for connections
		// that use the default proxy selection.
		System.getProperties().put("http.proxyHost", "proxy.corp.example");
		System.getProperties().put("http.proxyPort", "8080");

		// These Settings.System writes change device-wide Wi-Fi static address keys and need
		// permission to write system settings.
		Settings.System.putString(context.getContentResolver(),
				Settings.System.WIFI_USE_STATIC_IP, "1");
		Settings.System.putString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_IP, "10.137.242.59");
		Settings.System.putString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_NETMASK, "255.255.254.0");
		Settings.System.putString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_DNS1, "10.137.242.11");
		Settings.System.putString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_DNS2, "10.137.242.12");
		Settings.System.putString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_GATEWAY, "10.137.242.3");
	}

	/**
	 * @param TrackerName
	 *            Values are APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
	 */
	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg:
						// roll-up tracking.
		ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a
							// company.
	}

	/**
	 * Filled lazily by getTracker, with one Tracker per TrackerName. Being public and static, it
	 * lives for the whole process and is shared by every caller.
	 */
	public static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Checks whether the given xml file exists in the data directory
	 * 
	 * @return boolean
	 */
	public boolean checkForFile(String name) {
		boolean r = false;
		File file = null;

		if (name != null) {
			// pathDirectory ends in a slash, so the name "races" maps to
			// <external>/Android/data/races.xml. A directory with that name gives false, as does a
			// null name.
			file = new File(pathDirectory() + name + ".xml");

			if (file.exists()) {
				if (file.isFile())
					r = true;
			}
		}

		return r;
	}

	/**
	 * Decodes bitmap from a file path
	 * 
	 * @param String
	 * @param reqWidth
	 * @param reqHeight
	 * 
	 * @return bitmap
	 */

	public Bitmap decodeSampledBitmapFromPath(String file, int reqWidth,
			int reqHeight) {
		Bitmap returnbitmap = null;
		try {

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFile(file, options);

			ExifInterface exif = new ExifInterface(
					(new File(file).getAbsolutePath()));

			int orientation = exif
					.getAttributeInt(ExifInterface.TAG_ORIENTATION, 100);
			Matrix matrix = new Matrix();
			switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				matrix.postRotate(0);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:

				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			}

			returnbitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (Exception e) {
		}

		return returnbitmap;
	}

	/**
	 * Append access token to url
	 * 
	 * @param String
	 * @param String
	 * 
	 * @return url with the access token
	 */
	public String decorateEndpoint(String endpoint, String accessToken) {
		// The token is appended unencoded after '?', so "/me" with "abc" gives
		// "/me?access_token=abc".
		return endpoint + "?" + "access_token" + "=" + accessToken;
	}

	/**
	 * Downloads an image into the data directory
	 * 
	 * @param URL
	 * @param fileName
	 * 
	 * @return File
	 */
	public File downloadBitmap(URL url, String fileName) {
		File file = null;
		try {

			// Without mounted storage nothing is fetched and null is returned.
			if (checkSDCard()) {
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setConnectTimeout(Codes.URL_TIMEOUT);
				c.connect();

				File dir = new File(pathDirectory());
				if (!dir.exists()) {
					dir.mkdirs();
				}

				file = new File(pathDirectory() + fileName
						+ Codes.image_format);

				// Any earlier file with the same name is removed before writing.
				if (file.exists()) {
					file.delete();
				}

				FileOutputStream fos = new FileOutputStream(file);

				InputStream is = null;
				try {
					is = c.getInputStream();

					byte[] buffer = new byte[1024];
					int len1 = 0;
					while ((len1 = is.read(buffer)) > 0) {
						fos.write(buffer, 0, len1);
					}
				} finally {
					// The nested finally closes the file stream even if closing the network stream
					// throws.
					try {
						if (is != null) {
							is.close();
						}
					} finally {
						fos.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * Downloads a file into the data directory
	 * 
	 * @param URL
	 * @param fileName
	 * 
	 * @return boolean
	 */

	public boolean downloadFile(URL url, String fileName) {

		boolean r = false;

		try {

			if (checkSDCard()) {
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setConnectTimeout(Codes.URL_TIMEOUT);
				c.connect();

				File dir = new File(pathDirectory());
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File file = new File(pathDirectory() + fileName
						+ Codes.file_format);

				if (file.exists()) {
					file.delete();
				}

				FileOutputStream fos = new FileOutputStream(file);

				InputStream is = c.getInputStream();

				byte[] buffer = new byte[1024];
				int len1 = 0;
				while ((len1 = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len1);
				}

				fos.close();
				// Set only after every byte was copied and the file was closed. Unmounted storage
				// or any exception gives false.
				r = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	// Downloads an image (up to 5 attempts) and saves it as PNG

	public Bitmap downloadandSaveImage(Context context, String extendedPath,
			String imageURL, String fileName) {
		File file = null;
		// extendedPath is appended directly to the external storage path, so it needs a leading
		// slash, for example "/images". Unmounted storage uses the app's private imageDir instead.
		if (checkSDCard()) {
			File dir = new File(Environment.getExternalStorageDirectory()
					+ extendedPath);

			if (!dir.exists() || !dir.isDirectory()) {

				new File(Environment.getExternalStorageDirectory()
						+ extendedPath).mkdirs();
			}
			file = new File(Environment.getExternalStorageDirectory()
					+ extendedPath, fileName);

		} else {
			ContextWrapper contextWrapper = new ContextWrapper(context);
			File directory = contextWrapper.getDir("imageDir",
					Context.MODE_PRIVATE);
			file = new File(directory, fileName);
		}

		try {
			URL url = new URL(imageURL);
			Bitmap bitmap = null;
			// Up to five connections are tried one right after another. The first HTTP 200 is
			// decoded and ends the loop, and any other response is disconnected.
			for (int j = 0; j < 5; j++) {
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.setDoInput(true);
				con.connect();

				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = con.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					break;
				}
				con.disconnect();
			}

			FileOutputStream fos = new FileOutputStream(file);
			try {
				ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
				// PNG is lossless, so quality 100 changes nothing. If no attempt got a 200, bitmap
				// is null here, compress throws, and the catch returns null.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baoStream);
				fos.write(baoStream.toByteArray());
			} finally {
				fos.close();
			}
			return bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Retrieves default asset image bitmap object
	 * 
	 * @param context
	 * @param fileName
	 * 
	 * @return bitmap
	 */
	public Bitmap getBitmapFromAsset(Context context, String fileName) {
		AssetManager assets = context.getAssets();
		InputStream buffer = null;
		try {
			// A missing asset is logged, and decodeStream then receives null and returns null.
			buffer = assets.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeStream(buffer);
	}

	/**
	 * Calculates current height of screen
	 * 
	 * @param context
	 * 
	 * @return int heightScreen
	 */
	public int getHieght(Context context) {

		DisplayMetrics metrics = new DisplayMetrics();
		Activity activity = (Activity) context;

		// Returns the default display's height in pixels. The cast requires an Activity.
		int heightScreen = activity.getWindowManager().getDefaultDisplay()
				.getHeight();

		return heightScreen;
	}

	/**
	 * Get percentage of the current duration in the total duration.
	 * 
	 * @param currentDuration
	 *            , totalDuration
	 * 
	 * @return int percentage
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) 0;

		// Both durations are cut to whole seconds first, so 90,500 of 180,900 ms gives 90 / 180 ×
		// 100 = 50. A total under one second divides by zero in double arithmetic. Infinity
		// becomes Integer.MAX_VALUE, and 0/0 gives NaN, which becomes 0.
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage = (((double) currentSeconds) / totalSeconds) * 100;

		// return percentage
		return percentage.intValue();
	}

	/**
	 * Returns the ordinal suffix markup for the given number
	 * 
	 * @param num
	 * @return
	 */
	public String getSuperScript(int num) {
		String suffix = "";
		// 11, 12 and 13 take "th" whatever the hundreds, so 112 gives th while 102 gives nd and 21
		// gives st. A negative number leaves a negative remainder that no case matches, so it gets
		// an empty suffix.
		if (num % 100 >= 11 && num % 100 <= 13) {
			suffix = "<sup><small>th</small></sup>";
		} else {
			switch (num % 10) {
			case 1:
				suffix = "<sup><small>st</small></sup>";
				break;
			case 2:
				suffix = "<sup><small>nd</small></sup>";
				break;
			case 3:
				suffix = "<sup><small>rd</small></sup>";
				break;
			case 0:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				suffix = "<sup><small>th</small></sup>";
				break;
			}
		}
		return suffix;
	}

	/**
	 * Calculate current width of screen
	 * 
	 * @param context
	 * 
	 * @return int widthScreen
	 */
	public int getWidth(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		Activity activity = (Activity) context;
		// Returns the default display's width in pixels. The cast requires an Activity.
		int widthScreen = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		return widthScreen;
	}

	/**
	 * converts a duration from milliseconds to a timer string.
	 * 
	 * @param milliseconds
	 * 
	 * @return String timerString
	 */
	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		// 3,725,000 ms gives 1 h, then 125,000 ms left gives 2 min and 5 s, so "1:2:05". Minutes
		// are not padded, and the hour part is dropped below one hour, so 65,000 gives "1:05".
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		// Prepending 0 to seconds if it is one digit
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}

	/**
	 * Returns the data directory on external storage
	 * 
	 * @return
	 */
	public String pathDirectory() {

		String dir;

		// Shared by checkForFile, downloadBitmap and downloadFile, which append a file name
		// directly; hence the trailing slash.
		dir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/";

		return dir;
	}

	/**
	 * Converts a progress percentage to a duration
	 * 
	 * @param progress
	 *            , totalDuration
	 * 
	 * @return
	 */
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		// Reverse of getProgressPercentage, in whole seconds. 50 % of 181,500 ms uses 181 s, gives
		// 90.5, truncates to 90 and returns 90,000 ms.
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double) progress) / 100) * totalDuration);

		// return current duration in milliseconds
		return currentDuration * 1000;
	}

	/**
	 * Conversion of streamed file contents to string
	 * 
	 * @param InputStream
	 * @return String
	 */
	public String streamToString(InputStream inputStream) throws IOException {
		String string = "";
		if (inputStream != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				// readLine drops the line breaks, so lines are joined with nothing between them,
				// and the platform default charset decodes the bytes. Both the reader and the
				// stream are closed. Null input returns the empty string.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
			} finally {
				inputStream.close();
			}
			string = sb.toString();
		}
		return string;
	}

	/**
	 * Conversion of streamed file contents in assests to string
	 * 
	 * @param Context
	 * @param String
	 * @return String
	 */
	public String streamFileAssestsToString(Context context, String filename)
			throws IOException {
		AssetManager am = context.getAssets();
		InputStream file = am.open(filename);
		String string = "";
		// An asset that reports zero available bytes returns the empty string. Otherwise it is
		// read as UTF-8 with line breaks dropped. A missing asset throws IOException from open.
		if (file.available() > 0) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(file, "UTF-8"));
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
			} finally {
				file.close();
			}
			string = sb.toString();
		}
		return string;
	}

	public boolean updateExternalStorageState() {
		boolean r = false;
		String state = Environment.getExternalStorageState();

		// Same test as checkSDCard: only MEDIA_MOUNTED gives true.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			r = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			r = false;
		}

		return r;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown unchanged.
		// Because T is inferred as RuntimeException at the call site, callers need not declare
		// checked exceptions. The method never returns; its return type only lets callers write
		// throw before the call.
		throw (T) thrown;
	}
}
