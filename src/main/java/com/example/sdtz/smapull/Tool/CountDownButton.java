/*
 * Button that runs a 120-second countdown once startTimer is called. It disables itself and shows
 * the remaining seconds each second. On completion it restores the text saved at start, re-enables
 * itself and sets the button_style background. isFinished is false from startTimer until onFinish
 * runs.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.example.sdtz.smapull.R;

/**
 * 验证码倒计时按钮：startTimer 后 120 秒内显示剩余秒数并不可点，结束后恢复原文字。
 */
public class CountDownButton extends Button {
    private static final long TOTAL_TIME = 120000;
    private CountDownTimer timer;
    private CharSequence normalText;
    private boolean finished = true;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // The text captured here is what onFinish puts back.
        normalText = getText();
        finished = false;
        setEnabled(false);
        timer = new CountDownTimer(TOTAL_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 119400 ms left shows as 119秒.
                setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                finished = true;
                setEnabled(true);
                setText(normalText);
                setBackgroundResource(R.drawable.button_style);
            }
        };
        timer.start();
    }

    public void cancelTimer() {
        if (timer != null) {
            // CountDownTimer.cancel stops further ticks without calling onFinish, so the button
            // stays disabled and isFinished stays false.
            timer.cancel();
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
