package com.example.sdtz.smapull.View.First;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that stretches each new bitmap to exactly the view's size, ignoring the bitmap's
 * aspect ratio.
 */
public class FullScreenImageView extends AppCompatImageView {
private Bitmap bitmap;
private boolean needsScale;
    public static final String TAG = FullScreenImageView.class.getSimpleName();
    public FullScreenImageView(Context context) {
        this(context, null);
    }
    public FullScreenImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Make sure to do the normal thing in onLayout (to propagate our
        // reflows of layout downward).
        super.onLayout(changed, left, top, right, bottom);
        // Scale a newly set bitmap once to the size of the view.
        if (bitmap != null && needsScale) {
            needsScale = false;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();

            Matrix matrix = new Matrix();
            // For example, a 1080x1920 view and a 1000x1000 bitmap scale by 1.08 and 1.92. A zero
            // view size gives a scale of 0, and createBitmap then throws.
            float xScale = viewWidth/bitmapWidth;
            float yScale = viewHeight/bitmapHeight;
            matrix.postScale(xScale, yScale);//横向缩放，纵向缩放
                    // Calling super keeps needsScale from being set again, so the scaling runs
                    // once per bitmap.
                    super.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Stores the bitmap and asks for a layout pass, where it is shown, scaled.
        bitmap = bm;
        needsScale = true;
        requestLayout();
    }
}
