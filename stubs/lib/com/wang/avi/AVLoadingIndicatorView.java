// Stand-in for AVLoadingIndicatorView (com.wang.avi.AVLoadingIndicatorView): a plain spinning progress view;
// the app shows and hides it through setVisibility.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
