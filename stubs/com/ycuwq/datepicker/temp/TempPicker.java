/*
 * Replacement for the app's temperature wheel of its modified ycuwq DatePicker
 * (com.ycuwq.datepicker.temp.TempPicker), which no registry here serves: a wheel of whole numbers from a
 * minimum to a maximum in steps, with the unit beside the selected one.
 */
package com.ycuwq.datepicker.temp;

import android.content.Context;
import android.util.AttributeSet;

import com.ycuwq.datepicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class TempPicker extends WheelPicker<Integer> {

    public TempPicker(Context context) {
        super(context);
    }

    public TempPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TempPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The unit drawn beside the selected value. */
    public void setTempUnit(String unit) {
        setIndicatorText(unit);
    }

    /** Fills the wheel with min, min + step, … up to max and selects the value nearest to current. */
    public void setValueRange(int max, int min, int step, int current) {
        int stride = Math.max(1, step);
        List<Integer> values = new ArrayList<>();
        for (int value = min; value <= max; value += stride) {
            values.add(value);
        }
        setDataList(values);
        setCurrentPosition(Math.round((current - min) / (float) stride));
    }
}
