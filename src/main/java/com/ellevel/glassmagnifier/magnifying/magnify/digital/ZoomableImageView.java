/*
 * Keeps one Matrix as the whole image transform. fit() resets it so the drawable is centred in the
 * view, the scale detector multiplies zoom into it around the pinch focus, and one-finger moves
 * add translations. A new bitmap and a size change both call fit(), which discards the current
 * zoom and pan. The view takes every touch event it gets.
 */
package com.ellevel.glassmagnifier.magnifying.magnify.digital;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with two fingers, around their focus point, and pans with one. A new
 * bitmap is fitted to the view.
 */
public class ZoomableImageView extends AppCompatImageView {
    /**
     * The transform shared by fit, scaling and panning. Each change is applied with
     * setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Last finger position in view pixels, used as the starting point for the next pan step.
     */
    private float lastX, lastY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw through setImageMatrix instead of fitting the
        // image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale composes with the current transform, so factors multiply: 1.1 and then
                // 1.2 give 1.32 overall, with the focus point held still on screen. No lower or
                // upper zoom limit is applied.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the width and height are 0, so the fit() in setImageBitmap may leave the
        // identity matrix. This call fits the image again once the size is known.
        fit();
    }

    private void fit() {
        matrix.reset();
        Drawable drawable = getDrawable();
        // With no drawable or no size yet, the matrix stays at identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            // CENTER keeps the aspect ratio. A 2000×1000 image in a 1000×1000 view is scaled by
            // 0.5 to 1000×500 and moved down (1000−500)/2 = 250 px.
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so isInProgress below reflects the current
        // gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs exactly one finger and no scale in progress, so the pinch focus
                // moving around does not also drag the image.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // The position is stored even when no pan happens, so the next one-finger move
                // starts from here and the image does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on panning from the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so the later MOVE and POINTER_UP events keep
        // arriving here.
        return true;
    }
}
