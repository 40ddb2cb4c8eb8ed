/*
 * On each broadcast, reads a status text from NetworkUtil.getConnectivityStatusString, also calls
 * NetworkUtil.getNetworkStatus, and logs the text; nothing is stored or returned.
 */
package com.cyvavia.kissmiss.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String status = NetworkUtil.getConnectivityStatusString(context);
        NetworkUtil.getNetworkStatus(context);
        Log.d("NetworkChangeReceiver", "NetWork State -> " + status);
    }

}
