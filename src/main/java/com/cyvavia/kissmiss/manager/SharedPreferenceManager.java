/*
 * Wraps two private SharedPreferences files and commits every setter synchronously. The system
 * file holds the push registration id, the app version it was registered under and the auto-login
 * flag. The session file holds the session JSON, an extra session value and cookies. The
 * registration id is tied to the app version: setRegistrationId stores the current version code
 * with it, and getRegistrationId returns an empty string once that code changes. Login state is
 * inferred from the session file having any entry, and removeSession wipes that file and turns
 * auto-login off.
 */
package com.cyvavia.kissmiss.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvavia.kissmiss.util.Utils;

public class SharedPreferenceManager {

    private static final String GCM_REG_ID = "registration_id";
    private static final String GCM_APP_VERSION = "appVersion";
    private static final String AUTO_LOGIN = "auto_login";


    private static final String COOKIE = "cookies";
    private static final String SESSION = "session";
    private static final String SESSION_ADD = "sessionadd";
    private static final String SYSTEM_PREF_NAME = "systemPrefName";
    private static final String SESSION_PREF_NAME = "sessionPrefName";
    private SharedPreferences systemPref;
    private SharedPreferences sessionPref;
    private Context context;
    public SharedPreferenceManager(Context context) {
        this.context = context;
        systemPref = this.context.getSharedPreferences(SYSTEM_PREF_NAME, Context.MODE_PRIVATE);
        sessionPref = this.context.getSharedPreferences(SESSION_PREF_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSystemPref() {
        return systemPref;
    }

    public String getRegistrationId() {
        // Example: an id saved under version 5, app updated to 6: 5 != 6, so "" is returned and
        // the stored id is ignored.
        int registeredVersion = getRegAppVersion();
        int currentVersion = Utils.versionCode(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return systemPref.getString(GCM_REG_ID, "");
    }

    public void setRegistrationId(String value) {
        // The version is written first, in its own commit, then the id.
        setRegAppVersion(Utils.versionCode(context));
        systemPref.edit().putString(GCM_REG_ID, value).commit();
    }

    public int getRegAppVersion() {
        return systemPref.getInt(GCM_APP_VERSION, 0);
    }

    public void setRegAppVersion(int value) {
        systemPref.edit().putInt(GCM_APP_VERSION, value).commit();
    }

    public boolean isAutoLogin() {
        return systemPref.getBoolean(AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean value) {
        systemPref.edit().putBoolean(AUTO_LOGIN, value).commit();
    }

    public String getSessionValue() {
        return  sessionPref.getString(SESSION, "");
    }

    public void setSessionValue(String value) {
        sessionPref.edit().putString(SESSION, value).commit();
    }

    public void setSessionAddValue(String value) {
        sessionPref.edit().putString(SESSION_ADD, value).commit();
    }

    public String getSessionAddValue() {
        return  sessionPref.getString(SESSION_ADD, "");
    }

    public void setCookies(String arg) {
        sessionPref.edit().putString(COOKIE, arg).commit();
    }

    public String getCookies() {
        return sessionPref.getString(COOKIE, "");
    }

    public void removeSession() {
        setAutoLogin(false);
        // clear() drops session, extra value and cookies together; auto-login lives in the system
        // file and is reset separately above.
        sessionPref.edit().clear().commit();
    }

    public boolean isLogin () {
        // Any key counts, so storing only cookies or only the extra session value also makes this
        // true.
        return sessionPref.getAll().size() != 0;
    }

}
