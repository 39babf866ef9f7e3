/*
 * Drives a ventilator's home screen. It shows the fan level, the light state and the
 * delayed-shutdown status from the VentilatorTask stored in DatabaseHelper, and turns taps into
 * MQTT commands or presenter dialogs. initData uses the views that initView finds, so initView has
 * to run first. An EventBus String event reloads the stored task and redraws it through
 * refreshTask. A status broadcast sets the online flag and the offline overlay, and an offline
 * report zeroes the stored task before the redraw. The fields fanLevel, lightBrightness and
 * delayShutdown copy the last redraw and decide what each tap sends.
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

import androidx.annotation.Nullable;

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
 * Other modules open this screen through this ARouter path. The launching intent must carry the
 * device's DeviceParamData as the "device_data" extra, because initData dereferences it right
 * away.
 */
@Route(path = "/ventilator/activity/ACSlidingVentilatorHomeActivity")
public class ACSlidingVentilatorHomeActivity extends BaseActivity<VentilatorHomePresenter> implements VentilatorHomeView {

    private ImageView titleRightIcon;

    private ImageView centerImage;
    private RelativeLayout fanLayout;
    private RelativeLayout delayLayout;

    private ImageView fanArrow;
    private ImageView fanSwitch;
    private ImageView lightSwitch;

    private TextView fanText;
    private TextView delayText;

    private RelativeLayout offlineLayout;
    DatabaseHelper deviceDataManager;

    /**
     * These fields hold the values of the task last drawn by refreshTask and change only when it
     * runs. The click handlers read them to decide what to send.
     */
    private int fanLevel;
    private int lightBrightness;
    private int delayShutdown;
    private String deviceSn;
    private DeviceParamData deviceParam;

    /**
     * Option labels come from the presenter, and index 0 is shown whenever no delay is active.
     */
    private List<String> delayTexts;
    private List<String> lightModes;

    private DeviceStatusReceiver statusReceiver;

    /**
     * The presenter's fan-level dialog is anchored on fanLayout and receives the current level.
     * The layout is disabled first so a second tap cannot open another dialog, and nothing in this
     * class enables it again.
     */
    private void onFanClick(View view) {
        if (!deviceParam.isOnLine()) {
            showToast(getString(R.string.txt_device_offline));
            return;
        }
        fanLayout.setEnabled(false);
        presenter.showFanDialog(fanLayout, 4, fanLevel, true);
    }

    /**
     * Sends fan level 0. The switch stays disabled until refreshTask draws a non-zero level again;
     * at level 0 the switch is hidden instead.
     */
    private void onFanSwitchClick(View view) {
        fanSwitch.setEnabled(false);
        MqttCmdUtils.sendVentilatorFanCmd(0);
    }

    private void enableLightSwitch() {
        lightSwitch.setEnabled(true);
    }

    /**
     * Sends the opposite of the last drawn brightness: 0 sends 1, and any non-zero value such as 2
     * sends 0. The switch image changes only when refreshTask redraws from the stored task.
     */
    private void onLightClick(View view) {
        if (!deviceParam.isOnLine()) {
            showToast(getString(R.string.txt_device_offline));
            return;
        }
        lightSwitch.setEnabled(false);
        MqttCmdUtils.sendVentilatorLightCmd(lightBrightness == 0 ? 1 : 0);
        // Re-enable the switch shortly after to avoid repeated taps
        lightSwitch.postDelayed(this::enableLightSwitch, 300);
    }

    /**
     * Opens the presenter's delay dialog with the current step and fan level; delayLayout is
     * disabled first, as with the fan row.
     */
    private void onDelayClick(View view) {
        if (!deviceParam.isOnLine()) {
            showToast(getString(R.string.txt_device_offline));
            return;
        }
        delayLayout.setEnabled(false);
        presenter.showDelayTimeDialog(delayLayout, 50, delayShutdown, fanLevel);
    }

    /**
     * Draws the fan, light and delay rows from a stored task and copies its values into the fields
     * the click handlers use. A null task leaves the views and the fields as they were.
     */
    private void refreshTask(VentilatorTask task) {
        if (task != null) {
            fanLevel = task.getFan_level();
            // Level 0 shows the closed text and the arrow. Any other level shows the grade text
            // (level 3 gives txt_hook_grade with 3) and re-enables the switch that
            // onFanSwitchClick disabled.
            if (fanLevel == 0) {
                fanSwitch.setVisibility(View.GONE);
                fanArrow.setVisibility(View.VISIBLE);
                fanText.setText(getString(R.string.txt_hook_close));
            } else {
                fanSwitch.setEnabled(true);
                fanSwitch.setVisibility(View.VISIBLE);
                fanArrow.setVisibility(View.GONE);
                fanText.setText(getString(R.string.txt_hook_grade, fanLevel));
            }

            lightBrightness = task.getLight_brightness();
            if (lightBrightness == 0) {
                lightSwitch.setImageResource(R.mipmap.ic_hook_close);
            } else {
                lightSwitch.setImageResource(R.drawable.ic_sw_open);
            }

            delayShutdown = task.getDelay_shutdown();
            // A stored step past the last entry shows the last one.
            delayText.setText(delayTexts.get(Math.min(delayShutdown, delayTexts.size() - 1)));

            // Step 0 shows the first label. When a step is set, a positive last_time is formatted
            // by DateUtils.getTimeMSString. Otherwise the first label is shown, so step 2 with
            // last_time 0 still reads as label 0.
            if (delayShutdown == 0) {
                delayText.setText(delayTexts.get(delayShutdown));
            }else {
                if (task.getLast_time() > 0) {
                    delayText.setText(DateUtils.getTimeMSString(task.getLast_time()));
                } else {
                    delayText.setText(delayTexts.get(0));
                }
            }
        }
    }

    /**
     * Runs on the main thread, so it can touch views. EventBus hands it every posted String, and
     * only the ventilator_update value reloads the task by deviceSn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVentilatorStatusUpdate(String event) {
        if ("com.alsmai.ventilator.eventbus.ventilator_update".equals(event)) {
            hideLoading();
            refreshTask(deviceDataManager.getVentilatorTask(deviceSn));
        }
    }

    /**
     * Registers for updates, takes the device from the intent, loads its icon and stored task,
     * attaches listeners and draws the first state.
     */
    @Override
    protected void initData() {
        initTitleBar();

        // Both subscriptions are undone in onDestroy.
        EventBus.getDefault().register(this);
        statusReceiver = new DeviceStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alsmai.ovenmain.device_status_update");
        registerReceiver(statusReceiver,filter);

        titleRightIcon.setImageResource(R.drawable.ic_tl_more);
        deviceParam = getIntent().getParcelableExtra("device_data");
        // onResume replaces deviceParam with this cached object, so later online checks read
        // whatever deviceManager holds.
        deviceManager.setDeviceData(deviceParam);
        deviceSn = deviceParam.getDevice_sn();
        // The icon lookup, the task load and the event handler all read deviceDataManager, so it
        // is set before any of them.
        deviceDataManager = DatabaseHelper.getInstance(activity);
        delayTexts = presenter.getDelayTimeOptions(10);
        lightModes = presenter.getLightModeOptions();

        DeviceSNId deviceIconData = deviceDataManager.getDeviceSNId(deviceSn);
        if (deviceIconData != null) {
            // Night mode picks the dark thumbnail. Without a stored DeviceSNId the center image
            // stays as laid out.
            String imgUrl = ScreenUtils.isNightMode(activity) ? deviceIconData.getThumb_dark() : deviceIconData.getThumb();
            GlideUtils.loadImage(activity, imgUrl, centerImage);
        }

        titleRightIcon.setOnClickListener(view -> ARouter.getInstance().build("/ventilator/activity/VentilatorSettingActivity").navigation());

        // Only shows the overlay here; DeviceStatusReceiver hides it again once the device reports
        // online.
        if(!deviceParam.isOnLine()){
            offlineLayout.setVisibility(View.VISIBLE);
        }

        // Null when nothing is stored for this serial; refreshTask then draws nothing and the
        // fields keep their default of 0.
        VentilatorTask task = deviceDataManager.getVentilatorTask(deviceSn);

        fanLayout.setOnClickListener(this::onFanClick);

        fanSwitch.setOnClickListener(this::onFanSwitchClick);

        lightSwitch.setOnClickListener(this::onLightClick);
        delayLayout.setOnClickListener(this::onDelayClick);

        refreshTask(task);
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.base_title_tv);
        titleRightIcon = findViewById(R.id.base_title_right_iv);
        centerImage = findViewById(R.id.ventilator_home_center);
        fanLayout = findViewById(R.id.hook_fan_rl);
        fanText = findViewById(R.id.hook_fan_tv);
        RelativeLayout lightLayout = findViewById(R.id.hook_light_rl);
        TextView lightText = findViewById(R.id.hook_light_tv);

        delayLayout = findViewById(R.id.hook_delay_rl);
        delayText = findViewById(R.id.hook_delay_tv);
        TextView delayTimeText = findViewById(R.id.hook_delay_time_tv);

        lightSwitch = findViewById(R.id.hook_light_sw);
        offlineLayout = findViewById(R.id.device_off_rl);
        fanArrow = findViewById(R.id.hook_fan_arrow);
        fanSwitch = findViewById(R.id.hook_fan_sw);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ac_sliding_ventilator_home;
    }

    @Override
    public VentilatorHomePresenter createPresenter() {
        return new VentilatorHomePresenter(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1000 reloads the title from the stored name, looked up by
        // MqttCmdUtils.device_sn rather than deviceSn. Without a stored entry the title stays as
        // it is.
        if(1000 == resultCode){
            DeviceSNId deviceSNId = deviceDataManager.getDeviceSNId(MqttCmdUtils.device_sn);
            if(deviceSNId != null){
                setTitleText(deviceSNId.getName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // statusReceiver is created only in initData, so the check covers a screen destroyed
        // before that ran.
        if(statusReceiver != null){
            unregisterReceiver(statusReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns, it takes the DeviceParamData held by deviceManager and
        // shows its device_name as the title.
        deviceParam = deviceManager.getDeviceData();
        setTitleText(deviceParam.getDevice_name());
    }

    @Override
    public void handleMessage(Object message) {

    }

    /**
     * Clears the cached state of the current device, used once it goes offline.
     */
    public void resetDeviceState() {

        // Looked up by MqttCmdUtils.device_sn; with no stored task there is nothing to reset.
        // Every control value below becomes 0 or false and is written back, so the next redraw
        // shows the fan closed, the light off and no delay.
        VentilatorTask data = deviceDataManager.getVentilatorTask(MqttCmdUtils.device_sn);
        if (data == null) {
            return;
        }

        data.setFan_level(0);
        data.setLight_brightness(0);

        data.setChild_lock(false);
        data.setDelay_shutdown(0);
        data.setLight_color(0);
        data.setMode(0);
        data.setLast_time(0);

        data.setClean_status(0);

        deviceDataManager.updateVentilatorTask(data);
    }

    /**
     * Keeps the online flag and the offline overlay in step with status broadcasts, for this
     * screen's device only.
     */
    class DeviceStatusReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.alsmai.ovenmain.device_status_update".equals(action)) {
                DeviceStatusData data = intent.getParcelableExtra("device_data");
                // Broadcasts without status data or a serial are dropped, and so are broadcasts
                // for other devices below.
                if (data == null || TextUtils.isEmpty(data.getDevice_sn())) {
                    return;
                }
                if(deviceSn.equals(data.getDevice_sn())){
                    // The device counts as online only when is_online is exactly "1". Any other
                    // value, null included, shows the overlay.
                    deviceParam.setOnLine("1".equals(data.getIs_online()));
                    if(!deviceParam.isOnLine()){
                        offlineLayout.setVisibility(View.VISIBLE);
                    }else{
                        offlineLayout.setVisibility(View.GONE);
                    }
                    // Only an explicit "0" resets the stored task, so a value such as "2" shows
                    // the overlay but keeps the last state. The handler is then called directly to
                    // redraw the reset task and hide any loading indicator.
                    if("0".equals(data.getIs_online())){
                        resetDeviceState();
                        onVentilatorStatusUpdate("com.alsmai.ventilator.eventbus.ventilator_update");
                    }
                }
            }
        }
    }

}
