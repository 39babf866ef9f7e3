/*
 * Drives the dialogs of the oven's preheat screen and turns the user's choices into MQTT commands
 * through MqttCmdUtils. The OvenStatusCallback given at construction is kept as mView. The
 * inherited activity both hosts the dialogs and is finished to close the page. Ending work sends
 * start_id with false, and a new target temperature sends cook_temp_id. The minimize choices only
 * finish the activity. A caller that disables a settings row before opening the temperature dialog
 * relies on the dialog's dismiss listener to enable that row again.
 */
package com.bravero.ovenmain.mvp.persenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenStatusCallback;
import com.ycuwq.datepicker.temp.TempPicker;

/**
 * @Desc 烤箱工作页面预热状态presenter
 */
public class PreHeatPresenter extends BasePresenter<OvenStatusCallback> {

    /**
     * The callback is attached here, so mView is set before any dialog button can use it.
     */
    public PreHeatPresenter(LifecycleOwner lifecycleOwner, OvenStatusCallback callback) {
        super(lifecycleOwner);
        this.attachView(callback);
    }

    public void showCancelWorkDialog() {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View v, Dialog dialog) {
                TextView tv_content = v.findViewById(R.id.dl_content);
                TextView tv_cancel = v.findViewById(R.id.dl_cancel);
                TextView db_confirm = v.findViewById(R.id.db_confirm);

                tv_content.setText(R.string.txt_is_cancel_work);
                db_confirm.setText(R.string.txt_oven_over);
                tv_cancel.setText(R.string.txt_oven_minimize);

                // Minimize closes the page and sends no command, unlike the confirm button below.
                tv_cancel.setOnClickListener(v1 -> {
                    PreHeatPresenter.this.activity.finish();
                    dialog.dismiss();
                });

                // Ending work does not finish the page here: loading is shown, start_id with false
                // is sent, and the page stays open.
                db_confirm.setOnClickListener(v1 -> {
                    PreHeatPresenter.this.mView.showLoading();
                    MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * 温度弹窗
     */
    public void showChooseTempDialog(ParamData mParamData, TextView tv_temp, boolean isCentigrade, RelativeLayout rl_setTemp, int tempStep) {
        new BaseDialog(activity, R.layout.dialog_choose_temp_layout, true) {
            @Override
            protected void bindContent(View v, Dialog dialog) {
                ImageView dl_close = v.findViewById(R.id.dl_close);
                TextView dl_confirm = v.findViewById(R.id.dl_confirm);
                TempPicker dl_loopview = v.findViewById(R.id.dl_loopview);
                // The current temperature is read from the TextView's tag, so the caller must have
                // stored an Integer there; a missing tag fails on unboxing.
                int currentTemp = (int) tv_temp.getTag();

                dl_loopview.setTempUnit(Utils.getTempUnit(isCentigrade));
                if (isCentigrade) {
                    // The picker's lower bound never goes below 110 in Celsius (230 in the
                    // Fahrenheit branch), whatever ParamData allows: a minimum of 50 becomes 110,
                    // and a minimum of 120 stays 120. setValueRange takes the maximum first, then
                    // the minimum, the step and the start value.
                    int cMinVal = Math.max(mParamData.getMinTemp(), 110);
                    dl_loopview.setValueRange(mParamData.getMaxTemp(), cMinVal, tempStep, currentTemp);
                } else {
                    int fMinVal = Math.max(mParamData.getMinTempF(), 230);
                    dl_loopview.setValueRange(mParamData.getMaxTempF(), fMinVal, tempStep, currentTemp);
                }

                // Re-enables the row that opened the dialog whichever button closes it.
                dialog.setOnDismissListener(dialog1 -> rl_setTemp.setEnabled(true));

                dl_close.setOnClickListener(v1 -> dialog.dismiss());

                dl_confirm.setOnClickListener(v1 -> {
                    int selectValues = dl_loopview.getCurrentData();
                    // Picking the same value sends nothing. A new value is stored as the default
                    // temperature in mParamData and sent as cook_temp_id; the TextView is not
                    // updated here.
                    if (selectValues != currentTemp) {
                        mParamData.setDef_temp(selectValues);
                        MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.cook_temp_id, CmdDataType.Int, selectValues));
                    }
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * 取消工作
     */
    private void finishOnOvenOver(DialogInterface dialog, int which) {
        // Positive button of showCancelWorkAlert: it sends the stop command first, then closes the
        // page and the dialog.
        MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
        activity.finish();
        dialog.dismiss();
    }

    /**
     * Negative button of showCancelWorkAlert: it closes the page and sends nothing.
     */
    private void finishOnMinimize(DialogInterface dialog, int which) {
        activity.finish();
        dialog.dismiss();
    }

    /**
     * Unlike showCancelWorkDialog, both buttons here close the page; only the positive one sends
     * start_id.
     */
    public void showCancelWorkAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.txt_hint);
        builder.setMessage(R.string.txt_is_cancel_work);
        builder.setPositiveButton(R.string.txt_oven_over, this::finishOnOvenOver);
        builder.setNegativeButton(R.string.txt_oven_minimize, this::finishOnMinimize);
        builder.create().show();
    }
}
