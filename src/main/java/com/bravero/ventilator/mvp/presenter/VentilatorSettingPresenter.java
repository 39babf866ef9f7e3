/*
 * Sends this hood settings screen's server requests and opens the dialogs that lead to them. Every
 * call goes through request(), which wraps the given parameters in the common parameter map and
 * posts it as one JSON form field. Each reply is observed on the main thread, bound to the
 * lifecycle through RxLife, and delivered to the attached ModuleUpdateListener. Replies that
 * arrive after the view is gone are dropped, and failures go to ErrorHandler. Rename and unbind
 * are started from their dialogs; updateAllowNotify and checkModuleUpdate are called directly by
 * the screen.
 */
package com.bravero.ventilator.mvp.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.ModuleUpdate;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.ventilator.R;
import com.bravero.ventilator.contract.ModuleUpdateListener;
import com.rxjava.rxlife.RxLife;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

/**
 * Presenter of the hood settings: rename, push switch, module update check and unbind, each a
 * request to the server. A device is named by component_mac when it is a module, else by device_sn.
 */
public class VentilatorSettingPresenter extends BasePresenter<ModuleUpdateListener> {

    public VentilatorSettingPresenter(LifecycleOwner lifecycleOwner, ModuleUpdateListener v) {
        super(lifecycleOwner);
        // Sets mView; every success callback below checks it for null before use.
        attachView(v);
    }

    /**
     * An empty name keeps the dialog open; an unchanged one closes it without a request.
     */
    public void showRenameDialog(TextView nameView, DeviceParamData paramData) {
        new BaseDialog(activity, R.layout.base_dialog_input_layout, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView dl_title = view.findViewById(R.id.dl_title);
                EditText dl_input_et = view.findViewById(R.id.dl_input_et);
                TextView dl_cancel = view.findViewById(R.id.dl_cancel);
                TextView db_confirm = view.findViewById(R.id.db_confirm);
                dl_title.setText(R.string.txt_hood_enter_name);
                // The current name is read from the shown TextView, so the check below compares
                // the edit against what the user sees.
                String oldName = nameView.getText().toString();
                dl_input_et.setText(oldName);
                dl_cancel.setOnClickListener(v -> dialog.dismiss());
                db_confirm.setOnClickListener(v -> {
                    String newName = dl_input_et.getText().toString();
                    if (TextUtils.isEmpty(newName)) {
                        mView.showToast(activity.getString(R.string.txt_hood_enter_name));
                        return;
                    }
                    if (!newName.equals(oldName)) {
                        // The request runs asynchronously, so the dialog closes before its reply
                        // arrives.
                        updateDeviceName(newName, nameView, paramData);
                    }
                    dialog.dismiss();
                });
            }
        };
    }

    public void showUnbindDialog(String deviceSn, boolean mac) {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView content = view.findViewById(R.id.dl_content);
                TextView cancel = view.findViewById(R.id.dl_cancel);
                TextView confirm = view.findViewById(R.id.db_confirm);
                content.setText(R.string.txt_hood_is_unbind);
                cancel.setOnClickListener(v -> dialog.dismiss());
                confirm.setOnClickListener(v -> {
                    dialog.dismiss();
                    // Closes first so the confirm button cannot send a second unbind.
                    unbindDevice(deviceSn, mac);
                });
            }
        };
    }

    /**
     * The common map receives the device map under "data", and the whole map is serialised to JSON
     * in a single "data" form field. For example, a rename posts data={...common keys..., "data":
     * {"device_sn": sn, "alias": name}}, plus whatever getParam adds.
     */
    private RxHttpFormParam request(String path, Map<String, Object> param) {
        Map<String, Object> comParam = ApiConstants.getCommParam();
        if (param != null) {
            comParam.put("data", param);
        }
        return RxHttp.postForm(path).add("data", GsonUtils.objectToJson(comParam));
    }

    private Map<String, Object> deviceParam(String deviceSn, boolean mac) {
        Map<String, Object> param = ApiConstants.getParam();
        // A module is keyed by component_mac and any other device by device_sn, with the same
        // serial string as the value in both cases.
        param.put(mac ? "component_mac" : "device_sn", deviceSn);
        return param;
    }

    /**
     * On success the stored row, paramData and textView take the new name, and the screen that
     * started this one gets result 1000.
     */
    public void updateDeviceName(String name, TextView textView, DeviceParamData paramData) {
        // Loading shown here is hidden either by the success branch or by ErrorHandler.
        mView.showLoading();
        Map<String, Object> param = deviceParam(paramData.getDevice_sn(), paramData.isMac());
        param.put("alias", name);
        request("member/updateDeviceInfo", param).asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(s -> {
                    // The view may have been detached before the reply; nothing is updated then.
                    if (mView == null) {
                        return;
                    }
                    mView.hideLoading();
                    // Result 1000 tells the caller of this activity that the name changed.
                    activity.setResult(1000);
                    mView.showToast(activity.getString(R.string.txt_hood_update_ok));
                    activity.sendBroadcast(new Intent("com.alsmai.ovenmain.home_refresh"));
                    // The stored row is updated only when one exists; paramData and the text view
                    // are updated either way.
                    DatabaseHelper db = DatabaseHelper.getInstance(activity);
                    DeviceSNId deviceSNId = db.getDeviceSNId(paramData.getDevice_sn());
                    if (deviceSNId != null) {
                        deviceSNId.setName(name);
                        db.updateDeviceSNId(deviceSNId);
                    }
                    paramData.setDevice_name(name);
                    textView.setText(name);
                }, new ErrorHandler());
    }

    /**
     * allowNotify ("1" or "0") goes back to the view through onAllowNotifyResult on success.
     */
    public void updateAllowNotify(String allowNotify, String deviceSn, boolean mac) {
        mView.showLoading();
        Map<String, Object> param = deviceParam(deviceSn, mac);
        param.put("allow_notify", allowNotify);
        request("member/updateDeviceInfo", param).asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(s -> {
                    if (mView == null) {
                        return;
                    }
                    mView.hideLoading();
                    // The home list is told to refresh before the view gets the new flag.
                    activity.sendBroadcast(new Intent("com.alsmai.ovenmain.home_refresh"));
                    mView.showToast(activity.getString(R.string.txt_hood_update_ok));
                    mView.onAllowNotifyResult(allowNotify);
                }, new ErrorHandler());
    }

    /**
     * Asks for the module firmware offered for the model; a reply reaches onModuleUpdate.
     */
    public void checkModuleUpdate(String model) {
        // No loading indicator is shown for this check, and a null reply is ignored.
        Map<String, Object> param = ApiConstants.getParam();
        param.put("model", model);
        request("product/getUpdateInfo", param).asResponse(ModuleUpdate.class)
                .observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(moduleUpdate -> {
                    if (mView != null && moduleUpdate != null) {
                        mView.onModuleUpdate(moduleUpdate);
                    }
                }, new ErrorHandler());
    }

    /**
     * On success the local device is deleted, the home list told to refresh and the app's main
     * screen opened in place of this one.
     */
    public void unbindDevice(String deviceSn, boolean mac) {
        mView.showLoading();
        request("member/unbindDevice", deviceParam(deviceSn, mac)).asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(s -> {
                    if (mView == null) {
                        return;
                    }
                    mView.hideLoading();
                    // The local row is deleted before the main screen opens, so the main screen no
                    // longer shows the device.
                    DatabaseHelper.getInstance(activity).deleteDevice(deviceSn);
                    mView.showToast(activity.getString(R.string.txt_hood_unbind_ok));
                    activity.sendBroadcast(new Intent("com.alsmai.ovenmain.home_refresh"));
                    ARouter.getInstance().build("/main/smart_home/MainActivity").navigation();
                    // This activity is finished after navigating, so Back does not return to the
                    // unbound hood's settings.
                    activity.finish();
                }, new ErrorHandler());
    }

    /**
     * Shows a failed request's message.
     */
    private class ErrorHandler implements Observer {
        @Override
        public void onError(ApiException e) {
            // Hides the loading indicator and shows the server's message, only while a view is
            // attached.
            if (mView != null) {
                mView.hideLoading();
                mView.showToast(e.getErrorMsg());
            }
        }
    }
}
