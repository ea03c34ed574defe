/*
 * Every screen registers itself in a static list from onCreate until onDestroy, so all open
 * screens can be finished at once. Each screen owns one wait dialog, built on first use. The
 * dialog shows at once, or after a half-second delay posted on the main looper. It is hidden,
 * along with any pending delay, when the screen is destroyed.
 */
package com.daldaren.component.commonlib.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.daldaren.component.commonlib.wdiget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: keeps the list of open screens and the wait dialog.
 */
public class BasicAppComapctActivity extends AppCompatActivity {

    private static final long WAIT_DIALOG_DELAY = 500;
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance is kept so that removeCallbacks can find and drop exactly the
     * callback that showDelayWaitDialog posted.
     */
    private final Runnable delayedWaitDialog = this::showWaitDialog;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACTIVITIES.add(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending delayed show first, so the dialog never appears on a destroyed screen.
        hideDelayWaitDialog();
        ACTIVITIES.remove(this);
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    /** Finishes every open screen of the app. */
    public static void clearAllSherlockFragmentActivities() {
        // Loops over a copy, so screens leaving the list in onDestroy cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
    }

    public void showWaitDialog() {
        showWaitDialog(0);
    }

    public void showWaitDialog(int messageRes) {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        // Passing 0 keeps the message the dialog already has.
        if (messageRes != 0) {
            waitDialog.setMessage(messageRes);
        }
        // Skipped while the screen is finishing, because its window is going away.
        if (!isFinishing()) {
            waitDialog.show();
        }
    }

    public void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /** Shows the wait dialog only when the work takes longer than half a second. */
    public void showDelayWaitDialog() {
        handler.postDelayed(delayedWaitDialog, WAIT_DIALOG_DELAY);
    }

    public void hideDelayWaitDialog() {
        handler.removeCallbacks(delayedWaitDialog);
        hideWaitDialog();
    }
}
