/*
 * Holds fixed string keys that name app screens and buttons. Each constant's value is the exact
 * text of its own field name, so the name seen in code is the string that gets sent. The keys are
 * grouped by feature prefix (landing, race info, tracking, results, fitness, social, news, expo,
 * partners, charity, weather, FAQs, about). Keys ending in _Screen name whole screens and keys
 * ending in _Button name taps. In the shown code a key is passed to Util.sendTrackerHit, for
 * example when the drawer listener reports a social tap.
 */
package com.brimeria.marathon2014.utility;

/**
 * Renaming a field does not change what is sent, but editing a string value changes the key every
 * caller reports. Two constants given the same value would send the same key and could not be told
 * apart by whatever receives them.
 */
public class Page {

    /**
     * Android_Landing_Social_Button is also sent from the navigation drawer's social entry, not
     * only from the landing screen. Hits on that key can therefore come from any activity that
     * uses the drawer listener.
     */
    public static final String Android_Landing_Screen = "Android_Landing_Screen";
    public static final String Android_Landing_RaceInfo_Button = "Android_Landing_RaceInfo_Button";
    public static final String Android_Landing_Tracking_Button = "Android_Landing_Tracking_Button";
    public static final String Android_Landing_Fitness_Button = "Android_Landing_Fitness_Button";
    public static final String Android_Landing_Social_Button = "Android_Landing_Social_Button";
    public static final String Android_Landing_Expo_Button = "Android_Landing_Expo_Button";
    public static final String Android_Landing_Charity_Button = "Android_Landing_Charity_Button";
    public static final String Android_Landing_Weather_Button = "Android_Landing_Weather_Button";
    public static final String Android_Landing_Gallery_Button = "Android_Landing_Gallery_Button";
    public static final String Android_Landing_About_Button = "Android_Landing_About_Button";

    /**
     * Race info has one list-level key and one detail-level key, so a list view and an opened item
     * are reported under different names.
     */
    public static final String Android_RaceInfo_Screen = "Android_RaceInfo_Screen";
    public static final String Android_RaceInfo_Detail_Screen = "Android_RaceInfo_Detail_Screen";

    /**
     * The tracking group mixes screens with one button key, the runner search tap. The records and
     * leaderboard keys sit here but keep their own prefixes in the value text.
     */
    public static final String Android_Tracking_Screen = "Android_Tracking_Screen";
    public static final String Android_Tracking_Split_Screen = "Android_Tracking_Split_Screen";
    public static final String Android_Tracking_SearchRunner_Button = "Android_Tracking_SearchRunner_Button";
    public static final String Android_Tracking_Estimation_Screen = "Android_Tracking_Estimation_Screen";
    public static final String Android_Records_Screen="Android_Records_Screen";
    public static final String Android_Leaderboard_Screen = "Android_Leaderboard_Screen";
    public static final String Android_Leaderboard_Detail_Screen = "Android_Leaderboard_Detail_Screen";

    /**
     * The results keys separate the overall results screen from its current, past and search
     * views, one key per view.
     */
    public static final String Android_Results_Screen = "Android_Results_Screen";
    public static final String Android_CurrentResults_Screen = "Android_CurrentResults_Screen";
    public static final String Android_PastResults_Screen = "Android_PastResults_Screen";
    public static final String Android_Results_Search_Screen = "Android_Results_Search_Screen";

    /**
     * The fitness keys cover the screens and each training control (start, pause, stop, save) with
     * its own key, so every control action can be reported separately.
     */
    public static final String Android_Fitness_Profile_Screen = "Android_Fitness_Profile_Screen";
    public static final String Android_Fitness_Home_Screen = "Android_Fitness_Home_Screen";
    public static final String Android_Fitness_Summary_Screen = "Android_Fitness_Summary_Screen";
    public static final String Android_Fitness_Settings_Button = "Android_Fitness_Settings_Button";
    public static final String Android_Fitness_MyProgress_Screen = "Android_Fitness_MyProgress_Screen";
    public static final String Android_Fitness_MyProgress_FacebookLogin_Button = "Android_Fitness_MyProgress_FacebookLogin_Button";
    public static final String Android_Fitness_MyTraining_Screen = "Android_Fitness_MyTraining_Screen";
    public static final String Android_Fitness_MyTraining_Start_Button = "Android_Fitness_MyTraining_Start_Button";
    public static final String Android_Fitness_MyTraining_Pause_Button = "Android_Fitness_MyTraining_Pause_Button";
    public static final String Android_Fitness_MyTraining_Stop_Button = "Android_Fitness_MyTraining_Stop_Button";
    public static final String Android_Fitness_MyTraining_Save_Button = "Android_Fitness_MyTraining_Save_Button";
    public static final String Android_Fitness_Share_Button = "Android_Fitness_Share_Button";
    public static final String Android_Fitness_Summary_Share_Screen = "Android_Fitness_Summary_Share_Screen";

    /**
     * The social group has separate keys for the social hub, a Facebook detail view and the
     * Facebook and Twitter screens.
     */
    public static final String Android_Social_Screen = "Android_Social_Screen";
    public static final String Android_Social_FacebookDetail = "Android_Social_FacebookDetail";
    public static final String Android_Facebook_Screen = "Android_Facebook_Screen";
    public static final String Android_Twitter_Screen = "Android_Twitter_Screen";

    public static final String Android_News_Screen = "Android_News_Screen";
    public static final String Android_NewsDetails_Screen = "Android_NewsDetails_Screen";

    public static final String Android_ExpoInfo_Screen = "Android_ExpoInfo_Screen";
    public static final String Android_ExpoLocation_Screen = "Android_ExpoLocation_Screen";
    public static final String Android_ExpoEvent_Screen = "Android_ExpoEvent_Screen";

    public static final String Android_Partners_Screen = "Android_Partners_Screen";

    public static final String Android_Charity_Screen = "Android_Charity_Screen";
    public static final String Android_CharityDonate_Button = "Android_CharityDonate_Button";

    public static final String Android_Weather_Screen = "Android_Weather_Screen";

    public static final String Android_FAQs_Screen = "Android_FAQs_Screen";

    /**
     * The about screen has one screen key plus separate keys for its feedback, share and rate
     * buttons.
     */
    public static final String Android_About_Screen = "Android_About_Screen";
    public static final String Android_About_Feedback_Button = "Android_About_Feedback_Button";
    public static final String Android_About_Share_Button = "Android_About_Share_Button";
    public static final String Android_About_Rate_Button = "Android_About_Rate_Button";
}
