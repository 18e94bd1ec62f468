package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

/**
 * Current results as an expandable list: one group per runner (rank, name, bib, nationality and
 * time taken) and one child with the runner's category, ranks and gun time. The list holds the
 * men first and then the women; sizeOfMenList tells where the women start, and a title row is
 * shown above the first runner of each gender.
 */
public class CurrentResultsExpandableListAdapter extends BaseExpandableListAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private ArrayList<Runner> itemList;
	private String from;
	private boolean containsWomen;
	private boolean containsMen;
	private int sizeOfMenList;

	public CurrentResultsExpandableListAdapter(Activity context, ArrayList<Runner> itemList,
			String from, boolean containsWomen, boolean containsMen, int sizeOfMenList) {
		this.context = context;
		this.itemList = itemList;
		this.from = from;
		this.containsWomen = containsWomen;
		this.containsMen = containsMen;
		this.sizeOfMenList = sizeOfMenList;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return itemList != null ? itemList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return itemList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return itemList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.current_results_group_item, parent, false);
		}
		Runner runner = itemList.get(groupPosition);

		// The men's title sits above the first row; the women's above the first woman, who is
		// the first row when there are no men.
		TextView title = (TextView) convertView.findViewById(R.id.tvGenderTitle);
		if (containsMen && groupPosition == 0) {
			title.setText("Men's Finishers");
			title.setVisibility(View.VISIBLE);
		} else if (containsWomen && groupPosition == (containsMen ? sizeOfMenList : 0)) {
			title.setText("Women's Finishers");
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}

		((TextView) convertView.findViewById(R.id.tv_rank)).setText(
				Util.notEmpty(runner.getRank()) ? runner.getRank() : context.getResources().getString(R.string.m_not_available));
		((TextView) convertView.findViewById(R.id.tv_RunnerName)).setText(
				Util.notEmpty(runner.getName()) ? runner.getName() : context.getResources().getString(R.string.m_not_available));
		((TextView) convertView.findViewById(R.id.tv_BibTitle)).setText("Bib:");
		((TextView) convertView.findViewById(R.id.tv_BibValue)).setText(
				" " + (Util.notEmpty(runner.getBibNumber()) ? runner.getBibNumber().trim() : context.getResources().getString(R.string.m_not_available)));
		((TextView) convertView.findViewById(R.id.tv_Nationality)).setText("Nationality: "
				+ (Util.notEmpty(runner.getCitizenship()) ? runner.getCitizenship() : context.getResources().getString(R.string.m_not_available)));
		((TextView) convertView.findViewById(R.id.tv_FinishTime)).setText("Time Taken: " + formatTime(runner.getTimeTaken()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.current_results_child_item, parent, false);
		}
		Runner runner = itemList.get(groupPosition);
		String na = context.getResources().getString(R.string.m_not_available);
		((TextView) convertView.findViewById(R.id.tv_Category)).setText("Category: "
				+ (Util.notEmpty(runner.getCategory()) ? runner.getCategory() : na));
		((TextView) convertView.findViewById(R.id.tv_CategoryRank)).setText("Category Rank: "
				+ (Util.notEmpty(runner.getCategoryRank()) ? runner.getCategoryRank() : na));
		((TextView) convertView.findViewById(R.id.tv_GenderRank)).setText("Gender Rank: "
				+ (Util.notEmpty(runner.getGenderRank()) ? runner.getGenderRank() : na));
		((TextView) convertView.findViewById(R.id.tv_GunTime)).setText("Gun Time: " + formatTime(runner.getGuntime()));
		return convertView;
	}

	/**
	 * Times come as milliseconds; a blank or non-numeric time shows as not available.
	 */
	private String formatTime(String millis) {
		try {
			if (Util.notEmpty(millis)) {
				return Util.MillisecondsToDateformat(millis.trim());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return context.getResources().getString(R.string.m_not_available);
	}
}
