package com.bravero.iktchen.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.bravero.iktchen.R;

/**
 * The wait after a verification code was asked for: the "get code" button shows the seconds left
 * and is disabled until they run out or the send fails.
 */
public class CodeCountDown extends CountDownTimer {

    private final TextView button;

    public CodeCountDown(TextView button) {
        super(60_000, 1_000);
        this.button = button;
    }

    public void begin() {
        button.setEnabled(false);
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int seconds = (int) ((millisUntilFinished + 999) / 1000);
        button.setText(button.getContext().getString(R.string.resend_countdown, seconds));
    }

    @Override
    public void onFinish() {
        reset();
    }

    /** Lets the user ask for a code again. */
    public void reset() {
        cancel();
        button.setEnabled(true);
        button.setText(R.string.get_verify_code);
    }
}
