/*
 * Builds two time-picker dialogs on the shared choose-time layout: one for an end time of day and
 * one for a working duration. Each dialog reads its starting value in seconds from the caller's
 * TextView tag and limits the picker to a range. On confirm it writes the chosen seconds back to
 * the tag as an Integer and to the text, formatted by DateUtils.getTimeHMString. A dismiss
 * listener re-enables the caller's layout view whenever the dialog closes.
 */
package com.bravero.ovenmain.mvp.persenter;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenDataCallback;

public class GeneralOvenTimerPresenter extends BasePresenter<OvenDataCallback> {

    public GeneralOvenTimerPresenter(LifecycleOwner owner, OvenDataCallback view) {
        super(owner);
        attachView(view);
    }

    /**
     * 烤箱结束时间
     */
    public void showEndTimeDialog(final TextView stopTimeTv, View stopLayout){
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {
            @Override
            protected void bindContent(View cv, Dialog dialog) {
                ImageView close = cv.findViewById(R.id.dl_close);
                TextView tvTitle = cv.findViewById(R.id.dl_title_tv);
                TextView confirm = cv.findViewById(R.id.dl_confirm);
                WorkTimeChooseView workTimeChooseView = cv.findViewById(R.id.dl_loopview);
                tvTitle.setText(R.string.txt_end_time);
                // The tag must already hold an Integer number of seconds before this dialog opens;
                // a missing tag makes this unboxing cast throw.
                int seconds = (int) stopTimeTv.getTag();

                // The upper bound is 23 * 3600 + 59 * 60 = 86340 seconds, which is 23:59, so the
                // end time stays within one day.
                workTimeChooseView.setMaxTime(23 * 3600 + 59 * 60); //max
                workTimeChooseView.setMinTime(0); //min
                workTimeChooseView.setTime(seconds);
                // This runs after the close button or confirm dismisses the dialog, so the layout
                // is re-enabled on both paths.
                dialog.setOnDismissListener(d->stopLayout.setEnabled(true));
                close.setOnClickListener(view -> {
                    dialog.dismiss();
                });

                confirm.setOnClickListener(view -> {
                    int value = workTimeChooseView.getTime();
                    stopTimeTv.setText(DateUtils.getTimeHMString(value));
                    // Storing the raw seconds in the tag means the next opening seeds the picker
                    // from the confirmed value.
                    stopTimeTv.setTag(value);
                    dialog.dismiss();

                });
            }
        };
    }


    /**
     * 显示烤箱工作时长选择器dialog
     */
    public void showWorkingTimeDialog(final TextView workTimeTv, View workTimeLayout){
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {
            @Override
            protected void bindContent(View cv, Dialog dialog) {
                TextView tvTitle = cv.findViewById(R.id.dl_title_tv);
                ImageView close = cv.findViewById(R.id.dl_close);
                TextView confirm = cv.findViewById(R.id.dl_confirm);
                WorkTimeChooseView workTimeChooseView = cv.findViewById(R.id.dl_loopview);
                tvTitle.setText(R.string.txt_oven_working_time);
                int seconds = (int) workTimeTv.getTag();

                // Caps the working duration at 10 * 3600 = 36000 seconds, which is ten hours.
                workTimeChooseView.setMaxTime(10 * 3600); //max
                workTimeChooseView.setMinTime(0); //min
                workTimeChooseView.setTime(seconds);
                dialog.setOnDismissListener(dialog1 -> workTimeLayout.setEnabled(true));
                close.setOnClickListener(view -> {
                    dialog.dismiss();
                });

                confirm.setOnClickListener(view -> {
                    int value = workTimeChooseView.getTime();
                    workTimeTv.setText(DateUtils.getTimeHMString(value));
                    workTimeTv.setTag(value);
                    dialog.dismiss();

                });
            }
        };
    }

}
