/*
 * Drives the timer screen through add, edit and delete, checking both the first list row and the
 * timer records kept by DatabaseHelper. The screen is opened through its ARouter path. Each change
 * goes through a dialog fetched with ShadowDialog.getLatestDialog() right after the click that
 * opened it: a TimePickerDialog for adding and editing, a confirm dialog for deleting.
 */
package com.bravero.iktchen.fragment;

import static com.bravero.iktchen.TestApp.launchNext;
import static com.bravero.iktchen.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.view.TimePickerDialog;
import com.bravero.iktchen.R;
import com.bravero.iktchen.activity.TimerHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The kitchen timers, opened by the timer device's route. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTimerTest {

    /**
     * Waits until the first row is bound, then returns its time label; it returns as soon as a
     * holder exists, whatever text the label shows.
     */
    private static TextView when(RecyclerView list) {
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.when);
    }

    @Test
    public void timerIsAddedEditedAndDeleted() {
        // Navigating by the route string tests that this path is registered, and the class
        // assertion confirms it leads to TimerHomeActivity.
        ARouter.getInstance().build("/timer/activity/TimerHomeActivity").navigation();
        Activity home = launchNext();
        assertEquals(TimerHomeActivity.class, home.getClass());
        RecyclerView list = home.findViewById(R.id.rv_timer);

        home.findViewById(R.id.tv_timer_add).performClick();
        TimePickerDialog add = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minute is set on the dialog directly before its confirm button is pressed.
        add.setMinute(5);
        add.findViewById(R.id.base_picker_confirm).performClick();
        // Right after adding, row 0 does not exist yet, so when() waits for it and a single read
        // of its text is enough.
        assertEquals("5 minutes", when(list).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TimePickerDialog edit = (TimePickerDialog) ShadowDialog.getLatestDialog();
        edit.setMinute(10);
        edit.findViewById(R.id.base_picker_confirm).performClick();
        // Row 0 already exists here with the old text, so when() would return at once; the outer
        // wait polls until the label has been rebound.
        waitFor(() -> "10 minutes".equals(when(list).getText().toString()));
        // The stored time is in seconds: 10 minutes × 60 = 600.
        assertEquals(600, DatabaseHelper.getInstance(home).queryTimerData().get(0).getTime());

        // Edit mode shows each row's delete control and may rebind the rows, hence the fresh wait
        // for row 0.
        home.findViewById(R.id.tv_timer_edit).performClick();
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.transdialog_ok).performClick();
        // The delete goes through the confirm dialog, and only then must the list and the database
        // both be empty.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(DatabaseHelper.getInstance(home).queryTimerData().isEmpty());
    }
}
