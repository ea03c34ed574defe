/*
 * Picks a power-of-two sample size for bitmap decoding, never below the requested reduction
 * factor.
 */
package framework.platform.sdk.app.ui.photoeditor.core.util;

public final class ImageUtils {
    private ImageUtils() {
    }

    /** The smallest power of two that is at least the given factor. */
    public static int calcSampleSize(int factor) {
        int sampleSize = 1;
        // Doubles from 1 until the factor is reached. Factor 5 steps through 1, 2 and 4 and
        // returns 8. A factor of 0 or 1 returns 1.
        while (sampleSize < factor) {
            sampleSize <<= 1;
        }
        return sampleSize;
    }
}
