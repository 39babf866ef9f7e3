package com.bravero.basecommom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Hour and minute wheels whose value is a number of seconds, a clock time or a duration, in whole
 * minutes and kept between the minimum and the maximum.
 */
public class WorkTimeChooseView extends LinearLayout {

    private final ScrollIntView hourView;
    private final ScrollIntView minuteView;
    private int minTime = 0;
    private int maxTime = 86400 - 60;

    public WorkTimeChooseView(Context context) {
        this(context, null);
    }

    public WorkTimeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourView = new ScrollIntView(context);
        minuteView = new ScrollIntView(context);
        ScrollIntView.OnDrawValueListener twoDigits = v -> String.format(Locale.US, "%02d", v);
        hourView.setOnDrawValueListener(twoDigits);
        minuteView.setOnDrawValueListener(twoDigits);
        hourView.onValueChanged = this::updateMinuteRange;
        TextView colon = new TextView(context);
        colon.setText(":");
        colon.setTextSize(18);
        addView(hourView);
        addView(colon);
        addView(minuteView);
        setTime(0);
    }

    /** @param sec the largest value, in seconds */
    public void setMaxTime(int sec) {
        maxTime = sec;
        setTime(getTime());
    }

    /** @param sec the smallest value, in seconds */
    public void setMinTime(int sec) {
        minTime = sec;
        setTime(getTime());
    }

    /** Turns the wheels to sec seconds, kept inside the range. */
    public void setTime(int sec) {
        int minutes = Math.max(firstMinute(), Math.min(lastMinute(), sec / 60));
        hourView.setMinValue(firstMinute() / 60);
        hourView.setMaxValue(lastMinute() / 60 + 1);
        hourView.setValue(minutes / 60);
        updateMinuteRange();
        minuteView.setValue(minutes % 60);
    }

    /** @return the chosen time in seconds */
    public int getTime() {
        return (hourView.getValue() * 60 + minuteView.getValue()) * 60;
    }

    private int firstMinute() {
        return (minTime + 59) / 60;
    }

    private int lastMinute() {
        return maxTime / 60;
    }

    private void updateMinuteRange() {
        int hour = hourView.getValue();
        minuteView.setMinValue(hour == firstMinute() / 60 ? firstMinute() % 60 : 0);
        minuteView.setMaxValue((hour == lastMinute() / 60 ? lastMinute() % 60 : 59) + 1);
    }
}
