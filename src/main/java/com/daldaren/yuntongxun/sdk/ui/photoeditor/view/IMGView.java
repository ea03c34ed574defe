/*
 * Keeps every edit in picture pixel coordinates. drawPicture renders them both on screen, through
 * the matrix fitPicture builds, and into getEditedBitmap's full-size bitmap. Touches are mapped
 * back through the inverse of that matrix, so strokes and the frame do not depend on view size or
 * rotation. setImageBitmap must come before resetClip, setMode(CLIP) or doneClip, which read the
 * picture's size.
 */
package com.daldaren.yuntongxun.sdk.ui.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daldaren.yuntongxun.sdk.ui.photoeditor.core.IMGMode;

import framework.platform.sdk.app.ui.photoeditor.core.TextItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's canvas: the picture fitted into the view, with doodle strokes, mosaic strokes and
 * texts over it; in clip mode a frame dragged by the finger and a rotation, which doneClip bakes
 * into a new picture. getEditedBitmap draws the same at the picture's own size.
 */
public class IMGView extends View {

    /**
     * Mosaic cell size in picture pixels. A 1600×1200 picture is shrunk to 100×75 and stretched
     * back, so each cell becomes a 16×16 block of one colour.
     */
    private static final int MOSAIC_BLOCK = 16;

    private Bitmap image;
    private Bitmap mosaic;
    private IMGMode mode = IMGMode.NONE;
    private int penColor = Color.RED;
    private final List<Path> doodles = new ArrayList<>();
    /**
     * Parallel to doodles: index i holds the colour of stroke i. onTouchEvent and undoDoodle add
     * and remove in pairs to keep the two lists aligned.
     */
    private final List<Integer> doodleColors = new ArrayList<>();
    private final List<Path> mosaics = new ArrayList<>();
    private final List<TextItem> texts = new ArrayList<>();
    private final RectF clipFrame = new RectF();
    /**
     * Quarter turns in degrees, always 0, 90, 180 or 270.
     */
    private int clipRotation;
    /**
     * The stroke in progress. It is already stored in doodles or mosaics, so lineTo extends the
     * stored path.
     */
    private Path stroke;
    private float downX;
    private float downY;
    private final Matrix toView = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Math.max(1, ...) keeps pictures under 16 pixels on a side from getting a zero size,
        // which createScaledBitmap rejects. Filtering is off so cells stay hard-edged.
        Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / MOSAIC_BLOCK),
                Math.max(1, image.getHeight() / MOSAIC_BLOCK), false);
        // Stretched back to the picture's size so the mosaic lines up pixel for pixel when drawn
        // at 0,0.
        mosaic = Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), false);
        // A new picture drops all edits, since they were in the old picture's coordinates.
        doodles.clear();
        doodleColors.clear();
        mosaics.clear();
        texts.clear();
        resetClip();
        invalidate();
    }

    public IMGMode getMode() {
        return mode;
    }

    public void setMode(IMGMode mode) {
        this.mode = mode;
        if (mode == IMGMode.CLIP) {
            resetClip();
        }
        invalidate();
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void addTextItem(TextItem item) {
        texts.add(item);
        invalidate();
    }

    public void undoDoodle() {
        if (!doodles.isEmpty()) {
            doodles.remove(doodles.size() - 1);
            doodleColors.remove(doodleColors.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mosaics.isEmpty()) {
            mosaics.remove(mosaics.size() - 1);
            invalidate();
        }
    }

    public void resetClip() {
        clipFrame.set(0, 0, image.getWidth(), image.getHeight());
        clipRotation = 0;
        invalidate();
    }

    public void rotateClip() {
        clipRotation = (clipRotation + 90) % 360;
        invalidate();
    }

    /** Leaves clip mode with the picture as it was. */
    public void cancelClip() {
        mode = IMGMode.NONE;
        resetClip();
    }

    /** Crops the edited picture to the frame and turns it by the rotation; it becomes the picture. */
    public void doneClip() {
        // Cropping the edited bitmap bakes doodles, mosaics and texts into the pixels.
        // setImageBitmap then clears the lists, so those edits can no longer be undone one by one.
        Bitmap edited = getEditedBitmap();
        Matrix rotation = new Matrix();
        rotation.setRotate(clipRotation);
        // Frame edges are truncated to whole pixels, and width and height are kept at least 1. The
        // matrix turns the crop by clipRotation.
        Bitmap clipped = Bitmap.createBitmap(edited, (int) clipFrame.left, (int) clipFrame.top,
                Math.max(1, (int) clipFrame.width()), Math.max(1, (int) clipFrame.height()), rotation, true);
        setImageBitmap(clipped);
        mode = IMGMode.NONE;
    }

    public Bitmap getEditedBitmap() {
        if (image == null) {
            return null;
        }
        // Drawn at the picture's own size, not the view's, and without the clip frame, which only
        // onDraw adds.
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(result));
        return result;
    }

    private void drawPicture(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, null);
        if (!mosaics.isEmpty()) {
            // Mosaic strokes go into an offscreen layer. The mosaic bitmap is then drawn with
            // SRC_IN, which keeps it only where strokes have alpha, and restoring the layer lays
            // the result over the picture. The stroke colour is irrelevant; only its coverage
            // counts.
            int layer = canvas.saveLayer(0, 0, image.getWidth(), image.getHeight(), null);
            Paint strokePaint = strokePaint(Color.BLACK);
            for (Path path : mosaics) {
                canvas.drawPath(path, strokePaint);
            }
            Paint mosaicPaint = new Paint();
            mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(mosaic, 0, 0, mosaicPaint);
            canvas.restoreToCount(layer);
        }
        for (int i = 0; i < doodles.size(); i++) {
            canvas.drawPath(doodles.get(i), strokePaint(doodleColors.get(i)));
        }
        // Text size is a twelfth of the picture width, and texts stack down from mid-height. On a
        // 1200×900 picture the size is 100 and text 2 sits at y = 450 + 200 = 650.
        paint.setTextSize(image.getWidth() / 12f);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < texts.size(); i++) {
            paint.setColor(texts.get(i).color);
            canvas.drawText(texts.get(i).text, image.getWidth() / 10f, image.getHeight() / 2f + i * paint.getTextSize(), paint);
        }
    }

    private Paint strokePaint(int color) {
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Width follows the picture, not the view. A 1600×1200 picture gets 40-pixel strokes, so
        // strokes keep the same share of the picture at any resolution.
        strokePaint.setStrokeWidth(Math.max(image.getWidth(), image.getHeight()) / 40f);
        strokePaint.setColor(color);
        return strokePaint;
    }

    /** Fits the picture, turned by the clip rotation in clip mode, into the view, centred; returns the scale. */
    private float fitPicture() {
        int rotation = mode == IMGMode.CLIP ? clipRotation : 0;
        // At 90 or 270 degrees the picture's sides swap for fitting. A 2000×1000 picture in a
        // 1080×1920 view scales by min(0.54, 1.92) = 0.54 unturned, but by min(1.08, 0.96) = 0.96
        // turned.
        boolean turned = rotation % 180 != 0;
        float scale = Math.min(getWidth() / (float) (turned ? image.getHeight() : image.getWidth()),
                getHeight() / (float) (turned ? image.getWidth() : image.getHeight()));
        // setScale replaces the whole matrix, so each call starts afresh. The translate centres
        // the scaled picture, and the rotation turns it about the view centre, which keeps it
        // centred.
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - image.getWidth() * scale) / 2, (getHeight() - image.getHeight() * scale) / 2);
        toView.postRotate(rotation, getWidth() / 2f, getHeight() / 2f);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        float scale = fitPicture();
        canvas.save();
        canvas.concat(toView);
        drawPicture(canvas);
        if (mode == IMGMode.CLIP) {
            Paint framePaint = strokePaint(Color.WHITE);
            // Divided by the scale so the frame is two view pixels thick once the canvas scale
            // applies.
            framePaint.setStrokeWidth(2 / scale);
            canvas.drawRect(clipFrame, framePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other handlers when there is nothing to edit.
        if (image == null || mode == IMGMode.NONE) {
            return false;
        }
        // Rebuilt so the inverse matches the current view size and rotation.
        fitPicture();
        Matrix toImage = new Matrix();
        toView.invert(toImage);
        float[] point = {event.getX(), event.getY()};
        toImage.mapPoints(point);
        float x = Math.max(0, Math.min(image.getWidth(), point[0]));
        float y = Math.max(0, Math.min(image.getHeight(), point[1]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // In clip mode a down only anchors one frame corner. Min and max on move keep the
                // frame correct for drags in any direction.
                if (mode != IMGMode.CLIP) {
                    stroke = new Path();
                    stroke.moveTo(x, y);
                    if (mode == IMGMode.DOODLE) {
                        doodles.add(stroke);
                        doodleColors.add(penColor);
                    } else {
                        mosaics.add(stroke);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mode == IMGMode.CLIP) {
                    clipFrame.set(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
                } else {
                    stroke.lineTo(x, y);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
