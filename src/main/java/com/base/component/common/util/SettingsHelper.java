/*
 * Hands out one SettingsHelper, created when the class loads; every getInstance call returns that
 * same object.
 */
package com.base.component.common.util;

import android.content.Context;

/** The app's own settings. */
public class SettingsHelper {

    private static final SettingsHelper INSTANCE = new SettingsHelper();

    public static SettingsHelper getInstance(Context context) {
        return INSTANCE;
    }
}
