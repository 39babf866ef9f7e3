/*
 * Builds a date dialog from three ScrollIntView wheels and turns their positions into a date. The
 * year wheel holds real years, while the month and day wheels hold zero-based positions that are
 * shown and returned one higher. A change of year or month reruns updateDays, which resizes the
 * day wheel to that month's length. The setters and getSelectedDate read and write the wheels
 * directly.
 */
package com.bravero.basecommom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bravero.iktchen.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date from 1900 to this year. Positions count from 0: the year's from 1900, the month's
 * and the day's from the first. Confirm tells its listener and closes the dialog.
 */
public class DatePickerDialog extends Dialog {

    private static final int FIRST_YEAR = 1900;

    private final TextView titleView;
    private final TextView confirmView;
    private final ScrollIntView yearView;
    private final ScrollIntView monthView;
    private final ScrollIntView dayView;
    private View.OnClickListener confirmListener;

    public DatePickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.base_dialog_date_picker_layout, null);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        titleView = root.findViewById(R.id.base_picker_title);
        confirmView = root.findViewById(R.id.base_picker_confirm);
        yearView = root.findViewById(R.id.base_picker_year);
        monthView = root.findViewById(R.id.base_picker_month);
        dayView = root.findViewById(R.id.base_picker_day);
        yearView.setMinValue(FIRST_YEAR);
        // The wheel's maximum is exclusive, so adding one makes this year the last choice. The
        // wheel's value, which starts at 0, was already pulled up to 1900 by setMinValue.
        yearView.setMaxValue(Calendar.getInstance().get(Calendar.YEAR) + 1);
        monthView.setMinValue(0);
        // The maximum is exclusive, so the positions run from 0 to 11.
        monthView.setMaxValue(12);
        dayView.setMinValue(0);
        // Position 0 is shown as "01", so the labels match calendar month and day numbers.
        monthView.setOnDrawValueListener(v -> String.format(Locale.US, "%02d", v + 1));
        dayView.setOnDrawValueListener(v -> String.format(Locale.US, "%02d", v + 1));
        // These are set before the first updateDays so that later year and month changes, by touch
        // or by setter, keep the day range in step.
        yearView.onValueChanged = this::updateDays;
        monthView.onValueChanged = this::updateDays;
        updateDays();
        confirmView.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            // This runs after the listener has been called, and the dialog closes even when no
            // listener is set.
            dismiss();
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** Sets the wheels' row height as a multiple of their text size. */
    public void setLineSpacing(float multiplier) {
        yearView.setLineSpacing(multiplier);
        monthView.setLineSpacing(multiplier);
        dayView.setLineSpacing(multiplier);
    }

    /** @param position years after 1900, so 95 is 1995 */
    public void setYearPosition(int position) {
        yearView.setValue(FIRST_YEAR + position);
    }

    /** @param position 0 for January */
    public void setMonthPosition(int position) {
        monthView.setValue(position);
    }

    /** @param position 0 for the first day */
    public void setDayPosition(int position) {
        dayView.setValue(position);
    }

    /** Colours the confirm button and the chosen numbers. */
    public void setTextColor(int color) {
        confirmView.setTextColor(color);
        yearView.setSelectedColor(color);
        monthView.setSelectedColor(color);
        dayView.setSelectedColor(color);
    }

    public void setClickConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    /** @return the chosen date as "yyyy-MM-dd" */
    public String getSelectedDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", yearView.getValue(), monthView.getValue() + 1,
                dayView.getValue() + 1);
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance();
        // Clearing drops the current time of day, so only the year, month and day set next count.
        month.clear();
        month.set(yearView.getValue(), monthView.getValue(), 1);
        // The day count is used as the exclusive maximum. For example, February 2023 has 28 days,
        // giving positions 0 to 27, and a chosen 31st is clamped to the 28th by setValue.
        dayView.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
