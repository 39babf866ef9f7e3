/*
 * Backs the oven order page with two dialogs: one to end or leave the running work, and one to
 * change the start time. Each confirmed action becomes an MQTT command sent through
 * MqttCmdUtils.sendCookerCmd to the oven chosen by isLeft.
 */
package com.bravero.integratecooker.mvp.presenter;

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
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.mvp.view.OvenRecipeView;

public class FragmentOvenOrderPresenter extends BasePresenter<OvenRecipeView> {
    public FragmentOvenOrderPresenter(LifecycleOwner host, OvenRecipeView view) {
        super(host);
        attachView(view);
    }

    public void showCancelWorkDialog(boolean isLeft) {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {

            @Override
            protected void bindContent(View mView, Dialog dialog) {
                TextView content = mView.findViewById(R.id.dl_content);
                TextView cancel = mView.findViewById(R.id.dl_cancel);
                TextView confirm = mView.findViewById(R.id.db_confirm);
                content.setText(R.string.txt_is_cancel_work);
                confirm.setText(R.string.txt_oven_over);
                cancel.setText(R.string.txt_oven_minimize);
                // The cancel button, relabeled minimize, only finishes the activity and sends no
                // command.
                cancel.setOnClickListener(v -> {
                    FragmentOvenOrderPresenter.this.activity.finish();
                    dialog.dismiss();
                });
                confirm.setOnClickListener(v -> {
                    // Loading stays shown after dismiss. The stop command (start false) goes to
                    // the oven chosen by isLeft.
                    FragmentOvenOrderPresenter.this.mView.showLoading();
                    MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
                    dialog.dismiss();
                });
            }
        };
    }

    public void showStartTimeDialog(TextView starTime, View view, boolean isLeft) {
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {
            @Override
            protected void bindContent(View mView, Dialog dialog) {
                TextView title = mView.findViewById(R.id.dl_title_tv);
                ImageView close = mView.findViewById(R.id.dl_close);
                TextView confirm = mView.findViewById(R.id.dl_confirm);
                WorkTimeChooseView loopView = mView.findViewById(R.id.dl_loopview);
                title.setText(R.string.txt_start_time);
                // starTime's tag must hold an Integer with the current start time. The picker is
                // limited to 1 through 86340.
                int oldTime = (int) starTime.getTag();
                loopView.setMaxTime(86340);
                loopView.setMinTime(1);
                loopView.setTime(oldTime);
                // view is re-enabled on any dismissal. The order time command is sent only when
                // the picked time differs from the tag's value.
                dialog.setOnDismissListener(dialog1 -> view.setEnabled(true));
                close.setOnClickListener(v -> dialog.dismiss());
                confirm.setOnClickListener(v -> {
                    int time = loopView.getTime();
                    if (oldTime != time) {
                        MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.order_time_id, CmdDataType.Int, time));
                    }
                    dialog.dismiss();
                });
            }
        };
    }
}
