/*
 * Behaves exactly like NoScrollGridView and only adds the two standard view constructors.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同 NoScrollGridView，布局里用的另一个名字。
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
