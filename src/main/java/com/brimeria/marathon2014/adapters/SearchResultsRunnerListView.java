/*
 * Shows runner search results as a list, one row per Runner with its name and bib number, and
 * opens the RunnerResult screen when a row or its arrow button is tapped. getView inflates and
 * styles a row only when no recycled view is passed in, and caches the row's child views in a
 * ViewHolder stored as the view's tag. It then rebinds the texts for the position on every call.
 * rowClick copies the runner's fields into Intent extras under string keys, so the receiving
 * screen must read those same keys. The item list is kept by reference, so getCount follows any
 * later changes to it.
 */
package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.RunnerResult;
import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

public class SearchResultsRunnerListView extends BaseAdapter {

	/**
	 * The Activity is used to inflate rows, load strings and typefaces, and start the result
	 * screen, and it is the object checked by Util.isAlive before navigating.
	 */
	private Activity context;
	private LayoutInflater inflater;
	private ArrayList<Runner> itemList;
	/**
	 * Supplies pixel sizes by key; text sizes are applied with COMPLEX_UNIT_PX, so its values are
	 * taken as raw pixels.
	 */
	private Padder padder;

	public SearchResultsRunnerListView(Activity context, ArrayList<Runner> itemList) {
		this.context = context;
		this.itemList = itemList;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		padder = new Padder(context);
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
		// Every position reports id 0, and BaseAdapter's default hasStableIds is false, so the
		// list does not rely on these ids.
		return 0;
	}

	/**
	 * A null runner does nothing. Several keys differ from the getter names: the chip code goes
	 * out as "athleteID", citizenship as "from", the name as "firstname" and the race title as
	 * "eventDesc".
	 */
	private void rowClick(Runner runnerDetail) {
		if (runnerDetail != null) {
			Intent intent2 = new Intent(context, RunnerResult.class);
			intent2.putExtra("bibNo", runnerDetail.getBibNumber());
			intent2.putExtra("firstname", runnerDetail.getName());
			intent2.putExtra("athleteID", runnerDetail.getChipCode());
			intent2.putExtra("eventID", runnerDetail.getIdEvent());
			intent2.putExtra("from", runnerDetail.getCitizenship());
			intent2.putExtra("clubName", runnerDetail.getClubName());
			intent2.putExtra("eventDesc", runnerDetail.getRaceTitle());
			intent2.putExtra("gender", runnerDetail.getGender());
			intent2.putExtra("guntime", runnerDetail.getGuntime());
			intent2.putExtra("timeTaken", runnerDetail.getTimeTaken());
			intent2.putExtra("category", runnerDetail.getCategory());
			intent2.putExtra("categoryRank", runnerDetail.getCategoryRank());
			intent2.putExtra("rank", runnerDetail.getRank());
			context.startActivity(intent2);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Setup below runs once per inflated row view; recycled views reuse the holder from their
		// tag, so only the per-position binding after this block repeats.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout attributes on the row XML's root are not applied as
			// layout params.
			convertView = inflater.inflate(R.layout.row_search_runner_result, null);
			holder.ibSelectRunner = (ImageButton) convertView.findViewById(R.id.ibSelectRunner);
			holder.tRunnerName = (TextView) convertView.findViewById(R.id.tPlayerName);
			holder.rlsearchRowMain = (RelativeLayout) convertView.findViewById(R.id.rlsearchRowmain);
			holder.tRunnerBib = (TextView) convertView.findViewById(R.id.tBibnumber);
			holder.tRunnerBibTitle = (TextView) convertView.findViewById(R.id.tBibTitle);
			holder.rlBib = (RelativeLayout) convertView.findViewById(R.id.rlBib);
			holder.rlNationality = (RelativeLayout) convertView.findViewById(R.id.rlNationality);
			holder.rlRace = (RelativeLayout) convertView.findViewById(R.id.rlRace);
			holder.verticalLine = convertView.findViewById(R.id.verticalseparation);

			holder.ibSelectRunner.setImageResource(R.drawable.list_arrow);
			holder.ibSelectRunner.setVisibility(View.VISIBLE);

			// The gender block is not kept in the holder because it is only hidden once here.
			// Gender, race, nationality and the separator stay hidden in this list, leaving just
			// the name and the bib.
			RelativeLayout rlGender = (RelativeLayout) convertView.findViewById(R.id.rlGender);
			rlGender.setVisibility(View.GONE);
			holder.verticalLine.setVisibility(View.GONE);
			holder.rlRace.setVisibility(View.GONE);
			holder.rlNationality.setVisibility(View.GONE);

			// set Padding
			holder.ibSelectRunner.setPadding(padder.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING), 0,
					padder.getAttribute(Padder.ROW_BUTTON_RIGHT_MARGIN), 0);

			// A focusable button inside a ListView row would take focus and stop the row's own
			// click handling.
			holder.ibSelectRunner.setFocusable(false);

			// set font size and typeface
			holder.tRunnerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
			holder.tRunnerName.setTypeface(Util.getRegularTypeFace(context));
			holder.tRunnerBib.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
			holder.tRunnerBibTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
			holder.tRunnerBibTitle.setTypeface(Util.getLightTypeFace(context));
			holder.tRunnerBib.setTypeface(Util.getRegularTypeFace(context));

			// Padding order is left, top, right, bottom: the left side uses
			// HEADER_AREA_RIGHT_PADDING and the other three use PROFILE_HEADER_AREA_LEFT_PADDING.
			holder.rlsearchRowMain.setPadding(padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
					padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING),
					padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING),
					padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING));

			holder.ibSelectRunner.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			// The cast assumes that every recycled view came from this adapter and carries a
			// ViewHolder tag.
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs for both new and recycled rows, so anything that varies by position must be
		// set from here on, or a recycled row keeps the previous runner's text.
		final Runner runnerDetail = itemList.get(position);

		if (runnerDetail != null) {
			if (Util.notEmpty(runnerDetail.getName())) {
				// The display-cased name goes through Html.fromHtml, so tags and entities in a
				// name are rendered rather than shown as typed.
				holder.tRunnerName.setText(Html.fromHtml(Util.toDisplayCase(runnerDetail.getName().toString(), context)));
				holder.tRunnerName.setVisibility(View.VISIBLE);
			} else {
				holder.tRunnerName.setText(context.getResources().getString(R.string.m_not_available));
				holder.tRunnerName.setVisibility(View.VISIBLE);
			}

			// The bib block is made visible in both branches; only the text differs, and a missing
			// bib falls back to the "not available" string.
			if (Util.notEmpty(runnerDetail.getBibNumber())) {
				holder.rlBib.setVisibility(View.VISIBLE);
				holder.tRunnerBibTitle.setVisibility(View.VISIBLE);
				// The "&nbsp;" entity turns into a non-breaking space, which keeps a gap between
				// the bib title and the number. A missing bib shows the "not available" text the
				// same way.
				holder.tRunnerBib.setText(Html.fromHtml("&nbsp;" + runnerDetail.getBibNumber().toString()));
				holder.tRunnerBib.setVisibility(View.VISIBLE);
			} else {
				holder.rlBib.setVisibility(View.VISIBLE);
				holder.tRunnerBibTitle.setVisibility(View.VISIBLE);
				holder.tRunnerBib.setText(Html.fromHtml("&nbsp;" + context.getResources().getString(R.string.m_not_available)));
				holder.tRunnerBib.setVisibility(View.VISIBLE);
			}
		}

		// Listeners are replaced on every bind and capture this position's runner, so a recycled
		// row opens the runner it now shows. If runnerDetail is null, rowClick ignores the tap.
		holder.ibSelectRunner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isAlive(context)) {
					rowClick(runnerDetail);
				}
			}

		});
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isAlive(context)) {
					rowClick(runnerDetail);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so binding does not repeat findViewById.
	 */
	public static class ViewHolder {
		RelativeLayout rlsearchRowMain;
		TextView tRunnerName;
		TextView tRunnerBibTitle;
		TextView tRunnerBib;
		RelativeLayout rlBib, rlRace, rlNationality;
		View verticalLine;
		ImageButton ibSelectRunner;
	}
}
