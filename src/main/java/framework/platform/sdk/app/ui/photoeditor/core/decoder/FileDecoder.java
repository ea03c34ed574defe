/*
 * Decodes a bitmap from a file path. The Uri constructor keeps only the uri's path part.
 * BitmapFactory.decodeFile returns null for a missing or unreadable file, and also for a
 * bounds-only decode.
 */
package framework.platform.sdk.app.ui.photoeditor.core.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/** A picture file, by path or file: uri. */
public class FileDecoder extends BitmapDecoder {
    private final String path;

    public FileDecoder(String path) {
        this.path = path;
    }

    public FileDecoder(Uri uri) {
        this(uri.getPath());
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }
}
