package com.bravero.basecommom.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bravero.basecommom.view.loopview.LoopView;
import com.bravero.iktchen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wheels give back what the user drags to, in the callers' units and inside their range. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** Lays out root and drags the wheel (root itself or a child of it) up by rows rows. */
    private static void dragUp(View root, View wheel, float rows) {
        root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        float row = wheel.getHeight() / 5f;
        float x = root == wheel ? wheel.getWidth() / 2f : wheel.getLeft() + wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = (int) Math.ceil(rows) * 4;
        for (int i = 1; i <= steps; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y - rows * row * i / steps, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + steps + 1, MotionEvent.ACTION_UP, x, y - rows * row, 0));
    }

    @Test
    public void workTimeIsSecondsAndStopsAtTheMaximum() {
        // As the oven's working-time dialog sets it: a ten-hour ceiling, opened at 9:50.
        WorkTimeChooseView picker = new WorkTimeChooseView(activity, null);
        picker.setMaxTime(10 * 3600);
        picker.setMinTime(0);
        picker.setTime(9 * 3600 + 50 * 60);

        dragUp(picker, picker.getChildAt(2), 2);
        assertEquals(9 * 3600 + 52 * 60, picker.getTime());

        dragUp(picker, picker.getChildAt(0), 3);
        assertEquals(10 * 3600, picker.getTime());
    }

    @Test
    public void scrollIntViewStopsAtItsLastLabel() {
        // As the steam-time dialog sets it: three presets in seconds, the wheel holds the index.
        int[] seconds = {7200, 9000, 10800};
        ScrollIntView wheel = new ScrollIntView(activity, null);
        wheel.setMaxValue(3);
        wheel.setMinValue(0);
        wheel.setValue(0);
        wheel.setOnDrawValueListener(index -> String.valueOf(seconds[index]));

        dragUp(wheel, wheel, 6);
        wheel.draw(new Canvas(Bitmap.createBitmap(600, wheel.getHeight(), Bitmap.Config.ARGB_8888)));

        assertEquals(2, wheel.getValue());
        assertEquals(10800, seconds[wheel.getValue()]);
    }

    @Test
    public void loopViewGivesPlainDigitsOfTheValue() {
        // The hood's delay dialog: 0 to 50 minutes in steps of 5, opened at delay index 3.
        LoopView delay = new LoopView(activity, null);
        delay.setMinuteUnit("min");
        delay.setRange(0, 50, 5, 3);
        assertEquals("15", delay.getContent());
        dragUp(delay, delay, 1);
        assertEquals("20", delay.getContent());

        // The probe dialog: 45 to 95 degrees, opened at the current temperature.
        LoopView probe = new LoopView(activity, null);
        probe.setShowTemp(true);
        probe.setUnit("℃");
        probe.setRangeAndValue(45, 95, 1, 70);
        assertEquals("70", probe.getContent());
        dragUp(probe, probe, 30);
        assertEquals("95", probe.getContent());
    }

    @Test
    public void timePickerGivesSecondsAndStaysOpenOnZero() {
        TimePickerDialog dialog = new TimePickerDialog(activity);
        int[] confirmed = new int[1];
        dialog.setClickConfirmListener(v -> confirmed[0] = dialog.getTime());
        dialog.show();
        dialog.findViewById(R.id.base_picker_confirm).performClick();
        assertEquals(true, dialog.isShowing());

        dialog.setHour(1);
        dialog.setMinute(30);
        View seconds = dialog.findViewById(R.id.base_picker_second);
        dragUp(seconds, seconds, 5);
        dialog.findViewById(R.id.base_picker_confirm).performClick();

        assertEquals(3600 + 30 * 60 + 5, confirmed[0]);
        assertEquals("01:30:05", dialog.getTimeStr());
        assertEquals(false, dialog.isShowing());
    }
}
