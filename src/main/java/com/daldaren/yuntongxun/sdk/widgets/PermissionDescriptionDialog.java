/*
 * A dialog pinned to the top of the screen that shows the permission prompt layout. Its theme is
 * picked at construction, and the window's gravity, background and width are adjusted in onCreate,
 * once the content view is set.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.daldaren.yuntongxun.sdk.R;

import framework.platform.general.app.utils.DisplayUtils;

public class PermissionDescriptionDialog extends Dialog {

    private Context context;

    public PermissionDescriptionDialog(@NonNull Context context) {
        // Falls back to the top-prompt dialog style when the caller gives no theme.
        this(context, R.style.top_permission_prompt_dialog_style);
    }

    public PermissionDescriptionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void updateWindowLayout() {
        getWindow().setGravity(Gravity.TOP);//设置显示在顶部
        // A no-argument ColorDrawable is transparent, so the theme's window background is hidden
        // behind the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Screen width minus a 30dp margin. For example, a 1080px screen at density 3 gives
        // 1080 - 90 = 990px.
        params.width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(getContext(), 30);
        // The changed width applies only after the attributes are written back to the window.
        getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_prompt);
        // Runs after setContentView so the screen-based width overrides the window size coming
        // from the theme.
        updateWindowLayout();
    }
}
