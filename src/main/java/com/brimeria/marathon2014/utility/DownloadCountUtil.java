package com.brimeria.marathon2014.utility;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brimeria.marathon2014.R;

import java.io.IOException;
import java.net.URL;

/**
 * Counts this install (or update) once per app version on the backend.
 */
public class DownloadCountUtil {

	/**
	 * Sends uid, platform, app version and user type (IsRunnerParticipant) to the push backend's
	 * DownloadCount on a background thread. Only a reply with status code "0" saves the version as
	 * BuildVersion, so a failed count is sent again on a later start.
	 */
	public static void trackDownload(final Activity context) {
		final String version;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		final String url = context.getString(R.string.url_pushnotification) + "DownloadCount?"
				+ "uid=" + Uri.encode(Util.getIMEIFromPref(context))
				+ "&platform=android"
				+ "&version=" + Uri.encode(version)
				+ "&usertype=" + Uri.encode(Util.getSavedStringDataFromPref(context, Codes.IsRunnerParticipant));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response = Util.getResponseString(new URL(url));
					if (Util.checkForSuccessfulResponse(response)) {
						Util.saveStringDataInPref(context, "BuildVersion", version);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
