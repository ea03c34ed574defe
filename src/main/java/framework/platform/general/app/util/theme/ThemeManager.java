/*
 * Applies the app's colours and drawables. applyToolbarTheme paints the toolbar with the primary
 * colour from the shared resource module. getDrawable loads through the application context, so it
 * works without an activity. setMenuIcon swaps one menu item's icon by id.
 */
package framework.platform.general.app.util.theme;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.MyApplication;

/** The app's skin: its toolbar colour and its drawables. */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void applyToolbarTheme(Activity activity, Toolbar toolbar) {
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    public Drawable getDrawable(int drawableRes) {
        // The application context resolves resources without the activity's own theme, so
        // theme-dependent drawables look as they do under the application's theme.
        return ContextCompat.getDrawable(MyApplication.getInstance(), drawableRes);
    }

    public static void setMenuIcon(Menu menu, int itemId, int drawableRes) {
        MenuItem item = menu.findItem(itemId);
        // findItem returns null when the menu has no item with that id, and then the call does
        // nothing instead of failing.
        if (item != null) {
            item.setIcon(drawableRes);
        }
    }
}
