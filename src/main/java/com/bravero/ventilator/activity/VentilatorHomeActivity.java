/*
 * Drives one range hood's home screen: it draws fan, light, delay-off and holiday rows from the
 * locally stored task and sends the user's choices to the hood as MQTT commands or through
 * presenter dialogs. initData reads the "device_data" extra, puts it in the device cache, loads
 * the option lists, wires the row clicks and draws the stored task once. After that, each EventBus
 * ventilator_update event re-reads the task from the database and redraws it. DeviceStatusReceiver
 * keeps the online flag and offline overlay in step with status broadcasts for this hood's serial.
 * onDestroy removes both registrations made in initData.
 */
package com.bravero.ventilator.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.DeviceStatusData;
import com.bravero.basecommom.entity.VentilatorTask;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.DeviceUtils;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.ScreenUtils;
import com.bravero.ventilator.R;
import com.bravero.ventilator.contract.VentilatorHomeView;
import com.bravero.ventilator.mvp.presenter.VentilatorHomePresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home of the full range hood (types 4, 18 and 26): fan with ventilate and quick fry, light with
 * colour and brightness, delay-off from the timer presets and holiday mode. Opened by ARouter with
 * a "device_data" extra.
 */
@Route(path = "/ventilator/activity/VentilatorHomeActivity")
public class VentilatorHomeActivity extends BaseActivity<VentilatorHomePresenter> implements VentilatorHomeView {

    /** Fan gears of this hood; the top gear is quick fry. */
    private static final int FAN_MAX = 5;
    /** Light brightness steps; 0 is off. */
    private static final int LIGHT_MAX = 4;

    private ImageView titleRightIcon;
    private ImageView centerImage;
    private RelativeLayout fanLayout;
    private RelativeLayout lightLayout;
    private RelativeLayout delayLayout;
    private RelativeLayout holidayLayout;

    private ImageView fanArrow;
    private ImageView fanSwitch;
    private ImageView lightSwitch;

    private TextView fanText;
    private TextView lightText;
    private TextView delayText;
    private TextView holidayText;

    private RelativeLayout offlineLayout;
    /**
     * Set in initData; supplies the VentilatorTask and DeviceSNId rows looked up by deviceSn.
     */
    DatabaseHelper deviceDataManager;

    /**
     * Copies of the last drawn task, read by the click handlers to preselect their dialogs; mode 2
     * is ventilate and mode 1 is holiday.
     */
    private int fanLevel;
    private int lightBrightness;
    private int lightColor;
    private int delayShutdown;
    private int mode;
    private String deviceSn;
    private DeviceParamData deviceParam;

    /**
     * Indexed by the delayShutdown value, so position n is the label for delay code n.
     */
    private List<String> timerPresets;
    /**
     * Indexed directly by colour codes 1 to 3, so it needs at least four entries.
     */
    private List<String> lightModes;

    private DeviceStatusReceiver statusReceiver;

    /**
     * Shows the offline toast and returns the flag; the fan switch is the only control that skips
     * this check.
     */
    private boolean checkOnline() {
        if (!deviceParam.isOnLine()) {
            showToast(getString(R.string.txt_device_offline));
        }
        return deviceParam.isOnLine();
    }

    /**
     * Fan gear, ventilate (mode 2) and quick fry in one dialog.
     */
    private void onFanClick(View view) {
        if (checkOnline()) {
            // The row is disabled before the dialog opens, and the row itself is passed to the
            // presenter.
            fanLayout.setEnabled(false);
            presenter.showFanBoostDialog(fanLayout, FAN_MAX, fanLevel, mode == 2);
        }
    }

    private void onFanSwitchClick(View view) {
        // Sends gear 0 with no online check; the switch stays disabled until refreshTask draws a
        // running fan and enables it again.
        fanSwitch.setEnabled(false);
        MqttCmdUtils.sendVentilatorFanCmd(0);
    }

    private void enableLightSwitch() {
        lightSwitch.setEnabled(true);
    }

    private void onLightSwitchClick(View view) {
        if (checkOnline()) {
            lightSwitch.setEnabled(false);
            // Brightness 0 sends 1 (light on); any other brightness sends 0 (off). The switch
            // comes back after 300 ms whether or not the hood reports.
            MqttCmdUtils.sendVentilatorLightCmd(lightBrightness == 0 ? 1 : 0);
            lightSwitch.postDelayed(this::enableLightSwitch, 300);
        }
    }

    private void onLightClick(View view) {
        if (checkOnline()) {
            lightLayout.setEnabled(false);
            presenter.showLightColorDialog(lightLayout, LIGHT_MAX, lightBrightness, lightColor);
        }
    }

    /**
     * The delay is chosen from the timer presets; the device gets the preset's position.
     */
    private void onDelayClick(View view) {
        if (checkOnline()) {
            delayLayout.setEnabled(false);
            // The current delayShutdown code is passed as the preselected position.
            presenter.showChooseDialog(delayLayout, getString(R.string.txt_hood_delay_off), timerPresets,
                    delayShutdown, 3);
        }
    }

    private void onHolidayClick(View view) {
        if (checkOnline()) {
            holidayLayout.setEnabled(false);
            presenter.showHolidayDialog(holidayLayout, mode);
        }
    }

    /**
     * Redraws every row from a stored task; a null task leaves the screen as it is.
     */
    private void refreshTask(VentilatorTask task) {
        if (task == null) {
            return;
        }
        fanLevel = task.getFan_level();
        mode = task.getMode();
        // With the fan stopped, the switch is hidden and the arrow shown, so tapping the row opens
        // the gear dialog instead.
        if (fanLevel == 0) {
            fanSwitch.setVisibility(View.GONE);
            fanArrow.setVisibility(View.VISIBLE);
            fanText.setText(getString(R.string.txt_hook_close));
        } else {
            fanSwitch.setEnabled(true);
            fanSwitch.setVisibility(View.VISIBLE);
            fanArrow.setVisibility(View.GONE);
            // Ventilate mode takes precedence over quick fry: gear 5 in mode 2 reads as ventilate,
            // gear 5 in another mode as quick fry, and gear 3 as the numbered grade.
            if (mode == 2) {
                fanText.setText(getString(R.string.txt_hood_ventilate));
            } else if (fanLevel == FAN_MAX) {
                fanText.setText(getString(R.string.txt_hood_quick_fry));
            } else {
                fanText.setText(getString(R.string.txt_hook_grade, fanLevel));
            }
        }

        // Brightness 0 means the light is off, whatever colour code is stored.
        lightBrightness = task.getLight_brightness();
        lightColor = task.getLight_color();
        if (lightBrightness == 0) {
            lightSwitch.setImageResource(R.mipmap.ic_hook_close);
            lightText.setText(getString(R.string.txt_hook_close));
        } else {
            lightSwitch.setImageResource(R.drawable.ic_sw_open);
            // Colour codes 1 to 3 match the positions of lightModes; any other code shows as normal.
            lightText.setText(lightModes.get(lightColor >= 1 && lightColor <= 3 ? lightColor : 1));
        }

        delayShutdown = task.getDelay_shutdown();
        // A running delay with a remaining time shows a countdown; otherwise the preset label is
        // shown, with the index capped at the last preset. For example, with 7 presets and code 9
        // it shows index 6.
        if (delayShutdown > 0 && task.getLast_time() > 0) {
            delayText.setText(DateUtils.getTimeMSString(task.getLast_time()));
        } else {
            delayText.setText(timerPresets.get(Math.min(delayShutdown, timerPresets.size() - 1)));
        }

        // Holiday reads as on only for mode 1.
        holidayText.setText(getString(mode == 1 ? R.string.txt_hood_on : R.string.txt_hook_close));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVentilatorStatusUpdate(String event) {
        // Other event strings on the bus are ignored; the loading indicator shown while waiting
        // for the hood is hidden here.
        if ("com.alsmai.ventilator.eventbus.ventilator_update".equals(event)) {
            hideLoading();
            refreshTask(deviceDataManager.getVentilatorTask(deviceSn));
        }
    }

    @Override
    protected void initData() {
        initTitleBar();
        // Registered before the first draw so that reports arriving during setup are not missed.
        EventBus.getDefault().register(this);
        statusReceiver = new DeviceStatusReceiver();
        registerReceiver(statusReceiver, new IntentFilter("com.alsmai.ovenmain.device_status_update"));

        titleRightIcon.setImageResource(R.drawable.ic_tl_more);
        // The extra is used without a null check; storing it in the device cache lets onResume and
        // the settings screen read the same hood back.
        deviceParam = getIntent().getParcelableExtra("device_data");
        deviceManager.setDeviceData(deviceParam);
        deviceSn = deviceParam.getDevice_sn();
        deviceDataManager = DatabaseHelper.getInstance(activity);
        // Both lists must be loaded before refreshTask runs, because it indexes them.
        timerPresets = presenter.getTimerPresetOptions();
        lightModes = presenter.getLightModeOptions();

        DeviceSNId deviceIconData = deviceDataManager.getDeviceSNId(deviceSn);
        if (deviceIconData != null) {
            // Night mode picks the dark thumbnail; with no stored DeviceSNId row the centre image
            // is left unchanged.
            String imgUrl = ScreenUtils.isNightMode(activity) ? deviceIconData.getThumb_dark() : deviceIconData.getThumb();
            GlideUtils.loadImage(activity, imgUrl, centerImage);
        }

        // Opened with no extras; the settings screen finds the hood in the device cache filled
        // above.
        titleRightIcon.setOnClickListener(view -> ARouter.getInstance().build("/ventilator/activity/VentilatorSettingActivity").navigation());

        // Only shows the overlay; hiding it again is left to DeviceStatusReceiver.
        if (!deviceParam.isOnLine()) {
            offlineLayout.setVisibility(View.VISIBLE);
        }

        fanLayout.setOnClickListener(this::onFanClick);
        fanSwitch.setOnClickListener(this::onFanSwitchClick);
        lightLayout.setOnClickListener(this::onLightClick);
        lightSwitch.setOnClickListener(this::onLightSwitchClick);
        delayLayout.setOnClickListener(this::onDelayClick);
        holidayLayout.setOnClickListener(this::onHolidayClick);

        // First draw from storage; a missing task leaves the layout defaults.
        refreshTask(deviceDataManager.getVentilatorTask(deviceSn));
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.base_title_tv);
        titleRightIcon = findViewById(R.id.base_title_right_iv);
        centerImage = findViewById(R.id.ventilator_home_center);
        fanLayout = findViewById(R.id.hook_fan_rl);
        fanText = findViewById(R.id.hook_fan_tv);
        fanArrow = findViewById(R.id.hook_fan_arrow);
        fanSwitch = findViewById(R.id.hook_fan_sw);
        lightLayout = findViewById(R.id.hook_light_rl);
        lightText = findViewById(R.id.hook_light_tv);
        lightSwitch = findViewById(R.id.hook_light_sw);
        delayLayout = findViewById(R.id.hook_delay_rl);
        delayText = findViewById(R.id.hook_delay_tv);
        holidayLayout = findViewById(R.id.hook_holiday_rl);
        holidayText = findViewById(R.id.hook_holiday_tv);
        offlineLayout = findViewById(R.id.device_off_rl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ventilator_home;
    }

    @Override
    public VentilatorHomePresenter createPresenter() {
        return new VentilatorHomePresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only if initData created it.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read from the device cache on every resume, so a name changed on another screen
        // appears in the title.
        deviceParam = deviceManager.getDeviceData();
        setTitleText(deviceParam.getDevice_name());
    }

    /**
     * Tracks the online state of this screen's hood only.
     */
    class DeviceStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceStatusData data = intent.getParcelableExtra("device_data");
            // Ignores broadcasts with no data, an empty serial, or another device's serial.
            if (data == null || TextUtils.isEmpty(data.getDevice_sn()) || !deviceSn.equals(data.getDevice_sn())) {
                return;
            }
            // Only the exact string "1" counts as online; any other value shows the overlay.
            deviceParam.setOnLine("1".equals(data.getIs_online()));
            offlineLayout.setVisibility(deviceParam.isOnLine() ? View.GONE : View.VISIBLE);
            // Only "0" also resets the stored state and redraws as if an update had arrived; a
            // value such as "2" shows the overlay but keeps the last drawn state.
            if ("0".equals(data.getIs_online())) {
                DeviceUtils.resetDeviceState(deviceSn);
                onVentilatorStatusUpdate("com.alsmai.ventilator.eventbus.ventilator_update");
            }
        }
    }
}
