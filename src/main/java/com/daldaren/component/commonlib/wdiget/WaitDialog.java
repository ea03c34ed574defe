/*
 * A dialog built in code: a horizontal row of a spinner and a text view, centered vertically with
 * 40 px padding on every side.
 */
package com.daldaren.component.commonlib.wdiget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with an optional message.
 */
public class WaitDialog extends Dialog {

    private final TextView messageView;

    public WaitDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        layout.addView(messageView);
        setContentView(layout);
        // Not cancelable, so back presses and outside taps leave it open; whoever shows it must
        // dismiss it.
        setCancelable(false);
    }

    public void setMessage(int messageRes) {
        messageView.setText(messageRes);
    }
}
