/*
 * An immutable pair: the text and the colour it is drawn in, as a packed ARGB int such as
 * Color.WHITE.
 */
package framework.platform.sdk.app.ui.photoeditor.core;

/** A text put on the picture, in its colour. */
public class TextItem {
    public final String text;
    public final int color;

    public TextItem(String text, int color) {
        this.text = text;
        this.color = color;
    }
}
