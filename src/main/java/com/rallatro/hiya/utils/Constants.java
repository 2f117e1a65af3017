/*
 * Holds app-wide integer codes and string names. Request codes 1 to 30 appear across two blocks
 * and each value is used exactly once among them. SUCCESS and SEVER_PROBLEM hold 1 and 500. A set
 * of short strings name stored items, and three fields are mutable statics shared by anything that
 * loads this class.
 */
package com.rallatro.hiya.utils;

public class Constants {
    /**
     * 500 matches the HTTP server-error status; SUCCESS is 1.
     */
    public static final int SEVER_PROBLEM = 500;
    public static final int SUCCESS = 1;
    /**
     * This block covers 1 to 20 out of order: 1 and 3 appear at the end, and 1 also equals
     * SUCCESS, so a single switch over both sets cannot tell them apart.
     */
    public static final int REQUEST_FOR_SKILLS = 2;
    public static final int REQUEST_FOR_EMAIL_ID = 4;
    public static final int REQUEST_FOR_COMPANY_PROFILE = 5;
    public static final int REQUEST_FOR_EMPLOYER_LOGOUT = 6;
    public static final int REQUEST_FOR_CHANGE_PROFILE_STATUS = 7;
    public static final int REQUEST_FOR_POSITIONS_BY_EMP_ID = 8;
    public static final int REQUEST_FOR_UPDATE_EMP_DATA = 9;
    public static final int REQUEST_FOR_GET_CANDIDATE_BY_POS_ID = 10;
    public static final int REQUEST_FOR_GET_POSITION_HISTORY = 11;
    public static final int REQUEST_FOR_CHANGE_SHORTLISTNAME = 12;
    public static final int REQUEST_FOR_CREATE_POSITION = 13;
    public static final int REQUEST_FOR_SET_EMP_DETAILS = 14;
    public static final int REQUEST_FOR_DELETE_POSITION = 15;
    public static final int REQUEST_FOR_EDIT_POSITION = 16;
    public static final int REQUEST_FOR_EDIT_PASSWORD = 17;
    public static final int REQUEST_FOR_EDIT_EMAIL = 18;
    public static final int REQUEST_FOR_SET_POSITION = 19;
    public static final int REQUEST_FOR_POSITION_TITLE = 1;
    public static final int REQUEST_FOR_SET_POSITION_MATCHES = 20;
    public static final int REQUEST_FOR_REGISTRATION = 3;

    /**
     * String constants named for the PubNub publish, subscribe and secret keys.
     */
    public static final String PUBNUB_PUBLISH_KEY= "YOUR_PUBNUB_PUBLISH_KEY";
    public static final String PUBNUB_SUBSCRIBE_KEY="YOUR_PUBNUB_SUBSCRIBE_KEY";
    public static final String PUBNUB_SECRET_KEY="YOUR_PUBNUB_SECRET_KEY";

    /**
     * Callers only ever see the string value, never the constant name, so changing a value changes
     * the name under which the data is looked up.
     */
    public static final String EMPLOYER_ID = "empID";
    public static final String EMPLOYER_NAME = "name";
    public static final String EMPLOYER_PASSWORD = "password";
    public static final String EMPLOYER_LOGGED_IN = "loggedin";
    public static final String EMPLOYER_SESSION_ID = "empSessionId";
    public static final String NOTIFY_TO_EMPLOYEE = "empnotify";
    public static final String NOTIFY_TO_CANDIDATE = "cannotify";
    public static final String POSITION_ID = "posid";
    public static final String EMPLOYER_GCM_REG_ID = "gcmid";
    public static final String PREF_FCM_TOKEN = "PREF_FCM_TOKEN";


    public static final String IS_FIRST_TIME = "firstTime";
    public static final String COMPANY_LOGO = "companylogo";
    public static final String EMPLOYER_VENDOR_ID = "vernderid";
    public static final String IS_REGISTRATION = "reg";
    public static final String IS_NEW_CANDIDATES_AVAILABLE = "candidates";
    public static final String COMPANY_NAME = "companyname";
    public static final String COMPANY_LOCATION = "location";
    public static final String TOTAL_POSITION = "position";
    public static final String CANDIDATE_IMAGE_NAME = "candidateimagename";
    public static final String EMPLOYER_IMAGE_NAME = "empimagename";
    public static final String IS_CAN_IMAGE_UPLOADED = "image";
    /**
     * Both image flags hold "image", so reading or writing either one reaches the same stored
     * entry.
     */
    public static final String IS_EMP_IMAGE_UPLOADED = "image";
    public static final String IS_CANDIDATE_INVITED = "invited";
    public static final String IS_POSITION_EXIST = "isposition_exists";
    /**
     * These three fields are not final. RECORDED_VIDEO_PATH starts as null and VIDEO_CODE starts
     * as 0 until some caller assigns them, and every user shares one copy.
     */
    public static String RECORDED_VIDEO_PATH;
    public static String IS_PURCHESHED_ITEM = "purchased";
    public static int VIDEO_CODE;

    /**
     * This block fills 21 to 30, each value once and listed out of order, and it continues after
     * the 1 to 20 block without overlapping it.
     */
    public static final int REQUEST_FOR_CHANGE_PROFILE_STATUS_2 = 30;
    public static final int REQUEST_FOR_GET_CANDIDATE_FOR_AVAILABLITY = 24;
    public static final int REQUEST_FOR_GET_INVITE_POS_HISTORY = 25;
    public static final int REQUEST_FOR_ADD_INVITE_POSITION = 21;
    public static final int REQUEST_FOR_EDIT_INVITE_POSITION = 22;
    public static final int REQUEST_FOR_SET_INVITE_POS_HISTORY = 26;

    public static final int REQUEST_FOR_ONLY_EDIT_POSITION = 27;
    public static final int REQUEST_FOR_GET_CANDIDATE_BY_POS_ID_FOR_INVITED = 23;
    public static final int REQUEST_FOR_CHANGE_CAN_IMAGE = 28;

    public static final int REQUEST_FOR_GET_CAN_PROFILE = 29;
}
