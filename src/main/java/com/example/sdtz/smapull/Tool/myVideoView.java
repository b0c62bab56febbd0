/*
 * A VideoView whose measured size ignores the video's own dimensions and follows the layout
 * constraints instead, so the video fills the space its parent allows.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class myVideoView extends VideoView {
    public myVideoView(Context context) {
        super(context);
    }

    public myVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public myVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super still runs, but the size it computes from the video is replaced by the
        // setMeasuredDimension call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the current width or
        // height only for UNSPECIFIED. For example, an exact 1080 by 600 slot measures 1080 by 600
        // whatever the video's ratio.
        int width = getDefaultSize(getWidth(), widthMeasureSpec);
        int height = getDefaultSize(getHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

    }
}
