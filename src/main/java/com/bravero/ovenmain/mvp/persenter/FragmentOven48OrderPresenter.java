/*
 * Handles an oven work screen for the side chosen by isLeft, showing two dialogs that send MQTT
 * commands through MqttCmdUtils. The cancel dialog either finishes the activity or sends a start
 * command with value false. The start-time dialog reads the current time from the TextView's tag,
 * lets the user pick a new clock time and sends it as the number of seconds from now. secondsUntil
 * is static and depends only on the device clock.
 */
package com.bravero.ovenmain.mvp.persenter;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenStateCallback;

import java.util.Calendar;

public class FragmentOven48OrderPresenter extends BasePresenter<OvenStateCallback> {
    public FragmentOven48OrderPresenter(LifecycleOwner lifecycle, OvenStateCallback view) {
        super(lifecycle);
        attachView(view);
    }

    /**
     * The button labelled "minimize" only leaves the screen, while the one labelled "over" stops
     * the oven.
     */
    public void showCancelDialog(boolean isLeft) {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View contentView, Dialog dialog) {
                TextView tvContent = contentView.findViewById(R.id.dl_content);
                TextView tvCancel = contentView.findViewById(R.id.dl_cancel);
                TextView tvConfirm = contentView.findViewById(R.id.db_confirm);
                tvContent.setText(R.string.txt_is_cancel_work);
                tvConfirm.setText(R.string.txt_oven_over);
                tvCancel.setText(R.string.txt_oven_minimize);
                tvCancel.setOnClickListener(v -> onMinimize(dialog, v));
                tvConfirm.setOnClickListener(v -> stopWork(isLeft, dialog, v));
            }
        };

    }

    private void onMinimize(Dialog dialog, View v) {
        activity.finish();
        dialog.dismiss();
    }

    /**
     * Loading is shown before the stop command is sent, and nothing here hides it.
     */
    private void stopWork(boolean isLeft, Dialog dialog, View v) {
        mView.showLoading();
        MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
        dialog.dismiss();
    }

    /**
     * tvStartTime's tag must hold an Integer, or the casts below throw. anchor is re-enabled
     * however the dialog closes.
     */
    public void showStartTimeDialog(TextView tvStartTime, View anchor,boolean isLeft) {
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {
            @Override
            protected void bindContent(View contentView, Dialog dialog) {
                TextView tvTitle = contentView.findViewById(R.id.dl_title_tv);
                ImageView ivClose = contentView.findViewById(R.id.dl_close);
                TextView tvConfirm = contentView.findViewById(R.id.dl_confirm);
                WorkTimeChooseView wheelView = contentView.findViewById(R.id.dl_loopview);
                tvTitle.setText(R.string.txt_start_time);
                int preTime = (int) tvStartTime.getTag();
                // Allowed range is 1 to 86340, that is 23:59 counted in seconds; 0 cannot be
                // picked here.
                wheelView.setMaxTime(86400 - 60);
                wheelView.setMinTime(0 + 1);
                wheelView.setTime((int) tvStartTime.getTag());
                dialog.setOnDismissListener(dialog1 -> anchor.setEnabled(true));
                ivClose.setOnClickListener(v -> dialog.dismiss());
                tvConfirm.setOnClickListener(v -> {
                    int newTime = wheelView.getTime();
                    // A command is sent only when the pick differs from the tag value; confirming
                    // an unchanged time just closes the dialog.
                    if (preTime != newTime) {
                        //设置时间
                        newTime=secondsUntil(newTime);
                        MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.order_time_id, CmdDataType.Int, newTime));
                    }
                    dialog.dismiss();
                });
            }
        };
    }




    /**
     * @param targetDateTime 目标时间
     * @return 距目标时间的秒数
     */
    public static int secondsUntil(int targetDateTime) {
        // Turns a clock time of day (seconds since midnight) into seconds from now, wrapping to
        // the next day if it has passed. Current seconds are dropped, so now counts from the
        // minute. Example with day24 at 86400: at 22:30, now is 81000; a target of 25200 (07:00)
        // gives -55800, plus 86400 = 30600. A target of 0 becomes day24 (midnight), giving 5400. A
        // target equal to now gives 0, not a full day.
        Calendar now = Calendar.getInstance();
        int hour24 = now.get(Calendar.HOUR_OF_DAY);
        int min = now.get(Calendar.MINUTE);
        int totalSecond = (hour24 * 60 + min) * 60;  // 1. 获取当前时间（当前时区）
        int day24= DateUtils.getHmStrToSecond("24:00");
        //0. 目标时间
        if(targetDateTime==0){
            targetDateTime=day24;
        }
        int seconds = targetDateTime - totalSecond;  // 3. 计算秒数差
        if (seconds < 0) {
            seconds += day24;  // 4. 如果差值为负，加上一天的秒数
        }
        return seconds;
    }
}
