/*
 * A static-only helper; isLiteMode reads the liteMode flag from MyApplication's app data afresh on
 * every call.
 */
package com.base.component.common.util;

import android.content.Context;

import com.daldaren.component.commonlib.MyApplication;

public final class AppUtils {
    private AppUtils() {
    }

    /** The lite edition (app settings: liteMode) leaves out some features. */
    public static boolean isLiteMode(Context context) {
        return MyApplication.getInstance().getAppData().liteMode;
    }
}
