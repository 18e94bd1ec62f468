/*
 * Handles taps on navigation drawer rows: the clicked row's Integer tag picks a destination screen
 * or an external link, and row styling marks which entry is selected. onClick restyles the
 * previous and new rows, then starts a background thread that refreshes a push-notification flag
 * in preferences for every position except 0. It then switches on the position to start the
 * matching activity. The field curv holds the row shown as current; onClick reads it but never
 * changes it, so owners move it with setCurv. The constructor relaxes StrictMode on the calling
 * thread, and runHandler is used only by the external-link entry to restore the highlight.
 */
package com.brimeria.marathon2014.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brimeria.marathon2014.AboutNew;
import com.brimeria.marathon2014.CharityActivity;
import com.brimeria.marathon2014.ExpoActivity;
import com.brimeria.marathon2014.FaqMainActivity;
import com.brimeria.marathon2014.FitnessMainActivity;
import com.brimeria.marathon2014.GalleryActivityNew;
import com.brimeria.marathon2014.LandingScrollable;
import com.brimeria.marathon2014.LeaderBoardMapActivity;
import com.brimeria.marathon2014.Media;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.RaceInfoListActivity;
import com.brimeria.marathon2014.ResultsActivity;
import com.brimeria.marathon2014.Social_Activity_2015;
import com.brimeria.marathon2014.TrackingActivity;
import com.brimeria.marathon2014.UserSettingsActivity;
import com.brimeria.marathon2014.Weather_3Hours;
import com.brimeria.marathon2014.beans.VersionBean;
import com.brimeria.marathon2014.partners.PartnerMainActivity;

import java.net.URL;

public class SCMSDrawerListener implements View.OnClickListener {

    /**
     * The activity used to start screens, read resources and preferences, and call finish on
     * navigation.
     */
    Activity context;
    /**
     * Row view for the screen currently shown. It is styled green on trans_black as selected and
     * reset to white on transparent when another row is clicked.
     */
    private View    curv;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public SCMSDrawerListener(Activity context, View curv) {
        this.context = context;
        this.curv = curv;
        // A thread policy built with permitAll disables all thread-policy checks for the calling
        // thread, so blocking work there, such as network or disk access, is no longer flagged. It
        // applies from API 10 (GINGERBREAD_MR1) upward. Because the policy belongs to the thread,
        // it stays in effect after this listener is gone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

    }

    /**
     * Restores the styles 200 ms later: vf gets white text on transparent, curv green text on
     * trans_black. If vf and curv are the same view, the curv styling runs last and wins. new Handler()
     * binds to the calling thread's looper, so this must be called from a looper thread such as
     * the UI thread.
     */
    private void runHandler(final View vf) {
        // The outer runnable runs on the looper of the thread that created the Handler.
        // runOnUiThread then makes sure the view changes happen on the UI thread. The isFinishing
        // check skips restyling an activity that began closing during the 200 ms wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context != null && !context.isFinishing()) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (vf != null) {
                                Log.d("Inside handler", "vf not null");
                                vf.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                                ((TextView) vf.findViewById(R.id.mName)).setTextColor(context.getResources().getColor(R.color.white));
                            }

                            if (curv != null) {
                                Log.d("Inside handler", "Curv not null");
                                curv.setBackgroundColor(context.getResources().getColor(R.color.trans_black));
                                ((TextView) curv.findViewById(R.id.mName)).setTextColor(context.getResources().getColor(R.color.singapore_results_highlight_green));
                            }
                            vf.invalidate();
                        }
                    });
                }
            }
        }, 200L);
    }

    public View getCurv() {
        return curv;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a non-null Integer set when the row was built. A missing tag throws on
        // unboxing before anything else runs.
        int position = (Integer) view.getTag();
        Log.d("Clicked Position ----", position + " ---------------");
        if (Util.isAlive(context)) {
            if (context != null && !context.isFinishing()) {
                // Position 16 is excluded from restyling, so tapping it leaves the current
                // highlight alone. It also matches no case in the switch below, so nothing is
                // launched for it.
                if (curv != null && position != 16) {
                    curv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    ((TextView) curv.findViewById(R.id.mName)).setTextColor(context.getResources().getColor(R.color.white));
                }

                if (view != null && position != 16) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.trans_black));
                    ((TextView) view.findViewById(R.id.mName)).setTextColor(context.getResources().getColor(R.color.singapore_results_highlight_green));
                }
            }

            // Every position except 0 triggers this refresh, including 16 and any out-of-range
            // value. The work runs on a new plain thread because it makes a network call. Failures
            // are only printed and leave the saved flag unchanged.
            if (position != 0) {
                Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        int time;

                        if (Util.isAlive(context) && Util.isOnline(context)) {
                            try {
                                java.net.URL url = new URL(
                                        context.getResources().getString(R.string.url_timer));
                                String responsestr = Util.getResponseString(url);

                                // An empty reply skips parsing, so the previously saved
                                // PUSH_NOTIF_FLAG is kept.
                                if (Util.notEmpty(responsestr)) {
                                    VersionBean beanObj = TimerTask.timerParser(context,
                                            responsestr);
                                    // Example: a getPush() of 1 stores 0, and a getPush() of 0
                                    // stores 1. Any other value stores 1 minus that value.
                                    time = 1;
                                    time = time - beanObj.getPush();
                                    // time now holds the push on/off toggle
                                    Util.saveIntDataInPref(context, "PUSH_NOTIF_FLAG", time);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                Thread timerThanHardwork = new Thread(timerRunnable);
                timerThanHardwork.start();
            }

            // Each navigating case starts its screen, then finishes the current activity unless it
            // is the landing screen. The landing screen therefore stays under other screens in the
            // back stack, while other screens replace each other.
            switch (position) {
                case 0: {
                    Intent intent = new Intent(context, LandingScrollable.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing landing instance in the task
                    // and closes the activities above it, instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }
                case 1: {
                    Intent intent = new Intent(context, RaceInfoListActivity.class);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }
                case 2: {
                    Intent intent = new Intent(context, TrackingActivity.class);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }
                case 3: {
                    Intent intent = new Intent(context, LeaderBoardMapActivity.class);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }

                case 4: {
                    // The fitness screen opens only when weight, height and age are all saved. If
                    // any of them is empty, the settings screen opens with
                    // Landing_Settings_clicked set to true.
                    if (Util.notEmpty(Util.getSavedStringDataFromPref(context, Codes.USER_SETTING_WEIGHT))
                            && Util.notEmpty(Util.getSavedStringDataFromPref(context, Codes.USER_SETTING_HEIGHT))
                            && Util.notEmpty(Util.getSavedStringDataFromPref(context, Codes.USER_SETTING_AGE))) {
                        context.startActivity(new Intent(context, FitnessMainActivity.class));
                    } else {
                        Intent intent = new Intent(context, UserSettingsActivity.class);
                        intent.putExtra("Landing_Settings_clicked", true);
                        context.startActivity(intent);
                    }
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }
                case 5: {
                    Intent intent = new Intent(context, ResultsActivity.class);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }
                case 6: {
                    Intent intent = new Intent(context, Media.class);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }
                case 7: {
                    Intent intent = new Intent(context, Social_Activity_2015.class);
                    context.startActivity(intent);
                    // A tracker failure is caught so it cannot stop the navigation. This is the
                    // only case that reports a hit, and it uses the landing social key.
                    try {
                        Util.sendTrackerHit(context, Page.Android_Landing_Social_Button);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }
                case 8: {
                    Intent intent = new Intent(context, ExpoActivity.class);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }
                case 9: {
                    Intent intent = new Intent(context, CharityActivity.class);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }

                case 10: {
                    Intent intent = new Intent(context, PartnerMainActivity.class);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }

                case 11: {
                    // enduranz club
                    try {
                        // This entry opens a link in another app and keeps the current activity.
                        // startActivity throws if no app can view the URI, and that is caught and
                        // printed. The tapped row was highlighted above, yet the user stays on
                        // this screen, so runHandler unhighlights it and re-highlights curv after
                        // 200 ms.
                        Uri uri = Uri.parse(context.getResources().getString(R.string.url_enduranz_club));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);

                        runHandler(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case 12: {
                    Intent intent = new Intent(context, GalleryActivityNew.class);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }

                case 13: {
                    Intent intent = new Intent(context, Weather_3Hours.class);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }

                case 14: {
                    Intent intent = new Intent(context, FaqMainActivity.class);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }

                case 15: {
                    Intent intent = new Intent(context, AboutNew.class);
                    context.startActivity(intent);
                    if (!(context instanceof LandingScrollable)) {
                        context.finish();
                    }
                    view.invalidate();
                    break;
                }

                // Unlisted positions, including 16, do nothing here, and no invalidate is called
                // for them.
                default:
                    break;
            }
        }
    }

    /**
     * This is the only place curv changes. Call it once the drawer rows exist, so the current
     * screen's row is the one reset or restored on clicks.
     */
    public void setCurv(View curv) {
        this.curv = curv;
    }
}
