/*
 * Sends a login request as soon as it is constructed. It reads the stored registration id and runs
 * app.getApi().userLogin through GExecutor with a GHHandler that parses entity as a JSONObject. On
 * returnCode 1 it reads registrationKey from the entity, logs it and calls the listener. Any other
 * code, and every failure, returns null with no callback.
 */
package com.cyvavia.kissmiss.common.api.module;

import android.content.Context;
import android.util.Log;

import com.cyvavia.kissmiss.common.WebConstants;
import com.cyvavia.kissmiss.common.api.GHHandler;
import com.cyvavia.kissmiss.util.JSON;

import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.GExecutor;

public class UserLogin extends BaseApi {

    public interface OnResponseListener {
        void response();
    }

    private OnResponseListener onResponseListener;

    public UserLogin(Context ctx, final String userID, String userPW, OnResponseListener onResponseListeners) {
        super(ctx);
        this.onResponseListener = onResponseListeners;
        // The registration id comes from the preference manager and is sent with the credentials
        // and store type.
        String regId = app.getPrefManager().getRegistrationId();

        // 1: entity is a JSONObject
        GExecutor.getInstance().execute(app.getApi().userLogin(userID, userPW, WebConstants.STORE_TYPE, regId, new GHHandler<JSONObject>(1) {
            @Override
            public GBean result(GBean item, JSONObject entity, int code, String message, JSONObject json) {
                Log.d("WebviewActivity", json.toString());
                if(code == 1){
                    // registrationKey is only logged here and is not stored anywhere.
                    String registrationKey =  JSON.getString(entity, "registrationKey");
                    Log.d("WebviewActivity", "registrationKey->" + registrationKey);
                    onResponseListener.response();
                }
                return null;
            }
            @Override
            public GBean fail(GBean item, String errorMessage) {
                return null;
            }
        }));
    }
}
