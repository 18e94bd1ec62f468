/*
 * Picks per-density layout numbers from fixed tables. The constructor reads the display density
 * from the Activity's window and maps it to one of five bucket names, and getAttribute returns the
 * table entry for that bucket. Each table is a public static int array with one value per bucket,
 * so callers pass a table such as HEADING_TEXT_SIZE and apply the result as a padding, margin,
 * size or dimension. The bucket is fixed when a Padder is built, so a density change needs a new
 * instance.
 */
package com.brimeria.marathon2014.utility;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class Padder {

	/**
	 * Every table follows the index order noted at getAttribute, and index 0 also serves any
	 * density the constructor does not name. The numbers are raw ints; their unit depends on how
	 * the caller applies them.
	 */
	public static final int[]  ROW_HORIZONTAL_PADDING = {15, 10, 10, 2, 2 };
	public static final int[]  ROW_VERTICAL_PADDING = {8, 5, 5, 2, 2 };
	public static final int[]  MAP_ROUTE_WIDTH = {10, 7, 6, 4, 4 };

	/**
	 * Example: getAttribute(HEADING_TEXT_SIZE) returns 30 on an hdpi screen and 13 on an ldpi
	 * screen.
	 */
	public static final int[]  HEADING_TEXT_SIZE = {64, 46, 30, 22, 13 };
	public static final int[]  SUB_HEADING_TEXT_SIZE = {60, 42, 29, 22, 14 };
	public static final int[]  BODY_TEXT_SIZE = {45, 30, 21, 14, 9 };
        /**
         * In these weather tables the mdpi and ldpi entries are close or equal, so low-density
         * screens get nearly the same number, e.g. 10 for WEATHER_TEMP_VALUE on both.
         */
        public static final int[]  WEATHER_TEMP_TITLE = {10, 10, 10, 8, 8}; 
        public static final int[]  WEATHER_TEMP_VALUE = {13, 11, 11, 10, 10}; 
        public static final int[]  WEATHER_CONDITION = {15, 12, 11, 10, 10}; 
        public static final int[]  WEATHER_H_W = {13, 11, 11, 10, 10}; 

	public static final int[]  STATS_TEXT_SIZE = {40, 25, 22, 20, 15};
	public static final int[]  DATE_TEXT_SIZE = {52, 34, 25, 14, 12};
        public static final int[]  DATE_TEXT_SIZE_NEW = {48, 36, 23, 19, 14}; 
	
	public static final int[]  TEXT_VIEW_BUTTONS_SIZE = {39, 26, 20, 13, 7 };
        public static final int[]  RADIOBUTTON_TEXT_SIZE = {28, 19, 14, 11, 7};
	public static final int[]  EDIT_TEXTVIEW_TEXT_SIZE = {39, 26, 19, 15, 12 };
       public static final int[]  METRO_INTER_SUBHEADER_TEXT_SIZE = {30, 20, 15, 10, 7 };
        public static final int[]  HEADING_TEXT_SIZE_2 = {66, 44, 33, 22, 11};
        public static final int[]  WEATHER_DAYOFWEEK = {54, 36, 25, 14, 12};
	public static final int[]  WEATHER_NEW_CURRENTDESCRIPTION = {50, 40, 30, 10, 10 };
public static final int[]  BULLET_PADDING_LEFT = {24, 22, 20, 18, 16 };
/**
 * Negative entries are returned unchanged, so on hdpi a caller receives -20.
 */
public static final int[]  BULLET_PADDING_TOP = {-25, -22, -20, -15, -10 };
	public static final int[]  DOWNLOAD_NOW_TEXT = {28, 19, 15, 10, 8 };
        public static final int[]  TEXT_VIEW_BUTTONS_SIZE_2 = {27, 18, 14, 9, 7};
        public static final int[]      MAP_STROKE = {8, 8, 8, 6, 4};
	public static final int[]  HEADER_BUTTON_BOTTOM_PADDING = {12, 8, 6, 4, 2 };
	public static final int[]  HEADER_TEXT_BOTTOM_PADDING = {32, 21, 13, 10, 8};
	public static final int[]  HEADER_TEXT_TOP_PADDING = {32, 21, 13, 10, 8};
	public static final int[]  HEADER_AREA_RIGHT_PADDING = {25, 17, 12, 10, 10 };
	public static final int[]  HEADER_AREA_LEFT_PADDING = {25, 17, 12, 10, 10 };
        public static final int[]  WEATHER_PADDING = {72, 55, 25, 15,10};
        public static final int[]  MAP_PADDING = {68,50,20,12,8};
        public static final int[]  SOCIAL_PADDING = {145, 115, 100,60,40 };

	public static final int[]  LINE_ABOVE_PADDING = {32, 21, 13, 10, 8}; 
	public static final int[]  LINE_BELOW_PADDING = {32, 21, 13, 10, 8}; 
        /**
         * This table has six entries, but getAttribute reads only indices 0 to 4, so the final 7
         * is never returned.
         */
        public static final int[]  SPECTATOR_LINE_ABOVE_PADDING = {45, 30, 20,12,9,7}; 

        public static final int[]  PROFILE_HEADER_AREA_LEFT_PADDING = {19, 14, 12, 10, 10 };
         public static final int[]  BODY_TEXT_RIGHT_PADDING = {90, 60,45, 30, 23};
        public static final int[]  BODY_TEXT_LEFT_PADDING = {90, 60,45, 30, 23};
        public static final int[]  PROFILE_BODY_TEXT_LEFT_PADDING = {60, 40,25,18, 12};
        public static final int[]  BOTTOM_PADDING = {55, 35,25,17, 12};
        public static final int[] BODY_TEXT_BOTTOM_PADDING ={35, 23,15,10,5};
         public static final int[]  SAVE_DATA_DATE_NEW = {75, 60,45, 40, 40};
        
        public static final int[]  EXPO_BODY_TEXT_RIGHT_PADDING = {75, 52, 36, 22, 14};
        public static final int[]  EXPO_BODY_TEXT_LEFT_PADDING = { 75,52,38,24, 16};
        public static final int[]  EXPO_BODY_TEXT_TOP_PADDING = { 36,28,16,9, 2};
         public static final int[]  EXPO_BODY_TEXT_BOTTOM_PADDING = { 36,28,16,19, 2};
         public static final int[]  LANDING_MODULENAME_TEXT = { 26,20,12,12, 12};
         
        
        public static final int[]  HEADER_RIGHT_INFO_TEXT_SIZE ={32,22,18,9,7};
        public static final int[] TEXT_VIEW_BUTTONS_TOP_PADDING = { 36,28,20,15, 12}; 
/**
 * Tables holding one repeated value give the same number for every density, here 5 for any bucket.
 */
public static final int[]  DEFAULT_PADDING = {5, 5, 5, 5, 5 };

	public static final int[]  LIST_DIVIDER_HEIGHT_PADDING = {4, 4, 3, 3, 3};     
	public static final int[]  DEFAULT_PADDING_WEATHER = {2, 2, 2, 2, 2 };
	public static final int[]  ROW_BUTTON_RIGHT_MARGIN = {20, 10, 7, 5, 3 };
	public static final int[]  ROW_HEADER_TEXT_SIZE = {45, 30, 21, 14, 8 };
	public static final int[]  ROW_BODY_TEXT_SIZE = {35, 22, 15, 10, 7};
        public static final int[]  TOGGLE_BUTTON_RIGHT_PADDING = {15, 15,15,15, 15};
	public static final int[]  LIST_TOGGLE_LEFT_PADDING = {5, 5, 5, 5, 5};
	public static final int[]  BIG_BUTTONS_SPACING_FROM_TEXT = {60, 40, 30, 20, 15};
        public static final int[]  BIG_BUTTONS_SPACING_FROM_TEXT_2 = {75, 50, 30, 20, 15};
        public static final int[]  TAB_FROM_LINE_MAP_PADDING={32, 21, 13, 8, 3};
         public static final int[]  BODY_TWITTER_PADDING1={54, 36, 27,18,11};
         public static final int[]  BODY_TWITTER_PADDING2={42, 28,21,14,9};
         public static final int[] BODY_TWITTER_HASHTAG = { 36, 24,18,12,7};

         public static final int[]  SPECTATOR_BAND_NAME = {48, 32,27,16,9};
	 public static final int[]  SPECTATOR_BAND_DESC = {39, 26,20,14, 9};
	 public static final int[]  SPECTATOR_BAND_LOCATION = {30, 20,16,11,9};


	 public static final int[]  SPECTATOR_SUB_HEADING = {50, 38, 29, 18, 10};
	 public static final int[]  SPECTATOR_ROW_HEADING = {39, 26, 20, 12, 11};
	 public static final int[]  SPECTATOR_ROW_DESCRIPTION = {30, 20, 15, 10, 7};
         public static final int[]  SPECTATOR_BODY_DATA = {48, 32, 23, 14, 7};
         public static final int[]  BODY_NEWS_SUBHEADING = {7,7,7,7,7};
        public static final int[]  BODY_NEWS_TWITTER_PADDING = {25,15,10,7,3};      
         public static final int[]  LIST_BOTTOM_PADDING = {15,10,8,5,4};  
         public static final int[]  LIST_DATA_RIGHT_PADDING = {10,10,10,10,10};  
           public static final int[]  LIST_DATA_RIGHT_PADDING2 = {20,13,12,10,10};  
         public static final int[]  LIST_DIVIDER_HEIGHT = {8,4,3,2,1}; 
         
         /**
          * At every density the margin with a button is larger than the one without, e.g. 70
          * against 20 on hdpi.
          */
         public static final int[]  GRID_MARGIN_WITH_BUTTON = {110,90,70,55,45}; 
         public static final int[]  GRID_MARGIN_WITHOUT_BUTTON = {30,25,20,15,12}; 
         public static final int[]  GRID_MARGIN_BOTTOM = {40,30,25,20,15}; 
         public static final int[]  HEADER_TEXT_SIZE_NEW = {39,32,24,16,10};
         public static final int[]  SUB_HEADER_TEXT_SIZE_NEW = {45,36,30,24,18};
	public static final int[]  SUB_HEADER_LEADERBOARD_TEXT_SIZE_NEW = {65,43,32,26,20};
           public static final int[]  BUTTON_MARGIN_TOP_NEW = {150,130,110,100,90}; 
           public static final int[]  BUTTON_MARGIN_BOTTOM_NEW = {75,65,55,50,45}; 
           public static final int[]  BUTTON_MARGIN_SIDES_NEW = {150,130,110,100,90}; 
           public static final int[]  MARGIN_LEFT_NEW = {50,40,28,20,15};  
	public static final int[]  LIST_SUBITEM_SUBDESCRIPTION_NEW = {38,25,17,14,11};
           public static final int[]  LIST_SUBITEM_RANK_NEW = {90,55,40,35,25};
           public static final int[]  LIST_DATA_RIGHT_PADDING_NEW = {15,8,4,3,3}; 
           /**
            * Index 0 holds 0 while the xhdpi entry is 6, so the densest bucket gets the smallest
            * value in this table.
            */
           public static final int[]  LANDING_PAGE_HORIZONTAL = {0,6,2,1,1};
           public static final int[]  COUNTDOWN_NEW = {38,25,17,12,10}; 
	public static final int[]  DAYLABEL_NEW = {29,18,11,8,8};
            public static final int[]  ROW_SUB_TEXTSIZE_NEW = {42,29,20,17,14};         
           public static final int[]  ROW_DATE_TEXT_SIZE = {26,22,19,10,10};
           public static final int[]  BODY_TEXT_TOP_PADDING = {35, 22,17,12,8};
            public static final int[]  TIME_NEW = {52, 35,25,16,10};
            public static final int[]  BULLET_PADDING_TOP_NEW = {-60, -40,-30,-22,-15};
	public static final int[]  PROFILE_HEADER_AREA_LEFT_PADDING2 = {15, 10, 6, 6, 5 };
	public static final int[]  EDITTEXT_PADDING = {7,7,3,3,3 };
        public static final int[]  TIME_LATEST = {52, 34,24,16,10}; 
        public static final int[]  PROFILE_ROW_PADDING = {20, 14,10,8,8}; 
        public static final int[]  DRAWER_LEFT_PADDING = {27, 27,24,16,12}; 
public static final int[]  DRAWER_RIGHT_PADDING = {16, 16,12,8,6}; 
public static final int[]  DRAWER_FONT_SIZE = {15, 14,13,12,11}; 
public static final int[]  DRAWER_FONT_SECTION_SIZE = {13, 12,11,10,9}; 
/**
 * In the section-height table xxhdpi and xhdpi share 96, so those two buckets get the same height.
 */
public static final int[]  DRAWER_HEIGHT = {84, 75,45,35,28}; 
public static final int[]  DRAWER_SECTION_HEIGHT = {96, 96,60,48,36}; 
	public static final int[]  HEADER_TEXT_SIZE_NEW_LEADERBOARD = {38,30,21,16,10};
	public static final int[]  MARGIN_RIGHT_LIST_NEW = {60,42,32,30,30};
        public static final int[]  LANDING_MODULES_TEXT_SIZE = {35,28,22,20,20};
        /**
         * The hdpi, mdpi and ldpi entries are all 100, so only the two densest buckets differ.
         */
        public static final int[]  WEATHER_CURTEMP_TEXT_SIZE = {180,135,100,100,100};
        public static final int[]  GRAPH_TITLE_NEW = {24,18,13, 10, 10};
	/**
	 * Button width and height change only in the xxhdpi column; every other bucket gets 150 and
	 * 40.
	 */
	public static final int[]  BUTTON_WIDTH = {160,150,150,150,150};
        public static final int[]  BUTTON_HEIGHT = {45, 40,40,40,40};
	public static final int[]  CARD_MARGIN = {10,10,10,8,6};
	public static final int[]  RESULTS_HEADER_TAB_SPACCING = {28,12,4,2,2};	
	public static final int[]  HELP_SCREEN_PART_FIRST = {230,180,80,60,40};
	/**
	 * These help-screen tables are not ordered by density: hdpi gets 0 while mdpi gets 60.
	 */
	public static final int[]  HELP_SCREEN_PART_SECOND = {30,20,0,60,40};
	public static final int[]  HELP_SCREEN_PART_THIRD = {30,20,0,60,40};
	public static final int[]  HELP_SCREEN_PART_FOURTH = {30,20,0,60,40};
        /**
         * SMALL through XXLARGE form a size scale, and within each density the values grow from
         * SMALL to XXLARGE, e.g. 15, 22, 33, 40 and 50 on hdpi.
         */
        public static final int[]  SMALL = {36,26,15,12,9};
        public static final int[]  REGULAR = {45,33,22,15,12};
        public static final int[]  LARGE = {55,43,33,25,22};
        public static final int[]  XLARGE = {80,55,40,35,32};
        /**
         * Here the ldpi entry (42) is larger than the mdpi entry (40).
         */
        public static final int[]  XXLARGE = {100,70,50,40,42};
        
	/**
	 * Keeps the value from the most recent getAttribute call.
	 */
	private int selectDimension;
	/**
	 * Filled by the constructor from the default display; only densityDpi is read afterwards.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();
	private String screenType;
	
	
	/**
	 * mainContext must be an Activity, since it is cast to one to reach the window manager.
	 */
	public Padder(Context mainContext) {
		((Activity) mainContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Only the four named densities get their own buckets; any other densityDpi value, such as
		// tvdpi or anything denser than xhdpi, falls to default and reads the index 0 column.
		switch( metrics.densityDpi ){
		case DisplayMetrics.DENSITY_MEDIUM:
			//screen type = mdpi
			screenType = "mdpi"; 
			break;
		case DisplayMetrics.DENSITY_HIGH:
			//screen type = hdpi
			screenType = "hdpi";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			screenType = "xhdpi";
			break;
		case DisplayMetrics.DENSITY_LOW:
			//screen type = ldpi
			screenType = "ldpi";
			break;
		default:
			screenType = "xxhdpi";
			break;
		}
	}
	
	// Arrays are ordered xxhdpi, xhdpi, hdpi, mdpi, ldpi
	public int getAttribute(int[] myArray){
		
		// Each bucket name the constructor can set matches one branch, so selectDimension is
		// always assigned from myArray; on ldpi an array shorter than five entries throws
		// ArrayIndexOutOfBoundsException.
		if(screenType.equalsIgnoreCase("ldpi")){
			selectDimension = myArray[4];			
		}else if(screenType.equalsIgnoreCase("mdpi")){
			selectDimension = myArray[3];	
		}else if(screenType.equalsIgnoreCase("hdpi")){
			selectDimension = myArray[2];
		}else if(screenType.equalsIgnoreCase("xhdpi")){
			selectDimension = myArray[1];
		}else if(screenType.equalsIgnoreCase("xxhdpi")){
			selectDimension = myArray[0];
		}
		
		// Example: with screenType "mdpi", getAttribute(ROW_BODY_TEXT_SIZE) takes index 3 and
		// returns 10.
		return selectDimension;
	}
	
}
