package com.brimeria.marathon2014.facebook_android;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brimeria.marathon2014.utility.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Helpers of the web-based Facebook login and requests: URL parameters, cookies, plain HTTP
 * calls and an alert.
 */
public final class FbUtil {

	private FbUtil() {
	}

	/**
	 * key1=value1&key2=value2 from the Bundle's string values.
	 */
	public static String encodeUrl(Bundle parameters) {
		return Util.encodeUrl(parameters);
	}

	/**
	 * The reverse of encodeUrl: every key=value pair of s, decoded, as a Bundle.
	 */
	public static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			for (String parameter : s.split("&")) {
				String[] v = parameter.split("=");
				if (v.length == 2) {
					params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
				}
			}
		}
		return params;
	}

	/**
	 * Parses the query and the fragment of a redirect URL such as
	 * fbconnect://success#access_token=...&expires_in=...
	 */
	public static Bundle parseUrl(String url) {
		url = url.replace("fbconnect", "http");
		try {
			URL u = new URL(url);
			Bundle b = decodeUrl(u.getQuery());
			b.putAll(decodeUrl(u.getRef()));
			return b;
		} catch (IOException e) {
			return new Bundle();
		}
	}

	/**
	 * Sends the request and returns the body. GET puts the parameters in the query string; other
	 * methods send them as a form body.
	 */
	public static String openUrl(String url, String method, Bundle params) throws IOException {
		if ("GET".equals(method)) {
			url = url + "?" + encodeUrl(params);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (!"GET".equals(method)) {
			byte[] body = encodeUrl(params).getBytes("UTF-8");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
		}
		try {
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Forgets the login cookies of the web dialog.
	 */
	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}

	public static void showAlert(Context context, String title, String text) {
		Util.showAlert(context, title, text);
	}
}
