/*
 * Holds the app's shared constants as static fields with no methods. They include integer status
 * codes for how a network or parsing step ended, and string keys under which settings, cached
 * responses, timestamps and content versions are stored and read back. There is also fixed text
 * such as event and module names, and request address parts meant to be joined with variable
 * segments. Other classes read these fields directly, so a stored value stays reachable only while
 * writer and reader use the same key string. Final fields with constant initializers are
 * compile-time constants copied into the classes that use them, so changing one means recompiling
 * those users.
 */
package com.brimeria.marathon2014.utility;

/**
 * Every member is static, so the class is used by its name alone; with no constructor declared,
 * Java still supplies a public no-argument one.
 */
public class Codes {

	/**
	 * Status codes are plain ints compared with ==. Success is -1 and 0 belongs to ErrorNet, so a
	 * test such as code == 0 detects a network error, not success. All nine status values in the
	 * class (-1, 0, 1, 2, 3, 4, 5, 6 and 10) are distinct, so any one of them identifies its case
	 * without ambiguity.
	 */
	public static final int Success = -1;
	public static final int ErrorServerCommunication = 1;
	public static final int ErrorSessionExpired = 5;
	public static final int ErrorNet = 0;
	/**
	 * From here most strings are lookup keys, not displayed text: what counts is the exact stored
	 * value, which can differ in case from the field name, as NEWS_PARSING stores the lowercase
	 * news_parsing.
	 */
	public static final String NEWS_KEYWORDS = "NEWS_KEYWORDS";
	public static final String PUSH_FLAG = "push_flag";
	public static final String LASTUPDATED_TIME = "LASTUPDATED_TIME";
	public static final String NEWS_PARSING = "news_parsing";
	public static final String TRANSPORTATION_DATA = "transportation_data";
	public static final String EVENTS_DATA = "events_data";
	public static final String EVENTS_LASTUPDATED = "EVENTS_LASTUPDATED";
	public static final String EVENTS_ROUTEMAP_DATA = "events_routemap_data";
	public static final String STATISTICS = "statistics";
	public static final String URL_TAG = "url";
	public static final String URLS_TAG = "urls";
	public static final String MAPVIEW_SATELLITE = "mapview_satellite";
	public static final String NA = "NA";
	public static final String URL_EVENTS = "URL_EVENTS";
	public static final String URL_TRANSPORTATION = "URL_TRANSPORTATION";
	public static final String URL_FAQS = "URL_FAQS";
	public static final String FAQ_DATA = "faq_data";
	public static final String WORLD_RECORDS = "world_records";
	public static final String TOP10_RECORDS = "top10_records";
	public static final String WORLD_RECORDS_2013 = "world_records_2013";
	public static final String TOP10_RECORDS_2013 = "top10_records_2013";
	public static final String RECORDS_DATA = "RECORDS_DATA";
	public static final String PAST_RESULTS_DATA = "past_results_data";
	public static final String LEADERBOARD_EVENTS_2013_EN = "leaderboard_events_2013_en";
	public static final String LEADERBOARD_EVENTS_2013_DE = "leaderboard_events_2013_de";
	public static final String LEADERBOARD_TIME = "LEADERBOARD_TIME";
	public static final String PAST_RESULTS_URL = "past_results_url";
	public static final String ROUTEMAP_MAIN_URL = "routemap_main_url";
	public static final String ROUTEMAP_DATA = "routemap_data";
	public static final String EVENTS_MAIN_URL = "events_main_url";
	public static final String EVENTS_ROUTEMAP_MAIN_URL = "events_routemap_main_url";
	public static final String STATISTICS_2013 = "statistics_2013";
	public static final String URL_OFFERS = "URL_OFFERS";
	public static final String OFFERS_DATA = "OFFERS_DATA";
	public static final String TIME_BEAN = "time_bean";
	public static final String OFFERS_CACHED_DATA = "OFFERS_CACHED_DATA";
	public static final String OFFERS_TIME = "OFFERS_TIME";
	public static final String SEE_POP_UP_MSG_AGAIN_DATA = "SEE_POP_UP_MSG_AGAIN_DATA";
	public static final String FLAG_FAVOURITES = "FLAG_FAVOURITES";
	public static final String NOTIF_COUNT = "NOTIF_COUNT";
	public static final String URL_EXPOINFO= "url_expo_info";
	public static final String EXPOINFO_DATA = "expo_info_data";
	public static final String TW_BDAY_WISH= "tw_Birthday_Wish";
	public static final String FB_BDAY_WISH= "fb_Birthday_Wish";
	public static final String BDAY_TEXT = "bday_text";
	public static final String Runner_POPUP_DONE= "Runner_POPUP_DONE";
	public static final String FACEBOOK_DATA= "FACEBOOK_DATA";
	public static final String Facebook_User_id = "Facebook_User_id";
	public static final String Facebook_User_name = "Facebook_User_name";
	/**
	 * NOTIFICATIONS_STATE here and NOTIFICATION_STATE further down are different strings, so they
	 * name two separate stored entries, not one.
	 */
	public static final String NOTIFICATIONS_STATE = "NOTIFICATIONS_STATE";
	
	/**
	 * MARATHON_START_DATE holds a key name, not a date. The next two fields hold timestamps
	 * written as year-month-day, a space, then hour:minute:second, so any parser reading them must
	 * use that exact pattern.
	 */
	public static final String MARATHON_START_DATE = "Race_Start_Date";
	public static final String MARATHON_END_DATE = "2016-01-17 21:00:00";
	public static final String RACE_START_DATE_OFFLINE = "2017-01-15 00:00:00";
	/**
	 * The prefix ends with the q= parameter, so a place name is appended directly after it.
	 * WEATHER_URL_END then follows; its leading ampersand adds further parameters, including
	 * metric units and a count of one.
	 */
	public static final String WEATHER_URL = "http://api.openweathermap.org/data/2.5/forecast/daily?q=";
	public static final String WEATHER_URL_END = "&APPID=YOUR_OPENWEATHERMAP_APP_ID&units=metric&cnt=1";
	public static final String WEATHER_CACHED_DATA = "WEATHER_CACHED_DATA";
	public static final String WEATHER_CACHED_DATA_LANDING = "WEATHER_CACHED_DATA_LANDING";
	public static final String MARATHON_NAME = "Marathon";
	public static final String HALF_MARATHON_NAME = "Half Marathon";
	public static final String FRAGMENT_DATA="FRAGMENT_DATA";
	public static final String CACHED_URLS = "CACHED_URLS";
	public static final String INSTAGRAM_CACHED_DATA = "INSTAGRAM_CACHED_DATA";
	public static final String TWITTER_TIME = "TWITTER_TIME";
	public static final String FACEBOOK_TIME = "FACEBOOK_TIME";
	
	public static final String INSTAGRAM_TIME = "INSTAGRAM_TIME";
	public static final String Twitter_DATA = "Twitter_DATA";
	public static final String Offers_DATA = "Offers_DATA";
	public static final String Instagram_DATA = "Instagram_DATA";
	
	
	public static final String FIRST_LAUNCH_SHOWN = "FIRST_LAUNCH_SHOWN";
	
	public static final String Landing_social_clicked = "Landing_social_clicked";
	
	public static final String Landing_ig_clicked = "Landing_ig_clicked";
	public static final String Landing_fb_clicked = "Landing_fb_clicked";
	public static final String Landing_tw_clicked = "Landing_tw_clicked";
	
	public static final String Landing_Instagram_clicked = "Landing_Instagram_clicked";
	public static final String Landing_Settings_clicked = "Landing_Settings_clicked";

	public static final String VERSION_UPDATE_SHOWN = "VERSION_UPDATE_SHOWN";
	
	
	/**
	 * These map names are display-style text with spaces and punctuation. MARATHON_MAP and
	 * HALF_MARATHON_MAP hold the same text as MARATHON_NAME and HALF_MARATHON_NAME, so equals()
	 * between them returns true.
	 */
	public static final String MARATHON_MAP = "Marathon";
	public static final String HALF_MARATHON_MAP = "Half Marathon";
	public static final String DREAM_RUN_MAP = "Dream Run";
	public static final String SR_CITIZEN_RUN_MAP = "Sr. Citizens' Run";
	public static final String CHAMPIONS_WITH_DISABLILTY_MAP = "Champions with disability";
	/**
	 * Data_Corrupted belongs to the integer status codes above and fills the value 3, between
	 * ErrorNoDataFound and ErrorNet_Update_Failed.
	 */
	public static final int Data_Corrupted = 3;
	public static final String TIMING_API_URL_SINGAPORE = "http://www.multisportaustralia.com.au/api/";
	public static final String TIMING_API_USERNAME="YOUR_TIMING_API_USERNAME";
	public static final String TIMING_API_PASSWORD="YOUR_TIMING_API_PASSWORD";
	public static final String TIMING_API_CLIENT_ID="1";
	public static final String TIMING_API_RACE_ID = "1102";
	/**
	 * The four event names are numbered 1 to 4; EVENT_1 and EVENT_3 carry the same text as
	 * MARATHON_NAME and HALF_MARATHON_NAME.
	 */
	public static final String MARATHON_EVENT_1 = "Marathon";
	public static final String MARATHON_EVENT_2 = "Ekiden";
	public static final String MARATHON_EVENT_3 = "Half Marathon";
	public static final String MARATHON_EVENT_4 = "10KM";
	/**
	 * These results names are lowercase with no spaces. Not being final, they and the codes below
	 * can be reassigned at runtime by any class, and every reader then sees the new value.
	 */
	public static String MARATHON_RESULTS = "marathon";
	public static String HALF_MARATHON_RESULTS = "halfmarathon";
	public static String LUDWIGSHAFEN_MARATHON_RESULTS = "ludwigshafen";
	public static String HANDBIKE_RESULTS = "handbike";
	public static String INLINE_RESULTS = "inline";
	
	
	/**
	 * Category codes run from one to three uppercase letters, with MARATHON the single letter M.
	 * Being non-final, they cannot serve as switch case labels.
	 */
	public static String BAMBINI = "BR";
	public static String DUO = "DM";
	public static String HANDBIKE = "HM";
	public static String INLINE = "IM";
	public static String KIDS = "KR";
	public static String LUDWIGSHAFEN_HALF = "LHM";
	public static String MANNHEIM_HALF = "MHM";
	public static String MARATHON = "M";
	public static String MINI = "MM";
	public static String TEAM = "TM";
	
	public static final String UPDATE_TIMER = "UPDATE_TIMER";
	
	
	/**
	 * The six density names match Android's resource qualifier spellings and run from lowest to
	 * highest density.
	 */
	public static final String LDPI = "ldpi";
	public static final String MDPI = "mdpi";
	public static final String HDPI = "hdpi";
	public static final String XHDPI = "xhdpi";
	public static final String XXHDPI = "xxhdpi";
	public static final String XXXHDPI = "xxxhdpi";

	/**
	 * Each first-run key is tied to one permission, so the first request of each permission can be
	 * recorded independently of the others.
	 */
	public static final String READ_PHONE_SATE_PERMISISON_FIRST_RUN = "READ_PHONE_SATE_PERMISISON_FIRST_RUN";
	public static final String READ_LOCATION_PERMISISON_FIRST_RUN = "READ_LOCATION_PERMISISON_FIRST_RUN";
	public static final String WRITE_EXTERNAL_STORAGE_PERMISISON_FIRST_RUN = "WRITE_EXTERNAL_STORAGE_PERMISISON_FIRST_RUN";

	public static final String AVAILABLE = "Available";


	public static final String NOT_AVAILABLE = "Not yet available";
	/**
	 * Both formats include the leading dot, so they append straight to a base name: "player" +
	 * file_format gives "player.xml".
	 */
	public static String file_format = ".xml";
	public static String image_format = ".jpg";
	
	public static final String ANDROID_VERSION = "ANDROID_VERSION";
	public static String BACKPRESSED_DETAILPAGE = "BACKPRESSED_DETAILPAGE";
	public static String NETWORK_STATE = "NETWORK_STATE";
	public static String GOOGLE_PLAY_SERVICES_INSTALLATION_STATE = "GOOGLE_PLAY_SERVICES_INSTALLATION_STATE";
	public static String GMS_LAST_UPDATED = "GMS_LAST_UPDATED";
	// time to data fetch from server
	public static int URL_TIMEOUT = (15 * 1000);

	/**
	 * The file name already carries its extension, unlike names built with file_format.
	 */
	public static String PLAYERS_LIST_FILE = "player_list.txt";

	/**
	 * Player and records lists each use three keys: the current version, the new version and the
	 * cached list itself.
	 */
	public static String PLAYERS_LIST_VERSION = "players_list_version";
	public static String NEW_PLAYERS_LIST_VERSION = "new_players_list_version";
	public static String PLAYER_LIST_CACHED = "player_list_cached";

	public static String RECORDS_LIST_VERSION = "records_list_version";
	public static String NEW_RECORDS_LIST_VERSION = "new_records_list_version";
	public static String RECORDS_LIST_CACHED = "records_list_cached";

	/**
	 * The base address ends with a slash, so resource names are appended without adding one.
	 */
	public static String URL_COMMON = "http://10.137.243.80:8080/MumbaiMarathonWebServices/resources/Details/";

	public static final String VERSIONING_URL_OLD = "VERSIONING_URL_OLD";
	public static final String VERSIONING_URL_NEW = "VERSIONING_URL_NEW";

	/**
	 * Content versions use three key tiers per content type: the current version, the new version,
	 * and a flag key recording that a new version is available.
	 */
	public static String EVENT_VERSION = "event_version";
	public static String ROUTE_VERSION = "route_version";
	public static String FAQ_VERSION = "faq_version";
	public static String TRAINING_VERSION = "training_version";
	public static String EXPO_VERSION = "expo_version";

	public static String NEW_EVENT_VERSION = "new_event_version";
	public static String NEW_ROUTE_VERSION = "new_route_version";
	public static String NEW_FAQ_VERSION = "new_faq_version";
	public static String NEW_TRAINING_VERSION = "new_training_version";
	public static String NEW_EXPO_VERSION = "new_expo_version";

	public static String NEW_EVENT_VERSION_AVAILABLE = "new_event_version_available";
	public static String NEW_ROUTE_VERSION_AVAILABLE = "new_route_version_available";
	public static String NEW_FAQ_VERSION_AVAILABLE = "new_faq_version_available";
	public static String NEW_TRANSPORTATION_VERSION_AVAILABLE = "new_transportation_version_available";
	public static String NEW_TRAINING_VERSION_AVAILABLE = "new_training_version_available";
	public static String NEW_EXPO_VERSION_AVAILABLE = "new_expo_version_available";
	// for German

	public static String EVENT_VERSION_GERMAN = "event_version_german";
	public static String ROUTE_VERSION_GERMAN = "route_version_german";
	public static String FAQ_VERSION_GERMAN = "faq_version_german";
	public static String TRAINING_VERSION_GERMAN = "training_version_german";
	public static String EXPO_VERSION_GERMAN = "expo_version_german";

	/**
	 * The German keys repeat the same tiers as the keys above, with _german appended to each
	 * stored value, so the two languages keep separate versions.
	 */
	public static String NEW_EVENT_VERSION_GERMAN = "new_event_version_german";
	public static String NEW_ROUTE_VERSION_GERMAN = "new_route_version_german";
	public static String NEW_FAQ_VERSION_GERMAN = "new_faq_version_german";
	public static String NEW_TRAINING_VERSION_GERMAN = "new_training_version_german";
	public static String NEW_EXPO_VERSION_GERMAN = "new_expo_version_german";

	public static String NEW_EVENT_VERSION_AVAILABLE_GERMAN = "new_event_version_available_german";
	public static String NEW_ROUTE_VERSION_AVAILABLE_GERMAN = "new_route_version_available_german";
	public static String NEW_FAQ_VERSION_AVAILABLE_GERMAN = "new_faq_version_available_german";
	public static String NEW_TRAINING_VERSION_AVAILABLE_GERMAN = "new_training_version_available_german";
	public static String NEW_EXPO_VERSION_AVAILABLE_GERMAN = "new_expo_version_available_german";

	/**
	 * JSON parsing
	 */

	public static String JSON_SUCCESS = "0";
	/**
	 * These JSON result codes are strings, so they must be compared with equals(). Here "0" means
	 * success, unlike the integer Success code of -1 at the top of the class.
	 */
	public static String JSON_FAILURE = "1";
	public static String NEW_TIMER_VERSION = "newTimerVersion";

	/**
	 * The five numbered time keys plus start and finish give seven separate stored slots.
	 */
	public static final String TIME1 = "time1";
	public static final String TIME2 = "time2";
	public static final String TIME3 = "time3";
	public static final String TIME4 = "time4";
	public static final String TIME5 = "time5";
	public static final String TIMESTART= "timestart";
	public static final String TIMEFINISH= "timefinish";
	public static final String GRAPHMENU_SYSTEM_MILLSECONDS = "GRAPHMENU_SYSTEM_MILLSECONDS";
	
	public static final String PROFILE_PAGE_TIME = "PROFILE_PAGE_TIME";

	/**
	 * Like URL_COMMON, this base ends with a slash so path segments append directly.
	 */
	public static String URL_CHARITY ="http://marathon-backend.example/MarathonProductMumbai/resources/Details/";

	/**
	 * The prefix ends with id=, so an application package name is appended to complete the
	 * request.
	 */
	public static final String APPURL_PREFIX = "https://play.google.com/store/apps/details?id=";

	public static final String Music_Status = "Music_Status";
	public static final String VIEW_TWEETS="View_Tweets";

	public static final String NOTIFICATION_STATE = "NOTIFICATION_STATE";

	public static final String UNIQUE_IDENTIFIER = "UNIQUE_IDENTIFIER";

	public static final String FIRST_TIME_RACEINFO_HELP = "FIRST_TIME_RACEINFO_HELP";
	public static final String FIRST_TIME_FITNESS_HELP = "FIRST_TIME_FITNESS_HELP";
	public static final String RUNNERPROFILE_HELP_SHOWN = "RUNNERPROFILE_HELP_SHOWN";



	public static final String RECORDS_TAB = "RECORDS_TAB";

	public static String RESULTSKEYWORD="keyword";
	public static String RESULTSIDENTIFIER="identifier";
	public static String RESULTSCATEGORY="category";
	public static String RESULTSLOCALE="locale";

	/**
	 * Tracking state takes three distinct values: 1 start, 0 stop, -1 paused. Music has only start
	 * 1 and paused -1, so a music state of 0 matches neither constant.
	 */
	public static final int FitnessTrackingStart = 1;
	public static final int FitnessTrackingStop = 0;
	public static final int FitnessTrackingPaused = -1;

	public static final int MusicStart = 1;
	public static final int MusicPaused = -1;

	/**
	 * Each local/production pair currently holds identical strings, so choosing one over the other
	 * makes no difference until one of them is edited.
	 */
	public static String TIMING_API_KEY_LOCAL = "YOUR_TIMING_API_KEY";
	public static String TIMING_API_KEY_PRODUCTION = "YOUR_TIMING_API_KEY";
	public static String TIMING_API_MEETING_ID_LOCAL = "99999918055DEE0000000015";
	public static String TIMING_API_MEETING_ID_PRODUCTION = "99999918055DEE0000000015";

	public static final String EVENT_ZOOM_LEVEL = "EVENT_ZOOM_LEVEL";


	/**
	 * Gender is kept under two separate keys, one for male and one for female, rather than one key
	 * with two values.
	 */
	public static String USER_SETTING_USERNAME = "USER_SETTING_USERNAME";
	public static String USER_SETTING_WEIGHT = "USER_SETTING_WEIGHT";
	public static String USER_SETTING_HEIGHT = "USER_SETTING_HEIGHT";
	public static String USER_SETTING_AGE = "USER_SETTING_AGE";
	public static String USER_SETTING_MUSIC = "USER_SETTING_MUSIC";
	public static String USER_SETTING_GENDER_MALE = "USER_SETTING_GENDER_MALE";
	public static String USER_SETTING_GENDER_FEMALE = "USER_SETTING_GENDER_FEMALE";

	public static String SYSTEM_MILLSECONDS = "SYSTEM_MILLSECONDS";

	public static String ENDURANZ_OR_ASICSPLAN = "ENDURANZ_OR_ASICSPLAN";
	public static String ENDURANZ_OR_ASICSPLAN_POSITION = "ENDURANZ_OR_ASICSPLAN_POSITION";

	public static final String GCM_LASTUPDATED = "GCM_LASTUPDATED";
	/**
	 * Both indexing paths begin and end with a slash and are stored as plain path fragments.
	 */
	public static String past_results_indexing = "/2015-2/";
	public static String records_indexing = "/about-the-event/leading-times/";

	/**
	 * These continue the status codes above; ResultsNoDataFound2014 at 10 leaves the values 7 to 9
	 * unused.
	 */
	public static final int ErrorNoDataFound = 2;
	public static final int ErrorNet_Update_Failed = 4;
	public static final int ErrorCustomException = 6;
	public static final int ResultsNoDataFound2014 = 10;

	public static final String TRACKED_RUNNERS_DATA = "trackedRunnersData";
	public static final String MY_TRACKED_RUNNER_COUNT="runner_count";
	public static final String TRACKED_RUNNERS_TIME="TRACKED_RUNNERS_TIME";
	public static final String TRACKEDRUNNER_CACHED_DATA = "TRACKEDRUNNER_CACHED_DATA";


	public static final String IsRunnerParticipant = "IsRunnerParticipant";
	public static final String BIB_NUM = "bibnumber";
	/**
	 * REGISTER, DEREGISTER and FAVOURITES are distinct ints (111, 222, 333), so any one of them
	 * identifies its case among the three.
	 */
	public static final int DEREGISTER=222;
	public static final int REGISTER=111;
	public static final String NOTIFICATION_COUNT="NOTIFICATION_COUNT";

	public static final String GOT_MUSIC_LIBRARY="GOT_MUSIC_LIBRARY";

	/**
	 * The stored keys are prefixed with Fitness, unlike the field names. Lookups in saved data
	 * must use the values shown here, and these keys are separate from the USER_SETTING keys
	 * above.
	 */
	public static final String GENDER = "FitnessGender";
	public static final String EMAIL = "FitnessEmailId";
	public static final String AGE = "FitnessAge";
	public static final String HEIGHT = "FitnessHeight";
	public static final String WEIGHT = "FitnessWeight";
	public static final String USERNAME = "FitnessUsername";
	public static final String UNIQUE_ID = "FitnessUniqueID";
	public static final String PROFILE_IMG = "ProfilePicture";
	public static final String PLAN = "FitnessPlan";


	public static final String PLAN_ID = "Plan_Id";


	//Offers Hotspot Customisation Keys

	public static final String HOTSPOT_IMAGE_NAME ="IMAGE";
	public static final String HOTSPOT_COLOR_CODE ="COLOR_CODE";


	public static final String APP_UPDATE = "APP_UPDATE";
	public static final String APP_STORE = "APP_STORE";
	public static final String APP_VERSION = "app_version";
	public static final String APP_VERSION_CODE = "app_version_code";
	public static final String MM_APP_VERSION="MM_APP_VERSION";
	public static final String NOTIFICATION_FLAG = "PUSH_NOTIF_FLAG";
	public static final String NOTIFICATION_SVR_FLAG = "NOTIFICATION_SVR_FLAG";
	public static final String SAP_APP_VERSION="SAP_APP_VERSION";
	public static final String SINGAPORE_APP_VERSION = "SINGAPORE_APP_VERSION";
	public static final String ESTIMATION_FLAG = "ESTIMATION_FLAG";
	/**
	 * Four ordered part keys, PARTONE through PARTFOUR, each naming its own stored entry.
	 */
	public static final String PARTONE ="PARTONE";
	public static final String PARTTWO = "PARTTWO";
	public static final String PARTTHREE = "PARTTHREE";
	public static final String PARTFOUR = "PARTFOUR";
	public static final String FITNESS_HELP_SHOWN = "tracking_help";
	public static final String TRACKING_HELP_SHOWN = "tracking_help";

	public static final String TRAINING_PLAN_START_DATE = "TRAINING_PLAN_START_DATE" ;
	public static final String TRAINING_PLAN_CURRENT_WEEK = "TRAINING_PLAN_CURRENT_WEEK";


	/**
	 * The path begins and ends with a slash, so it joins a storage root before it and a further
	 * segment after it.
	 */
	public static final String COMMON_PATH = "/Android/data/";
	public static final String PREF_KEY = "ArenaMarathon";
	public static final int FAVOURITES = 333;
	public final static String TAG = "Android SAP GCM";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * The 2015 token key is non-final and uppercase, while the 2017 key is final and lowercase;
	 * they are different strings, so the two tokens are stored under separate entries.
	 */
	public static String DEVICE_TOKEN_2015 = "DEVICE_TOKEN_2015";
	public static final String DEVICE_TYPE = "Android";
	public static final String DEVICE_TOKEN_2017 = "device_token_2017";
	
	/**
	 * The stored value spells NOTIFICATIONS in the plural, unlike the field name, and is distinct
	 * from both NOTIFICATION_STATE and NOTIFICATIONS_STATE.
	 */
	public static final String NOTIFICATION_STATE_ISOFF = "NOTIFICATIONS_STATE_ISOFF";
	/**
	 * Each tracking key's value equals its field name, so searching stored data for the field name
	 * finds its entry.
	 */
	public static final String UserFitnessTrackingStartDateTime = "UserFitnessTrackingStartDateTime";
	public static final String UserFitnessTrackingPauseDateTime = "UserFitnessTrackingPauseDateTime";
	public static final String UserFitnessTrackingResumedDateTime = "UserFitnessTrackingResumedDateTime";
	public static final String UserFitnessTrackingStatus = "UserFitnessTrackingStatus";
	public static final String UserFitnessTrackingPace = "UserFitnessTrackingPace";
	public static final String UserFitnessTrackingCalories = "UserFitnessTrackingCalories";
	public static final String UserFitnessTrackingPauseElapsedTime = "UserFitnessTrackingPauseElapsedTime";
	public static final String UserFitnessTrackingPauseTime = "UserFitnessTrackingPauseTime";
	public static final String UserFitnessTrackingDistance = "UserFitnessTrackingDistance";
	public static final String UserFitnessTrackingStartTime = "UserFitnessTrackingStartTime";
	

	//Module names
	public static final String[] mModuleNames = {   "Home",  
	    											"Race Info",   
	    											"Tracking",     
	    											"Leaderboard",    
	    											"Fitness",     
	    											"Results",      
	    											"News",         
	    											"Social",        
	    											"Expo Info",      
	    											"Charity",       
	    											"Partners",       
	    											"Endurunz Club",   
	    											"Gallery",        
	    											"Weather",       
	    											"FAQs",         
	    											"About",  
	    											"Push Notification"
	    											}; 
	/**
	 * Each training distance (10, 21 and 42 km) has one key for its address and one for its
	 * fetched data.
	 */
	public static final String TRAINING_URL_10KM = "training_10km_url";

	public static final String TRAINING_DATA_10KM = "training_10km_data";

	public static final String TRAINING_URL_21KM = "training_21km_url";

	public static final String TRAINING_DATA_21KM = "training_21km_data";

	public static final String TRAINING_URL_42KM = "training_42km_url";

	public static final String TRAINING_DATA_42KM = "training_42km_data";

	/**
	 * Version keys come in OLD/NEW pairs with the same suffix per content type, so adding a
	 * content type means adding both keys of its pair.
	 */
	public static final String VER_OLD_TRAINING_10KM = "VER_OLD_TRAINING_10KM";

	public static final String VER_NEW_TRAINING_10KM = "VER_NEW_TRAINING_10KM";
	
	public static final String VER_OLD_TRAINING_21KM = "VER_OLD_TRAINING_21KM";

	public static final String VER_NEW_TRAINING_21KM = "VER_NEW_TRAINING_21KM";
	
	public static final String VER_OLD_TRAINING_42KM = "VER_OLD_TRAINING_42KM";

	public static final String VER_NEW_TRAINING_42KM = "VER_NEW_TRAINING_42KM";
	
	public static final String VER_OLD_TRANSPORTATION = "VER_OLD_TRANSPORTATION";

	public static final String VER_NEW_TRANSPORTATION = "VER_NEW_TRANSPORTATION";
	
	public static final String VER_OLD_FAQS = "VER_OLD_FAQS";

	public static final String VER_NEW_FAQS = "VER_NEW_FAQS";
	
	public static final String VER_OLD_EXPOINFO = "VER_OLD_EXPOINFO";

	public static final String VER_NEW_EXPOINFO = "VER_NEW_EXPOINFO";
	
	public static final String VER_OLD_ROUTEMAP = "VER_OLD_ROUTEMAP";

	public static final String VER_NEW_ROUTEMAP = "VER_NEW_ROUTEMAP";
	
	public static final String VER_OLD_EVENTS_ROUTEMAP = "VER_OLD_EVENTS_ROUTEMAP";

	public static final String VER_NEW_EVENTS_ROUTEMAP = "VER_NEW_EVENTS_ROUTEMAP";
	
	public static final String VER_OLD_EVENTS = "VER_OLD_EVENTS";

	public static final String VER_NEW_EVENTS = "VER_NEW_EVENTS";
	
	public static final String VER_OLD_PAST_RESULTS="VER_OLD_PAST_RESULTS";
	
	public static final String VER_NEW_PAST_RESULTS="VER_NEW_PAST_RESULTS";
	
	public static final String VER_LASTUPDATED="VER_LASTUPDATED";

	public static final String VER_OLD_RECORDS = "VER_OLD_RECORDS";

	public static final String VER_NEW_RECORDS = "VER_NEW_RECORDS";
	
	public static final String TRAINING_HELP_SHOWN = "training_help";
	
	public static final String VER_OLD_OFFERS = "VER_OLD_OFFERS";

	public static final String VER_NEW_OFFERS = "VER_NEW_OFFERS";
	
	public static final String TRAINING_DATA_="training_10km_";
	
    /**
     * The trailing underscore makes these prefixes: VER_OLD_TRAINING_ + "10KM" yields the same
     * string as VER_OLD_TRAINING_10KM, and likewise for the NEW prefix.
     */
    public static final String VER_OLD_TRAINING_="VER_OLD_TRAINING_";
	
	public static final String VER_NEW_TRAINING_="VER_NEW_TRAINING_";
	
	public static final String VER_OLD_TRAINING_PLAN="VER_OLD_TRAININGPLAN";
	
	public static final String VER_NEW_TRAINING_PLAN="VER_NEW_TRAININGPLAN";
	
	public static final String IS_REMINDERS_SET="IS_REMINDERS_SET";
	public static final String REMINDER_NOTIFICATION_COUNT = "REMINDER_NOTIFICATION_COUNT";
	public static final String NOT_FIRST_RUN = "NOT_FIRST_RUN";
	public static final String CURRENT_RESULTS_TIME = "CURRENT_RESULTS_TIME";

	/**
	 * The 2014 events menu is kept per language under separate EN and DE keys.
	 */
	public static final String PREVIOUS_LANGUAGE = "PREVIOUS_LANGUAGE";
	public static final String EVENTS2014_MENU_EN = "EVENTS2014_MENU_EN";
	public static final String EVENTS2014_MENU_DE = "EVENTS2014_MENU_DE";
	public static final String FRAGMENT_STAV = "FRAGMENT_STAV";

	public static final String FBID_UPDATED="FBID_UPDATED";

	public static final String GOT_FACEBOOK_FBID="GOT_FACEBOOK_FBID";
	public static final String FACEBOOK_LOGIN_SUCCESFULL="FACEBOOK_LOGIN_SUCCESFULL";

	public static final String FIRST_LAUNCH_POPUP_DATA="FIRST_LAUNCH_POPUP_DATA";

	/**
	 * Non-final like the other lowercase-named fields, so its value can be reassigned at runtime
	 * by any class.
	 */
	public static String fromFitness = "fromFitness";

}
