/*
 * Restarts the app's UI at a chosen activity. The public overloads build or take an Intent and
 * hand it to the private reboot. That method starts the target with the back stack above it
 * cleared and, when called from an Activity, then finishes every activity in that activity's task
 * affinity.
 */
package com.cyvavia.kissmiss.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

public class RebootDelegator {
    /**
     * 내부에서 restart 시킬 경우
     *
     * @param activity
     * @param gotoActivityName
     */
    public static void reboot(Context activity, Class<? extends Activity> gotoActivityName) {
        Intent restartIntent = new Intent(activity, gotoActivityName);
        reboot(activity, restartIntent);
    }

    /**
     * 지정한 intent로 restart 시킨다. hasPush 값은 사용하지 않는다.
     * @param activity
     * @param gotoIntent
     * @param hasPush
     */
    public static void reboot(Context activity, Intent gotoIntent, boolean hasPush) {
        reboot(activity,gotoIntent);
    }


    private static void reboot(Context tempActivity, @NonNull Intent restartIntent) {
        // setFlags replaces any flags already on a caller's intent with CLEAR_TOP, so an existing
        // instance of the target is brought forward and everything above it is closed.
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (tempActivity instanceof Activity) {
            tempActivity.startActivity(restartIntent);
            finishAffinity((Activity) tempActivity);

        } else {
            // A non-Activity context has no task to start into, so NEW_TASK is required or
            // startActivity throws.
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tempActivity.startActivity(restartIntent);
        }
    }

    private static void finishAffinity(Activity activity) {
        // The finishing activities report RESULT_CANCELED to anyone waiting on their result.
        activity.setResult(Activity.RESULT_CANCELED);

        // From Lollipop the platform call is used; below it, the compat call runs posted to the UI
        // thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.finishAffinity();
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.finishAffinity(activity);
                }
            });
        }

    }
}
