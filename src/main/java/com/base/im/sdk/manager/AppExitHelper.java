/*
 * A static helper that calls BasicAppComapctActivity.clearAllSherlockFragmentActivities and then
 * finishes the activity it was given, in that order.
 */
package com.base.im.sdk.manager;

import android.app.Activity;

import com.daldaren.component.commonlib.app.BasicAppComapctActivity;

public final class AppExitHelper {
    private AppExitHelper() {
    }

    /** Closes the app: every open screen finishes. */
    public static void exitApp(Activity activity) {
        BasicAppComapctActivity.clearAllSherlockFragmentActivities();
        activity.finish();
    }
}
