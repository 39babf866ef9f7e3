/*
 * Drives the dialogs of a running cook screen and turns the user's choices into MQTT commands
 * through MqttCmdUtils.sendCmd. Both stop dialogs send start_id as false on their confirm button,
 * and their other button only finishes the activity. The three choosers seed their pickers from an
 * int tag on the given TextView, send probe_temp_id, cook_temp_id or cook_time_id only when the
 * confirmed value differs from that tag, and re-enable the passed layout whenever their dialog is
 * dismissed.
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
import com.bravero.basecommom.utils.TempUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenTimerCallback;
import com.ycuwq.datepicker.temp.TempPicker;

public class WorkPresenter extends BasePresenter<OvenTimerCallback> {
    /**
     * Binds the presenter to lifecycleOwner first, then attaches callback through attachView;
     * mView is read later in onOverClick.
     */
    public WorkPresenter(LifecycleOwner lifecycleOwner, OvenTimerCallback callback) {
        super(lifecycleOwner);
        attachView(callback);
    }

    // Asks whether to stop the running program or just leave the screen
    public void showCancelWorkDialog() {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView dl_content = view.findViewById(R.id.dl_content);
                TextView dl_cancel = view.findViewById(R.id.dl_cancel);
                TextView db_confirm = view.findViewById(R.id.db_confirm);
                dl_content.setText(R.string.txt_is_cancel_work);
                db_confirm.setText(R.string.txt_oven_over);
                dl_cancel.setText(R.string.txt_oven_minimize);
                // This button is relabelled as minimize: it leaves the screen without sending any
                // MQTT command.
                dl_cancel.setOnClickListener(v -> {
                    onMinimizeClick(dialog ,v);
                });
                db_confirm.setOnClickListener(v -> {
                    onOverClick(dialog, v);
                });
            }

            // finish() only schedules the activity teardown, so dismiss() still runs afterwards in
            // this same call.
            private void onMinimizeClick(Dialog dialog , View v) {
                WorkPresenter.this.activity.finish();
                dialog.dismiss();
            }

            // Notifies the view through onWorkOver before sending start_id as false; unlike the
            // positive button in showCancelWorkAlert, it does not finish the activity itself.
            private void onOverClick(Dialog dialog , View v) {
                WorkPresenter.this.mView.onWorkOver();
                MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
                dialog.dismiss();
            }
        };
    }

    /**
     * Stock AlertDialog form of the same question; its buttons map to finishWorkFromPositive and
     * finishWorkFromNegative, and neither of them calls mView.onWorkOver.
     */
    public void showCancelWorkAlert() {
        AlertDialog.Builder hint = new AlertDialog.Builder(activity);
        hint.setTitle(R.string.txt_hint);
        hint.setMessage(R.string.txt_is_cancel_work);
        hint.setPositiveButton(R.string.txt_oven_over,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       finishWorkFromPositive(dialog, which);
                    }
                });
        hint.setNegativeButton(R.string.txt_oven_minimize,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       finishWorkFromNegative(dialog, which);
                    }
                });
        // The built dialog is not stored; the button handlers receive it as their DialogInterface
        // argument.
        hint.create().show();
    }

    /**
     * Leaves the screen without sending any command, then closes the dialog.
     */
    private void finishWorkFromNegative(DialogInterface dialogInterface, int which) {
        activity.finish();
        dialogInterface.dismiss();
    }

    /**
     * Sends start_id as false first, then finishes the activity and closes the dialog.
     */
    private void finishWorkFromPositive(DialogInterface dialogInterface, int which) {
        MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
        activity.finish();
        dialogInterface.dismiss();
    }

    /**
     * Probe temperature chooser. When isCelsius is true the value is in Celsius, otherwise in
     * Fahrenheit. rl_temp is enabled again once the dialog closes.
     */
    public void showTempChooser(TextView textView, boolean isCelsius, RelativeLayout rl_temp, int tempStep) {
        new BaseDialog(activity, R.layout.dialog_choose_temp_layout, true) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                ImageView dl_close = view.findViewById(R.id.dl_close);
                TextView dl_confirm = view.findViewById(R.id.dl_confirm);
                TempPicker cookTempLoopView = view.findViewById(R.id.dl_loopview);
                // The tag must hold an Integer, because a null tag throws NullPointerException on
                // unboxing and any other type throws ClassCastException; its value seeds the
                // picker and is the baseline for change detection.
                int temp = (int) textView.getTag();
                cookTempLoopView.setTempUnit(Utils.getTempUnit(isCelsius));
                // Probe range is 45..95 in Celsius, converted when Fahrenheit is shown
                if (isCelsius) {
                    // setValueRange takes the upper bound first, then the lower bound, the step
                    // and the current value.
                    cookTempLoopView.setValueRange(95, 45, tempStep, temp);
                } else {
                    // Only the two bounds are converted; temp and tempStep are passed unchanged,
                    // so they must already be in Fahrenheit when isCelsius is false.
                    cookTempLoopView.setValueRange(TempUtils.celsiusToFahrenheit(95), TempUtils.celsiusToFahrenheit(45), tempStep, temp);
                }
                // Fires on any dismissal, including the close and confirm buttons, so rl_temp is
                // enabled again however the dialog ends.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        rl_temp.setEnabled(true);
                    }
                });
                dl_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dl_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends probe_temp_id only on change: with a tag of 60, confirming 60
                        // sends nothing and confirming 65 sends 65. The tag itself is not updated
                        // here.
                        int data = cookTempLoopView.getCurrentData();
                        if (data != temp) {
                            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.probe_temp_id, CmdDataType.Int, data));
                        }
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    /**
     * Cook temperature chooser. Its bounds come from paramData: the Celsius pair when isCelsius is
     * true, the Fahrenheit pair otherwise. The tag and re-enable rules are the same as in
     * showTempChooser.
     */
    public void showCookTempChooser(ParamData paramData, TextView textView, boolean isCelsius, RelativeLayout rl_temp, int tempStep) {
        new BaseDialog(activity, R.layout.dialog_choose_temp_layout, true) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                ImageView dl_close = view.findViewById(R.id.dl_close);
                TextView dl_confirm = view.findViewById(R.id.dl_confirm);
                TempPicker cookTempLoopView = view.findViewById(R.id.dl_loopview);
                // Same tag contract as the probe chooser: an Integer that seeds the picker and is
                // compared on confirm.
                int temp = (int) textView.getTag();
                cookTempLoopView.setTempUnit(Utils.getTempUnit(isCelsius));
                if (isCelsius) {
                    // Bounds come straight from paramData without conversion, so each pair there
                    // must already be in the unit it is used for.
                    cookTempLoopView.setValueRange(paramData.getMaxTemp(), paramData.getMinTemp(), tempStep, temp);
                } else {
                    cookTempLoopView.setValueRange(paramData.getMaxTempF(), paramData.getMinTempF(), tempStep, temp);
                }
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        rl_temp.setEnabled(true);
                    }
                });
                dl_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dl_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends cook_temp_id only on change: with a tag of 180, confirming 180
                        // sends nothing and confirming 200 sends 200.
                        int data = cookTempLoopView.getCurrentData();
                        if (data != temp) {
                            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.cook_temp_id, CmdDataType.Int, data));
                        }
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    /**
     * Unlike the temperature choosers this takes no unit or step; the confirmed value is sent as
     * cook_time_id.
     */
    public void showCookTimeChooser(ParamData paramData, TextView tv_cook_time, RelativeLayout rl_cook_time) {
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                ImageView dl_close = view.findViewById(R.id.dl_close);
                TextView dl_confirm = view.findViewById(R.id.dl_confirm);
                WorkTimeChooseView workTimeChooseView = view.findViewById(R.id.dl_loopview);
                // The cast needs an Integer tag, and the value is compared directly with getTime()
                // on confirm, so both must use the same unit.
                int workTime = (int) tv_cook_time.getTag();
                // Limits come in minutes, the chooser works in seconds
                workTimeChooseView.setMaxTime(paramData.getMaxTime() * 60);
                // For example, a range of 1 to 120 minutes becomes 60 to 7200 seconds.
                workTimeChooseView.setMinTime(paramData.getMinTime() * 60);
                workTimeChooseView.setTime(workTime);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        rl_cook_time.setEnabled(true);
                    }
                });
                dl_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dl_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the new time only when it differs from the tag; the dismiss that
                        // follows re-enables rl_cook_time through the listener above.
                        int time = workTimeChooseView.getTime();
                        if (workTime != time) {
                            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.cook_time_id, CmdDataType.Int, time));
                        }
                        dialog.dismiss();
                    }
                });
            }
        };
    }
}
