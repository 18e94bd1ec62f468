package com.brimeria.marathon2014.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Builds the app's simple dialogs.
 */
public class DialogCreator {

	public DialogCreator() {
	}

	/**
	 * Shows a pushed notification: its title, the message and an OK button that closes it. Nothing
	 * is shown once the activity is finishing.
	 */
	public void notificationDialog(Activity activity, String title, String message) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
