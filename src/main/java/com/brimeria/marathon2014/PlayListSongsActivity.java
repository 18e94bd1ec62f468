/*
 * Shows the device's songs in a list and returns the tapped song's position to the caller. setupUI
 * binds the toolbar and views, then starts GetSonglist. Its onPreExecute shows only the progress
 * view. Its doInBackground loads songs through MusicRetriever into mapSong and reduces the outcome
 * to a code. Its onPostExecute uses that code on the UI thread to show either the list or an error
 * message. Tapping a row puts the position in a result intent under "songIndex" with result code
 * 100 and finishes the activity.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeria.marathon2014.adapters.SongsAdapter;
import com.brimeria.marathon2014.music.MusicRetriever;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

public class PlayListSongsActivity extends ActionBarActivity {
	private ActionBar actionbar;
	private Activity context;	
	/**
	 * Blocks repeated taps: the first row click clears it, so later clicks before the activity
	 * closes cannot set a second result.
	 */
	private boolean isDone=true;
 
	
	private ListView lvList;
	private LinearLayout llSonglistmain;
	
	private Toolbar toolbar;
	private String title="Songs List";
	
	private View error;
	private View prog;
	
	/**
	 * Must run after setContentView, because every findViewById here needs the inflated layout.
	 * The task starts last because execute calls onPreExecute at once on this thread, and that
	 * method uses prog, error and llSonglistmain.
	 */
	private void setupUI() {
		if (Util.isAlive(context)) {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			actionbar = getSupportActionBar();
			
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);
			SpannableString s = Util.getRegularSpannableString(context, title);
			actionbar.setTitle(s);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowHomeEnabled(true);

			llSonglistmain=(LinearLayout)findViewById(R.id.llsonglistmain);
			lvList = (ListView) findViewById(R.id.lsonglist);
			
			error = findViewById(R.id.errorSectionSongsList);
			prog = findViewById(R.id.progSectionSongsList);
			new GetSonglist().execute();
						 
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_songs_layout);
		context = this;
		try {
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	

	/**
	 * Every menu item, including the home button, just closes the screen without calling
	 * setResult, so the caller gets no songIndex.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Result codes are -1 when songs were found, 2 when the list is null or empty, and 6 when
	 * loading threw. The code is null when the activity was not alive at the start of the
	 * background work; onPostExecute then only hides the progress view.
	 */
	class GetSonglist extends AsyncTask<Void, Void, Integer>
	{
		/**
		 * Starts empty and is replaced in doInBackground; AsyncTask runs onPostExecute after that
		 * work, so it reads the loaded list.
		 */
		ArrayList<MusicRetriever.Item> mapSong = new ArrayList<MusicRetriever.Item>();
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				if (Util.isAlive(context)) {
					prog.setVisibility(View.GONE);
					if(result!=null)
					{
						switch(result)
						{
							
							// Songs found: the adapter and the row click listener are set up only
							// in this case.
							case -1:
								error.setVisibility(View.GONE);
								if (mapSong != null && mapSong.size() > 0) {
									SongsAdapter sa=new SongsAdapter(context, mapSong);
									sa.notifyDataSetChanged();
									lvList.setAdapter(sa);
									
									llSonglistmain.setVisibility(View.VISIBLE);
									lvList.setVisibility(View.VISIBLE);
									lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										
										@Override
										public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
											if (Util.isAlive(context)) {
												try {
													if(isDone)
													{
														isDone=false;
														Intent returnIntent = new Intent(context,
																FitnessMainActivity.class);
														// Only the row index is sent, not the song item, so
														// the receiver has to map it back to a song.
														returnIntent.putExtra("songIndex", position);
														setResult(100, returnIntent);
														finish();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
	
										}
									});
								} else {
									error.setVisibility(View.VISIBLE);
									llSonglistmain.setVisibility(View.GONE);
									
									((TextView) findViewById(R.id.errorMessage))
											.setText(context
													.getResources()
													.getString(
															R.string.songlist_notavailable));
									
									((TextView) findViewById(R.id.errorMessage)).setTypeface(
											Util.getRegularTypeFace(context));
								}
								
								break;
							// Retrieval succeeded but found no songs.
							case 2:
								error.setVisibility(View.VISIBLE);
								llSonglistmain.setVisibility(View.GONE);
								
								
								((TextView) findViewById(R.id.errorMessage))
										.setText(context
												.getResources()
												.getString(
														R.string.songlist_notavailable));
								
								((TextView) findViewById(R.id.errorMessage)).setTypeface(
										Util.getRegularTypeFace(context));
								break;
								
							// Retrieval threw, so a fetch-error message is shown instead of the
							// not-available one.
							case 6:
								error.setVisibility(View.VISIBLE);
								llSonglistmain.setVisibility(View.GONE);
								
								
								((TextView) findViewById(R.id.errorMessage))
										.setText(context
												.getResources()
												.getString(
														R.string.error_fetching_songs));
								
								((TextView) findViewById(R.id.errorMessage)).setTypeface(
										Util.getRegularTypeFace(context));
								break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (Util.isAlive(context)) {
					prog.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
					llSonglistmain.setVisibility(View.GONE);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Stays null when the activity is not alive, and no retrieval happens.
			java.lang.Integer i=null;
			if (Util.isAlive(context)) {
				try {
					
					mapSong= new MusicRetriever(context.getContentResolver()).getItemList();
					
					if (mapSong != null && mapSong.size() > 0)
					{
						i=-1;
						
					}
					else
					{
						i=2;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from MusicRetriever becomes code 6.
					i=6;
				}
			}
			return i;
		}
		
	}
}
