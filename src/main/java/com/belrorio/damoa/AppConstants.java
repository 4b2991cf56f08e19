/*
 * Holds the app-wide constant keys and codes: string keys for stored preferences and push-message
 * fields, int request, notification and alarm codes, and long time defaults. Other classes read
 * and write stored values under these keys. For example, NoticeAdapter reads PROPERTY_ID from its
 * "pref" preferences, and SplashUpdateHandler stores PROPERTY_SERVER_VERSION and
 * PROPERTY_MARKET_URL through the activity's editor. Nearly every member is final.
 * CERTIFICATION_NUMBER, HASH and TOUCH_COUNT are plain statics that any class in the process can
 * change and read.
 */
package com.belrorio.damoa;

public class AppConstants {

    /**
     * Each value is the literal key string, so changing a value leaves anything saved under the
     * old string unreachable through this constant. PROPERTY_ID is the key NoticeAdapter reads the
     * member id from when it builds a card URL.
     */
    public final static String PROPERTY_ID = "mb_id";
    public final static String PROPERTY_PASS = "mb_password";
    public static final String PROPERTY_NAME = "mb_name";
    public static final String PROPERTY_EMAIL = "mb_email";
    public static final String PROPERTY_GRADE = "mb_grade";
    public static final String PROPERTY_TYPE = "mb_type";
    public static final String PROPERTY_CLASS = "mb_class";
    public static final String PROPERTY_CODE = "mb_code";
    public static final String PROPERTY_IMG = "mb_img";
    public static final String PROPERTY_MO_PHONE = "mom_phone";
    public static final String PROPERTY_SCHOOL = "mb_school_name";
    public final static String PROPERTY_GCM_ID = "gcm_id";
    public final static String PROPERTY_APP_VERSION = "app_version";
    public final static String PROPERTY_APP_TUTORIAL= "tutorial";
    public static final String PROPERTY_APP_VERSIONNAME= "app_version_name";
    public static final String PROPERTY_CLASS_INFO = "class_info";
    public static final String PROPERTY_MODE = "mb_mode";
    public static final String PROPERTY_PLATFORM = "mb_platform";
    /**
     * There is one switch key per notification category. The stored strings do not always match
     * the constant names: PROPERTY_NOTIFICATION_SOTONG_ENABLE maps to "noti_sotng_receive". Read
     * and write these switches only through the constants, never by a string built from the name.
     */
    public static final String PROPERTY_NOTIFICATION_ENABLE = "noti_receive";
    public static final String PROPERTY_NOTIFICATION_EVENT_ENABLE= "noti_event_receive";
    public static final String PROPERTY_NOTIFICATION_CHILD_ENABLE= "noti_child_receive";
    public static final String PROPERTY_NOTIFICATION_DIET_ENABLE= "noti_diet_receive";
    public static final String PROPERTY_NOTIFICATION_PHOTO_ENABLE= "noti_photo_receive";
    public static final String PROPERTY_NOTIFICATION_RELEASE_ENABLE= "noti_release_receive";
    public static final String PROPERTY_NOTIFICATION_COMMU_ENABLE = "noti_commu_receive";
    public static final String PROPERTY_NOTIFICATION_SCHE_ENABLE= "noti_sche_receive";
    public static final String PROPERTY_NOTIFICATION_SOTONG_ENABLE= "noti_sotng_receive";
    public static final String PROPERTY_NOTIFICATION_SCRAP_ENABLE= "noti_scrap_receive";
    public static final String PROPERTY_NOTIFICATION_TRANING_ENABLE= "noti_traning_receive";
    public static final String PROPERTY_NOTIFICATION_SURVEY_ENABLE= "noti_survey_receive";
    public static final String PROPERTY_NOTIFICATION_NOTI_ENABLE = "noti_noti_receive";
    public static final String PROPERTY_NOTIFICATION_PARENT_JOIN_ENABLE= "noti_parent_join_receive";
    /**
     * This key ends in "_sche_receive" like the schedule switch above it but starts with "hnoti",
     * so the two are separate stored entries.
     */
    public static final String PROPERTY_NOTIFICATION_HNOTI_ENABLE = "hnoti_sche_receive";


    /**
     * These are paired start and end keys for four time windows; every _SHOUR or _START key here
     * has a matching _EHOUR or _END key.
     */
    public static final String PROPERTY_ATTENDANCE_SHOUR = "attend_starh";
    public static final String PROPERTY_ATTENDANCE_EHOUR = "attend_endh";
    public static final String PROPERTY_NOTITIME_START = "noti_start";
    public static final String PROPERTY_NOTITIME_END = "noti_end";
    public static final String PROPERTY_OUTNOTI_SHOUR = "outnoti_starh";
    public static final String PROPERTY_OUTNOTI_EHOUR = "outnoti_endh";
    public static final String PROPERTY_SCHOOLOUT_SHOUR = "schoolout_starh";
    public static final String PROPERTY_SCHOOLOUT_EHOUR = "schoolout_endh";

    public static final String PROPERTY_SOS_ENABLE = "is_sos";
    public static final String PROPERTY_SOS_VIBRATION = "is_sos_vibration";
    public static final String PROPERTY_BADGE_SCHOOL_MESSAGE = "badge_school_message";
    public static final String PROPERTY_BADGE_SCHOOL_NOTI = "badge_school_noti";
    public static final String PROPERTY_BADGE_SCHOOL_SCHE = "badge_school_schedule";
    public static final String PROPERTY_BADGE_SCHOOL_DIET = "badge_school_diet";
    public static final String PROPERTY_BADGE_SCHOOL_HNOTI = "badge_school_hnoti";
    public static final String PROPERTY_BADGE_SCHOOL_COMMU = "badge_school_com";
    public static final String PROPERTY_BADGE_PARENT_CHILDSAFE = "badge_parent_childsafe";
    public static final String PROPERTY_BADGE_PARENT_TRANING = "badge_parent_traning";
    public static final String PROPERTY_BADGE_PARENT_SURVEY = "badge_parent_survey";
    /**
     * The stored key keeps an upper-case "TIP", and keys are compared case-sensitively, so
     * "badge_parent_tip" would name a different entry.
     */
    public static final String PROPERTY_BADGE_PARENT_TIP = "badge_parent_TIP";
    public static final String PROPERTY_BADGE_PARENT_DREAM = "badge_parent_dream";
    public static final String PROPERTY_BADGE_NEWS_RELEASE = "badge_news_release";
    public static final String PROPERTY_BADGE_NEWS_PHOTO = "badge_news_photo";
    public static final String PROPERTY_BADGE_NEWS_SCRAP= "badge_news_scrap";
    public static final String PROPERTY_BADGE_NEWS_EVENT= "badge_news_event";
    public static final String PROPERTY_SAFEZONE_PLACE= "last_place";
    public static final String PROPERTY_VISIA_ATTEND = "attend_report";
    public static final String PROPERTY_VISIA_DEVICE = "device_report";
    public static final String PROPERTY_VISIA_LOCATION = "location_report";
    public static final String PROPERTY_VISIA_SAFEZONE = "safezone_report";
    public static final String PROPERTY_VISIA_SOS = "sos_report";
    public static final String PROPERTY_LOGIN_CHECK = "is_login";
    public static final String PROPERTY_LOGIN_SELECT = "login_select";
    public static final String PROPERTY_REINSTALL_APP = "reinstall_app";



    /**
     * Push-message field keys are upper-case strings equal to the constant name without its
     * PROPERTY_ prefix. PROPERTY_PUSHMESSAGE_SC_CODE is the one exception: it keeps the prefix in
     * its value.
     */
    public static final String PROPERTY_PUSHMESSAGE_CONTENTS = "PUSHMESSAGE_CONTENTS";
    public static final String PROPERTY_PUSHMNESSAGE_SC_NAME = "PUSHMNESSAGE_SC_NAME";
    public static final String PROPERTY_PUSHMESSAGE_LOGOURL = "PUSHMESSAGE_LOGOURL";
    public static final String PROPERTY_PUSHMESSAGE_SENDER = "PUSHMESSAGE_SENDER";
    public static final String PROPERTY_PUSHMESSAGE_MEG_ID = "PUSHMESSAGE_MEG_ID";
    public static final String PROPERTY_PUSHMESSAGE_SEND_TIME = "PUSHMESSAGE_SEND_TIME";
    public static final String PROPERTY_PUSHMESSAGE_TABLE = "PUSHMESSAGE_TABLE";
    public static final String PROPERTY_PUSHMESSAGE_SC_CODE = "PROPERTY_PUSHMESSAGE_SC_CODE";
    public static final String PROPERTY_PUSHMESSAGE_SUBJECT = "PUSHMESSAGE_SUBJECT";
    public static final String PROPERTY_PUSHMESSAGE_PAR_IMG = "PUSHMESSAGE_PAR_IMG";
    public static final String PROPERTY_SUBSCRIBE_MODEL = "subscribeModelArrayList";

    /**
     * These are mutable statics, not final. They start with the initializer shown here and hold
     * whatever was last assigned by any class. Being static, they last only as long as the
     * process, so a restart resets them.
     */
    public static String CERTIFICATION_NUMBER = "";
    public static String HASH = "";


    public static final String PROPERTY_TOPIC_CENTER_ENABLE = "topic_center";

    /**
     * The five codes here are pairwise distinct, so code comparing a returned code against them
     * can tell each one apart.
     */
    public static final int ACTIVITY_SCHOOL_SELECT = 1001;
    public static final int ACTIVITY_USER_SELECT = 1010;
    public static final int ACTIVITY_CAPSULE_SELECT = 1011;
    public static final int STATUS_CHECK_MO = 10007;
    public static final int STATUS_CHECK_INSTALL = 10008;


    public static final int NOTI_GCM_NORMAL_ID = 10000;
    public static final int NOTI_LOCATION_SHARE_ID = 10001;

    /**
     * The board notification ids run from 20001 to 20005 but are declared out of numeric order
     * (MESSAGE is 20002, NOTICE 20001). None of them collide with the 1000x values in this class.
     */
    public final static int NOTI_BOARD_MQTT_MESSAGE = 20002;
    public final static int NOTI_BOARD_MQTT_NOTICE = 20001;
    public final static int NOTI_BOARD_MQTT_FOOD = 20003;
    public final static int NOTI_BOARD_MQTT_SCHEDULE = 20004;
    public final static int NOTI_BOARD_MQTT_SCHSMS = 20005;

    /**
     * ATTENDANCE_SERVICE_ALARM equals NOTI_LOCATION_SHARE_ID (both 10001), so code cannot tell an
     * alarm code from that notification id by value alone.
     */
    public static final int ATTENDANCE_SERVICE_ALARM = 10001;
    public static final int ATTENDANCE_SERVICE_ALARM1 = 10002;
    public static final int ATTENDANCE_SERVICE_ALARM2 = 10003;
    public static final int ATTENDANCE_SERVICE_ALARM3 = 10004;
    public static final int SERVICE_RESTART_ALARM = 10005;
    public static final int ATTENDANCE_SERVER_ALARM = 10006;


    /**
     * Login method codes: LOGIN_NONE is 0, and the two login routes are 1 and 2.
     */
    public static final int LOGIN_TO_MYSCHOOL = 1;
    public static final int LOGIN_TO_KAKAO = 2;
    public static final int LOGIN_NONE = 0;

    public static final String CS_NUMBER ="0510000000";

    /**
     * This version code is kept as a String, not an int, so comparing it with a numeric version
     * code needs a parse first.
     */
    public static final String PROPERTY_UPDATE_VERCODE = "44";
    /**
     * SplashUpdateHandler writes this key with putInt from the server's version_code. It writes
     * PROPERTY_MARKET_URL with putString from the reply's "marketurl" field, the same string as
     * that constant. Read them back with getInt and getString respectively.
     */
    public static final String PROPERTY_SERVER_VERSION = "server_ver";
    public static final String PROPERTY_MARKET_URL = "marketurl";

    /**
     * TOUCH_COUNT is a plain static int starting at 0, separate from the PROPERTY_TOUCH_COUNT key
     * below; its value lives only for the process.
     */
    public static int TOUCH_COUNT;
    public static final String PROPERTY_TOUCH_COUNT = "touch_count";
    public static final String PROPERTY_SCHOOL_CODE = "school_code";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    public static final String PROPERTY_SUDDEN_POPUP_ENABLE = "sudden_popup_enable";


    /**
     * Lock keys: one start key and one release key, then one three-letter lower-case key per
     * weekday from "mon" to "sun".
     */
    public final static String LOCK_START = "lock_start";
    public final static String LOCK_RELEASE = "lock_release";

    public final static String LOCK_MONDAY = "mon";
    public final static String LOCK_TUESDAY= "tue";
    public final static String LOCK_WEDNESDAY = "wed";
    public final static String LOCK_THURSDAY = "thu";
    public final static String LOCK_FRIDAY = "fri";
    public final static String LOCK_SATURDAY = "sat";
    public final static String LOCK_SUNDAY = "sun";

    public final static String PROPERTY_LOC_SHARE= "loc_share";

    /**
     * The time defaults are long values. NOTIFICATION_START is smaller than NOTIFICATION_END, and
     * OUTNOTI_START_HOUR is smaller than OUTNOTI_END_HOUR, so each pair forms an increasing range.
     */
    public final static long NOTIFICATION_START= 23400000;
    public final static long NOTIFICATION_END = 72000000;
    public final static long OUTNOTI_START_HOUR = 54000000;
    public final static long OUTNOTI_END_HOUR = 57600000;

    /**
     * Both attendance defaults are -1, while every other long default above is positive.
     */
    public final static long ATTEND_START_HOUR = -1;
    public final static long ATTEND_END_HOUR =  -1 ;


}
