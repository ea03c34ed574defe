/*
 * Puts AppCompat's back-arrow drawable on the toolbar and sends a tap on it to the activity's own
 * onBackPressed. Any back handling the activity overrides therefore runs for the icon too, the
 * same as for the system back key.
 */
package framework.platform.general.app.util;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

/** Gives a screen's toolbar its back button. */
public class NavigationHelper {

    private static final NavigationHelper INSTANCE = new NavigationHelper();

    public static NavigationHelper getInstance() {
        return INSTANCE;
    }

    public void setupNavigation(Activity activity, Toolbar toolbar) {
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }
}
