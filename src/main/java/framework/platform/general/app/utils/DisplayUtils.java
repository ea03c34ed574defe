/*
 * Gives the screen width in pixels from the application's display metrics, and converts
 * density-independent pixels to pixels. dpToPx truncates toward zero: at density 2.625, 10 dp is
 * 26.25 and returns 26.
 */
package framework.platform.general.app.utils;

import android.content.Context;
import com.daldaren.component.commonlib.MyApplication;
import android.util.TypedValue;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int getScreenWidth() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
