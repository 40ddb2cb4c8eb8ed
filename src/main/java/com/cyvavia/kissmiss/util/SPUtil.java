/*
 * Keeps the app's persistent settings in three SharedPreferences files, using the read, write and
 * delete helpers of SPUtilBase. NAME_USER holds the login session: user JSON, cookies, and the
 * auto-login, tutorial and push flags. NAME_SYS holds values that outlive a logout: saved id and
 * password, terms, market and share links, server version and push key. NAME_PUSH holds the push
 * count. Callers use the shared instance from getInstance, which also caches cookies in memory, so
 * storage is read only while that cache is empty.
 */
package com.cyvavia.kissmiss.util;

import android.content.Context;

import kr.co.valnevik.util.Json;
import kr.co.valnevik.util.Logs;
import kr.co.valnevik.util.Valid;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 상황별 SharedPreferences 저장 해 놓음.
 */
public class SPUtil extends SPUtilBase {
    /**
     * 유저 정보 저장
     */
    public final static String NAME_USER = "spu.user";
    /**
     * 시스템 정보 저장
     */
    public final static String NAME_SYS = "spu.sys";
    /**
     * 푸시 정보 저장
     */
    public final static String NAME_PUSH = "spu.push";

    private static SPUtil helper = new SPUtil();

    /**
     * Returns the one shared instance; the cookie cache lives on it, so callers must go through
     * here to share cached cookies.
     */
    public static SPUtil getInstance() {
        if (helper == null)
            helper = new SPUtil();
        return helper;
    }

    private static final String TAG = "APPG_SPU";
    /**
     * 유저 데이터 저장
     */
    public final static String K_USER_INFO = "K_USER_INFO";
    public final static String K_COOKIE = "K_COOKIE";
    /**
     * 푸시 카운트
     */
    public final static String K_PUSH_COUNT = "K_PUSH_COUNT";
    public final static String K_PUSH_ON = "K_PUSH_ON";
    public final static String K_MARKET_URL = "K_MARKET_URL";
    public final static String K_MARKET_URL_IOS = "K_MARKET_URL_IOS";
    public final static String K_SHARE_MESSAGE = "K_SHARE_MESSAGE";
    public final static String K_SHARE_URL = "K_SHARE_URL";
    public final static String K_SERVER_VERSION = "K_SERVER_VERSION";
    public final static String K_REGISTKEY = "K_REGISTKEY";
    public final static String K_TERMS = "K_TERMS";
    public final static String K_ID = "K_ID";
    public final static String K_IS_LOGIN_AUTO = "K_IS_LOGIN_AUTO";
    public final static String K_IS_PW = "K_IS_PW";
    public final static String K_PW = "K_PW";
    public final static String K_TUTORIAL = "K_TUTORIAL";
    /**
     * In-memory copy of the session cookies; null means not loaded yet, and getCookie then
     * rebuilds it from K_COOKIE.
     */
    private Cookie[] cookies = null;


    /**
     * Saves the cookies as one string. Each cookie becomes a JSON object with its domain, name,
     * path and value, and the objects are joined with "///". For two cookies the stored value is
     * {…}///{…}. An empty array stores an empty string, which getCookie reads as no cookies. Other
     * cookie attributes, such as expiry, are not kept.
     */
    public void setCookie(Context context, Cookie[] cookies) {

        String strCookie = "";
        Logs.d(TAG, "COOKE SAVE============================================================================");
        // The cache is set before writing, so later getCookie calls return this same array without
        // reading storage.
        this.cookies = cookies;

        for (int i = 0; i < cookies.length; i++) {
            JSONObject job = new JSONObject();

            try {
                job.put("cookieDomain", cookies[i].getDomain());
                job.put("cookieName", cookies[i].getName());
                job.put("cookiePath", cookies[i].getPath());
                job.put("cookieValue", cookies[i].getValue());
                Logs.d(TAG, "i : " + i);

                // The separator goes only between entries, so splitting on it later gives one
                // piece per cookie.
                if (Valid.empty(strCookie)) {
                    strCookie = job.toString();
                } else {
                    strCookie = strCookie + "///" + job.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        writeString(context, NAME_USER, K_COOKIE, strCookie);
        Logs.d(TAG, "COOKE SAVE============================================================================");
    }

    /**
     * Returns the cached cookies, or rebuilds them from storage on first use: the stored string is
     * split on "///" and each piece is parsed back into a Cookie with the four saved fields.
     */
    public Cookie[] getCookie(Context context) {
        Logs.d(TAG, "COOKE READ============================================================================");
        if (this.cookies == null) {
            String strCookie = readString(context, NAME_USER, K_COOKIE, "");
            // Nothing stored gives null, and the cache stays null, so the next call reads storage
            // again.
            if (Valid.empty(strCookie)) {
                Logs.d(TAG, "COOKE READ 없음=======================================================================");
                return null;
            }

            String[] strCookies = strCookie.split("///");
            Cookie[] resultCookie = new Cookie[strCookies.length];
            for (int i = 0; i < strCookies.length; i++) {
                JSONObject job = Json.Obj.create(strCookies[i]);
                Logs.d(TAG, "i : " + i);

                Cookie cookieTemp = new Cookie();
                SPUtil.getInstance().getUserInfo(context);
                cookieTemp.setDomain(Json.Obj.getString(job, "cookieDomain"));
                cookieTemp.setName(Json.Obj.getString(job, "cookieName"));
                cookieTemp.setPath(Json.Obj.getString(job, "cookiePath"));
                cookieTemp.setValue(Json.Obj.getString(job, "cookieValue"));
                cookieTemp.setValue(Json.Obj.getString(job, "cookieValue"));
                resultCookie[i] = cookieTemp;
            }

            Logs.d(TAG, "COOKE READ FILE ======================================================================");
            // The rebuilt array is cached so later calls skip parsing.
            this.cookies = resultCookie;
        } else {
            Logs.d(TAG, "COOKE READ MEMORY ====================================================================");
        }
        return this.cookies;
    }

    /**
     * Clears both the cache and the stored copy; clearing only one would let getCookie bring the
     * old cookies back.
     */
    public void removeCookie(Context context) {
        Logs.d(TAG, "COOKE REMOVE==========================================================================");
        this.cookies = null;
        deleteData(context, NAME_USER, K_COOKIE);
    }

    public void setIsAutoLogin(Context context, boolean isAutoLogin) {
        writeBoolean(context, NAME_USER, K_IS_LOGIN_AUTO, isAutoLogin);
    }

    public boolean getIsAutoLogin(Context context) {
        // Auto-login counts as on until it is set otherwise.
        return readBoolean(context, NAME_USER, K_IS_LOGIN_AUTO, true);
    }

    public void setIsTutorial(Context context, boolean istutorial) {
        writeBoolean(context, NAME_USER, K_TUTORIAL, istutorial);
    }

    public boolean getIsTutorial(Context context) {
        // The flag is stored in NAME_USER, so after logOut this reads false again.
        return readBoolean(context, NAME_USER, K_TUTORIAL, false);
    }

    /**
     * 유저 정보를 얻는다.
     *
     * @param context
     * @return
     */
    public JSONObject getUserInfo(Context context) {
        return readJSONObject(context, NAME_USER, K_USER_INFO);
    }

    /**
     * 유저 정보를 저장한다.
     *
     * @param context
     * @param json
     */
    public void setUserInfo(Context context, JSONObject json) {
        Logs.e("유저 정보 저장");
        // A null json leaves any saved user info in place.
        if (json != null)
            writeString(context, NAME_USER, K_USER_INFO, json.toString());
    }

    /**
     * 유저 정보를 저장한다.
     *
     * @param context
     * @param json
     */
    public void setUserInfo(Context context, JSONObject json, Cookie[] cookies) {
        if (json != null)
            writeString(context, NAME_USER, K_USER_INFO, json.toString());

        // Cookies are saved even when json is null.
        setCookie(context, cookies);
    }

    /**
     * 유저 정보를 삭제한다.
     * @param context
     */
    public void removeUserInfo(Context context) {
        deleteData(context, NAME_USER, K_USER_INFO);
    }

    /**
     * 유저가 로그인상태인지 아닌지 여부
     * @param context
     * @return
     */
    public boolean isLogin(Context context) {
        // Logged in means the saved user info is present and not empty per Valid.empty; logOut
        // removes it by clearing NAME_USER.
        return !Valid.empty(getUserInfo(context));
    }

    /**
     * 푸시 on
     * @param context
     * @param value
     */
    public void setPush(Context context, boolean value) {
        writeBoolean(context, NAME_USER, K_PUSH_ON, value);
    }

    /**
     * 푸시 on
     *
     * @param context
     * @return
     */
    public boolean isPush(Context context) {
        // Push counts as on until it is turned off; because the flag lives in NAME_USER, logOut
        // resets it to on.
        return readBoolean(context, NAME_USER, K_PUSH_ON, true);
    }

    /**
     * 로그아웃 처리한다.
     *
     * @param context
     */
    public void logOut(Context context) {
        // Cookies go first, through removeCookie, so the memory cache is dropped too; clearData
        // alone would only empty storage.
        removeCookie(context);
        // Wipes every key of NAME_USER, including the auto-login, tutorial and push flags, so
        // those read their defaults afterwards. NAME_SYS values such as the saved id and password
        // are kept.
        clearData(context, SPUtil.NAME_USER);

        // Only the push count is removed from NAME_PUSH.
        deleteData(context, SPUtil.NAME_PUSH, K_PUSH_COUNT);
    }


    public String getMarketUrl(Context context) {
        // With nothing stored, a built-in market link is returned.
        return readString(context, NAME_SYS, K_MARKET_URL, "market://details?id=com.appg.pigeon");
    }

    public void setMarketUrl(Context context, String url) {
        writeString(context, NAME_SYS, K_MARKET_URL, url);
    }

    public String getMarketUrlIOS(Context context) {
        // The iOS key falls back to the same built-in market link as getMarketUrl.
        return readString(context, NAME_SYS, K_MARKET_URL_IOS, "market://details?id=com.appg.pigeon");
    }

    public void setMarketUrlIOS(Context context, String url) {
        writeString(context, NAME_SYS, K_MARKET_URL_IOS, url);
    }

    public void setServerVersion(Context context, String url) {
        writeString(context, NAME_SYS, K_SERVER_VERSION, url);
    }

    public String getServerVersion(Context context) {
        return readString(context, NAME_SYS, K_SERVER_VERSION, "");
    }

    public void setShareMessage(Context context, String shareMessage) {
        writeString(context, NAME_SYS, K_SHARE_MESSAGE, shareMessage);
    }

    public String getShareMessage(Context context) {
        return readString(context, NAME_SYS, K_SHARE_MESSAGE, "");
    }
    /**
     * 공유하기 URL
     * @param context
     * @return
     */
    public String getShareUrl(Context context) {
        return readString(context, NAME_SYS, K_SHARE_URL, "");
    }
    public void setShareUrl(Context context, String url) {
        writeString(context, NAME_SYS, K_SHARE_URL, url);
    }

    /**
     * 푸시키 저장
     * @param context
     * @return
     */
    public String getRegistPushKey(Context context) {
        return readString(context, NAME_SYS, K_REGISTKEY, "");
    }
    public void setRegistPushKey(Context context, String key) {
        writeString(context, NAME_SYS, K_REGISTKEY, key);
    }

    /**
     * 아이디 저장
     * @param context
     * @return
     */
    public String getId(Context context) {
        return readString(context, NAME_SYS, K_ID, "");
    }
    public void setId(Context context, String key) {
        writeString(context, NAME_SYS, K_ID, key);
    }

    /**
     * 비번 저장
     * @param context
     * @return
     */
    public String getPw(Context context) {
        return readString(context, NAME_SYS, K_PW, "");
    }
    public void setPw(Context context, String key) {
        writeString(context, NAME_SYS, K_PW, key);
    }
    /**
     * Removes only the password; K_IS_PW and the saved id stay.
     */
    public void removePw(Context context) {
        deleteData(context, NAME_SYS, K_PW);
    }
    /**
     * 비번을 기억할 것인가
     * @param context
     * @return
     */
    public boolean getIsPw(Context context) {
        // Reads false until it is set, so the password is not remembered by default.
        return readBoolean(context, NAME_SYS, K_IS_PW, false);
    }
    public void setIsPw(Context context, boolean key) {
        writeBoolean(context, NAME_SYS, K_IS_PW, key);
    }
    /**
     * 약관동의
     * @param context
     * @return
     */
    public boolean getTerms(Context context) {
        return readBoolean(context, NAME_SYS, K_TERMS, false);
    }
    public void setTerms(Context context, boolean key) {
        writeBoolean(context, NAME_SYS, K_TERMS, key);
    }
}
