/*
 * Shows runner search results with name, bib, nationality and race for each RunnerNew, and toggles
 * the runner as a favourite when the row or its icon button is tapped. The constructor loads the
 * stored favourites once into favList through DataFavouritesHelpersNew. rowClick writes to the
 * store, reloads favList and calls notifyDataSetChanged, so getView redraws every visible row's
 * icon and click action from the new list. Each database access is wrapped in open and close on
 * the same helper. Additions are refused once the loaded list holds ten or more runners.
 */
package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.RunnerNew;
import com.brimeria.marathon2014.utility.DataFavouritesHelpersNew;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

public class SearchRunnerListView extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private ArrayList<RunnerNew> itemList;
	private Padder padder;
	/**
	 * Kept for the adapter's lifetime but opened only around each read or write.
	 */
	private DataFavouritesHelpersNew dfh;
	/**
	 * A snapshot of the stored favourites that getView matches against. A null value is tolerated:
	 * getView treats every row as not a favourite, and rowClick inserts without the limit check.
	 */
	private ArrayList<RunnerNew> favList;

	public SearchRunnerListView(Activity context, ArrayList<RunnerNew> itemList) {
		this.context = context;
		this.itemList = itemList;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		padder = new Padder(context);
		dfh = new DataFavouritesHelpersNew(context);
		dfh.open();
		// Favourites changed elsewhere after construction are not seen until rowClick reloads the
		// list or a new adapter is built.
		favList = dfh.getAllRunners();
		dfh.close();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return itemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * True means getView found the row's bib among the favourites, so the click removes it; false
	 * adds it. The choice is fixed when the row is bound and refreshed on the next bind.
	 */
	private void rowClick(boolean isBlankIBCallRequired, RunnerNew runnerDetail) {
		if (isBlankIBCallRequired == true) {
			dfh.open();
			// The stored record is removed by the runner's bib number, the same field the
			// favourite match in getView uses.
			dfh.deleteRecordChip(runnerDetail.getBibNumber());
			// Reloading before notifyDataSetChanged keeps favList in step with the store, so the
			// redrawn icons reflect the write.
			favList = dfh.getAllRunners();
			dfh.close();
			// If the runner has no name, the toast text starts with a single space followed by the
			// message.
			String name = "";
			if (Util.notEmpty(runnerDetail.getName())) {
				name = Util.toDisplayCase(runnerDetail.getName().toString(), context);
			}

			// Redraws the visible rows, which rerun the bib match and swap both the icon and the
			// click action.
			notifyDataSetChanged();
			// Add and remove both set this preference to true; nothing in this class sets it back
			// to false.
			Util.saveBooleanDataInPref(context, "FLAG_FAVOURITES", true);
			Toast.makeText(context, name + " " + context.getString(R.string.m_runnerfav_deleted), Toast.LENGTH_SHORT).show();
		} else {
			if (favList != null) {
				// With 9 stored, the insert goes ahead and the reload gives 10; the next add then
				// sees 10 and only shows the max-limit toast, writing nothing.
				if (favList.size() < 10) {
					dfh.open();
					// Stores bib, chip code, name, citizenship, gender, race title and event tag,
					// but getView matches favourites on the bib alone.
					dfh.insert(runnerDetail.getBibNumber(), runnerDetail.getChipCode(), runnerDetail.getName(),
							runnerDetail.getCitizenship(), runnerDetail.getGender(), runnerDetail.getRaceTitle(),
							runnerDetail.getEvent_tag());
					favList = dfh.getAllRunners();
					dfh.close();
					String name = "";
					if (Util.notEmpty(runnerDetail.getName())) {
						name = Util.toDisplayCase(runnerDetail.getName().toString(), context);
					}

					notifyDataSetChanged();
					Util.saveBooleanDataInPref(context, "FLAG_FAVOURITES", true);
					Toast.makeText(context, name + " " + context.getString(R.string.m_runnerfav_added), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getString(R.string.m_runner_max_limit), Toast.LENGTH_SHORT).show();
				}
			} else {
				// With no loaded list, the insert happens without the limit check; favList is then
				// reloaded, so later adds go through the check if the reload returns a list.
				dfh.open();
				dfh.insert(runnerDetail.getBibNumber(), runnerDetail.getChipCode(), runnerDetail.getName(), runnerDetail.getCitizenship(),
						runnerDetail.getGender(), runnerDetail.getRaceTitle(), runnerDetail.getEvent_tag());
				favList = dfh.getAllRunners();
				dfh.close();
				String name = "";
				if (Util.notEmpty(runnerDetail.getName())) {
					name = Util.toDisplayCase(runnerDetail.getName().toString(), context);
				}

				notifyDataSetChanged();
				Util.saveBooleanDataInPref(context, "FLAG_FAVOURITES", true);
				Toast.makeText(context, name + " " + context.getString(R.string.m_runnerfav_added), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Setup runs once per inflated row view; recycled views reuse the holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_search_runner, null);
			holder.ibSelectRunner = (ImageButton) convertView.findViewById(R.id.ibSelectRunner);
			holder.rlsearchRowMain = (RelativeLayout) convertView.findViewById(R.id.rlsearchRowmain);
			holder.tRunnerName = (TextView) convertView.findViewById(R.id.tPlayerName);
			holder.tRunnerNationality = (TextView) convertView.findViewById(R.id.tNationality);
			holder.tRunnerBibNumber = (TextView) convertView.findViewById(R.id.tBibnumber);
			holder.tRunnerBibTitle = (TextView) convertView.findViewById(R.id.tBibTitle);
			holder.rlNationality = (RelativeLayout) convertView.findViewById(R.id.rlNationality);
			holder.rlBib = (RelativeLayout) convertView.findViewById(R.id.rlBib);
			holder.tRaceName = (TextView) convertView.findViewById(R.id.tv_RaceName);
			// set Padding
			holder.ibSelectRunner.setPadding(0, 0, 3, 0);
			holder.ibSelectRunner.setFocusable(false);
			// set font size and typeface
			holder.tRunnerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
			// Long names wrap to at most two lines.
			holder.tRunnerName.setMaxLines(2);
			holder.tRunnerName.setTypeface(Util.getNormalTypeFace(context));
			holder.tRunnerNationality.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
			holder.tRunnerNationality.setTypeface(Util.getMediumTypeFace(context));
			holder.tRunnerBibNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
			holder.tRunnerBibTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
			holder.tRaceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
			holder.tRaceName.setTypeface(Util.getMediumTypeFace(context));
			holder.tRunnerBibTitle.setTypeface(Util.getLightTypeFace(context));
			holder.tRunnerBibNumber.setTypeface(Util.getMediumTypeFace(context));
			holder.ibSelectRunner.setVisibility(View.VISIBLE);
			holder.rlsearchRowMain.setPadding(padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
					padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING),
					padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING),
					padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING));
			holder.rlNationality.setPadding(0, 0, padder.getAttribute(Padder.MARGIN_RIGHT_LIST_NEW), 0);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Everything from here runs on every call, so each per-position field, listeners included,
		// must be set below for recycled rows to show the right runner.
		final RunnerNew runnerDetail = itemList.get(position);

		// When the entry is null, nothing is rebound, listeners included, so a recycled view keeps
		// what it last showed.
		if (runnerDetail != null) {
			if (Util.notEmpty(runnerDetail.getName())) {
				holder.tRunnerName.setText(Html.fromHtml(Util.toDisplayCase(runnerDetail.getName().toString(), context)));
				holder.tRunnerName.setVisibility(View.VISIBLE);
			} else {
				holder.tRunnerName.setText(context.getResources().getString(R.string.m_not_available));
				holder.tRunnerName.setVisibility(View.VISIBLE);
			}
			if (Util.notEmpty(runnerDetail.getBibNumber())) {
				holder.rlBib.setVisibility(View.VISIBLE);
				holder.tRunnerBibTitle.setVisibility(View.VISIBLE);
				holder.tRunnerBibNumber.setText(Html.fromHtml("&nbsp;" + runnerDetail.getBibNumber().toString()));
				holder.tRunnerBibNumber.setVisibility(View.VISIBLE);
			} else {
				holder.rlBib.setVisibility(View.VISIBLE);
				holder.tRunnerBibTitle.setVisibility(View.VISIBLE);
				// A missing bib or nationality uses R.string.na, while a missing name or race uses
				// m_not_available.
				holder.tRunnerBibNumber.setText(Html.fromHtml("&nbsp;" + context.getResources().getString(R.string.na)));
				holder.tRunnerBibNumber.setVisibility(View.VISIBLE);
			}
			if (Util.notEmpty(runnerDetail.getCitizenship())) {
				holder.rlNationality.setVisibility(View.VISIBLE);
				// Citizenship goes through Html.fromHtml, so markup and entities in it are
				// rendered.
				holder.tRunnerNationality.setText(Html.fromHtml(runnerDetail.getCitizenship()));
				holder.tRunnerNationality.setVisibility(View.VISIBLE);
			} else {
				holder.rlNationality.setVisibility(View.VISIBLE);
				holder.tRunnerNationality.setText(Html.fromHtml(context.getResources().getString(R.string.na)));
				holder.tRunnerNationality.setVisibility(View.VISIBLE);
			}

			if (Util.notEmpty(runnerDetail.getRaceTitle())) {
				holder.tRaceName.setVisibility(View.VISIBLE);
				// The race title is set as plain text, so any entities in it appear literally.
				holder.tRaceName.setText(runnerDetail.getRaceTitle());
				holder.tRaceName.setVisibility(View.VISIBLE);
			} else {
				holder.tRaceName.setVisibility(View.VISIBLE);
				holder.tRaceName.setText(Html.fromHtml(context.getResources().getString(R.string.m_not_available)));
				holder.tRaceName.setVisibility(View.VISIBLE);
			}

			// A row counts as a favourite when its bib equals a stored bib, ignoring case. The
			// runner's bib must be non-null, so a runner without one always shows as not a
			// favourite. Two runners with the same bib in different
			// races both match.
			boolean targetFound = false;
			if (favList != null) {
				// The scan stops at the first stored runner whose bib matches.
				for (RunnerNew favRunner : favList) {
					if (runnerDetail.getBibNumber() != null
							&& runnerDetail.getBibNumber().equalsIgnoreCase(favRunner.getBibNumber())) {
						targetFound = true;
						break;
					}
				}
			}

			// The icon button and the whole row get the same action, so a tap anywhere on the row
			// toggles the favourite. Both listeners capture this bind's runner and state.
			if (targetFound == true) {
				holder.ibSelectRunner.setImageResource(R.drawable.fav_icon_selected);
				holder.ibSelectRunner.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rowClick(true, runnerDetail);
					}
				});
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rowClick(true, runnerDetail);
					}
				});
			} else {
				// Not a favourite: both listeners add the runner through the insert path.
				holder.ibSelectRunner.setImageResource(R.drawable.fav_icon);
				holder.ibSelectRunner.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rowClick(false, runnerDetail);
					}
				});
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rowClick(false, runnerDetail);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so binding does not repeat findViewById.
	 */
	public static class ViewHolder {
		RelativeLayout rlsearchRowMain;
		TextView tRunnerName;
		TextView tRunnerBibTitle;
		TextView tRunnerBibNumber;
		TextView tRunnerNationality;
		TextView tRaceName;
		RelativeLayout rlBib, rlNationality;
		ImageButton ibSelectRunner;
	}

}
