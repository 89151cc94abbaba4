package com.game.mobile.ui.weight;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

public class CountDownTimerButton extends CountDownTimer {
    public Button button;
    private boolean btnEnable;
    private String msg;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimerButton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CountDownTimerButton(Button button) {
        super(60000, 1000);
        this.button = button;
        button.setEnabled(false);
    }

    public CountDownTimerButton(Button button, String msg) {
        super(60000, 1000);
        this.button = button;
        this.msg = msg;
        button.setEnabled(false);
    }

    public boolean isBtnEnable() {
        return btnEnable;
    }

    public void setBtnEnable(boolean btnEnable) {
        this.btnEnable = btnEnable;
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        btnEnable = true;
        if (!TextUtils.isEmpty(msg)) {
            button.setText(msg);
        } else {
            button.setText("获取验证码");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setText(millisUntilFinished / 1000 + "秒");
    }
}
