/*
 * Collects the application's shared constants: default device settings, mode and stream selectors,
 * numeric error codes, storage and preference key names, and push and update endpoints. The only
 * behaviour is getErrorStringByID, which turns a few error codes into localized messages through
 * the caller's Context. The constructor ignores its argument and keeps no state.
 */
package com.android.bc.info;

import android.content.Context;

import com.android.bc.R;

public class InfoManager {
    /**
     * SHOW_SCALE and HIDE_SCALE are static but not final, so an assignment anywhere changes the
     * value every reader sees for the rest of the process.
     */
    public static float SHOW_SCALE = 5f;
    public static float HIDE_SCALE = 0.2f;
    /**
     * Defined separately from the "12345" literal in AppClient.getDefaultPasswrod, so editing one
     * leaves the other unchanged.
     */
    public static final String DEFAULT_DEVICE_PASSWORD = "12345";
    public static final String DEFAULT_DEVICE_USER_NAME = "admin";
    public static final String DEFAULT_DEVICE_PORT = "9000";
    public static final String DEFAULT_DEVICE_NAME = "My Device";

    public static final String APK_NAME = "swann.apk";
    /**
     * PREVIEW_LOGIN_TYPE_ and CURENT_MODE_ values both reuse 0 and 1, so a bare int does not show
     * which group it came from.
     */
    public static final int PREVIEW_LOGIN_TYPE_PREVIEW = 0;
    public static final int PREVIEW_LOGIN_TYPE_ALARM = 1;

    public static final int EVENT_SUCCESS = 0;
    public static final int EVENT_FAIL = -1;

    /**
     * These are compile-time constants, which lets getErrorStringByID use them as case labels.
     * Java rejects duplicate case labels, so giving two mapped codes the same number would stop
     * the switch compiling.
     */
    public static final int ERROR_CHANNEL_IS_NULL = 129;
    public static final int ERROR_CHANNEL_OPEN_FAIL = 130;

    public static final int ERROR_DEVICE_IS_NULL = 65;
    public static final int ERROR_DEVICE_OPEN_FAIL = 66;
    public static final int ERROR_DEVICE_NOT_LOGIN = 8004;
    public static final int ERROR_DEVICE_EMAIL_NULL = 10012;
    public static final int ERROR_DEVICE_EMAIL_EXIST = 10014;
    public static final int ERROR_DEVICE_IP_EXIST = 10013;
    public static final int ERROR_DEVICE_UID_NULL = 10011;
    public static final int ERROR_APPLICATION_PASSWORD_WRONG = 8092;
    public static final int ERROR_APPLICATION_PASSWORD_NOT_MATCH = 8093;
    public static final int ERROR_APPLICATION_PASSWORD_NULL = 8090;
    public static final int ERROR_APPLICATION_OLD_PASSWORD_WRONG = 8091;

    public static final int ERROR_PLAYSDK_START_LIVE_FAIL = 8000;
    public static final int ERROR_CLOSE_BEFORE_OPEN = 8005;
    public static final int ERROR_SURFACE_INVALID = 8002;
    public static final int ERROR_DEVICE_INAVAILABLE = 10010;

    public static final int ERROR_PLAYBACK_PLAYSDK_START_FAIL = 8011;
    public static final int ERROR_SEARCH_PLAYBACK_FILE_FAIL = 8010;

    public static final int ERROR_TWO_WAY_TALK_FAIL = 8021;
    public static final int ERROR_TWO_WAY_TALK_OCCUPY = 8022;
    public static final int ERROR_TWO_WAY_TALK_EXCEPTION = 8020;
    public static final int ERROR_TWO_WAY_TALK_AUDIO_ERROR = 8023;

    public static final int ERROR_BOOKMARK_NAME_NULL = 8080;
    public static final int ERROR_BOOKMARK_NAME_EXIST = 8081;
    public static final int ERROR_BOOKMARK_NUM_FULL = 8082;
    public static final int ERROR_FAVORITE_NO_SELECTED_CHANNEL = 8083;
    public static final int ERROR_SELECTED_MAX = 8070;

    public static final int ERROR_DEVICE_NAME_NULL = 8030;
    public static final int ERROR_DEVICE_NAME_EXIST = 8031;
    public static final int ERROR_DEVICE_ADDR_NULL = 8032;
    public static final int ERROR_SERVER_ADDR_NULL = 8033;
    public static final int ERROR_DEVICE_ALIAS_NULL = 8034;
    public static final int ERROR_DEVICE_MARK_NULL = 8035;
    public static final int ERROR_PORT_NULL = 8036;
    public static final int ERROR_USER_NAME_NULL = 8037;
    public static final int ERROR_PASSWORD_NULL = 8038;
    public static final int ERROR_PORT_INVALID = 8039;
    public static final int ERROR_DEVICE_UID_EXIST = 8040;
    public static final int ERROR_DEVICE_NUM_FULL = 8041;
    public static final int ERROR_DOMAIN_RESOLUTION_FAIL = 8042;
    public static final int ERROR_RESOLVE_DOMAIN_FAIL = 8100;

    public static final int CURENT_MODE_PREVIEW = 0;
    public static final int CURENT_MODE_PLAYBACK = 1;
    public static final int CURENT_MODE_OTHER = 2;

    public static final Boolean PREVIEW_MAIN_STREAM = true;
    public static final Boolean PREVIEW_SUB_STREAM = false;

    /**
     * SDCARD_PATH, DB_NAME, ALARM_BROCAST_ACTION and SHARE_FILE_NAME equal what AppClient's
     * getAppSDcardRootPath, getDBName, getBrocastName and getShareFileName build from
     * SUB_FILE_NAME. They are fixed here, though, so they do not follow the label AppClient reads
     * at run time.
     */
    public static final String SDCARD_PATH = "/swann/";
    public static final String SUB_FILE_NAME = "swann";
    public static final String DB_NAME = "swann.db";
    public static final int DB_VERSION = 23;
    public static final String ALARM_BROCAST_ACTION = "com.mcu.swann.alarm.action";
    public static final String SHARE_FILE_NAME = "share_swann";
    public static final String APP_NAME = "swann";

    /**
     * Most of these keys use their own constant name as the string, but
     * SHARE_FILE_KEY_CHCHOOSE_MODE and the ALARM_KEY_ ones do not. The string value, not the name,
     * is what must match wherever a key is looked up.
     */
    public static final String SHARE_FILE_KEY_SETTING_WIFI = "SHARE_FILE_KEY_SETTING_WIFI";
    public static final String SHARE_FILE_KEY_SETTING_DATE = "SHARE_FILE_KEY_SETTING_DATE";
    public static final String SHARE_FILE_KEY_IS_SET_LOCAL_PASSWORD = "SHARE_FILE_KEY_IS_SET_LOCAL_PASSWORD";
    public static final String SHARE_FILE_KEY_LOCAL_PASSWORD = "SHARE_FILE_KEY_LOCAL_PASSWORD";
    public static final String SHARE_FILE_KEY_BEFORE_CHCHOOSE_MODE = "SHARE_FILE_KEY_BEFORE_CHCHOOSE_MODE";
    public static final String SHARE_FILE_KEY_CHCHOOSE_MODE = "ChChoose_Mode";
    public static final String ALARM_KEY_SEL_DEVICE = "AlarmDeviceSel";
    public static final String ALARM_KEY_HIDE_TOP = "AlarmHideTop";
    public static final String ALARM_KEY_HIDE_LEFT = "AlarmHideLeft";
    public static final String ALARM_KEY_HIDE_TOP_PERCENT = "AlarmHideTopPercent";
    public static final String ALARM_KEY_HIDE_LEFT_PERCENT = "AlarmHideLeftPercent";
    public static final String UDP_SERVER_IP = "push-server.example";
    public static final String UDP_SERVER_EMAIL = "push-admin@mail.example";
    public static final int UDP_SERVER_PORT = 9100;
    public static final String PUSH_REG_SENDER = "YOUR_PUSH_SENDER_ID";

    public static final String UPDATE_VERSION_URL = "http://203.0.113.66:8080/app/version.json";

    /**
     * Neither stores nor uses the Context, and every member is static, so an instance carries
     * nothing.
     */
    public InfoManager(Context appContext) {
    }

    /**
     * Maps five codes onto two string resources. ERROR_CHANNEL_OPEN_FAIL and
     * ERROR_DEVICE_OPEN_FAIL give the login-failed message, while ERROR_DEVICE_IP_EXIST,
     * ERROR_DEVICE_EMAIL_EXIST and ERROR_DEVICE_UID_EXIST give the device-exists message. For
     * example, 66 returns the login-failed text, while 65 (ERROR_DEVICE_IS_NULL) returns "".
     */
    public static String getErrorStringByID(Context appContext, int ErrorID) {
        String ErrorInfo = "";
        // appContext is dereferenced only inside the matched cases. An unmapped code therefore
        // returns "" even with a null Context, while a mapped one throws.
        switch (ErrorID) {
            case ERROR_CHANNEL_OPEN_FAIL:
                ErrorInfo = appContext.getString(R.string.common_login_failed_dialog_message);

                break;
            case ERROR_DEVICE_OPEN_FAIL:
                ErrorInfo = appContext.getString(R.string.common_login_failed_dialog_message);

                break;
            case ERROR_DEVICE_IP_EXIST:
                ErrorInfo = appContext.getString(R.string.device_edit_page_device_exist);

                break;
            case ERROR_DEVICE_EMAIL_EXIST:
                ErrorInfo = appContext.getString(R.string.device_edit_page_device_exist);

                break;
            case ERROR_DEVICE_UID_EXIST:
                ErrorInfo = appContext.getString(R.string.device_edit_page_device_exist);

                break;
            // Every other code, including both EVENT_ values, leaves the result as "", so an empty
            // string means no message is defined for that code.
            default:
                break;
        }
        return ErrorInfo;
    }
}
