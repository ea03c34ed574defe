/*
 * A static-only helper; isCustomBuild reads the customBuild flag from MyApplication's app data
 * each time it is called.
 */
package com.base.component.common.util;

import com.daldaren.component.commonlib.MyApplication;

public final class CustomBuildUtils {
    private CustomBuildUtils() {
    }

    /** A customer's build (app settings: customBuild) shows fewer settings. */
    public static boolean isCustomBuild() {
        return MyApplication.getInstance().getAppData().customBuild;
    }
}
