/*
 * Wraps the app's account requests (join, login, password lookup, user info, push setting) for one
 * screen. Each method builds a GHHandler, gets a GHClient from the application's Api, shows a
 * modal loading dialog on the context and runs the client on GExecutor. The handler closes the
 * dialog and treats returnCode > 0 as success. Any other code shows the server message in a
 * dialog, and a transport failure shows a toast. In every case the handler then calls the
 * OnApiListener. The dialog is static, so overlapping requests share one dialog and the first
 * response closes it.
 */
package com.cyvavia.kissmiss.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.common.WebConstants;
import com.cyvavia.kissmiss.common.api.GHClient;
import com.cyvavia.kissmiss.common.api.GHHandler;
import com.cyvavia.kissmiss.dialog.DialogTitleCotent;
import com.cyvavia.kissmiss.util.AlertUtils;
import com.cyvavia.kissmiss.util.JSON;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.GExecutor;

public class BaseApi {

	private BaseApplication app;
	private Context context;
	/**
	 * Static, so every BaseApi instance shares one loading dialog, and it keeps the activity it
	 * was built on until a new one replaces it.
	 */
	private static AppCompatDialog progressDialog;
	/**
	 * Each handler path ends in exactly one of these calls, made after the loading dialog is
	 * dismissed.
	 */
	public interface OnApiListener {
		void onSuccess(JSONObject responseData);
		void onFail();
	}
	/**
	 * context must be an Activity: every request casts it for progressON and also uses it for
	 * toasts and the failure dialog.
	 */
	public BaseApi(Context context, BaseApplication app) {
			this.context =context;
			this.app = app;
	}

	public void userJoin(String mb_id, String mb_password, String mb_password_re,
						 String mb_name, String mb_nick, String mb_email, String storeType, String registrationKey,
						 String mb_hp, final OnApiListener listener) {
		Log.d("inviteAPI", mb_id);

		GHHandler<JSONArray> handler = new GHHandler<JSONArray>(2) {

			@Override
			public GBean fail(GBean query, String errorMessage) {
				AlertUtils.toastShort(context, errorMessage);
				progressOFF();
				listener.onFail();
				return null;
			}

			@SuppressWarnings("null")
			@Override
			public GBean result(GBean query, JSONArray entity, int returnCode, String returnMessage, JSONObject responseData) {
				progressOFF();
				Log.d("inviteAPI", "responseData:" + responseData);
				// Any returnCode above zero is success; zero or below shows returnMessage in a
				// dialog before onFail.
				if (returnCode > 0) {
					listener.onSuccess(responseData);
				} else {
					apiFail(returnMessage);
					listener.onFail();
				}
				return null;
			}
		};
		// storeType and registrationKey are ignored here; STORE_TYPE and an empty string are sent
		// in their place.
		GHClient client = app.getApi().userJoin(mb_id, mb_password, mb_password_re, mb_name, mb_nick, mb_email, WebConstants.STORE_TYPE, "", mb_hp, handler);
		// Shown before execute, so the handler's progressOFF closes it on either outcome.
		progressON((Activity) context,"Loading...");
		GExecutor.getInstance().execute(client);
	}

	public void userLogin(String mb_id, String userPW, String storeType, String registrationKey, final OnApiListener listener) {
		Log.d("inviteAPI", mb_id);
		// The previous user and cookies are cleared before the request, so a failed login leaves
		// the app logged out.
		app.getUserManager().logOut();
		app.getUserManager().initCookie();

		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session cookies are also removed from the WebView store and synced, so web pages do not
		// keep the old session.
		cookieManager.removeSessionCookie();
		cookieSyncManager.sync();

		GHHandler<JSONArray> handler = new GHHandler<JSONArray>(2) {

			@Override
			public GBean fail(GBean query, String errorMessage) {
				AlertUtils.toastShort(context, errorMessage);
				progressOFF();
				listener.onFail();
				return null;
			}

			@SuppressWarnings("null")
			@Override
			public GBean result(GBean query, JSONArray entity, int returnCode, String returnMessage, JSONObject responseData) {
				Log.d("inviteAPI", "responseData:" + responseData);
				progressOFF();
				if (returnCode > 0) {
					// The listener runs before UserManager stores the entity and the request's
					// "cookies", so code in onSuccess still sees the user state from before this
					// login.
					listener.onSuccess(responseData);
					JSONObject userInfo = JSON.getObject(responseData, "entity");
					app.getUserManager().setUserInfo(userInfo, (Cookie[]) query.get("cookies"));
				} else {
					apiFail(returnMessage);
					listener.onFail();
				}
				return null;
			}
		};
		GHClient client = app.getApi().userLogin(mb_id, userPW, storeType, registrationKey, handler);
		progressON((Activity) context,"Loading...");
		GExecutor.getInstance().execute(client);
	}

	private void apiFail(String returnMessage) {
		new DialogTitleCotent(context).showValidaiton("알림",returnMessage);
	}

	public void findPassowrd(String mb_id , final OnApiListener listener){
		GHHandler<JSONArray> handler = new GHHandler<JSONArray>(2) {

			@Override
			public GBean fail(GBean query, String errorMessage) {
				AlertUtils.toastShort(context, errorMessage);
				progressOFF();
				listener.onFail();
				return null;
			}

			@SuppressWarnings("null")
			@Override
			public GBean result(GBean query, JSONArray entity, int returnCode, String returnMessage, JSONObject responseData) {
				Log.d("findPassowrd", "responseData:" + responseData);
				progressOFF();
				if (returnCode > 0) {
					listener.onSuccess(responseData);
				} else {
					apiFail(returnMessage);
					listener.onFail();
				}
				return null;
			}
		};
		GHClient client = app.getApi().findPassowrd(mb_id, handler);
		progressON((Activity) context,"Loading...");
		GExecutor.getInstance().execute(client);
	}


	public void getUserInfo(String mb_id  , final OnApiListener listener){
		GHHandler<JSONArray> handler = new GHHandler<JSONArray>(2) {

			@Override
			public GBean fail(GBean query, String errorMessage) {
				AlertUtils.toastShort(context, errorMessage);
				progressOFF();
				listener.onFail();
				return null;
			}

			@SuppressWarnings("null")
			@Override
			public GBean result(GBean query, JSONArray entity, int returnCode, String returnMessage, JSONObject responseData) {
				Log.d("findPassowrd", "responseData:" + responseData);
				progressOFF();
				if (returnCode > 0) {
					JSONObject userInfo = JSON.getObject(responseData, "entity");
					// Here the user info is stored before the listener runs, unlike in userLogin.
					app.getUserManager().setUserInfo(userInfo);
					listener.onSuccess(responseData);
				} else {
					apiFail(returnMessage);
					listener.onFail();
				}
				return null;
			}
		};
		GHClient client = app.getApi().getUserInfo(mb_id, handler);
		progressON((Activity) context,"Loading...");
		GExecutor.getInstance().execute(client);
	}

	public void settingPush(String mb_id, String setting, final OnApiListener listener) {

		GHHandler<JSONArray> handler = new GHHandler<JSONArray>(2) {

			@Override
			public GBean fail(GBean query, String errorMessage) {
				progressOFF();
				AlertUtils.toastShort(context, errorMessage);
				listener.onFail();
				return null;
			}

			@SuppressWarnings("null")
			@Override
			public GBean result(GBean query, JSONArray entity, int returnCode, String returnMessage, JSONObject responseData) {
				Log.d("findPassowrd", "responseData:" + responseData);
				progressOFF();
				if (returnCode > 0) {
					listener.onSuccess(responseData);
				} else {
					apiFail(returnMessage);
					listener.onFail();
				}
				return null;
			}
		};
		GHClient client = app.getApi().settingPush(mb_id,setting, handler);
		progressON((Activity) context,"Loading...");
		GExecutor.getInstance().execute(client);

	}

	/**
	 * Does nothing for a null or finishing activity. A dialog that is already showing is reused
	 * and only its message changes, even if it belongs to another activity; otherwise a new
	 * non-cancelable dialog with a transparent window is created. Both paths then restart the
	 * frame animation and set the message.
	 */
	public  void progressON(Activity activity, String message) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressSET(message);
		} else {
			progressDialog = new AppCompatDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressDialog.setContentView(R.layout.progress_loading);
			progressDialog.show();
		}

		final ImageView img_loading_frame = progressDialog.findViewById(R.id.iv_frame_loading);
		final AnimationDrawable frameAnimation = (AnimationDrawable) img_loading_frame.getBackground();
		// start is posted so it runs once the view is attached to the dialog window; an
		// AnimationDrawable started before that may not animate.
		img_loading_frame.post(new Runnable() {
			@Override
			public void run() {
				frameAnimation.start();
			}
		});
		TextView tv_progress_message = progressDialog.findViewById(R.id.tv_progress_message);
		// An empty or null message leaves the layout's text, or the previous message, in place.
		if (!TextUtils.isEmpty(message)) {
			tv_progress_message.setText(message);
		}
	}

	/**
	 * Does nothing when no dialog is showing.
	 */
	public  void progressSET(String message) {
		if (progressDialog != null && progressDialog.isShowing()) {
			TextView tv_progress_message = progressDialog.findViewById(R.id.tv_progress_message);
			if (!TextUtils.isEmpty(message)) {
				tv_progress_message.setText(message);
			}
		}
	}
	/**
	 * 프로그래서 다이얼로그를 종료한다.
	 */
	public  void progressOFF() {
		// With no dialog showing this does nothing, so handlers can call it on every path.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
