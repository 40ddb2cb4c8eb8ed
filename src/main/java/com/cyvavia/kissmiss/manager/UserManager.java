/*
 * Keeps the signed-in user's data on top of the app's preference manager. The profile is stored as
 * a JSON string in the session value, and HTTP cookies as one joined string with an in-memory
 * array cached in front of it. setUserInfo with cookies stores both, getCookie rebuilds the array
 * from storage on first use, and initCookie clears both copies. Profile getters parse the stored
 * JSON again on each call and read one field from it.
 */
package com.cyvavia.kissmiss.manager;

import android.util.Log;

import com.cyvavia.kissmiss.base.BaseApplication;
import com.cyvavia.kissmiss.common.Constants;
import com.cyvavia.kissmiss.util.JSON;
import com.cyvavia.kissmiss.util.Utils;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager extends Constants {

	public UserManager(BaseApplication app) {
		this.app = app;
	}

	private BaseApplication app;

	public void setUserInfo(JSONObject jso, Cookie[] cookies) {
		this.app.getPrefManager().setSessionValue(jso.toString());
		setCookies(cookies);
	}

	public void setUserInfo(JSONObject jso) {

		// A null profile is treated as logout and clears the whole session file.
		if (jso == null) {
			logOut();
		} else {
			this.app.getPrefManager().setSessionValue(jso.toString());
		}
	}

	public String getUserNick() {
		Log.d("UserManager", "getUserInfo():" + getUserInfo());
		return JSON.getString(getUserInfo(), "mb_nick");

	}

	public JSONObject getUserInfo() {
		return JSON.createObject(this.app.getPrefManager().getSessionValue());
	}

	public JSONArray getAddInfo() {
		return JSON.createArray(this.app.getPrefManager().getSessionAddValue());
	}

	/**
	 * Null means not loaded yet; getCookie fills it from storage.
	 */
	private Cookie[] cookies = null;

	/**
	 * Each cookie becomes a JSON object with domain, name, path and value, and the objects are
	 * joined with "///"; two cookies give "{...}///{...}". A cookie whose JSON build fails is
	 * logged and left out.
	 */
	private void setCookies(Cookie[] arg) {

		String strCookie = "";
		cookies = arg;
		Log.d("setCookies start", "start");
		for (Cookie cookie : cookies) {
			JSONObject job = new JSONObject();
			Log.d("setCookies", job.toString());
			try {
				job.put("cookieDomain", cookie.getDomain());
				job.put("cookieName", cookie.getName());
				job.put("cookiePath", cookie.getPath());
				job.put("cookieValue", cookie.getValue());
				// The separator goes in only after the first entry, so the string never starts
				// with it.
				if (Utils.getTrimmedString(strCookie).equals("")) {
					strCookie = job.toString();
				} else {
					strCookie = strCookie + "///" + job.toString();
				}
				Log.d("setCookies", "strCookie->" + strCookie);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		this.app.getPrefManager().setCookies(strCookie);
	}

	public Cookie[] getCookie() {

		if (cookies == null) {
			String strCookie = this.app.getPrefManager().getCookies();
			// A blank stored string means no cookies; null is returned and nothing is cached.
			if (Utils.getTrimmedString(strCookie).equals("")) {
				return null;
			} else {
				// Reverses setCookies: one Cookie per "///" piece, with fields read back under the
				// same four keys.
				String[] strCookies = strCookie.split("///");
				Cookie[] resultCookie = new Cookie[strCookies.length];
				for (int i = 0; i < strCookies.length; i++) {
					JSONObject job = JSON.createObject(strCookies[i]);
					Cookie cookieTemp = new Cookie();
					cookieTemp.setDomain(JSON.getString(job, "cookieDomain"));
					cookieTemp.setName(JSON.getString(job, "cookieName"));
					cookieTemp.setPath(JSON.getString(job, "cookiePath"));
					cookieTemp.setValue(JSON.getString(job, "cookieValue"));
					resultCookie[i] = cookieTemp;
				}
				// Cached, so later calls skip the parse until initCookie resets it.
				cookies = resultCookie;
			}
		}

		return cookies;
	}

	public void logOut() {
		this.app.getPrefManager().removeSession();
	}
	/**
	 * Clears the stored string and the in-memory cookie array, so getCookie returns null.
	 */
	public void initCookie(){
		String strCookie = "";
		this.app.getPrefManager().setCookies(strCookie);
		cookies = null;

	}

	/**
	 * 로그인 유무 확인
	 */
	public boolean isLogin () {
		// True whenever the session file holds any key, including stored cookies alone.
		return this.app.getPrefManager().isLogin();
	}

	public String getUserID() {
		Log.d("UserManager", "getUserInfo():" + getUserInfo());
		return JSON.getString(getUserInfo(), "mb_id");
	}
	public String getUserPhone() {
		return JSON.getString(getUserInfo(), "userTel");
	}
	public String getUserPush() {
		return JSON.getString(getUserInfo(), "mb_8");
	}
	public String getUserNo() {
		return JSON.getString(getUserInfo(), "userNo");
	}
}
