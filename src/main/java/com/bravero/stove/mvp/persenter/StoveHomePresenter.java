/*
 * Builds two dialogs that change the state of one stove head and send the result over MQTT. The
 * turn-off dialog sends a start value of 0, and the fire dialog sends a level chosen on a seek
 * bar. Each command is one MqttCmdUtils.sendCmd call carrying two MqttData items: the head's stove
 * serial first, then the start value. Both dialogs re-enable the triggering view v when they are
 * dismissed, whichever button closed them.
 */
package com.bravero.stove.mvp.persenter;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.seekbar.TickSeekBar;
import com.bravero.stove.R;

public class StoveHomePresenter extends BasePresenter<BaseView> {
    public StoveHomePresenter(LifecycleOwner lifecycleOwner, BaseView v) {
        super(lifecycleOwner);
        this.attachView(v);
    }

    /**
     * A head whose start is already 0 or below sends nothing on confirm. The dialog still closes
     * either way.
     */
    public void showTurnOffDialog(final View v, final StoveHead stoveHead) {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {

            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView textView = view.findViewById(R.id.dl_content);
                TextView cancel = view.findViewById(R.id.dl_cancel);
                TextView confirm = view.findViewById(R.id.db_confirm);

                // Set on dismiss rather than on each button, so v is re-enabled after cancel,
                // confirm or any other way the dialog closes.
                dialog.setOnDismissListener(dialogInterface -> v.setEnabled(true));

                textView.setText(R.string.txt_is_off_stove);

                cancel.setOnClickListener(button -> dialog.dismiss());

                confirm.setOnClickListener(button -> {
                    // Only a running head is sent the off command. For example, start 4 sends
                    // start_id 0, while start 0 just dismisses.
                    if (stoveHead.getStart() > 0) {
                        MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.stove_sn_id, CmdDataType.Int, stoveHead.getStove_sn()),
                                new MqttData(MqttCmdId.start_id, CmdDataType.Int, 0));
                    }

                    dialog.dismiss();
                });
            }
        };
    }

    public void showFireDialog(final View v, final StoveHead stoveHead) {
        new BaseDialog(activity, R.layout.dialog_stove_fire_layout, true) {

            @Override
            protected void bindContent(View view, Dialog dialog) {
                ImageView dl_close = view.findViewById(R.id.dl_close);
                TextView dl_title_tv = view.findViewById(R.id.dl_title_tv);
                TextView dl_confirm = view.findViewById(R.id.dl_confirm);
                TickSeekBar mTickSeekBar = view.findViewById(R.id.dl_fire_seekbar);

                dl_close.setOnClickListener(button -> dialog.dismiss());

                dialog.setOnDismissListener(dialogInterface -> v.setEnabled(true));

                // The bar offers levels 0 to 9 and starts at the head's current start value, so
                // confirming without moving it changes nothing.
                mTickSeekBar.setMax(9);
                mTickSeekBar.setProgress(stoveHead.getStart());
                dl_confirm.setOnClickListener(button -> {
                    int progress = mTickSeekBar.getProgress();
                    // Only a changed level is sent. With start 3, progress 3 only closes the
                    // dialog, while progress 5 sends start_id 5. Progress 0 sends the same start
                    // value as the turn-off dialog.
                    if (progress != stoveHead.getStart()) {
                        MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.stove_sn_id, CmdDataType.Int, stoveHead.getStove_sn()),
                                new MqttData(MqttCmdId.start_id, CmdDataType.Int, progress));
                    }

                    dialog.dismiss();
                });

            }
        };
    }


}
