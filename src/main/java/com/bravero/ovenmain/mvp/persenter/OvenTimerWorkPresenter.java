/*
 * Presents the timed cooking controls. A picker sets the cooking duration and starts the oven over
 * MQTT, and cancel prompts either stop it or leave the screen. The cancel dialog and alert behave
 * as in OvenTimerReservationPresenter. The duration dialog differs from the end-time one: it
 * limits values to 1 to 600 minutes and sends only when the value changed.
 */
package com.bravero.ovenmain.mvp.persenter;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.ovenmain.R;

/**
 * 烤箱定时 呈现
 */
public class OvenTimerWorkPresenter  extends BasePresenter<BaseView> {
    public OvenTimerWorkPresenter(LifecycleOwner owner, BaseView callback) {
        super(owner);
        attachView(callback);
    }

    /**
     * Minimize only finishes the activity. Over shows loading and sends start_id false, and this
     * class never hides that loading.
     */
    public void showCancelWorkDialog() {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {

            @Override
            protected void bindContent(View contentView, Dialog dialog) {
                TextView dlContent = contentView.findViewById(R.id.dl_content);
                TextView dlCancel = contentView.findViewById(R.id.dl_cancel);
                TextView dlConfirm = contentView.findViewById(R.id.db_confirm);
                dlContent.setText(R.string.txt_is_cancel_work);
                dlConfirm.setText(R.string.txt_oven_over);
                dlCancel.setText(R.string.txt_oven_minimize);
                dlCancel.setOnClickListener(v -> {
                    OvenTimerWorkPresenter.this.activity.finish();
                    dialog.dismiss();
                });
                dlConfirm.setOnClickListener(v -> {
                    OvenTimerWorkPresenter.this.mView.showLoading();
                    MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * Both buttons finish the activity; only the positive one sends start_id false.
     */
    public void showCancelWorkAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.txt_hint);
        builder.setMessage(R.string.txt_is_cancel_work);
        builder.setPositiveButton(R.string.txt_oven_over, (dialog, which) -> {
            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
            activity.finish();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.txt_oven_minimize, (dialog, which) -> {
            activity.finish();
            dialog.dismiss();
        });
        builder.create().show();
    }

    public void showWorkTimeDialog(TextView workTimeTv, RelativeLayout workTimeLayout) {
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {

            @Override
            protected void bindContent(View contentView, Dialog dialog) {
                TextView dlTitle = contentView.findViewById(R.id.dl_title_tv);
                ImageView dlClose = contentView.findViewById(R.id.dl_close);
                TextView dlConfirm = contentView.findViewById(R.id.dl_confirm);
                WorkTimeChooseView dlLoopView = contentView.findViewById(R.id.dl_loopview);
                dlTitle.setText(R.string.txt_oven_working_time);
                // The tag must hold an Integer number of seconds; a different tag fails on this
                // cast.
                int oldTime = (int) workTimeTv.getTag();
                // The limits are 60 to 36000 seconds, that is one minute to 600 minutes.
                dlLoopView.setMaxTime(600 * 60);
                dlLoopView.setMinTime(60);
                dlLoopView.setTime(oldTime);
                // The layout is re-enabled on every dismissal, whichever control closed the
                // dialog.
                dialog.setOnDismissListener(dialogInterface -> workTimeLayout.setEnabled(true));
                dlClose.setOnClickListener(v -> dialog.dismiss());
                dlConfirm.setOnClickListener(v -> {
                    int newTime = dlLoopView.getTime();
                    // Confirming the old value only closes the dialog. A new value sends the cook
                    // time and start true in one call, cook time first.
                    if (oldTime != newTime) {
                        MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.cook_time_id, CmdDataType.Int, newTime),
                                new MqttData(MqttCmdId.start_id, CmdDataType.Bool, true));
                    }
                    dialog.dismiss();
                });
            }
        };
    }
}
