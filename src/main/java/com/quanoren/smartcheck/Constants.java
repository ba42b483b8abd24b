/*
 * Holds shared string and number keys: an intent action built from the application id, a request
 * code, an extra name, and pairs of SharedPreferences file names with the key used inside each
 * file. Nearly every inner key is "text", so stored values are kept apart only by which file is
 * opened; reading "text" from the wrong file returns a different value.
 */
package com.quanoren.smartcheck;

public class Constants {
    /**
     * Concatenation gives "com.quanoren.smartcheck_ACTION_QRCODE_SCAN".
     */
    public static final String ACTION_QR_CODESCAN = BuildConfig.APPLICATION_ID+"_ACTION_QRCODE_SCAN";
    public static final int LAUNCH_QR_CODE_FLAG = 111;
    public static final String QR_CODE_WEBPAGE = "Qr_code_weburl";

    /**
     * Together with TEXT, this file holds the token that the login screens read and send through
     * saveFCM.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String TEXT = "text";
    //---*** Already registered users data starts
    public static final String SHARED_USERNAME = "sharedUserName";
    public static final String USERNAME = "text";
    public static final String SHARED_PASSWORD = "sharedPassword";
    public static final String PASSWORD = "text";
    public static final String SHARED_LOGOUTDATE = "sharedLogoutDate";
    public static final String LOGOUTDATE = "text";
    public static final String SHARED_APPSTATUS = "sharedAppStatus";
    public static final String APPSTATUS = "text";
    public static final String SHARED_USERTYPE = "sharedUserType";
    public static final String USERTYPE = "text";
    public static final String SHARED_URLTOGO = "sharedUrlToGo";
    public static final String URLTOGO = "text";

    public static final String SHARED_LOGINTYPE = "sharedLoginType";
    public static final String LOGINTYPE = "text";
    public static final String SHARED_ADMINMOBILE = "sharedAdminMobile";
    public static final String ADMINMOBILE = "text";
    //---*** Already registered users data Ends
}
