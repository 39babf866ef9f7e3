/*
 * Shows a sliding range hood from the VentilatorTask stored under its serial number. Each row tap
 * checks the online state, disables the row or switch and either opens a presenter dialog or sends
 * an MQTT command. The screen does not change its own values; it redraws through refreshTask only
 * when the EventBus update event arrives or when the device goes offline. The fields fanLevel,
 * lightBrightness, lightColor and delayShutdown hold the last drawn task values and are handed to
 * the dialogs as current settings. initData fills the option lists before the first refreshTask
 * because drawing indexes into them. onResume re-reads the device from deviceManager to refresh
 * the title.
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
 * Home of the sliding range hood (type 9): fan level, light with brightness and colour, delay-off
 * in 5-minute steps. Opened by ARouter with a "device_data" extra.
 */
@Route(path = "/ventilator/activity/SlidingVentilatorHomeActivity")
public class SlidingVentilatorHomeActivity extends BaseActivity<VentilatorHomePresenter> implements VentilatorHomeView {

    /** Light brightness steps; 0 is off. */
    private static final int LIGHT_MAX = 4;

    private ImageView titleRightIcon;
    private ImageView centerImage;
    private RelativeLayout fanLayout;
    private RelativeLayout lightLayout;
    private RelativeLayout lightColorLayout;
    private RelativeLayout delayLayout;

    private ImageView fanArrow;
    private ImageView fanSwitch;
    private ImageView lightSwitch;

    private TextView fanText;
    private TextView lightColorText;
    private TextView delayText;

    private RelativeLayout offlineLayout;
    DatabaseHelper deviceDataManager;

    /**
     * These are the values last drawn by refreshTask; they are not updated by the dialogs.
     */
    private int fanLevel;
    private int lightBrightness;
    private int lightColor;
    private int delayShutdown;
    private String deviceSn;
    private DeviceParamData deviceParam;

    /**
     * Indexed by delayShutdown when no countdown is running.
     */
    private List<String> delayTexts;
    /**
     * Indexed by lightColor, clamped to the list's bounds.
     */
    private List<String> lightModes;

    private DeviceStatusReceiver statusReceiver;

    /**
     * Shows the offline toast as a side effect and returns the online state.
     */
    private boolean checkOnline() {
        if (!deviceParam.isOnLine()) {
            showToast(getString(R.string.txt_device_offline));
        }
        return deviceParam.isOnLine();
    }

    private void onFanClick(View view) {
        if (checkOnline()) {
            // The row is disabled before its dialog opens, so a quick second tap does nothing.
            fanLayout.setEnabled(false);
            presenter.showFanDialog(fanLayout, 4, fanLevel, true);
        }
    }

    private void onFanSwitchClick(View view) {
        // Sends fan level 0 without an online check. The switch is enabled again in refreshTask
        // only once a non-zero level is drawn; at level 0 it is hidden instead.
        fanSwitch.setEnabled(false);
        MqttCmdUtils.sendVentilatorFanCmd(0);
    }

    private void enableLightSwitch() {
        lightSwitch.setEnabled(true);
    }

    private void onLightSwitchClick(View view) {
        if (checkOnline()) {
            lightSwitch.setEnabled(false);
            // Toggles the light: brightness 0 sends 1, and any other brightness sends 0.
            MqttCmdUtils.sendVentilatorLightCmd(lightBrightness == 0 ? 1 : 0);
            // The switch is re-enabled after 300 ms whether or not the device has answered.
            lightSwitch.postDelayed(this::enableLightSwitch, 300);
        }
    }

    private void onLightClick(View view) {
        if (checkOnline()) {
            lightLayout.setEnabled(false);
            // LIGHT_MAX bounds the brightness choices offered.
            presenter.showLightDialog(lightLayout, LIGHT_MAX, lightBrightness);
        }
    }

    private void onLightColorClick(View view) {
        if (checkOnline()) {
            lightColorLayout.setEnabled(false);
            presenter.showLightColorListDialog(lightColorLayout, lightModes, lightColor);
        }
    }

    private void onDelayClick(View view) {
        if (checkOnline()) {
            delayLayout.setEnabled(false);
            presenter.showDelayTimeDialog(delayLayout, 50, delayShutdown, fanLevel);
        }
    }

    /**
     * Redraws every row from a stored task; a null task leaves the screen as it is.
     */
    private void refreshTask(VentilatorTask task) {
        if (task == null) {
            return;
        }
        // Level 0 hides the off switch and shows the arrow. Any other level shows the switch with
        // its level number.
        fanLevel = task.getFan_level();
        if (fanLevel == 0) {
            fanSwitch.setVisibility(View.GONE);
            fanArrow.setVisibility(View.VISIBLE);
            fanText.setText(getString(R.string.txt_hook_close));
        } else {
            // Re-enables the switch that onFanSwitchClick disabled.
            fanSwitch.setEnabled(true);
            fanSwitch.setVisibility(View.VISIBLE);
            fanArrow.setVisibility(View.GONE);
            fanText.setText(getString(R.string.txt_hook_grade, fanLevel));
        }

        lightBrightness = task.getLight_brightness();
        lightSwitch.setImageResource(lightBrightness == 0 ? R.mipmap.ic_hook_close : R.drawable.ic_sw_open);
        lightColor = task.getLight_color();
        // The index is clamped to the list. With four modes, colour 7 shows entry 3 and colour -1
        // shows entry 0.
        lightColorText.setText(lightModes.get(Math.max(0, Math.min(lightColor, lightModes.size() - 1))));

        delayShutdown = task.getDelay_shutdown();
        // A running delay with time left shows the countdown. Otherwise the option text is shown;
        // delayShutdown 3 with last_time 0 shows delayTexts entry 3.
        if (delayShutdown > 0 && task.getLast_time() > 0) {
            delayText.setText(DateUtils.getTimeMSString(task.getLast_time()));
        } else {
            delayText.setText(delayTexts.get(Math.min(delayShutdown, delayTexts.size() - 1)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVentilatorStatusUpdate(String event) {
        // Any other string posted on the bus is ignored.
        if ("com.alsmai.ventilator.eventbus.ventilator_update".equals(event)) {
            hideLoading();
            // The task is read again from the database on every event, not taken from memory.
            refreshTask(deviceDataManager.getVentilatorTask(deviceSn));
        }
    }

    @Override
    protected void initData() {
        initTitleBar();
        EventBus.getDefault().register(this);
        statusReceiver = new DeviceStatusReceiver();
        registerReceiver(statusReceiver, new IntentFilter("com.alsmai.ovenmain.device_status_update"));

        titleRightIcon.setImageResource(R.drawable.ic_tl_more);
        deviceParam = getIntent().getParcelableExtra("device_data");
        // Published so the settings screen and onResume can read the same device.
        deviceManager.setDeviceData(deviceParam);
        deviceSn = deviceParam.getDevice_sn();
        deviceDataManager = DatabaseHelper.getInstance(activity);
        // Both option lists must exist before refreshTask runs at the end of this method, because
        // it indexes into them.
        delayTexts = presenter.getDelayTimeOptions(10);
        lightModes = presenter.getLightModeOptions();

        DeviceSNId deviceIconData = deviceDataManager.getDeviceSNId(deviceSn);
        if (deviceIconData != null) {
            String imgUrl = ScreenUtils.isNightMode(activity) ? deviceIconData.getThumb_dark() : deviceIconData.getThumb();
            GlideUtils.loadImage(activity, imgUrl, centerImage);
        }

        // Opened without a request code; the title is refreshed in onResume instead.
        titleRightIcon.setOnClickListener(view -> ARouter.getInstance().build("/ventilator/activity/VentilatorSettingActivity").navigation());

        if (!deviceParam.isOnLine()) {
            offlineLayout.setVisibility(View.VISIBLE);
        }

        fanLayout.setOnClickListener(this::onFanClick);
        fanSwitch.setOnClickListener(this::onFanSwitchClick);
        lightLayout.setOnClickListener(this::onLightClick);
        lightSwitch.setOnClickListener(this::onLightSwitchClick);
        lightColorLayout.setOnClickListener(this::onLightColorClick);
        delayLayout.setOnClickListener(this::onDelayClick);

        // First draw. Without a stored task, the layout's defaults stay on screen.
        refreshTask(deviceDataManager.getVentilatorTask(deviceSn));
    }

    @Override
    protected void initView() {
        // titleText is declared in the base activity and is filled by setTitleText in onResume.
        titleText = findViewById(R.id.base_title_tv);
        titleRightIcon = findViewById(R.id.base_title_right_iv);
        centerImage = findViewById(R.id.ventilator_home_center);
        fanLayout = findViewById(R.id.hook_fan_rl);
        fanText = findViewById(R.id.hook_fan_tv);
        fanArrow = findViewById(R.id.hook_fan_arrow);
        fanSwitch = findViewById(R.id.hook_fan_sw);
        lightLayout = findViewById(R.id.hook_light_rl);
        lightSwitch = findViewById(R.id.hook_light_sw);
        lightColorLayout = findViewById(R.id.hook_light_color_rl);
        lightColorText = findViewById(R.id.hook_light_color_tv);
        delayLayout = findViewById(R.id.hook_delay_rl);
        delayText = findViewById(R.id.hook_delay_tv);
        offlineLayout = findViewById(R.id.device_off_rl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sliding_ventilator_home;
    }

    @Override
    public VentilatorHomePresenter createPresenter() {
        return new VentilatorHomePresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if initData never reached the registration.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces deviceParam with whatever deviceManager holds now, so a renamed device shows
        // its new title when the user returns.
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
            // Broadcasts for other devices, and those without a serial number, are ignored.
            if (data == null || TextUtils.isEmpty(data.getDevice_sn()) || !deviceSn.equals(data.getDevice_sn())) {
                return;
            }
            // Only "1" counts as online. Other values show the overlay, but only an exact "0"
            // resets the stored state.
            deviceParam.setOnLine("1".equals(data.getIs_online()));
            offlineLayout.setVisibility(deviceParam.isOnLine() ? View.GONE : View.VISIBLE);
            if ("0".equals(data.getIs_online())) {
                DeviceUtils.resetDeviceState(deviceSn);
                // Calls the EventBus handler directly to redraw from the reset task.
                onVentilatorStatusUpdate("com.alsmai.ventilator.eventbus.ventilator_update");
            }
        }
    }
}
