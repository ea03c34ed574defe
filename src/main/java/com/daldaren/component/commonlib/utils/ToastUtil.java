/*
 * Shows a short toast from a string resource; call it on a thread with a Looper.
 */
package com.daldaren.component.commonlib.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }
}
