/*
 * Reports the app's package name and its package info. getPackageName reads the application
 * singleton and needs no context; getPackageInfo asks the package manager with no flags.
 */
package foundation.platform.general.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.daldaren.component.commonlib.MyApplication;

public final class PackageUtils {
    private PackageUtils() {
    }

    public static String getPackageName() {
        return MyApplication.getInstance().getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app always looks up its own package, so a not-found error is turned into an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
