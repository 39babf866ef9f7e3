package com.bravero.ventilator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.mqtt.MqttManager;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.seekbar.TickSeekBar;
import com.bravero.iktchen.TestApp;
import com.bravero.stub.device.DeviceStandIn;
import com.bravero.ventilator.activity.ACSlidingVentilatorHomeActivity;
import com.bravero.ventilator.activity.ATouchVentilatorHomeActivity;
import com.bravero.ventilator.activity.SlidingVentilatorHomeActivity;
import com.bravero.ventilator.activity.VentilatorHomeActivity;
import com.bravero.ventilator.activity.VentilatorSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;

/**
 * The range hood screens against the device stand-in on the broker and the cloud server
 * replacement: each control's command comes back as the hood's reported state on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HoodScreensTest {

    /** The route the home list opens for each hood type. */
    private static final Map<Integer, String> ROUTES = Map.of(
            4, "/ventilator/activity/VentilatorHomeActivity",
            18, "/ventilator/activity/VentilatorHomeActivity",
            26, "/ventilator/activity/VentilatorHomeActivity",
            9, "/ventilator/activity/SlidingVentilatorHomeActivity",
            11, "/ventilator/activity/ACSlidingVentilatorHomeActivity",
            23, "/ventilator/activity/ATouchVentilatorHomeActivity");
    /** The server's model of each hood type. */
    private static final Map<Integer, String> MODELS = Map.of(4, "RH-90", 18, "RH-60", 26, "RH-120", 9, "SRH-90",
            11, "ACRH-90", 23, "ATRH-90");

    /**
     * The application context, for the receiver and for the database.
     */
    private Context app;
    /**
     * Plays each hood bound in the test on the broker; started in setUp and stopped in tearDown.
     */
    private DeviceStandIn devices;
    /**
     * A new random address for each test, so devices bound in earlier tests don't appear in its
     * home.
     */
    private String account;
    /**
     * Controller of the last screen open() built; each call replaces it, and the rename test
     * drives it back through pause and resume.
     */
    private ActivityController<? extends Activity> homeController;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        devices = new DeviceStandIn(System.getProperty(MqttManager.BROKER_PROPERTY, "tcp://localhost:1883"));
        devices.start();
        // Waits for the app's own broker connection before binding anything, since open()
        // subscribes through it.
        TestApp.waitFor(() -> MqttManager.getInstance().isConnected());
        account = "hood" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        TestApp.logIn(account, "secret1");
        // As the home list does: once a device's states are subscribed, ask it for its state.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs for every subscribe broadcast, so each hood bound later is asked for its
                // state as soon as it is subscribed.
                MqttCmdUtils.queryHandle(intent.getStringExtra("device_sn"));
            }
        }, new IntentFilter(MqttManager.ACTION_SUBSCRIBE));
    }

    @After
    public void tearDown() throws Exception {
        devices.stop();
    }

    /** Binds a hood of the type and opens it as a tap on the home list does. */
    private Activity open(int type) throws Exception {
        // The serial takes the form IKT-type- followed by 12 hex characters from a random UUID,
        // for example IKT-11-3f2a9c0d1b7e.
        String sn = "IKT-" + type + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        TestApp.cloud().addDevice(account, sn);
        devices.addDevice(sn, type);
        MqttManager.getInstance().subscribe(sn, 1);
        // The test reads the current device back from this static later, for example when checking
        // the stored row or removing the device.
        MqttCmdUtils.device_sn = sn;
        // A ventilator row for the serial appears once the hood's answer to the state query has
        // been stored.
        TestApp.waitFor(() -> DatabaseHelper.getInstance(app).getVentilatorTask(sn) != null);
        // The title is "Hood " + type, which eachHoodTypeOpensItsHome checks.
        DeviceParamData param = new DeviceParamData(String.valueOf(type), MODELS.get(type), sn, "Hood " + type,
                "1", "1", "1", false, true);
        ARouter.getInstance().build(ROUTES.get(type)).withParcelable("device_data", param).navigation();
        // The route only records a start; the intent is read back so the screen can be built
        // through a controller the test keeps.
        Intent intent = TestApp.nextStarted();
        homeController = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup();
        return homeController.get();
    }

    private static Dialog latestDialog() {
        // Runs the pending main-looper work first, so a dialog that a tap has posted is shown
        // before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int imageOf(Activity screen, int id) {
        // Compares images by the resource they were created from, so a test can tell which switch
        // image is showing.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void waitForText(Activity screen, int id, String expected) {
        TestApp.waitFor(() -> expected.equals(text(screen, id)));
    }

    @Test
    public void eachHoodTypeOpensItsHome() throws Exception {
        // Map.of has no fixed order, so the six types may open in any order; every open() binds a
        // further hood on the same account.
        Map<Integer, Class<?>> screens = Map.of(4, VentilatorHomeActivity.class, 18, VentilatorHomeActivity.class,
                26, VentilatorHomeActivity.class, 9, SlidingVentilatorHomeActivity.class,
                11, ACSlidingVentilatorHomeActivity.class, 23, ATouchVentilatorHomeActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : screens.entrySet()) {
            Activity screen = open(entry.getKey());
            assertEquals(entry.getValue(), screen.getClass());
            assertEquals("Hood " + entry.getKey(), text(screen, R.id.base_title_tv));
            assertEquals("Off", text(screen, R.id.hook_fan_tv));
        }
    }

    @Test
    public void fanLevelThreeIsSetAndReported() throws Exception {
        Activity screen = open(11);
        click(screen, R.id.hook_fan_rl);
        Dialog dialog = latestDialog();
        ((TickSeekBar) dialog.findViewById(R.id.dl_fan_seekbar)).setProgress(3);
        dialog.findViewById(R.id.dl_confirm).performClick();
        waitForText(screen, R.id.hook_fan_tv, "Level 3");
        // The level reached the stored row too.
        assertEquals(3, DatabaseHelper.getInstance(app).getVentilatorTask(MqttCmdUtils.device_sn).getFan_level());
    }

    @Test
    public void lightTurnsOnAndOff() throws Exception {
        Activity screen = open(23);
        click(screen, R.id.hook_light_sw);
        // Waits for the switch to show its on image, which happens once the hood reports the light
        // on.
        TestApp.waitFor(() -> imageOf(screen, R.id.hook_light_sw) == R.drawable.ic_sw_open);
        // Moves the main looper's clock on by 300 ms before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        click(screen, R.id.hook_light_sw);
        // The off image is a mipmap resource, while the on image is a drawable.
        TestApp.waitFor(() -> imageOf(screen, R.id.hook_light_sw) == R.mipmap.ic_hook_close);
    }

    @Test
    public void fifteenMinuteDelayStartsTheFanAndCountsDown() throws Exception {
        Activity screen = open(23);
        click(screen, R.id.hook_delay_sw);
        // A single tap sets a 15-minute delay that is shown as "15:00".
        waitForText(screen, R.id.hook_delay_tv, "15:00");
        // The delay also starts the fan at level 1, which is already shown when the countdown
        // appears.
        assertEquals("Level 1", text(screen, R.id.hook_fan_tv));
        assertEquals(R.drawable.ic_sw_open, imageOf(screen, R.id.hook_delay_sw));
    }

    @Test
    public void holidayModeFromTheFullHood() throws Exception {
        Activity screen = open(4);
        click(screen, R.id.hook_holiday_rl);
        Dialog dialog = latestDialog();
        // Selects the dialog's "open" item before confirming, which turns holiday mode on.
        dialog.findViewById(R.id.item_open_root).performClick();
        dialog.findViewById(R.id.dl_confirm).performClick();
        waitForText(screen, R.id.hook_holiday_tv, "On");
        // Holiday mode is stored as mode 1.
        assertEquals(1, DatabaseHelper.getInstance(app).getVentilatorTask(MqttCmdUtils.device_sn).getMode());
    }

    @Test
    public void lightColourFromTheFullHood() throws Exception {
        Activity screen = open(4);
        click(screen, R.id.hook_light_rl);
        Dialog dialog = latestDialog();
        // Choosing a colour while the light is off turns it on at the lowest brightness.
        dialog.findViewById(R.id.dl_cold).performClick();
        dialog.findViewById(R.id.dl_confirm).performClick();
        waitForText(screen, R.id.hook_light_tv, "Cold white");
        // The light switch turns on too, though it was never tapped.
        assertEquals(R.drawable.ic_sw_open, imageOf(screen, R.id.hook_light_sw));
    }

    /**
     * Opens the hood settings from the title's right icon, and fails if anything other than
     * VentilatorSettingActivity was launched.
     */
    private Activity openSettings(Activity home) {
        click(home, R.id.base_title_right_iv);
        Activity settings = TestApp.launchNext();
        assertEquals(VentilatorSettingActivity.class, settings.getClass());
        return settings;
    }

    @Test
    public void renameFromTheHoodSettings() throws Exception {
        Activity home = open(11);
        Activity settings = openSettings(home);
        // The hood settings screen uses ids with the oven_ prefix.
        click(settings, R.id.oven_set_name_rl);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.dl_input_et)).setText("Kitchen hood");
        dialog.findViewById(R.id.db_confirm).performClick();
        waitForText(settings, R.id.oven_set_name_tv, "Kitchen hood");
        // This screen's toast says "Updated", not "Saved" as on the hob.
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        // The home screen shows the new name when it comes back.
        settings.finish();
        // Driving the kept home controller through pause and resume stands in for coming back to
        // it.
        homeController.pause().resume();
        assertEquals("Kitchen hood", text(home, R.id.base_title_tv));
    }

    @Test
    public void unbindFromTheHoodSettings() throws Exception {
        Activity settings = openSettings(open(23));
        // Read before removal, while it still holds the hood that open(23) bound.
        String sn = MqttCmdUtils.device_sn;
        click(settings, R.id.oven_set_remove_device);
        latestDialog().findViewById(R.id.db_confirm).performClick();
        TestApp.waitFor(settings::isFinishing);
        assertEquals("Device removed", ShadowToast.getTextOfLatestToast());
        assertNull(DatabaseHelper.getInstance(app).getDeviceSNId(sn));
        // MainActivity is started through the application context, so the application's shadow
        // records it, not the settings screen's.
        assertTrue(shadowOf((android.app.Application) app).getNextStartedActivity().getComponent()
                .getClassName().endsWith("MainActivity"));
    }
}
