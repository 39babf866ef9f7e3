/*
 * Drives the oven settings screen. Dialogs collect a new name, an alarm time, a temperature unit
 * or a clock calibration. Each choice either goes to the device as an MQTT command through
 * MqttCmdUtils, or goes to the server as a form post whose JSON sits in one "data" field. Server
 * requests show loading first, and the matching success or error handler hides it; these handlers
 * run on the main thread and return early once mView is null. Calibration takes two steps:
 * fetchServerTime must succeed before handleServiceTime opens either the mismatch dialog or the
 * confirm dialog that sends the local time. Error handlers are reached only through the public
 * on*Error wrappers, which rethrow any failure unchanged.
 */
package com.bravero.ovenmain.mvp.persenter;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.ModuleUpdate;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenModuleCallback;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Map;
import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

/**
 * 烤箱 呈现
 */
public class OvenSettingPresenter  extends BasePresenter<OvenModuleCallback> {

    /**
     * The callback is attached in the constructor, so mView is already set when any dialog or
     * request below uses it.
     */
    public OvenSettingPresenter(LifecycleOwner owner, OvenModuleCallback callback) {
        super(owner);
        attachView(callback);
    }

    /**
     * The rename dialog starts with the name shown in nameText. isComponentMac decides whether sn
     * is sent as component_mac or as device_sn.
     */
    public void showEditNameDialog(TextView nameText, String sn, boolean isComponentMac) {
        // An empty entry shows a toast and leaves the dialog open, and an unchanged name just
        // closes it, so the server is called only for a new, non-empty name.
        new BaseDialog(activity, R.layout.base_dialog_input_layout, false) {

            @Override
            protected void bindContent(View contentView, Dialog dialog) {
                TextView dlTitle = contentView.findViewById(R.id.dl_title);
                EditText dlContent = contentView.findViewById(R.id.dl_input_et);
                TextView dlCancel = contentView.findViewById(R.id.dl_cancel);
                TextView dlConfirm = contentView.findViewById(R.id.db_confirm);
                dlTitle.setText(R.string.txt_oven_ple_enter_name);

                // The old name is read once when the content binds, so the unchanged check
                // compares against the label as it was when the dialog opened.
                String oldNameStr = nameText.getText().toString();
                dlContent.setText(oldNameStr);
                dlCancel.setOnClickListener(v -> dialog.dismiss());
                dlConfirm.setOnClickListener(v -> {
                    String nameStr = dlContent.getText().toString();
                    if (TextUtils.isEmpty(nameStr)) {
                        OvenSettingPresenter.this.mView.showToast(OvenSettingPresenter.this.activity.getString(R.string.txt_oven_ple_enter_name));
                    } else {
                        if (!nameStr.equals(oldNameStr)) {
                            updateDeviceName(nameStr, sn, nameText, isComponentMac);
                        }

                        dialog.dismiss();
                    }
                });
            }
        };
    }

    public void showCalibrateTimeDialog() {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {

            @Override
            protected void bindContent(View contentView, Dialog dialog) {
                TextView dlContent = contentView.findViewById(R.id.dl_content);
                TextView dlCancel = contentView.findViewById(R.id.dl_cancel);
                TextView dlConfirm = contentView.findViewById(R.id.db_confirm);
                dlContent.setText(R.string.txt_is_calibrate_time);
                dlCancel.setOnClickListener(v -> dialog.dismiss());
                dlConfirm.setOnClickListener(v -> {
                    // Uses the local clock and time zone; when this dialog is opened from
                    // handleServiceTime, that clock was within 5 s of the server.
                    Calendar calendar = Calendar.getInstance();
                    int h = calendar.get(Calendar.HOUR_OF_DAY);//整点时刻
                    int m = calendar.get(Calendar.MINUTE);//分钟
                    int s = calendar.get(Calendar.SECOND);//保存当前的秒数

                    // Seconds since local midnight; at 13:05:30 this is 13*3600 + 5*60 + 30 =
                    // 47130.
                    int totalSec = h * 60 * 60 + m * 60 + s;

                    // The view is told before the command goes out, and no device reply is awaited
                    // here.
                    OvenSettingPresenter.this.mView.onCalibrationSent();

                    MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.time_aligned, CmdDataType.Int, totalSec));
                    dialog.dismiss();
                });
            }
        };
    }

    public void showCalibrationDoneDialog() {
        new BaseDialog(activity, R.layout.dialog_oven_cook_over_layout, false) {

            @Override
            protected void bindContent(View contentView, Dialog dialog) {

                TextView dlTitle = contentView.findViewById(R.id.dl_title);
                TextView dlConfirm = contentView.findViewById(R.id.db_confirm);
                dlTitle.setText(R.string.txt_successful_calibration);
                dlConfirm.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * Only confirm is usable, because the cancel button is hidden below.
     */
    public void showTimeErrorDialog() {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {

            @Override
            protected void bindContent(View contentView, Dialog dialog) {
                TextView dlContent = contentView.findViewById(R.id.dl_content);
                TextView dlCancel = contentView.findViewById(R.id.dl_cancel);
                TextView dlConfirm = contentView.findViewById(R.id.db_confirm);
                dlContent.setText(R.string.txt_time_error);
                dlCancel.setVisibility(View.GONE);
                dlConfirm.setOnClickListener(v -> dialog.dismiss());
            }
        };
    }

    /**
     * 更新绑定的设备名称
     */
    public void updateDeviceName(String deviceName, String sn, TextView homeName, boolean isComponentMac) {
        // Loading stays shown until onDeviceNameUpdated or the device-name error handler hides it.
        mView.showLoading();
        // The field map is nested under "data" inside the common parameters. The whole map is then
        // serialized to JSON and posted as a single form field, also named "data".
        Map<String, Object> param = ApiConstants.getCommParam();

        Map<String, Object> data = ApiConstants.getParam();
        data.put("alias", deviceName);
        // The same sn value is keyed either as component_mac or as device_sn, never both.
        if (isComponentMac) {
            data.put("component_mac", sn);
        } else {
            data.put("device_sn", sn);
        }

        param.put("data", data);
        String params = GsonUtils.objectToJson(param);
        RxHttpFormParam request = RxHttp.postForm("member/updateDeviceInfo");
        request.add("data", params);
        // Results are observed on the main thread because the success handler touches views and
        // the activity; RxLife.as(this) ties the subscription to this presenter.
        request.asResponse(String.class).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(it -> onDeviceNameUpdated(sn, deviceName, homeName, it), new OvenSettingDataCallback(OvenSettingPresenter.this));
    }

    /**
     * Posts to the same endpoint as updateDeviceName, with allow_notify in place of alias; the
     * string is sent as given and handed back to the view on success.
     */
    public void updateAllowNotify(String allowInform, String deviceId, boolean isComponentMac) {
        mView.showLoading();
        Map<String, Object> param = ApiConstants.getCommParam();
        Map<String, Object> data = ApiConstants.getParam();
        data.put("allow_notify", allowInform);
        if (isComponentMac) {
            data.put("component_mac", deviceId);
        } else {
            data.put("device_sn", deviceId);
        }
        param.put("data", data);
        String params = GsonUtils.objectToJson(param);
        RxHttpFormParam request = RxHttp.postForm("member/updateDeviceInfo");
        request.add("data", params);

        request.asResponse(String.class).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(it -> onAllowNotifyUpdated(allowInform, it), new OvenSettingEventCallback(OvenSettingPresenter.this));
    }

    public void fetchModuleUpdate(String sn) {
        mView.showLoading();
        Map<String, Object> param = ApiConstants.getCommParam();
        Map<String, Object> data = ApiConstants.getParam();
        // The update lookup is keyed by "model", which here carries the sn argument.
        data.put("model", sn);
        param.put("data", data);
        String params = GsonUtils.objectToJson(param);
        RxHttpFormParam request = RxHttp.postForm("product/getUpdateInfo");
        request.add("data", params);
        request.asResponse(ModuleUpdate.class).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(this::showModuleUpdate, new OvenSettingStateCallback(OvenSettingPresenter.this));
    }

    /**
     * Sends only the common parameters. The reply is read as a Long of epoch seconds, because
     * handleServiceTime compares it with currentTimeMillis divided by 1000.
     */
    public void fetchServerTime() {
        mView.showLoading();
        Map<String, Object> param = ApiConstants.getCommParam();
        String params = GsonUtils.objectToJson(param);
        RxHttpFormParam request = RxHttp.postForm("app/getServerTime");
        request.add("data", params);
        request.asResponse(Long.class).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(this::handleServiceTime, new OvenSettingInfoCallback(OvenSettingPresenter.this));
    }

    private void handleServiceTime(Long serverTime) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        // A null or non-positive value means there is no usable server time, so a toast is shown
        // and no calibration dialog opens.
        if (serverTime != null && serverTime > 0) {
            // The error dialog appears when the local clock is more than 5 s ahead of or behind
            // the server. For example, local 1000010 against server 1000000 gives 10 > 5.
            if (Math.abs(System.currentTimeMillis() / 1000L - serverTime) > 5) {
                showTimeErrorDialog();
            } else {
                showCalibrateTimeDialog();
            }
        } else {
            mView.showToast(activity.getString(R.string.txt_not_get_service_time));
        }
    }

    /**
     * 闹钟的时间dialog
     */
    public void showAlarmTimeDialog(View alarmLayout, TextView alarmTimeTv) {
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {

            @Override
            protected void bindContent(View contentView, Dialog dialog) {
                TextView dlTitle = contentView.findViewById(R.id.dl_title_tv);
                ImageView dlClose = contentView.findViewById(R.id.dl_close);
                TextView dlConfirm = contentView.findViewById(R.id.dl_confirm);
                WorkTimeChooseView dlLoopView = contentView.findViewById(R.id.dl_loopview);
                dlTitle.setText(R.string.txt_alarm);
                // The text view's tag must hold an Integer number of seconds; a missing or
                // different tag fails on this unboxing cast.
                int oldTime = (int) alarmTimeTv.getTag();
                // The upper limit is 86340 = 24*3600 - 60 seconds, one minute short of a full day.
                dlLoopView.setMaxTime(24 * 60 * 60 - 60);
                dlLoopView.setMinTime(0);
                dlLoopView.setTime(oldTime);

                // The layout is re-enabled on every dismissal, whichever control closed the
                // dialog.
                dialog.setOnDismissListener(dialogInterface -> alarmLayout.setEnabled(true));

                dlClose.setOnClickListener(v -> dialog.dismiss());
                dlConfirm.setOnClickListener(v -> {
                    int newTime = dlLoopView.getTime();
                    // The alarm command is sent even when the chosen time equals the old one.
                    MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.alarm_id, CmdDataType.Int, newTime));
                    dialog.dismiss();
                });
            }
        };
    }

    public void showTempUnitDialog(View tempUnitLayout, boolean isC) {
        new BaseDialog(activity, R.layout.dialog_choose_temp_unit_layout, true) {

            @Override
            protected void bindContent(View contentView, Dialog dialog) {
                TextView dlTitle = contentView.findViewById(R.id.dl_title_tv);
                TextView dlConfirm = contentView.findViewById(R.id.dl_confirm);
                ImageView dlClose = contentView.findViewById(R.id.dl_close);
                RelativeLayout dlCen = contentView.findViewById(R.id.dl_degree_centigrade);
                RelativeLayout dlFah = contentView.findViewById(R.id.dl_fahrenheit);

                // The two rows act as a radio pair: each click selects one row and clears the
                // other. On confirm, only the centigrade row's state decides the result.
                if (isC) {
                    dlCen.setSelected(true);
                } else {
                    dlFah.setSelected(true);
                }
                dlCen.setOnClickListener(v -> {
                    dlCen.setSelected(true);
                    dlFah.setSelected(false);
                });
                dlFah.setOnClickListener(v -> {
                    dlFah.setSelected(true);
                    dlCen.setSelected(false);
                });

                dialog.setOnDismissListener(dialogInterface -> tempUnitLayout.setEnabled(true));
                dlTitle.setText(R.string.txt_temp_unit);
                dlClose.setOnClickListener(v -> dialog.dismiss());
                dlConfirm.setOnClickListener(v -> {
                    boolean newUnit = dlCen.isSelected();
                    // The unit command goes out only on a change; true means Celsius, matching the
                    // isC input.
                    if (newUnit != isC) {
                        MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.unitC_id, CmdDataType.Bool, newUnit));
                    }
                    dialog.dismiss();
                });
            }
        };
    }


    /**
     * 通知开关更新成功
     */
    private void onAllowNotifyUpdated(String allowInform, String strInfo) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        // The home_refresh broadcast is sent before the toast and before the view gets the new
        // setting.
        activity.sendBroadcast(new Intent("com.alsmai.ovenmain.home_refresh"));
        mView.showToast(activity.getString(R.string.txt_update_ok));
        mView.onAllowNotifyResult(allowInform);
    }

    /**
     * 更新绑定的设备名称
     */
    private void onDeviceNameUpdated(String sn, String deviceName, TextView homeName, String strInfo) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        // Sets result code 1000 on the activity and broadcasts home_refresh, then updates the
        // local database row and the on-screen label.
        activity.setResult(1000);
        activity.sendBroadcast(new Intent("com.alsmai.ovenmain.home_refresh"));
        mView.showToast(activity.getString(R.string.txt_update_ok));
        // The stored DeviceSNId row found by sn gets the new name, so the local copy matches what
        // was sent without a refetch.
        DeviceSNId deviceSNId = DatabaseHelper.getInstance(activity).getDeviceSNId(sn);
        deviceSNId.setName(deviceName);
        DatabaseHelper.getInstance(activity).updateDeviceSNId(deviceSNId);
        homeName.setText(deviceName);
    }

    /**
     * All four error handlers do the same thing after the null-view check: hide loading and toast
     * the server's error message.
     */
    private void handleAllowNotifyError(ApiException ex) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        mView.showToast(ex.getErrorMsg());
    }

    private void handleCalibrationError(ApiException ex) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        mView.showToast(ex.getErrorMsg());
    }

    private void handleDeviceNameError(ApiException ex) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        mView.showToast(ex.getErrorMsg());
    }

    private void handleUpdateError(ApiException ex) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        mView.showToast(ex.getErrorMsg());
    }

    /**
     * 展示升级弹窗
     */
    private void showModuleUpdate(ModuleUpdate moduleUpdate) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        // Loading is hidden before the null check, so an empty reply still clears the spinner but
        // reaches no view callback.
        if (moduleUpdate == null) return;
        mView.onModuleUpdate(moduleUpdate);
    }

    /**
     * Each public on*Error wrapper calls its handler and rethrows any Throwable through
     * sneakyThrow, so the handler's checked exceptions need no throws clause here.
     */
    public void onEventError(ApiException ex) {
        try {
            handleAllowNotifyError(ex);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same pattern as onEventError, for the calibration handler.
     */
    public void onCalibrationError(ApiException ex) {
        try {
            handleCalibrationError(ex);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void onDeviceNameError(ApiException ex) {
        try {
            handleDeviceNameError(ex);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void onStateError(ApiException ex) {
        try {
            handleUpdateError(ex);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // 原样抛出异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime. The method
        // never returns; its RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) throwable;
    }

}
