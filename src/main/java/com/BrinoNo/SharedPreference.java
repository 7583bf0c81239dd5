/*
 * Wraps one app-wide Android SharedPreferences store behind static read and write helpers, and
 * holds the catalogue of key strings the app stores values under. init must run once before any
 * other call, because every accessor uses the static mSharedPreference field directly and would
 * throw NullPointerException while it is still null. Reads return the caller's default when the
 * key is absent. Writes go through apply(), so the in-memory value changes at once and the disk
 * write happens in the background. Doubles have no native preference type and are stored as
 * strings.
 */
package com.BrinoNo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Only static members are used; the private constructor below keeps the class from being
 * instantiated.
 */
public class SharedPreference {
// ====Shared preference key Section START ====
	static String NEW_NOTIFICATION_READY = "new_notification_ready";
	static String SILENT_NOTIFICATION = "Silent_Notification"; 
	static String GLOBAL_LIFE_BADGE_COUNT = "Global_Life_Badge_Count"; 
	static String NOTICE_BADGE_COUNT = "Notice_Badge_Count";
	static String USER_LAST_SHOUT_WORD_TIME = "User_Last_Shout_Word_Time"; 
    static String SHOUT_SAVED_PUSH_LIST = "Shout_Saved_Push_List";
	static String SHOUT_POST_ZOOM_VALUE = "Shout_Post_Zoom_Value"; 
	/**
	 * The string value, not the field name, is what gets saved on the device. Changing a string
	 * here makes values saved under the old string unreachable, and they stay in the file unused.
	 */
	static String SHOUT_POST_COUNTRY_CODE = "shout_post_country_code";
	static String SHOUT_POST_QUERY_LIMIT = "Shout_Post_Query_Limit"; 
	static String SHOUT_NEW_PUSH_ARRIVED = "Shout_New_Push_Arrived"; 
	static String SHOUT_WORD_SAVED_LIST = "Shout_Word_Saved_List";
	static String SHOUT_WORD_SAVED_NUMBER = "Shout_Word_Saved_Number";
	static String SHOUT_WORD_QUERY_LIMIT = "Shout_Word_Query_Limit";
	static String PLACE_SEARCH_COUNTRY_CODE = "place_search_country_code";
	static String PLACE_SEARCH_RESTRICTION = "place_search_restriction";
	static String PLACE_SEARCH_DIAGONAL_DISTANCE = "place_search_diagonal_distance";
	static String LOGIN_GREETING = "Login_Greeting"; 
	static String SHOUT_USER_NICKNAME = "Shout_User_Nickname";	
	static String SHOUT_USER_PROFILE_PHOTO = "Shout_User_Profile_Photo";
	/**
	 * The field name and the stored string differ here, as they also do for some keys further
	 * down. Lookups use only the string, so code should refer to the field and never retype the
	 * literal.
	 */
	static String SHOUT_USER_PHOTO_UPDATE = "Shout_User_Photo_Update_Count";
	static String LOGIN_GREETINGS_TEXT = "Login_Greetings_Text";
	static String YOUTUBE_NEW_VIDEO_READY = "youtube_new_video_ready";
	static String YOUTUBE_NEW_FEATURE_URL = "youtube_new_feature_url";
	static String SHOUT_REPORT_FOR_PUBLIC = "Shout_report_for_public";
	static String YOUTUBE_UPLOAD_FOR_PUBLIC = "Youtube_video_upload_for_public";
	static String SHOUT_WORD_SAVED_LAST_DATE = "Shout_Word_Saved_Last_Date";
	static String SHOUT_REPORT_RECEIVE_SCOPE = "Shout_Report_Receive_Scope";
	static String MAP_TRAFFIC_CONF ="Map_Traffic_Conf";
	static String MAP_TYPE_CONF ="Map_Type_Conf";
	static String MAP_TILT_CONF ="Map_Tilt_Conf";
	static String MAP_TILT_DRIVE_CONF ="Map_Tilt_At_Drive";
	static String SCREEN_ROT_LOCK = "Screen_Rotation_Lock";
	static String LIVE_SHARE_DIALOG_SHOW = "Live_Share_Dialog_Show";
	static String DASHCAM_ONOFF_DIALOG_SHOW = "Dashcam_OnOff_Dialog_Show";
	static String MARKER_OPERATION_DIALOG_SHOW ="Marker_Operation_Dialog_Show";
	static String FACE_LIGHT_DIALOG_SHOW = "Face_Light_Dialog_Show";
	static String LIVE_SHARE_GUEST_DIALOG_SHOW ="Live_Share_Guest_Dialog_Show";
	static String LIVE_SHARE_AD_SKIP_DIALOG_SHOW ="Live_Share_Ad_Skip_Dialog_Show";
	static String AD_FREE_SESSION_DIALOG_SHOW = "Ad_Free_Session_Dialog_Show";
	static String PLACE_SEARCH_MODE_DESC_DIALOG = "Place_Search_Mode_Description_Dialog_Show";
	static String ONMAP_CLICK_DIALOG_SHOW ="Onmap_Click_Dialog_Show";
	static String SCREEN_OFF_LOCK =  "Screen_Off_Lock";
	static String PREVIEW_ONOFF_CONF = "Preview_OnOff_Conf";
	static String RING_VOLUME_CONF ="Ring_Volume_Conf";
	static String MEDIA_VOLUME_CONF = "Media_Volume_Conf";
	static String SPEED_ALERT_SOUND_CONF = "Speed_Alert_Sound_Conf";
    static String SPEED_CAM_ALERT_SOUND_CONF = "Speed_Cam_Alert_Sound_Conf";
	static String VIDEO_RECORD_SOUND_CONF = "Video_Record_Sound_Conf";
	static String APPLICATION_LOCALE = "Application_Locale";
	static String METRIC_IMPERIAL_CONF = "Metric_Imperial_Conf";
	static String VOICE_MALE_NAME_CONF = "Voice_Male_Name_Conf";
	static String VOICE_FEMALE_NAME_CONF = "Voice_Female_Name_Conf";
	static String VOICE_VOLUME_CONF = "Voice_Volume_Conf";
	// CAMERA
	static String CAM_SELECT_CONF = "Cam_Select_Conf";
    static String VIDEO_FILE_STORAGE  = "Video_File_Storage";
    static String MEDIAPLAYER_VIDEO_MODE = "Mediaplayer_Video_Mode";

	static String OWM_KEY_INDEX_NUMBER = "OWM_key_Index_Number";
	static String SPEED_CAMERA_VER_KOREA = "Speed_Camera_Version_Korea";
	static String SPEED_CAM_JSON_NUMBER = "Speed_Cam_Number_In_Json";
	static String ELECTRIC_CHARGER_VER_KOREA = "Electric_Charger_Version_Korea";
	static String ELECTRIC_CHARGER_JSON_NUMBER = "Electric_Charger_Number_In_Json";
	static String SAVED_NOTICE_NUMBER = "Saved_Notice_Number";
	static String SAVED_NOTICE_LIST = "Saved_Notice_List";

	static String RECENT_SEARCHED_NUMBER = "Recent_Searched_Number";
	static String RECENT_SEARCHED_LIST = "Recent_Searched_List";
	static String RECENT_DESTINATION_NUMBER = "Recent_Destination_Number";
	static String RECENT_DESTINATION_LIST = "Recent_Destination_List";

	static String BOOKMARKED_PLACE_NUMBER = "Bookmarked_Place_Number";
	static String BOOKMARKED_PLACE_LIST = "Bookmarked_Place_List";
	static String PLACE_AREA_NUMBER = "Place_Area_Number";
	static String PLACE_AREA_LIST = "Place_Area_List";
	static String SPEED_CAMERA_NUMBER = "Speed_Camera_Number";
	static String SPEED_CAMERA_LIST = "Speed_Camera_List";
	static String ELECTRIC_CHARGER_NUMBER ="Electric_Charger_Number";
	static String ELECTRIC_CHARGER_LIST = "Electric_Charger_List";

    static String DRIVE_PATH_LIST = "Drive_Path_List";
	static String PATH_GPS_SAMPLING_RATE = "Path_Record_GPS_Sample_Rate";
	static String DRIVE_PATH_NUMBER = "Drive_Path_Number";
	static String DRIVE_MARKER_INDEX = "Drive_Marker_Index";
	static String PATH_RECORD_DIALOG_SHOW = "Path_Record_Dialog_Show";
	static String NON_GPGGA_GPS = "Non_GPGGA_GPS";	
	static String RECORD_QUALITY_FS = "Dashcam_Record_Qual_Fs";
	static String RECORD_QUALITY_RES = "Dashcam_Record_Qual_Res";
	static String RECORD_QUALITY_BIT = "Dashcam_Record_Qual_Bit";
	static String MANUAL_ZOOM_COMPASS = "gr_manual_zoom_compass";
	static String VIRTUAL_COMPASS = "gr_virtual_compass";
	static String BUBBLE_LEVEL = "gr_bubble_level";
	static String MAP_TEXT_SIZE = "gr_map_text_size";
	static String MAP_ROTATION = "gr_map_rotation";
	static String MAP_TRAVERSE = "gr_map_traverse";
    static String MAP_AUTO_ZOOM = "gr_map_auto_zoom";
	static String MAP_ZOOM_RANGE = "gr_map_auto_zoom_range";
	static String MAP_SUNRISE_UTC = "Map_Sunrise_Utc";
	static String MAP_SUNSET_UTC = "Map_Sunset_Utc";
	static String MAP_ZERO_SPEED_ZOOM = "gr_map_zero_speed_zoom_level";
	static String MAP_MAX_ZOOM_LEVEL = "gr_map_max_zoom_level";
	static String MAP_DAY_NIGHT = "gr_map_day_night";

    static String DISPLAY_CONF  = "Display_Conf";
    static String BLUETOOTH_CONF  = "Bluetooth_Conf";
    static String ALPHA_BLENDING_CONF  = "Alpha_Blending_Conf";
    static String VOICE_GENDER_CONF  = "Voice_Gender_Conf";
    static String VOLUME_CONF  = "Volume_Conf";
	static String AUDIO_CONF  = "Audio_Conf";
	static String CAR_TYPE = "gr_car_type";
	static String FUEL_TYPE = "gr_fuel_type";
	static String FUEL_EFFICIENCY = "gr_fuel_efficiency";
	static String HIPASS_INSTALLATION = "gr_hipass_installation";
	static String DEVICE_IN_KOREA = "gr_device_in_korea";
	static String DIRECTION_AVOID_TOLL = "gr_direction_avoid_toll";
	static String DIRECTION_AVOID_FERRY = "gr_direction_avoid_ferry";
	static String DIRECTION_AVOID_INDOOR = "gr_direction_avoid_indoor";
	static String DIRECTION_AVOID_HIGHWAY = "gr_direction_avoid_highway";
	static String NAVER_DIRECTION_SELECT = "gr_naver_direction_select";
	static String GR_AD_REMOVE_800 = "gr_ad_remove_800";
	static String GR_LIVE_SHARE_100 = "gr_live_share_100";
	static String GR_LIVE_SHARE_120 = "gr_live_share_120";
	static String DISP_MODE_CONF  = "Disp_Mode_Conf";
	static String LAST_DISP_MODE_CONF="Last_Disp_Mode_Conf";
	static String LAYOUT_MODE_CONF  = "Layout_Mode_Conf";
	static String AUDIO_RECORD_ENCODER  = "Audio_Record_Encoder";
	static String VIDEO_RECORD_ENCODER  = "Video_Record_Encoder";
	static String AUDIO_RECORD_SOURCE  = "Audio_Record_Source";

	static String DIST_UNIT_INDEX = "Dist_Unit_Index";
	static String TRANSLATION_SOURCE_LANG = "Translation_Source_Lang";
	static String TRANSLATION_TARGET_LANG = "Translation_Target_Lang";
	static String TRANSLATION_INPUT_METHOD = "Translation_Input_Method";
	static String TRANSLATION_OUTPUT_METHOD = "Translation_Output_Method";
	static String TRANS_AUTO_LANG_DETECT = "Translation_Auto_Lang_Detect";
    static String MARKER_PLACE_VIBRATION = "Lam_Marker_Place_Vibration";
	static String MARKER_PLACE_SOUND = "Lam_Marker_Place_Sound";
	static String AREA_CALC_DESC_DIALOG_SHOW = "Area_Calc_Description_Dialog_Show";
	static String AREA_INPUT_METHOD = "Lam_Last_Input_Method";
    static String AREA_UNIT_INDEX = "Area_Unit_Index";
    static String WALKING_MODE_DIALOG_SHOW = "Walking_Mode_Dialog_Show";
	static String DISTANCE_UNIT_DIALOG_SHOW = "Distance_Unit_Dialog_Show";
	static String DROWSINESS_CONFIG_EXIT_DIALOG_SHOW = "Drowsiness_Config_Exit_Dialog_Show";
	static String DROWSINESS_CONFIG_DIALOG_SHOW = "Drowsiness_Config_Dialog_Show";
	static String DROWSINESS_ONOFF_DIALOG_SHOW = "Drowsiness_OnOff_Dialog_Show";
	static String AREA_CALC_NOT_ENOUGH_MEDAL = "Area_Calc_Not_Enough_Medal";
	static String SHOUT_PROMOTE_NOT_ENOUGH_MEDAL = "Shout_Promote_Not_Enough_Medal";
	static String PATH_REVIEW_NOT_ENOUGH_MEDAL = "Path_Review_Not_Enough_Medal";
	static String MEDAL_CONSUME_AREA = "Medal_Consume_Area";

	
	static String EYE_SIZE_CONF  = "EyeSize_Conf";
	static String EYE_TIME_CONF  = "EyeTime_Conf";
	static String GESTURE_LOCK_CONF  = "Gesture_Lock_Conf";
	static String NEARBY_RADIUS_METRIC  = "Nearby_Radius_Metric";
	static String NEARBY_RADIUS_IMPERIAL  = "Nearby_Radius_Imperial";
	static String LAST_LOCATION_LAT  = "Last_Location_Lat";
	static String LAST_LOCATION_LON  = "Last_Location_Lon";
	static String VOICE_GUIDE_ROADNAME_NOTI  = "Voice_Guide_RoadName_Noti";
	static String VOICE_GUIDE_TURN_NOTI_1000  = "Voice_Guide_Turn_Noti_1000";
	static String VOICE_GUIDE_TURN_NOTI_500  = "Voice_Guide_Turn_Noti_500";
	static String VOICE_GUIDE_TURN_NOTI_300  = "Voice_Guide_Turn_Noti_300";
	static String VOICE_GUIDE_TURN_NOTI_100  = "Voice_Guide_Turn_Noti_100";
	static String RECYCLER_LAST_ADAPTER = "Last_Adapter";
	static String MEDAL_REWARD_SHOUT_REPORT_ALL = "Medal_Reward_Shout_Report_All";
	static String MEDAL_CONSUME_LIVE_SHOUT_REPORT = "Medal_Consume_Live_Shout_Report_Place";
	static String MEDAL_CONSUME_TEXT_SCENE = "Medal_Consume_Text_Scene";
	static String MEDAL_CONSUME_NEARBY_SEARCH = "Medal_Consume_Nearby_Search";
	static String MEDAL_CONSUME_PROMOTE = "Medal_Consume_Promote";
	static String MEDAL_CONSUME_PATH = "Medal_Consume_Path";
	
	static String AD_FREE_SESSION_MINUTES  = "Ad_Free_Session_Minutes";
	static String AD_LANDSCAPE_BOT_BANNER  = "Ad_Landscape_Bot_Banner";
	static String INTRO_AD_ENABLE  = "Intro_Ad_Enable";
	/**
	 * The field name does not match the stored string. Any code reading this preference must use
	 * the same field, or repeat the string exactly.
	 */
	static String BULLETIN_AD_ENABLE_WNF  = "Bulletin_Ad_Enable_Positions";
	static String AD_POPUP_ACCUM_NUMBER  = "Ad_Popup_Accum_Number";	
	static String GRID_AD_ENABLE  = "Grid_Ad_Enable";	
	static String PLACE_PHOTO_NUMBER  = "Place_Photo_Number";	
	static String BULLETIN_BACKGROUND_URL  = "bulletin_background_url";	
	static String BULLETIN_IMAGE_UPDATE  = "Bulletin_Image_Update";
	static String LIVE_SHARE_ENABLE  = "Live_Share_Enable";
	static String PLACE_SEARCH_ENABLE  = "Place_Search_Enable";
	static String LIVE_SHARE_LEFT_TIME  = "Live_Share_Left_Time";
	static String SHOUT_WORD_ENABLE  = "Shout_Word_Enable";	
	/**
	 * The string is used exactly as spelled, including its letters, so earlier saved values are
	 * found only if it stays unchanged.
	 */
	static String BULLETIN_GR_ANIM_MODE  = "Bulletin_Board_Gr_Amim_Mode";		
	static String BULLETIN_BOARD_MODE  = "Last_Bulletin_Board";
	static String PLACE_DETAIL_FIELDS  = "Place_Detail_Fields";
	static String PLACE_LIST_SORT  = "place_list_sort";
	
	static String DEVICE_TOKEN = "gr_device_token";
	static String DEVICE_TOKEN_UPDATED = "gr_device_token_updated";
	static String DEVICE_TOPIC_SUBCRIBED = "gr_device_topic_subscribed";
	static String DEVICE_TOPIC_TOKEN_FORCE = "gr_device_topic_token_force";
	static String YOUTUBE_UPLOAD_ACCOUNT = "Youtube_Upload_Account";
	static String YOUTUBE_UPLOAD_AUTH_TOKEN = "Youtube_Upload_Auth_Token";
// ====Shared preference key Section STOP ====
	
	
/** Use this Class in order to store/retrieve Preference Values for the application */


    protected static SharedPreferences mSharedPreference;

    /**
     * The class has no instance state, so creating an instance would serve no purpose.
     */
    private SharedPreference() {}

    /**
     * The null check means only the first call binds the store; later calls do nothing, whatever
     * context they pass. The file is named after the application's package name and opened with
     * MODE_PRIVATE, so every caller in the process shares the same file and the same cached
     * instance.
     */
    public static void init(Context context) {
    if (mSharedPreference == null)
        mSharedPreference = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * This returns defValue only when the key is absent. A stored null is not possible, because
     * putString with null removes the key. Calling this before init throws NullPointerException.
     */
    public static String read(String key, String defValue) {
        return mSharedPreference.getString(key, defValue);
    }

	// Doubles are stored as strings
	public static Double readDouble(String key, Double defValue) {
		// The default is turned into a string first, so a missing key parses back to the same
		// number: for example, defValue 2.5 becomes "2.5", which parses to 2.5. A null defValue is
		// unboxed by Double.toString and throws NullPointerException. A stored string that is not
		// a number, such as one saved via write(String, String), throws NumberFormatException.
		return Double.parseDouble( mSharedPreference.getString(key, Double.toString(defValue)) );
	}
	/**
	 * This works only for keys saved with writeFloat. A double saved through writeDouble is a
	 * string and cannot be read here.
	 */
	public static float readFloat(String key, float defValue) {
		return mSharedPreference.getFloat(key, defValue);
	}	
    	/**
    	 * This pairs only with writeLong. An int saved by write(String, Integer) is a different
    	 * stored type and causes ClassCastException here, even though the number would fit in a
    	 * long.
    	 */
    	public static long readLong(String key, long defValue) {
		return mSharedPreference.getLong(key, defValue);
	}

    /**
     * apply() does not block the caller. A read that comes right after this call already sees the
     * new value, because the shared in-memory map is updated before the background disk write.
     */
    public static void write(String key, String value) {
        SharedPreferences.Editor prefsEditor = mSharedPreference.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

	/**
	 * Double.toString gives the shortest text that parses back to the same double. So 37.5665 is
	 * saved as "37.5665" and readDouble returns exactly 37.5665. A null value is unboxed and
	 * throws NullPointerException before any edit is made.
	 */
	public static void writeDouble(String key, Double value) {
		mSharedPreference.edit().putString(key, Double.toString(value)).apply();
	}
	/**
	 * This stores a native float. It must be paired with readFloat, not readDouble, because
	 * readDouble expects a string under the key.
	 */
	public static void writeFloat (String key, float value) {
	 	mSharedPreference.edit().putFloat(key, value).apply();		
	}	
	/**
	 * This stores a native long. It is readable only through readLong on the same key.
	 */
	public static void writeLong (String key, long value) {
	 	mSharedPreference.edit().putLong(key, value).apply();
	}
	
	/**
	 * Overloads are chosen by the default's type. A boolean literal selects this method, and an
	 * int literal such as 0 is boxed and selects the Integer version. A plain null default fails
	 * to compile, because the String and Integer versions both match it.
	 */
	public static boolean read(String key, boolean defValue) {
        return mSharedPreference.getBoolean(key, defValue);
    }
    /**
     * defValue is unboxed for getInt, so a null default throws NullPointerException. The int
     * result is boxed back into an Integer for the caller.
     */
    public static Integer read(String key, Integer defValue) {
        return mSharedPreference.getInt(key, defValue);
    }
    /**
     * The editor is committed with apply() in the same way as the String write, so the stored
     * boolean is visible to read(String, boolean) at once.
     */
    public static void write(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = mSharedPreference.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }
    /**
     * value is unboxed for putInt, so a null argument throws NullPointerException instead of
     * removing the key. An int argument is boxed to reach this overload.
     */
    public static void write(String key, Integer value) {
	 mSharedPreference.edit().putInt(key, value).apply();
    }
}
