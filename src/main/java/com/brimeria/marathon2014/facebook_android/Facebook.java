package com.brimeria.marathon2014.facebook_android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.facebook.SessionStore;
import com.brimeria.marathon2014.utility.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	// Strings used in the authorization flow
	public static final String REDIRECT_URI = "fbconnect://success";
	public static final String SHARE_STRING = "story_fbid";
	public static final String CANCEL_URI = "fbconnect://cancel";
	public static final String TOKEN = "access_token";
	public static final String EXPIRES = "expires_in";
	public static final String SINGLE_SIGN_ON_DISABLED = "service_disabled";

	/**
	 * @deprecated
	 */
	@Deprecated
	public static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri
			.parse("content://com.facebook.katana.provider.AttributionIdProvider");
	public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";

	protected static String GRAPH_BASE_URL = "https://graph.facebook.com/";
	protected static String RESTSERVER_URL = "https://api.facebook.com/restserver.php";
	protected static String DIALOG_BASE_URL = "https://m.facebook.com/dialog/";
	protected static String SHARE_BASE_URL = "https://m.facebook.com/sharer.php?";
	private static final String LOGIN = "oauth";

	/**
	 * Any negative request code forces the web dialog. This constant is the one callers pass.
	 */
	public static final int FORCE_DIALOG_AUTH = -1;
	/**
	 * The request code used by the short authorize overloads. authorizeCallback must receive the
	 * same code.
	 */
	private static final int DEFAULT_AUTH_ACTIVITY_CODE = 32665;

	public static final String TAG = "Android Facebook post on Sap Arena Wall";

	/**
	 * A null token means there is no session. An expiry of 0 means the token never expires.
	 */
	private String mAccessToken = null;
	private long mAccessExpires = 0;
	private String mAppId;
	private String[] mAuthPermissions;
	private Activity mAuthActivity;
	private int mAuthActivityCode;
	private DialogListener mAuthDialogListener;

	private long lastAccessUpdateMillisecondsAfterEpoch = 0;

	private final Object lock = new Object();

	// My Variables
	private Context postContext;
	/**
	 * Shared with UpdateTask, which reads it on a background thread.
	 */
	private Map<String, String> postParams = new HashMap<String, String>();
	private String postEndpoint;
	private String method = "POST";

	/**
	 * Creates an object that manages dialogs and auth tokens for the given
	 * application ID.
	 */
	public Facebook(String appId) {
		// A null id is rejected here, although authorize may later replace the id from resources.
		if (appId == null) {
			throw new IllegalArgumentException(
					"You must specify your application ID when "
							+ "instantiating a Facebook object. See README for "
							+ "details.");
		}
		mAppId = appId;
	}

	private void checkUserSession(String reason) {
		// Intentionally does nothing.
	}

	/**
	 * Opens the OAuth web dialog and passes its outcome to mAuthDialogListener. An empty
	 * permissions array sends no scope.
	 */
	private Dialog startDialogAuth(Activity activity, String[] permissions) {
		Bundle params = new Bundle();
		if (permissions.length > 0) {
			params.putString("scope", TextUtils.join(",", permissions));
		}
		// The cookie manager must exist before the dialog's web view loads. onComplete syncs it so
		// the login cookies persist.
		CookieSyncManager.createInstance(activity);
		return dialog(activity, LOGIN, params, new DialogListener() {

			public void onCancel() {
				mAuthDialogListener.onCancel();
			}

			public void onComplete(Bundle values) {
				CookieSyncManager.getInstance().sync();
				setAccessToken(values.getString(TOKEN));
				setAccessExpiresIn(values.getString(EXPIRES));
				// The token and expiry are stored before the check. A reply without a token leaves
				// mAccessToken null and is reported as a FacebookError.
				if (isSessionValid()) {

					mAuthDialogListener.onComplete(values);
				} else {
					mAuthDialogListener.onFacebookError(new FacebookError(
							"Failed to receive access token."));
				}

			}

			public void onError(DialogError error) {
				mAuthDialogListener.onError(error);
			}

			public void onFacebookError(FacebookError fberror) {
				mAuthDialogListener.onFacebookError(fberror);
			}
		});
	}

	/**
	 * Launches the fixed activity named below and returns false when that cannot be done, so the
	 * caller can fall back to the dialog.
	 */
	private boolean startSingleSignOn(Activity activity, String applicationId,
			String[] permissions, int activityCode) {
		boolean didSucceed = true;
		Intent intent = new Intent();

		intent.setClassName("com.brimeria.marathon2014",
				"com.brimeria.marathon2014.SocialMainActivity");

		intent.putExtra("client_id", applicationId);
		if (permissions.length > 0) {
			intent.putExtra("scope", TextUtils.join(",", permissions));
		}

		// Verify that the application resolving the intent has the expected
		// FB app signature.
		if (!validateAppSignatureForIntent(activity, intent)) {
			// Returns before any auth state is stored, so authorize falls back to the dialog.
			return false;
		}

		// authorizeCallback needs these to match the result and to retry with the dialog. They are
		// stored before the launch, and they stay set even if the launch fails.
		mAuthActivity = activity;
		mAuthPermissions = permissions;
		mAuthActivityCode = activityCode;
		try {
			activity.startActivityForResult(intent, activityCode);
		} catch (ActivityNotFoundException e) {
			didSucceed = false;
		}

		return didSucceed;
	}

	/**
	 * Accepts the intent only if it resolves to an installed package signed with FB_APP_SIGNATURE.
	 */
	private boolean validateAppSignatureForIntent(Activity activity,
			Intent intent) {

		ResolveInfo resolveInfo = activity.getPackageManager()
				.resolveActivity(intent, 0);
		// No activity resolves the intent, so single sign-on is not possible.
		if (resolveInfo == null) {
			return false;
		}

		String packageName = resolveInfo.activityInfo.packageName;
		PackageInfo packageInfo;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		// The package is accepted if any one of its signatures, in toCharsString form, equals
		// FB_APP_SIGNATURE.
		for (Signature signature : packageInfo.signatures) {
			if (signature.toCharsString().equals(FB_APP_SIGNATURE)) {
				return true;
			}
		}

		return false;
	}

	public Dialog authorize(Activity activity, String[] permissions,
			int activityCode, final DialogListener listener) {
		// These permissions are always requested, regardless of the ones
		// passed in
		String[] access_token_permissions = new String[] { "publish_actions",
				"publish_stream", "offline_access", "status_update", };
		boolean singleSignOnStarted = false;
		for (int i = 0; i < access_token_permissions.length; i++) {
			// The listener is stored before either flow starts, because the dialog wrapper and
			// authorizeCallback both report through mAuthDialogListener.
			mAuthDialogListener = listener;

		}
		if (activity != null) {
			if (activity.getBaseContext() != null) {
				// When the activity has a base context, the app id from resources replaces the one
				// given to the constructor.
				mAppId = activity.getBaseContext().getString(
						R.string.facebook_app_id);
			}
		}

		// Prefer single sign-on, where available.
		if (activityCode >= 0) {
			// Only the fixed access_token_permissions list is sent; the permissions argument is
			// not passed on. Negative codes such as FORCE_DIALOG_AUTH skip single sign-on and go
			// straight to the dialog.
			singleSignOnStarted = startSingleSignOn(activity, mAppId,
					access_token_permissions, activityCode);
		}
		// Otherwise fall back to traditional dialog.
		if (!singleSignOnStarted) {
			return startDialogAuth(activity, access_token_permissions);
		}
		// A null return means single sign-on started. The outcome then arrives through
		// authorizeCallback, which the activity must call from onActivityResult.
		return null;
	}

	public void authorize(Activity activity, final DialogListener listener) {
		authorize(activity, new String[] {}, DEFAULT_AUTH_ACTIVITY_CODE,
				listener);
	}

	public void authorize(Activity activity, String[] permissions,
			final DialogListener listener) {
		authorize(activity, permissions, DEFAULT_AUTH_ACTIVITY_CODE, listener);
	}

	/**
	 * Handles result of login attempt.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored. The code matched here is the one stored
		// by startSingleSignOn or setStatus.
		if (requestCode == mAuthActivityCode) {

			if (resultCode == Activity.RESULT_OK) {
				// On RESULT_OK, data is read without a null check, so the result intent must be
				// present.
				String error = data.getStringExtra("error");
				if (error == null) {
					error = data.getStringExtra("error_type");
				}

				// If Single Sign-On fails for some reason, fall back
				// to the dialog.
				if (error != null) {
					// These two errors mean single sign-on is unavailable. The code retries with
					// the web dialog, using the activity and permissions stored when single
					// sign-on started.
					if (error.equals(SINGLE_SIGN_ON_DISABLED)
							|| error.equals("AndroidAuthKillSwitchException")) {
						startDialogAuth(mAuthActivity, mAuthPermissions);
					} else if (error.equals("access_denied")
							|| error.equals("OAuthAccessDeniedException")) {
						mAuthDialogListener.onCancel();
					} else {
						mAuthDialogListener.onFacebookError(new FacebookError(
								error));
					}
				} else {
					setAccessToken(data.getStringExtra(TOKEN));
					setAccessExpiresIn(data.getStringExtra(EXPIRES));
					if (isSessionValid()) {

						mAuthDialogListener.onComplete(data.getExtras());
					} else {
						mAuthDialogListener
								.onFacebookError(new FacebookError(
										"Failed to receive access token."));
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancelled result with data is reported as a dialog error, and error_code
				// defaults to -1. Without data it is a plain user cancel.
				if (data != null) {
					mAuthDialogListener.onError(new DialogError(data
							.getStringExtra("error"), data.getIntExtra(
							"error_code", -1), data.getStringExtra("failing_url")));
				} else {
					mAuthDialogListener.onCancel();
				}
			}
		}
	}

	/**
	 * Lets users log out in case they were authenticated previously. Clears
	 * the stored cookies and the local access token.
	 * 
	 * @param context
	 *            The Android context in which the logout should be called: it
	 *            should be the same context in which the login occurred in order
	 *            to clear any stored cookies
	 * @return string - always "true"
	 */
	public String logout(Context context) {
		FbUtil.clearCookies(context);
		Bundle b = new Bundle();
		b.putString("method", "auth.expireSession");

		String response = "true";
		if (response.length() == 0 || response.equals("false")) {
			return response;
		}

		// The cookies are cleared first, then the token and expiry are reset, so isSessionValid
		// returns false afterwards.
		setAccessToken(null);
		setAccessExpires(0);

		return response;
	}

	/**
	 * Builds the dialog URL from the action and parameters and shows it in an FbDialog.
	 */
	public Dialog dialog(Context context, String action,
			Bundle parameters, final DialogListener listener) {
		String endpoint ;

		endpoint = DIALOG_BASE_URL + action;
		// The caller's Bundle is modified in place.
		parameters.putString("display", "touch");
		parameters.putString("redirect_uri", REDIRECT_URI);

		// Login needs client_id and type=user_agent; every other dialog is identified by app_id.
		if (action.equals(LOGIN)) {
			parameters.putString("type", "user_agent");
			parameters.putString("client_id", mAppId);
		} else {
			parameters.putString("app_id", mAppId);
		}

		if (isSessionValid()) {
			parameters.putString(TOKEN, getAccessToken());
		}
		String url ;

		if (action.equalsIgnoreCase("like")) {
			url = "https://m.facebook.com/ExamplePage?" + FbUtil.encodeUrl(parameters);
			Util.encodeUrl(parameters);
		} else {

			url = endpoint + "?" + FbUtil.encodeUrl(parameters);
		}

		// The check runs before any dialog is created. Without the permission the method returns
		// null and the listener is never called.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			FbUtil.showAlert(context, "Error",
					"Application requires permission to access the Internet");
			return null;
		}
		FbDialog dialog = new FbDialog(context, url, listener);
		dialog.show();
		return dialog;
	}

	public Dialog dialog(Context context, String action,
			final DialogListener listener) {
		return dialog(context, action, new Bundle(), listener);
	}

	/**
	 * Invoke a method on the Facebook REST server. Blocks until the request
	 * completes.
	 * 
	 * @param parameters
	 *            Key-value pairs of parameters to the request. One of the
	 *            parameters must be "method".
	 * @return the response body
	 * @throws IOException
	 *             if a network error occurs
	 * @throws IllegalArgumentException
	 *             if none of the parameters is "method"
	 */

	public String request(Bundle parameters) throws IOException {
		if (!parameters.containsKey("method")) {
			throw new IllegalArgumentException("API method must be specified. "
					+ "(parameters must contain key \"method\" and value). See"
					+ " http://developers.facebook.com/docs/reference/rest/");
		}

		return request(null, parameters, "GET");
	}

	/**
	 * Makes a GET request to the Graph API at the given path. Blocks until
	 * the request completes.
	 * 
	 * @param graphPath
	 *            Path relative to the Graph API base URL
	 * @return the response body
	 * @throws IOException
	 *             if a network error occurs
	 */
	public String request(String graphPath) throws IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle parameters)
			throws IOException {
		return request(graphPath, parameters, "GET");
	}

	/**
	 * Blocks until the response is read, so it must not run on the UI thread.
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws IOException {
		// These keys are added to the caller's Bundle. The token is added only while the session
		// is valid.
		parameters.putString("format", "json");
		if (isSessionValid()) {
			parameters.putString(TOKEN, getAccessToken());
		}
		// A null graphPath sends the call to the REST server. This is how request(Bundle) reaches
		// it.
		String url = (graphPath != null) ? GRAPH_BASE_URL + graphPath
				: RESTSERVER_URL;
		return FbUtil.openUrl(url, httpMethod, parameters);
	}

	/**
	 * @return boolean - whether this object has an non-expired session token
	 */
	public boolean isSessionValid() {
		if (getAccessToken() != null) {
			// An expiry of 0 means the token never expires, so a non-null token alone is enough.
			if (getAccessExpires() == 0) {
				return true;
			} else {
				return (System.currentTimeMillis() < getAccessExpires());
			}
		}
		return false;
	}

	@Deprecated
	public long getLastAccessUpdate() {
		return lastAccessUpdateMillisecondsAfterEpoch;
	}

	/**
	 * Retrieve the OAuth 2.0 access token for API access.
	 * 
	 * @return String - access token
	 */
	public String getAccessToken() {
		return mAccessToken;
	}

	/**
	 * Retrieve the current session's expiration time (in milliseconds since
	 * Unix epoch), or 0 if the session doesn't expire or doesn't exist.
	 * 
	 * @return long - session expiration time, in milliseconds since Unix epoch,
	 *         or 0 if the session doesn't expire
	 */
	public long getAccessExpires() {
		return mAccessExpires;
	}

	/**
	 * Sets the request code and listener used to handle the login result.
	 */
	public void setStatus(int requestCode, DialogListener listener) {
		// Sets the request code that authorizeCallback matches and the listener it reports to.
		mAuthActivityCode = requestCode;
		mAuthDialogListener = listener;
	}

	/**
	 * 
	 * Public method to set access token even if there is already a valid
	 * session. This is required when you want to refresh the access token
	 * without forcing the user to re-authenticate.
	 * 
	 * @param access_token
	 *            - An access token retrieved through external means
	 * @param expires_in
	 *            - Unix timestamp indicating when the access token expires
	 * @param lastAccessUpdateSecondsAfterEpoch
	 *            - Unix timestamp indicating when the access token was last
	 *            updated.
	 */
	public void setTokenFromCache(String access_token, long expires_in,
			long lastAccessUpdateSecondsAfterEpoch) {
		checkUserSession("setTokenFromCache");
		synchronized (lock) {
			mAccessToken = access_token;
			// Stored as given and compared with System.currentTimeMillis() in isSessionValid, so
			// it must be an absolute time in milliseconds. 0 means no expiry.
			mAccessExpires = expires_in;
			// The value is stored as passed, with no conversion between seconds and milliseconds.
			lastAccessUpdateMillisecondsAfterEpoch = lastAccessUpdateSecondsAfterEpoch;
		}
	}

	/**
	 * Set the OAuth 2.0 access token for API access.
	 * 
	 * @param token
	 *            - access token
	 */
	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	/**
	 * Set the current session's expiration time (in milliseconds since Unix
	 * epoch), or 0 if the session doesn't expire.
	 * 
	 * @param timestampInMsFromUnixEpoch
	 *            - timestamp in milliseconds from Unix epoch
	 */
	public void setAccessExpires(long timestampInMsFromUnixEpoch) {
		mAccessExpires = timestampInMsFromUnixEpoch;
	}

	/**
	 * Set the current session's duration (in seconds from now), or "0" if
	 * the session doesn't expire.
	 * 
	 * @param expiresInSecsFromNow
	 *            - duration in seconds (or 0 if the session doesn't expire)
	 */
	public void setAccessExpiresIn(String expiresInSecsFromNow) {
		if (expiresInSecsFromNow != null && !expiresInSecsFromNow.equals("0")) {
			// The value is seconds from now, turned into an absolute millisecond time. For
			// example, "3600" becomes now plus 3,600,000 ms. Null or "0" leaves the stored expiry
			// unchanged. A non-numeric string throws NumberFormatException.
			long offset = Integer.parseInt(expiresInSecsFromNow) * 1000L;
			setAccessExpires(System.currentTimeMillis() + offset);
		}
	}

	/**
	 * Set the Facebook Application Id for API access.
	 * 
	 * @param appId
	 */
	public void setAppId(String appId) {
		mAppId = appId;
	}

	/**
	 * Retrieve the Facebook Application Id for API access.
	 * 
	 * @return String - Facebook Application Id
	 */
	public String getAppId() {
		return mAppId;
	}

	/**
	 * Checks with the Graph API whether the current access token is valid.
	 * 
	 * Note that this is a synchronous network operation and must not be run
	 * on the UI thread.
	 * 
	 * @return 1 if access token is valid, 0 if it's invalid, and -1 if it was
	 *         unable to determine the validity
	 */
	public int isActiveToken() {
		// Returns 0 without any network call when the token is empty, and 0 when the reply has no
		// "id". Any exception gives -1. The call blocks on the network.
		int isValid = 0;

		if (Util.notEmpty(getAccessToken())) {
			String url = "https://graph.facebook.com/me?fields=id,name&access_token="
					+ getAccessToken();

			try {
				String json = Util.getResponseString(new URL(url));
				JSONObject info = new JSONObject(json);

				if (info.has("id")) {
					isValid = 1;
				}
			} catch (MalformedURLException e) {
				isValid = -1;
			} catch (JSONException e) {
				isValid = -1;
			} catch (Exception e) {
				isValid = -1;
			}
		}

		return isValid;
	}

	public void shareDialog(Context context, Bundle parameters,
			final DialogListener listener) {

		// The caller's Bundle is modified in place.
		parameters.putString("display", "touch");
		parameters.putString("redirect_uri", REDIRECT_URI);

		parameters.putString("app_id", mAppId);

		if (isSessionValid()) {
			parameters.putString(TOKEN, getAccessToken());
		}

		String url = SHARE_BASE_URL + Util.encodeUrl(parameters);

		// Without the permission only an alert is shown, and the listener is never called.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			Util.showAlert(context, "Error",
					"Application requires permission to access the Internet");
		} else {
			// The full URL carries the access token, so only the base is logged
			Log.d("Share Url", SHARE_BASE_URL);
			new FbDialog(context, url, listener).show();
		}

	}

	public static final String FB_APP_SIGNATURE = "30820268308201d102044a9c4610300d06092a864886f70d0101040500307a310b3009060355040613025553310b3009060355040813024341311230100603550407130950616c6f20416c746f31183016060355040a130f46616365626f6f6b204d6f62696c653111300f060355040b130846616365626f6f6b311d301b0603550403131446616365626f6f6b20436f72706f726174696f6e3020170d3039303833313231353231365a180f32303530303932353231353231365a307a310b3009060355040613025553310b3009060355040813024341311230100603550407130950616c6f20416c746f31183016060355040a130f46616365626f6f6b204d6f62696c653111300f060355040b130846616365626f6f6b311d301b0603550403131446616365626f6f6b20436f72706f726174696f6e30819f300d06092a864886f70d010101050003818d0030818902818100c207d51df8eb8c97d93ba0c8c1002c928fab00dc1b42fca5e66e99cc3023ed2d214d822bc59e8e35ddcf5f44c7ae8ade50d7e0c434f500e6c131f4a2834f987fc46406115de2018ebbb0d5a3c261bd97581ccfef76afc7135a6d59e8855ecd7eacc8f8737e794c60a761c536b72b11fac8e603f5da1a2d54aa103b8a13c0dbc10203010001300d06092a864886f70d0101040500038181005ee9be8bcbb250648d3b741290a82a1c9dc2e76a0af2f2228f1d9f9c4007529c446a70175c5a900d5141812866db46be6559e2141616483998211f4a673149fb2232a10d247663b26a9031e15f84bc1c74d141ff98a02d76f85b2c8ab2571b6469b232d8e768a7f7ca04f7abe4a775615916c07940656b58717457b42bd928a2";

	/**
	 * Builds the feed endpoint with the token in its query string and posts the message in the
	 * background.
	 */
	public void postUpdateFacebook(Context context, String message, String to) {
		String toWho = "";

		new SessionStore();

		// A stored page id is used unless "to" is "me". When no page id is stored, the fixed page
		// path below is used.
		if ((Util.getSavedStringDataFromPref(context, "FacebookPageID")) != null
				&& !"".equals(Util.getSavedStringDataFromPref(context, "FacebookPageID"))) {
			toWho = Util.getSavedStringDataFromPref(context, "FacebookPageID");
		}

		if (to.equalsIgnoreCase("me")) {
			// Post on the user's own wall
			postEndpoint = "https://graph.facebook.com/" + to + "/feed" + "?access_token="
					+ getAccessToken();
		} else {
			if ((toWho != null) && !"".equals(toWho)) {
				// Post on the page whose id is stored in the preferences
				postEndpoint = "https://graph.facebook.com/" + toWho + "/feed"
						+ "?access_token=" + getAccessToken();
			} else {
				// Default page id
				postEndpoint = "https://graph.facebook.com/" + "YOUR_PAGE_ID" + "/feed"
						+ "?access_token=" + getAccessToken();
			}

		}
		// UpdateTask reads postContext, postParams and postEndpoint when it runs, not the message
		// argument. Another call before it runs replaces them.
		postParams = new HashMap<String, String>();
		postContext = context;
		try {

			JSONObject obj = new JSONObject();
			obj.put("message", message);
			// The query string carries the access token, so it is left out
			Log.d("Post Favourites Url",
					postEndpoint.substring(0, postEndpoint.indexOf('?')));
			postParams.put("message", message.toString());
			UpdateTask task2 = new UpdateTask();
			task2.execute(message);

		} catch (JSONException e) {
			Log.d(TAG, "Error parsing favourites");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts postParams to postEndpoint off the UI thread and reports the outcome with a toast.
	 */
	class UpdateTask extends AsyncTask<String, Void, Void> {
		private boolean err = false;
		private boolean errNet = false;
		private ProgressDialog progDialog;

		@Override
		protected Void doInBackground(String... params) {

			if (postContext != null) {
				if (Util.isOnline(postContext)) {

					if (postParams != null && postEndpoint != null) {

						StringBuilder body = new StringBuilder();
						Iterator<Entry<String, String>> it = postParams
								.entrySet().iterator();
						// Only the first entry is sent, and next() is called without hasNext(), so
						// postParams must hold at least one entry. With the single "message" entry
						// the body is "message=<text>", with the text URL-encoded as UTF-8.
						Entry<String, String> param = it.next();
						body.append(Uri.encode(param.getKey())).append('=')
								.append(Uri.encode(param.getValue()));

						// Encoded with the platform default charset.
						byte[] data = body.toString().getBytes();
						try {
							HttpClient client = new DefaultHttpClient();
							HttpPost post = new HttpPost(postEndpoint);
							post.setEntity(new ByteArrayEntity(data));

							String resout = EntityUtils.toString(client
									.execute(post).getEntity());
							if (Util.notEmpty(resout)) {
								Log.d(TAG, resout);
								JSONObject result = new JSONObject(resout);

								// An id of "0" counts as a failure. If "id" is missing, getString
								// throws JSONException, which the catch below also turns into a
								// failure.
								if (result.has("id")
										&& result.getString("id") != null
										&& result.getString("id").equals("0")) {
									Log.d(TAG, result.getString("id"));
									err = true;
								} else {
									Log.d(TAG, result.getString("id"));
								}

							} else {
								// An empty reply counts as a failure.
								err = true;
							}

						} catch (Exception e) {
							Log.e("Exception", "" + e);
							e.printStackTrace();
							err = true;
						}
					}
				} else {
					errNet = true;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// postContext must be an Activity for this cast. The toast is skipped for a finishing
			// activity, but the progress dialog is still dismissed.
			if (!((Activity) postContext).isFinishing()) {
				if (errNet) {
					Toast.makeText(postContext, postContext.getString(R.string.no_net)	, Toast.LENGTH_LONG)
							.show();
				} else if (err) {
					Toast.makeText(postContext,
							postContext.getString(R.string.share_failure),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(postContext,
							postContext.getString(R.string.share_success),
							Toast.LENGTH_LONG).show();
				}
			}

			if (progDialog != null && progDialog.isShowing()) {
				progDialog.dismiss();
			}

		}

		@Override
		protected void onPreExecute() {
			LayoutInflater inflater = LayoutInflater.from(postContext);
			View dialogView = inflater.inflate(R.layout.progdialog, null);
			progDialog = new ProgressDialog(postContext);
			progDialog.show();
			// The content view is set after show(), because ProgressDialog installs its own layout
			// when it is first shown and would replace a view set earlier.
			progDialog.setContentView(dialogView);
			// Not cancellable, so only onPostExecute removes it.
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);

		}

	}

	class UpdateTask2 extends AsyncTask<String, Void, Void> {
		private boolean err = false;
		private boolean errNet = false;
		private ProgressDialog progDialog;

		@Override
		protected Void doInBackground(String... params) {

			if (postContext != null) {
				if (Util.isOnline(postContext)) {

					if (postParams != null && postEndpoint != null) {

						try {
							HttpURLConnection conn = null;
							OutputStream out = null;

							// Validates the endpoint before building the request
							new URL(postEndpoint);

							StringBuilder body = new StringBuilder();
							Iterator<Entry<String, String>> it = postParams
									.entrySet().iterator();
							Entry<String, String> param = it.next();
							body.append(param.getKey()).append('=')
									.append(param.getValue());

							byte[] data = body.toString().getBytes();
							try {
								conn = (HttpURLConnection) new URL(
										postEndpoint).openConnection();
								conn.setDoOutput(true);
								conn.setUseCaches(false);
								conn.setRequestMethod(method);
								conn.setFixedLengthStreamingMode(data.length);
								conn.setRequestProperty("Content-Type",
										"application/json; charset=utf-8");

								out = conn.getOutputStream();
								out.write(data);

								BufferedReader reader = new BufferedReader(
										new InputStreamReader(
												conn.getInputStream()));

								String line = null;
								StringBuilder sb = new StringBuilder();
								while ((line = reader.readLine()) != null) {
									sb.append(line);
								}

								int responseCode = conn.getResponseCode();
								if (responseCode != 200) {
									err = true;
									Log.d(TAG, "Post failed with error code "
											+ responseCode);
								}

								String responseStr = conn.getResponseMessage();
								if (responseStr != null) {
									if (responseStr.equals("OK")) {
										Log.d("Response from Facebook", sb
												.toString());
										JSONObject result = new JSONObject(sb
												.toString());

										if (result.has("id")
												&& result.getString("id") != null
												&& result.getString("id")
														.equals("0")) {
											Log.d(TAG, result.getString("id"));
											err = true;
										} else {
											Log.d(TAG, result.getString("id"));
										}

									} else {
										Log.d(TAG, "response is not good");
										err = true;
									}
								} else {
									Log.d(TAG, "");
									err = true;
								}

							} catch (IOException e) {
								e.printStackTrace();
								err = true;
							} catch (Exception e) {
								e.printStackTrace();
								err = true;
							} finally {
								if (conn != null) {
									try {
										if (out != null) {
											out.close();
										}
										conn.disconnect();
										postParams.clear();
									} catch (IOException e) {
										e.printStackTrace();
										err = true;
									}
								}
							}

						} catch (MalformedURLException e) {
							throw new IllegalArgumentException("invalid url: "
									+ postEndpoint);
						}

					}
				} else {
					errNet = true;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!((Activity) postContext).isFinishing()) {
				if (errNet) {
					Toast.makeText(postContext, postContext.getString(R.string.no_net), Toast.LENGTH_LONG)
							.show();
				} else if (err) {
					Toast.makeText(postContext,
							postContext.getString(R.string.share_failure),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(postContext,
							postContext.getString(R.string.share_success),
							Toast.LENGTH_LONG).show();
				}
			}

			if (progDialog != null && progDialog.isShowing()) {
				progDialog.dismiss();
			}

		}

		@Override
		protected void onPreExecute() {
			LayoutInflater inflater = LayoutInflater.from(postContext);
			View dialogView = inflater.inflate(R.layout.progdialog, null);
			progDialog = new ProgressDialog(postContext);
			progDialog.show();
			progDialog.setContentView(dialogView);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);

		}

	}

	/**
	 * Receives the outcome of a dialog or login. Each attempt ends in exactly one of these calls.
	 */
	public static interface DialogListener {

		/**
		 * Called when a dialog completes.
		 * 
		 * Executed by the thread that initiated the dialog.
		 * 
		 * @param values
		 *            Key-value string pairs extracted from the response.
		 */
		public void onComplete(Bundle values);

		/**
		 * Called when a Facebook responds to a dialog with an error.
		 * 
		 * Executed by the thread that initiated the dialog.
		 * 
		 */
		public void onFacebookError(FacebookError e);

		/**
		 * Called when a dialog has an error.
		 * 
		 * Executed by the thread that initiated the dialog.
		 * 
		 */
		public void onError(DialogError e);

		/**
		 * Called when a dialog is canceled by the user.
		 * 
		 * Executed by the thread that initiated the dialog.
		 * 
		 */
		public void onCancel();

	}

}
