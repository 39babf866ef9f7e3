/*
 * Exercises the me tab, notification settings, profile edits, feedback with a photo and the
 * account change in Robolectric against the server that TestApp starts fresh for each test. Each
 * test logs in through TestApp.logIn, builds the screens it needs directly and clicks as a user
 * would. It then polls the main looper with waitFor until a label, a toast or the server's own
 * record shows the outcome. Some checks read the server's stored state instead of the screen: the
 * device notify flag, the last feedback and the last verification code.
 */
package com.bravero.iktchen.activity;

import static com.bravero.iktchen.TestApp.cloud;
import static com.bravero.iktchen.TestApp.nextStarted;
import static com.bravero.iktchen.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bravero.basecommom.utils.SPUtils;
import com.bravero.basecommom.view.DatePickerDialog;
import com.bravero.iktchen.R;
import com.bravero.iktchen.TestApp;
import com.bravero.iktchen.entity.AppConfigData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The "me" tab, the profile, the account change and feedback against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MeProfileTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the field's text directly; text watchers on the EditText still fire, as they do for
     * typing.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void meTabShowsNicknameAndDeviceCount() {
        TestApp.logIn("ann@example.com", "secret");
        // One appliance on the server is what makes the expected count read 1.
        cloud().addDevice("ann@example.com", "IKT-21-000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The me tab's labels are filled after the tab is chosen; the test expects a new account's
        // nickname to be its account name.
        main.findViewById(R.id.tab_me).performClick();

        waitFor(() -> "ann@example.com".equals(text(main, R.id.tv_me_nickname)));
        assertEquals("Appliances: 1", text(main, R.id.tv_me_devices_nums));
    }

    @Test
    public void deviceMessagesOffStayOffAfterMeTabReloads() {
        TestApp.logIn("ann@example.com", "secret");
        NotifySetActivity notify = Robolectric.buildActivity(NotifySetActivity.class).setup().get();
        // The switch starts on; the click turns it off, and the wait is on the server's stored
        // flag "0", not on the screen.
        notify.findViewById(R.id.sw_device_msg).performClick();
        waitFor(() -> "0".equals(cloud().deviceNotify("ann@example.com")));

        // Loading the me tab again is the step under test: afterwards a new settings screen must
        // still show the switch off.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        waitFor(() -> "ann@example.com".equals(text(main, R.id.tv_me_nickname)));
        NotifySetActivity again = Robolectric.buildActivity(NotifySetActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.sw_device_msg)).isChecked());
    }

    @Test
    public void serviceCentreOpensRightAfterLogin() {
        TestApp.logIn("ann@example.com", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // Waits until the app config is stored under "app_config", so the click happens as soon as
        // the config is there.
        waitFor(() -> SPUtils.getParcelable("app_config", AppConfigData.class) != null);

        main.findViewById(R.id.rl_me_serviceCenter).performClick();
        Intent page = nextStarted();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The expected link is this test's server base URL with "pages/service" appended, so it
        // follows the server's port, which is chosen afresh each test by start(0).
        assertEquals(cloud().getBaseUrl() + "pages/service", page.getStringExtra("h5_link"));
    }

    @Test
    public void nicknameAndBirthdayAreSavedAndShownAgain() {
        TestApp.logIn("ann@example.com", "secret");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> "ann@example.com".equals(text(info, R.id.tv_nickname)));

        info.findViewById(R.id.rl_nickname).performClick();
        // The nickname dialog is the latest dialog right after the click that opens it.
        Dialog nicknameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nicknameDialog.findViewById(R.id.et_value)).setText("Ann");
        nicknameDialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "Ann".equals(text(info, R.id.tv_nickname)));

        info.findViewById(R.id.rl_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The wheels are set by position, not by value; the test expects positions 95, 2 and 6 to
        // give 1995-03-07, so month and day count from zero and the year list starts at 1900.
        picker.setYearPosition(95);
        picker.setMonthPosition(2);
        picker.setDayPosition(6);
        picker.findViewById(R.id.base_picker_confirm).performClick();
        // Waits for this test's second toast before checking that the screen set RESULT_OK.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        // A new screen loads the profile again, so the values must have been stored, not just
        // shown.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> "Ann".equals(text(again, R.id.tv_nickname)));
        assertEquals("1995-03-07", text(again, R.id.tv_birthday));
    }

    @Test
    public void feedbackWithPhotoReachesServer() throws IOException {
        TestApp.logIn("ann@example.com", "secret");
        // Writes a 64 by 64 PNG into the app's files directory to be returned as the picked photo.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RadioGroup categories = feedback.findViewById(R.id.rg_category);
        // The categories arrive as radio buttons, so the wait is for three; the second is expected
        // to be "App problem".
        waitFor(() -> categories.getChildCount() == 3);
        ((RadioButton) categories.getChildAt(1)).setChecked(true);
        type(feedback, R.id.et_content, "The timer page is hard to find");
        feedback.findViewById(R.id.tv_add_photo).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The photo picker is started for a result; the test answers it with the file's Uri as the
        // picked image.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor(feedback::isFinishing);
        // lastFeedback is the body the server last received, checked for category, text and one
        // image.
        JsonObject sent = cloud().lastFeedback();
        assertEquals("App problem", sent.get("category").getAsString());
        assertEquals("The timer page is hard to find", sent.get("content").getAsString());
        assertEquals(1, sent.getAsJsonArray("images").size());
    }

    @Test
    public void accountChangeNeedsTheNewCode() {
        TestApp.logIn("ann@example.com", "secret");
        ModifyMobileActivity modify = Robolectric.buildActivity(ModifyMobileActivity.class).setup().get();
        type(modify, R.id.et_account, "ann@new.example.com");
        modify.findViewById(R.id.tv_send_code).performClick();
        // The code goes to the new address, so it is read from the server's record for that
        // address once the request has arrived.
        waitFor(() -> cloud().lastVerifCode("ann@new.example.com") != null);
        String code = cloud().lastVerifCode("ann@new.example.com");

        // Appending "1" makes the code wrong; the screen must show the refusal and stay open.
        type(modify, R.id.et_code, code + "1");
        modify.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "The verification code is wrong or has expired".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());

        type(modify, R.id.et_code, code);
        modify.findViewById(R.id.btn_confirm).performClick();
        waitFor(modify::isFinishing);
        // The right code finishes the screen with result code 100, not RESULT_OK.
        assertEquals(100, shadowOf(modify).getResultCode());
    }
}
