/*
 * A non-cancelable progress dialog whose show schedules its own dismissal on the main thread,
 * after the delay given at construction.
 */
package com.base.im.sdk.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A progress dialog that closes itself the given time after it shows. */
public class QuitProgressDialog extends ProgressDialog {

    private final long showMillis;

    public QuitProgressDialog(Context context, long showMillis) {
        super(context);
        this.showMillis = showMillis;
        // The back key cannot close it early.
        setCancelable(false);
    }

    public void setMessageRes(int messageRes) {
        setMessage(getContext().getString(messageRes));
    }

    @Override
    public void show() {
        super.show();
        // Each show posts a fresh dismiss showMillis later, so showing twice leaves two pending
        // dismissals.
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, showMillis);
    }
}
