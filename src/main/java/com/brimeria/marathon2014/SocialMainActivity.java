package com.brimeria.marathon2014;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brimeria.marathon2014.utility.Util;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

/**
 * Facebook log-in before a workout is saved. Once the user is known, the prefs Facebook_User_id
 * and Facebook_User_name are written; when opened from Fitness_SaveActivity
 * ("from_save_fitnessdata"), the same "fitnessData" bundle goes back to that screen, which can
 * then post the workout.
 */
public class SocialMainActivity extends ActionBarActivity {
	private Activity context;
	private UiLifecycleHelper uiHelper;
	private boolean fromSaveFitnessData = false;
	private Bundle fitnessData;

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (exception != null) {
				exception.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_main_layout);
		context = this;
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null) {
			fromSaveFitnessData = getIntent().getBooleanExtra("from_save_fitnessdata", false);
			fitnessData = getIntent().getBundleExtra("fitnessData");
		}
		try {
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			ActionBar actionbar = getSupportActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setTitle(Util.getRegularSpannableString(context, "Facebook"));

			LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
			loginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
				@Override
				public void onUserInfoFetched(GraphUser user) {
					if (user != null && Util.isAlive(context)) {
						Util.saveStringDataInPref(context, "Facebook_User_id", user.getId());
						Util.saveStringDataInPref(context, "Facebook_User_name", user.getName());
						if (fromSaveFitnessData) {
							Intent i = new Intent(context, Fitness_SaveActivity.class);
							i.putExtra("fitnessData", fitnessData);
							startActivity(i);
							finish();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}
}
