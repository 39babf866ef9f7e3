package com.bravero.basecommom.view.loopview;

import android.content.Context;
import android.util.AttributeSet;

import com.bravero.basecommom.view.ScrollIntView;

/**
 * A wheel of the values min, min + step, … up to max, each drawn with its unit: the temperature
 * unit in temperature mode, else the minute unit.
 */
public class LoopView extends ScrollIntView {

    private int rangeMin;
    private int rangeStep = 1;
    private boolean showTemp;
    private String unit = "";
    private String minuteUnit = "";

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDrawValueListener(position -> valueAt(position) + (showTemp ? unit : minuteUnit));
    }

    /** Sets the values and selects the one at position (0 for min). */
    public void setRange(int min, int max, int step, int position) {
        rangeMin = min;
        rangeStep = step;
        setMinValue(0);
        setMaxValue((max - min) / step + 1);
        setValue(position);
    }

    /** Sets the values like {@link #setRange} and selects the value current. */
    public void setRangeAndValue(int min, int max, int step, int current) {
        setRange(min, max, step, (current - min) / step);
    }

    public void setShowTemp(boolean showTemp) {
        this.showTemp = showTemp;
        invalidate();
    }

    /** The temperature unit, such as "℃". */
    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setMinuteUnit(String minuteUnit) {
        this.minuteUnit = minuteUnit;
        invalidate();
    }

    /** @return the selected value as plain digits */
    public String getContent() {
        return String.valueOf(valueAt(getValue()));
    }

    private int valueAt(int position) {
        return rangeMin + position * rangeStep;
    }
}
