/*
 * Sets the toolbar's title text to white; the subtitle, navigation icon and menu icons keep their
 * colours.
 */
package framework.platform.general.app.util.theme;

import android.graphics.Color;

import androidx.appcompat.widget.Toolbar;

/** The toolbar's text style over the skin's colour. */
public class ToolbarStyleHelper {

    private static final ToolbarStyleHelper INSTANCE = new ToolbarStyleHelper();

    public static ToolbarStyleHelper getInstance() {
        return INSTANCE;
    }

    public void apply(Toolbar toolbar) {
        toolbar.setTitleTextColor(Color.WHITE);
    }
}
