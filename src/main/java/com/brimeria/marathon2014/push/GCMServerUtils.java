/*
 * Registers the device with Google Cloud Messaging and reports its token, a deregistration or the
 * favourites list to the app's push server. initialize gets or refreshes the token on a background
 * thread and, when the saved PUSH_NOTIF_FLAG is 1, passes it to register. register, deRegister and
 * postFavourites each build a parameter map and hand it to post, which sends the HTTP request on
 * its own thread with up to three attempts. State is shared only through saved preferences: the
 * token, its refresh time and app version, and notification and favourites flags that post updates
 * on success.
 */
package com.brimeria.marathon2014.push;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.utility.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMServerUtils {

    public static final String TAG = "Android SCMS GCM";
    /**
     * Base pause between failed attempts in post. Each call adds a random 0–999 ms once, so every
     * retry of that call waits the same time, e.g. 2000 + 417 = 2417 ms.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    /**
     * Caps both the GCM registration loop in initialize and the HTTP attempts in post.
     */
    private static final int MAX_ATTEMPTS = 3;
    public static final String DEVICE_TYPE = "android";
    public static final String EXTRA_MESSAGE = "message";
    public static final String METHOD_POST = "POST", METHOD_GET = "GET";
    /**
     * Action codes passed to post. They choose how the body is built, whether the reply is parsed
     * as JSON, and which preferences change on success.
     */
    public static final int REGISTER = 111, DEREGISTER = 222, FAVOURITES = 333;

    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static final Random random = new Random();

    /**
     * Sends a GET to the Deregistration endpoint with the platform and saved uid, and returns
     * before the request runs. A status-0 reply stores NOTIFICATIONS_STATE_ISOFF as true.
     */
    public static void deRegister(final Context context) {
        String serverUrl = context.getString(R.string.url_pushnotification)
                + "Deregistration";

        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", "android");
        params.put("uid", Util.getSavedStringDataFromPref(context, "UNIQUE_IDENTIFIER"));
        try {
            post(serverUrl, params, METHOD_GET, DEREGISTER, context);
        } catch (Exception e) {
            Log.d(TAG, "Unable to deregister");
            e.printStackTrace();
        }

    }

    public static void initialize(final Context context) {
        try {
            final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            ContentResolver.setMasterSyncAutomatically(true);
            final String regId = Util.getSavedStringDataFromPref(context, "device_token_2017");
            // A new token is requested when none is saved or isRefreshNeeded reports a new app
            // version or a stale token. Otherwise the saved token is sent to the server again.
            if (regId == null || regId.equals("") || isRefreshNeeded(context)) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        int i = 0;
                        String regid = null;
                        try {
                            // Calls GCM until it returns a non-null token or three calls are made.
                            // An IOException from register ends the thread before anything is
                            // saved.
                            while (i < MAX_ATTEMPTS) {
                                if (regid != null) {
                                    break;
                                } else {
                                    regid = gcm.register(GCM_SENDER_ID);
                                    i++;
                                }
                            }
                            // The result is saved even when every attempt returned null. In that
                            // case register receives null and asks GCM once more itself.
                            Util.saveStringDataInPref(context, "device_token_2017", regid);
                            if (Util.notEmpty(regid))
                                Log.d("DEVICE TOKEN FOR PUSH++++++", regid);
                            if (Util.getSavedIntDataFromPref(context, "PUSH_NOTIF_FLAG") == 1) {
                                GCMServerUtils.register(context, regid);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                };

                new Thread(runnable).start();
                // Refresh time and version are stored at once on the calling thread, before the
                // background registration ends. From this moment isRefreshNeeded treats the token
                // as fresh, whether or not registration succeeds.
                Util.saveLongDataInPref(context, "GCM_LASTUPDATED",
                        Calendar.getInstance().getTimeInMillis());
                Util.saveStringDataInPref(context, "app_version",
                        context.getPackageManager().getPackageInfo(
                                context.getPackageName(), 0).versionName);
            }else{
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        if (Util.getSavedIntDataFromPref(context, "PUSH_NOTIF_FLAG") == 1) {
                            GCMServerUtils.register(context, regId);
                        }

                    }
                };

                new Thread(runnable).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the saved app_version differs from the installed versionName, or more than
     * 172800000 ms (48 hours) have passed since GCM_LASTUPDATED. For example, saved at 0 and
     * checked at 180000000 gives true. Any exception also returns true, so the token is renewed.
     */
    public static boolean isRefreshNeeded(Context context) {
        boolean flag = false;
        try {
            String oldVersion = Util.getSavedStringDataFromPref(context, "app_version");
            String currVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            long timeInterval = Calendar.getInstance().getTimeInMillis()
                    - Util.getSavedLongDataFromPref(context, "GCM_LASTUPDATED");
            if (!currVersion.equals(oldVersion) || timeInterval > 172800000L) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = true;
        }

        return flag;
    }


    /**
     * Does all its work on a new thread: it builds the body, tries up to MAX_ATTEMPTS times, and
     * records the outcome in preferences. The caller never sees a result or an exception.
     */
    private static void post(final String endpoint, final Map<String, String> params, final String method, final int action, final Context context) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // Computed once per call, so the wait does not grow between attempts.
                long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);


                boolean failFlag = false;
                try {
                    // Only validates the URL. The IllegalArgumentException is thrown on the worker
                    // thread, which ends it without any request.
                    new URL(endpoint);
                } catch (MalformedURLException e) {
                    throw new IllegalArgumentException("invalid url: "
                            + endpoint);
                }
                StringBuilder bodyBuilder = new StringBuilder();
                Iterator<Map.Entry<String, String>> iterator = params.entrySet()
                        .iterator();

                String body = "";
                // Non-favourite actions join the entries as key=value pairs separated by '&', with
                // values appended as they are, in HashMap iteration order. For example,
                // {platform=android, uid=42} may give platform=android&uid=42.
                if (action != FAVOURITES) {

                    // builds key=value pairs from the parameters
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> param = iterator.next();
                        bodyBuilder.append(param.getKey()).append('=')
                                .append(param.getValue());
                        if (iterator.hasNext()) {
                            bodyBuilder.append('&');
                        }
                    }
                    body = bodyBuilder.toString();
                } else {
                    // For favourites the body is the value of the last entry. postFavourites
                    // supplies only the request JSON, so that JSON becomes the whole POST body and
                    // bodyBuilder stays empty.
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> param = iterator.next();
                        body = param.getValue();
                    }
                }

                byte[] bytes = body.getBytes();

                HttpURLConnection conn = null;
                // Each attempt opens a new connection. Setting i to MAX_ATTEMPTS ends the loop
                // after the current pass, while break ends it at once.
                for (int i = 1; i <= MAX_ATTEMPTS; i++) {
                    try {
                        if (method.equals(METHOD_GET)) {
                            // GET sends the parameters as the query string built above rather than
                            // as a body.
                            URL url = new URL(endpoint + "?"
                                    + bodyBuilder.toString());
                            conn = (HttpURLConnection) url.openConnection();
                        } else {
                            URL url = new URL(endpoint);
                            conn = (HttpURLConnection) url.openConnection();

                        }

                        String input = "";
                        if (!method.equals(GCMServerUtils.METHOD_GET)) {
                            // post the request; its response body is not read
                            conn.setDoOutput(true);
                            conn.setDoInput(true);
                            conn.setReadTimeout(10000);
                            conn.setConnectTimeout(10000);
                            conn.setUseCaches(false);
                            // The declared length is the byte count of the body in the platform
                            // default charset, which must match what is written below.
                            conn.setFixedLengthStreamingMode(bytes.length);
                            conn.setRequestMethod(method);
                            conn.setRequestProperty("Content-Type",
                                    "application/x-www-form-urlencoded;charset=UTF-8");
                            OutputStream out = conn.getOutputStream();
                            out.write(bytes);
                            out.close();
                        } else {
                            conn.setReadTimeout(10000);
                            conn.setConnectTimeout(10000);
                            conn.setRequestMethod(method);

                            String line;

                            // A GET reply is read whole into input, which is later parsed as JSON.
                            // A POST reply is never read, so favourites success depends only on
                            // the status line.
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(conn.getInputStream()));
                            while ((line = br.readLine()) != null) {
                                input += line;
                            }
                            br.close();
                        }
                        // handle the response

                        int status = conn.getResponseCode();
                        // A non-200 code is thrown as an IOException, so the catch below treats it
                        // like a network error: sleep and retry, or stop on the third attempt.
                        if (status != HttpURLConnection.HTTP_OK) {
                            failFlag = true;
                            throw new IOException("Post failed with error code "
                                    + status);
                        } else {
                            String message = conn.getResponseMessage();
                            if (message != null) {
                                // Register and deregister replies must be JSON with a status
                                // field. 0 is success and 1 is a final failure. Any other value,
                                // or no status, leaves failFlag as it was and retries at once
                                // without sleeping.
                                if (message.equals("OK") && !(action == FAVOURITES)) {
                                    JSONObject object = new JSONObject(input);
                                    if (object.has("status")
                                            && object.getInt("status") == 0) {
                                        failFlag = false;
                                        if (action == REGISTER) {
                                            i = MAX_ATTEMPTS;
                                            // Only the first successful registration marks
                                            // notifications as on. Later registrations leave
                                            // NOTIFICATIONS_STATE_ISOFF untouched, so an earlier
                                            // deregistration stays recorded.
                                            if (!Util.getSavedBooleanDataFromPref(
                                                    context, "NOT_FIRST_RUN")) {
                                                Util.saveBooleanDataInPref(context,
                                                        "NOT_FIRST_RUN", true);
                                                Util.saveBooleanDataInPref(context,
                                                        "NOTIFICATIONS_STATE_ISOFF", false);
                                                Log.d("GSM Service (register) Page",
                                                        "Notification state+++++"
                                                                + Util.getSavedBooleanDataFromPref(context, "NOTIFICATIONS_STATE_ISOFF"));
                                            }
                                        } else if (action == DEREGISTER) {
                                            i = MAX_ATTEMPTS;
                                            Util.saveBooleanDataInPref(context,
                                                    "NOTIFICATIONS_STATE_ISOFF", true);
                                            Log.d("GSM Sevice(deregister Page",
                                                    "Notification state+++++"
                                                            + Util.getSavedBooleanDataFromPref(context, "NOTIFICATIONS_STATE_ISOFF"));
                                            break;

                                        }
                                    } else if (object.has("status")
                                            && object.getInt("status") == 1) {
                                        failFlag = true;
                                        break;
                                    }
                                } else if ((action == FAVOURITES)
                                        && message.equals("OK")) {
                                    // A 200 reply with message OK is enough for favourites, and
                                    // this ends the loop after the current pass.
                                    i = MAX_ATTEMPTS;
                                }
                            } else {
                                // A 200 reply without a status message counts as a failure, and
                                // the next attempt follows without a pause.
                                failFlag = true;
                            }
                        }

                    } catch (IOException e) {
                        // A failure on the last attempt stops the loop. Earlier failures wait
                        // backoff before the next pass.
                        if (i == MAX_ATTEMPTS) {
                            failFlag = true;
                            break;
                        }
                        try {
                            Thread.sleep(backoff);
                        } catch (InterruptedException e1) {

                            Thread.currentThread().interrupt();
                            // stop without the final favourites update
                            return;
                        }
                    } catch (Exception e) {
                        // Other errors, such as a JSONException from an unparsable reply, mark the
                        // call as failed and retry without sleeping.
                        failFlag = true;
                        e.printStackTrace();
                    } finally {
                        if (conn != null) {
                            try {
                                conn.disconnect();
                            } catch (Exception e2) {
                            }
                        }
                    }
                }
                // Only a status-0 JSON reply resets failFlag to false. So for favourites, one
                // failed attempt keeps it true even if a later attempt succeeds. After the loop,
                // only the FAVOURITES action has an effect: it clears FLAG_FAVOURITES.
                if (!failFlag || context == null) {
                    switch (action) {


                        case FAVOURITES:
                            Util.saveBooleanDataInPref(context, "FLAG_FAVOURITES", false);
                            break;

                    }
                }
            }

        };

        // The caller returns before any request is made. Results show up only in preferences and
        // logs.
        Thread postThread = new Thread(runnable);
        postThread.start();

    }

    /**
     * A null regId makes this method call GCM itself, blocking the current thread. If that call
     * throws an IOException, regIdParam stays null and the query carries devicetoken=null.
     */
    public static void register(final Context context, final String regId) {
        String regIdParam =regId;
        try{
            final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            if(regId == null){
                final String message = gcm.register(GCM_SENDER_ID);
                regIdParam = message;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        String serverUrl = context.getString(R.string.url_pushnotification)
                + "Registration";

        Map<String, String> params = new HashMap<String, String>();
        params.put("devicetoken", regIdParam);
        params.put("uid", Util.getSavedStringDataFromPref(context, "UNIQUE_IDENTIFIER"));
        params.put("devicetype", GCMServerUtils.DEVICE_TYPE);
        try {
            post(serverUrl, params, METHOD_GET, REGISTER, context);
        } catch (Exception e) {
            Log.d(TAG, "register() failed" + e.getMessage());
        }
    }

    /**
     * Builds {"favorites":{"devicetype":"android","uid":…,"chipcode":[{"fav":…},…],"language":…}}.
     * A null or empty list sends an empty chipcode array.
     */
    public static void postFavourites(final Context context,
                                      List<String> favourites) {
        String serverUrl = context.getString(R.string.url_pushnotification)
                + "UpdateFavorites";

        Map<String, String> params = new HashMap<String, String>();
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("favorites", new JSONObject());
            JSONObject favDataObj = requestObj.getJSONObject("favorites");
            favDataObj.put("devicetype",DEVICE_TYPE);
            favDataObj.put("uid", Util.getSavedStringDataFromPref(context, "UNIQUE_IDENTIFIER"));
            favDataObj.put("chipcode", new JSONArray());
            JSONArray favArr = favDataObj.getJSONArray("chipcode");
            JSONObject favObj;
            if(favourites != null && favourites.size() > 0) {
                for (String fav : favourites) {
                    favObj = new JSONObject();
                    favObj.put("fav", fav);
                    favArr.put(favObj);
                }
            }
            // A German default locale is sent as the code ge, and every other locale as en.
            if(Locale.getDefault().getLanguage().equalsIgnoreCase("de")){
                favDataObj.put("language", "ge");
            }else
                favDataObj.put("language", "en");

            // The whole JSON goes under one key because, for FAVOURITES, post sends only that
            // value as the request body.
            params.put("request", requestObj.toString());

            post(serverUrl, params, METHOD_POST, FAVOURITES, context);
        } catch (JSONException e) {
            Log.d(TAG, "Error parsing favourites");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
