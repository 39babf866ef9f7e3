package com.bravero.integratecooker;

import static com.bravero.iktchen.TestApp.cloud;
import static com.bravero.iktchen.TestApp.launchNext;
import static com.bravero.iktchen.TestApp.nextStarted;
import static com.bravero.iktchen.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.entity.VentilatorTask;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mqtt.MqttManager;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.TimePickerDialog;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.basecommom.view.seekbar.TickSeekBar;
import com.bravero.iktchen.TestApp;
import com.bravero.iktchen.activity.MainActivity;
import com.bravero.integratecooker.activity.CookerSettingActivity;
import com.bravero.integratecooker.activity.IntegrateCooker2MainActivity;
import com.bravero.integratecooker.activity.SteamOvenMainActivity;
import com.bravero.integratecooker.fragment.FragmentOvenWork;
import com.bravero.stub.device.DeviceStandIn;

import org.greenrobot.eventbus.EventBus;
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

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The integrated cooker (type 25): hood, hob and its two ovens, and its settings, through the screens,
 * against the cloud server replacement and the device stand-in on the MQTT broker.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegrateCookerTest {

    /**
     * Logged in before each test and passed to the cloud replacement, so the devices bound under
     * it are the ones the home list loads.
     */
    private static final String ACCOUNT = "cooker@example.com";
    /**
     * Stored with the locally inserted row and handed on in device_data; the first test never uses
     * it, and its row and title read "Integrated cooker" instead.
     */
    private static final String NAME = "Kitchen cooker";

    /**
     * Robolectric's application, used for string resources, broadcasts and the database singleton.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the home shell's controller and is handed to launchNext with each screen a test
     * starts; tearDown walks it to close them.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private DeviceStandIn devices;
    /**
     * Serial of the cooker bound in the current test; oven rows are keyed by it plus "_left" or
     * "_right", the hood and stove rows by it alone.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        // Logged in first, so the cloud binds and the home list below belong to ACCOUNT.
        TestApp.logIn(ACCOUNT, "secret");
        devices = new DeviceStandIn("tcp://127.0.0.1:1883");
        devices.start();
        // Subscriptions and commands in open() need a live connection, so nothing starts before
        // it.
        waitFor(() -> MqttManager.getInstance().isConnected());
    }

    /** Destroys the screens this test opened, so none stays registered on the EventBus into the next test. */
    @After
    public void tearDown() throws Exception {
        // Newest first, so a screen is paused and destroyed before the one it was opened from.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // Stopped only after the screens are gone.
        devices.stop();
    }

    @Test
    public void opensFromTheHomeListAndLetsGoOfEventsWhenClosed() {
        // A random 8-character suffix keeps serials apart between tests that share the broker and
        // the cloud replacement.
        key = "IKT-25-" + UUID.randomUUID().toString().substring(0, 8);
        cloud().addDevice(ACCOUNT, key);
        ActivityController<MainActivity> homeController = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(homeController);
        MainActivity home = homeController.get();
        RecyclerView devicesList = home.findViewById(com.bravero.iktchen.R.id.rl_devices);
        // Rows bind asynchronously; waiting for the name, not just a view holder, makes sure the
        // server's data has been bound into row 0.
        waitFor(() -> devicesList.findViewHolderForAdapterPosition(0) != null && "Integrated cooker".equals(
                text(devicesList.findViewHolderForAdapterPosition(0).itemView.findViewById(com.bravero.iktchen.R.id.home_device_name))));
        // The tap starts the cooker's screen; nextStarted returns that intent instead of running
        // it.
        devicesList.findViewHolderForAdapterPosition(0).itemView.performClick();

        // This local intent shadows the opened field, so the cooker's controller is never added to
        // the list; the test destroys it itself.
        Intent opened = nextStarted();
        assertEquals(IntegrateCooker2MainActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<IntegrateCooker2MainActivity> controller =
                Robolectric.buildActivity(IntegrateCooker2MainActivity.class, opened).setup();
        IntegrateCooker2MainActivity main = controller.get();
        assertEquals("Integrated cooker", text(main.findViewById(R.id.base_title_tv)));
        RecyclerView stoves = main.findViewById(R.id.stove_list_rv);
        // Burner rows arrive after the screen is set up, so the wait needs position 1 to exist
        // before reading it.
        waitFor(() -> stoves.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Burner 2", text(stoves.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_stove_name)));

        main.findViewById(R.id.cooker_steam_ll).performClick();
        Intent steam = nextStarted();
        assertEquals(SteamOvenMainActivity.class.getName(), steam.getComponent().getClassName());
        // The default of true means this only passes if the intent carries is_left set to false.
        assertFalse(steam.getBooleanExtra("is_left", true));

        controller.destroy();
        // The default EventBus outlives the activity, so destroy must take the screen off it.
        assertFalse(EventBus.getDefault().isRegistered(main));
    }

    @Test
    public void hoodFanAndLightFollowTheReportedState() {
        IntegrateCooker2MainActivity main = openMain();
        main.findViewById(R.id.hook_fan_rl).performClick();
        Dialog fan = ShadowDialog.getLatestDialog();
        ((TickSeekBar) fan.findViewById(R.id.dl_fan_seekbar)).setProgress(2);
        fan.findViewById(R.id.dl_confirm).performClick();
        waitFor(() -> "Level 2".equals(text(main.findViewById(R.id.hook_fan_tv))));
        assertEquals(View.VISIBLE, main.findViewById(R.id.hook_fan_sw).getVisibility());
        assertEquals(2, hood().getFan_level());

        // One tap turns the light on; the label follows the report, not the click.
        main.findViewById(R.id.hook_light_sw).performClick();
        waitFor(() -> app.getString(R.string.txt_hook_open).equals(text(main.findViewById(R.id.hook_light_tv))));
        assertEquals(1, hood().getLight_brightness());
    }

    @Test
    public void hobHeadTimerAndOff() {
        IntegrateCooker2MainActivity main = openMain();
        // burner 1 was lit at the hob itself
        MqttCmdUtils.sendTypeCmd(3, new MqttData(MqttCmdId.stove_sn_id, CmdDataType.Int, 1),
                new MqttData(MqttCmdId.start_id, CmdDataType.Int, 5));
        RecyclerView stoves = main.findViewById(R.id.stove_list_rv);
        // burner() reads row 0 as burner 1 and gives null until that row is bound, so text returns
        // null and the wait keeps polling.
        waitFor(() -> "Running, level 5".equals(text(burner(stoves, R.id.item_stove_status))));

        burner(stoves, R.id.item_stove_timer_rl).performClick();
        TimePickerDialog timer = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Ten minutes: shown as "10:00" and stored as 10 × 60 = 600 seconds of delay.
        timer.setMinute(10);
        timer.findViewById(R.id.base_picker_confirm).performClick();
        waitFor(() -> "10:00".equals(text(burner(stoves, R.id.item_stove_timer_time))));
        assertEquals(600, head(1).getDelay_time());

        burner(stoves, R.id.item_stove_stop).performClick();
        // Stop asks for confirmation first; db_confirm is the dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();
        waitFor(() -> app.getString(R.string.txt_stove_close).equals(text(burner(stoves, R.id.item_stove_status))));
        assertEquals(0, head(1).getStart());
    }

    @Test
    public void leftOvenStartsAFunctionAndShowsItsWorkPage() {
        IntegrateCooker2MainActivity main = openMain();
        main.findViewById(R.id.cooker_oven_ll).performClick();
        // launchNext returns the oven screen the click started.
        SteamOvenMainActivity ovens = launchNext(opened);
        // Tag "15" is the left oven's function list; functions() waits until its five rows are
        // bound.
        RecyclerView functions = functions(ovens, "15");
        assertEquals("Bake", itemName(functions, 0));
        // Row 1 is the recipe entry, read from the string resource rather than the catalogue.
        assertEquals(app.getString(R.string.txt_recipe), itemName(functions, 1));
        // Bake has one parameter set, which opens at once
        functions.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tag "19" is the left oven's parameter page.
        waitFor(() -> shown(ovens, "19"));

        View param = page(ovens, "19").getView();
        assertEquals("Bake", text(param.findViewById(R.id.oven_param_name_tv)));
        // Bake preheats by default; switched off it starts at once
        param.findViewById(R.id.oven_function_preheat_sw_iv).performClick();
        // Sent right before start, because the waits above may have crossed a minute.
        minuteTick();
        param.findViewById(R.id.oven_param_start).performClick();

        // Tag "25" is the work page, cast below to FragmentOvenWork.
        waitFor(() -> shown(ovens, "25"));
        FragmentOvenWork work = (FragmentOvenWork) page(ovens, "25");
        waitFor(() -> "00:30".equals(text(work.getView().findViewById(R.id.heat_oven_time_tv))));
        // Cook type 1 for a start without a reservation; the reserved steam start below stores 3.
        assertEquals(1, oven("_left").getCookType());
        // Only the left oven was started; the right one's row stays off.
        assertFalse(oven("_right").getStart());
        // The parameter page is removed once work begins, not just hidden under the work page.
        assertTrue(page(ovens, "19") == null);
    }

    @Test
    public void cookTimeAfterAStartRefusedForTheProbeStaysTheFunctionsOwn() {
        IntegrateCooker2MainActivity main = openMain();
        main.findViewById(R.id.cooker_oven_ll).performClick();
        SteamOvenMainActivity ovens = launchNext(opened);
        RecyclerView functions = functions(ovens, "15");
        // Grill sits at row 3 of the left oven's five functions.
        assertEquals("Grill", itemName(functions, 3));
        functions.findViewHolderForAdapterPosition(3).itemView.performClick();
        waitFor(() -> shown(ovens, "19"));
        TextView cookTime = page(ovens, "19").getView().findViewById(R.id.oven_param_cook_time_tv);
        View start = page(ovens, "19").getView().findViewById(R.id.oven_param_start);
        // Grill's own cook time, 10 minutes, which becomes 600 seconds at the end.
        assertEquals("00:10", text(cookTime));

        // the probe is plugged in at the oven (the stand-in sets a state field by its name); grill can't use it
        MqttCmdUtils.sendCookerCmd(true, new MqttData("isProbe_id", CmdDataType.Bool, true));
        // Waiting for the stored flag ensures the refusal below comes from reported state, not
        // from the command in flight.
        waitFor(() -> oven("_left").getIsProbe());
        minuteTick();
        start.performClick();
        // The start is refused with a toast while the probe is in.
        assertEquals(app.getString(R.string.txt_not_suppert_probe), ShadowToast.getTextOfLatestToast());

        MqttCmdUtils.sendCookerCmd(true, new MqttData("isProbe_id", CmdDataType.Bool, false));
        waitFor(() -> !oven("_left").getIsProbe());
        // With the probe out, the row still shows grill's 00:10 rather than any probe value.
        assertEquals("00:10", text(cookTime));
        minuteTick();
        start.performClick();
        waitFor(() -> oven("_left").getStart());
        // 600 seconds is the 00:10 shown, so the probe state never replaced the function's time.
        assertEquals(600, oven("_left").getCook_time());
    }

    @Test
    public void aParameterSetNoLongerListedIsDroppedWhenItsFunctionOpens() {
        // an earlier catalogue had another set under Bake (node 2511 of cloud-data.json), stored when Bake was opened
        DatabaseHelper.getInstance(app).saveOvenParam(new OvenParam(null, 2511, 25119, 1, "Old bake", "", "", "{}"));
        // The stale set was saved before the screens open, as if an earlier visit had stored it.
        IntegrateCooker2MainActivity main = openMain();
        main.findViewById(R.id.cooker_oven_ll).performClick();
        SteamOvenMainActivity ovens = launchNext(opened);
        RecyclerView functions = functions(ovens, "15");
        functions.findViewHolderForAdapterPosition(0).itemView.performClick();

        // the server lists Bake's one set in its place, so that one opens at once
        waitFor(() -> shown(ovens, "19"));
        // Landing on Bake's page without a chooser shows the stored "Old bake" set was not offered
        // beside it.
        assertEquals("Bake", text(page(ovens, "19").getView().findViewById(R.id.oven_param_name_tv)));
    }

    @Test
    public void ovenStartedAgainAtItsPanelOpensItsWorkPageAgain() {
        IntegrateCooker2MainActivity main = openMain();
        main.findViewById(R.id.cooker_oven_ll).performClick();
        SteamOvenMainActivity ovens = launchNext(opened);
        functions(ovens, "15");
        // The second round checks that a panel start reopens the work page after the first round
        // went back to the list.
        for (int round = 0; round < 2; round++) {
            // the oven is started at its panel, then switched off there
            MqttCmdUtils.sendCookerCookCmd(1, 1800, 180, new ParamData(), true);
            // A cook command sent directly stands for the panel; the work page must follow the
            // report.
            waitFor(() -> shown(ovens, "25"));
            // true addresses the left oven; start set to false plays the switch-off at the panel.
            MqttCmdUtils.sendCookerCmd(true, new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
            // Until the switch-off dialog is showing, getLatestDialog may be null or an earlier
            // dialog, so the wait also requires db_confirm.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();
            // Confirming returns to the function list, ready for the next round.
            waitFor(() -> shown(ovens, "15"));
        }
    }

    @Test
    public void steamOvenDelayedStartIsCancelledFromItsReservationPage() {
        IntegrateCooker2MainActivity main = openMain();
        main.findViewById(R.id.cooker_steam_ll).performClick();
        SteamOvenMainActivity ovens = launchNext(opened);
        // Tag "16" is the steam oven's function list, which also has five rows.
        RecyclerView functions = functions(ovens, "16");
        assertEquals("Combi steam", itemName(functions, 3));
        functions.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Combi steam opens a chooser, unlike Bake.
        pickFirstParameterSet();
        // Tag "20" is the steam oven's parameter page.
        waitFor(() -> shown(ovens, "20"));

        View param = page(ovens, "20").getView();
        param.findViewById(R.id.oven_param_end_time_rl).performClick();
        Dialog end = ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Seconds since midnight two hours from now, seconds dropped; at 23:10 this gives ((23 +
        // 2) % 24) × 3600 + 10 × 60 = 4200.
        int inTwoHours = ((now.get(Calendar.HOUR_OF_DAY) + 2) % 24) * 3600 + now.get(Calendar.MINUTE) * 60;
        ((WorkTimeChooseView) end.findViewById(R.id.dl_loopview)).setTime(inTwoHours);
        end.findViewById(R.id.dl_confirm).performClick();
        param.findViewById(R.id.oven_param_start).performClick();
        // the water tank tip comes first for steam functions
        ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();

        // Tag "22" is the reservation page.
        waitFor(() -> shown(ovens, "22"));
        // it starts 25 minutes before the chosen end
        waitFor(() -> "01:35".equals(text(page(ovens, "22").getView().findViewById(R.id.order_oven_time_tv))));
        // Cook type 3 marks the stored right oven as reserved.
        assertEquals(3, oven("_right").getCookType());

        // On the reservation page the start button cancels, behind a confirmation dialog.
        page(ovens, "22").getView().findViewById(R.id.oven_param_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.db_confirm).performClick();
        waitFor(() -> !oven("_right").getStart());
        // The reservation page must be removed, not hidden, with the function list shown again.
        waitFor(() -> page(ovens, "22") == null && shown(ovens, "16"));
    }

    @Test
    public void changedStartTimeOfAReservationCountsDownToIt() {
        IntegrateCooker2MainActivity main = openMain();
        main.findViewById(R.id.cooker_steam_ll).performClick();
        SteamOvenMainActivity ovens = launchNext(opened);
        // the steam oven is reserved to start in an hour
        MqttCmdUtils.sendCookerOrderCmd(3600, 1800, 100, new ParamData(), false);
        waitFor(() -> shown(ovens, "22"));

        View order = page(ovens, "22").getView();
        order.findViewById(R.id.oven_param_start_time_rl).performClick();
        Dialog start = ShadowDialog.getLatestDialog();
        WorkTimeChooseView picker = start.findViewById(R.id.dl_loopview);
        // Three hours from now, wrapped at 86400 so a time past midnight stays within one day.
        picker.setTime((LocalTime.now().toSecondOfDay() + 3 * 3600) % 86400);
        // Read back from the picker so the expectation matches what it holds; adding 86400 before
        // % keeps it positive across midnight, e.g. picker 3600 at now 79200 gives 10800.
        int secondsUntil = (picker.getTime() - LocalTime.now().toSecondOfDay() + 86400) % 86400;
        start.findViewById(R.id.dl_confirm).performClick();
        // the countdown runs to the chosen time of day (the stand-in read its clock a moment later)
        waitFor(() -> Math.abs(oven("_right").getLast_time() - secondsUntil) <= 5 && DateUtils.getTimeHMString(
                (int) oven("_right").getLast_time()).equals(text(order.findViewById(R.id.order_oven_time_tv))));
    }

    @Test
    public void unitChosenInTheSettingsReachesTheSteamOven() {
        IntegrateCooker2MainActivity main = openMain();
        // The title bar's right icon opens the cooker's settings.
        main.findViewById(R.id.base_title_right_iv).performClick();
        CookerSettingActivity settings = launchNext(opened);
        settings.findViewById(R.id.oven_set_temp_unit_rl).performClick();
        Dialog unit = ShadowDialog.getLatestDialog();
        unit.findViewById(R.id.dl_fahrenheit).performClick();
        unit.findViewById(R.id.dl_confirm).performClick();
        // One unit choice must reach the rows of both ovens.
        waitFor(() -> !oven("_left").getIsUnitC() && !oven("_right").getIsUnitC());
    }

    @Test
    public void settingsRenameAndChildLock() {
        IntegrateCooker2MainActivity main = openMain();
        main.findViewById(R.id.base_title_right_iv).performClick();
        CookerSettingActivity settings = launchNext(opened);
        settings.findViewById(R.id.oven_set_name_rl).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dl_input_et)).setText("Island cooker");
        rename.findViewById(R.id.db_confirm).performClick();
        // The rename is checked in the stored device row, not only on screen.
        waitFor(() -> "Island cooker".equals(DatabaseHelper.getInstance(app).getDeviceSNId(key).getName()));
        assertEquals("Island cooker", text(settings.findViewById(R.id.oven_set_name_tv)));
        // The settings screen sets result code 1000 for its caller after the rename.
        assertEquals(1000, shadowOf(settings).getResultCode());

        View lock = settings.findViewById(R.id.oven_set_child_sw);
        lock.performClick();
        // The switch's tag turns to 1 when the locked state is shown.
        waitFor(() -> Integer.valueOf(1).equals(lock.getTag()));
        // Child lock lives on the hood row of this cooker.
        assertTrue(hood().getChild_lock());
    }

    @Test
    public void settingsOpenBeforeTheCookerHasReportedAndLockItsHood() {
        ARouter.getInstance().build("/integrate/activity/IntegrateCooker2MainActivity")
                .withParcelable("device_data", open(false)).navigation();
        // Opened with open(false): bound and subscribed, but with no state stored.
        IntegrateCooker2MainActivity main = launchNext(opened);
        main.findViewById(R.id.base_title_right_iv).performClick();
        CookerSettingActivity settings = launchNext(opened);
        settings.findViewById(R.id.oven_set_temp_unit_rl).performClick();
        // The unit dialog opens even without stored oven rows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dl_fahrenheit) != null);
        // Dismissed so the child-lock switch beneath can take the next tap.
        ShadowDialog.getLatestDialog().dismiss();

        View lock = settings.findViewById(R.id.oven_set_child_sw);
        lock.performClick();
        waitFor(() -> Integer.valueOf(1).equals(lock.getTag()));
        assertTrue(hood().getChild_lock());
    }

    private DeviceParamData open() {
        // The reported form, used by every test except the one that opens before any report.
        return open(true);
    }

    /**
     * Binds a new cooker on the server and opens it as the home list does: stores it, subscribes its
     * topic, makes it the command target, asks for its state once subscribed (when reported), and hands
     * on its device_data. Not reported, the cooker is played but the app has none of its state yet.
     */
    private DeviceParamData open(boolean reported) {
        // Same serial pattern as the first test: type 25 plus a random 8-character suffix.
        key = "IKT-25-" + UUID.randomUUID().toString().substring(0, 8);
        cloud().addDevice(ACCOUNT, key);
        try {
            devices.addDevice(key, 25);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // Stored locally as the home list would store it, so the settings rename can find the row
        // by key.
        db.insertDeviceSNId(new DeviceSNId(null, key, 25, NAME, "IC-90", "", "25", ""));
        // One-element array so the receiver can set a flag the wait reads.
        boolean[] subscribed = {false};
        // The query goes out only after MqttManager announces the subscription, so the answer
        // arrives on a topic the app already listens to.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                subscribed[0] = true;
                if (reported) {
                    MqttCmdUtils.queryHandle(intent.getStringExtra("device_sn"));
                }
            }
        }, new IntentFilter(MqttManager.ACTION_SUBSCRIBE));
        MqttManager.getInstance().subscribe(key, 1);
        // Commands in the tests go to the device named here.
        MqttCmdUtils.device_sn = key;
        // Reported, it waits for both ovens, the hood and a stove task with exactly two heads; not
        // reported, only for the subscription.
        waitFor(() -> subscribed[0] && (!reported || oven("_left") != null && oven("_right") != null && hood() != null
                && db.getStoveTask(key) != null && db.getStoveTask(key).getStoveHeads().size() == 2));
        return new DeviceParamData("25", "IC-90", key, NAME, "1", "1", "1", false, true);
    }

    /**
     * The minute tick, delivered: the parameter page's end time becomes now plus the cook time again,
     * so a start that follows is not a reservation when a minute has passed since the page opened.
     */
    private void minuteTick() {
        // The tick refreshes the parameter page's end time; see the method comment.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Idling the main looper runs the receivers before the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IntegrateCooker2MainActivity openMain() {
        ARouter.getInstance().build("/integrate/activity/IntegrateCooker2MainActivity")
                .withParcelable("device_data", open()).navigation();
        return launchNext(opened);
    }

    /** Picks the one parameter set the catalogue has for the tapped function. */
    private static void pickFirstParameterSet() {
        // The chooser is shown asynchronously; the wait also needs its list, so an older dialog is
        // not mistaken for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dl_list_rv) != null);
        Dialog choose = ShadowDialog.getLatestDialog();
        RecyclerView sets = choose.findViewById(R.id.dl_list_rv);
        // Rows bind after the dialog shows, so row 0 is waited for before the tap.
        waitFor(() -> sets.findViewHolderForAdapterPosition(0) != null);
        sets.findViewHolderForAdapterPosition(0).itemView.performClick();
        choose.findViewById(R.id.dl_confirm).performClick();
    }

    private static RecyclerView functions(SteamOvenMainActivity ovens, String tag) {
        waitFor(() -> shown(ovens, tag));
        RecyclerView list = page(ovens, tag).getView().findViewById(R.id.function_list_rv);
        // Waits for exactly five rows with the last one bound, so itemName can read any of
        // positions 0 to 4.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(4) != null);
        return list;
    }

    private static String itemName(RecyclerView list, int position) {
        // Needs the row bound; the callers wait for that first.
        return text(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_oven_name));
    }

    private static View burner(RecyclerView stoves, int id) {
        RecyclerView.ViewHolder row = stoves.findViewHolderForAdapterPosition(0);
        // Row 0 is burner 1; null while unbound keeps callers' waits polling.
        return row == null ? null : row.itemView.findViewById(id);
    }

    private OvenTask oven(String side) {
        // Left and right ovens are separate rows, keyed by serial plus "_left" or "_right".
        return DatabaseHelper.getInstance(app).getOvenTask(key + side);
    }

    private VentilatorTask hood() {
        return DatabaseHelper.getInstance(app).getVentilatorTask(key);
    }

    private StoveHead head(int sn) {
        // Relies on open() having waited for the stove task with both heads.
        for (StoveHead head : DatabaseHelper.getInstance(app).getStoveTask(key).getStoveHeads()) {
            if (head.getStove_sn() == sn) {
                return head;
            }
        }
        // null when no head reports this number.
        return null;
    }

    private static Fragment page(SteamOvenMainActivity ovens, String tag) {
        // Pages are looked up by the tags the oven screen gave them.
        return ovens.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean shown(SteamOvenMainActivity ovens, String tag) {
        Fragment page = page(ovens, tag);
        // A page counts as shown only when resumed, not hidden and with a view, so a page kept
        // under another in the back stack does not count.
        return page != null && page.isResumed() && !page.isHidden() && page.getView() != null;
    }

    private static String text(View view) {
        // A null view gives null instead of throwing, so waits on rows not yet bound simply poll
        // again.
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
