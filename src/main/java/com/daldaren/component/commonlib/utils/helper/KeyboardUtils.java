/*
 * Shows or hides the soft keyboard for a view through the input method service of the given
 * context.
 */
package com.daldaren.component.commonlib.utils.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void showSoftInput(Context context, View view) {
        showSoftInput(context, view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(Context context, View view, int flags) {
        // Focus comes first because the input method shows only for the focused view.
        view.requestFocus();
        manager(context).showSoftInput(view, flags);
    }

    public static void hideSoftInput(Context context, View view) {
        // Hiding uses the view's window token, so the view must be attached to a window.
        manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
