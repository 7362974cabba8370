/*
 * A button that disables itself during a sixty-second countdown showing the remaining seconds,
 * then restores its label and enables itself again.
 */
package com.valvatra.master.qianchengxw.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：start() 后禁用并倒计时60秒，结束后恢复原文字
 */
public class VerifyCodeButton extends Button {

    public VerifyCodeButton(Context context) {
        super(context);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The label is saved before counting so onFinish can put it back.
        final CharSequence text = getText();
        setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59,001 ms left shows 60 and any positive remainder shows at least
                // 1.
                setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
