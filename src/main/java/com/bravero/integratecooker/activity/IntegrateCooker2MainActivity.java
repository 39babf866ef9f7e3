/*
 * Main screen for an integrated cooker: it shows the hood (ventilator) state, a list of stove
 * heads and the runtimes of two ovens, and it sends hood commands over MQTT. initView binds the
 * views, and initData then loads the device passed in the intent, registers for EventBus, wires
 * the click handlers and paints the hood from the local database. String events name which stored
 * task changed (ventilator, stove, left or right oven), and the matching refresh method re-reads
 * it from DatabaseHelper and redraws. The hood handlers decide what to send from the cached fields
 * that refreshVentilator fills. Dialogs for fan level, delay, top heating, stove fire or off, and
 * closing are handed to the presenter.
 */
package com.bravero.integratecooker.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.entity.StoveTask;
import com.bravero.basecommom.entity.VentilatorTask;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.ScreenUtils;
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.mvp.view.ModeView;
import com.bravero.integratecooker.adapter.StoveHomeAdapter;
import com.bravero.integratecooker.mvp.presenter.IntegrateCooker2MainPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter path other screens use to open this activity; they must supply the "device_data" extra
 * read in initData.
 */
@Route(path = "/integrate/activity/IntegrateCooker2MainActivity")
public class IntegrateCooker2MainActivity extends BaseActivity<IntegrateCooker2MainPresenter> implements ModeView {
    /**
     * Set in initData; every refresh method reads its task from it, keyed by deviceSn.
     */
    DatabaseHelper dataManager;
    private DeviceParamData deviceData;
    private String deviceSn;
    /**
     * Backing list shared with stoveAdapter; refreshStoveList clears and refills this same
     * instance so the adapter keeps seeing it.
     */
    private List<StoveHead> stoveHeads = new ArrayList<>();
    private StoveHomeAdapter stoveAdapter;

    /**
     * Required by ModeView; this screen reacts to updates through OvenStatusUpdate instead.
     */
    @Override
    public void onEvent(Object obj) {
    }

    /**
     * Delivered on the main thread so the refresh methods can touch views; only these four exact
     * strings cause a redraw, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String msg) {
        if ("com.alsmai.ventilator.eventbus.ventilator_update".equals(msg)) {
            refreshVentilator();
        } else if ("com.alsmai.stove.eventbus.stove_update".equals(msg)) {
            refreshStoveList();
        } else if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(msg)) {
            refreshLeftOven();
        } else if ("com.alsmai.ovenmain.eventbus.right_oven_update".equals(msg)) {
            refreshRightOven();
        }
    }


    /**
     * Uses the view fields bound in initView, so initView has to have run first; deviceData is
     * dereferenced without a null check, so the intent must carry "device_data".
     */
    @Override
    protected void initData() {
        initTitleBar();
        // Registered here and unregistered in onDestroy, so events arriving while this screen is
        // open reach OvenStatusUpdate.
        EventBus.getDefault().register(this);
        deviceData = getIntent().getParcelableExtra("device_data");
        titleRightIcon.setImageResource(R.drawable.ic_tl_more);
        deviceManager.setDeviceData(deviceData);
        setTitleText(deviceData.getDevice_name());

        deviceSn = deviceData.getDevice_sn();
        dataManager = DatabaseHelper.getInstance(activity);
        // The stored DeviceSNId supplies the picture: the dark thumbnail in night mode, otherwise
        // the normal one; with no record the image is left as laid out.
        DeviceSNId sn = dataManager.getDeviceSNId(deviceSn);
        if (sn != null) {
            String url;
            if (ScreenUtils.isNightMode(activity)) {
                url = sn.getThumb_dark();
            } else {
                url = sn.getThumb();
            }
            GlideUtils.loadImage(activity, url, ovenImage);
        }

        // The offline overlay is only shown here, never hidden, so the online state is read once
        // at start.
        if (!deviceData.isOnLine()) {
            deviceOffLayout.setVisibility(View.VISIBLE);
        }


        titleRightIcon.setOnClickListener(this::openCookerSettings);

        hookFanLayout.setOnClickListener(this::changeFanLevel);
        hookFanSwitch.setOnClickListener(this::toggleFan);
        hookLightSwitch.setOnClickListener(this::toggleLight);
        hookDelayLayout.setOnClickListener(this::startDelayShutdown);
        hoodCleanClose.setOnClickListener(this::closeHoodClean);
        topHeatLayout.setOnClickListener(this::toggleTopHeating);
        exhaustLayout.setOnClickListener(this::toggleExhaustFume);
        holidayLayout.setOnClickListener(this::toggleHolidayMode);
        ventilateLayout.setOnClickListener(this::toggleVentilateMode);
        exitIcon.setOnClickListener(this::onExitClick);

        // Initial fill of the stove list; a missing task leaves it empty until a stove_update
        // event arrives.
        StoveTask task = dataManager.getStoveTask(deviceSn);
        if (task != null)
            stoveHeads.addAll(task.getStoveHeads());
        stoveList.setLayoutManager(new LinearLayoutManager(activity));
        stoveAdapter = new StoveHomeAdapter(stoveHeads);
        // Registers the row root and its stop button so onStoveItemChildClick can tell the two
        // taps apart by view id.
        stoveAdapter.addChildClickViewIds(R.id.item_stove_root, R.id.item_stove_stop);
        stoveList.setAdapter(stoveAdapter);
        stoveAdapter.setOnItemChildClickListener(this::onStoveItemChildClick);

        ovenLayout.setOnClickListener(this::openLeftOven);
        steamLayout.setOnClickListener(this::openRightOven);

        // Only the hood is painted at start; the oven runtime texts first change on a left or
        // right oven event.
        refreshVentilator();
    }

    /**
     * Started with REQUEST_CODE so its result comes back to onActivityResult.
     */
    private void openCookerSettings(View v) {
        ARouter.getInstance().build("/integrate/activity/CookerSettingActivity")
                .navigation(activity, BaseActivity.REQUEST_CODE);
    }

    /**
     * The row is disabled before the presenter dialog opens, so repeated taps cannot stack
     * dialogs; the current fanLevel and cruise are passed so the dialog can reflect them.
     */
    private void changeFanLevel(View v) {
        hookFanLayout.setEnabled(false);
        presenter.showHoodFanDialog(hookFanLayout, 3, fanLevel, cruise);
    }

    /**
     * Cached hood values copied from VentilatorTask in refreshVentilator; the click handlers send
     * commands based on them and never change them, so they only move when a ventilator update is
     * redrawn.
     */
    int fanLevel;
    int lightBrightness;
    int delayShutdown;
    int mode;
    int exhaustFume;
    int topHeating;
    int cruise;

    private ImageView ovenImage;
    private RelativeLayout hookFanLayout;
    private TextView hookFanText;
    private ImageView hookFanArrow;
    private ImageView hookFanSwitch;
    private TextView hookLightText;
    private ImageView hookLightSwitch;
    private RelativeLayout hookDelayLayout;
    private TextView hookDelayText;
    private RecyclerView stoveList;
    private LinearLayout ovenLayout;
    private TextView ovenRuntimeText;
    private LinearLayout steamLayout;
    private TextView steamRuntimeText;
    private ImageView titleRightIcon;
    private ImageView exitIcon;
    private RelativeLayout deviceOffLayout;
    private LinearLayout topHeatLayout;
    private LinearLayout holidayLayout;
    private LinearLayout ventilateLayout;
    private LinearLayout exhaustLayout;
    private RelativeLayout hoodCleanLayout;
    private TextView hoodCleanText;
    private ImageView hoodCleanClose;
    private LinearLayout hoodBodyLayout;


    /**
     * With no stored task, both the views and the cached fields keep their previous values.
     */
    public void refreshVentilator() {
        VentilatorTask task = dataManager.getVentilatorTask(deviceSn);
        if (task != null) {

            // Level 0 hides the switch and shows the arrow with the "close" text; level 4 shows
            // quick-fry text plus the stir-fry countdown; any other level shows the grade text,
            // e.g. 2 gives the grade string formatted with 2.
            fanLevel = task.getFan_level();
            if (fanLevel == 0) {
                hookFanSwitch.setVisibility(View.GONE);
                hookFanArrow.setVisibility(View.VISIBLE);
                hookFanText.setText(getString(R.string.txt_hook_close));
            } else {
                hookFanSwitch.setEnabled(true);
                hookFanSwitch.setVisibility(View.VISIBLE);
                hookFanArrow.setVisibility(View.GONE);
                if (fanLevel == 4) {
                    hookFanText.setText(getString(R.string.txt_quick_fry) + " " + DateUtils.getTimeMSString(task.getStir_fry_countdown()));
                } else {
                    hookFanText.setText(getString(R.string.txt_hook_grade, fanLevel));
                }
            }

            lightBrightness = task.getLight_brightness();
            if (lightBrightness == 0) {
                hookLightSwitch.setImageResource(R.mipmap.ic_hook_close);
                hookLightText.setText(getString(R.string.txt_hook_close));
            } else {
                hookLightSwitch.setImageResource(R.drawable.ic_sw_open);
                hookLightText.setText(getString(R.string.txt_hook_open));
            }

            // delayShutdown is in seconds; for example 1800 yields 30 in this first text and 30
            // again in startDelayShutdown. The branches below then overwrite the text: 0 shows
            // "close", and a nonzero delay shows the remaining last_time while it is above 0,
            // otherwise "close".
            delayShutdown = task.getDelay_shutdown();
            hookDelayText.setText((delayShutdown / 60) + getString(R.string.txt_hook_minute));

            if (delayShutdown == 0) {
                hookDelayText.setText(getString(R.string.txt_hook_close));
            } else {
                if (task.getLast_time() > 0) {
                    hookDelayText.setText(DateUtils.getTimeMSString(task.getLast_time()) + getString(R.string.txt_hook_minute));
                } else {
                    hookDelayText.setText(getString(R.string.txt_hook_close));
                }
            }

            // Mode 0 clears both mode tiles, 1 selects holiday, 2 selects ventilate, and 3 swaps
            // the controls for the cleaning panel with its remaining time; any other value leaves
            // the tile selection as it was.
            mode = task.getMode();
            if (mode == 0) {
                holidayLayout.setSelected(false);
                ventilateLayout.setSelected(false);
            } else if (mode == 1) {
                holidayLayout.setSelected(true);
                ventilateLayout.setSelected(false);
            } else if (mode == 2) {
                holidayLayout.setSelected(false);
                ventilateLayout.setSelected(true);
            } else if (mode == 3) {
                // hood is cleaning: show the cleaning panel instead of the controls
                hoodBodyLayout.setVisibility(View.GONE);
                hoodCleanLayout.setVisibility(View.VISIBLE);
                hoodCleanText.setText(getString(R.string.txt_hood_cleaning, DateUtils.getTimeMSString(task.getLast_time())));
            }
            // Every mode other than 3 brings the controls back, so the cleaning panel disappears
            // once a later update reports a different mode.
            if (mode != 3) {
                hoodBodyLayout.setVisibility(View.VISIBLE);
                hoodCleanLayout.setVisibility(View.GONE);
            }

            // Any positive value counts as on, both for the selected state here and for the choice
            // made in toggleExhaustFume.
            exhaustFume = task.getExhaust_fume();
            if (exhaustFume > 0) {
                exhaustLayout.setSelected(true);
            } else {
                exhaustLayout.setSelected(false);
            }

            topHeating = task.getTop_heating();
            if (topHeating > 0) {
                topHeatLayout.setSelected(true);
            } else {
                topHeatLayout.setSelected(false);
            }

            cruise = task.getCruise();

        }
    }

    /**
     * Run 300 ms after a fan tap to make the switch usable again.
     */
    private void enableFanSwitch() {
        hookFanSwitch.setEnabled(true);
    }

    /**
     * Only switches the fan off (value 0) and does nothing when fanLevel is 0, where the switch is
     * hidden anyway; choosing a level goes through changeFanLevel. The 300 ms disable damps double
     * taps.
     */
    private void toggleFan(View v) {
        if (fanLevel > 0) {
            hookFanSwitch.setEnabled(false);
            MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.fan_id, CmdDataType.Int, 0));
            hookFanSwitch.postDelayed(() -> enableFanSwitch(), 300);
        }
    }

    /**
     * Run 300 ms after a light tap to make the switch usable again.
     */
    private void enableLightSwitch() {
        hookLightSwitch.setEnabled(true);
    }

    /**
     * Flips on the cached brightness: 0 sends 1 and any nonzero value sends 0; the icon changes
     * only after a later ventilator update.
     */
    private void toggleLight(View v) {
        hookLightSwitch.setEnabled(false);
        int value = lightBrightness == 0 ? 1 : 0;
        MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.light_id, CmdDataType.Int, value));
        hookLightSwitch.postDelayed(() -> enableLightSwitch(), 300);
    }

    private void startDelayShutdown(View v) {
        hookDelayLayout.setEnabled(false);
        // The picker works in minutes; the stored delay is in seconds.
        presenter.showHookDelayDialog(hookDelayLayout, 30, delayShutdown / 60);
    }

    /**
     * Disables the close button before the presenter shows the cancel-cleaning dialog.
     */
    private void closeHoodClean(View v) {
        hoodCleanClose.setEnabled(false);
        presenter.showHoodCancelCleanDialog(hoodCleanClose);
    }

    /**
     * When off, a dialog handles switching on; when on, 0 is sent directly with no confirmation.
     */
    private void toggleTopHeating(View v) {
        if (topHeating == 0) {
            topHeatLayout.setEnabled(false);
            presenter.showHoodTopHeatingDialog(topHeatLayout);
        } else {
            MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.top_heating, CmdDataType.Int, 0));
        }
    }

    /**
     * Sends the opposite of the cached state: positive sends 0, otherwise 1.
     */
    private void toggleExhaustFume(View v) {
        if (exhaustFume > 0) {
            MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.exhaust_fume, CmdDataType.Int, 0));
        } else {
            MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.exhaust_fume, CmdDataType.Int, 1));
        }
    }

    /**
     * Sends 1 unless holiday mode is already active, in which case 0; tapping while in mode 2
     * switches straight to holiday.
     */
    private void toggleHolidayMode(View v) {
        if (mode != 1) {
            MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.mode_id, CmdDataType.Int, 1));
        } else {
            MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.mode_id, CmdDataType.Int, 0));
        }
    }

    /**
     * Same as the holiday toggle with value 2: mode 2 returns to 0, any other mode goes to 2.
     */
    private void toggleVentilateMode(View v) {
        if (mode != 2) {
            MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.mode_id, CmdDataType.Int, 2));
        } else {
            MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.mode_id, CmdDataType.Int, 0));
        }
    }

    /**
     * Rotates the exit icon 45 degrees while the presenter dialog is open, and passes the database
     * helper and serial so the dialog can use them.
     */
    private void onExitClick(View v) {
        exitIcon.setRotation(45);
        presenter.showCookerCloseDialog(exitIcon, dataManager, deviceSn);
    }

    /**
     * Taps only act on heads whose start value is above 0; an offline device shows a toast
     * instead. The root opens the fire dialog and the stop button opens the off dialog.
     */
    private void onStoveItemChildClick(BaseQuickAdapter adapter, View v, int pos) {
        if (stoveHeads.get(pos).getStart() > 0) {
            if (!deviceData.isOnLine()) {
                showToast(getString(R.string.txt_device_offline));
                return;
            }
            if (v.getId() == R.id.item_stove_root) {
                presenter.showStoveFireDialog(v, stoveHeads.get(pos));
            } else if (v.getId() == R.id.item_stove_stop) {
                presenter.showStoveOffDialog(v, stoveHeads.get(pos));
            }
        }
    }

    /**
     * Both oven tiles open the same screen with the same device data; only the "is_left" flag
     * tells it which cavity to show.
     */
    private void openLeftOven(View v) {
        ARouter.getInstance().build("/integrate/activity/SteamOvenMainActivity")
                .withParcelable("device_data", deviceData)
                .withBoolean("is_left", true)
                .navigation();
    }

    private void openRightOven(View v) {
        ARouter.getInstance().build("/integrate/activity/SteamOvenMainActivity")
                .withParcelable("device_data", deviceData)
                .withBoolean("is_left", false)
                .navigation();
    }

    /**
     * The left oven task is stored under the serial plus "_left"; while started, last_time is cast
     * to int and shown as hours, minutes and seconds, otherwise the text is hidden.
     */
    public void refreshLeftOven() {
        OvenTask left = dataManager.getOvenTask(deviceSn + "_left");
        if (left.getStart()) {
            ovenRuntimeText.setVisibility(View.VISIBLE);
            String leftTime = DateUtils.getTimeHMSString((int) left.getLast_time());
            ovenRuntimeText.setText(leftTime);
        } else {
            ovenRuntimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Same as refreshLeftOven for the task stored under the serial plus "_right", shown in the
     * steam tile.
     */
    public void refreshRightOven() {
        OvenTask right = dataManager.getOvenTask(deviceSn + "_right");
        if (right.getStart()) {
            steamRuntimeText.setVisibility(View.VISIBLE);
            String rightTime = DateUtils.getTimeHMSString((int) right.getLast_time());
            steamRuntimeText.setText(rightTime);
        } else {
            steamRuntimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the list in place and tells the adapter the whole data set changed; a missing task
     * leaves the list empty.
     */
    public void refreshStoveList() {
        StoveTask task = dataManager.getStoveTask(deviceSn);
        stoveHeads.clear();
        if (task != null)
            stoveHeads.addAll(task.getStoveHeads());
        stoveAdapter.notifyDataSetChanged();
    }


    /**
     * Binds the views kept in fields for initData and the refresh methods; titleText belongs to
     * BaseActivity and is assigned here as well.
     */
    @Override
    protected void initView() {
        titleText = findViewById(R.id.base_title_tv);

        titleRightIcon = findViewById(R.id.base_title_right_iv);

        ovenImage = findViewById(R.id.oven_img_iv);
        hookFanLayout = findViewById(R.id.hook_fan_rl);
        ImageView hookFanImg = findViewById(R.id.hook_fan_iv);
        TextView hookFan = findViewById(R.id.hook_fan);
        hookFanText = findViewById(R.id.hook_fan_tv);
        hookFanArrow = findViewById(R.id.hook_fan_arrow);
        hookFanSwitch = findViewById(R.id.hook_fan_sw);

        RelativeLayout hookLightLayout = findViewById(R.id.hook_light_rl);
        ImageView hookLightImg = findViewById(R.id.hook_light_iv);
        TextView hookLight = findViewById(R.id.hook_light);
        hookLightText = findViewById(R.id.hook_light_tv);
        ImageView hookLightArrorw = findViewById(R.id.hook_light_arrow);
        hookLightSwitch = findViewById(R.id.hook_light_sw);

        hookDelayLayout = findViewById(R.id.hook_delay_rl);
        ImageView hookDelayImg = findViewById(R.id.hook_delay_iv);
        TextView hookDelay = findViewById(R.id.hook_delay);
        hookDelayText = findViewById(R.id.hook_delay_tv);
        TextView hookTime = findViewById(R.id.hook_delay_time_tv);
        stoveList = findViewById(R.id.stove_list_rv);
        RelativeLayout bottomLayout = findViewById(R.id.oven_bottom_rl);
        ovenLayout = findViewById(R.id.cooker_oven_ll);
        TextView ovenText = findViewById(R.id.cooker_oven_tv);
        ovenRuntimeText = findViewById(R.id.cooker_oven_runtime_tv);
        steamLayout = findViewById(R.id.cooker_steam_ll);
        TextView steamText = findViewById(R.id.cooker_steam_tv);
        steamRuntimeText = findViewById(R.id.cooker_steam_runtime_tv);

        exitIcon = findViewById(R.id.cooker_exit_iv);

        deviceOffLayout = findViewById(R.id.device_off_rl);

        topHeatLayout = findViewById(R.id.cooker_top_heat_ll);
        holidayLayout = findViewById(R.id.cooker_holiday_ll);
        ventilateLayout = findViewById(R.id.cooker_ventilate_ll);
        exhaustLayout = findViewById(R.id.cooker_ly_ll);

        hoodCleanLayout = findViewById(R.id.hood_clean_rl);
        hoodCleanText = findViewById(R.id.hood_clean_tv);
        hoodCleanClose = findViewById(R.id.hood_clean_close);

        hoodBodyLayout = findViewById(R.id.cooker_hood_body_ll);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integrate_cooker2_main;
    }

    /**
     * Passes this activity twice, once per constructor parameter of the presenter.
     */
    @Override
    public IntegrateCooker2MainPresenter createPresenter() {
        return new IntegrateCooker2MainPresenter(this, this);
    }

    /**
     * Unregisters from EventBus so no further string events reach this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A result code of 1000 from the settings screen re-reads the stored device record and updates
     * the title with its name; any other result leaves the title unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // settings page returned: the device may have been renamed
        if (1000 == resultCode) {
            DeviceSNId snId = dataManager.getDeviceSNId(deviceSn);
            if (snId != null) {
                setTitleText(snId.getName());
            }
        }

    }


}
