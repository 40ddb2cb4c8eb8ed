/*
 * Turns incoming Firebase data messages into a single system notification. Only messages with a
 * non-empty data map are handled. The "urlPath" value picks where a tap leads: WebviewActivity
 * with that URL, or IntroActivity when it is absent. The "message" value becomes both the
 * collapsed title and the expanded big text. A fixed notification id means each new message
 * replaces the one shown before instead of stacking.
 */
package com.cyvavia.kissmiss.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.cyvavia.kissmiss.IntroActivity;
import com.cyvavia.kissmiss.R;
import com.cyvavia.kissmiss.WebviewActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMessagingService extends FirebaseMessagingService {

    Bitmap      bigPicture;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);


        Log.d("FCM", "From: " + remoteMessage.getFrom());
        Log.d("FCM", "Message data payload: " + remoteMessage.getData());
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Messages with only a notification payload and an empty data map post nothing here.
        if(remoteMessage.getData().size() > 0){
            Log.d("FCM", "Message data payload: " + remoteMessage.getData());
            String flag     = remoteMessage.getData().get("flag");
            String title    = remoteMessage.getData().get("message");
            String content  = remoteMessage.getData().get("message");
            String urlPath  = remoteMessage.getData().get("urlPath");
            String imgUrl   = remoteMessage.getData().get("imageUrl");

            PendingIntent pendingIntent;

            // Request codes 0 and 1 keep the two kinds of tap intent apart. FLAG_UPDATE_CURRENT
            // lets the latest extras replace older ones with the same code, so a web notification
            // opens the most recent urlPath.
            if(!TextUtils.isEmpty(urlPath)){
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("webUrl", urlPath);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing WebviewActivity in the task and
                // clears the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }else{
                Intent intent = new Intent(this, IntroActivity.class);
                pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The vibration pattern {0, 1000} means no initial delay, then vibrate for 1000 ms.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.push)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(content)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.toString()))
                    .setVibrate(new long[]{0, 1000})
                    .setAutoCancel(true);

            // The big-text style shows the full message when the notification is expanded, with
            // the app name as its title.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(notificationBuilder);

            bigTextStyle.setBigContentTitle(getString(R.string.app_name));
            bigTextStyle.setSummaryText("터치하시면 화면이 이동됩니다.");
            bigTextStyle.bigText(content);
            notificationBuilder.setStyle(bigTextStyle);

            // Id 1010 is fixed, so a second message overwrites the first notification rather than
            // adding another.
            notificationManager.notify(1010, notificationBuilder.build());
        }
    }

    /* 문자 */
    private void sendText(RemoteMessage remoteMessage){

    }

}
