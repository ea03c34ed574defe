/*
 * Keeps the silenced keys as true flags in one private preferences file, message_notify_filter.
 */
package com.daldaren.component.commonlib.api.message;

import android.content.Context;
import android.content.SharedPreferences;

/** The keys whose messages come without sound (e.g. app_silent_mode_<user>). */
public final class MessageNotifyFilter {
    private MessageNotifyFilter() {
    }

    public static boolean contains(Context context, String key) {
        // An unknown key reads false, so nothing is silent until add has been called for it.
        return prefs(context).getBoolean(key, false);
    }

    public static void add(Context context, String key) {
        prefs(context).edit().putBoolean(key, true).apply();
    }

    public static void remove(Context context, String key) {
        // Removing the key returns it to that default.
        prefs(context).edit().remove(key).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("message_notify_filter", Context.MODE_PRIVATE);
    }
}
