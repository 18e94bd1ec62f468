/*
 * Shows a fixed expo information layout; setUpUI does nothing, no layout is made without a
 * container, and a failed inflate finishes the host activity.
 */
package com.brimeria.marathon2014.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimeria.marathon2014.R;

public class ExpoInfoFragment extends Fragment {

	private Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			context = getActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setUpUI(View v) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null;

		if (container == null) {
			return view;
		}

		try {

			view = inflater.inflate(R.layout.expo_info_layout, container, false);

			setUpUI(view);

		} catch (Exception e) {
			e.printStackTrace();
			// Closes the whole screen when the layout cannot be inflated, and returns null.
			getActivity().finish();
		}

		return view;
	}
}
