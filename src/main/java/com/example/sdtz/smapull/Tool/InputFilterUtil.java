/*
 * Installs an input filter on an EditText that strips spaces from typed or pasted text.
 */
package com.example.sdtz.smapull.Tool;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class InputFilterUtil {

    //输入框不允许输入空格
    public static void setNoSpaceFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // Returning null keeps the input as is; otherwise the text without spaces replaces
                // it, so pasting "a b" inserts "ab".
                return text.contains(" ") ? text.replace(" ", "") : null;
            }
        }});
    }
}
