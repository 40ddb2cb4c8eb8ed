/*
 * Shows the given message as a short toast on the given context.
 */
package com.cyvavia.kissmiss.util;

import android.content.Context;
import android.widget.Toast;

public class AlertUtils {

    public static void toastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
