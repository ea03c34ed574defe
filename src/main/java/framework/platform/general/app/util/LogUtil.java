/*
 * Writes an error message with its throwable's stack trace to Android's log under the given tag.
 */
package framework.platform.general.app.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
