/*
 * Reports the active network as a NetworkContact state code and turns that code into an English
 * status sentence. getConnectivityStatusString goes through getNetworkStatus, so the two always
 * agree.
 */
package com.cyvavia.kissmiss.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 현재 연결 상태를 NetworkContact 코드로 알려준다.
 */
public class NetworkUtil {

    public static String getNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connected network of any type other than Wi-Fi or mobile, like a missing or
        // disconnected one, falls through to the not-connected code.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return NetworkContact.NETWORK_STATE_WIFI;
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return NetworkContact.NETWORK_STATE_MOBILE;
        }
        return NetworkContact.NETWORK_STATE_NO_CONNET;
    }

    public static String getConnectivityStatusString(Context context) {
        String status = getNetworkStatus(context);
        if (NetworkContact.NETWORK_STATE_WIFI.equals(status))
            return "Wifi enabled";
        if (NetworkContact.NETWORK_STATE_MOBILE.equals(status))
            return "Mobile data enabled";
        return "Not connected to Internet";
    }
}
