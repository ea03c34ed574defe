/*
 * Thin wrappers over Android's Log that write debug and error messages under the caller's tag.
 */
package foundation.platform.general.app.util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
