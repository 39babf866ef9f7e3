package com.bravero.stove.activity;

import static com.bravero.iktchen.TestApp.nextStarted;
import static com.bravero.iktchen.TestApp.waitFor;
import static com.bravero.stove.activity.Hob.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.iktchen.TestApp;
import com.bravero.iktchen.activity.MainActivity;
import com.bravero.iktchen.fragment.HomeDevicesTest;
import com.bravero.stove.R;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The hob settings screen, opened from the hob's home, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StoveSettingTest {

    /**
     * Null in the module-version test, which binds its hob through the scanner; tearDown checks
     * for null because of that.
     */
    private Hob hob;
    private StoveHomeActivity home;
    /**
     * The for-result start that opened settings, kept so its intent can be passed back to the home
     * screen with the settings screen's result.
     */
    private ShadowActivity.IntentForResult opened;

    @After
    public void tearDown() throws Exception {
        if (hob != null) {
            hob.stop();
        }
    }

    /**
     * Builds a Hob with five heads, opens its home screen, and checks that the settings screen was
     * started for a result with BaseActivity.REQUEST_CODE. It then builds that screen itself from
     * the captured intent, because starting it only records the intent.
     */
    private StoveSettingActivity openSettings() throws Exception {
        hob = new Hob(8, 5);
        home = hob.open("/stove/activity/StoveHomeActivity");
        home.findViewById(R.id.base_title_right_iv).performClick();
        opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BaseActivity.REQUEST_CODE, opened.requestCode);
        return Robolectric.buildActivity(StoveSettingActivity.class, opened.intent).setup().get();
    }

    /**
     * Reads the message text of a confirm dialog.
     */
    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dl_content)).getText().toString();
    }

    @Test
    public void renameRetitlesTheHobOnReturn() throws Exception {
        StoveSettingActivity settings = openSettings();
        assertEquals("Hob", text(settings.findViewById(android.R.id.content), R.id.stove_set_name_tv));

        settings.findViewById(R.id.stove_set_name_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dl_input_et)).setText("Family hob");
        // The name is saved through the server replacement, and the "Saved" toast marks that the
        // reply has come back.
        dialog.findViewById(R.id.db_confirm).performClick();

        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Family hob", ((TextView) settings.findViewById(R.id.stove_set_name_tv)).getText().toString());
        // The settings screen sets result code 1000 after a rename.
        assertEquals(1000, shadowOf(settings).getResultCode());
        // Hands the settings screen's result to the home screen as if returning to it; the home
        // title only changes after that.
        shadowOf(home).receiveResult(opened.intent, shadowOf(settings).getResultCode(), null);
        assertEquals("Family hob", ((TextView) home.findViewById(R.id.base_title_tv)).getText().toString());
    }

    @Test
    public void clockSyncSendsThePhonesTimeOfDay() throws Exception {
        StoveSettingActivity settings = openSettings();
        // The MQTT callback adds payloads on the client's own thread while waitFor reads them on
        // the test thread, so the list has to be thread-safe.
        List<String> commands = new CopyOnWriteArrayList<>();
        MqttClient listener = new MqttClient(Hob.BROKER, MqttClient.generateClientId(), new MemoryPersistence());
        listener.connect();
        // Subscribes to the hob's command topic, built as TOPIC_DEVICE + sn + TOPIC_CMD, to see
        // each command the app sends to the hob.
        listener.subscribe(MqttCmdUtils.TOPIC_DEVICE + hob.sn + MqttCmdUtils.TOPIC_CMD,
                (topic, message) -> commands.add(new String(message.getPayload())));

        settings.findViewById(R.id.stove_time_xz_rl).performClick();
        // Waits until the newest dialog is the clock confirm, since it may not be shown yet right
        // after the tap.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dl_content) != null
                && content(ShadowDialog.getLatestDialog()).equals("Set the hob's clock to this phone's time?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();

        // Only checks that some command mentions time_aligned; the time value it carries is not
        // checked.
        waitFor(() -> commands.stream().anyMatch(c -> c.contains("time_aligned")));
        listener.disconnect();
        listener.close();
        // After syncing, the calibration field shows some text; its exact value is not checked.
        assertTrue(((TextView) settings.findViewById(R.id.stove_set_time_calibration_tv)).length() > 0);
    }

    @Test
    public void unbindRemovesTheHobAndReturnsHome() throws Exception {
        StoveSettingActivity settings = openSettings();

        settings.findViewById(R.id.stove_set_remove_device).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Remove this appliance?", content(dialog));
        dialog.findViewById(R.id.db_confirm).performClick();

        // Removal is done once the settings screen finishes.
        waitFor(settings::isFinishing);
        assertEquals("Appliance removed", ShadowToast.getTextOfLatestToast());
        // The hob's local device row is gone as well as the server binding.
        assertNull(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDeviceSNId(hob.sn));
        // Removing the device goes back to the main shell rather than to the hob's home screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The server let it go: it can be bound again.
        TestApp.cloud().addDevice(Hob.ACCOUNT, hob.sn);
    }

    @Test
    public void hobJoinedThroughItsModuleShowsTheModuleVersion() throws Exception {
        TestApp.logIn(Hob.ACCOUNT, "secret");
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        View shellContent = shell.findViewById(android.R.id.content);
        // Waits for the home's family name to load before going to the scanner.
        waitFor(() -> "My home".equals(text(shellContent, com.bravero.iktchen.R.id.id_family_title)));
        HomeDevicesTest.openScannerFromHome(shell);
        // The scanned code binds the device the way a module pairing does, so the settings screen
        // later shows the module row.
        HomeDevicesTest.scan(shell, "IKT-8-MAC-0A1B2C3D4E5F");
        RecyclerView list = shell.findViewById(com.bravero.iktchen.R.id.rl_devices);
        // The first device row can be present before its name is bound, so the check makes sure
        // the name view exists before reading it.
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(com.bravero.iktchen.R.id.home_device_name) != null
                && "Five-burner hob".equals(text(list.getChildAt(0), com.bravero.iktchen.R.id.home_device_name)));
        list.getChildAt(0).performClick();
        // launchNext opens the screen that the tap on the list row started.
        StoveHomeActivity home = TestApp.launchNext();
        home.findViewById(R.id.base_title_right_iv).performClick();
        StoveSettingActivity settings = TestApp.launchNext();

        // The module update row is visible at once.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.set_module_update_rl).getVisibility());
        // The version arrives later than the screen's first layout, so the test waits for it.
        waitFor(() -> "v1.2.0".equals(text(settings.findViewById(android.R.id.content), R.id.module_version_tv)));
    }
}
