/*
 * Image view that shows its drawable fitted and centered, then lets the user pinch-zoom between 1×
 * and 4×, drag while zoomed and double-tap to reset. The shown matrix is baseMatrix, the fit
 * computed in fitCenter from the drawable and view sizes, followed by zoomMatrix, which holds the
 * gestures; applyMatrix combines the two. Each touch feeds both gesture detectors, whose callbacks
 * update scale and zoomMatrix. A new drawable or a size change recomputes the fit and drops any
 * zoom.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先居中完整显示，双指缩放（1 到 4 倍），放大后单指拖动，双击还原。
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    /**
     * Maps drawable pixels into the view at 1×; only fitCenter recomputes it.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * Gesture transform in view coordinates, applied after baseMatrix; it is the identity when not
     * zoomed.
     */
    private Matrix zoomMatrix = new Matrix();
    /**
     * Current zoom relative to the fitted image, kept within 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with setImageMatrix instead of its own
        // scaling.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the proposed zoom, then shrinks the step to what fits: at scale 3.5 with
                // a gesture factor of 1.5, newScale is 4 and the applied factor is 4/3.5 ≈ 1.14.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Reaching 1× clears any leftover pan, so the image returns exactly to its fitted
                // position.
                if (scale <= 1f) {
                    zoomMatrix.reset();
                }
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // Dragging moves the image only while zoomed; the distances are negated
                    // because onScroll reports them as the previous position minus the new one.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new drawable starts fitted at 1×.
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed here.
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 放大时不让父布局（ViewPager）拦截拖动
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Always consuming the event keeps both detectors receiving the whole gesture.
        return true;
    }

    private void fitCenter() {
        Drawable drawable = getDrawable();
        // Without a drawable, a laid-out size or intrinsic dimensions there is nothing to fit, and
        // the current matrices stay as they are.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 1000×500 image in a 500×500 view is scaled by 0.5 and
        // shifted down 125 px.
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        resetZoom();
    }

    private void resetZoom() {
        scale = 1f;
        zoomMatrix.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        // Works on a copy so baseMatrix stays untouched; postConcat applies the zoom after the
        // fit, so gestures act in view coordinates.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }
}
