/*
 * Toast helpers by resource id or plain text. The short form and showWithDuration both funnel into
 * show with an explicit duration.
 */
package com.daldaren.component.commonlib.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, int textRes) {
        show(context, textRes, Toast.LENGTH_SHORT);
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1) */
    public static void show(Context context, int textRes, int duration) {
        Toast.makeText(context, textRes, duration).show();
    }

    public static void showWithDuration(Context context, int textRes, int duration) {
        show(context, textRes, duration);
    }

    /**
     * The text is shown as given, and duration takes the same two values as show.
     */
    public static void showText(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
