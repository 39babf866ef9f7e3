/*
 * Shows the two dialogs of the oven preheat screen and sends their results to the cooker as MQTT
 * commands through MqttCmdUtils. The cancel-work tip either finishes the activity without sending
 * anything, or shows loading on the attached TimerView and sends start_id with false. The preheat
 * temperature picker keeps to the function's bounds with a raised floor. Only when the pick
 * differs from the starting value does it store that value in the ParamData and send it as
 * cook_temp_id.
 */
package com.bravero.integratecooker.mvp.presenter;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.mvp.view.TimerView;
import com.ycuwq.datepicker.temp.TempPicker;

public class FragmentOvenPreheatPresenter extends BasePresenter<TimerView> {

    public FragmentOvenPreheatPresenter(@NonNull LifecycleOwner lifecycleOwner, TimerView v) {
        super(lifecycleOwner);
        attachView(v);
    }

    /**
     * 显示取消当前功能对话框
     */
    public void showCancelWorkDialog(boolean isLeft) {
        // isLeft is passed through unchanged to sendCookerCmd.
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {

            @Override
            protected void bindContent(View root, Dialog dialog) {
                TextView dl_content = root.findViewById(R.id.dl_content);
                TextView dl_cancel = root.findViewById(R.id.dl_cancel);
                TextView db_confirm = root.findViewById(R.id.db_confirm);
                dl_content.setText(R.string.txt_is_cancel_work);
                db_confirm.setText(R.string.txt_oven_over);
                dl_cancel.setText(R.string.txt_oven_minimize);
                dl_cancel.setOnClickListener(v -> onMinimize(dialog, v));
                db_confirm.setOnClickListener(v -> onConfirm(isLeft, dialog, v));
            }

            // Minimizing closes the screen with finish() and sends no command to the cooker.
            private void onMinimize(Dialog dialog, View v) {
                activity.finish();
                dialog.dismiss();
            }

            private void onConfirm(boolean isLeft, Dialog dialog, View v) {
                // Loading is shown before the start_id false command goes out; nothing in this
                // dialog hides it again.
                mView.showLoading();
                MqttCmdUtils.sendCookerCmd(isLeft,
                        new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
                dialog.dismiss();
            }
        };
    }


    public void showPreheatTempDialog(boolean isLeft, ParamData pd, TextView temp, boolean isCelsius, RelativeLayout root, int tempStep) {
        new BaseDialog(activity, R.layout.dialog_param_choose_temp_layout, true) {

            @Override
            protected void bindContent(View v, Dialog dialog) {
                ImageView dl_close = v.findViewById(R.id.dl_close);
                TextView dl_confirm = v.findViewById(R.id.dl_confirm);
                TempPicker dl_loopview = v.findViewById(R.id.dl_loopview);
                // defTemp, read from the tag, is both the picker's starting value and the baseline
                // for the change check on confirm, so the tag must hold an Integer.
                int defTemp = (int) temp.getTag();
                dl_loopview.setTempUnit(Utils.getTempUnit(isCelsius));

                // 预热温度下限不低于 110 / 230
                if (isCelsius) {
                    // Math.max raises only the floor: a function minimum of 50 becomes 110, while
                    // 150 stays 150. The maximum stays as pd gives it.
                    int minTemp = Math.max(pd.getMinTemp(), 110);
                    dl_loopview.setValueRange(pd.getMaxTemp(), minTemp, tempStep, defTemp);
                } else {
                    int minTemp = Math.max(pd.getMinTempF(), 230);
                    dl_loopview.setValueRange(pd.getMaxTempF(), minTemp, tempStep, defTemp);
                }
                dialog.setOnDismissListener(di -> root.setEnabled(true));
                dl_close.setOnClickListener(v1 -> dialog.dismiss());
                dl_confirm.setOnClickListener(v1 -> {
                    int newTemp = dl_loopview.getCurrentData();
                    // An unchanged pick sends nothing and leaves pd alone. Unlike the parameter
                    // dialogs, the TextView's text and tag are never updated here.
                    if (newTemp != defTemp) {
                        pd.setDef_temp(newTemp);
                        MqttCmdUtils.sendCookerCmd(isLeft,
                                new MqttData(MqttCmdId.cook_temp_id, CmdDataType.Int, newTemp));
                    }
                    dialog.dismiss();
                });
            }
        };
    }


}
