/*
 * Sets the common contract for picture sources: decode with the caller's options and return the
 * bitmap, or null when no bitmap results.
 */
package framework.platform.sdk.app.ui.photoeditor.core.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes one picture with the given options (bounds only when inJustDecodeBounds). */
public abstract class BitmapDecoder {
    public abstract Bitmap decode(BitmapFactory.Options options);
}
