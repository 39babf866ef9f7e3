/*
 * Shows the end-work prompt on the working screen. One button finishes the hosting activity with
 * no command sent. The other shows loading and passes a start_id = false command to
 * MqttCmdUtils.send48OvenCmd for the side chosen by isLeft.
 */
package com.bravero.ovenmain.mvp.persenter;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.ovenmain.R;

public class FragmentOven48WorkPresenter extends BasePresenter<BaseView> {

    public FragmentOven48WorkPresenter(LifecycleOwner lifecycleOwner, BaseView callback) {
        super(lifecycleOwner);
        attachView(callback);
    }

    /**
     * The dl_cancel button carries txt_oven_minimize and the db_confirm button carries
     * txt_oven_over; only db_confirm sends anything to the oven.
     */
    public void showCancelWorkDialog(boolean isLeft) {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {
            @Override
            protected void bindContent(View contentView, Dialog mDialog) {
                TextView tvContent = contentView.findViewById(R.id.dl_content);
                TextView tvCancel = contentView.findViewById(R.id.dl_cancel);
                TextView tvConfirm = contentView.findViewById(R.id.db_confirm);

                tvContent.setText(R.string.txt_is_cancel_work);
                tvConfirm.setText(R.string.txt_oven_over);
                tvCancel.setText(R.string.txt_oven_minimize);

                // This button finishes the whole activity, not just the dialog, and sends no
                // command.
                tvCancel.setOnClickListener(v -> finishActivity(mDialog, v));
                tvConfirm.setOnClickListener(v -> sendStopCommand(isLeft, mDialog, v));
            }

            private void finishActivity(Dialog mDialog, View v) {
                // The activity is finished first; the dialog is then dismissed explicitly rather
                // than left to close with it.
                FragmentOven48WorkPresenter.this.activity.finish();
                mDialog.dismiss();
            }

            // Sends start_id = false as a Bool to end the job, with isLeft passed through
            // unchanged. Nothing in this class hides the loading view shown here.
            private void sendStopCommand(boolean isLeft, Dialog mDialog, View v) {
                FragmentOven48WorkPresenter.this.mView.showLoading();
                MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.start_id, CmdDataType.Bool, false));
                mDialog.dismiss();
            }
        };
    }
}
