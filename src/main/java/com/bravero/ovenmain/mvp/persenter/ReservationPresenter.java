/*
 * Handles the dialogs of the oven's reservation screen: choosing a delayed start time, and ending
 * or leaving the pending work. Choices become MQTT commands through MqttCmdUtils. The
 * OvenPowerCallback attached in the constructor serves as mView for the loading state.
 * showStartTimeDialog reads the previous time from a TextView tag. Depending on its flag, it sends
 * either that time of day or the seconds left until it, which getSecondsUntil computes. Ending
 * work sends start_id with false, and minimizing only finishes the activity.
 */
package com.bravero.ovenmain.mvp.persenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.bravero.ovenmain.callback.OvenPowerCallback;

import java.util.Calendar;

public class ReservationPresenter extends BasePresenter<OvenPowerCallback> {

    public ReservationPresenter(LifecycleOwner lifecycleOwner, OvenPowerCallback callback) {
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

                // Minimize closes the page without sending any command.
                tv_cancel.setOnClickListener(v1 -> {
                    ReservationPresenter.this.activity.finish();
                    dialog.dismiss();
                });

                // This button ends the work. It sends start_id with false and leaves the page open
                // with loading shown.
                db_confirm.setOnClickListener(v1 -> {
                    ReservationPresenter.this.mView.showLoading();
                    MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * 预约开始时间，剩余多久时间
     */
    public int getSecondsUntil(int orderSecond) {
        // The target keeps today's date and the current second and millisecond, and only hour and
        // minute are replaced. Because of that, the difference below always comes out in whole
        // minutes.
        Calendar mCalendar = Calendar.getInstance();
        long nowTime = mCalendar.getTime().getTime() / 1000;
        mCalendar.set(Calendar.HOUR_OF_DAY, DateUtils.getHourPart(orderSecond));
        mCalendar.set(Calendar.MINUTE, DateUtils.getMinutePart(orderSecond));
        long desTime = mCalendar.getTime().getTime() / 1000;
        long diffTime = desTime - nowTime;
        // A positive difference means the start is still ahead today. A zero difference, when the
        // chosen hour and minute equal the current ones, falls through like a negative one and is
        // treated as a start on the next day.
        if (diffTime > 0) {
            return (int) diffTime;
        }

        String endTimeStr = DateUtils.getTimeHMString(orderSecond);
        if (TextUtils.equals("00:00", endTimeStr)) {
            endTimeStr = "24:00";
        }

        int endAllSeconds = DateUtils.getHmStrToSecond("24:00");
        int endTimeSeconds = DateUtils.getHmStrToSecond(endTimeStr);

        // Seconds already elapsed today count only hours and minutes: at 10:30:45, hasDoSecond is
        // (10 * 60 + 30) * 60 = 37800.
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int hasDoSecond = (hourOfDay * 60 + minute) * 60;

        // The result is the time left until the end of today plus the target's offset into
        // tomorrow.
        return endAllSeconds - hasDoSecond + endTimeSeconds;
    }

    /**
     * 选择预约开始时间
     */
    public void showStartTimeDialog(TextView textView, View rView, boolean sendSecondsUntil) {
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {
            @Override
            protected void bindContent(View v, Dialog dialog) {
                TextView dl_title_tv = v.findViewById(R.id.dl_title_tv);
                ImageView dl_close = v.findViewById(R.id.dl_close);
                TextView dl_confirm = v.findViewById(R.id.dl_confirm);
                WorkTimeChooseView dl_loopview = v.findViewById(R.id.dl_loopview);

                dl_title_tv.setText(R.string.txt_start_time);

                // The previously chosen time of day, in seconds, must sit as an Integer in the
                // TextView's tag; the comparison on confirm uses it.
                int lastTime = (int) textView.getTag();
                // The bounds are in seconds: 86340 is 23 h 59 min.
                dl_loopview.setMaxTime(86340);
                dl_loopview.setMinTime(1);
                dl_loopview.setTime(lastTime);

                // Re-enables the view that opened the dialog once the dialog closes, by either the
                // close icon or confirm.
                dialog.setOnDismissListener(dialog1 -> rView.setEnabled(true));
                dl_close.setOnClickListener(v1 -> dialog.dismiss());

                dl_confirm.setOnClickListener(v1 -> {
                    int curTime = dl_loopview.getTime();
                    if (lastTime != curTime) {
                        // With sendSecondsUntil the device gets the seconds until the start.
                        // Otherwise the chosen time of day in seconds is sent as is. An unchanged
                        // pick sends nothing.
                        if (sendSecondsUntil) {
                            int secondsUntil = getSecondsUntil(curTime);
                            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.order_time_id, CmdDataType.Int, secondsUntil));
                        } else {
                            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.order_time_id, CmdDataType.Int, curTime));
                        }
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
        // Positive button of showCancelWorkAlert: it sends the stop command, then closes the page
        // and the dialog.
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
