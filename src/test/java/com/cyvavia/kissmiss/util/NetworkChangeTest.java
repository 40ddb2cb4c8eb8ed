/*
 * Fakes the active network through the ConnectivityManager shadow and checks two readers of it.
 * NetworkChangeReceiver, found through the manifest for the connectivity action, logs one line per
 * broadcast; NetworkUtil maps the same state to the text codes "-1", "1" and "2".
 */
package com.cyvavia.kissmiss.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network change: the manifest receiver reads and logs the connection state on a connectivity broadcast. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null type means no active network; otherwise a network of that type, available, in the
     * CONNECTED or DISCONNECTED state.
     */
    private void connect(Integer type, boolean connected) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
    }

    private String broadcastAndReadLog() {
        // The log is cleared first so exactly the one line from this broadcast is read; idle runs
        // the main looper, where the receiver gets the broadcast.
        ShadowLog.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NetworkChangeReceiver");
        assertEquals(1, logs.size());
        return logs.get(0).msg;
    }

    @Test
    public void connectivityBroadcastReachesTheReceiverThroughTheManifest() {
        // This action string is the value of CONNECTIVITY_ACTION; exactly one receiver must be
        // declared for it.
        List<BroadcastReceiver> receivers =
                shadowOf(app).getReceiversForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof NetworkChangeReceiver);

        connect(ConnectivityManager.TYPE_WIFI, true);
        assertEquals("NetWork State -> Wifi enabled", broadcastAndReadLog());
        connect(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals("NetWork State -> Mobile data enabled", broadcastAndReadLog());
        connect(null, false);
        assertEquals("NetWork State -> Not connected to Internet", broadcastAndReadLog());
    }

    @Test
    public void statusCodesFollowTheConnection() {
        connect(null, false);
        // No connection is "-1", mobile "1" and Wi-Fi "2", all returned as strings.
        assertEquals(NetworkContact.NETWORK_STATE_NO_CONNET, NetworkUtil.getNetworkStatus(app));
        assertEquals("-1", NetworkUtil.getNetworkStatus(app));
        connect(ConnectivityManager.TYPE_WIFI, true);
        assertEquals("2", NetworkUtil.getNetworkStatus(app));
        connect(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals("1", NetworkUtil.getNetworkStatus(app));
        // a network that is there but not connected counts as none
        connect(ConnectivityManager.TYPE_WIFI, false);
        assertEquals("-1", NetworkUtil.getNetworkStatus(app));
        assertEquals("Not connected to Internet", NetworkUtil.getConnectivityStatusString(app));
    }
}
