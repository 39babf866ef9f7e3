/*
 * Drives BaseDialog subclasses and DialogUtils' error dialog under Robolectric, reading what is
 * shown through ShadowDialog and view lookups. The error dialog is kept statically, so the test
 * closes it at the end.
 */
package com.bravero.basecommom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bravero.iktchen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The dialogs built on BaseDialog, and the single device-error dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    /**
     * JUnit creates a new test instance per test, so each test gets its own activity and an empty
     * calls list.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> calls = new ArrayList<>();
    private Dialog tipsDialog;

    /** Built like the presenters' tip dialogs: the body keeps the dialog and calls its own helpers. */
    private void showTips() {
        // Constructing the dialog is enough to show it: bindContent hands over the dialog, and the
        // test checks isShowing without calling show().
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                tipsDialog = dialog;
                view.findViewById(R.id.db_confirm).setOnClickListener(v -> onConfirm(dialog));
                view.findViewById(R.id.dl_cancel).setOnClickListener(v -> {
                    calls.add("cancel");
                    dialog.dismiss();
                });
            }

            private void onConfirm(Dialog dialog) {
                calls.add("confirm");
                dialog.dismiss();
            }
        };
    }

    @Test
    public void confirmAndCancelReachTheSubclass() {
        showTips();
        assertTrue(tipsDialog.isShowing());
        // Each click must record its name and dismiss the dialog. The order in calls shows which
        // handler ran.
        tipsDialog.findViewById(R.id.db_confirm).performClick();
        assertFalse(tipsDialog.isShowing());

        showTips();
        tipsDialog.findViewById(R.id.dl_cancel).performClick();
        assertFalse(tipsDialog.isShowing());
        assertEquals(List.of("confirm", "cancel"), calls);
    }

    @Test
    public void errorDialogIsOneDialogUntilClosed() {
        DialogUtils.showErrorNotifyDialog(activity, "Oven over temperature");
        Dialog shown = ShadowDialog.getLatestDialog();
        // A second call while the dialog is open reuses it and only replaces its text.
        DialogUtils.showErrorNotifyDialog(activity, "Probe error");

        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertEquals("Probe error", ((TextView) shown.findViewById(R.id.dl_content)).getText().toString());

        DialogUtils.closeDialog();
        assertFalse(shown.isShowing());
        // A second closeDialog with nothing open must not throw. The next show then builds a new
        // dialog.
        DialogUtils.closeDialog();
        DialogUtils.showErrorNotifyDialog(activity, "Serial port error");
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the dialog is static: left open, it would be closed by the next test's screens
        DialogUtils.closeDialog();
    }
}
