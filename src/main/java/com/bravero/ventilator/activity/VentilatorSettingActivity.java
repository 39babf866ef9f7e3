/*
 * Runs the settings screen for the hood that the home screen left in the device cache. Name, push
 * switch, notification log, child lock, module update and unbind each get their own click handler.
 * Rename, the push switch, the update check and unbind go through VentilatorSettingPresenter,
 * whose results come back through the ModuleUpdateListener callbacks. The child lock and module
 * install are sent straight to the hood over MQTT. The child lock switch is redrawn from the
 * stored task on each ventilator_update event; initData draws it once itself after registering.
 */
package com.bravero.ventilator.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.ModuleUpdate;
import com.bravero.basecommom.entity.VentilatorTask;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.ventilator.R;
import com.bravero.ventilator.contract.ModuleUpdateListener;
import com.bravero.ventilator.mvp.presenter.VentilatorSettingPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings of a range hood: name, push notifications, notification log, child lock, module update
 * and unbind. Opened from a hood home without extras; the hood is the one the home screen put in
 * the device cache.
 */
@Route(path = "/ventilator/activity/VentilatorSettingActivity")
public class VentilatorSettingActivity extends BaseActivity<VentilatorSettingPresenter> implements ModuleUpdateListener {

    private RelativeLayout nameLayout;
    private TextView nameText;
    private ImageView pushSwitch;
    private RelativeLayout logLayout;
    private ImageView childLockSwitch;
    private RelativeLayout moduleUpdateLayout;
    private TextView moduleVersionText;
    private TextView removeDeviceText;
    private RelativeLayout deviceOffLayout;

    private DeviceParamData deviceParam;
    private String deviceSn;
    /**
     * Passed to every presenter request to choose between the component_mac and device_sn keys.
     */
    private boolean isMac;
    private DatabaseHelper storage;
    /**
     * Null until the server answers checkModuleUpdate, so until then tapping the update row does
     * nothing.
     */
    private ModuleUpdate moduleUpdate;

    /**
     * Only is_house_admin "1" passes; any other value, null included, shows the no-permission
     * toast.
     */
    private boolean isAdmin() {
        if (!"1".equals(deviceParam.getIs_house_admin())) {
            showToast(getString(R.string.txt_hood_not_permission));
            return false;
        }
        return true;
    }

    private void onNameClick(View view) {
        if (isAdmin()) {
            presenter.showRenameDialog(nameText, deviceParam);
        }
    }

    /**
     * With notifications off for the whole app, the device's switch can't be changed.
     */
    private void onPushSwitchClick(View view) {
        if ("0".equals(deviceParam.getGlobal_allow_notify())) {
            showToast(getString(R.string.txt_hood_app_notify_off));
            return;
        }
        // Requests "0" when the current flag is "1" and "1" for anything else; the switch image
        // changes only when onAllowNotifyResult reports success.
        presenter.updateAllowNotify("1".equals(deviceParam.getAllow_notify()) ? "0" : "1", deviceSn, isMac);
    }

    private void onLogClick(View view) {
        ARouter.getInstance()
                .build("/main/smart_home/DeviceNotifyListActivty")
                .withString("device_sn", deviceSn)
                .withBoolean("is_mac", isMac)
                .navigation();
    }

    private void enableChildSwitch() {
        childLockSwitch.setEnabled(true);
    }

    /**
     * Sends the opposite of the last reported lock; the switch follows the hood's report.
     */
    private void onChildLockClick(View view) {
        childLockSwitch.setEnabled(false);
        // The switch comes back after 1.5 s even if the hood never reports.
        childLockSwitch.postDelayed(this::enableChildSwitch, 1500);
        // The tag holds 1 or 0 and is written by onVentilatorStatusUpdate, which initData calls
        // once so the tag is set before any click.
        boolean locked = (int) childLockSwitch.getTag() == 1;
        MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.child_lock_id, CmdDataType.Bool, !locked));
    }

    private void onModuleUpdateClick(View view) {
        if (moduleUpdate != null) {
            showUpdateDialog(moduleUpdate);
        }
    }

    private void onRemoveDeviceClick(View view) {
        if (isAdmin()) {
            presenter.showUnbindDialog(deviceSn, isMac);
        }
    }

    /**
     * Confirming sends the update file to the hood's module, which installs it.
     */
    public void showUpdateDialog(ModuleUpdate update) {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView content = view.findViewById(R.id.dl_content);
                TextView cancel = view.findViewById(R.id.dl_cancel);
                TextView confirm = view.findViewById(R.id.db_confirm);
                // The message shows the offered version code and its description.
                content.setText(getString(R.string.txt_hood_update_module, update.getOta_version_code(),
                        update.getOta_version_desc()));
                cancel.setOnClickListener(v -> dialog.dismiss());
                confirm.setOnClickListener(v -> {
                    dialog.dismiss();
                    // The firmware file string goes out as a string-typed command; the toast only
                    // confirms the command was sent.
                    MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.mod_ota_execute_id, CmdDataType.Str,
                            update.getOta_version_file()));
                    showToast(getString(R.string.txt_hood_module_updating));
                });
            }
        };
    }

    @Override
    public void onModuleUpdate(ModuleUpdate moduleUpdate) {
        this.moduleUpdate = moduleUpdate;
        // Shows the offered version code in the update row; moduleUpdate is stored so a tap can
        // open the dialog.
        moduleVersionText.setText(getString(R.string.txt_hood_new_version, moduleUpdate.getOta_version_code()));
    }

    @Override
    public void onAllowNotifyResult(Object value) {
        // value is the "1" or "0" that was requested, kept on deviceParam so the next toggle
        // starts from it.
        deviceParam.setAllow_notify(value.toString());
        showPushSwitch();
    }

    private void showPushSwitch() {
        // The global flag wins: global "0" with device "1" still draws the switch off.
        boolean on = !"0".equals(deviceParam.getGlobal_allow_notify()) && "1".equals(deviceParam.getAllow_notify());
        pushSwitch.setImageResource(on ? R.drawable.ic_sw_open : R.mipmap.ic_hook_close);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVentilatorStatusUpdate(String event) {
        if ("com.alsmai.ventilator.eventbus.ventilator_update".equals(event)) {
            VentilatorTask task = storage.getVentilatorTask(deviceSn);
            // With no stored task the lock reads as off.
            boolean locked = task != null && task.getChild_lock();
            childLockSwitch.setTag(locked ? 1 : 0);
            childLockSwitch.setImageResource(locked ? R.drawable.ic_sw_open : R.mipmap.ic_hook_close);
        }
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.txt_hood_setting));
        deviceParam = deviceManager.getDeviceData();
        deviceSn = deviceParam.getDevice_sn();
        isMac = deviceParam.isMac();
        storage = DatabaseHelper.getInstance(activity);
        if (!deviceParam.isOnLine()) {
            deviceOffLayout.setVisibility(View.VISIBLE);
        }
        DeviceSNId deviceSNId = storage.getDeviceSNId(deviceSn);
        // The stored row's name takes precedence over the name in the device cache.
        nameText.setText(deviceSNId != null ? deviceSNId.getName() : deviceParam.getDevice_name());
        showPushSwitch();

        nameLayout.setOnClickListener(this::onNameClick);
        pushSwitch.setOnClickListener(this::onPushSwitchClick);
        logLayout.setOnClickListener(this::onLogClick);
        childLockSwitch.setOnClickListener(this::onChildLockClick);
        moduleUpdateLayout.setOnClickListener(this::onModuleUpdateClick);
        removeDeviceText.setOnClickListener(this::onRemoveDeviceClick);

        // Register, draw the current lock once, then ask the server; a module reply arrives later
        // through onModuleUpdate.
        EventBus.getDefault().register(this);
        onVentilatorStatusUpdate("com.alsmai.ventilator.eventbus.ventilator_update");
        presenter.checkModuleUpdate(deviceParam.getModel());
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.base_title_tv);
        nameLayout = findViewById(R.id.oven_set_name_rl);
        nameText = findViewById(R.id.oven_set_name_tv);
        pushSwitch = findViewById(R.id.oven_set_push_sw);
        logLayout = findViewById(R.id.oven_set_log_rl);
        childLockSwitch = findViewById(R.id.oven_set_child_sw);
        moduleUpdateLayout = findViewById(R.id.set_module_update_rl);
        moduleVersionText = findViewById(R.id.module_version_tv);
        removeDeviceText = findViewById(R.id.oven_set_remove_device);
        deviceOffLayout = findViewById(R.id.device_off_rl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ventilator_setting;
    }

    @Override
    public VentilatorSettingPresenter createPresenter() {
        return new VentilatorSettingPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here to balance the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
