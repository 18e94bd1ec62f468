/*
 * Provides the helpers the social tests share: building and binding every row a RecyclerView's
 * adapter would show, reading a TextView's text from a row, tapping a drawer row and catching the
 * activity it starts, and loading a JSON data file from the stub server's data folder. Tests
 * compare the rows with values read from the same file.
 */
package com.brimeria.marathon2014.social;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.google.gson.JsonObject;
import org.robolectric.RuntimeEnvironment;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** What the social tests share: the rows a list shows, and the stand-in server's data. */
final class Rows {

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private Rows() {
    }

    /** Every row of a RecyclerView as its adapter builds and binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<View> of(RecyclerView list) {
        // The raw adapter type lets onCreateViewHolder and onBindViewHolder be called without
        // knowing the adapter's holder type, which is why the unchecked and rawtypes warnings are
        // suppressed.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<View>();
        // A list with no adapter yet gives an empty result instead of failing, so callers can poll
        // before the feed loads.
        if (adapter == null) {
            return rows;
        }
        // The FrameLayout is only a parent for inflation. The built rows are never attached to the
        // list.
        FrameLayout parent = new FrameLayout(list.getContext());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder of its own view type and none is recycled, so
            // binding one row cannot overwrite another's views.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** Taps a row of the screen's drawer and hands back the screen it starts. */
    static Intent drawerRow(Activity activity, int row) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // With a null convertView, getView builds a new row. The click goes to its rlContent
        // child, not through the list's item click.
        drawer.getAdapter().getView(row, null, drawer).findViewById(R.id.rlContent).performClick();
        // Returns null when the click started nothing.
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The path is relative to the working directory, and the text is decoded as UTF-8. If the top
     * level is not a JSON object, getAsJsonObject throws.
     */
    static JsonObject data(String name) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/server/data/social/" + name).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
