/*
 * Checks the push path under Robolectric. The manifest must route the Firebase instance-ID and
 * messaging actions to FCMService and FCMessagingService, and creating FCMService saves the
 * current token as the registration id. Each data message delivered to FCMessagingService posts
 * notification 1010, whose tap intent opens WebviewActivity with the urlPath, or IntroActivity
 * when there is none.
 */
package com.cyvavia.kissmiss.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.cyvavia.kissmiss.IntroActivity;
import com.cyvavia.kissmiss.WebviewActivity;
import com.cyvavia.kissmiss.manager.SharedPreferenceManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: the token becomes the registration id; data messages become notification 1010. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    private String serviceFor(String action) { // as Firebase finds the app's services: by the manifest
        Intent event = new Intent(action).setPackage(app.getPackageName());
        // resolveService picks the service the manifest declares for the action; its class name is
        // what the tests compare.
        return app.getPackageManager().resolveService(event, 0).serviceInfo.name;
    }

    @Test
    public void startedServiceStoresTheTokenAsRegistrationId() {
        assertEquals(FCMService.class.getName(), serviceFor("com.google.firebase.INSTANCE_ID_EVENT"));
        assertEquals(FCMessagingService.class.getName(), serviceFor("com.google.firebase.MESSAGING_EVENT"));
        // Before the service runs no id is stored, and the getter gives the empty string rather
        // than null.
        assertEquals("", new SharedPreferenceManager(app).getRegistrationId());
        Robolectric.buildService(FCMService.class).create();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertFalse(token.isEmpty());
        // Creating the service is enough to store the token; onTokenRefresh is not needed for
        // that.
        assertEquals(token, new SharedPreferenceManager(app).getRegistrationId());
        Robolectric.buildService(FCMService.class).create().get().onTokenRefresh();
        assertEquals(token, new SharedPreferenceManager(app).getRegistrationId()); // one token per install
    }

    private Notification deliver(Map<String, String> data) {
        Robolectric.buildService(FCMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data));
        // Every message uses id 1010, so a later one replaces the earlier and at most one is
        // shown; null means nothing was posted.
        return shadowOf(nm).getNotification(1010);
    }

    private static Map<String, String> data(String message, String urlPath) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        if (urlPath != null) data.put("urlPath", urlPath);
        return data;
    }

    @Test
    public void messageWithUrlPathOpensThatPage() {
        Notification n = deliver(data("새 메시지", "http://127.0.0.1/board/7"));
        assertEquals(1, shadowOf(nm).size());
        // The message text becomes the title, and the tap intent carries the page under webUrl.
        assertEquals("새 메시지", shadowOf(n).getContentTitle().toString());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WebviewActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("http://127.0.0.1/board/7", opens.getStringExtra("webUrl"));

        // the next push replaces it, and its page wins
        n = deliver(data("둘째", "http://127.0.0.1/board/8"));
        assertEquals(1, shadowOf(nm).size());
        assertEquals("http://127.0.0.1/board/8", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("webUrl"));
    }

    @Test
    public void messageWithoutUrlPathOpensIntro() {
        Notification n = deliver(data("안녕", null));
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), opens.getComponent().getClassName());
        assertNull(opens.getStringExtra("webUrl"));
        // An empty urlPath counts as missing and also opens IntroActivity.
        assertEquals(IntroActivity.class.getName(),
                shadowOf(deliver(data("빈 경로", "")).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithoutDataPostsNothing() {
        // An empty map and a null map both post nothing.
        assertNull(deliver(new HashMap<String, String>()));
        assertNull(deliver(null));
        assertEquals(0, shadowOf(nm).size());
    }
}
