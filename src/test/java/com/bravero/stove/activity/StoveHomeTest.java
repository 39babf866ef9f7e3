package com.bravero.stove.activity;

import static com.bravero.iktchen.TestApp.waitFor;
import static com.bravero.stove.activity.Hob.row;
import static com.bravero.stove.activity.Hob.text;
import static com.bravero.stove.activity.Hob.waitForRowText;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.view.TimePickerDialog;
import com.bravero.basecommom.view.seekbar.TickSeekBar;
import com.bravero.stove.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The hob screens with the device stand-in: burners listed, heat level, turning off, timed shutdown. */
@RunWith(RobolectricTestRunner.class)
public class StoveHomeTest {

    private Hob hob;

    @After
    public void tearDown() throws Exception {
        hob.stop();
    }

    @Test
    public void fiveBurnerHobListsFiveBurners() throws Exception {
        // Type 8 is a hob whose queried state the Hob fixture waits to see as five stored heads.
        hob = new Hob(8, 5);
        StoveHomeActivity screen = hob.open("/stove/activity/StoveHomeActivity");

        // The title comes from the name "Hob" that the fixture passes in the device_data extra.
        assertEquals("Hob", text(screen.findViewById(android.R.id.content), R.id.base_title_tv));
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.stove_list_rv)).getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            // Each row() call scrolls to the position and idles the main looper, so rows beyond
            // the first screenful are also laid out before they are read.
            assertEquals("Burner " + (i + 1), text(row(screen, i), R.id.item_stove_name));
            assertEquals("Off", text(row(screen, i), R.id.item_stove_status));
        }
    }

    @Test
    public void heatLevelSetToFiveShowsRunningAtFive() throws Exception {
        hob = new Hob(8, 5);
        // Lights burner 2 at level 3 and waits for it to be stored before the screen opens, so the
        // list is built from a burner that is already running.
        hob.lightAtTheHob(2, 3);
        StoveHomeActivity screen = hob.open("/stove/activity/StoveHomeActivity");
        // Burner 2 is at position 1.
        waitForRowText(screen, 1, R.id.item_stove_status, "Running, level 3");

        row(screen, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TickSeekBar level = dialog.findViewById(R.id.dl_fire_seekbar);
        assertEquals(3, level.getProgress());
        // Moves the dialog's bar from the stored level 3 to 5.
        level.setProgress(5);
        dialog.findViewById(R.id.dl_confirm).performClick();

        waitForRowText(screen, 1, R.id.item_stove_status, "Running, level 5");
        // The new level also has to reach the stored head, not only the row text.
        assertEquals(5, hob.head(2).getStart());
    }

    @Test
    public void turningOffAfterTheConfirmShowsItClosed() throws Exception {
        // Type 24 settles at three heads, so burner 3 is the last row, at position 2.
        hob = new Hob(24, 3);
        hob.lightAtTheHob(3, 4);
        StoveHomeActivity screen = hob.open("/stove/activity/StoveHomeActivity");
        waitForRowText(screen, 2, R.id.item_stove_status, "Running, level 4");

        row(screen, 2).findViewById(R.id.item_stove_stop).performClick();
        // The stop button only opens a confirm dialog, and the burner is turned off once that is
        // confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();

        waitForRowText(screen, 2, R.id.item_stove_status, "Off");
        assertEquals(View.GONE, row(screen, 2).findViewById(R.id.item_stove_stop).getVisibility());
    }

    @Test
    public void timedShutdownShowsItsCountdown() throws Exception {
        hob = new Hob(8, 5);
        hob.lightAtTheHob(1, 6);
        StoveHomeActivity screen = hob.open("/stove/activity/StoveHomeActivity");
        waitForRowText(screen, 0, R.id.item_stove_status, "Running, level 6");

        row(screen, 0).findViewById(R.id.item_stove_timer_rl).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Ten minutes on the picker is stored as a delay of 10 × 60 = 600 and shown as "10:00".
        picker.setMinute(10);
        picker.findViewById(R.id.base_picker_confirm).performClick();

        waitForRowText(screen, 0, R.id.item_stove_timer_time, "10:00");
        assertEquals(600, hob.head(1).getDelay_time());
    }

    @Test
    public void timerHobTurnsABurnerOff() throws Exception {
        // No head rows are stored for the timer hob; the fixture still waits for four heads, which
        // come from the hob's answer to the state query.
        hob = new Hob(19, 0);
        hob.lightAtTheHob(2, 7);
        StoveTimerHomeActivity screen = hob.open("/stove/activity/StoveTimerHomeActivity");
        // The stop button appears only once the row shows burner 2 as lit.
        waitFor(() -> row(screen, 1) != null
                && row(screen, 1).findViewById(R.id.item_stove_stop).getVisibility() == View.VISIBLE);

        row(screen, 1).findViewById(R.id.item_stove_stop).performClick();

        // Waits for the stored head to go off first, then for the row to hide its stop button.
        waitFor(() -> hob.head(2).getStart() == 0);
        waitFor(() -> row(screen, 1).findViewById(R.id.item_stove_stop).getVisibility() == View.GONE);
    }
}
