/*
 * Drives the stove settings screen: renaming, notification toggling, unbinding, module update
 * checks and clock checks against the server. Each request calls mView.showLoading, then puts a
 * request-specific map under "data" in the common parameter map. It serializes that map to JSON
 * and posts it as the form field "data". Replies are observed on the main thread, tied to this
 * presenter through RxLife. Success goes to a private handler, and failure goes to one of the
 * small Observer classes, which call back the matching public handle*Error method. The clock path
 * runs fetchServerTime, then handleServerTime, then either showTimeErrorDialog or
 * showTimeCalibrateDialog, which finally sends the phone's seconds-of-day over MQTT.
 */
package com.bravero.stove.mvp.persenter;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.entity.DeviceParamData;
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
import com.bravero.stove.R;
import com.bravero.stove.contract.view.StoveSettingView;
import com.rxjava.rxlife.RxLife;

import java.util.Calendar;
import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class StoveSettingPresenter extends BasePresenter<StoveSettingView> {

    public StoveSettingPresenter(LifecycleOwner lifecycleOwner, StoveSettingView v) {
        super(lifecycleOwner);
        this.attachView(v);
    }

    /**
     * Fills the input with the current text of nameView. An empty entry keeps the dialog open with
     * a toast, and a changed name starts updateDeviceName.
     */
    public void showRenameDialog(TextView nameView, DeviceParamData paramData) {
        new BaseDialog(activity, R.layout.base_dialog_input_layout, false) {

            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView dl_title = view.findViewById(R.id.dl_title);
                EditText dl_input_et = view.findViewById(R.id.dl_input_et);
                TextView dl_cancel = view.findViewById(R.id.dl_cancel);
                TextView db_confirm = view.findViewById(R.id.db_confirm);

                dl_title.setText(R.string.txt_ple_enter_name);
                // oldName is the name shown before editing. Confirming the same text closes the
                // dialog without a request.
                String oldName = nameView.getText().toString();
                dl_input_et.setText(oldName);

                dl_cancel.setOnClickListener(button -> dialog.dismiss());
                db_confirm.setOnClickListener(button -> {

                    String newName = dl_input_et.getText().toString();
                    // dismiss is only reached in the else branch, so an empty name leaves the
                    // dialog on screen. The toast reuses the prompt string.
                    if (TextUtils.isEmpty(newName)) {
                        StoveSettingPresenter.this.mView.showToast(StoveSettingPresenter.this.activity.getString(R.string.txt_ple_enter_name));
                    } else {
                        if (!newName.equals(oldName)) {
                            // The dialog closes before the reply arrives. nameView is only changed
                            // later by onDeviceNameUpdated, so a failed request leaves the old
                            // name showing.
                            updateDeviceName(newName, nameView, paramData);
                        }
                        dialog.dismiss();
                    }
                });

            }
        };
    }


    /**
     * Confirming reads the phone's local wall-clock time and sends it to the device as a single
     * integer.
     */
    public void showTimeCalibrateDialog() {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {

            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView textView = view.findViewById(R.id.dl_content);
                TextView cancel = view.findViewById(R.id.dl_cancel);
                TextView confirm = view.findViewById(R.id.db_confirm);

                textView.setText(R.string.txt_is_calibrate_time);

                cancel.setOnClickListener(button -> dialog.dismiss());
                confirm.setOnClickListener(button -> {
                    // Example: at 13:05:09 the value is 13*3600 + 5*60 + 9 = 47109. The result
                    // always falls in 0..86399.
                    Calendar calendar = Calendar.getInstance();
                    int h = calendar.get(Calendar.HOUR_OF_DAY);
                    int m = calendar.get(Calendar.MINUTE);
                    int s = calendar.get(Calendar.SECOND);

                    // seconds since midnight
                    int secondsOfDay = h * 60 * 60 + m * 60 + s;

                    // The view is told about the calibration before the MQTT command is sent, and
                    // no reply from the device is awaited.
                    StoveSettingPresenter.this.mView.onCalibrateTime();


                    MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.time_aligned, CmdDataType.Int, secondsOfDay));

                    dialog.dismiss();
                });

            }
        };
    }

    /**
     * Shown when the clocks differ by more than 5 seconds. It is informational only, with the
     * cancel button hidden and confirm just closing it.
     */
    public void showTimeErrorDialog() {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {

            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView textView = view.findViewById(R.id.dl_content);
                TextView cancel = view.findViewById(R.id.dl_cancel);
                TextView confirm = view.findViewById(R.id.db_confirm);

                textView.setText(R.string.txt_time_error);

                cancel.setVisibility(View.GONE);
                confirm.setOnClickListener(button -> dialog.dismiss());

            }
        };
    }

    public void showUnbindDialog(String deviceSn, boolean mac) {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {

            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView textView = view.findViewById(R.id.dl_content);
                TextView cancel = view.findViewById(R.id.dl_cancel);
                TextView confirm = view.findViewById(R.id.db_confirm);

                textView.setText(R.string.txt_is_unbind_device);

                cancel.setOnClickListener(button -> dialog.dismiss());

                confirm.setOnClickListener(button -> {
                    // The request starts before the dialog closes. Progress and the result are
                    // reported through mView's loading indicator and toasts.
                    unbindDevice(deviceSn, mac);
                    dialog.dismiss();
                });
            }
        };
    }


    /**
     * The mac flag picks the key for deviceSn: "component_mac" when true, "device_sn" otherwise.
     * Success continues in onUnbindSuccess with the same deviceSn, and failure continues in
     * handleUnbindError.
     */
    public void unbindDevice(String deviceSn, boolean mac) {
        mView.showLoading();
        Map<String, Object> comParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        if (mac) {
            param.put("component_mac", deviceSn);
        } else {
            param.put("device_sn", deviceSn);
        }
        // The device fields are nested under "data" inside the common map. The whole map is then
        // serialized, and that JSON string is sent again as the form field named "data".
        comParam.put("data", param);

        String json = GsonUtils.objectToJson(comParam);

        RxHttpFormParam httpRequest = RxHttp.postForm("member/unbindDevice");
        httpRequest.add("data", json);

        // observeOn(mainThread) is needed because both the success path and the error path touch
        // views and the activity.
        httpRequest.asResponse(String.class).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(s -> onUnbindSuccess(deviceSn, s), new UnbindErrorHandler(this));
    }


    /**
     * Sends the new alias keyed by serial or MAC according to paramData.isMac(). It uses the same
     * endpoint as updateAllowNotify, with only "alias" differing in the body.
     */
    public void updateDeviceName(String name, final TextView textView, DeviceParamData paramData) {
        mView.showLoading();
        Map<String, Object> comParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("alias", name);
        if (paramData.isMac()) {
            param.put("component_mac", paramData.getDevice_sn());
        } else {
            param.put("device_sn", paramData.getDevice_sn());
        }
        comParam.put("data", param);


        String json = GsonUtils.objectToJson(comParam);

        RxHttpFormParam httpRequest = RxHttp.postForm("member/updateDeviceInfo");
        httpRequest.add("data", json);


        httpRequest.asResponse(String.class).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(s -> onDeviceNameUpdated(paramData, name, textView, s), new DeviceNameErrorHandler(this));
    }

    /**
     * allow_notify is sent as given and passed unchanged to mView.onAllowNotifyUpdated on success.
     * The view therefore only reflects the new setting after the server accepts it.
     */
    public void updateAllowNotify(String allow_notify, String deviceSn, boolean mac) {
        mView.showLoading();
        Map<String, Object> comParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("allow_notify", allow_notify);

        if (mac) {
            param.put("component_mac", deviceSn);
        } else {
            param.put("device_sn", deviceSn);
        }

        comParam.put("data", param);


        String json = GsonUtils.objectToJson(comParam);

        RxHttpFormParam httpRequest = RxHttp.postForm("member/updateDeviceInfo");
        httpRequest.add("data", json);


        httpRequest.asResponse(String.class).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(s -> onNotifyUpdated(allow_notify, s), new NotifyErrorHandler(this));
    }

    /**
     * The version argument is sent under the key "model", and the reply is parsed as a
     * ModuleUpdate.
     */
    public void checkModuleUpdate(String version) {

        mView.showLoading();
        Map<String, Object> comParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("model", version);
        comParam.put("data", param);

        String json = GsonUtils.objectToJson(comParam);

        RxHttpFormParam httpRequest = RxHttp.postForm("product/getUpdateInfo");
        httpRequest.add("data", json);


        httpRequest.asResponse(ModuleUpdate.class).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(moduleUpdate -> handleModuleUpdate(moduleUpdate), new UpdateInfoErrorHandler(this));
    }


    /**
     * Unlike the other requests, only the common parameters are sent, with no nested "data" map.
     * The reply is read as a Long and checked in handleServerTime.
     */
    public void fetchServerTime() {

        mView.showLoading();

        Map<String, Object> comParam = ApiConstants.getCommParam();
        String json = GsonUtils.objectToJson(comParam);

        RxHttpFormParam httpRequest = RxHttp.postForm("app/getServerTime");
        httpRequest.add("data", json);

        httpRequest.asResponse(Long.class).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(serverTime -> handleServerTime(serverTime), new ServerTimeErrorHandler(this));
    }

    /**
     * Returns quietly if the view has gone, otherwise ends the loading state and shows the
     * server's error message.
     */
    private void applyNotifyError(ApiException exception) throws Exception {

        if (mView == null) {
            return;
        }

        mView.hideLoading();
        mView.showToast(exception.getErrorMsg());
    }

    /**
     * Public entry called by NotifyErrorHandler. Anything thrown by applyNotifyError is rethrown
     * unchanged through rethrow, so this method needs no throws clause.
     */
    public void handleNotifyError(ApiException exception) {
        try {
            applyNotifyError(exception);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A null reply only ends the loading state. A non-null reply is passed to the view to decide
     * what to show.
     */
    private void handleModuleUpdate(ModuleUpdate moduleUpdate) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        if (moduleUpdate == null) {
            return;
        }

        mView.onModuleUpdate(moduleUpdate);
    }

    private void applyUpdateInfoError(ApiException exception) throws Exception {

        if (mView == null) {
            return;
        }

        mView.hideLoading();
        mView.showToast(exception.getErrorMsg());
    }

    public void handleUpdateInfoError(ApiException exception) {
        try {
            applyUpdateInfoError(exception);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A null or non-positive server time is treated as unavailable and only shows a toast; no
     * dialog appears.
     */
    private void handleServerTime(Long serverTime) throws Exception {

        if (mView == null) {
            return;
        }


        mView.hideLoading();

        if (serverTime != null && serverTime > 0) {
            long time = System.currentTimeMillis();

            // Both values are compared in seconds. For example, local 1000010 against server
            // 1000003 gives offset = 7, which is above 5, so the error dialog is shown; so does a
            // local clock more than 5 seconds behind the server.
            time = time / 1000;

            // local clock more than 5 seconds off the server
            long offset = time - serverTime;
            // An offset of exactly 5 seconds either way still counts as in sync and leads to the
            // calibrate dialog.
            if (Math.abs(offset) > 5) {
                showTimeErrorDialog();
            } else {
                showTimeCalibrateDialog();
            }
        } else {
            mView.showToast(activity.getString(R.string.txt_not_get_service_time));

        }
    }

    private void applyServerTimeError(ApiException exception) throws Exception {

        if (mView == null) {
            return;
        }

        mView.hideLoading();

        mView.showToast(exception.getErrorMsg());
    }


    public void handleServerTimeError(ApiException exception) {
        try {
            applyServerTimeError(exception);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    /**
     * Runs in this order: hide loading, delete the local record, toast, send the refresh
     * broadcast, open the main screen through ARouter, then finish this activity.
     */
    private void onUnbindSuccess(String deviceSn, String reply) throws Exception {
        mView.hideLoading();
        // The key deleted locally is the same value sent to the server, whether that is a serial
        // or a MAC.
        DatabaseHelper.getInstance(activity).deleteDevice(deviceSn);

        mView.showToast(activity.getString(R.string.txt_unbind_device_ok));
        // This is the same refresh broadcast sent after a successful rename or notification
        // change.
        Intent intent = new Intent("com.alsmai.ovenmain.home_refresh");
        activity.sendBroadcast(intent);


        ARouter.getInstance().build("/main/smart_home/MainActivity").navigation();
        activity.finish();
    }

    private void applyUnbindError(ApiException exception) throws Exception {
        mView.hideLoading();

        mView.showToast(exception.getErrorMsg());
    }


    /**
     * Public entry called by UnbindErrorHandler. It rethrows anything from applyUnbindError
     * unchanged, without wrapping it.
     */
    public void handleUnbindError(ApiException exception) {
        try {
            applyUnbindError(exception);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    /**
     * Sets result code 1000 on the activity, toasts and broadcasts a refresh. It then writes the
     * new name to the stored DeviceSNId, to paramData and to the on-screen TextView.
     */
    private void onDeviceNameUpdated(DeviceParamData paramData, String name, TextView textView, String reply) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        activity.setResult(1000);
        mView.showToast(activity.getString(R.string.txt_update_ok));
        Intent intent = new Intent("com.alsmai.ovenmain.home_refresh");
        activity.sendBroadcast(intent);

        // The record is looked up by paramData's device_sn. Its name is changed in memory and then
        // saved by updateDeviceSNId, so both calls are needed for the change to persist.
        DeviceSNId deviceSnId = DatabaseHelper.getInstance(activity).getDeviceSNId(paramData.getDevice_sn());
        deviceSnId.setName(name);
        paramData.setDevice_name(name);
        DatabaseHelper.getInstance(activity).updateDeviceSNId(deviceSnId);

        textView.setText(name);
    }

    private void applyUpdateNameError(ApiException exception) throws Exception {

        if (mView == null) {
            return;
        }

        mView.hideLoading();

        mView.showToast(exception.getErrorMsg());
    }

    /**
     * Public entry called by DeviceNameErrorHandler. It wraps applyUpdateNameError and rethrows
     * any throwable unchanged.
     */
    public void handleUpdateNameError(ApiException exception) {
        try {
            applyUpdateNameError(exception);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns early if the view has gone. Otherwise it ends loading, broadcasts a refresh, toasts
     * success and hands the accepted allow_notify value to the view.
     */
    private void onNotifyUpdated(String allow_notify, String reply) throws Exception {

        if (mView == null) {
            return;
        }

        mView.hideLoading();
        Intent intent = new Intent("com.alsmai.ovenmain.home_refresh");
        activity.sendBroadcast(intent);

        mView.showToast(activity.getString(R.string.txt_update_ok));
        mView.onAllowNotifyUpdated(allow_notify);
    }

    // Rethrows the error unchanged without declaring its checked type.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // as-is. The RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
