/*
 * Runs the home screen's household and device actions: joining a household by invite code, binding
 * and unbinding devices, fetching the household list and one household's details, and copying
 * fetched devices into the local database. Every network call has the same shape. A common
 * parameter map gets a "data" sub-map (except in loadHouses), is turned into JSON and posted as
 * the form field "data", and the result is observed on the main thread and bound with RxLife.
 * Success is handled here and failure by a separate callback object. Devices are keyed by
 * device_sn, or by component_mac when device_sn is empty. openDeviceDetail also stores that key in
 * the static MqttCmdUtils.device_sn, and resetOvenTask reads it from there.
 */
package com.bravero.iktchen.mvp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.FamilyDevice;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.OvenTimerTask;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.entity.StoveTask;
import com.bravero.basecommom.entity.VentilatorTask;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.DeviceUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.adapter.CheckFamilyAdapter;
import com.bravero.iktchen.mvp.view.FamilyView;
import com.bravero.iktchen.entity.FamilyData;
import com.bravero.iktchen.entity.FamilyInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rxjava.rxlife.RxLife;
import com.zyyoona7.popup.EasyPopup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.alibaba.android.arouter.launcher.ARouter;

public class FragmentHomePresenter extends BasePresenter<FamilyView> {

    /**
     * Attaches the view right after the base constructor, so mView is set before any request
     * method uses it.
     */
    public FragmentHomePresenter(LifecycleOwner lifecycle, FamilyView rootView) {
        super(lifecycle);
        attachView(rootView);
    }

    /**
     * 申请用户使用权限
     * @param inviteCode 邀请码
     */
    public void applyHouse(String inviteCode) {
        // 显示loading
        mView
        .showLoading();
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> requestParams = ApiConstants.getParam();
        requestParams.put("invite_code", inviteCode);
        params.put("data", requestParams);
        String paramStr = GsonUtils.objectToJson(params);
        RxHttpFormParam httpRequest = RxHttp.postForm("member/applyHouseMember");
        httpRequest.add("data", paramStr);
        httpRequest.asResponse(String.class)
                   .observeOn(AndroidSchedulers.mainThread())
                   .as(RxLife.as(this))
                   .subscribe(this::handleApplyHouseSuccess, new FragmentHomePresenterAltCallback(this));
    }

    private void handleApplyHouseSuccess(String result) throws Exception {
        // Each success and error handler in this class returns early when the view is gone, so a
        // reply that arrives after detach touches nothing.
        if (mView == null) return;
        // 隐藏loading
        mView
        .hideLoading();
        mView
        .showToast(activity.getString(R.string.house_apply_ok));
    }

    /**
     * 设备绑定
     */
    public void bindDevice(String deviceSN, String houseId) {
        // 显示loading
        mView
        .showLoading();
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> requestParams = ApiConstants.getParam();
        requestParams.put("device_sn", deviceSN);
        requestParams.put("house_id", houseId);
        params.put("data", requestParams);
        String paramStr = GsonUtils.objectToJson(params);
        RxHttpFormParam httpRequest = RxHttp.postForm("member/bindDevice");
        httpRequest.add("data", paramStr);
        httpRequest.asResponse(String.class)
                   .observeOn(AndroidSchedulers.mainThread())
                   .as(RxLife.as(this))
                   .subscribe(this::handleBindDeviceSuccess, new FragmentHomeConsumer(this));
    }

    /**
     * Unlike handleApplyHouseSuccess, this handler also broadcasts a refresh and marks the
     * activity result as OK. It does not finish the activity.
     */
    private void handleBindDeviceSuccess(String result) throws Exception {
        if (mView == null) return;
        // 隐藏loading
        mView
        .hideLoading();
        mView
        .showToast(activity.getString(R.string.bind_ok));
        // 发送设备绑定成功的广播, 以刷新数据
        Intent intent = new Intent("com.alsmai.ovenmain.home_refresh");
        activity.sendBroadcast(intent);
        activity.setResult(Activity.RESULT_OK);
    }

    /**
     * 设备解绑
     */
    public void unbindDevice(FamilyDevice device) {
        // 显示loading
        mView
        .showLoading();
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> requestParams = ApiConstants.getParam();
        // Sends exactly one identifier. component_mac is used only when device_sn is null or
        // empty, which matches the key syncDevices uses for the local row.
        if (TextUtils.isEmpty(device.getDevice_sn())) {
            requestParams.put("component_mac", device.getComponent_mac());
        } else {
            requestParams.put("device_sn", device.getDevice_sn());
        }
        params.put("data", requestParams);
        String paramStr = GsonUtils.objectToJson(params);
        RxHttpFormParam httpRequest = RxHttp.postForm("member/unbindDevice");
        httpRequest.add("data", paramStr);
        httpRequest.asResponse(String.class)
                   .observeOn(AndroidSchedulers.mainThread())
                   .as(RxLife.as(this))
                   .subscribe(result -> handleUnbindDeviceSuccess(device, result), new FragmentHomePresenterCallback(this));
    }

    private void handleUnbindDeviceSuccess(FamilyDevice device, String result) throws Exception {
        if (mView == null) return;
        // 隐藏loading
        mView
        .hideLoading();
        // The local device record is removed only after the server confirms the unbind, by the key
        // syncDevices stored it under.
        DatabaseHelper.getInstance(activity).deleteDevice(TextUtils.isEmpty(device.getDevice_sn())
                ? device.getComponent_mac() : device.getDevice_sn());
        mView
        .showToast(activity.getString(R.string.unbind_ok));
        // 发送设备解绑成功的广播, 以刷新数据
        Intent intent = new Intent("com.alsmai.ovenmain.home_refresh");
        activity.sendBroadcast(intent);
    }

    /**
     * 重置烤箱任务
     */
    public void resetOvenTask() {
        // Looks up the task by the serial that openDeviceDetail last stored in
        // MqttCmdUtils.device_sn. That call has to come first for this to target the intended
        // device.
        DatabaseHelper dbData = DatabaseHelper.getInstance(activity);
        OvenTask task = dbData.getOvenTask(MqttCmdUtils.device_sn);
        // With no stored task the method does nothing; it never creates a row.
        if (task == null) {
            return;
        }
        // Clears run state, timings, temperatures, names and door status to zero, false or empty.
        // device_sn, the Celsius flag and the cavity are left as they were.
        task.setPause(false);
        task.setLight(false);
        task.setChild_lock(false);
        task.setCookType(0);
        task.setOrder_time(0);
        task.setLast_time(0);
        task.setCurrent_temp(0);
        task.setCook_time(0);
        task.setCook_temp(0);
        task.setFunction_id(0);
        task.setStart_time(0);
        task.setEnd_time(0);
        task.setTotal_time(0);
        task.setCook_name("");
        task.setExtras("");
        task.setDoor_status(0);
        dbData.updateOvenTask(task);
    }

    /**
     * 打开设备界面
     */
    public void openDeviceDetail(FamilyDevice device, OvenTask ovenTask) {
        // Builds the same key as syncDevices: component_mac when device_sn is empty, otherwise
        // device_sn.
        String deviceSN = com.alibaba.android.arouter.utils.TextUtils.isEmpty(device.getDevice_sn())
                ? device.getComponent_mac() : device.getDevice_sn();
        // Stores the key in shared static state that later MQTT commands and resetOvenTask read.
        MqttCmdUtils.device_sn = deviceSN;
        // Records whether the key came from component_mac. is_online becomes true only for the
        // exact string "1"; null or any other value counts as offline.
        boolean snEmpty = TextUtils.isEmpty(device.getDevice_sn());
        DeviceParamData deviceParam = new DeviceParamData(device.getId(), device.getModel(),
                                                          deviceSN, device.getName(),
                                                          device.getAllow_notify(),
                                                          device.getGlobal_allow_notify(),
                                                          device.getIs_house_admin(), snEmpty,
                                                          "1".equals(device.getIs_online()));
        // 将设备参数传进设备界面
        if (10 == Integer.parseInt(device.getId())) {
            // Integer.parseInt above throws NumberFormatException for a non-numeric ID. ID 10
            // opens this timer screen, matching the OvenTimerTask that syncDevices creates for 10.
            // Every other ID goes to OvenMainActivity.
            ARouter.getInstance().build("/oven/activity/GeneralOvenTimerActivity")
                   .withParcelable("device_data", deviceParam)
                   .navigation();
        } else {
            ARouter.getInstance().build("/oven/activity/OvenMainActivity")
                   .withParcelable("device_data", deviceParam)
                   .navigation();
        }
    }

    /**
     * 展示添加设备的菜单
     */
    public void showAddDeviceMenu(View view) {
        // The popup is shown before its child views are looked up, and those views are wired
        // afterwards.
        EasyPopup popMenu = new EasyPopup(activity);
        popMenu.setContentView(R.layout.popup_add_device_menu)
               .setFocusAndOutsideEnable(true)
               .setBackgroundDimEnable(true)
               .setDimValue(0.4f)
               .showAsDropDown(view);

        TextView tvAddDevice = popMenu.findViewById(R.id.tv_add_device);
        TextView tvScan = popMenu.findViewById(R.id.tv_add_cancel);

        tvAddDevice.setOnClickListener(v -> {
            popMenu.dismiss();
            ARouter.getInstance().build("/main/smart_home/BindDeviceListActivity").navigation();
        });

        // The view with id tv_add_cancel is the one that closes the menu and opens the scanner
        // through scanFromMenu.
        tvScan.setOnClickListener(v -> scanFromMenu(popMenu, v));
    }

    /**
     * 获取家庭信息
     */
    public void loadHouseInfo(String houseId) {
        // Sends the household id under the key "id". The reply is parsed straight into FamilyInfo.
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> requestParams = ApiConstants.getParam();
        requestParams.put("id", houseId);
        params.put("data", requestParams);
        String paramStr = GsonUtils.objectToJson(params);
        RxHttpFormParam httpRequest = RxHttp.postForm("member/getHouseInfo");
        httpRequest.add("data", paramStr);
        httpRequest.asResponse(FamilyInfo.class)
                   .observeOn(AndroidSchedulers.mainThread())
                   .as(RxLife.as(this))
                   .subscribe(this::showHouseInfo, new FragmentHomePresenterFourthCallback(this));
    }

    private void showHouseInfo(FamilyInfo info) throws Exception {
        if (mView == null) return;
        mView
        .showFamilyInfo(info);
    }

    /**
     * 家庭选择切换
     */
    public void showFamilySwitcher(TextView tvCurrentHouse, ImageView ivFamilyArrow, String[] houseNames) {
        // The popup is anchored under the TextView that shows the current household name.
        EasyPopup popFamilys = new EasyPopup(activity);
        popFamilys.setContentView(R.layout.popup_family_switch)
                  .setFocusAndOutsideEnable(true)
                  .setBackgroundDimEnable(true)
                  .setDimValue(0.4f)
                  .showAsDropDown(tvCurrentHouse);

        String currentHouse = tvCurrentHouse.getText().toString();
        // Finds the highlighted row by matching the displayed name against houseNames. The first
        // match wins, and with no match row 0 is chosen. For example, names {"Home", "Office"} and
        // the text "Office" give position 1.
        int currentPos = 0;
        for (int i = 0; i < houseNames.length; i++) {
            if (currentHouse.equals(houseNames[i])) {
                currentPos = i;
                break;
            }
        }
        // 弹窗关闭时恢复箭头方向
        popFamilys.setOnDismissListener(() -> ivFamilyArrow.setRotation(0));

        // Wraps a clone, so the list the adapter holds is backed by a copy and never writes
        // through to the caller's array.
        List<String> houseList = Arrays.asList(houseNames.clone());

        RecyclerView rcvFamilyList = popFamilys.findViewById(R.id.crv_family_list);

        final CheckFamilyAdapter mAdapter = new CheckFamilyAdapter(houseList);
        mAdapter.setSelectedPosition(currentPos);

        rcvFamilyList.setLayoutManager(new LinearLayoutManager(activity));
        rcvFamilyList.setAdapter(mAdapter);

        // The click handler gets both the typed adapter and the generic one, and it updates
        // through the typed one.
        mAdapter.setOnItemClickListener((adapter, view, position)
                -> onFamilySelected(mAdapter, tvCurrentHouse, houseNames, popFamilys, adapter, view, position));

        RelativeLayout rlManageFamily = popFamilys.findViewById(R.id.rl_manage_family);
        rlManageFamily.setOnClickListener(v -> {
            popFamilys.dismiss();
            ARouter.getInstance().build("/main/smart_home/MyFamilyActivity").navigation();
        });
    }

    /**
     * Marks the new row, redraws the list, updates the header text and tells the view the index.
     * The dismiss is delayed until after these steps.
     */
    private void onFamilySelected(CheckFamilyAdapter mAdapter, TextView tvCurrentHouse, String[] houseNames,
                         EasyPopup popFamilys, BaseQuickAdapter adapter,
                         View view, int position) {
        mAdapter.setSelectedPosition(position);
        mAdapter.notifyDataSetChanged();
        // Indexes the original array. The position matches it because the adapter's list was built
        // from a clone of the same order.
        tvCurrentHouse.setText(houseNames[position]);
        this.mView.onFamilySelected(position);
        // 选择完后延迟消除窗口
        tvCurrentHouse.postDelayed(() -> popFamilys.dismiss(), 150L);
    }

    /**
     * Closes the menu and opens the scanner.
     */
    private void scanFromMenu(EasyPopup popMenu, View v) {
        popMenu.dismiss();
        this.mView.openScanner();
    }

    /**
     * 加载家庭信息
     */
    public void loadHouses() {
        // The request carries only the common parameters, with no "data" sub-map. The reply is
        // parsed as a list of FamilyData.
        Map<String, Object> params = ApiConstants.getCommParam();
        String paramStr = GsonUtils.objectToJson(params);
        RxHttpFormParam httpRequest = RxHttp.postForm("member/getMemberHouses");
        httpRequest.add("data", paramStr);
        httpRequest.asResponseList(FamilyData.class)
                   .observeOn(AndroidSchedulers.mainThread())
                   .as(RxLife.as(this))
                   .subscribe(this::showHouses, new FragmentHomePresenterHousesCallback(this));
    }

    /**
     * Receives an untyped List. onHousesError passes null to the view instead, so its showData must
     * accept null.
     */
    private void showHouses(List houseList) throws Exception {
        if (mView == null) return;
        mView
        .showData(houseList);
    }

    /**
     * 设备入库, 同步数据
     * @param houseDevices 家庭设备
     */
    public void syncDevices(List<FamilyDevice> houseDevices) {
        // Inserts one DeviceSNId per device, then makes sure the task rows for its ID exist.
        // Existing task rows are never rebuilt. For an existing row, only an is_online of exactly
        // "0" triggers DeviceUtils.resetDeviceState on its key; null or any other value leaves it
        // alone. An ID that is not a decimal integer throws NumberFormatException and stops the
        // loop, and devices already inserted stay in the database. IDs not listed below get only
        // the DeviceSNId row.
        for (FamilyDevice device : houseDevices) {
            // Uses component_mac when device_sn is null or empty. openDeviceDetail and the unbind
            // cleanup build the same key.
            String deviceSn = TextUtils.isEmpty(device.getDevice_sn()) ? device.getComponent_mac() : device.getDevice_sn();
            DeviceSNId snDevice = new DeviceSNId(null, deviceSn,
                                                 Integer.parseInt(device.getId()), device.getName(),
                                                 device.getModel(), device.getThumb(),
                                                 device.getPid(), device.getThumb_dark());
            // 设备入库
            DatabaseHelper.getInstance(activity).insertDeviceSNId(snDevice);
            // 按设备类型初始化本地任务
            int deviceId = Integer.parseInt(device.getId());
            // These IDs get one OvenTask under the plain key, created with Celsius units.
            if (1 == deviceId
                    || 6 == deviceId
                    || 7 == deviceId
                    || 12 == deviceId
                    || 13 == deviceId
                    || 14 == deviceId
                    || 15 == deviceId
                    || 16 == deviceId
                    || 17 == deviceId) {
                // When the task is missing, a fresh row is inserted and no reset runs. The reset
                // happens only for a row that already existed.
                OvenTask task = DatabaseHelper.getInstance(activity).getOvenTask(deviceSn);
                if (task == null) {
                    task = new OvenTask();
                    task.setDevice_sn(deviceSn);
                    task.setIsUnitC(true);
                    DatabaseHelper.getInstance(activity).insertOvenTask(task);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn);
                    }
                }
            } else if (4 == deviceId
                            || 9 == deviceId
                            || 11 == deviceId
                            || 18 == deviceId
                            || 26 == deviceId
                            || 23 == deviceId) {
                // These IDs get one VentilatorTask under the plain key.
                VentilatorTask task = DatabaseHelper.getInstance(activity).getVentilatorTask(deviceSn);
                if (task == null) {
                    task = new VentilatorTask();
                    task.setDevice_sn(deviceSn);
                    DatabaseHelper.getInstance(activity).insertVentilatorTask(task);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn);
                    }
                }
            } else if (8 == deviceId ) {
                // ID 8 gets one StoveTask and, only when the insert returns a positive row id,
                // five StoveHead rows linked to it.
                StoveTask task = DatabaseHelper.getInstance(activity).getStoveTask(deviceSn);
                if (task == null) {
                    task = new StoveTask();
                    task.setDevice_sn(deviceSn);
                    long rowId = DatabaseHelper.getInstance(activity).insertStoveTask(task);
                    L.e("Tag", "--------------------------insertStoveTask---------------->" + rowId);
                    if (rowId > 0) {
                        // 初始化灶头信息
                        for (int i = 0; i < 5; i++) {
                            // Heads are numbered i + 1, so 1 to 5 here. For example, with a
                            // StoveTask row id of 42 each head is stored as (deviceSn, n, 0, 0,
                            // 42). Heads are created only together with a new task, never for an
                            // existing one.
                            StoveHead head = new StoveHead(null, deviceSn, i + 1, 0, 0, rowId);
                            L.e("Tag", "--------------------------insertStoveHead---------------->" + head);
                            DatabaseHelper.getInstance(activity).insertStoveHead(head);
                        }
                    }
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn);
                    }
                }
            } else if (24 == deviceId ) {
                // ID 24 follows the same pattern as ID 8 but with three heads, numbered 1 to 3.
                StoveTask task = DatabaseHelper.getInstance(activity).getStoveTask(deviceSn);
                if (task == null) {
                    task = new StoveTask();
                    task.setDevice_sn(deviceSn);
                    long rowId = DatabaseHelper.getInstance(activity).insertStoveTask(task);
                    if (rowId > 0) {
                        // 初始化灶头信息
                        for (int i = 0; i < 3; i++) {
                            StoveHead head = new StoveHead(null, deviceSn, i + 1, 0, 0, rowId);
                            DatabaseHelper.getInstance(activity).insertStoveHead(head);
                        }
                    }
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn);
                    }
                }
            } else if (19 == deviceId ) {
                // ID 19 gets a StoveTask with no StoveHead rows.
                StoveTask task = DatabaseHelper.getInstance(activity).getStoveTask(deviceSn);
                if (task == null) {
                    task = new StoveTask();
                    task.setDevice_sn(deviceSn);
                    long rowId = DatabaseHelper.getInstance(activity).insertStoveTask(task);
                    L.e("Tag", "--------------------------insertStoveTask---------------->" + rowId);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn);
                    }
                }
            } else if (25 == deviceId ) {
                // ID 25 keeps its two OvenTasks under separate keys made by adding "_left" and
                // "_right" to the serial, and each offline reset uses its own suffixed key.
                OvenTask leftTask = DatabaseHelper.getInstance(activity).getOvenTask(deviceSn + "_left");
                if (leftTask == null) {
                    leftTask = new OvenTask();
                    leftTask.setDevice_sn(deviceSn + "_left");
                    leftTask.setIsUnitC(true);
                    DatabaseHelper.getInstance(activity).insertOvenTask(leftTask);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn + "_left");
                    }
                }

                OvenTask rightTask = DatabaseHelper.getInstance(activity).getOvenTask(deviceSn + "_right");
                if (rightTask == null) {
                    rightTask = new OvenTask();
                    rightTask.setDevice_sn(deviceSn + "_right");
                    rightTask.setIsUnitC(true);
                    DatabaseHelper.getInstance(activity).insertOvenTask(rightTask);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn + "_right");
                    }
                }

                // The ventilator and stove rows of ID 25 use the plain serial. When both already
                // exist and the device is offline, the plain-serial reset runs twice.
                VentilatorTask venTask = DatabaseHelper.getInstance(activity).getVentilatorTask(deviceSn);
                if (venTask == null) {
                    venTask = new VentilatorTask();
                    venTask.setDevice_sn(deviceSn);
                    DatabaseHelper.getInstance(activity).insertVentilatorTask(venTask);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn);
                    }
                }

                // The stove part of ID 25 gets two heads, numbered 1 and 2, again only when the
                // insert returns a positive row id.
                StoveTask task = DatabaseHelper.getInstance(activity).getStoveTask(deviceSn);
                if (task == null) {
                    task = new StoveTask();
                    task.setDevice_sn(deviceSn);
                    long rowId = DatabaseHelper.getInstance(activity).insertStoveTask(task);
                    if (rowId > 0) {
                        // 初始化灶台信息
                        for (int i = 0; i < 2; i++) {
                            StoveHead head = new StoveHead(null, deviceSn, i + 1, 0, 0, rowId);
                            DatabaseHelper.getInstance(activity).insertStoveHead(head);
                        }
                    }
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn);
                    }
                }
            } else if (21 == deviceId ) {
                // ID 21 keeps both OvenTasks under the same plain serial and tells them apart by
                // oven_cavity, so lookups must go through getOvenTask(sn, cavity). The offline reset
                // uses the plain serial, so it can run twice for one device when both cavities
                // already exist.
                OvenTask leftTask = DatabaseHelper.getInstance(activity).getOvenTask(deviceSn, "cavity_left");
                if (leftTask == null) {
                    leftTask = new OvenTask();
                    leftTask.setDevice_sn(deviceSn);
                    leftTask.setOven_cavity("cavity_left");
                    leftTask.setIsUnitC(true);
                    DatabaseHelper.getInstance(activity).insertOvenTask(leftTask);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn);
                    }
                }

                OvenTask rightTask = DatabaseHelper.getInstance(activity).getOvenTask(deviceSn, "cavity_right");
                if (rightTask == null) {
                    rightTask = new OvenTask();
                    rightTask.setDevice_sn(deviceSn);
                    rightTask.setOven_cavity("cavity_right");
                    rightTask.setIsUnitC(true);
                    DatabaseHelper.getInstance(activity).insertOvenTask(rightTask);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn);
                    }
                }
            } else if (10 == deviceId) {
                // ID 10 gets an OvenTimerTask. This is the ID that openDeviceDetail sends to the
                // timer-oven screen.
                OvenTimerTask task = DatabaseHelper.getInstance(activity).getOvenTimerTask(deviceSn);
                L.e("Tag", deviceSn + "--------------------------定时器烤箱---------------->" + task);
                if (task == null) {
                    task = new OvenTimerTask();
                    task.setDevice_sn(deviceSn);
                    DatabaseHelper.getInstance(activity).insertOvenTimerTask(task);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn);
                    }
                }
            }
        }
    }

    /**
     * Clears the loading started by applyHouse and shows the server's message.
     */
    public void onApplyHouseError(ApiException apiException) {
        if (mView == null) return;
        // 隐藏loading
        mView
        .hideLoading();
        mView
        .showToast(apiException.getMessage());
    }

    /**
     * Clears the loading started by bindDevice. No broadcast or activity result is sent, so
     * nothing refreshes.
     */
    public void onBindDeviceError(ApiException apiException) {
        if (mView == null) return;
        // 隐藏loading
        mView
        .hideLoading();
        mView
        .showToast(apiException.getMessage());
    }

    /**
     * Clears the loading started by unbindDevice. The local device record is left alone because it
     * is deleted only on success.
     */
    public void onUnbindDeviceError(ApiException apiException) {
        if (mView == null) return;
        // 隐藏loading
        mView
        .hideLoading();
        mView
        .showToast(apiException.getMessage());
    }

    /**
     * Passes null to showFamilyInfo before the toast, so the view's showFamilyInfo must handle
     * null.
     */
    public void onHouseInfoError(ApiException apiException) {
        if (mView == null) return;
        mView
        .showFamilyInfo(null);
        mView
        .showToast(apiException.getMessage());
    }

    public void onHousesError(ApiException apiException) {
        if (mView == null) return;
        mView
        .showData(null);
        mView
        .showToast(apiException.getMessage());
    }

    /**
     * 显示提示弹窗
     */
    public void showMessageDialog(String message) {
        // A simple error dialog whose single button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.d_error);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示确认解绑弹窗
     * @param familyDevice 家庭设备
     */
    public void showUnbindConfirm(FamilyDevice familyDevice) {
        // Builds the confirmation from the dialog_base layout. Cancel only dismisses, and confirm
        // goes through confirmUnbind.
        new BaseDialog(activity, R.layout.dialog_base,
                false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView tvTitle = view.findViewById(R.id.tv_title);
                TextView tvCancel = view.findViewById(R.id.tv_cancel);
                TextView tvConfirm = view.findViewById(R.id.tv_confirm);
                tvTitle.setText(R.string.unbind_device_confirm_msg);
                tvCancel.setOnClickListener(v -> dialog.dismiss());
                tvConfirm.setOnClickListener(v -> confirmUnbind(familyDevice, dialog, v));
            }
        };
    }

    /**
     * Starts the unbind, which shows loading and posts the request, then closes the dialog. The
     * result comes back through handleUnbindDeviceSuccess or the error callback.
     */
    private void confirmUnbind(FamilyDevice familyDevice, Dialog dialog, View v) {
        // 执行设备解绑
        unbindDevice(familyDevice);
        dialog.dismiss();
    }
}
