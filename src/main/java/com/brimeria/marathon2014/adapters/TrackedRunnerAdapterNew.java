/*
 * Backs a list of tracked runners with one row per runner and a two-step removal flow. In normal
 * mode a tapped row opens RunnerProfileNew with the runner's details as intent extras. In edit
 * mode a tap toggles the runner's bib number in removeRunnerList and the runner object in
 * listitem_position; the caller owns both lists and passes them in. removeRunners then deletes
 * each selected bib from the favourites store, drops the selected runners from itemList and
 * redraws the list. When notifications are on and no runners remain, it also posts an empty
 * favourites set.
 */
package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.RunnerProfileNew;
import com.brimeria.marathon2014.beans.RunnerNew;
import com.brimeria.marathon2014.push.GCMServerUtils;
import com.brimeria.marathon2014.utility.DataFavouritesHelpersNew;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Overrides getCount, getItem, insert and remove, and calls super with no list, so ArrayAdapter's
 * internal storage stays empty and every read and write goes to itemList.
 */
public class TrackedRunnerAdapterNew extends ArrayAdapter<RunnerNew> {

    private LayoutInflater inflater;
    private Padder padder;
    private Activity context;
    private Context mContext;
    /**
     * The caller's own list, held by reference, so removals made here change the caller's data and
     * changes made there show up here.
     */
    private ArrayList<RunnerNew> itemList;
    /**
     * Bib numbers selected for deletion, used for the store deletions; listitem_position holds the
     * matching runner objects used to take rows out of itemList, so the two are meant to stay in
     * step.
     */
    private ArrayList<String> removeRunnerList;
    private ArrayList<RunnerNew> listitem_position;
    /**
     * Set once at construction and not changed here; it decides whether rowClick opens a profile
     * or toggles the runner's selection.
     */
    private boolean editMode;
    private DataFavouritesHelpersNew dh;

    public TrackedRunnerAdapterNew(Activity context, ArrayList<RunnerNew> itemList,
                                   boolean editMode, ArrayList<String> removeRunner,
                                   ArrayList<RunnerNew> listitem_position1) {
        // Resource id 0 is never used for inflation, because getView inflates row_tracked_runners
        // itself.
        super(context, 0);
        this.context = context;
        this.itemList = itemList;
        mContext = context;
        this.editMode = editMode;
        padder = new Padder(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dh = new DataFavouritesHelpersNew(context);
        dh.open();
        // Both selection lists are stored by reference, so the caller sees every selection made
        // through rowClick and addToRemoveList.
        removeRunnerList = removeRunner;
        listitem_position = listitem_position1;
        dh.close();
    }

    /**
     * Acts on a tapped row; the runner passed in decides the outcome. In edit mode a runner with a
     * non-empty bib is toggled: the first tap adds its bib and object to the two selection lists,
     * a second tap removes both, then the adapter is notified. Any exception thrown inside is
     * caught and printed, so the tap simply has no effect.
     */
    public void rowClick(int position, final RunnerNew detail) {
        try {
            if (!editMode) {
                if (detail != null) {
                    // The extra keys are the contract with RunnerProfileNew; renaming one here
                    // changes what that screen receives.
                    Intent in = new Intent(context, RunnerProfileNew.class);
                    in.putExtra("bibNo", detail.getBibNumber());
                    in.putExtra("name", detail.getName());
                    in.putExtra("Gender", detail.getGender());
                    in.putExtra("chipcode", detail.getChipCode());
                    in.putExtra("Cat", detail.getCategory());
                    in.putExtra("event", detail.getRaceTitle());
                    in.putExtra("nationality", detail.getCitizenship());
                    in.putExtra("lastcheckpoint", detail.getLastSplitName());
                    context.startActivity(in);
                }
            } else {
                if (Util.notEmpty(detail.getBibNumber())) {
                    if (removeRunnerList != null
                            && removeRunnerList.contains(detail.getBibNumber())) {
                        removeRunnerList.remove(detail.getBibNumber());
                        if (listitem_position != null && listitem_position.contains(detail)) {
                            listitem_position.remove(detail);
                        }
                    } else {
                        removeRunnerList.add(detail.getBibNumber());
                        if (listitem_position != null && !listitem_position.contains(detail)) {
                            listitem_position.add(detail);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a runner for deletion and takes its row out of itemList at once, without redrawing, so
     * the caller must notify the adapter. Does nothing when itemList is null or empty. Because the
     * row is already gone, the later removeRunners pass finds nothing to remove from itemList for
     * this runner, but it still deletes the runner's bib from the store.
     */
    public void addToRemoveList(RunnerNew trackedRunner) {
        if (itemList != null && itemList.size() > 0) {
            Util.notEmpty(trackedRunner.getBibNumber() != null);
            removeRunnerList.add(trackedRunner.getBibNumber());
            if (listitem_position != null && !listitem_position.contains(trackedRunner)) {
                listitem_position.add(trackedRunner);
            }
            itemList.remove(trackedRunner);

        }
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return itemList != null && itemList.size() > 0 ? itemList.size() : 0;
    }

    @Override
    public RunnerNew getItem(int position) {
        // No bounds or null check is made; positions come from getCount, which reports 0 rows for
        // a null list.
        return itemList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    public ArrayList<RunnerNew> getItemList() {
        return itemList;
    }

    /**
     * Logs the current size under the tag removeRunnerList, then returns the live list rather than
     * a copy.
     */
    public ArrayList<String> getRemoveRunnerList() {
        Log.d("removeRunnerList", "" + removeRunnerList.size());
        return removeRunnerList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Fonts, sizes and paddings are applied only when a row is first inflated. A recycled row
        // keeps them and only has its text rebound below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_tracked_runners, null);
            holder.rltrackkedRowMain = (RelativeLayout) convertView.findViewById(R.id.drag_handle);
            holder.tName = (TextView) convertView.findViewById(R.id.tName);
            holder.nationalityValue = (TextView) convertView.findViewById(R.id.tCitizenshipValue);
            holder.bibLable = (TextView) convertView.findViewById(R.id.tBibLable);
            holder.bibValue = (TextView) convertView.findViewById(R.id.tBibValue);
            holder.lastCrossedValue = (TextView) convertView.findViewById(R.id.tLastCrossed_TimeValue);
            holder.timeValue = (TextView) convertView.findViewById(R.id.tTimeValue);
            // Row text sizes and fonts
            holder.tName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
            holder.tName.setTypeface(Util.getNormalTypeFace(context));
            holder.nationalityValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
            holder.nationalityValue.setTypeface(Util.getMediumTypeFace(context));

            holder.bibLable.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
            holder.bibLable.setTypeface(Util.getLightTypeFace(context));
            holder.bibValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
            holder.bibValue.setTypeface(Util.getMediumTypeFace(context));

            holder.lastCrossedValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
            holder.lastCrossedValue.setTypeface(Util.getLightTypeFace(context));
            holder.timeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
            holder.timeValue.setTypeface(Util.getLightTypeFace(context));

            holder.rltrackkedRowMain.setPadding(padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
                    padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING),
                    padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING),
                    padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING));

            RelativeLayout rlnationality = (RelativeLayout) convertView.findViewById(R.id.rlNationality);
            rlnationality.setPadding(0, 0, padder.getAttribute(Padder.MARGIN_RIGHT_LIST_NEW), 0);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each field below sets both its text and VISIBLE in both branches, so a recycled row
        // never keeps a previous runner's text.
        RunnerNew detail = itemList.get(position);

        if (detail != null) {
            if (Util.notEmpty(detail.getName())) {
                //name
                holder.tName.setText(Html.fromHtml(Util.toDisplayCase(detail.getName().toString(), context)));
                holder.tName.setVisibility(View.VISIBLE);
            } else {
                holder.tName.setText(context.getResources().getString(R.string.m_not_available));
                holder.tName.setVisibility(View.VISIBLE);
            }

            if (Util.notEmpty(detail.getCitizenship())) {
                //Nationality
                holder.nationalityValue.setText(detail.getCitizenship());
                holder.nationalityValue.setVisibility(View.VISIBLE);
            } else {
                holder.nationalityValue.setText(mContext.getResources().getString(R.string.na));
                holder.nationalityValue.setVisibility(View.VISIBLE);
            }

            if (Util.notEmpty(detail.getBibNumber())) {
                //bibNumber
                holder.bibLable.setText(mContext.getResources().getString(R.string.title_bib));
                holder.bibValue.setText(" " + detail.getBibNumber());
                holder.bibLable.setVisibility(View.VISIBLE);
                holder.bibValue.setVisibility(View.VISIBLE);
            } else {
                holder.bibLable.setText(mContext.getResources().getString(R.string.title_bib));
                holder.bibValue.setText(" " + mContext.getResources().getString(R.string.na));
                holder.bibLable.setVisibility(View.VISIBLE);
                holder.bibValue.setVisibility(View.VISIBLE);
            }

            if (Util.notEmpty(detail.getLastSplitName())) {
                //lastCrossed
                String lastCross = detail.getLastSplitName();
                // Start and finish split names, matched ignoring case, are shown unchanged. For
                // any other name the substring time is replaced case-sensitively, so time5 shows
                // as Checkpoint5 while Time5 stays as it is.
                if (detail.getLastSplitName().equalsIgnoreCase("timestart")) {
                    lastCross = detail.getLastSplitName();
                } else if (detail.getLastSplitName().equalsIgnoreCase("timefinish")) {
                    lastCross = detail.getLastSplitName();
                } else {
                    lastCross = detail.getLastSplitName().replace("time", "Checkpoint");
                }

                holder.lastCrossedValue.setText("  Last Point Crossed: " + lastCross);
                holder.lastCrossedValue.setVisibility(View.VISIBLE);
            } else {
                holder.lastCrossedValue.setText("  Last Point Crossed: "
                        + mContext.getResources().getString(R.string.na));
                holder.lastCrossedValue.setVisibility(View.VISIBLE);
            }

            if (Util.notEmpty(detail.getLastRaceTime())) {

                // This exact string is shown as 00:00:00 without being parsed.
                if (detail.getLastRaceTime().equalsIgnoreCase("00000000")) {
                    holder.timeValue.setText(" Time Taken: 00:00:00");
                } else {
                    // Any other value is read as a count of milliseconds. A non-numeric value
                    // makes Long.parseLong throw NumberFormatException, which getView does not
                    // catch.
                    long time = Long.parseLong(detail.getLastRaceTime());

                    // Hours are whole hours; minutes and seconds each subtract what the larger
                    // unit already counts. Example: 3723000 ms gives 1 hour, 62 - 60 = 2 minutes
                    // and 3723 - 3720 = 3 seconds, shown as 01:02:03. More than 99 hours widens
                    // the field instead of wrapping.
                    String finalTime = String
                            .format("%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(time),
                                    TimeUnit.MILLISECONDS.toMinutes(time)
                                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                                            .toHours(time)),
                                    TimeUnit.MILLISECONDS.toSeconds(time)
                                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                            .toMinutes(time)));

                    holder.timeValue.setText(" Time Taken: " + finalTime);
                }
                holder.timeValue.setVisibility(View.VISIBLE);
            } else {
                holder.timeValue.setText(" Time Taken: 00:00:00");
                holder.timeValue.setVisibility(View.VISIBLE);
            }

        }

        String str = "";
        if (Util.notEmpty(detail.getGender())) {
            //gender
            str = mContext.getResources().getString(R.string.title_gender) + " " + detail.getGender();
        } else {
            str = mContext.getResources().getString(R.string.title_gender) + " "
                    + mContext.getResources().getString(R.string.m_not_available);
        }

        if (Util.notEmpty(detail.getRaceTitle())) {
            //Race title
            str = mContext.getResources().getString(R.string.title_race) + " " + detail.getRaceTitle();
        } else {
            str = mContext.getResources().getString(R.string.title_race) + " "
                    + mContext.getResources().getString(R.string.m_not_available);
        }
        return convertView;
    }

    @Override
    public void insert(RunnerNew object, int index) {
        itemList.add(index, object);
    }

    @Override
    public void remove(RunnerNew object) {
        // Removes by equality from itemList only when it has rows, and does not redraw.
        if (itemList != null && itemList.size() > 0) {
            itemList.remove(object);
        }
    }

    /**
     * Commits the selection. Store deletions run first, one deleteRecordChip call per selected
     * bib; then each selected runner object is removed from itemList and the list is redrawn. If
     * notifications are not switched off in preferences and no runners are left, favourites are
     * posted as null. The toast appears only when at least one bib was selected.
     */
    public void removeRunners() {
        try {
            dh.open();

            for (int i = 0; i < removeRunnerList.size(); i++) {
                dh.deleteRecordChip(removeRunnerList.get(i));
            }
            dh.close();
            for (int i = 0; i < listitem_position.size(); i++) {
                itemList.remove(listitem_position.get(i));
            }
            notifyDataSetChanged();
            if (!Util.getSavedBooleanDataFromPref(context, "NOTIFICATIONS_STATE_ISOFF")) {
                if (itemList == null || itemList.size() == 0) {
                    GCMServerUtils.postFavourites(context, null);
                }
            }
            if (removeRunnerList.size() > 0) {
                Toast.makeText(context, context.getString(R.string.m_fav_deleted), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both selection lists are cleared outside the try, so the selection resets even when a
        // step above throws. They are the caller's own lists, so the caller sees them emptied too.
        removeRunnerList.clear();
        listitem_position.clear();
    }

    /**
     * Swaps the backing list without redrawing and without touching the selection lists.
     */
    public void setItemList(ArrayList<RunnerNew> itemList) {
        this.itemList = itemList;
    }

    /**
     * Replaces only the bib list and leaves listitem_position as it is, so the caller must keep
     * the runner objects in step with the new bibs.
     */
    public void setRemoveRunnerList(ArrayList<String> removeRunnerList) {
        this.removeRunnerList = removeRunnerList;
    }

    /**
     * Caches a row's child views as the row's tag, so getView looks them up only once per inflated
     * row.
     */
    public static class ViewHolder {
        TextView tName;
        TextView tGender;
        TextView tDetails;
        TextView lastCrossedLable;
        TextView lastCrossedValue;
        TextView timeLable;
        TextView timeValue;
        TextView nationalityValue;
        TextView bibLable;
        TextView bibValue;
        RelativeLayout rltrackkedRowMain;

    }
}
