/*
 * Callback for a dialog button click, handed the clicked view.
 */
package com.daldaren.basicres.listener;

import android.view.View;

public interface OnDialogButtonClick {
    void onClick(View view);
}
