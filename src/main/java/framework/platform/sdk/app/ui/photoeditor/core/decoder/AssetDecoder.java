/*
 * Decodes a bitmap from an asset located by the uri's path, passing the caller's decode options
 * straight through and returning null when the asset cannot be opened.
 */
package framework.platform.sdk.app.ui.photoeditor.core.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** A picture among the app's assets, by asset: uri (asset:///dir/name.png). */
public class AssetDecoder extends BitmapDecoder {
    private final Context context;
    private final Uri uri;

    public AssetDecoder(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        // The uri path keeps its leading slash, so substring(1) turns /dir/name.png into
        // dir/name.png, the relative form AssetManager.open expects; try-with-resources closes the
        // stream once decoding ends.
        try (InputStream in = context.getAssets().open(uri.getPath().substring(1))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
