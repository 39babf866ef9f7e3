/*
 * Backs a house-details screen: it shows the house dialogs, sends house and device requests, and
 * keeps the local device database in step with a house's device list. Dialog confirm buttons call
 * the request methods (deleteHouse, modifyHouse, unbindDevice). Each request sends common params
 * whose "data" entry is a request map, serialized to JSON and posted as the form field "data".
 * Results come back on the main thread and are tied to the lifecycle through RxLife. Success
 * handlers hide loading, tell mView, and often call getHouseInfo again so the view gets fresh
 * data.
 */
package com.bravero.iktchen.mvp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.DeviceUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.iktchen.R;
import com.bravero.iktchen.mvp.view.DeviceControlView;
import com.bravero.iktchen.entity.FamilyInfo;
import com.rxjava.rxlife.RxLife;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;
import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * @Description: 家庭的相关
 */
public class FamilyPresenter extends BasePresenter<DeviceControlView> {
    /**
     * Attaches the view right away, because every dialog and request below uses mView and activity
     * without checking for an attached view first.
     */
    public FamilyPresenter(LifecycleOwner lifecycleOwner, DeviceControlView view) {
        super(lifecycleOwner);
        attachView(view);
    }

    /**
     * The cancel button is hidden, so confirm is the only button and it just closes the dialog;
     * name is put into the invite_msg string as its format argument.
     */
    public void showMessageDialog(String name ) {
        new BaseDialog(activity,R.layout.app_alert_dialog,false) {
            @Override
            protected void bindContent(final View view, final Dialog dialog) {
                TextView messageTv = view.findViewById(R.id.content_say);
                TextView cancel = view.findViewById(R.id.btn_cancel);
                TextView confirm = view.findViewById(R.id.btn_confirm_dialog);
                cancel.setVisibility(View.GONE);
                // showInviteDialog passes the invite code here, so the message shows that code.
                messageTv.setText(activity.getString(R.string.invite_msg,name));
                confirm.setOnClickListener(v -> dialog.dismiss());
            }
        };
    }
    /**
     * Offers two ways to share familyInfo's invite code, a QR code or a message, and each option
     * closes this dialog once it has opened the next one.
     */
    public void showInviteDialog(FamilyInfo familyInfo){
        new BaseDialog(activity,R.layout.app_invite_dialog,true) {
            @Override
            protected void bindContent(final View view, final Dialog dialog) {
                LinearLayout rootLayout = view.findViewById(R.id.root_layout);
                LinearLayout qrLout = view.findViewById(R.id.qr_out);
                LinearLayout copyLout = view.findViewById(R.id.copy_out);
                ImageView cancel = view.findViewById(R.id.img_cancel);
                // A tap on the root layout closes the dialog, so tapping outside the two options
                // acts like cancel.
                rootLayout.setOnClickListener(v -> dialog.dismiss());
                qrLout.setOnClickListener(v -> {
                    // The QR content is the fixed prefix followed by the invite code; for invite
                    // code "AB12" it encodes "alsmai_invite_join_family:AB12".
                    showQrDialog("alsmai_invite_join_family:"+familyInfo.getInvite_code());
                    dialog.dismiss();
                });
                copyLout.setOnClickListener(v -> {
                    showMessageDialog(familyInfo.getInvite_code());
                    dialog.dismiss();
                });
                cancel.setOnClickListener(v -> dialog.dismiss());
            }
        };
    }
    /**
     * type 1 edits the house name and any other value edits its location; both read the same input
     * field and send it through modifyHouse under a different key.
     */
    public void showEditDialog(int type,String houseId){
        new BaseDialog(activity,R.layout.app_item_edit_input,false) {
            @Override
            protected void bindContent(final View view, final Dialog dialog) {
                TextView titleTv = view.findViewById(R.id.dialog_title);
                EditText input = view.findViewById(R.id.detail_input);
                TextView cancel = view.findViewById(R.id.btn_cancel);
                TextView confirm = view.findViewById(R.id.btn_confirm_dialog);
                if (type == 1){
                    titleTv.setText(activity.getString(R.string.edit_name));
                }else{
                    titleTv.setText(activity.getString(R.string.edit_address));
                }
                cancel.setOnClickListener(v -> dialog.dismiss());
                confirm.setOnClickListener(v -> {
                    // name and address hold the same trimmed text, so an input of only spaces
                    // counts as empty.
                    String name = input.getText().toString().trim();
                    String address = input.getText().toString().trim();
                    if (type == 1){
                        // On empty input the toast is shown and the dialog stays open so the user
                        // can retry; it only closes after a request is sent.
                        if (TextUtils.isEmpty(name)){
                            mView.showToast(activity.getString(R.string.name_input_house));
                        }else{
                            modifyHouse(houseId,"name",name);
                            dialog.dismiss();
                        }
                    }else{
                        if (TextUtils.isEmpty(address)){
                            mView.showToast(activity.getString(R.string.address_edit));
                        }else{
                            modifyHouse(houseId,"location",address);
                            dialog.dismiss();
                        }
                    }
                });
            }
        };
    }
    /**
     * Asks before unbinding and calls unbindDevice only on confirm; cancel just closes the dialog.
     */
    public void showUnbindDialog(FamilyDevice device,String houseId){
        new BaseDialog(activity,R.layout.app_alert_dialog,false) {
            @Override
            protected void bindContent(final View view, final Dialog dialog) {
                TextView messageTv = view.findViewById(R.id.content_say);
                TextView cancel = view.findViewById(R.id.btn_cancel);
                TextView confirm = view.findViewById(R.id.btn_confirm_dialog);
                messageTv.setText(R.string.delete_house_message);
                cancel.setOnClickListener(v -> dialog.dismiss());
                confirm.setOnClickListener(v -> {
                    unbindDevice(device,houseId);
                    dialog.dismiss();
                });
            }
        };
    }
    /**
     * Sends data {"id": houseId} to member/delHouseInfo. Success goes to onHouseDeleted, which
     * closes the screen. Errors go to FamilyDeleteConsumer, which is built with this presenter.
     */
    public void deleteHouse(String houseId) {
        mView.showLoading();
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("id", houseId);
        params.put("data", param);
        String jsonString = GsonUtils.objectToJson(params);
        // The JSON string goes in as a single form field, not as separate form fields.
        RxHttpFormParam request = RxHttp.postForm("member/delHouseInfo");
        request.add("data", jsonString);
        request.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::onHouseDeleted, new FamilyDeleteConsumer(this));
    }



    /**
     * key is the field key and value its value, e.g. ("12", "name", "Kitchen") sends data
     * {"id":"12","name":"Kitchen"}. On success the house is fetched again.
     */
    public void modifyHouse(String houseId, String key, String value) {
        // Loading is shown before the request; onHouseModified and the FamilyRefreshConsumer error
        // path take it from there.
        mView.showLoading();
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("id", houseId);
        param.put(key, value);
        params.put("data", param);
        String jsonString = GsonUtils.objectToJson(params);
        RxHttpFormParam request = RxHttp.postForm("member/modifyHouseInfo");
        request.add("data", jsonString);
        request.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(response -> onHouseModified(houseId, response), new FamilyRefreshConsumer(this));
    }


    /**
     * The device is named by device_sn, or by component_mac when device_sn is empty, and only one
     * of the two keys is sent. This is the same choice syncDevices makes when it picks the local
     * key.
     */
    public void unbindDevice(FamilyDevice familyDevice, String houseId) {
        mView.showLoading();
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        if (TextUtils.isEmpty(familyDevice.getDevice_sn())) {
            param.put("component_mac", familyDevice.getComponent_mac());
        } else {
            param.put("device_sn", familyDevice.getDevice_sn());
        }

        params.put("data", param);
        String jsonString = GsonUtils.objectToJson(params);
        RxHttpFormParam request = RxHttp.postForm("member/unbindDevice");
        request.add("data", jsonString);
        request.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(response -> onDeviceUnbound(familyDevice, houseId, response), new FamilyDeleteConsumer(this));
    }

    /**
     * Loads the house with the same request shape as deleteHouse and parses the response as
     * FamilyInfo; errors go to FamilyLoadConsumer.
     */
    public void getHouseInfo(String houseId) {
        mView.showLoading();
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("id", houseId);
        params.put("data", param);
        String jsonString = GsonUtils.objectToJson(params);
        RxHttpFormParam request = RxHttp.postForm("member/getHouseInfo");
        request.add("data", jsonString);
        request.asResponse(FamilyInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(this::showFamilyInfo, new FamilyLoadConsumer(this));
    }

    /**
     * Does nothing once mView is null, so a late response does not touch a detached view.
     */
    private void showFamilyInfo(FamilyInfo familyInfo) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.setData(familyInfo);
    }

    /**
     * @param familyDevices 家的设备数据，需要同步
     * 同步
     */
    public void syncDevices(List<FamilyDevice> familyDevices){
        // For each device, stores a DeviceSNId row and then, for known device ids, makes sure the
        // matching local task records exist. Ids not listed in any branch only get the DeviceSNId
        // row.
        for (FamilyDevice device : familyDevices) {
            String sn;
            if (TextUtils.isEmpty(device.getDevice_sn())) {
                // A device with an empty device_sn is keyed by its component_mac. Every local
                // record for it uses that key.
                sn = device.getComponent_mac();
            } else {
                sn = device.getDevice_sn();
            }

            // device.getId() must be a decimal integer, since Integer.parseInt throws
            // NumberFormatException otherwise and the rest of the list is not processed.
            DeviceSNId deviceSnId = new DeviceSNId(null, sn, Integer.parseInt(device.getId()), device.getName(), device.getModel(), device.getThumb(), device.getPid(), device.getThumb_dark());
            DatabaseHelper.getInstance(activity).insertDeviceSNId(deviceSnId);
            //查询本地是不是有设备的数据信息 补充信息 只针对烤箱，抽烟机，灶
            int idType = Integer.parseInt(device.getId());
            // Ids 1, 6, 7 and 12–17 are ovens. These get an OvenTask with isUnitC set to true.
            if (1 == idType || 6 == idType || 7 == idType || 12 == idType ||
                    13 == idType || 14 == idType || 15 == idType || 16 == idType || 17 == idType) {
                //烤箱
                OvenTask ovenTask = DatabaseHelper.getInstance(activity).getOvenTask(sn);
                // Same rule in every branch: a missing record is created with defaults, while an
                // existing record of an offline device (is_online "0") goes through
                // DeviceUtils.resetDeviceState instead.
                if (null == ovenTask) {
                    OvenTask newOvenTask = new OvenTask();
                    newOvenTask.setDevice_sn(sn);
                    newOvenTask.setIsUnitC(true);
                    DatabaseHelper.getInstance(activity).insertOvenTask(newOvenTask);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(sn);
                    }
                }
            } else if (4 == idType || 9 == idType || 18 == idType ||
                    26 == idType || 11 == idType || 23 == idType) {
                //抽烟机
                VentilatorTask ventilatorTask = DatabaseHelper.getInstance(activity).getVentilatorTask(sn);
                if (null == ventilatorTask) {
                    VentilatorTask newVentilatorTask = new VentilatorTask();
                    newVentilatorTask.setDevice_sn(sn);
                    DatabaseHelper.getInstance(activity).insertVentilatorTask(newVentilatorTask);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(sn);
                    }
                }
            } else if (10 == idType) {
                //定时器烤箱
                OvenTimerTask ovenTimerTask = DatabaseHelper.getInstance(activity).getOvenTimerTask(sn);
                L.e("Tag", sn + "--------------------------定时器烤箱---------------->" + ovenTimerTask);
                if (null == ovenTimerTask) {
                    OvenTimerTask newOvenTimerTask = new OvenTimerTask();
                    newOvenTimerTask.setDevice_sn(sn);
                    DatabaseHelper.getInstance(activity).insertOvenTimerTask(newOvenTimerTask);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(sn);
                    }
                }

            } else if (8 == idType) {
                //五联灶
                StoveTask stoveTask = DatabaseHelper.getInstance(activity).getStoveTask(sn);
                if (null == stoveTask) {
                    StoveTask newStoveTask = new StoveTask();
                    newStoveTask.setDevice_sn(sn);
                    long rowId = DatabaseHelper.getInstance(activity).insertStoveTask(newStoveTask);
                    // Heads are inserted only when the stove row insert returns a positive row id;
                    // that id links each head to its stove.
                    if (rowId > 0) {
                        for (int i = 0; i < 5; i++) {
                            // Heads are numbered from 1, so this loop creates heads 1 to 5. The
                            // two zero arguments are their starting values.
                            StoveHead stoveHead = new StoveHead(null, sn, i + 1, 0, 0, rowId);
                            DatabaseHelper.getInstance(activity).insertStoveHead(stoveHead);
                        }
                    }
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(sn);
                    }
                }
            } else if (19 == idType) {
                //灶，不插入灶头
                StoveTask stoveTask = DatabaseHelper.getInstance(activity).getStoveTask(sn);
                if (null == stoveTask) {
                    StoveTask newStoveTask = new StoveTask();
                    newStoveTask.setDevice_sn(sn);
                    long id = DatabaseHelper.getInstance(activity).insertStoveTask(newStoveTask);
                    L.e("Tag", "--------------------------insertStoveTask---------------->" + id);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(sn);
                    }
                }
            } else if (24 == idType) {
                //三联灶
                StoveTask stoveTask = DatabaseHelper.getInstance(activity).getStoveTask(sn);
                if (null == stoveTask) {
                    StoveTask newStoveTask = new StoveTask();
                    newStoveTask.setDevice_sn(sn);
                    long rowId = DatabaseHelper.getInstance(activity).insertStoveTask(newStoveTask);
                    if (rowId > 0) {
                        for (int i = 0; i < 3; i++) {
                            StoveHead stoveHead = new StoveHead(null, sn, i + 1, 0, 0, rowId);
                            DatabaseHelper.getInstance(activity).insertStoveHead(stoveHead);
                        }
                    }
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(sn);
                    }
                }
            } else if (25 == idType) {
                //左右两个烤箱，还有一个烟机和二联灶
                OvenTask leftOvenTask = DatabaseHelper.getInstance(activity).getOvenTask(sn + "_left");
                if (null == leftOvenTask) {
                    OvenTask newOvenTask = new OvenTask();
                    newOvenTask.setDevice_sn(sn + "_left");
                    newOvenTask.setIsUnitC(true);
                    DatabaseHelper.getInstance(activity).insertOvenTask(newOvenTask);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        // Each oven half is checked on its own, so the reset also uses the
                        // suffixed key.
                        DeviceUtils.resetDeviceState(sn + "_left");
                    }
                }
                OvenTask rightOvenTask = DatabaseHelper.getInstance(activity).getOvenTask(sn + "_right");
                if (null == rightOvenTask) {
                    OvenTask newOvenTask = new OvenTask();
                    newOvenTask.setDevice_sn(sn + "_right");
                    newOvenTask.setIsUnitC(true);
                    DatabaseHelper.getInstance(activity).insertOvenTask(newOvenTask);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(sn + "_right");
                    }
                }
                VentilatorTask ventilatorTask = DatabaseHelper.getInstance(activity).getVentilatorTask(sn);
                if (null == ventilatorTask) {
                    VentilatorTask newVentilatorTask = new VentilatorTask();
                    newVentilatorTask.setDevice_sn(sn);
                    DatabaseHelper.getInstance(activity).insertVentilatorTask(newVentilatorTask);
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(sn);
                    }
                }
                StoveTask stoveTask = DatabaseHelper.getInstance(activity).getStoveTask(sn);
                if (null == stoveTask) {
                    StoveTask newStoveTask = new StoveTask();
                    newStoveTask.setDevice_sn(sn);
                    long rowId = DatabaseHelper.getInstance(activity).insertStoveTask(newStoveTask);
                    if (rowId > 0) {
                        for (int i = 0; i < 2; i++) {
                            StoveHead stoveHead = new StoveHead(null, sn, i + 1, 0, 0, rowId);
                            DatabaseHelper.getInstance(activity).insertStoveHead(stoveHead);
                        }
                    }
                } else {
                    if ("0".equals(device.getIs_online())) {
                        DeviceUtils.resetDeviceState(sn);
                    }
                }
            }
        }
    }

    /**
     * Shows the house name in the delete_house message and calls deleteHouse with familyInfo's id
     * only on confirm.
     */
    public void showDeleteDialog(FamilyInfo familyInfo) {
        new BaseDialog(activity,R.layout.app_alert_dialog,false) {
            @Override
            protected void bindContent(final View view, final Dialog dialog) {
                TextView messageTv = view.findViewById(R.id.content_say);
                TextView cancel = view.findViewById(R.id.btn_cancel);
                TextView confirm = view.findViewById(R.id.btn_confirm_dialog);
                messageTv.setText(activity.getString(R.string.delete_house,familyInfo.getName()));
                cancel.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                confirm.setOnClickListener(v -> {
                    deleteHouse(familyInfo.getId());
                    dialog.dismiss();
                });
            }
        };
    }
    /**
     * Renders content as a 400×400 QR bitmap with no logo (the null argument) and puts it in the
     * dialog's image view.
     */
    public void showQrDialog(String content) {
        new BaseDialog(activity,R.layout.app_qr_dialog,false) {
            @Override
            protected void bindContent(final View view, final Dialog dialog) {
                ImageView qrImg = view.findViewById(R.id.qr_img);
                // runOnUiThread runs the block at once when already on the UI thread, and
                // otherwise posts it there.
                activity.runOnUiThread(() -> {
                    Bitmap bitmap = CodeUtils.createImage(content,400,400,null);
                    qrImg.setImageBitmap(bitmap);
                });
            }
        };
    }

    /**
     * Deleting the house ends this screen. It broadcasts the home_refresh action so the home list
     * reloads, sets RESULT_OK for the caller, and finishes the activity.
     */
    private void onHouseDeleted(String response) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showToast(activity.getString(R.string.delete_success));
        Intent intent = new Intent("com.alsmai.ovenmain.home_refresh");
        activity.sendBroadcast(intent);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Calls reloadData on the view and then starts getHouseInfo, which shows loading again until
     * the refreshed FamilyInfo reaches setData.
     */
    private void onHouseModified(String houseId, String response) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.reloadData();
        mView.showToast(activity.getString(R.string.edit_success));
        getHouseInfo(houseId);
    }

    /**
     * After a successful unbind, the local record is removed by the key syncDevices stored it under
     * (device_sn, or component_mac when that is empty), others are told via broadcast, and the house
     * is refetched so the device list updates.
     */
    private void onDeviceUnbound(FamilyDevice familyDevice, String houseId, String response) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        DatabaseHelper.getInstance(activity).deleteDevice(TextUtils.isEmpty(familyDevice.getDevice_sn())
                ? familyDevice.getComponent_mac() : familyDevice.getDevice_sn());
        mView.showToast(activity.getString(R.string.unbind_success));
        Intent intent = new Intent("com.alsmai.ovenmain.home_refresh");
        activity.sendBroadcast(intent);
        getHouseInfo(houseId);
    }

    /**
     * The four error handlers below do the same thing: when a view is attached, they hide loading
     * and show the server's error message.
     */
    private void showInfoError(ApiException e) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showToast(e.getErrorMsg());
    }

    private void showDeleteError(ApiException e) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showToast(e.getErrorMsg());
    }

    private void showModifyError(ApiException e) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showToast(e.getErrorMsg());
    }

    private void showUnbindError(ApiException e) throws Exception {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showToast(e.getErrorMsg());
    }

    /**
     * Public wrappers let outside code call the private handlers. Those handlers declare
     * Exception, and the wrappers rethrow anything they throw without a checked declaration.
     */
    public void onInfoError(ApiException e) {
        try {
            showInfoError(e);
        } catch (Throwable throwable) {
            // sneakyThrow never returns, because it always throws. Writing throw in front of the
            // call lets the compiler treat this branch as ending.
            throw sneakyThrow(throwable);
        }
    }

    public void onDeleteError(ApiException e) {
        try {
            showDeleteError(e);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void onModifyError(ApiException e) {
        try {
            showModifyError(e);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void onUnbindError(ApiException e) {
        try {
            showUnbindError(e);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original Throwable is thrown as
        // it is, with no wrapping.
        throw (T) thrown;
    }
}
