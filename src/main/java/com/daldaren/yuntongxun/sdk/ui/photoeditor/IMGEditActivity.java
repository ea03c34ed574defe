/*
 * Loads an image from a URI or path extra, downscaled when larger than 1024 px, and passes each
 * editing operation to canvasView. On done, it writes the edited bitmap as a JPEG to the save path
 * and returns RESULT_OK with the edit type. When the requested edit type is pick-up, it first
 * shows a bottom dialog whose buttons save with type 1 or 2. A missing save path, a missing bitmap
 * or a file that cannot be opened ends with RESULT_CANCELED.
 */
package com.daldaren.yuntongxun.sdk.ui.photoeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.photoeditor.core.IMGMode;

import framework.platform.sdk.app.ui.photoeditor.core.TextItem;
import framework.platform.sdk.app.ui.photoeditor.core.decoder.AssetDecoder;
import framework.platform.sdk.app.ui.photoeditor.core.decoder.BitmapDecoder;
import framework.platform.sdk.app.ui.photoeditor.core.decoder.FileDecoder;
import framework.platform.sdk.app.ui.photoeditor.core.util.ImageUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片编辑Activity
 */
public class IMGEditActivity extends IMGEditBaseActivity {

    /**
     * 待编辑图片Bitmap的Uri，Intent中需包含EXTRA_IMAGE_URI或者EXTRA_IMAGE_PATH二者之一
     */
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";

    /**
     * 待编辑图片Bitmap的路径，Intent中需包含EXTRA_IMAGE_URI或者EXTRA_IMAGE_PATH二者之一
     */
    public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";

    /**
     * 图片编辑类型
     */
    public static final String EXTRA_IMAGE_EDIT_TYPE = "IMAGE_EDIT_TYPE";

    /**
     * 拾取类型
     */
    public static final int EDIT_TYPE_PICK_UP = 1;

    /**
     * File path where the edited image is written. Without it, or when it can't be opened for
     * writing, saving ends with RESULT_CANCELED.
     */
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    /**
     * Bounds used only to choose the decode sample size in loadBitmap.
     */
    private final static int maxWidth = 1024;
    private final static int maxHeight = 1024;
    /**
     * Created on first use in showPickUpDialog and shown again on later calls.
     */
    public Dialog pickUpDialog;


    /**
     * The type ends up in the result intent: 0 for an ordinary done, and 1 or 2 when chosen from
     * the pick-up dialog. Every path through this method finishes the activity.
     */
    private void saveImage(int type) {
        final String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        if (TextUtils.isEmpty(savePath)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        final Bitmap saveBmp = canvasView.getEditedBitmap();
        if (saveBmp == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savePath);
            // Compresses to JPEG at quality 80, writing straight into the opened stream.
            saveBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            // The finally block also runs on the early return from the catch, so a stream that was
            // opened is always closed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // notify done
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IMAGE_EDIT_TYPE, type);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showPickUpDialog() {
        // The dialog and its listeners are built only once; later calls just show it again.
        if (pickUpDialog != null) {
            pickUpDialog.show();
            return;
        }
        pickUpDialog = new Dialog(this, R.style.pick_up_custom_dialog_style);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_pick_up_image_dialog, null, false);
        Button photoBtn = layout.findViewById(R.id.photo_btn);
        photoBtn.setText(R.string.forward);
        Button galleryBtn = layout.findViewById(R.id.gallery_btn);
        galleryBtn.setText(R.string.txt_save_pic);
        Button cancelBtn = layout.findViewById(R.id.cancel_btn);

        pickUpDialog.setContentView(layout, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
        WindowManager.LayoutParams params = pickUpDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        // The dialog spans 96% of the screen width. For example, 1080 px gives 1036 after the cast
        // truncates 1036.8.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.96);
        pickUpDialog.show();
        pickUpDialog.setCanceledOnTouchOutside(true);

        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first button saves with type 1 (pick-up) and the second with type 2.
                // saveImage has already called finish by the time the dialog is dismissed.
                saveFromDialog(IMGEditActivity.this, EDIT_TYPE_PICK_UP);
                pickUpDialog.dismiss();
            }
        });
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFromDialog(IMGEditActivity.this, 2);
                pickUpDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickUpDialog.dismiss();
            }
        });
    }

    /**
     * Static entry point the dialog listeners use to reach the private saveImage.
     */
    public static void saveFromDialog(IMGEditActivity editActivity, int type) {
        editActivity.saveImage(type);
    }

    @Override
    public Bitmap loadBitmap() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }

        BitmapDecoder loader = null;
        // A URI extra takes precedence; the path extra is consulted only when no URI is present.
        Uri uri = intent.getParcelableExtra(EXTRA_IMAGE_URI);
        if (uri == null) {
            String path = intent.getStringExtra(EXTRA_IMAGE_PATH);
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            loader = new FileDecoder(path);
        } else if (!TextUtils.isEmpty(uri.getPath()) && uri.getScheme() != null){
            // Only the "file" and "asset" schemes get a decoder. Any other scheme, or none, leaves
            // loader null, so the method returns null.
            switch (uri.getScheme()) {
                case "file":
                    loader = new FileDecoder(uri);
                    break;
                case "asset":
                    loader = new AssetDecoder(this, uri);
                    break;
            }
        }

        if (loader == null) {
            return null;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns no
        // pixels.
        loader.decode(opts);

        // Each dimension gives a rounded ratio to the 1024 limit, and the larger sample size is
        // kept. For example, a 3000x2000 image gives round(2.93)=3 for width and round(1.95)=2 for
        // height, each passed to calcSampleSize.
        if (opts.outWidth > IMGEditActivity.maxWidth) {
            opts.inSampleSize = ImageUtils.calcSampleSize(Math.round(1.0f * opts.outWidth / IMGEditActivity.maxWidth));
        }

        if (opts.outHeight > IMGEditActivity.maxHeight) {
            opts.inSampleSize = Math.max(opts.inSampleSize,
                    ImageUtils.calcSampleSize(Math.round(1.0f * opts.outHeight / IMGEditActivity.maxHeight)));
        }

        opts.inJustDecodeBounds = false;
        // The second pass decodes the pixels with the chosen sample size. A null result makes the
        // base onCreate finish the activity.
        return loader.decode(opts);
    }

    @Override
    public void cancelEdit() {
        finish();
    }

    @Override
    public void cancelClip() {
        canvasView.cancelClip();
        // After cancelling, the clip bar stays up only if the canvas is still in clip mode;
        // otherwise the default bar returns.
        showOpChild((canvasView.getMode() == IMGMode.CLIP) ? OP_CLIP : OP_DEFAULT);
    }

    @Override
    public void addTextItem(TextItem item) {
        canvasView.addTextItem(item);
    }

    @Override
    public void setPenColor(int color) {
        canvasView.setPenColor(color);
    }

    @Override
    public void onDone() {
        // When the extra is absent the default 0 applies, so the image is saved straight away with
        // type 0.
        if (getIntent().getIntExtra(EXTRA_IMAGE_EDIT_TYPE, 0) == EDIT_TYPE_PICK_UP) {
            showPickUpDialog();
        } else {
            saveImage(0);
        }
    }

    @Override
    public void confirmClip() {
        canvasView.doneClip();
        showOpChild((canvasView.getMode() == IMGMode.CLIP) ? OP_CLIP : OP_DEFAULT);
    }

    @Override
    public void setEditMode(IMGMode selectedMode) {
        // Choosing the mode that is already active turns it off. For example, tapping doodle while
        // in DOODLE sets NONE, which clears the radio selection and hides the sub panel.
        if (canvasView.getMode() == selectedMode) {
            selectedMode = IMGMode.NONE;
        }
        canvasView.setMode(selectedMode);

        syncModeSelection();

        // Only entering CLIP switches the first-level bar here.
        if (selectedMode == IMGMode.CLIP) {
            showOpChild(OP_CLIP);
        }
    }

    @Override
    public void resetClip() {
        canvasView.resetClip();
    }

    @Override
    public void rotateClip() {
        canvasView.rotateClip();
    }

    @Override
    public void undo() {
        IMGMode mode = canvasView.getMode();
        // Undo works only in doodle and mosaic modes; in any other mode it does nothing.
        if (mode == IMGMode.DOODLE) {
            canvasView.undoDoodle();

        } else if (mode == IMGMode.MOSAIC) {
            canvasView.undoMosaic();

        }
    }

}
