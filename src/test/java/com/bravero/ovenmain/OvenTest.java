/*
 * Drives the oven screens under Robolectric against a local MQTT broker. Each test logs in, binds
 * a new device through open, and routes to a home screen with ARouter. It then clicks through
 * pickers and confirm dialogs and checks both the labels and the OvenTask row the database holds
 * for the current key. Commands from another phone are imitated with MqttCmdUtils, and every check
 * that waits on a broker round trip polls with waitFor. The key field is shared state: each open
 * overwrites it, so task() and MqttCmdUtils.device_sn follow whichever device was opened last.
 */
package com.bravero.ovenmain;

import static com.bravero.iktchen.TestApp.cloud;
import static com.bravero.iktchen.TestApp.launchNext;
import static com.bravero.iktchen.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mqtt.MqttManager;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.ScrollIntView;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.iktchen.TestApp;
import com.bravero.ovenmain.activity.AQKFunctionParamActivity;
import com.bravero.ovenmain.activity.AQKOvenHomeActivity;
import com.bravero.ovenmain.activity.GeneralOvenTimerActivity;
import com.bravero.ovenmain.activity.OvenFunctionParamActivity;
import com.bravero.ovenmain.activity.OvenMainActivity;
import com.bravero.ovenmain.activity.OvenTimerReservationActivity;
import com.bravero.ovenmain.activity.OvenTimerWorkActivity;
import com.bravero.ovenmain.activity.PreHeatActivity;
import com.bravero.ovenmain.activity.ReservationActivity;
import com.bravero.ovenmain.activity.SteamOvenHomeActivity;
import com.bravero.ovenmain.activity.WorkActivity;
import com.bravero.stub.device.DeviceStandIn;
import com.ycuwq.datepicker.temp.TempPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.UUID;

/**
 * The single, AQK, steam and timer ovens through their screens, against the cloud server
 * replacement and the device stand-in on the MQTT broker.
 */
@RunWith(RobolectricTestRunner.class)
public class OvenTest {

    /**
     * Same account that setUp logs in with and that open binds each device to on the server.
     */
    private static final String ACCOUNT = "ovens@example.com";

    /**
     * Robolectric's application context, used for the database helper, receiver registration and
     * string lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built and started in setUp and stopped in tearDown, so each test gets its own set of
     * devices.
     */
    private DeviceStandIn devices;
    /**
     * Set by open; task() reads the row for this key, so opening a second device switches every
     * later check to it.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        TestApp.logIn(ACCOUNT, "secret");
        // Connects to a broker on the local machine at the standard MQTT port.
        devices = new DeviceStandIn("tcp://127.0.0.1:1883");
        devices.start();
        // open subscribes right away, so the app's MQTT client must already be connected.
        waitFor(() -> MqttManager.getInstance().isConnected());
    }

    @After
    public void tearDown() throws Exception {
        devices.stop();
    }

    @Test
    public void singleOvenCooksAndItsCancelStopsIt() {
        OvenMainActivity home = openHome("/oven/activity/OvenMainActivity", open(1));
        RecyclerView functions = assertFunctions(home, "Conventional", "Fan bake", "Grill", "Defrost");
        // Clicks the second entry in the list; the parameter screen that opens is then checked by
        // its name label.
        functions.findViewHolderForAdapterPosition(1).itemView.performClick();
        OvenFunctionParamActivity param = launchNext();
        assertEquals("Roast chicken", text(param, R.id.oven_param_name_tv));

        param.findViewById(R.id.oven_param_temp_rl).performClick();
        Dialog temp = ShadowDialog.getLatestDialog();
        TempPicker picker = temp.findViewById(R.id.dl_loopview);
        // Moves the wheel ten positions above its current one; the following assert expects the
        // label to read 200℃.
        picker.setCurrentPosition(picker.getCurrentPosition() + 10);
        temp.findViewById(R.id.dl_confirm).performClick();
        assertEquals("200℃", text(param, R.id.oven_param_temp_tv));
        param.findViewById(R.id.oven_param_cook_time_rl).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((WorkTimeChooseView) time.findViewById(R.id.dl_loopview)).setTime(40 * 60);
        time.findViewById(R.id.dl_confirm).performClick();
        param.findViewById(R.id.oven_param_start).performClick();

        WorkActivity work = launchNext();
        // Starting launches the work screen and finishes the parameter screen.
        assertTrue(param.isFinishing());
        // Cook type 1 is the same value sendOvenCookCmd(1, ...) produces in the title-bar test,
        // where the home screen then opens WorkActivity.
        assertEquals(1, task().getCookType());
        assertEquals("00:40", text(work, R.id.heat_oven_time_tv));
        assertEquals("200℃", text(work, R.id.oven_param_temp_tv));
        assertEquals("Roast chicken", text(work, R.id.oven_param_name_tv));

        work.onBackPressed();
        // Back press raises a cancel confirmation, and db_confirm accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();
        // The stop must come back from the device into the task row before the follow-up dialog
        // appears.
        waitFor(() -> !task().getStart());
        // Waits for a second dialog, the one with a dl_title view, whose confirm closes the work
        // screen.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dl_title) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();
        assertTrue(work.isFinishing());
        assertEquals(View.GONE, home.findViewById(R.id.oven_work_name).getVisibility());
    }

    @Test
    public void reservationStartTimeChangesAndCancels() {
        DeviceParamData oven = open(6);
        // reserved from another phone to start in an hour
        MqttCmdUtils.sendOvenOrderCmd(3600, 1800, 180, bake());
        // With the row already in reservation state, opening the home screen launches
        // ReservationActivity directly.
        waitFor(() -> task().getCookType() == 3);
        openHome("/oven/activity/OvenMainActivity", oven);
        ReservationActivity reservation = launchNext();
        // The 3600-second delay shows as "01:00".
        assertEquals("01:00", text(reservation, R.id.order_oven_time_tv));

        reservation.findViewById(R.id.oven_param_start_time_rl).performClick();
        Dialog start = ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Seconds past midnight for the time three hours ahead, seconds dropped. At 14:25 this
        // gives 17 * 3600 + 25 * 60 = 62700, and at 22:10 the hour wraps to 1, giving 4200.
        int inThreeHours = ((now.get(Calendar.HOUR_OF_DAY) + 3) % 24) * 3600 + now.get(Calendar.MINUTE) * 60;
        ((WorkTimeChooseView) start.findViewById(R.id.dl_loopview)).setTime(inThreeHours);
        start.findViewById(R.id.dl_confirm).performClick();
        // The remaining time counts from now to the chosen minute, so it falls up to a minute
        // short of three hours. The 120-second margin also covers the round trip.
        waitFor(() -> task().getLast_time() > 3 * 3600 - 120);
        assertTrue(task().getLast_time() <= 3 * 3600);
        // The label is expected to follow the task's remaining seconds as formatted by
        // DateUtils.getTimeHMString.
        waitFor(() -> DateUtils.getTimeHMString((int) task().getLast_time()).equals(text(reservation, R.id.order_oven_time_tv)));

        // On the reservation screen the start button cancels once its dialog is confirmed.
        reservation.findViewById(R.id.oven_param_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();
        waitFor(reservation::isFinishing);
        assertFalse(task().getStart());
    }

    @Test
    public void titleBarOverStopsTheWorkAndTheReservation() {
        openHome("/oven/activity/OvenMainActivity", open(1));
        // started, reserved and preheating from another phone; the home screen opens their screens
        MqttCmdUtils.sendOvenCookCmd(1, 1800, 180, bake());
        // Each command makes the open home screen launch the matching screen. overFromTitleBar
        // stops each one before the next command, so each launchNext gets the screen for the
        // current state.
        WorkActivity work = launchNext();
        overFromTitleBar(work);
        MqttCmdUtils.sendOvenOrderCmd(3600, 1800, 180, bake());
        ReservationActivity reservation = launchNext();
        overFromTitleBar(reservation);
        MqttCmdUtils.sendOvenCookCmd(2, 2400, 170, bake());
        PreHeatActivity preheat = launchNext();
        overFromTitleBar(preheat);
    }

    @Test
    public void timerOvenTitleBarOverStopsItsWorkAndReservation() {
        openHome("/oven/activity/GeneralOvenTimerActivity", open(10));
        // A cooking time together with start set to true gives a timed run, shown by
        // OvenTimerWorkActivity.
        MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.cook_time_id, CmdDataType.Int, 1800),
                new MqttData(MqttCmdId.start_id, CmdDataType.Bool, true));
        OvenTimerWorkActivity work = launchNext();
        overFromTitleBar(work);
        // An end time with start gives the timer reservation screen instead.
        MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.end_time_id, CmdDataType.Int, 3600),
                new MqttData(MqttCmdId.start_id, CmdDataType.Bool, true));
        OvenTimerReservationActivity reservation = launchNext();
        overFromTitleBar(reservation);
    }

    /** Answers the title bar's cancel-work alert with its positive 'end' button: the oven stops and the screen closes. */
    private void overFromTitleBar(Activity screen) {
        screen.findViewById(R.id.base_title_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the device's stop report to reach the task row before checking the screen.
        waitFor(() -> !task().getStart());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void preheatTargetTemperatureChanges() {
        DeviceParamData oven = open(1);
        // Cook type 2 puts the oven in preheat with a 170 target, the value the preheat screen
        // must show.
        MqttCmdUtils.sendOvenCookCmd(2, 2400, 170, bake());
        waitFor(() -> task().getCookType() == 2);
        openHome("/oven/activity/OvenMainActivity", oven);
        PreHeatActivity preheat = launchNext();
        assertEquals("170℃", text(preheat, R.id.oven_param_temp_tv));

        preheat.findViewById(R.id.oven_param_temp_rl).performClick();
        Dialog temp = ShadowDialog.getLatestDialog();
        TempPicker picker = temp.findViewById(R.id.dl_loopview);
        // Twenty positions take 170 to 190 in the asserts that follow, one degree per position.
        picker.setCurrentPosition(picker.getCurrentPosition() + 20);
        temp.findViewById(R.id.dl_confirm).performClick();
        // The row is checked first, then the label, both polled because the new target comes back
        // over MQTT.
        waitFor(() -> task().getCook_temp() == 190);
        waitFor(() -> "190℃".equals(text(preheat, R.id.oven_param_temp_tv)));
        // Changing the target keeps the task in preheat.
        assertEquals(2, task().getCookType());
    }

    @Test
    public void aqkSteamLevelAndWaterTipReachTheCommand() {
        AQKOvenHomeActivity home = openHome("/oven/activity/AQKOvenHomeActivity", open(12));
        RecyclerView functions = assertFunctions(home, "Air fry", "Bake", "Dehydrate", "Steam");
        // Position 3 is Steam, the only function asserted to show the humidity row.
        functions.findViewHolderForAdapterPosition(3).itemView.performClick();
        AQKFunctionParamActivity param = launchNext();
        assertEquals(View.VISIBLE, param.findViewById(R.id.oven_param_humidity_rl).getVisibility());

        param.findViewById(R.id.oven_param_humidity_rl).performClick();
        Dialog level = ShadowDialog.getLatestDialog();
        ((ScrollIntView) level.findViewById(R.id.dl_time_siv)).setValue(1);
        level.findViewById(R.id.dl_confirm).performClick();
        assertEquals(app.getString(R.string.txt_steam_oven_low), text(param, R.id.oven_param_humidity_tv));
        param.findViewById(R.id.oven_param_start).performClick();
        // Start first shows a tip about filling the water tank, and nothing starts until it is
        // confirmed.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.txt_ple_fill_tank_with_water), ((TextView) tip.findViewById(R.id.dl_content)).getText().toString());
        assertFalse(task().getStart());
        tip.findViewById(R.id.db_confirm).performClick();

        // Consumes the screen launched after confirming; the checks read the task row instead.
        launchNext();
        // The task extras carry the ParamData JSON that went out with the command.
        ParamData sent = GsonUtils.jsonToObject(task().getExtras(), ParamData.class);
        // steam function 0C at the low level is mode 0E
        assertEquals("0E", sent.getMode());
        assertEquals("Vegetables", task().getCook_name());
    }

    @Test
    public void steamLevelWheelsBeginAtLow() {
        AQKOvenHomeActivity home = openHome("/oven/activity/AQKOvenHomeActivity", open(12));
        assertFunctions(home, "Air fry", "Bake", "Dehydrate", "Steam").findViewHolderForAdapterPosition(3).itemView.performClick();
        AQKFunctionParamActivity param = launchNext();
        param.findViewById(R.id.oven_param_humidity_rl).performClick();
        Dialog level = ShadowDialog.getLatestDialog();
        // Dragging to the wheel's first entry must select the low level.
        dragToFirst(level.findViewById(R.id.dl_time_siv));
        level.findViewById(R.id.dl_confirm).performClick();
        String low = app.getString(R.string.txt_steam_oven_low);
        assertEquals(low, text(param, R.id.oven_param_humidity_tv));

        // A second device of type 7; from here on key and task() refer to it.
        SteamOvenHomeActivity steam = openHome("/oven/activity/SteamOvenHomeActivity", open(7));
        steam.findViewById(R.id.oven_param_humidity_rl).performClick();
        level = ShadowDialog.getLatestDialog();
        // The steam oven's level dialog uses dl_siv and btn_submit rather than dl_time_siv and
        // dl_confirm.
        dragToFirst(level.findViewById(R.id.dl_siv));
        level.findViewById(R.id.btn_submit).performClick();
        assertEquals(low, text(steam, R.id.oven_param_humidity_tv));
    }

    @Test
    public void steamOvenHomeLoadsItsFunctions() {
        DeviceParamData oven = open(7);
        ARouter.getInstance().build("/oven/activity/SteamOvenHomeActivity").withParcelable("device_data", oven).navigation();
        SteamOvenHomeActivity home = launchNext();
        assertFunctions(home, "Steam", "Combi steam", "Descaling");
    }

    @Test
    public void timerOvenRunsForAWorkingTimeAndToAnEndTimeAndStops() {
        GeneralOvenTimerActivity timer = openHome("/oven/activity/GeneralOvenTimerActivity", open(10));
        timer.findViewById(R.id.oven_param_cook_time_rl).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((WorkTimeChooseView) time.findViewById(R.id.dl_loopview)).setTime(30 * 60);
        time.findViewById(R.id.dl_confirm).performClick();
        timer.findViewById(R.id.oven_param_start).performClick();

        OvenTimerWorkActivity work = launchNext();
        assertEquals("00:30:00", text(work, R.id.heat_oven_time_tv));
        // On the running timer, start acts as stop after its confirmation dialog.
        work.findViewById(R.id.oven_param_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();
        waitFor(work::isFinishing);
        assertFalse(task().getStart());

        timer.findViewById(R.id.oven_param_end_time_rl).performClick();
        Dialog end = ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Same wrap arithmetic as the reservation test, two hours ahead, in seconds past midnight.
        int inTwoHours = ((now.get(Calendar.HOUR_OF_DAY) + 2) % 24) * 3600 + now.get(Calendar.MINUTE) * 60;
        ((WorkTimeChooseView) end.findViewById(R.id.dl_loopview)).setTime(inTwoHours);
        end.findViewById(R.id.dl_confirm).performClick();
        timer.findViewById(R.id.oven_param_start).performClick();

        OvenTimerReservationActivity reservation = launchNext();
        // The end time is stored exactly as picked, in seconds past midnight, with no conversion.
        assertEquals(inTwoHours, task().getEnd_time());
        assertEquals(DateUtils.getTimeHMString(inTwoHours), text(reservation, R.id.oven_param_end_time_tv));
        reservation.findViewById(R.id.oven_param_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();
        waitFor(reservation::isFinishing);
        assertFalse(task().getStart());
    }

    /**
     * Binds a new device on the server and opens it as the home list does: stores it, subscribes its
     * topic, makes it the command target, asks for its state once subscribed, and hands on its device_data.
     */
    private DeviceParamData open(int type) {
        // "IKT-", the type, and the first eight characters of a random UUID, so each call gives a
        // new device even for the same type.
        key = "IKT-" + type + "-" + UUID.randomUUID().toString().substring(0, 8);
        cloud().addDevice(ACCOUNT, key);
        try {
            // Wraps the checked exception so callers need no throws clause.
            devices.addDevice(key, type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Local row with the same key, name "Oven <type>" and model "M-<type>" as the
        // DeviceParamData returned below.
        DatabaseHelper.getInstance(app).insertDeviceSNId(new DeviceSNId(null, key, type, "Oven " + type, "M-" + type, "", String.valueOf(type), ""));
        // A new receiver is registered on each call. Every subscribe broadcast queries the device
        // named in device_sn, so the state request goes out only after the subscription exists.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                MqttCmdUtils.queryHandle(intent.getStringExtra("device_sn"));
            }
        }, new IntentFilter(MqttManager.ACTION_SUBSCRIBE));
        // Subscribes to the device's topic with QoS 1.
        MqttManager.getInstance().subscribe(key, 1);
        // Commands sent through MqttCmdUtils from now on target this device.
        MqttCmdUtils.device_sn = key;
        // Returns only once the queried state has produced a task row.
        waitFor(() -> task() != null);
        return new DeviceParamData(String.valueOf(type), "M-" + type, key, "Oven " + type, "1", "1", "1", false, true);
    }

    /**
     * T is inferred from the caller's variable; a different launched activity fails there with
     * ClassCastException.
     */
    private static <T extends Activity> T openHome(String route, DeviceParamData oven) {
        ARouter.getInstance().build(route).withParcelable("device_data", oven).navigation();
        return launchNext();
    }

    private static RecyclerView assertFunctions(Activity home, String... names) {
        RecyclerView list = home.findViewById(R.id.function_list_rv);
        // Waits for both the right item count and a bound first row, since rows bind after the
        // adapter fills.
        waitFor(() -> list.getAdapter().getItemCount() == names.length && list.findViewHolderForAdapterPosition(0) != null);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_oven_name)).getText().toString());
        }
        return list;
    }

    /** Drags the wheel down as far as it goes, to its first entry. */
    private static void dragToFirst(View wheel) {
        // All three events share one down time t, with event times one millisecond apart.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves from y 10 to y 2000, far past any wheel height, so the wheel runs back to its
        // start.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 10, 2000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, 10, 2000, 0));
    }

    private static ParamData bake() {
        // Bake function: id 1, mode "01", default 170 within a 50 to 250 range.
        return GsonUtils.jsonToObject("{\"id\":1,\"name\":\"Bake\",\"mode\":\"01\",\"def_temp\":170,\"minTemp\":50,\"maxTemp\":250}", ParamData.class);
    }

    private OvenTask task() {
        // Row for the current key; waitFor calls rely on it being null until the device's state
        // arrives.
        return DatabaseHelper.getInstance(app).getOvenTask(key);
    }

    private static String text(Activity activity, int id) {
        // The view under id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
