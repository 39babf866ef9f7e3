package com.bravero.ovenmain;

import static com.bravero.iktchen.TestApp.cloud;
import static com.bravero.iktchen.TestApp.launchNext;
import static com.bravero.iktchen.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.DeviceManager;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mqtt.MqttManager;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.iktchen.TestApp;
import com.bravero.iktchen.activity.MainActivity;
import com.bravero.iktchen.fragment.HomeDevicesTest;
import com.bravero.ovenmain.activity.Oven48HomeActivity;
import com.bravero.ovenmain.activity.Oven48MainActivity;
import com.bravero.ovenmain.activity.OvenSettingActivity;
import com.bravero.ovenmain.fragment.FragmentOven48Order;
import com.bravero.ovenmain.fragment.FragmentOven48Preheat;
import com.bravero.ovenmain.fragment.FragmentOven48Work;
import com.bravero.stub.device.DeviceStandIn;
import com.ycuwq.datepicker.temp.TempPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The dual-cavity oven (type 21) and the oven settings, through the screens, against the cloud server
 * replacement and the device stand-in on the MQTT broker.
 */
@RunWith(RobolectricTestRunner.class)
public class Oven48Test {

    /**
     * Logged in before each test and passed to the cloud replacement, so devices bound under it
     * reach the home list.
     */
    private static final String ACCOUNT = "oven@example.com";

    /**
     * Robolectric's application, used for string resources, broadcasts and the database singleton.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the home shells and is handed to launchNext with each screen started; tearDown walks
     * it newest first.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private DeviceStandIn devices;
    /**
     * Serial of the oven bound in the current test; task() and the single-row lookups read it.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        TestApp.logIn(ACCOUNT, "secret");
        // The broker comes from the MqttManager.BROKER_PROPERTY system property when set,
        // otherwise a local default.
        devices = new DeviceStandIn(System.getProperty(MqttManager.BROKER_PROPERTY, "tcp://localhost:1883"));
        devices.start();
        // Subscriptions in open() and openFromHome need a live connection.
        waitFor(() -> MqttManager.getInstance().isConnected());
    }

    /**
     * Closes the dialogs and destroys the screens this test opened, so none of them stays registered on
     * the EventBus (which outlives the test) or redraws in the next test.
     */
    @After
    public void tearDown() throws Exception {
        // Only dialogs still showing are dismissed, before the screens under them are destroyed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Newest first, so each screen goes before the one it was opened from.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        devices.stop();
    }

    @Test
    public void mainScreenShowsBothCavities() {
        // The main screen is reached only once both cavities' rows carry the reported version.
        Oven48MainActivity main = openFromHome();
        assertEquals("Double oven 48", text(main.findViewById(R.id.base_title_tv)));
        // the right cavity is started from another phone
        startRightCavity(2, "Fan bake", 1800, 170);
        // Only the right cavity's work line turns visible, from the report of a start this phone
        // never sent.
        waitFor(() -> main.findViewById(R.id.oven_right_work_name).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.oven_left_work_name).getVisibility());
        // Function name and temperature in one line.
        assertEquals("Fan bake 170℃", text(main.findViewById(R.id.oven_right_work_name)));
        // 1800 seconds shown with hours as 00:30:00.
        assertEquals("00:30:00", text(main.findViewById(R.id.oven_right_work_time)));

        main.findViewById(R.id.oven_left_choose).performClick();
        Oven48HomeActivity home = launchNext(opened);
        // Tag "1" is the left cavity's grid, with these three functions in this order.
        assertFunctions(home, "1", "Bake", "Steak", "High heat");
    }

    @Test
    public void leftCavityStartsAndWorkPageShowsRemainingTime() {
        Oven48HomeActivity home = openLeftBake();
        View param = page(home, "5").getView();
        // Preheat switched off, so start goes to the work page rather than the preheat page that
        // preheatShowsItsPage checks.
        param.findViewById(R.id.oven_function_preheat_sw_iv).performClick();
        param.findViewById(R.id.oven_param_cook_time_rl).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((WorkTimeChooseView) time.findViewById(R.id.dl_loopview)).setTime(40 * 60);
        // The picker was set to 40 × 60 = 2400 seconds, shown on the work page as "00:40".
        time.findViewById(R.id.dl_confirm).performClick();
        param.findViewById(R.id.oven_param_start).performClick();

        // Tag "11" is the left cavity's work page.
        waitFor(() -> shown(home, "11"));
        FragmentOven48Work work = (FragmentOven48Work) page(home, "11");
        waitFor(() -> "00:40".equals(text(work.getView().findViewById(R.id.heat_oven_time_tv))));
        // Cook type 1 for a plain start; preheat stores 2 and a reservation 3, as the tests below
        // check.
        assertEquals(1, task("cavity_left").getCookType());
        // The right cavity stays off.
        assertFalse(task("cavity_right").getStart());
    }

    @Test
    public void backFromAFunctionTappedThreeTimesReturnsHome() {
        Oven48HomeActivity home = openLeftBake();
        // Back from the parameter page to the left grid.
        home.onBackPressed();
        waitFor(() -> shown(home, "1"));
        RecyclerView functions = page(home, "1").getView().findViewById(R.id.function_list_rv);
        View bake = functions.findViewHolderForAdapterPosition(0).itemView;
        // three quick taps, before the page has changed
        bake.performClick();
        bake.performClick();
        bake.performClick();
        waitFor(() -> shown(home, "5"));

        home.onBackPressed();
        // One back press must remove page "5" and show the grid, so no extra parameter page was
        // stacked by the repeated taps.
        waitFor(() -> page(home, "5") == null && shown(home, "1"));
    }

    @Test
    public void probeTakenOutGivesTheRowItsCookTimeBack() {
        Oven48HomeActivity home = openLeftBake();
        View param = page(home, "5").getView();
        TextView cookTime = param.findViewById(R.id.oven_param_cook_time_tv);
        leftProbe(true);
        // With the probe in, the cook-time row shows the probe target instead.
        waitFor(() -> "60℃".equals(text(cookTime)));
        leftProbe(false);
        // Probe out, the row's label returns to the cooking time.
        waitFor(() -> app.getString(R.string.txt_Cooking_time).equals(text(param.findViewById(R.id.oven_cook_time))));
        assertEquals("12:00", text(cookTime));
        param.findViewById(R.id.oven_param_start).performClick();
        waitFor(() -> task("cavity_left").getStart());
        // The row's "12:00" is sent as 12 × 3600 = 43200 seconds.
        assertEquals(12 * 3600, task("cavity_left").getCook_time());
    }

    @Test
    public void probeStartTappedAgainKeepsItsCookTime() {
        Oven48HomeActivity home = openLeftBake();
        View param = page(home, "5").getView();
        TextView cookTime = param.findViewById(R.id.oven_param_cook_time_tv);
        leftProbe(true);
        waitFor(() -> "60℃".equals(text(cookTime)));
        // First start with the probe target at 60℃.
        param.findViewById(R.id.oven_param_start).performClick();
        // before the oven's answer is shown, the probe target is raised and start tapped again
        param.findViewById(R.id.oven_param_cook_time_rl).performClick();
        Dialog probe = ShadowDialog.getLatestDialog();
        TempPicker picker = probe.findViewById(R.id.dl_loopview);
        // Ten positions up takes the target from 60℃ to 70℃, as the next assertion checks.
        picker.setCurrentPosition(picker.getCurrentPosition() + 10);
        probe.findViewById(R.id.dl_confirm).performClick();
        assertEquals("70℃", text(cookTime));
        param.findViewById(R.id.oven_param_start).performClick();
        waitFor(() -> task("cavity_left").getProbe_temp() == 70);
        // Bake's default time, 30 minutes
        assertEquals(1800, task("cavity_left").getCook_time());
    }

    @Test
    public void delayedStartShowsReservationAndItsCancelStopsIt() {
        Oven48HomeActivity home = openLeftBake();
        View param = page(home, "5").getView();
        param.findViewById(R.id.oven_param_end_time_rl).performClick();
        Dialog end = ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Seconds since midnight two hours ahead, seconds dropped; 23:10 gives 1 × 3600 + 600 =
        // 4200.
        int inTwoHours = ((now.get(Calendar.HOUR_OF_DAY) + 2) % 24) * 3600 + now.get(Calendar.MINUTE) * 60;
        ((WorkTimeChooseView) end.findViewById(R.id.dl_loopview)).setTime(inTwoHours);
        end.findViewById(R.id.dl_confirm).performClick();
        param.findViewById(R.id.oven_param_start).performClick();

        // Tag "7" is the left cavity's reservation page.
        waitFor(() -> shown(home, "7"));
        FragmentOven48Order order = (FragmentOven48Order) page(home, "7");
        assertEquals(3, task("cavity_left").getCookType());
        int untilStart = (int) task("cavity_left").getLast_time();
        // Dropping the current seconds and the time spent waiting can only shorten the two hours,
        // so the value must land just under 7200.
        assertTrue(untilStart > 7000 && untilStart <= 7200);
        // The page shows the stored countdown formatted by DateUtils.
        assertEquals(DateUtils.getTimeHMString(untilStart), text(order.getView().findViewById(R.id.order_oven_time_tv)));

        order.getView().findViewById(R.id.oven_param_start).performClick();
        // Cancelling asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();
        waitFor(() -> !task("cavity_left").getStart());
        // The reservation page is removed, not hidden, and the grid shows again.
        waitFor(() -> page(home, "7") == null && shown(home, "1"));
    }

    @Test
    public void preheatShowsItsPage() {
        Oven48HomeActivity home = openLeftBake();
        // Bake preheats by default, so this start goes to the preheat page.
        page(home, "5").getView().findViewById(R.id.oven_param_start).performClick();

        // Tag "9" is the preheat page.
        waitFor(() -> shown(home, "9"));
        FragmentOven48Preheat preheat = (FragmentOven48Preheat) page(home, "9");
        assertEquals("Bake", text(preheat.getView().findViewById(R.id.oven_param_name_tv)));
        // Cook type 2 for a preheating start.
        assertEquals(2, task("cavity_left").getCookType());
    }

    @Test
    public void lightToggles() {
        Oven48MainActivity main = openFromHome();
        // The right cavity's screen, whose grid and bottom bar have tag "2".
        main.findViewById(R.id.oven_right_choose).performClick();
        Oven48HomeActivity home = launchNext(opened);
        View light = page(home, "2").getView().findViewById(R.id.bottom_light_iv);
        light.performClick();
        // The icon is selected only after the report comes back.
        waitFor(light::isSelected);
        assertTrue(task("cavity_right").getLight());
        // The light belongs to the right cavity alone.
        assertFalse(task("cavity_left").getLight());
        light.performClick();
        waitFor(() -> !light.isSelected());
    }

    @Test
    public void settingsRenameAndChildLock() {
        Oven48MainActivity main = openFromHome();
        OvenSettingActivity settings = openSettings(main);
        settings.findViewById(R.id.oven_set_name_rl).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dl_input_et)).setText("Kitchen oven");
        rename.findViewById(R.id.db_confirm).performClick();
        waitFor(() -> "Kitchen oven".equals(DatabaseHelper.getInstance(app).getDeviceSNId(key).getName()));
        assertEquals("Kitchen oven", text(settings.findViewById(R.id.oven_set_name_tv)));
        // Robolectric's shadowOf, written out in full since it is not imported here; 1000 is the
        // result code set after renaming.
        assertEquals(1000, org.robolectric.Shadows.shadowOf(settings).getResultCode());

        View lock = settings.findViewById(R.id.oven_set_child_sw);
        lock.performClick();
        waitFor(() -> Integer.valueOf(1).equals(lock.getTag()));
        // The lock is stored on the left cavity's row.
        assertTrue(task("cavity_left").getChild_lock());
    }

    @Test
    public void clockSyncSendsTheTimeAndShowsSuccess() {
        // an AQK oven (types 12 to 17) has the clock row; its home screen keeps it as the current device
        DeviceParamData aqk = open(12);
        // The settings route is opened without device_data, so the current device is set directly.
        DeviceManager.getInstance().setDeviceData(aqk);
        ARouter.getInstance().build("/oven/activity/OvenSettingActivity").navigation();
        OvenSettingActivity settings = launchNext(opened);
        // Tag-less clock row, which opens a confirmation dialog with dl_content.
        settings.findViewById(R.id.oven_time_xz_rl).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dl_content) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();

        String success = app.getString(R.string.txt_successful_calibration);
        // The same dialog slot then shows a title with the success text.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dl_title) != null
                && success.equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.dl_title))));
        // A single-cavity oven has one row, keyed by its serial alone.
        long aligned = DatabaseHelper.getInstance(app).getOvenTask(key).getTime_aligned();
        // The stored alignment time must be within a minute of now.
        assertTrue(Math.abs(aligned - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void otaUpdateReportsItsResult() throws Exception {
        // an oven that joined through its Wi-Fi module is bound from the scanner and keyed by the module's MAC
        MainActivity shell = home();
        waitFor(() -> "My home".equals(text(shell.findViewById(com.bravero.iktchen.R.id.id_family_title))));
        // 12 uppercase hexadecimal characters, MAC-shaped, become the key.
        key = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase(Locale.ROOT);
        HomeDevicesTest.openScannerFromHome(shell);
        // The scanned string carries type 21 and the MAC-style key.
        HomeDevicesTest.scan(shell, "IKT-21-MAC-" + key);
        // The bound oven's row appears in the same home shell, and its settings are opened from
        // it.
        OvenSettingActivity settings = openSettings(openRow(shell));
        TextView version = settings.findViewById(R.id.module_version_tv);
        // The module reports its version before the update is offered.
        waitFor(() -> text(version).endsWith("v1.2.0"));
        settings.findViewById(R.id.set_module_update_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        String done = app.getString(R.string.txt_update_success);
        // The result comes back as a toast, and the version stays as reported.
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("v1.2.0", text(version));

        // the next reports still carry the result, which is not told again
        int toasts = ShadowToast.shownToastCount();
        View lock = settings.findViewById(R.id.oven_set_child_sw);
        lock.performClick();
        waitFor(() -> Integer.valueOf(1).equals(lock.getTag()));
        // No new toast, although the lock's report still carries the update result.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void steamLowLevelIsSentAsZero() {
        // The right cavity's Steam at grid position 0; its parameter page has tag "6".
        Oven48HomeActivity home = openFunction(false, 0, "Steam");
        View param = page(home, "6").getView();
        param.findViewById(R.id.oven_param_temp_rl).performClick();
        AlertDialog level = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the level list, shown as "Low".
        level.getListView().setItemChecked(1, true);
        level.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Low".equals(text(param.findViewById(R.id.oven_param_temp_tv))));
        param.findViewById(R.id.oven_param_start).performClick();

        waitFor(() -> task("cavity_right").getStart());
        // "Low" is sent as cook temperature 0.
        assertEquals(0, task("cavity_right").getCook_temp());
    }

    @Test
    public void unitCannotChangeWhileTheOtherCavityWorks() {
        Oven48MainActivity main = openFromHome();
        // The right cavity starts from another phone with Steam.
        startRightCavity(16, "Steam", 600, 100);
        waitFor(() -> task("cavity_right").getStart());
        OvenSettingActivity settings = openSettings(main);
        settings.findViewById(R.id.oven_set_temp_unit_rl).performClick();
        // The unit row refuses with a toast while a cavity works.
        assertEquals(app.getString(R.string.txt_oven_not_modify_temp_unit), ShadowToast.getTextOfLatestToast());
        // The unit stays Celsius in the left row.
        assertTrue(task("cavity_left").getIsUnitC());
    }

    @Test
    public void unitDialogOpensBeforeTheOvenHasReported() {
        // bound, but nothing of its state has come in yet
        key = "IKT-21-" + UUID.randomUUID().toString().substring(0, 8);
        cloud().addDevice(ACCOUNT, key);
        // Set as the current device so the settings route finds it.
        DeviceManager.getInstance().setDeviceData(new DeviceParamData("21", "DO-48", key, "Double oven 48", "1", "1", "1", false, true));
        ARouter.getInstance().build("/oven/activity/OvenSettingActivity").navigation();
        OvenSettingActivity settings = launchNext(opened);
        settings.findViewById(R.id.oven_set_temp_unit_rl).performClick();
        // With nothing reported, the centigrade option is preselected.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dl_degree_centigrade).isSelected());
    }

    /**
     * Binds a new device on the server and opens it as the home list does: stores it, subscribes its
     * topic, makes it the command target, asks for its state once subscribed, and hands on its device_data.
     */
    private DeviceParamData open(int type) {
        // Type in the serial, with a random 8-character suffix.
        key = "IKT-" + type + "-" + UUID.randomUUID().toString().substring(0, 8);
        cloud().addDevice(ACCOUNT, key);
        String model = type == 21 ? "DO-48" : "AQK-" + type;
        String name = type == 21 ? "Double oven 48" : "AQK oven " + type;
        try {
            devices.addDevice(key, type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        DatabaseHelper.getInstance(app).insertDeviceSNId(new DeviceSNId(null, key, type, name, model, "", String.valueOf(type), ""));
        // Queries the device only after the subscription is announced, so the answer arrives on a
        // subscribed topic.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                MqttCmdUtils.queryHandle(intent.getStringExtra("device_sn"));
            }
        }, new IntentFilter(MqttManager.ACTION_SUBSCRIBE));
        MqttManager.getInstance().subscribe(key, 1);
        // Commands in the tests go to this serial.
        MqttCmdUtils.device_sn = key;
        // Type 21 reports two cavity rows; any other type waits for one row keyed by the serial
        // alone.
        if (type == 21) {
            waitFor(() -> task("cavity_left") != null && task("cavity_right") != null);
        } else {
            waitFor(() -> DatabaseHelper.getInstance(app).getOvenTask(key) != null);
        }
        return new DeviceParamData(String.valueOf(type), model, key, name, "1", "1", "1", false, true);
    }

    /**
     * Binds a new dual-cavity oven on the server and opens it from the home list; returns its main
     * screen once both cavities' rows hold the state the device reported.
     */
    private Oven48MainActivity openFromHome() {
        key = "IKT-21-" + UUID.randomUUID().toString().substring(0, 8);
        cloud().addDevice(ACCOUNT, key);
        try {
            devices.addDevice(key, 21);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The shell is built first, and openRow waits for the row from the server.
        return openRow(home());
    }

    private MainActivity home() {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class);
        // Recorded before setup, so tearDown reaches the shell.
        opened.add(shell);
        return shell.setup().get();
    }

    /** Taps the oven's row in the home list; returns its main screen once both cavities reported their state. */
    private Oven48MainActivity openRow(MainActivity shell) {
        RecyclerView list = shell.findViewById(com.bravero.iktchen.R.id.rl_devices);
        View[] row = new View[1];
        // The array lets the wait hand the found row out of the lambda.
        waitFor(() -> (row[0] = rowNamed(list, "Double oven 48")) != null);
        row[0].performClick();
        Oven48MainActivity main = launchNext(opened);
        waitFor(() -> task("cavity_left") != null && "1.0.0".equals(task("cavity_left").getVersion())
                && task("cavity_right") != null && "1.0.0".equals(task("cavity_right").getVersion()));
        return main;
    }

    private static View rowNamed(RecyclerView list, String name) {
        // Searches only the rows currently laid out as children.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(com.bravero.iktchen.R.id.home_device_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Starts the right cavity as another phone would. */
    private static void startRightCavity(int function, String name, int seconds, int temp) {
        ParamData param = new ParamData();
        param.setId(function);
        param.setName(name);
        // false sends it to the right cavity, as mainScreenShowsBothCavities shows.
        MqttCmdUtils.send48CookCmd(1, -1, -1, seconds, temp, param, false);
    }

    private OvenSettingActivity openSettings(Activity from) {
        // The title bar's right icon opens the oven settings.
        from.findViewById(R.id.base_title_right_iv).performClick();
        return launchNext(opened);
    }

    /** Opens the left cavity, taps Bake and picks its one parameter set; returns with the parameter page shown. */
    private Oven48HomeActivity openLeftBake() {
        return openFunction(true, 0, "Bake");
    }

    /** Opens one cavity, taps the function at this grid position and picks its first parameter set. */
    private Oven48HomeActivity openFunction(boolean left, int position, String name) {
        Oven48MainActivity main = openFromHome();
        main.findViewById(left ? R.id.oven_left_choose : R.id.oven_right_choose).performClick();
        Oven48HomeActivity home = launchNext(opened);
        // The left grid has three functions and the right one two.
        RecyclerView functions = left ? assertFunctions(home, "1", "Bake", "Steak", "High heat")
                : assertFunctions(home, "2", "Steam", "Fan bake");
        functions.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The chooser is shown asynchronously; requiring its list keeps an older dialog from being
        // taken for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dl_list_rv) != null);
        Dialog choose = ShadowDialog.getLatestDialog();
        RecyclerView sets = choose.findViewById(R.id.dl_list_rv);
        // Rows bind after the dialog shows.
        waitFor(() -> sets.findViewHolderForAdapterPosition(0) != null);
        sets.findViewHolderForAdapterPosition(0).itemView.performClick();
        choose.findViewById(R.id.dl_confirm).performClick();
        // The left parameter page has tag "5", the right one "6".
        String page = left ? "5" : "6";
        waitFor(() -> shown(home, page));
        assertEquals(name, text(page(home, page).getView().findViewById(R.id.oven_param_name_tv)));
        return home;
    }

    private static RecyclerView assertFunctions(Oven48HomeActivity home, String tag, String... names) {
        waitFor(() -> shown(home, tag));
        RecyclerView list = page(home, tag).getView().findViewById(R.id.function_list_rv);
        // Waits for exactly names.length rows with row 0 bound before reading names.
        waitFor(() -> list.getAdapter().getItemCount() == names.length && list.findViewHolderForAdapterPosition(0) != null);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_oven_name)));
        }
        return list;
    }

    /** Puts a probe into the left cavity or takes it out; the stand-in keeps it in the cavity's state. */
    private static void leftProbe(boolean in) {
        MqttCmdUtils.send48OvenCmd(true, new MqttData("isProbe", CmdDataType.Bool, in));
    }

    private OvenTask task(String cavity) {
        // Cavity rows are keyed by serial and cavity name.
        return DatabaseHelper.getInstance(app).getOvenTask(key, cavity);
    }

    private static Fragment page(Oven48HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean shown(Oven48HomeActivity home, String tag) {
        Fragment page = page(home, tag);
        // Shown means resumed, not hidden and with a view, so a page left in the back stack does
        // not count.
        return page != null && page.isResumed() && !page.isHidden() && page.getView() != null;
    }

    private static String text(View view) {
        // Casts directly, so a missing view throws instead of giving null.
        return ((TextView) view).getText().toString();
    }
}
