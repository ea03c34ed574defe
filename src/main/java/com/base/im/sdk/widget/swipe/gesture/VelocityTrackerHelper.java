/*
 * One static VelocityTracker, obtained on the first movement and recycled by release, serves a
 * single gesture at a time across the app.
 */
package com.base.im.sdk.widget.swipe.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/** Tracks one gesture's horizontal speed. */
public final class VelocityTrackerHelper {

    /**
     * Shared by every caller; it is null between release and the next addMovement.
     */
    private static VelocityTracker tracker;

    private VelocityTrackerHelper() {
    }

    public static void addMovement(MotionEvent event) {
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
    }

    /** Pixels per second along x, as a positive number. */
    public static int getSpeed() {
        // Needs at least one addMovement since the last release. Units of 1000 give pixels per
        // second, and abs drops the direction, so left and right swipes of equal speed read the
        // same.
        tracker.computeCurrentVelocity(1000);
        return Math.abs((int) tracker.getXVelocity());
    }

    public static void release() {
        if (tracker != null) {
            tracker.recycle();
            // The next addMovement then obtains a fresh tracker.
            tracker = null;
        }
    }
}
