/*
 * Fragment for an about screen that shows the app version, a rights line and a link with its
 * underline removed, plus three tappable rows for feedback, rating and sharing. newInstance stores
 * a position in the arguments bundle. onCreate reads it back and caches the host activity in
 * context, which setUpUI and every click listener use, so onCreate must run before onCreateView.
 * Each row's listener checks Util state, records a tracker hit and starts an activity built from
 * intents. Failures are caught and only their stack traces are printed.
 */
package com.brimeria.marathon2014.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.URLSpanNoUnderline;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AboutApp extends Fragment {

    /**
     * Host activity cached in onCreate and used for resources, typefaces and the package manager.
     * It stays null if onCreate fails before assigning it.
     */
    private Activity context;
    private ImageButton icon = null;

    private final static String ARG_POSITION = "position";
    private TextView tvTitle, txtmsg, txtUrl, txtrights, txtFeedback, txtRate, txtShare, txtrate, txtcopy;
    /**
     * Package name of the default SMS app, set only on API 19 and above, so it stays null on older
     * devices. The share listener adds it to its allowlist and matches against it.
     */
    private String default_msg;
    private String versionNo;
    private LinearLayout ll_Feedback, ll_Rate, ll_Share;
    /**
     * Two-letter language prefix of the current locale, assigned in setUpUI.
     */
    private String locale_code;
    private int position;

    /**
     * Creates the fragment with the position carried in its arguments, which onCreate reads back
     * under ARG_POSITION.
     */
    public static AboutApp newInstance(int position) {
        AboutApp f = new AboutApp();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    /*
     * Removes underline from TextView
     */
    public static void removeUnderlines(Spannable p_Text) {
        // Collects every URLSpan across the whole text, from index 0 to its length, into an array
        // before the loop. The spans added inside the loop are therefore not visited again.
        URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

        for (URLSpan span : spans) {
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);
            p_Text.removeSpan(span);
            // The old span is removed first and a URLSpanNoUnderline with the same URL is placed
            // on the same start and end. Only the underline styling changes, not the link target.
            span = new URLSpanNoUnderline(span.getURL());
            p_Text.setSpan(span, start, end, 0);
        }
    }

    /**
     * Finds the views, fills in the text and wires the three click listeners. Everything sits in
     * one try block, so an exception partway leaves the view only partly set up, with just a
     * printed stack trace.
     */
    private void setUpUI(final View v) {
        try {
            // When Util.isAlive(context) returns false, none of the text or listeners below are
            // set.
            if (Util.isAlive(context)) {
                
                // Telephony.Sms.getDefaultSmsPackage exists only from API 19, hence the version
                // gate.
                if (Build.VERSION.SDK_INT >= 19) {
                    default_msg = Telephony.Sms.getDefaultSmsPackage(context);
                }              
                txtmsg = (TextView) v.findViewById(R.id.txtmsg);
                txtrights = (TextView) v.findViewById(R.id.txtrights);

                txtUrl = (TextView) v.findViewById(R.id.text_link);
                txtUrl.setTypeface(Util.getRegularTypeFace(context));
                if (txtUrl != null) {
                    // The cast requires the TextView to hold its text as a Spannable. Any other
                    // text type throws ClassCastException, which the outer catch swallows,
                    // skipping the rest of the setup.
                    removeUnderlines((Spannable) txtUrl.getText());
                }
                try {
                    // If the package lookup throws NameNotFoundException, versionNo stays null,
                    // and the concatenation below shows the word "null" after the version label.
                    versionNo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                txtmsg.setText(getResources().getString(R.string.version) + " " + versionNo + "\n\n"
                        + getResources().getString(R.string.info_msg));
                // Keeps the first two characters of the language, for example "en" stays "en". An
                // empty language string would throw StringIndexOutOfBoundsException into the outer
                // catch.
                locale_code = getResources().getConfiguration().locale.getLanguage().substring(0, 2);
                ll_Feedback = (LinearLayout) v.findViewById(R.id.ll_Feedback);
                txtFeedback = (TextView) v.findViewById(R.id.txtFeedback);
                txtFeedback.setTypeface(Util.getRegularTypeFace(context));
                // When online, opens a mail composer addressed to the feedback address. When
                // offline, it shows a dialog instead.
                ll_Feedback.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (Util.isOnline(context)) {
                            Util.sendTrackerHit(context, "Android_About_Feedback_Button");
                            try {
                                if (Util.isAlive(context)) {
                                    ArrayList<String> feedback_arr = new ArrayList<String>();
                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                    emailIntent.setType("text/plain");

                                    PackageManager pm = context.getPackageManager();
                                    final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
                                    final List<String> aEmailList = new ArrayList<String>(Arrays.asList(new String[]{"com.google.android.gm"}));
                                    
                                    for (final ResolveInfo info : matches) {
                                        String packageName = info.activityInfo.packageName;
                                    }

                                    try {
                                        // ACTION_SENDTO with mailto data restricts the handlers to
                                        // apps that accept mailto links. The subject comes from a
                                        // string resource.
                                        Intent gmailIntent = new Intent(Intent.ACTION_SENDTO);
                                        gmailIntent.setData(Uri.parse("mailto:" + "feedback@mail.example"));
                                        gmailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(
                                                R.string.feedback_sendText));
                                       
                                        // If no app handles the intent, startActivity throws
                                        // ActivityNotFoundException, which the surrounding catch
                                        // prints.
                                        startActivity(gmailIntent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Offline dialog. Its OK button does not just dismiss: it builds a
                            // chooser of mail intents limited to specific installed packages.
                            AlertDialog alert = new AlertDialog.Builder(context).create();
                            alert.setTitle(getString(R.string.no_internet_connectivity));
                            alert.setMessage(getString(R.string.infoabout_no_internet));
                            alert.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.b_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {
                                                if (Util.isAlive(context)) {
                                                    List<Intent> targetedShareIntents = new ArrayList<Intent>();
                                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                    shareIntent.setType("text/plain");
                                                    List<ResolveInfo> resInfo = context.getPackageManager()
                                                            .queryIntentActivities(shareIntent, 0);
                                                    List<String> gmailList = new ArrayList<String>(Arrays
                                                            .asList(new String[]{"com.google.android.gm"}));
                                                    // Each ACTION_SEND handler is kept only when its
                                                    // package contains "android.mail", or is in
                                                    // gmailList and contains "android.gm". Each one kept
                                                    // gets an rfc822 intent pinned to that package, with
                                                    // the recipient and subject filled in.
                                                    if (!resInfo.isEmpty()) {
                                                        for (ResolveInfo info : resInfo) {
                                                            String packageName = info.activityInfo.packageName;
                                                            
                                                            if (packageName.contains("android.mail")) {
                                                                Intent targetedShareIntent = new Intent(
                                                                        android.content.Intent.ACTION_SEND);
                                                                targetedShareIntent.setType("message/rfc822");
                                                                targetedShareIntent.putExtra(Intent.EXTRA_EMAIL,
                                                                        new String[]{"feedback@mail.example"});
                                                                targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                                                        context.getResources().getString(
                                                                                R.string.feedback_sendText));
                                                                targetedShareIntent.setPackage(packageName);
                                                                targetedShareIntents.add(targetedShareIntent);
                                                            } else if (gmailList.contains(packageName)
                                                                    && packageName.contains("android.gm")) {
                                                                Intent targetedShareIntent = new Intent(
                                                                        android.content.Intent.ACTION_SEND);
                                                                targetedShareIntent.setType("message/rfc822");
                                                                targetedShareIntent.putExtra(Intent.EXTRA_EMAIL,
                                                                        new String[]{"feedback@mail.example"});
                                                                targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                                                        context.getResources().getString(
                                                                                R.string.feedback_sendText));
                                                                targetedShareIntent.setPackage(packageName);
                                                                targetedShareIntents.add(targetedShareIntent);
                                                            }
                                                        }
                                                    }
                                                    // The first targeted intent becomes the chooser's
                                                    // base and the rest go in EXTRA_INITIAL_INTENTS, so
                                                    // two matches give one base plus one extra entry.
                                                    // With no match, remove(0) throws
                                                    // IndexOutOfBoundsException, the catch prints it,
                                                    // and nothing opens.
                                                    Intent chooser = Intent.createChooser(
                                                            targetedShareIntents.remove(0),
                                                            context
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.choose_one));
                                                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents
                                                            .toArray(new Parcelable[]{}));
                                                    startActivity(chooser);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            alert.show();
                        }
                    }
                });
                ll_Rate = (LinearLayout) v.findViewById(R.id.ll_Rate);
                txtRate = (TextView) v.findViewById(R.id.txtRate);
                txtRate.setTypeface(Util.getRegularTypeFace(context));
                ll_Rate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// Util.isAlive is evaluated once, when the click arrives, before the try
                    	// block.
                    	boolean isAlive=Util.isAlive(context);
    	    			try {
                            if(isAlive){
                           	 	if(Util.isOnline(context)){
                           	 		Util.sendTrackerHit(context, "Android_About_Rate_Button");
                           	 		// String.format has no arguments here, so the URI text passes
                           	 		// through unchanged. ACTION_VIEW then opens the store listing
                           	 		// for this app's package id.
                           	 		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=com.brimeria.marathon2014")));
                           	 		startActivity(intent);
                           	 	} else {
                           	 		// When offline, a toast is shown and no tracker hit is sent.
                           	 		Util.displayCustomToast(context, getResources().getString(R.string.no_net));
                           	 	}
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                ll_Share = (LinearLayout) v.findViewById(R.id.ll_Share);
                txtShare = (TextView) v.findViewById(R.id.txtShare);
                txtShare.setTypeface(Util.getRegularTypeFace(context));
                // Builds a chooser restricted to share targets selected by package name, each
                // given the share text plus Util.getShareAppUrl(context).
                ll_Share.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        if (Util.isAlive(context)) {
                            try {
                                Util.sendTrackerHit(context, "Android_About_Share_Button");
                                String share_text = context.getResources().getString(R.string.share_text);
                                List<Intent> targetedShareIntents = new ArrayList<Intent>();
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // The wildcard type makes queryIntentActivities return every app
                                // that accepts ACTION_SEND of any type, which the loop then
                                // filters.
                                shareIntent.setType("*/*");
                                List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(
                                        shareIntent, 0);
                                // The allowlist ends with default_msg, which may be null before
                                // API 19. ArrayList.contains handles null, and no package name
                                // equals null, so that entry then matches nothing.
                                List<String> shareList = new ArrayList<String>(Arrays.asList(new String[]{
                                        "com.bsb.hike", "com.facebook.orca", "com.whatsapp", "com.twitter.android",
                                        "com.facebook.katana", "com.android.bluetooth", "com.google.android.gm","com.google.android.apps.plus",
                                        "com.google.android.talk",default_msg }));
                                if (!resInfo.isEmpty()) {
                                    for (ResolveInfo info : resInfo) {
                                        String packageName = info.activityInfo.packageName;
                                        if (shareList.contains(packageName)) {
                                            // && binds tighter than ||, so this reads as (notEmpty
                                            // and contains default_msg) or "mms" or "sms". For
                                            // example a package containing "sms" passes even when
                                            // default_msg is empty. When Util.notEmpty returns
                                            // false, contains is skipped, so a null default_msg
                                            // never reaches it.
                                            if (Util.notEmpty(default_msg) && packageName.contains(default_msg)
                                                    || packageName.contains("mms") || packageName.contains("sms")) {
                                                Intent targetedShareIntent = new Intent(
                                                        android.content.Intent.ACTION_SEND);
                                                targetedShareIntent.setType("text/plain");
                                                targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                                        share_text + Util.getShareAppUrl(context));
                                                targetedShareIntent.setPackage(packageName);
                                                targetedShareIntents.add(targetedShareIntent);
                                            } else if (packageName.contains("facebook")
                                                    || packageName.contains("twitter")) {
                                                Intent targetedShareIntent = new Intent(
                                                        android.content.Intent.ACTION_SEND);
                                                targetedShareIntent.setType("text/plain");
                                                targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                                        share_text + Util.getShareAppUrl(context));
                                                targetedShareIntent.setPackage(packageName);
                                                targetedShareIntents.add(targetedShareIntent);
                                            } else if (packageName.contains("whatsapp") || packageName.contains("hike")
                                                    || packageName.contains("bluetooth")) {
                                                Intent targetedShareIntent = new Intent(
                                                        android.content.Intent.ACTION_SEND);
                                                targetedShareIntent.setType("text/plain");
                                                targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                                        share_text + Util.getShareAppUrl(context));
                                                targetedShareIntent.setPackage(packageName);
                                                targetedShareIntents.add(targetedShareIntent);
                                            } else if (packageName.contains("android.gm") || packageName.contains("android.talk") || packageName.contains("android.apps.plus")) {
                                                Intent targetedShareIntent = new Intent(
                                                        android.content.Intent.ACTION_SEND);
                                                // These packages get the rfc822 type instead of
                                                // text/plain, with the same text extra.
                                                targetedShareIntent.setType("message/rfc822");
                                                targetedShareIntent.putExtra(Intent.EXTRA_TEXT,
                                                        share_text + Util.getShareAppUrl(context));
                                                targetedShareIntent.setPackage(packageName);
                                                targetedShareIntents.add(targetedShareIntent);
                                            }
                                        } else if (packageName.contains("mms") || packageName.contains("sms")) {
                                            Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                            targetedShareIntent.setType("text/plain");
                                            targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_text
                                                    + Util.getShareAppUrl(context));
                                            targetedShareIntent.setPackage(packageName);
                                            targetedShareIntents.add(targetedShareIntent);
                                        }
                                    }
                                }
                                // Same pattern as the feedback chooser: the first intent is the
                                // base and the rest are extras. An empty list makes remove(0)
                                // throw into the catch, so no chooser appears.
                                Intent chooser = Intent.createChooser(targetedShareIntents.remove(0),
                                        "Share SCMM2017 Application :");
                                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents
                                        .toArray(new Parcelable[]{}));
                                startActivity(chooser);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
                            
                txtmsg.setTypeface(Util.getRegularTypeFace(context));
                txtrights.setTypeface(Util.getRegularTypeFace(context));
                // Text size is applied in raw pixels, taken from the Padder body-text attribute.
                txtmsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, new Padder(context).getAttribute(Padder.BODY_TEXT_SIZE));
                txtrights.setText(getString(R.string.txtRights));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * If the fragment was built without newInstance, getArguments returns null and getInt throws
     * before context is assigned. context then stays null and the exception is only printed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            position = getArguments().getInt(ARG_POSITION);
            context = this.getActivity();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null container means there is no parent to inflate into, so no view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;
        if (container == null) {
            return null;
        } else {
            try {
                view = inflater.inflate(R.layout.about_info, container, false);
                setUpUI(view);
            } catch (Exception e) {
                e.printStackTrace();
                // setUpUI catches its own exceptions, so only an inflate failure reaches here.
                // That failure finishes the host activity.
                getActivity().finish();
            }
        }
        return view;
    }


   
}
