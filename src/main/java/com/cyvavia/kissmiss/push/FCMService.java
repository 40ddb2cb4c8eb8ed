/*
 * Keeps the current Firebase instance-ID token in shared preferences. Both the service's onCreate
 * and the onTokenRefresh callback read the token from FirebaseInstanceId and skip it when it is
 * null or empty. A non-empty token then goes through registerToken to storeRegistrationId, which
 * writes it with SharedPreferenceManager and replaces any value stored earlier.
 */
package com.cyvavia.kissmiss.push;

import android.util.Log;

import com.cyvavia.kissmiss.manager.SharedPreferenceManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMService extends FirebaseInstanceIdService {


    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("FCM", "FCMService is started!");

        // Reading the token at creation stores a token that already exists, without waiting for a
        // refresh callback.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken!= null && ! refreshedToken.isEmpty()) {
            Log.d("FCM", "Refreshed Token received");
            registerToken(refreshedToken);
        }else{
            Log.d("FCM", "Token is not exist");
        }
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken!= null && ! refreshedToken.isEmpty()) {

            Log.d("FCM", "Refreshed Token received");
            registerToken(refreshedToken);

        }else{
            Log.d("FCM", "Token is not exist");
        }
    }

    private void registerToken(String token) {

        storeRegistrationId(token);
    }

    private void storeRegistrationId(String regId) {
        // A new SharedPreferenceManager is built on each call, with this service as its context.
        SharedPreferenceManager prefManager = new SharedPreferenceManager(this);
        prefManager.setRegistrationId(regId);
    }

}
