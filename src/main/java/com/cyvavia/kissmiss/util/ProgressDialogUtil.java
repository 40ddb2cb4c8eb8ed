/*
 * Shows and hides a full-screen, translucent loading dialog that holds a centred spinner. Every
 * show overload funnels into the four-argument one. That method either re-shows a dialog the
 * caller kept from an earlier call or builds a new one. Callers keep the returned Dialog and pass
 * it back to show or dismiss, so one instance can be reused.
 */
package com.cyvavia.kissmiss.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyvavia.kissmiss.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class ProgressDialogUtil {
    /**
     * 프로그레스 다이얼로그 보여주기
     *
     * @param context
     * @param progress
     * @return
     */
    public static Dialog show(Context context, Dialog progress) {
        // Passing null as progress creates a fresh dialog; passing the one returned earlier only
        // shows it again.
        return show(context, progress, null, null);
    }

    /**
     * 프로그래스 다이얼로그 보여주기
     *
     * @param context
     * @param progress
     * @param dismissCallback
     * @return
     */
    public static Dialog show(Context context, Dialog progress, DialogInterface.OnDismissListener dismissCallback) {
        return show(context, progress, dismissCallback, null);
    }

    /**
     * 프로그레스 다이얼로그 보여주기
     *
     * @param context
     * @param progress
     * @param cancelCallback
     * @return
     */
    public static Dialog show(Context context, Dialog progress, DialogInterface.OnCancelListener cancelCallback) {
        return show(context, progress, null, cancelCallback);
    }

    /**
     * 프로그레스 다이얼로그 보여주기
     *
     * @param context
     * @param progress
     * @param dismissCallback
     * @param cancelCallback
     * @return
     */
    public static Dialog show(Context context, Dialog progress, DialogInterface.OnDismissListener dismissCallback, DialogInterface.OnCancelListener cancelCallback) {
        try {
            if (progress != null) {
                // A dialog passed in is shown again as it is, so the listeners given here are
                // ignored for it; they are attached only when a new dialog is built.
                if (!progress.isShowing()) {
                    progress.show();
                }
            } else {
                progress = new Dialog(context, R.style.AppThemeTranslucent);
                progress.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LinearLayout container = new LinearLayout(context);
                ProgressBar pb = new ProgressBar(context);

                container.setOrientation(LinearLayout.VERTICAL);
                container.setGravity(Gravity.CENTER);
                container.setBackgroundColor(Color.TRANSPARENT);
                container.addView(pb, new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

                // MATCH_PARENT on the container, together with its CENTER gravity, puts the
                // spinner in the middle of the whole window.
                progress.addContentView(container, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));

                // Cancelable means the back key closes the dialog, which runs cancelCallback and
                // then dismissCallback.
                progress.setCancelable(true);

                if (cancelCallback != null)
                    progress.setOnCancelListener(cancelCallback);

                if (dismissCallback != null)
                    progress.setOnDismissListener(dismissCallback);

                progress.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return progress;
    }

    /**
     * progress 종료하기
     *
     * @param progress
     */
    public static void dismiss(Dialog progress) {
        try {
            // A null or already hidden dialog is skipped, so dismiss may be called any number of
            // times.
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
