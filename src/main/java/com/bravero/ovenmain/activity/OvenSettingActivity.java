/*
 * Drives the settings screen for one oven, in two modes chosen by the "is_virtual" intent extra.
 * The virtual mode's switches only flip their own images. The real mode is backed by the device
 * record from deviceManager and the cached OvenTask in DatabaseHelper. In real mode, taps send
 * MQTT commands, open presenter dialogs, navigate, or post an unbind request over RxHttp, and
 * OvenSettingPresenter reports back through the OvenModuleCallback methods. Device state is read
 * only from the cache: refreshViews rereads the task whenever EventBus delivers one of two update
 * strings, and syncs the switches, unit, calibration time, module version, OTA progress and error
 * dialog from it. initView must bind the views before initData reads them, and cavityKey decides
 * which cached task the lookups read.
 */
package com.bravero.ovenmain.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.http.OnError;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.DialogUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenModuleCallback;
import com.bravero.ovenmain.mvp.persenter.OvenSettingPresenter;
import com.rxjava.rxlife.RxLife;

import java.text.SimpleDateFormat;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import rxhttp.RxHttpFormParam;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rxhttp.RxHttp;

/**
 * Registered with ARouter under this path; callers may pass the boolean extra "is_virtual", which
 * defaults to false.
 */
@Route(path = "/oven/activity/OvenSettingActivity")
public class OvenSettingActivity extends BaseActivity<OvenSettingPresenter> implements OvenModuleCallback {

    /**
     * Formats the cached aligned time, which DateFormat.format reads as epoch milliseconds, for
     * the last-calibration line.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd aa HH:mm");

    /**
     * Serial of the real device; stays null in virtual mode, and serves as the cache key and, for
     * non-MAC devices, as the unbind "device_sn" value.
     */
    String deviceSn;
    /**
     * Taken from deviceParam.isMac(); it selects the "component_mac" unbind key, is passed to the
     * presenter's notify and rename calls, and shows the module update row.
     */
    private boolean isMacDevice;
    private TextView nameText;
    private RelativeLayout nameLayout;
    private RelativeLayout logLayout;
    private RelativeLayout tempUnitLayout;
    private TextView tempUnitText;
    private ImageView childLockSwitch;
    private ImageView pushSwitch;
    private TextView removeDeviceText;
    private RelativeLayout alarmLayout;
    private TextView alarmText;
    private RelativeLayout childLockLayout;
    private RelativeLayout timeCalibrationLayout;
    private TextView calibrationTimeText;
    private RelativeLayout deviceOffLayout;
    /**
     * Set once in initData; when true, no cache or network is touched and the screen does not
     * register with EventBus.
     */
    boolean isVirtual;
    /**
     * Device record from deviceManager; this screen updates its name and per-device notify flag in
     * place.
     */
    DeviceParamData deviceParam;
    /**
     * Opened only in real mode; onDestroy relies on it being null to recognise virtual mode.
     */
    DatabaseHelper deviceCache;
    /**
     * Null unless the device id is 21, in which case task lookups go to the "cavity_left" entry
     * instead of the plain per-serial one.
     */
    String cavityKey;
    /**
     * Aligned time saved when calibration was requested, compared in refreshViews to spot the
     * device's new value.
     */
    long lastAlignedTime;
    /**
     * Set by onCalibrationSent and cleared on the first refresh whose aligned time differs from
     * lastAlignedTime, so the done dialog shows once per request.
     */
    boolean calibrationPending;
    private RelativeLayout moduleUpdateLayout;
    private TextView moduleVersionText;
    /**
     * Latest update info from the presenter; until onModuleUpdate stores it, the OTA result codes
     * and the update button are ignored.
     */
    ModuleUpdate moduleUpdate;
    /**
     * Non-null only between confirming an update here and the refresh that reads a final result
     * code of 3 or above.
     */
    ProgressDialog updateProgressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oven_setting;
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.txt_device_setting));
        // Defaults to Celsius so the boolean cast in onTempUnitClicked has a tag before
        // refreshViews replaces it with the cached unit.
        tempUnitText.setTag(true);

        deviceParam = deviceManager.getDeviceData();

        // Integer.parseInt throws NumberFormatException if the id is not numeric, before either
        // mode is set up.
        int deviceId = Integer.parseInt(deviceParam.getDevice_id());
        if (deviceId == 21) {
            cavityKey = "cavity_left";
        }
        isMacDevice = deviceParam.isMac();

        isVirtual = getIntent().getBooleanExtra("is_virtual", false);
        if (isVirtual) {
            // Both switches start off with integer tags, which the virtual toggles read and flip;
            // nothing is sent to a device.
            childLockSwitch.setTag(0);
            pushSwitch.setTag(0);
            childLockSwitch.setOnClickListener(this::toggleChildSwitch);
            pushSwitch.setOnClickListener(this::togglePushSwitch);
            removeDeviceText.setOnClickListener(this::onVirtualRemoveClicked);
        } else {
            // Shows the offline banner, but the rest of the real-mode setup still runs.
            if (!deviceParam.isOnLine()) {
                deviceOffLayout.setVisibility(View.VISIBLE);
            }
            // Only real mode subscribes; OvenStatusUpdate then triggers refreshViews on cache
            // update events.
            EventBus.getDefault().register(OvenSettingActivity.this);
            deviceSn = deviceParam.getDevice_sn();
            deviceCache = DatabaseHelper.getInstance(activity);
            // The name comes from the local serial-to-name cache; with no entry the layout's
            // default text stays.
            DeviceSNId deviceSNId = deviceCache.getDeviceSNId(deviceSn);
            if (deviceSNId != null) {
                nameText.setText(deviceSNId.getName());
            }
            if (isMacDevice) {
                moduleUpdateLayout.setVisibility(View.VISIBLE);
                // Fetches update info for the model from the presenter and asks the device for its
                // module version with an empty string payload; the version shown later is read
                // from the cached task.
                presenter.fetchModuleUpdate(deviceParam.getModel());
                MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.mod_firmware_ver_id, CmdDataType.Str, ""));
            }
            int oven_id = Integer.parseInt(deviceParam.getDevice_id());
            // For device ids 12 through 17 the child lock and unit rows are hidden, and the alarm
            // and calibration rows shown instead.
            if (oven_id == 12 || oven_id == 13 || oven_id == 14 || oven_id == 15 || oven_id == 16 || oven_id == 17) {
                childLockLayout.setVisibility(View.GONE);
                tempUnitLayout.setVisibility(View.GONE);
                alarmLayout.setVisibility(View.VISIBLE);
                timeCalibrationLayout.setVisibility(View.VISIBLE);
            }
            nameText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every change to the label, including setText calls, is copied into
                    // deviceParam.
                    deviceParam.setDevice_name(editable.toString());
                }
            });
            nameLayout.setOnClickListener(this::onNameClicked);
            // Unlocked until the cached state says otherwise, so a tap before any report has a tag.
            childLockSwitch.setTag(0);
            childLockSwitch.setOnClickListener(this::toggleChildLock);
            tempUnitLayout.setOnClickListener(this::onTempUnitClicked);
            // A global notify value of "0" shows the switch off whatever the per-device flag says;
            // otherwise a per-device "1" shows it on. Both getters must return non-null, as equals
            // is called on them.
            if (deviceParam.getGlobal_allow_notify().equals("0")) {
                pushSwitch.setImageResource(R.mipmap.ic_oven_close);
            } else {
                if (deviceParam.getAllow_notify().equals("1")) {
                    pushSwitch.setImageResource(R.drawable.ic_sw_open);
                } else {
                    pushSwitch.setImageResource(R.mipmap.ic_oven_close);
                }
            }
            pushSwitch.setOnClickListener(this::onPushSwitchClicked);
            logLayout.setOnClickListener(this::openNotifyList);
            removeDeviceText.setOnClickListener(this::onRemoveDeviceClicked);
            alarmText.setTag(0);
            alarmLayout.setOnClickListener(this::onAlarmClicked);
            timeCalibrationLayout.setOnClickListener(this::onCalibrateClicked);
            moduleUpdateLayout.setOnClickListener(this::onModuleUpdateClicked);
            // Fills the views from the cache straight away instead of waiting for the first
            // EventBus event.
            refreshViews();
        }
    }

    /**
     * Sends the opposite of the lock state held in the tag; the tag and image are not changed
     * here, only by refreshViews when it reads the cache. The switch is disabled for 1500 ms, so
     * with tag 0 a tap sends true and a second tap 1 s later does nothing.
     */
    private void toggleChildLock(View view) {
        childLockSwitch.setEnabled(false);
        childLockSwitch.postDelayed(this::enableChildSwitch, 1500);
        if ((int) childLockSwitch.getTag() == 0) {
            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.child_lock_id, CmdDataType.Bool, true));
        } else {
            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.child_lock_id, CmdDataType.Bool, false));
        }
    }

    private void enableChildSwitch() {
        childLockSwitch.setEnabled(true);
    }

    /**
     * Refuses while a cached task has started, checking both "cavity_left" and "cavity_right" when
     * cavityKey is set; a missing task counts as not started. Otherwise the row is disabled and
     * the presenter's dialog gets the current unit from the tag, true meaning Celsius.
     */
    private void onTempUnitClicked(View view) {
        OvenTask ovenTask;
        if (TextUtils.isEmpty(cavityKey)) {
            ovenTask = deviceCache.getOvenTask(deviceSn);
        } else {
            ovenTask = deviceCache.getOvenTask(deviceSn, cavityKey);
            OvenTask secondTask = deviceCache.getOvenTask(deviceSn, "cavity_right");
            if (secondTask != null && secondTask.getStart()) {
                showToast(getString(R.string.txt_oven_not_modify_temp_unit));
                return;
            }
        }
        if (ovenTask != null && ovenTask.getStart()) {
            showToast(getString(R.string.txt_oven_not_modify_temp_unit));
            return;
        }
        tempUnitLayout.setEnabled(false);
        boolean mUnitC = (boolean) tempUnitText.getTag();
        presenter.showTempUnitDialog(tempUnitLayout, mUnitC);
    }

    @Override
    public void onAllowNotifyResult(Object object) {
        String allowNotify = object.toString();
        deviceParam.setAllow_notify(allowNotify);
        if (allowNotify.equals("1")) {
            pushSwitch.setImageResource(R.drawable.ic_sw_open);
        } else {
            pushSwitch.setImageResource(R.mipmap.ic_oven_close);
        }
    }

    /**
     * Requests the opposite of the stored flag; the image changes only when onAllowNotifyResult
     * delivers the result. With global notify "0" nothing is requested.
     */
    private void onPushSwitchClicked(View view) {
        if (deviceParam.getGlobal_allow_notify().equals("0")) {
            showToast(getString(R.string.txt_oven_app_set_enabled));
            return;
        }

        if (deviceParam.getAllow_notify().equals("1")) {
            presenter.updateAllowNotify("0", deviceSn, isMacDevice);
        } else {
            presenter.updateAllowNotify("1", deviceSn, isMacDevice);
        }
    }

    /**
     * Opens the notification list for this device, passing the serial and the MAC flag.
     */
    private void openNotifyList(View view) {
        ARouter.getInstance()
                .build("/main/smart_home/DeviceNotifyListActivty")
                .withString("device_sn", deviceSn)
                .withBoolean("is_mac", isMacDevice)
                .navigation();
    }

    /**
     * Only a house admin ("1") gets the confirmation dialog; other users get a no-permission
     * toast.
     */
    private void onRemoveDeviceClicked(View view) {
        if (deviceParam.getIs_house_admin().equals("1")) {
            showUnbindDialog();
        } else {
            showToast(getString(R.string.txt_not_permission));
        }
    }

    /**
     * Builds the body in two layers: the common parameter map gets a "data" entry holding the
     * request parameters, then the whole map is turned into JSON and posted as the single form
     * field "data". The response is observed on the main thread and tied to this activity's
     * lifecycle through RxLife; failures go to onRequestFailed.
     */
    public void unbindDevice() {
        showLoading();

        Map<String, Object> header = ApiConstants.getCommParam();
        Map<String, Object> params = ApiConstants.getParam();
        // Both keys carry the same serial; only the key name differs by device kind.
        if (isMacDevice) {
            params.put("component_mac", deviceSn);
        } else {
            params.put("device_sn", deviceSn);
        }
        header.put("data", params);

        String data = GsonUtils.objectToJson(header);

        RxHttpFormParam httpRequest = RxHttp.postForm("member/unbindDevice");
        httpRequest.add("data", data);
        httpRequest.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::onUnbindSuccess, (OnError) this::onRequestFailed);

    }

    /**
     * Removes the device from the local database, broadcasts a home refresh, opens the main screen
     * and closes this one, in that order.
     */
    private void onUnbindSuccess(String s) throws Exception {
        hideLoading();
        DatabaseHelper.getInstance(activity).deleteDevice(deviceSn);
        showToast(getString(R.string.txt_unbind_device_ok));
        sendBroadcast(new Intent("com.alsmai.ovenmain.home_refresh"));
        ARouter.getInstance().build("/main/smart_home/MainActivity").navigation();
        finish();
    }

    /**
     * Hides the loading indicator shown by unbindDevice and toasts the server's error message.
     */
    private void showRequestError(ApiException e) throws Exception {
        hideLoading();
        showToast(e.getErrorMsg());
    }

    /**
     * Virtual mode only: flips the tag between 0 and 1 and swaps the image, with no command sent.
     */
    private void toggleChildSwitch(View view) {
        if ((int) childLockSwitch.getTag() == 0) {
            childLockSwitch.setTag(1);
            childLockSwitch.setImageResource(R.drawable.ic_sw_open);
        } else {
            childLockSwitch.setTag(0);
            childLockSwitch.setImageResource(R.mipmap.ic_oven_close);
        }
    }

    /**
     * Same local flip as toggleChildSwitch, for the push switch.
     */
    private void togglePushSwitch(View view) {
        if ((int) pushSwitch.getTag() == 0) {
            pushSwitch.setTag(1);
            pushSwitch.setImageResource(R.drawable.ic_sw_open);
        } else {
            pushSwitch.setTag(0);
            pushSwitch.setImageResource(R.mipmap.ic_oven_close);
        }
    }

    /**
     * The dialog opens, but its confirm button returns early for virtual devices.
     */
    private void onVirtualRemoveClicked(View view) {
        showUnbindDialog();
    }

    /**
     * Renaming is limited to house admins; the presenter gets the label, the serial and the MAC
     * flag.
     */
    private void onNameClicked(View view) {
        if (deviceParam.getIs_house_admin().equals("1")) {
            presenter.showEditNameDialog(nameText, deviceSn, isMacDevice);
        } else {
            showToast(getString(R.string.txt_not_permission));
        }
    }

    /**
     * The row is disabled before the presenter's alarm dialog opens; the presenter receives both
     * the row and the label.
     */
    private void onAlarmClicked(View view) {
        alarmLayout.setEnabled(false);
        presenter.showAlarmTimeDialog(alarmLayout, alarmText);
    }

    /**
     * Calibration needs a cached task that has not started; a missing or running task gets the
     * not-allowed toast. The current aligned time is saved so refreshViews can tell the device's
     * new value apart once onCalibrationSent sets the pending flag.
     */
    private void onCalibrateClicked(View view) {
        OvenTask ovenTask;
        if (TextUtils.isEmpty(cavityKey)) {
            ovenTask = deviceCache.getOvenTask(deviceSn);
        } else {
            ovenTask = deviceCache.getOvenTask(deviceSn, cavityKey);
        }
        if (ovenTask != null && !ovenTask.getStart()) {
            lastAlignedTime = ovenTask.getTime_aligned();
            presenter.fetchServerTime();
        } else {
            showToast(getString(R.string.txt_calibration_time_is_not_allowed));
        }
    }

    /**
     * Returns without feedback if there is no cached task, no update info yet, or no reported
     * version. Only when compareVersion returns negative is the stored OTA result reset to 0 and
     * written back, so an old final code in the cache cannot close the new progress dialog, and
     * then the update dialog is shown.
     */
    private void onModuleUpdateClicked(View view) {
        OvenTask ovenTask;
        if (TextUtils.isEmpty(cavityKey)) {
            ovenTask = deviceCache.getOvenTask(deviceSn);
        } else {
            ovenTask = deviceCache.getOvenTask(deviceSn, cavityKey);
        }
        if (ovenTask == null) {
            return;
        }
        if (moduleUpdate == null) {
            return;
        }
        String ver_code = ovenTask.getVersion();
        if (TextUtils.isEmpty(ver_code)) {
            return;
        }
        int compare = Utils.compareVersion(ver_code, moduleUpdate.getOta_version_code());
        if (compare < 0) {
            ovenTask.setMod_ota_ret(0);
            deviceCache.updateOvenTask(ovenTask);
            showUpdateDialog(moduleUpdate);
        }
    }

    /**
     * Shows the offered version and its notes in a dialog that back and outside taps cannot
     * cancel. Confirm sends the firmware file value over MQTT and opens a progress dialog kept in
     * updateProgressDialog, which refreshViews then updates and closes from the cached OTA result
     * codes.
     */
    public void showUpdateDialog(ModuleUpdate moduleUpdate) {
        new BaseDialog(activity, R.layout.dialog_update_layout, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView version = view.findViewById(R.id.dl_version);
                TextView content = view.findViewById(R.id.dl_content);
                TextView cancel = view.findViewById(R.id.btn_cancel);
                TextView confirm = view.findViewById(R.id.btn_confirm);
                version.setText(String.format(getString(R.string.txt_version_name), moduleUpdate.getOta_version_code()));
                content.setText(moduleUpdate.getOta_version_desc());

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                cancel.setOnClickListener(view1 -> dialog.dismiss());
                confirm.setOnClickListener(view1 -> {
                    dialog.dismiss();
                    confirm.setEnabled(false);

                    MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.mod_ota_execute_id, CmdDataType.Str, moduleUpdate.getOta_version_file()));

                    updateProgressDialog = new ProgressDialog(OvenSettingActivity.this.activity);
                    updateProgressDialog.setMessage(getString(R.string.txt_down_module_bin));
                    updateProgressDialog.show();
                });
            }
        };
    }

    /**
     * Runs on the main thread so refreshViews can touch views; the plain and left-cavity update
     * strings both trigger it, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String message) {
        if ("com.alsmai.ovenmain.eventbus.oven_update".equals(message)) {
            refreshViews();
        } else if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(message)) {
            refreshViews();
        }
    }

    /**
     * Reads the same cached task as the other handlers and changes nothing if it is missing.
     */
    private void refreshViews() {
        OvenTask ovenTask;
        if (TextUtils.isEmpty(cavityKey)) {
            ovenTask = deviceCache.getOvenTask(deviceSn);
        } else {
            ovenTask = deviceCache.getOvenTask(deviceSn, cavityKey);
        }
        if (ovenTask == null) {
            return;
        }

        // Keeps the child lock tag in step with the cache, since toggleChildLock decides what to
        // send from it.
        if (ovenTask.getChild_lock()) {
            childLockSwitch.setTag(1);
            childLockSwitch.setImageResource(R.drawable.ic_sw_open);
        } else {
            childLockSwitch.setTag(0);
            childLockSwitch.setImageResource(R.mipmap.ic_oven_close);
        }
        // The boolean tag is what onTempUnitClicked passes to the unit dialog.
        tempUnitText.setTag(ovenTask.getIsUnitC());
        if (ovenTask.getIsUnitC()) {
            tempUnitText.setText(R.string.txt_degree_centigrade);
        } else {
            tempUnitText.setText(R.string.txt_oven_fahrenheit);
        }
        // Example: saved aligned time 1000, pending flag set, cache now 2000; the flag clears and
        // the done dialog shows once, and later refreshes skip it.
        if (calibrationPending && lastAlignedTime != ovenTask.getTime_aligned()) {
            calibrationPending = false;
            presenter.showCalibrationDoneDialog();
        }
        // Zero or less counts as never aligned and empties the line.
        if (ovenTask.getTime_aligned() > 0) {
            calibrationTimeText.setText(getString(R.string.txt_last_calibration, timeFormat.format(ovenTask.getTime_aligned())));
        } else {
            calibrationTimeText.setText("");
        }

        // With no reported version the label keeps its text. If compareVersion is negative for
        // device 1.0 against offer 1.1, the label reads the found-new-version text plus " v1.1";
        // otherwise it reads "v1.0".
        if (!TextUtils.isEmpty(ovenTask.getVersion())) {
            if (moduleUpdate != null) {
                int compare = Utils.compareVersion(ovenTask.getVersion(), moduleUpdate.getOta_version_code());
                if (compare < 0) {
                    moduleVersionText.setText(getString(R.string.txt_found_new_version) +
                            " v" + moduleUpdate.getOta_version_code());
                } else {
                    moduleVersionText.setText("v" + ovenTask.getVersion());
                }
            } else {
                moduleVersionText.setText("v" + ovenTask.getVersion());
            }
        }

        // OTA result codes drive the progress dialog: 0 or 1 leave it as is, 2 switches to the
        // install message, 3 dismisses it and reports success, anything above 3 dismisses it and
        // reports failure. A result is reported once, for the update started here: the device
        // keeps sending it. Codes are ignored until update info has arrived.
        if (moduleUpdate != null) {
            if (ovenTask.getMod_ota_ret() > 0) {
                if (ovenTask.getMod_ota_ret() == 2) {
                    if (updateProgressDialog != null) {
                        updateProgressDialog.setMessage(getString(R.string.txt_install_module_bin));
                    }
                } else if (ovenTask.getMod_ota_ret() == 3) {
                    if (updateProgressDialog != null) {
                        updateProgressDialog.dismiss();
                        updateProgressDialog = null;
                        showToast(getString(R.string.txt_update_success));
                    }
                    // Sets the label to the offered version on code 3 even when no progress dialog
                    // was opened here.
                    moduleVersionText.setText("v" + moduleUpdate.getOta_version_code());
                } else if (ovenTask.getMod_ota_ret() > 3) {
                    if (updateProgressDialog != null) {
                        updateProgressDialog.dismiss();
                        updateProgressDialog = null;
                        showToast(getString(R.string.txt_update_fail));
                    }
                }
            }
        }
        // Error codes "1", "2" and "4" use fixed strings; any other non-empty code shows the
        // task's own message, and an empty message shows no dialog. With no error code the shared
        // error dialog is closed.
        if (!TextUtils.isEmpty(ovenTask.getError_notify())) {
            String content = "";
            if ("1".equals(ovenTask.getError_notify())) {
                content = getString(R.string.txt_oven_temp_error);
            } else if ("2".equals(ovenTask.getError_notify())) {
                content = getString(R.string.txt_oven_probe_error);
            } else if ("4".equals(ovenTask.getError_notify())) {
                content = getString(R.string.txt_device_serialport_error);
            } else {
                content = ovenTask.getMsg_notify();
            }
            if (!TextUtils.isEmpty(content)) {
                DialogUtils.showErrorNotifyDialog(activity, content);
            }
        } else {
            DialogUtils.closeDialog();
        }
    }

    @Override
    public void onModuleUpdate(ModuleUpdate moduleUpdate) {
        this.moduleUpdate = moduleUpdate;
        OvenTask ovenTask;
        if (TextUtils.isEmpty(cavityKey)) {
            ovenTask = deviceCache.getOvenTask(deviceSn);
        } else {
            ovenTask = deviceCache.getOvenTask(deviceSn, cavityKey);
        }
        if (ovenTask == null) {
            return;
        }
        if (TextUtils.isEmpty(ovenTask.getVersion())) {
            return;
        }

        int compare = Utils.compareVersion(ovenTask.getVersion(), moduleUpdate.getOta_version_code());
        if (compare < 0) {
            moduleVersionText.setText(getString(R.string.txt_found_new_version) +
                    " v" + moduleUpdate.getOta_version_code());
        }
    }

    /**
     * The presenter has sent the clock; the next changed aligned time counts as its success.
     */
    @Override
    public void onCalibrationSent() {
        calibrationPending = true;
    }

    /**
     * Shared by both modes: confirm dismisses and, for real devices only, calls unbindDevice;
     * cancel just dismisses.
     */
    public void showUnbindDialog() {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView contentText = view.findViewById(R.id.dl_content);
                TextView cancel = view.findViewById(R.id.dl_cancel);
                TextView confirm = view.findViewById(R.id.db_confirm);

                contentText.setText(R.string.txt_is_unbind_device);

                cancel.setOnClickListener(view1 -> dialog.dismiss());

                confirm.setOnClickListener(view1 -> {
                    dialog.dismiss();
                    if (isVirtual) {
                        return;
                    }
                    unbindDevice();
                });
            }
        };
    }

    @Override
    public OvenSettingPresenter createPresenter() {
        return new OvenSettingPresenter(this, this);
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.base_title_tv);
        nameLayout = findViewById(R.id.oven_set_name_rl);
        nameText = findViewById(R.id.oven_set_name_tv);
        logLayout = findViewById(R.id.oven_set_log_rl);
        tempUnitLayout = findViewById(R.id.oven_set_temp_unit_rl);
        tempUnitText = findViewById(R.id.oven_set_temp_unit_tv);
        childLockSwitch = findViewById(R.id.oven_set_child_sw);
        pushSwitch = findViewById(R.id.oven_set_push_sw);
        removeDeviceText = findViewById(R.id.oven_set_remove_device);
        alarmLayout = findViewById(R.id.oven_set_alarm_rl);
        alarmText = findViewById(R.id.oven_set_alarm_tv);
        childLockLayout = findViewById(R.id.oven_set_child_rl);
        timeCalibrationLayout = findViewById(R.id.oven_time_xz_rl);
        calibrationTimeText = findViewById(R.id.oven_set_time_calibration_tv);
        deviceOffLayout = findViewById(R.id.device_off_rl);
        TextView notifyText = findViewById(R.id.device_notify_tv);
        moduleUpdateLayout = findViewById(R.id.set_module_update_rl);
        moduleVersionText = findViewById(R.id.module_version_tv);
    }

    /**
     * Matches the OnError signature used in unbindDevice, which allows no checked exceptions.
     * sneakyThrow rethrows anything from showRequestError unchanged, and the throw keyword is
     * there only because sneakyThrow never returns.
     */
    public void onRequestFailed(ApiException exception) {
        try {
            showRequestError(exception);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The virtual device never opens the device cache
        if (deviceCache == null) {
            return;
        }
        OvenTask ovenTask;
        if (TextUtils.isEmpty(cavityKey)) {
            ovenTask = deviceCache.getOvenTask(deviceSn);
        } else {
            ovenTask = deviceCache.getOvenTask(deviceSn, cavityKey);
        }
        if (ovenTask == null) {
            return;
        }
        // Clears the stored OTA result so the next visit starts without an old code driving the
        // progress logic.
        ovenTask.setMod_ota_ret(0);
        deviceCache.updateOvenTask(ovenTask);
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
