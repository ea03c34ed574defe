/*
 * Base class for the editor screen. onCreate asks the subclass for a bitmap and finishes when it
 * gets none; otherwise it sets the layout, binds the views and gives the bitmap to canvasView.
 * Clicks are routed by view id to abstract operations, color changes feed setPenColor, and the
 * text dialog hides the first-level bar while it is shown. opSwitcher holds the first-level bars
 * (OP_DEFAULT, OP_CLIP), and opSubSwitcher holds the doodle (0) and mosaic (1) panels.
 * syncModeSelection keeps these in step with the canvas mode.
 */
package com.daldaren.yuntongxun.sdk.ui.photoeditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.photoeditor.core.IMGMode;
import com.daldaren.yuntongxun.sdk.ui.photoeditor.view.IMGColorGroup;
import com.daldaren.yuntongxun.sdk.ui.photoeditor.view.IMGView;

import framework.platform.sdk.app.ui.photoeditor.TextEditDialog;
import framework.platform.sdk.app.ui.photoeditor.core.TextItem;

/**
 * 编辑基类，处理各个编辑模式间的切换
 */
public abstract class IMGEditBaseActivity extends Activity implements
        View.OnClickListener, TextEditDialog.Callback,
        RadioGroup.OnCheckedChangeListener, DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener {

    /**
     * Child indexes of opSwitcher, passed to showOpChild.
     */
    public static final int OP_DEFAULT = 0;
    public static final int OP_CLIP = 1;

    /**
     * Negative index that makes showSubOp hide the sub-operation container.
     */
    public static final int SUB_OP_HIDDEN = -1;

    public IMGView canvasView;//画布
    private RadioGroup modeGroup;//模式集合
    private IMGColorGroup colorGroup;
    private TextEditDialog textDialog;
    private ViewSwitcher opSwitcher;
    private ViewSwitcher opSubSwitcher;
    /**
     * Container around opSubSwitcher; showSubOp sets whether it is visible.
     */
    private View subOpLayout;

    /**
     * 初始化所有view
     */
    private void initViews() {
        //画布
        canvasView = findViewById(R.id.image_canvas);
        //模式集合
        modeGroup = findViewById(R.id.rg_modes);
        opSwitcher = findViewById(R.id.vs_op);
        opSubSwitcher = findViewById(R.id.vs_op_sub);
        colorGroup = findViewById(R.id.cg_colors);
        colorGroup.setOnCheckedChangeListener(this);
        // Applies the initially checked color before any user action. canvasView is looked up
        // first because subclasses forward setPenColor to it.
        setPenColor(colorGroup.getCheckColor());

        subOpLayout = findViewById(R.id.layout_op_sub);
    }

    /**
     * 显示输入文字Dialog
     */
    public void showTextDialog() {
        if (textDialog == null) {//第一次编辑的时候，dialog控件是需要new的
            textDialog = new TextEditDialog(this, this);
            // The listeners are attached only when the dialog is created, so they stay in place
            // for every later show.
            textDialog.setOnShowListener(this);
            textDialog.setOnDismissListener(this);
        }
        textDialog.show();
    }

    /**
     * 显示一级操作子View
     */
    public void showOpChild(int child) {
        // A negative index is ignored and leaves the current bar showing.
        if (child >= 0) {
            opSwitcher.setDisplayedChild(child);
        }
    }

    /**
     * 触发颜色选中回调
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignores its arguments and reads the color from colorGroup; final, so subclasses cannot
        // change this routing.
        setPenColor(colorGroup.getCheckColor());
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Ids not matched below are ignored.
        int id = view.getId();
        if (id == R.id.rb_doodle) {
            setEditMode(IMGMode.DOODLE);

        } else if (id == R.id.btn_text) {
            showTextDialog();

        } else if (id == R.id.rb_mosaic) {
            setEditMode(IMGMode.MOSAIC);

        } else if (id == R.id.btn_clip) {
            setEditMode(IMGMode.CLIP);

        } else if (id == R.id.btn_undo) {
            undo();

        } else if (id == R.id.tv_done) {
            onDone();

        } else if (id == R.id.tv_cancel) {
            cancelEdit();

        } else if (id == R.id.ib_clip_cancel) {
            cancelClip();

        } else if (id == R.id.ib_clip_done) {
            confirmClip();

        } else if (id == R.id.tv_clip_reset) {
            resetClip();

        } else if (id == R.id.ib_clip_rotate) {
            rotateClip();

        }
    }

    /**
     * 文字Dialog关闭时，重新显示一级操作栏
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        opSwitcher.setVisibility(View.VISIBLE);
    }

    /**
     * 文字Dialog显示时，隐藏一级操作栏
     */
    @Override
    public void onShow(DialogInterface dialog) {
        opSwitcher.setVisibility(View.GONE);
    }

    /**
     * 显示二级操作子View
     */
    public void showSubOp(int child) {
        if (child < 0) {
            // Hides the whole container rather than choosing a child.
            subOpLayout.setVisibility(View.GONE);
        } else {
            opSubSwitcher.setDisplayedChild(child);
            subOpLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 同步界面上所选择的操作
     */
    public void syncModeSelection() {

        IMGMode mode = canvasView.getMode();
        // CLIP has no case, so in clip mode the radio selection and sub panel stay as they were.
        switch (mode) {
            case NONE:
                modeGroup.clearCheck();
                showSubOp(SUB_OP_HIDDEN);
                break;

            case DOODLE:
                modeGroup.check(R.id.rb_doodle);
                showSubOp(0);
                break;

            case MOSAIC:
                modeGroup.check(R.id.rb_mosaic);
                showSubOp(1);
                break;

        }
    }

    /**
     * 监听界面创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadBitmap runs before setContentView, so subclasses must not touch views inside it. A
        // null result finishes the activity without inflating the layout.
        Bitmap bmp = loadBitmap();
        if (bmp != null) {
            setContentView(R.layout.image_edit_activity);
            // 初始化
            initViews();
            // 设置Bitmap
            canvasView.setImageBitmap(bmp);
            // Hook with an empty default, called after the canvas has its bitmap.
            onImageLoaded();
        } else {
            finish();
        }
    }

    public abstract Bitmap loadBitmap();

    public void onImageLoaded() {
    }

    public abstract void cancelEdit();

    public abstract void cancelClip();

    /**
     * Called back by the TextEditDialog, which receives this activity as its callback in
     * showTextDialog.
     */
    @Override
    public abstract void addTextItem(TextItem item);

    public abstract void setPenColor(int color);

    public abstract void onDone();

    public abstract void confirmClip();

    public abstract void setEditMode(IMGMode selectedMode);

    public abstract void resetClip();

    public abstract void rotateClip();

    public abstract void undo();

}
