/*
 * Shows a profile form for name, age, height, weight and a music switch. The form is filled from
 * saved preferences and saved back from the toolbar's done action. onCreate calls setupUI, which
 * binds the toolbar and views, then loads the saved values and applies the regular typeface; both
 * of those later steps depend on the views already being bound. The done action runs a chain of
 * checks that stops at the first failure with a toast. Only when every check passes does it write
 * each value under its Codes key and switch to FitnessMainActivity, while any other menu item
 * returns to LandingScrollable.
 */
package com.brimeria.marathon2014;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Util;

public class UserSettingsActivity extends ActionBarActivity {

	/**
	 * These stay null until setupUI binds them; fillDetailsFromPref checks them for null before
	 * use, but the validation and save code mostly does not.
	 */
	private EditText etName, etAge, etHeight, etWeight;
	private Context ctx;
	private Switch swMusic;
	private Drawable drawable;
	private ActionBar actionbar;
	public static final int FROM_LANDING = 1011;
	public static final int FROM_FITNESS = 1022;
	private boolean landing_fitness_clicked = false;
	public static final String TAG = "Android SCMS2015";
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	private TextView tvName, tvlblage, tvlblyear, tvlblheight, tvlblcms, tvlblweight, tvlblkgs, tvlblmusic;
	
	/**
	 * Applies one regular typeface to the name label, the three numeric inputs and each unit
	 * label. It dereferences every view without a null check, so it must run after setupUI has
	 * bound them.
	 */
	private void setTextTypeface() {
		tvName.setTypeface(Util.getRegularTypeFace(ctx));
		etAge.setTypeface(Util.getRegularTypeFace(ctx));
		etHeight.setTypeface(Util.getRegularTypeFace(ctx));
		etWeight.setTypeface(Util.getRegularTypeFace(ctx));
		tvlblage.setTypeface(Util.getRegularTypeFace(ctx));
		tvlblyear.setTypeface(Util.getRegularTypeFace(ctx));
		tvlblheight.setTypeface(Util.getRegularTypeFace(ctx));
		tvlblcms.setTypeface(Util.getRegularTypeFace(ctx));
		tvlblweight.setTypeface(Util.getRegularTypeFace(ctx));
		tvlblkgs.setTypeface(Util.getRegularTypeFace(ctx));
		tvlblmusic.setTypeface(Util.getRegularTypeFace(ctx));
	}

	/**
	 * Copies each saved string into its input, or writes an empty string when the stored value
	 * fails Util.notEmpty, so a blank preference clears the field. Inputs that are still null are
	 * skipped, and the music switch takes the saved boolean directly.
	 */
	public void fillDetailsFromPref() {
		if (etName != null) {
			if (Util.notEmpty(Util.getSavedStringDataFromPref(ctx, Codes.USER_SETTING_USERNAME)))
				etName.setText(Util.getSavedStringDataFromPref(ctx, Codes.USER_SETTING_USERNAME));
			else
				etName.setText("");
		}
		if (etAge != null) {
			if (Util.notEmpty(Util.getSavedStringDataFromPref(ctx, Codes.USER_SETTING_AGE)))
				etAge.setText(Util.getSavedStringDataFromPref(ctx, Codes.USER_SETTING_AGE));
			else
				etAge.setText("");
		}

		if (etHeight != null) {
			if (Util.notEmpty(Util.getSavedStringDataFromPref(ctx, Codes.USER_SETTING_HEIGHT)))
				etHeight.setText(Util.getSavedStringDataFromPref(ctx, Codes.USER_SETTING_HEIGHT));
			else
				etHeight.setText("");
		}

		if (etWeight != null) {
			if (Util.notEmpty(Util.getSavedStringDataFromPref(ctx, Codes.USER_SETTING_WEIGHT)))
				etWeight.setText(Util.getSavedStringDataFromPref(ctx, Codes.USER_SETTING_WEIGHT));
			else
				etWeight.setText("");
		}

		if (swMusic != null)
			swMusic.setChecked(Util.getSavedBooleanDataFromPref(ctx, Codes.USER_SETTING_MUSIC));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_settings);
		ctx = UserSettingsActivity.this;
		try {
			// Defaults to false when the launching intent lacks this extra; it is read before
			// setupUI, so it is set even if setup throws.
			landing_fitness_clicked = getIntent().getBooleanExtra("Landing_Settings_clicked", false);
			// Setup runs inside the try, so an exception while binding views or loading
			// preferences is only printed and the activity stays open with whatever was bound.
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fitness_settings_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try {
			// Validation order is name, age, height, weight; the first failing check shows its
			// toast and nothing is saved.
			if (item.getItemId() == R.id.action_settings_done) {
				if (etName != null && !Util.notEmpty(etName.getText().toString())) {
					Util.displayCustomToast(ctx, ctx.getResources().getString(R.string.m_session_name_unavailable));
				} else if ((etAge != null && !Util.notEmpty(etAge.getText().toString())) || (!Util.containNumbersOnly(etAge.getText().toString())) || (Double.parseDouble(etAge.getText().toString()) <= 0)) {
					Util.displayCustomToast(ctx, ctx.getResources().getString(R.string.m_session_age_unavailable));
				} else if ((etAge != null && !Util.notEmpty(etAge.getText().toString())) || (!Util.containNumbersOnly(etAge.getText().toString())) || (Double.parseDouble(etAge.getText().toString()) > 100)) {
					Util.displayCustomToast(ctx, ctx.getResources().getString(R.string.m_session_age_invalid));
				} else if ((etHeight != null && !Util.notEmpty(etHeight.getText().toString())) || (!Util.containNumbersOnly(etHeight.getText().toString())) || (!(Float.parseFloat(etHeight.getText().toString()) > 0))) {
					Util.displayCustomToast(ctx, ctx.getResources().getString(R.string.m_session_height_unavailable));
				} else if ((etWeight != null && !Util.notEmpty(etWeight.getText().toString())) || (!Util.containNumbersOnly(etWeight.getText().toString())) || (!(Float.parseFloat(etWeight.getText().toString()) > 0))) {
					Util.displayCustomToast(ctx, ctx.getResources().getString(R.string.m_session_weight_unavailable));
				} else {

					// Every check passed, so all four fields and the switch are written under
					// their Codes keys, which fillDetailsFromPref reads on the next visit.
					Util.saveStringDataInPref(ctx, Codes.USER_SETTING_USERNAME, etName.getText().toString());
					Util.saveStringDataInPref(ctx, Codes.USER_SETTING_AGE, etAge.getText().toString());
					Util.saveStringDataInPref(ctx, Codes.USER_SETTING_HEIGHT, etHeight.getText().toString());
					Util.saveStringDataInPref(ctx, Codes.USER_SETTING_WEIGHT, etWeight.getText().toString());
					Util.saveBooleanDataInPref(ctx, Codes.USER_SETTING_MUSIC, swMusic.isChecked());
					startActivity(new Intent(ctx, FitnessMainActivity.class));
					// Finishing removes the form, so pressing back from FitnessMainActivity does
					// not return to it.
					finish();

				}
			} else {
				// Every item other than done, including the toolbar's up arrow, takes this path:
				// hide the keyboard, then leave.
				InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Intent in = new Intent(ctx, LandingScrollable.class);
				// REORDER_TO_FRONT brings an existing LandingScrollable instance to the top
				// instead of creating another one.
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(in);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reports every item as handled, including when the try block threw.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Util.isAlive(ctx)) {
			InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		try {
			// The tracker hit has its own try, so a failure there is printed and does not
			// interrupt resuming.
			Util.sendTrackerHit(ctx, "Android_Fitness_Profile_Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Call this function in onCreate to set up the UI
	 */
	public void setupUI() {
		if (Util.isAlive(ctx)) {

			Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
			// Installing the toolbar first makes getSupportActionBar return the bar that is
			// configured on the next lines.
			setSupportActionBar(toolBar);
			actionbar = getSupportActionBar();
			actionbar.setTitle(ctx.getResources().getString(R.string.settings));
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);

			tvName = (TextView) findViewById(R.id.tvName);
			tvlblage = (TextView) findViewById(R.id.tvlblage);
			tvlblyear = (TextView) findViewById(R.id.tvlblyear);
			tvlblheight = (TextView) findViewById(R.id.tvlblheight);
			tvlblcms = (TextView) findViewById(R.id.tvlblcms);
			tvlblweight = (TextView) findViewById(R.id.tvlblweight);
			tvlblkgs = (TextView) findViewById(R.id.tvlblkgs);
			tvlblmusic = (TextView) findViewById(R.id.tvlblmusic);

			etName = (EditText) findViewById(R.id.edtName);
			etAge = (EditText) findViewById(R.id.edtAge);
			etHeight = (EditText) findViewById(R.id.edtHeightFt);
			etWeight = (EditText) findViewById(R.id.edtWeight);

			swMusic = (Switch) findViewById(R.id.swMusic);

			etAge.setActivated(false);

			// Loading and styling come last because both read the views bound above.
			fillDetailsFromPref();
			setTextTypeface();
		}

	}

}
