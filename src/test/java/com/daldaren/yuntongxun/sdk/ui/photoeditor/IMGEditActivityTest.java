/*
 * Drives the image editor activity end to end under Robolectric. open writes a plain white PNG of
 * width by height into a temporary folder, passes its path, the edit type and an optional output
 * path in the intent, then shows the activity. Tests click controls, draw strokes on the canvas
 * and press done. doneAndRead checks the result code and edit type, then decodes the JPEG the
 * activity wrote to saved. The fixed screen qualifier keeps view sizes, and so touch and pixel
 * positions, the same between runs.
 */
package com.daldaren.yuntongxun.sdk.ui.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.widgets.PermissionDescriptionDialog;

import framework.platform.general.app.utils.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IMGEditActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reassigned by every open call, so doneAndRead reads the output of the most recently opened
     * activity; all activities share the one out.jpg path.
     */
    private File saved;
    /**
     * Default picture is 200 by 100; a test may change these before calling open, as
     * clipRotatedChangesSize does.
     */
    private int width = 200;
    private int height = 100;

    private IMGEditActivity open(int editType, boolean withSavePath) throws Exception {
        Bitmap white = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // createTempFile gives a new name per call, so two opens in one test never share a source
        // picture.
        File picture = File.createTempFile("picture", ".png", folder.getRoot());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the source is exactly white; the saved JPEG is not, which is why
            // the checks below allow some error.
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        saved = new File(folder.getRoot(), "out.jpg");
        Intent intent = new Intent().putExtra(IMGEditActivity.EXTRA_IMAGE_PATH, picture.getPath())
                .putExtra(IMGEditActivity.EXTRA_IMAGE_EDIT_TYPE, editType);
        if (withSavePath) {
            intent.putExtra(IMGEditActivity.EXTRA_IMAGE_SAVE_PATH, saved.getPath());
        }
        // visible() lays the window out, so views have sizes for the stroke coordinates and
        // getGlobalVisibleRect.
        return Robolectric.buildActivity(IMGEditActivity.class, intent).setup().visible().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** A horizontal stroke through the middle of the canvas. */
    private static void stroke(View canvas) {
        // All three events share one timestamp; the finger goes down at 30% of the canvas width,
        // moves to 50% and lifts at 70%, at half the canvas height.
        long t = SystemClock.uptimeMillis();
        float y = canvas.getHeight() / 2f;
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, canvas.getWidth() * 0.3f, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, canvas.getWidth() * 0.5f, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, canvas.getWidth() * 0.7f, y, 0));
    }

    private Bitmap doneAndRead(IMGEditActivity activity, int expectedType) {
        // For edit type 0, done sets the result straight away with no dialog in between.
        click(activity, R.id.tv_done);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of -1 tells a missing extra apart from type 0.
        assertEquals(expectedType, shadowOf(activity).getResultIntent().getIntExtra(IMGEditActivity.EXTRA_IMAGE_EDIT_TYPE, -1));
        return BitmapFactory.decodeFile(saved.getPath());
    }

    @Test
    public void doodleInPenColourThenUndo() throws Exception {
        IMGEditActivity activity = open(0, true);
        // Each control must be fully shown and keep its label on one line at 360dp width; a
        // clipped or wrapped label fails.
        for (int id : new int[] {R.id.tv_cancel, R.id.rb_doodle, R.id.rb_mosaic, R.id.tv_done, R.id.btn_text, R.id.btn_clip, R.id.btn_undo}) {
            TextView control = activity.findViewById(id);
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false when nothing is shown, and a shown width below
            // the view's width means it is cut off.
            assertTrue(control.getGlobalVisibleRect(shown) && shown.width() == control.getWidth() && control.getLineCount() == 1);
        }
        click(activity, R.id.rb_doodle);
        click(activity, R.id.cr_blue);
        stroke(activity.findViewById(R.id.image_canvas));
        // Pixel (100, 50) is the centre of the 200 by 100 picture, the point the stroke is checked
        // at.
        int pixel = doneAndRead(activity, 0).getPixel(100, 50);
        // Loose thresholds leave room for JPEG error and anti-aliased stroke edges.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 80);

        IMGEditActivity again = open(0, true);
        click(again, R.id.rb_doodle);
        stroke(again.findViewById(R.id.image_canvas));
        click(again, R.id.btn_undo);
        // OR-ing in 0x0F0F0F sets the low four bits of each channel, so any channel from 0xF0 to
        // 0xFF reads as 0xFF; a channel of 0xF3 passes, while 0xEF stays 0xEF and fails, so a
        // trace left after undo still fails.
        assertEquals(Color.WHITE | 0xFF000000, doneAndRead(again, 0).getPixel(100, 50) | 0x0F0F0F);
    }

    @Test
    public void clipRotatedChangesSize() throws Exception {
        // A portrait picture, 100 wide and 200 tall, so one rotation turns it into 200 by 100.
        width = 100;
        height = 200;
        IMGEditActivity activity = open(0, true);
        click(activity, R.id.btn_clip);
        click(activity, R.id.ib_clip_rotate);
        View canvas = activity.findViewById(R.id.image_canvas);
        // Draws the canvas view into an offscreen bitmap to measure the shown picture after
        // rotating.
        Bitmap turned = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(turned));
        int across = 0;
        int down = 0;
        for (int x = 0; x < turned.getWidth(); x++) {
            // Counts white pixels along the middle row and the middle column; after rotation the
            // picture is twice as wide as tall on screen, so across should be about twice down,
            // within 4 pixels.
            across += turned.getPixel(x, turned.getHeight() / 2) == Color.WHITE ? 1 : 0;
        }
        for (int y = 0; y < turned.getHeight(); y++) {
            down += turned.getPixel(turned.getWidth() / 2, y) == Color.WHITE ? 1 : 0;
        }
        assertEquals(2 * down, across, 4);
        click(activity, R.id.ib_clip_done);
        Bitmap result = doneAndRead(activity, 0);
        // After the clip is applied, the saved file has the rotated size, 200 wide and 100 high.
        assertEquals(200, result.getWidth());
        assertEquals(100, result.getHeight());
    }

    @Test
    public void pickUpTypeAsksForwardOrSave() throws Exception {
        // This edit type makes done show a choice dialog instead of returning at once.
        IMGEditActivity activity = open(IMGEditActivity.EDIT_TYPE_PICK_UP, true);
        click(activity, R.id.tv_done);
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.gallery_btn).performClick();
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra(IMGEditActivity.EXTRA_IMAGE_EDIT_TYPE, -1));
        // File.length is 0 for a missing file, so this proves the picture was written.
        assertTrue(saved.length() > 0);
    }

    @Test
    public void noOrUnwritableSavePathCancelsAndASchemelessUriCloses() throws Exception {
        // Without a save path, done cancels and finishes the activity.
        IMGEditActivity activity = open(0, false);
        click(activity, R.id.tv_done);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        String missingFolder = new File(folder.getRoot(), "missing/out.jpg").getPath();
        // Reuses the intent of a fresh open call, adding a path whose parent folder was never
        // made; the activity open returned is not used further.
        IMGEditActivity unwritable = Robolectric.buildActivity(IMGEditActivity.class, open(0, false).getIntent()
                .putExtra(IMGEditActivity.EXTRA_IMAGE_SAVE_PATH, missingFolder)).setup().get();
        click(unwritable, R.id.tv_done);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unwritable).getResultCode());
        assertTrue(unwritable.isFinishing());

        // A URI parsed from a bare path has no scheme; the activity finishes during setup instead
        // of showing the editor.
        Intent schemeless = new Intent().putExtra(IMGEditActivity.EXTRA_IMAGE_URI, Uri.parse("/sdcard/picture.png"));
        assertTrue(Robolectric.buildActivity(IMGEditActivity.class, schemeless).setup().get().isFinishing());
    }

    @Test
    public void permissionDialogIs30dpNarrowerThanTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionDescriptionDialog dialog = new PermissionDescriptionDialog(activity);
        dialog.show();
        // At the xhdpi density set for this class, 30dp is 60 pixels, so the dialog must be
        // exactly that much narrower than the screen width DisplayUtils reports.
        assertEquals(DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(activity, 30), dialog.getWindow().getAttributes().width);
    }
}
