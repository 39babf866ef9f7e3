/*
 * Runs the oven-work screen's dialogs: a cancel prompt plus pickers for probe temperature, cooking
 * temperature and cooking time, which turn user choices into MQTT commands through
 * MqttCmdUtils.sendCookerCmd, with isLeft picking the target side. Each dialog is an anonymous
 * BaseDialog whose bindContent finds its views and wires the buttons. Each picker reads its
 * starting value from the tag of the TextView passed in, so that tag must hold an Integer. On
 * confirm a picker sends a command only when the value changed. Its dismiss listener re-enables
 * paramsParentView, however the dialog closes.
 */
package com.bravero.integratecooker.mvp.presenter;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.TempUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.mvp.view.ProbeView;
import com.ycuwq.datepicker.temp.TempPicker;

public class FragmentOvenWorkPresenter extends BasePresenter<ProbeView> {
    /**
     * The view is attached at construction, so the dialog callbacks below can reach it as mView.
     */
    public FragmentOvenWorkPresenter(LifecycleOwner owner, ProbeView view) {
        super(owner);
        attachView(view);
    }

    /**
     * Builds a prompt with two outcomes. The button labelled as minimize finishes the activity and
     * sends nothing, so the cooker keeps working. The button labelled as over sends the stop
     * command.
     */
    public void showCancelDialog(boolean isLeft){
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView contentTv = view.findViewById(R.id.dl_content);
                TextView cancelBtn = view.findViewById(R.id.dl_cancel);
                TextView okBtn = view.findViewById(R.id.db_confirm);
                contentTv.setText(R.string.txt_is_cancel_work);
                okBtn.setText(R.string.txt_oven_over);
                cancelBtn.setText(R.string.txt_oven_minimize);
                cancelBtn.setOnClickListener(v -> {
                    FragmentOvenWorkPresenter.this.activity.finish();
                    dialog.dismiss();
                });
                okBtn.setOnClickListener(v -> {
                    // Loading is shown before sending; nothing in this presenter hides it again.
                    FragmentOvenWorkPresenter.this.mView.showLoading();
                    // start_id carrying Bool false is the stop request, sent to the side chosen by
                    // isLeft.
                    MqttCmdUtils.sendCookerCmd(isLeft,new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
                    dialog.dismiss();
                });
            }
        };
    }

    public void showProbeTempDialog(boolean isLeft, TextView tempTv, boolean isC, RelativeLayout paramsParentView, int tempStep) {
        new BaseDialog(activity, R.layout.dialog_param_choose_temp_layout, true) {

            @Override
            protected void bindContent(View view, Dialog dialog) {
                ImageView closeBtn = view.findViewById(R.id.dl_close);
                TextView okBtn = view.findViewById(R.id.dl_confirm);
                TempPicker picker = view.findViewById(R.id.dl_loopview);
                // The cast unboxes the tag, so a null or non-Integer tag throws here before the
                // dialog content is bound.
                int temp = (int) tempTv.getTag();
                picker.setTempUnit(Utils.getTempUnit(isC));
                if (isC) {
                    // Arguments run max, min, step, current, as in showCookTempDialog. The probe
                    // range is fixed at 45 to 95 in Celsius. For Fahrenheit both ends go through
                    // TempUtils.celsiusToFahrenheit.
                    picker.setValueRange(95, 45, tempStep, temp);
                } else {
                    picker.setValueRange(TempUtils.celsiusToFahrenheit(95), TempUtils.celsiusToFahrenheit(45), tempStep, temp);
                }
                // The listener runs on any dismissal (close button, confirm or other), so the
                // parent view never stays disabled after this dialog.
                dialog.setOnDismissListener(dialog1 -> {
                    paramsParentView.setEnabled(true);
                });
                closeBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                okBtn.setOnClickListener(v -> {
                    int newTemp = picker.getCurrentData();
                    // An unchanged value sends nothing. For example, if the tag holds 60 and the
                    // picker still reads 60 on confirm, the dialog just closes.
                    if (newTemp != temp) {
                        MqttCmdUtils.sendCookerCmd(isLeft,new MqttData(MqttCmdId.probe_temp_id, CmdDataType.Int, newTemp));
                    }
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * Unlike the probe dialog, the limits come from paramData. In Celsius mode it uses the plain
     * getters; otherwise it uses the separate Fahrenheit getters, with no conversion done here.
     */
    public void showCookTempDialog(boolean isLeft, ParamData paramData, TextView tempTv, boolean isC, RelativeLayout paramsParentView, int tempStep) {
        new BaseDialog(activity, R.layout.dialog_param_choose_temp_layout, true) {

            @Override
            protected void bindContent(View view, Dialog dialog) {
                ImageView closeBtn = view.findViewById(R.id.dl_close);
                TextView okBtn = view.findViewById(R.id.dl_confirm);
                TempPicker picker = view.findViewById(R.id.dl_loopview);
                int temp = (int) tempTv.getTag();
                picker.setTempUnit(Utils.getTempUnit(isC));
                if (isC) {
                    picker.setValueRange(paramData.getMaxTemp(), paramData.getMinTemp(), tempStep, temp);
                } else {
                    picker.setValueRange(paramData.getMaxTempF(), paramData.getMinTempF(), tempStep, temp);
                }
                dialog.setOnDismissListener(dialog1 -> {
                    paramsParentView.setEnabled(true);
                });
                closeBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                okBtn.setOnClickListener(v -> {
                    int newTemp = picker.getCurrentData();
                    if (newTemp != temp) {
                        // cook_temp_id carries the new temperature in the unit the picker showed.
                        MqttCmdUtils.sendCookerCmd(isLeft,new MqttData(MqttCmdId.cook_temp_id, CmdDataType.Int, newTemp));
                    }
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * The time picker works in a unit 60 times finer than paramData's limits. A max time of 120
     * becomes 7200 in the picker. The tag value passed to setTime and the value sent on confirm
     * are both in that picker unit.
     */
    public void showCookTimeDialog(boolean isLeft, ParamData paramData, TextView timeTv, RelativeLayout paramsParentView) {
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {

            @Override
            protected void bindContent(View view, Dialog dialog) {
                ImageView closeBtn = view.findViewById(R.id.dl_close);
                TextView okBtn = view.findViewById(R.id.dl_confirm);
                WorkTimeChooseView picker = view.findViewById(R.id.dl_loopview);
                int time = (int) timeTv.getTag();

                picker.setMaxTime(paramData.getMaxTime() * 60);
                picker.setMinTime(paramData.getMinTime() * 60);
                // The current time is applied after both limits are set.
                picker.setTime(time);
                dialog.setOnDismissListener(dialog1 -> {
                    paramsParentView.setEnabled(true);
                });
                closeBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                okBtn.setOnClickListener(v -> {
                    int newTime = picker.getTime();
                    // As with the temperature pickers, the command is skipped when the time is
                    // unchanged.
                    if (time != newTime) {
                        MqttCmdUtils.sendCookerCmd(isLeft,new MqttData(MqttCmdId.cook_time_id, CmdDataType.Int, newTime));
                    }
                    dialog.dismiss();
                });
            }
        };
    }
}
