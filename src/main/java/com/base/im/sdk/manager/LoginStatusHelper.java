/*
 * Picks the settings screen's status line from two checks, login first and connection second, and
 * returns it in a StatusInfo as text and a color that are ready to show.
 */
package com.base.im.sdk.manager;

import android.content.Context;

import com.daldaren.component.commonlib.ui.offline.OfflineBroadcastManager;
import com.garvarel.R;

import foundation.platform.general.app.account.LoginManager;

/** The login status as the settings screen shows it. */
public final class LoginStatusHelper {

    private LoginStatusHelper() {
    }

    /**
     * Holds resolved values, the string itself and an ARGB color int, not resource ids.
     */
    public static class StatusInfo {
        public final String text;
        public final int textColor;

        StatusInfo(String text, int textColor) {
            this.text = text;
            this.textColor = textColor;
        }
    }

    public static StatusInfo getStatusInfo(Context context) {
        int text;
        int color;
        // Login is checked first, so offline is reported only for a signed-in user; for example,
        // signed in and offline gives the offline text in red.
        if (!LoginManager.getInstance().isLoggedIn(context)) {
            text = R.string.txt_status_logged_out;
            color = R.color.color_888888;
        } else if (OfflineBroadcastManager.isOffline()) {
            text = R.string.txt_status_offline;
            color = R.color.red;
        } else {
            text = R.string.txt_status_online;
            color = R.color.green;
        }
        // The resource ids are resolved against the given context only after the branch is chosen.
        return new StatusInfo(context.getString(text), context.getResources().getColor(color));
    }
}
