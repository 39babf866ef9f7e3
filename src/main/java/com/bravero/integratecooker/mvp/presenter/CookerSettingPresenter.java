/*
 * Backs the cooker settings screen with dialogs and two device-info updates. The temperature unit
 * and clean dialogs turn a confirmed choice into an MQTT command through MqttCmdUtils. The rename
 * dialog turns it into a call to updateDeviceAlias. Both updates post a JSON "data" form field to
 * the same endpoint. Their results are observed on the main thread and bound to the presenter's
 * lifecycle through RxLife. On success they hide loading, broadcast a home refresh and toast. The
 * error paths show the server message through handleNameError and handleNotifyError.
 */
package com.bravero.integratecooker.mvp.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.integratecooker.R;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

public class CookerSettingPresenter extends BasePresenter<BaseView> {


    public CookerSettingPresenter(LifecycleOwner host, BaseView view) {
        super(host);
        attachView(view);
    }

    /**
     * view is re-enabled whenever this dialog is dismissed, by any route. isUnitC picks which row
     * starts selected, and the two rows then act as a radio pair.
     */
    public void showTempUnitDialog(View view, boolean isUnitC) {
        new BaseDialog(activity, R.layout.dialog_choose_temp_unit_layout, true) {
            @Override
            protected void bindContent(View mView, Dialog dialog) {
                TextView title = mView.findViewById(R.id.dl_title_tv);
                TextView confirm = mView.findViewById(R.id.dl_confirm);
                ImageView close = mView.findViewById(R.id.dl_close);
                RelativeLayout degreeCentigrade = mView.findViewById(R.id.dl_degree_centigrade);
                RelativeLayout fahrenheit = mView.findViewById(R.id.dl_fahrenheit);
                if (isUnitC) {
                    degreeCentigrade.setSelected(true);
                } else {
                    fahrenheit.setSelected(true);
                }
                degreeCentigrade.setOnClickListener(v -> {
                    degreeCentigrade.setSelected(true);
                    fahrenheit.setSelected(false);
                });
                fahrenheit.setOnClickListener(v -> {
                    fahrenheit.setSelected(true);
                    degreeCentigrade.setSelected(false);
                });
                dialog.setOnDismissListener(dialog1 -> view.setEnabled(true));
                title.setText(R.string.txt_temp_unit);
                close.setOnClickListener(v -> dialog.dismiss());
                confirm.setOnClickListener(v -> {
                    // A command is sent only if the choice changed. For example, with isUnitC true
                    // and Fahrenheit tapped, temp is false, so the command is sent with false.
                    boolean temp = degreeCentigrade.isSelected();
                    if (temp != isUnitC) {
                        MqttCmdUtils.sendCookerCmd(true, new MqttData(MqttCmdId.unitC_id, CmdDataType.Bool, temp));
                    }
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * Cancel only dismisses. Confirm dismisses and then sends the mode command with value 3
     * through sendTypeCmd.
     */
    public void showCleanTipDialog() {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View mView, Dialog dialog) {
                TextView content = mView.findViewById(R.id.dl_content);
                TextView cancel = mView.findViewById(R.id.dl_cancel);
                TextView confirm = mView.findViewById(R.id.db_confirm);
                content.setText(R.string.txt_hood_clean_tip);
                cancel.setOnClickListener(v -> dialog.dismiss());
                confirm.setOnClickListener(v -> {
                    dialog.dismiss();
                    MqttCmdUtils.sendTypeCmd(2, new MqttData(MqttCmdId.mode_id, CmdDataType.Int, 3));
                });
            }
        };
    }

    /**
     * The input starts with the label's current text. An empty name toasts and keeps the dialog
     * open. An unchanged name closes it without a request.
     */
    public void showRenameDialog(TextView rename, String sn, boolean isComponent) {
        new BaseDialog(activity, R.layout.base_dialog_input_layout, false) {
            @Override
            protected void bindContent(View mView, Dialog dialog) {
                TextView title = mView.findViewById(R.id.dl_title);
                EditText inputEt = mView.findViewById(R.id.dl_input_et);
                TextView cancel = mView.findViewById(R.id.dl_cancel);
                TextView confirm = mView.findViewById(R.id.db_confirm);
                title.setText(R.string.txt_oven_ple_enter_name);
                String oldName = rename.getText().toString();
                inputEt.setText(oldName);
                cancel.setOnClickListener(v -> dialog.dismiss());
                confirm.setOnClickListener(v -> {
                    String newName = inputEt.getText().toString();
                    if (TextUtils.isEmpty(newName)) {
                        // The qualified names are needed because bindContent's own mView parameter
                        // shadows the presenter's view.
                        CookerSettingPresenter.this.mView.showToast(
                                CookerSettingPresenter.this.activity.getString(R.string.txt_oven_ple_enter_name));
                    } else {
                        if (!newName.equals(oldName)) {
                            updateDeviceAlias(newName, sn, rename, isComponent);
                        }
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    /**
     * isComponent chooses whether sn is sent as component_mac or device_sn. The data map is nested
     * under "data" in the common params, then serialized whole into one form field.
     */
    public void updateDeviceAlias(String newName, String sn, TextView rename, boolean isComponent) {
        mView.showLoading();
        Map<String, Object> param = ApiConstants.getCommParam();
        Map<String, Object> data = ApiConstants.getParam();
        data.put("alias", newName);
        if (isComponent) {
            data.put("component_mac", sn);
        } else {
            data.put("device_sn", sn);
        }
        param.put("data", data);
        String json = GsonUtils.objectToJson(param);
        RxHttpFormParam request = RxHttp.postForm("member/updateDeviceInfo");
        request.add("data", json);
        // Results come on the main thread, so onNameUpdated can touch views. RxLife.as(this) ties
        // the request to the presenter's lifecycle.
        request.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(r -> {
                    onNameUpdated(sn, newName, rename, r);
                }, new CookerSettingStatusHandler(this));
    }

    /**
     * Has the same request shape as updateDeviceAlias, but sends allow_notify and reports errors
     * to CookerSettingResultHandler.
     */
    public void updateAllowNotify(String checkVal, String sn, boolean isComponent) {
        mView.showLoading();
        Map<String, Object> param = ApiConstants.getCommParam();
        Map<String, Object> data = ApiConstants.getParam();
        data.put("allow_notify", checkVal);
        if (isComponent) {
            data.put("component_mac", sn);
        } else {
            data.put("device_sn", sn);
        }
        param.put("data", data);
        String json = GsonUtils.objectToJson(param);
        RxHttpFormParam request = RxHttp.postForm("member/updateDeviceInfo");
        request.add("data", json);
        request.asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(r -> {
                    onAllowNotifyUpdated(checkVal, r);
                }, new CookerSettingResultHandler(this));
    }

    /**
     * Lets code without a throws clause run showNameError. Whatever it throws propagates as is.
     */
    public void handleNameError(ApiException e) {
        try {
            showNameError(e);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void showNameError(ApiException e) throws Exception {
        // A null view means the screen is gone, so there is nothing to update.
        if (mView == null) return;
        mView.hideLoading();
        mView.showToast(e.getErrorMsg());
    }

    /**
     * Same wrapper as handleNameError, for the notify update.
     */
    public void handleNotifyError(ApiException e) {
        try {
            showNotifyError(e);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    /**
     * Does nothing once the view is gone. Otherwise it hides loading and toasts the server's
     * message.
     */
    private void showNotifyError(ApiException e) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        mView.showToast(e.getErrorMsg());
    }

    /**
     * Does nothing once the view is gone. Broadcasts a home refresh, then passes the sent value on
     * to onNotifyStateUpdated.
     */
    private void onAllowNotifyUpdated(String checkVal, String r) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        Intent intent = new Intent("com.alsmai.ovenmain.home_refresh");
        activity.sendBroadcast(intent);
        mView.showToast(activity.getString(R.string.txt_update_ok));
        mView.onNotifyStateUpdated(checkVal);
    }

    /**
     * Does nothing once the view is gone. Otherwise it sets result 1000 on the activity,
     * broadcasts a home refresh and toasts. It then renames the cached DeviceSNId and the label,
     * so both match the server.
     */
    private void onNameUpdated(String sn, String newName, TextView rename, String r) throws Exception {
        if (mView == null) return;
        mView.hideLoading();
        activity.setResult(1000);
        Intent intent = new Intent("com.alsmai.ovenmain.home_refresh");
        activity.sendBroadcast(intent);
        mView.showToast(activity.getString(R.string.txt_update_ok));
        DeviceSNId snId = DatabaseHelper.getInstance(activity).getDeviceSNId(sn);
        snId.setName(newName);
        DatabaseHelper.getInstance(activity).updateDeviceSNId(snId);
        rename.setText(newName);
    }

    // Rethrows a checked exception without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so the cast checks nothing. At call sites T is inferred as
        // RuntimeException, so checked exceptions pass without a throws clause. The method never
        // returns; the throw at the call site only satisfies flow analysis.
        throw (T) thrown;
    }

}
