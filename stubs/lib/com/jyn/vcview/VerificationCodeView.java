// Stand-in for VerificationCodeView (com.jyn.vcview.VerificationCodeView): a number EditText for a six-digit
// code that calls its finish listener with the code once all six digits are typed.
package com.jyn.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class VerificationCodeView extends EditText {
    private static final int LENGTH = 6;
    private a_2 listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == LENGTH && listener != null) listener.a(s.toString());
            }
        });
    }

    public void setOnCodeFinishListener(a_2 listener) {
        this.listener = listener;
    }

    // 输入完成的监听 (name as the app calls it)
    public interface a_2 {
        void a(String content);
    }
}
