package com.bravero.basecommom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bravero.iktchen.R;

import java.util.Locale;

/**
 * Picks a duration as hours, minutes and seconds. Confirm tells its listener and closes the dialog
 * unless the time is zero; delete, hidden at first, tells its listener and closes it.
 */
public class TimePickerDialog extends Dialog {

    private final TextView titleView;
    private final TextView delView;
    private final TextView confirmView;
    private final ScrollIntView hourView;
    private final ScrollIntView minuteView;
    private final ScrollIntView secondView;
    private View.OnClickListener confirmListener;
    private View.OnClickListener delListener;

    public TimePickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.base_dialog_time_picker_layout, null);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        titleView = root.findViewById(R.id.base_picker_title);
        delView = root.findViewById(R.id.base_picker_del);
        confirmView = root.findViewById(R.id.base_picker_confirm);
        hourView = root.findViewById(R.id.base_picker_hour);
        minuteView = root.findViewById(R.id.base_picker_minute);
        secondView = root.findViewById(R.id.base_picker_second);
        hourView.setMaxValue(24);
        minuteView.setMaxValue(60);
        secondView.setMaxValue(60);
        for (ScrollIntView wheel : new ScrollIntView[]{hourView, minuteView, secondView}) {
            wheel.setMinValue(0);
            wheel.setOnDrawValueListener(v -> String.format(Locale.US, "%02d", v));
        }
        confirmView.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            if (getTime() != 0) {
                dismiss();
            }
        });
        delView.setOnClickListener(v -> {
            if (delListener != null) {
                delListener.onClick(v);
            }
            dismiss();
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** @param visibility a {@link View} visibility of the delete button */
    public void setDelVisibility(int visibility) {
        delView.setVisibility(visibility);
    }

    /** Sets the wheels' row height as a multiple of their text size. */
    public void setLineSpacingMultiplier(float multiplier) {
        hourView.setLineSpacing(multiplier);
        minuteView.setLineSpacing(multiplier);
        secondView.setLineSpacing(multiplier);
    }

    /** Colours the confirm button and the chosen numbers. */
    public void setTextColor(int color) {
        confirmView.setTextColor(color);
        hourView.setSelectedColor(color);
        minuteView.setSelectedColor(color);
        secondView.setSelectedColor(color);
    }

    /** Places the dialog at the bottom of the screen at full width. */
    public void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setHour(int hour) {
        hourView.setValue(hour);
    }

    public void setMinute(int minute) {
        minuteView.setValue(minute);
    }

    public void setSecond(int second) {
        secondView.setValue(second);
    }

    public void setClickConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setClickDelListener(View.OnClickListener listener) {
        delListener = listener;
    }

    /** @return the chosen time in seconds */
    public int getTime() {
        return hourView.getValue() * 3600 + minuteView.getValue() * 60 + secondView.getValue();
    }

    /** @return the chosen time as "HH:MM:SS" */
    public String getTimeStr() {
        return String.format(Locale.US, "%02d:%02d:%02d", hourView.getValue(), minuteView.getValue(),
                secondView.getValue());
    }
}
