/*
 * Reads the hob from deviceManager and binds each settings row to a StoveSettingPresenter call.
 * The presenter reports back through the three StoveSettingView callbacks. onAllowNotifyUpdated
 * stores the new per-device flag and redraws the switch. onCalibrateTime shows the phone's current
 * time, and onModuleUpdate shows the module firmware version. The switch image always comes from
 * two flags, the global and the per-device notification setting, via showAllowNotify. The serial
 * number and the isMac flag are cached once in initData and passed to the notification list, the
 * notify update and the unbind dialog.
 */
package com.bravero.stove.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.ModuleUpdate;
import com.bravero.stove.R;
import com.bravero.stove.contract.view.StoveSettingView;
import com.bravero.stove.mvp.persenter.StoveSettingPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Settings of the hob opened last: rename, notifications, appliance messages, clock, Wi-Fi module
 * version and removal. The device comes from the shared device holder that the hob's home screen
 * filled; a rename changes that same object, so the home screen shows the new name on return.
 */
@Route(path = "/stove/activity/StoveSettingActivity")
public class StoveSettingActivity extends BaseActivity<StoveSettingPresenter> implements StoveSettingView {
    /**
     * Used only to show the moment calibration was reported, taken from the phone's clock.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private RelativeLayout nameLayout;
    private TextView nameText;
    private ImageView pushSwitch;
    private RelativeLayout logLayout;
    private RelativeLayout timeLayout;
    private TextView calibrationTimeText;
    private RelativeLayout moduleUpdateLayout;
    private TextView moduleVersionText;
    private TextView removeDeviceText;
    private RelativeLayout offlineLayout;
    private DeviceParamData deviceParam;
    private String deviceSn;
    private boolean isMac;

    @Override
    protected void initView() {
        titleText = findViewById(R.id.base_title_tv);
        nameLayout = findViewById(R.id.stove_set_name_rl);
        nameText = findViewById(R.id.stove_set_name_tv);
        pushSwitch = findViewById(R.id.stove_set_push_sw);
        logLayout = findViewById(R.id.stove_set_log_rl);
        timeLayout = findViewById(R.id.stove_time_xz_rl);
        calibrationTimeText = findViewById(R.id.stove_set_time_calibration_tv);
        moduleUpdateLayout = findViewById(R.id.set_module_update_rl);
        moduleVersionText = findViewById(R.id.module_version_tv);
        removeDeviceText = findViewById(R.id.stove_set_remove_device);
        offlineLayout = findViewById(R.id.device_off_rl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stove_setting;
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.txt_stove_setting));
        deviceParam = deviceManager.getDeviceData();
        deviceSn = deviceParam.getDevice_sn();
        // The module row and the calls that take isMac all use this cached flag.
        isMac = deviceParam.isMac();
        if (!deviceParam.isOnLine()) {
            offlineLayout.setVisibility(View.VISIBLE);
        }
        nameText.setText(deviceParam.getDevice_name());
        // Draws the switch from the stored flags before any click can change them.
        showAllowNotify();
        // The rename dialog gets both the label and the shared device object.
        nameLayout.setOnClickListener(v -> presenter.showRenameDialog(nameText, deviceParam));
        pushSwitch.setOnClickListener(this::onPushSwitchClick);
        logLayout.setOnClickListener(v -> ARouter.getInstance().build("/main/smart_home/DeviceNotifyListActivty")
                .withString("device_sn", deviceSn)
                .withBoolean("is_mac", isMac)
                .navigation());
        // The result comes back through onCalibrateTime.
        timeLayout.setOnClickListener(v -> presenter.fetchServerTime());
        removeDeviceText.setOnClickListener(v -> presenter.showUnbindDialog(deviceSn, isMac));
        // Only a device addressed by its Wi-Fi module has a module firmware.
        if (isMac) {
            moduleUpdateLayout.setVisibility(View.VISIBLE);
            // The module lookup uses the model. Its result comes back through onModuleUpdate.
            presenter.checkModuleUpdate(deviceParam.getModel());
        }
    }

    /** A global "0" keeps notifications off for every device, so the switch can't change then. */
    private void onPushSwitchClick(View view) {
        if ("0".equals(deviceParam.getGlobal_allow_notify())) {
            showToast(getString(R.string.txt_stove_notify_off_in_app));
        } else {
            // Sends the opposite of the current per-device flag. Only "1" turns into "0", so a
            // null or any other value sends "1".
            presenter.updateAllowNotify("1".equals(deviceParam.getAllow_notify()) ? "0" : "1", deviceSn, isMac);
        }
    }

    private void showAllowNotify() {
        // Example: global "1" with device "0" is off, global "0" with device "1" is off, and
        // global null with device "1" is on.
        boolean on = !"0".equals(deviceParam.getGlobal_allow_notify()) && "1".equals(deviceParam.getAllow_notify());
        pushSwitch.setImageResource(on ? R.drawable.ic_sw_open : R.mipmap.ic_hook_close);
    }

    @Override
    public void onAllowNotifyUpdated(String allowNotify) {
        // The flag is saved on the shared device object first, so the next tap toggles from the
        // saved value.
        deviceParam.setAllow_notify(allowNotify);
        showAllowNotify();
    }

    @Override
    public void onCalibrateTime() {
        // Shows the phone's time when this callback runs, not a time from the server.
        calibrationTimeText.setText(timeFormat.format(new Date()));
    }

    @Override
    public void onModuleUpdate(ModuleUpdate moduleUpdate) {
        moduleVersionText.setText("v" + moduleUpdate.getOta_version_code());
    }

    @Override
    public StoveSettingPresenter createPresenter() {
        return new StoveSettingPresenter(this, this);
    }
}
