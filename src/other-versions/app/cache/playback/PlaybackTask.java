/*
 * Extends AbstractTask but keeps none of its three constructor arguments; each int query returns 0
 * for any input, and getRequest returns null.
 */
package app.cache.playback;

import app.cache.AbstractTask;
import app.cache.Response;

public class PlaybackTask extends AbstractTask {
    public static final int STATE_IDLE = 1;
    public static final int STATE_READY = 2;

    public PlaybackTask(int priority, int value, int priority2) {
    }

    public int getPriority() {
        return 0;
    }

    public int getSize() {
        return 0;
    }

    /**
     * Both arguments are ignored, so any offset and read size yield 0.
     */
    public int computeOffset(int offset, int readSize) {
        return 0;
    }

    public Response getRequest() {
        return null;
    }
}
