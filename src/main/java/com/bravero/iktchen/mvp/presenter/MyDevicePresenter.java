/*
 * Loads a house's devices and the member's houses, keeps the local database in step with the
 * device list, and unbinds devices after a confirmation dialog. Each request nests its parameters
 * under "data" inside the common parameters and posts that JSON as a single form field. On the
 * main thread the responses reach the attached FamilyListView. A device list first goes through
 * syncDevices, which makes sure every device has its local task records and resets the state of
 * offline devices that already had records. An unbind success deletes the local device record and
 * broadcasts a refresh.
 */
package com.bravero.iktchen.mvp.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.FamilyDevice;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.OvenTimerTask;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.entity.StoveTask;
import com.bravero.basecommom.entity.VentilatorTask;
import com.bravero.basecommom.error.ErrorInfo;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.DeviceUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.FamilyData;
import com.bravero.iktchen.mvp.view.FamilyListView;
import com.rxjava.rxlife.RxLife;

import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import rxhttp.RxHttp;

public class MyDevicePresenter extends BasePresenter<FamilyListView> {

    public MyDevicePresenter(LifecycleOwner owner, FamilyListView view) {
        super(owner);
        attachView(view);
    }

    /**
     * Errors go to a separate consumer object built with this presenter rather than to a lambda.
     */
    public void loadDevices(String houseId) {
        Map<String, Object> commParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("house_id", houseId);
        commParam.put("data", param);
        String json = GsonUtils.objectToJson(commParam);
        RxHttp.postForm("member/getMemberDevices")
                .add("data", json)
                .asResponseList(FamilyDevice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::showDevices, new MyDeviceErrorConsumer(this));
    }

    private void showDevices(List datas) throws Exception {
        if (mView == null) return;
        // The database sync runs before the list is shown and on the main thread, since observeOn
        // switches threads before subscribe.
        syncDevices(datas);
        mView.showData(datas);
    }

    /**
     * Package-private rather than private, so other classes in this package can call it; it clears
     * the list and toasts the error.
     */
    void reportDevicesError(ApiException ex) {
        if (mView == null) return;
        mView.showData(null);
        mView.showToast(ex.getErrorMsg());
    }

    public void loadHouses() {
        String json = GsonUtils.objectToJson(ApiConstants.getCommParam());
        RxHttp.postForm("member/getMemberHouses")
                .add("data", json)
                .asResponseList(FamilyData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::showFamilyHouses, e -> handleHousesError(new ErrorInfo(e)));
    }

    private void showFamilyHouses(List datas) throws Exception {
        if (mView == null) return;
        mView.showFamilyList(datas);
    }

    /**
     * Failure passes null to showFamilyList and then toasts the message.
     */
    private void handleHousesError(ErrorInfo ex) throws Exception {
        if (mView == null) return;
        mView.showFamilyList(null);
        mView.showToast(ex.getErrorMsg());
    }

    /**
     * For each device, stores a DeviceSNId row and then, chosen by parent_id, either creates the
     * matching task records if they are missing or, if they exist and is_online is "0", resets
     * that key's device state. A parent_id that is in no branch gets only the DeviceSNId row.
     */
    public void syncDevices(List<FamilyDevice> models) {
        // An empty list returns before any database access; a null list is not checked and would
        // throw here.
        if (models.isEmpty()) {
            return;
        }
        FamilyDevice model;
        String deviceKey;
        for (int index = 0; index < models.size(); index++) {
            model = models.get(index);

            // The local key is device_sn, or component_mac when device_sn is empty; for example,
            // device_sn "" and mac "A1" give key "A1". The same rule is used for unbinding and
            // deletion.
            if (TextUtils.isEmpty(model.getDevice_sn())){
                deviceKey = model.getComponent_mac();
            } else {
                deviceKey = model.getDevice_sn();
            }

            //子设备那个设备保存进数据库_存储设备
            DeviceSNId deviceSNId = new DeviceSNId(null, deviceKey, model.getParent_id(), model.getName(), model.getModel(), model.getThumb(),
                    model.getPid(),model.getThumb_dark());
            // This insert happens for every device on every sync, whatever its parent_id.
            DatabaseHelper.getInstance(activity).insertDeviceSNId(deviceSNId);
            //子设备根据parent_id对照相应的表中_存储子设备任务
            int parent_id = model.getParent_id();
            // These nine parent_id values share one oven-task path; new oven tasks start with
            // setIsUnitC(true).
            if (1 == parent_id || 6 == parent_id || 7 == parent_id || 12 == parent_id || 13 == parent_id || 14 == parent_id || 15 == parent_id || 16 == parent_id || 17 == parent_id) {
                OvenTask storedOvenTask = DatabaseHelper.getInstance(activity).getOvenTask(deviceKey);
                if (null == storedOvenTask) {
                    OvenTask ovenTask = new OvenTask();
                    ovenTask.setDevice_sn(deviceKey);
                    ovenTask.setIsUnitC(true);
                    DatabaseHelper.getInstance(activity).insertOvenTask(ovenTask);
                } else {
                    // An existing record is reset only when the server reports is_online as the
                    // string "0"; any other value, including null, leaves it untouched.
                    if ("0".equals(model.getIs_online())) {
                        //重置状态
                        DeviceUtils.resetDeviceState(deviceKey);
                    }
                }

            } else if (4 == parent_id || 11 == parent_id || 18 == parent_id || 26 == parent_id || 9 == parent_id || 23 == parent_id) {
                // The six parent_id values 4, 11, 18, 26, 9 and 23 share the ventilator-task path,
                // creating a task that holds only the device key.
                VentilatorTask ventilatorTask = DatabaseHelper.getInstance(activity).getVentilatorTask(deviceKey);
                if (null == ventilatorTask) {
                    VentilatorTask newVentilatorTask = new VentilatorTask();
                    newVentilatorTask.setDevice_sn(deviceKey);
                    DatabaseHelper.getInstance(activity).insertVentilatorTask(newVentilatorTask);
                } else {
                    if ("0".equals(model.getIs_online())) {
                        //重置状态
                        DeviceUtils.resetDeviceState(deviceKey);
                    }
                }

            } else if (8 == parent_id) {
                StoveTask stoveTask = DatabaseHelper.getInstance(activity).getStoveTask(deviceKey);
                if (null == stoveTask) {
                    StoveTask sTask = new StoveTask();
                    sTask.setDevice_sn(deviceKey);
                    long stoveTaskId = DatabaseHelper.getInstance(activity).insertStoveTask(sTask);
                    // Heads are created only if the insert returned a positive row id, and each
                    // head stores that id; for parent_id 8 there are five heads numbered 1 to 5,
                    // each starting with both numeric fields at 0.
                    if (stoveTaskId > 0) {
                        for (int i = 0; i < 5; i++) {
                            StoveHead stoveHead = new StoveHead(null, deviceKey, i + 1, 0, 0, stoveTaskId);
                            DatabaseHelper.getInstance(activity).insertStoveHead(stoveHead);
                        }
                    }
                } else {
                    if ("0".equals(model.getIs_online())) {
                        //重置状态
                        DeviceUtils.resetDeviceState(deviceKey);
                    }
                }

            } else if (10 == parent_id) {
                // parent_id 10 uses its own timer-oven table, looked up and created by the same
                // device key.
                OvenTimerTask timerTask = DatabaseHelper.getInstance(activity).getOvenTimerTask(deviceKey);
                L.e("Tag", deviceKey + "--------------------------定时器烤箱---------------->" + timerTask);
                if (null == timerTask) {
                    OvenTimerTask otTask = new OvenTimerTask();
                    otTask.setDevice_sn(deviceKey);
                    DatabaseHelper.getInstance(activity).insertOvenTimerTask(otTask);
                } else {
                    if ("0".equals(model.getIs_online())) {
                        //重置状态
                        DeviceUtils.resetDeviceState(deviceKey);
                    }
                }
            } else if (19 == parent_id) {
                StoveTask stoveTask = DatabaseHelper.getInstance(activity).getStoveTask(deviceKey);
                if (null == stoveTask) {
                    StoveTask sTask = new StoveTask();
                    sTask.setDevice_sn(deviceKey);
                    // For parent_id 19 only the stove task row is created; no heads are inserted.
                    long stoveTaskId = DatabaseHelper.getInstance(activity).insertStoveTask(sTask);
                    L.e("Tag", "--------------------------insertStoveTask---------------->" + stoveTaskId);
                } else {
                    if ("0".equals(model.getIs_online())) {
                        //重置状态
                        DeviceUtils.resetDeviceState(deviceKey);
                    }
                }

            } else if (24 == parent_id) {
                StoveTask stoveTask = DatabaseHelper.getInstance(activity).getStoveTask(deviceKey);
                if (null == stoveTask) {
                    StoveTask sTask = new StoveTask();
                    sTask.setDevice_sn(deviceKey);
                    long stoveTaskId = DatabaseHelper.getInstance(activity).insertStoveTask(sTask);
                    if (stoveTaskId > 0) {
                        // parent_id 24 follows the parent_id 8 pattern with three heads, numbered
                        // 1 to 3.
                        for (int i = 0; i < 3; i++) {
                            StoveHead stoveHead = new StoveHead(null, deviceKey, i + 1, 0, 0, stoveTaskId);
                            DatabaseHelper.getInstance(activity).insertStoveHead(stoveHead);
                        }
                    }
                } else {
                    if ("0".equals(model.getIs_online())) {
                        //重置状态
                        DeviceUtils.resetDeviceState(deviceKey);
                    }
                }

            } else if (25 == parent_id) {
                // parent_id 25 creates up to four records. Two are oven tasks keyed with "_left"
                // and "_right" suffixes, so mac "A1" gives "A1_left" and "A1_right". The other two
                // are a ventilator task and a two-head stove task under the plain key. Each record
                // is checked and reset on its own.
                OvenTask leftOvenTask = DatabaseHelper.getInstance(activity).getOvenTask(deviceKey + "_left");
                if (null == leftOvenTask) {
                    OvenTask ovenTask = new OvenTask();
                    ovenTask.setDevice_sn(deviceKey + "_left");
                    ovenTask.setIsUnitC(true);
                    DatabaseHelper.getInstance(activity).insertOvenTask(ovenTask);
                } else {
                    if ("0".equals(model.getIs_online())) {
                        //重置状态
                        DeviceUtils.resetDeviceState(deviceKey + "_left");
                    }
                }

                OvenTask rightOvenTask = DatabaseHelper.getInstance(activity).getOvenTask(deviceKey + "_right");
                if (null == rightOvenTask) {
                    OvenTask ovenTask = new OvenTask();
                    ovenTask.setDevice_sn(deviceKey + "_right");
                    ovenTask.setIsUnitC(true);
                    DatabaseHelper.getInstance(activity).insertOvenTask(ovenTask);
                } else {
                    if ("0".equals(model.getIs_online())) {
                        //重置状态
                        DeviceUtils.resetDeviceState(deviceKey + "_right");
                    }
                }

                // The ventilator and stove records for this combined device use the plain key
                // without a suffix.
                VentilatorTask ventilatorTask = DatabaseHelper.getInstance(activity).getVentilatorTask(deviceKey);
                if (null == ventilatorTask) {
                    VentilatorTask newVentilatorTask = new VentilatorTask();
                    newVentilatorTask.setDevice_sn(deviceKey);
                    DatabaseHelper.getInstance(activity).insertVentilatorTask(newVentilatorTask);
                } else {
                    if ("0".equals(model.getIs_online())) {
                        //重置状态
                        DeviceUtils.resetDeviceState(deviceKey);
                    }
                }

                StoveTask stoveTask = DatabaseHelper.getInstance(activity).getStoveTask(deviceKey);
                if (null == stoveTask) {
                    StoveTask sTask = new StoveTask();
                    sTask.setDevice_sn(deviceKey);
                    long stoveTaskId = DatabaseHelper.getInstance(activity).insertStoveTask(sTask);
                    if (stoveTaskId > 0) {
                        // Two heads, numbered 1 and 2, linked to the new stove task id.
                        for (int i = 0; i < 2; i++) {
                            StoveHead stoveHead = new StoveHead(null, deviceKey, i + 1, 0, 0, stoveTaskId);
                            DatabaseHelper.getInstance(activity).insertStoveHead(stoveHead);
                        }
                    }
                } else {
                    if ("0".equals(model.getIs_online())) {
                        //重置状态
                        DeviceUtils.resetDeviceState(deviceKey);
                    }
                }
            }
        }
    }

    /**
     * Builds a confirmation dialog from the adjust-dialog layout; cancel only dismisses it, while
     * confirm goes through onConfirm, which starts the unbind and then dismisses.
     */
    public void confirmUnbind(final FamilyDevice device) {
        new BaseDialog(activity, R.layout.layout_adjust_dialog, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView tvTitle = view.findViewById(R.id.tv_title);
                TextView tvCancel = view.findViewById(R.id.tv_cancel);
                TextView tvConfirm = view.findViewById(R.id.tv_confirm);
                tvTitle.setText(R.string.is_unbind_device);
                tvCancel.setOnClickListener(v -> dialog.dismiss());
                tvConfirm.setOnClickListener(v -> onConfirm(device, dialog, v));
            }
        };
    }

    private void onConfirm(FamilyDevice device, Dialog dialog, View v) {
        unbindDevice(device);
        dialog.dismiss();
    }

    /**
     * Shows loading before the request; hideLoading is called only in the success and error
     * handlers, so every outcome has to pass through one of them.
     */
    public void unbindDevice(FamilyDevice device) {
        mView.showLoading();
        Map<String, Object> commParam = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        // Sends component_mac only when device_sn is empty, which matches the key rule syncDevices
        // used when it stored the device.
        if (TextUtils.isEmpty(device.getDevice_sn())) {
            param.put("component_mac", device.getComponent_mac());
        } else {
            param.put("device_sn", device.getDevice_sn());
        }
        commParam.put("data", param);
        String json = GsonUtils.objectToJson(commParam);
        RxHttp.postForm("member/unbindDevice")
                .add("data", json)
                .asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(result -> onUnbindSuccess(device, result), new MyDeviceConsumer(this));
    }

    /**
     * After the server confirms, the local record is removed by its key (device_sn, or
     * component_mac when that is empty). A broadcast on the home_refresh action then tells other
     * screens to reload their devices, and onEmpty is called last.
     */
    private void onUnbindSuccess(FamilyDevice data, String result) throws Exception {
        if (mView == null) return;
        // Pairs with the showLoading in unbindDevice; if mView is already null, this and the rest
        // of the steps below are skipped, including the database delete.
        mView.hideLoading();
        //删除数据库
        DatabaseHelper.getInstance(activity).deleteDevice(TextUtils.isEmpty(data.getDevice_sn())
                ? data.getComponent_mac() : data.getDevice_sn());
        mView.showToast(activity.getString(R.string.unbind_success));
        //发广播通知刷新设备
        Intent intent = new Intent("com.alsmai.ovenmain.home_refresh");
        activity.sendBroadcast(intent);

        mView.onEmpty();
    }

    /**
     * Package-private, so it can be called from outside this class within the package; it hides
     * loading and toasts the error without touching the list.
     */
    void reportUnbindError(ApiException ex) {
        if (mView == null) return;
        mView.hideLoading();
        mView.showToast(ex.getErrorMsg());
    }


}
