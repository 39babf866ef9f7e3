/*
 * Lets the user add, edit and delete timers stored locally through a database helper, and reports
 * each change to a RoomView. Adding or editing opens a time picker whose confirm callback rejects
 * a zero duration, writes the TimerData through the helper and calls onSuccess(null). Deleting
 * goes through a second confirmation dialog that removes the record by its id. setModel must be
 * called before any confirm or delete callback runs, because every write goes through the helper
 * field.
 */
package com.bravero.iktchen.mvp.presenter;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.entity.TimerData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.ResUtils;
import com.bravero.basecommom.view.TimePickerDialog;
import com.bravero.iktchen.R;
import com.bravero.iktchen.mvp.view.RoomView;

/**
 * 管理定时
 */
public class FragmentTimerPresenter extends BasePresenter<RoomView> {

    /**
     * Local storage for timers; it stays null until setModel is called.
     */
    com.bravero.basecommom.db.DatabaseHelper model;

    public FragmentTimerPresenter(LifecycleOwner owner, RoomView view){
        super(owner);
        attachView(view);
    }

    public void setModel(com.bravero.basecommom.db.DatabaseHelper model){
        this.model = model;
    }

    /**
     * 编辑定时
     */
    public void showEditDialog(TimerData timerData){
        TimePickerDialog dialog = new TimePickerDialog(activity);
        // The stored string must be three colon-separated numbers: "01:30:05" gives hour 1, minute
        // 30 and second 5. Fewer parts throw ArrayIndexOutOfBoundsException and non-digits throw
        // NumberFormatException, both before the dialog opens.
        String[] parts = timerData.getTimeStr().split(":");
        dialog.setTitleText(activity.getString(R.string.time_modify));
        dialog.setDelVisibility(View.VISIBLE);
        dialog.setLineSpacingMultiplier(1.8f);
        dialog.setTextColor(ResUtils.getColorRes(R.color.textBlue));
        dialog.setHour(Integer.parseInt(parts[0]));
        dialog.setMinute(Integer.parseInt(parts[1]));
        dialog.setSecond(Integer.parseInt(parts[2]));
        dialog.setClickConfirmListener(v -> {
            int time = dialog.getTime();
            // A total of zero means nothing was picked, so the user is told a time is required and
            // nothing is saved.
            if(time == 0){
                mView.showToast(activity.getString(R.string.can_not_null_time));
                return;
            }else{
                String timeStr = dialog.getTimeStr();
                // An unchanged time string ends the callback without saving or notifying the view.
                if (timeStr.equals(timerData.getTimeStr())) {
                    return;
                }
                // A new duration resets the run flag and has_time to 0 before the time fields are
                // replaced, so no run state from the old duration stays with the new one.
                timerData.setIsRun(false);
                timerData.setHas_time(0);
                timerData.setTime(time);
                timerData.setTimeStr(timeStr);
                model.saveTimerData(timerData);
                mView.onSuccess(null);
            }
        });
        // The delete button opens the confirmation dialog over the picker; this code does not
        // close the picker.
        dialog.setClickDelListener(v -> showDeleteDialog(timerData));
        dialog.show();
    }

    /**
     * 新增定时
     */
    public void showAddDialog(){
        TimePickerDialog dialog = new TimePickerDialog(activity);
        dialog.setLineSpacingMultiplier(1.8f);
        dialog.setTextColor(ResUtils.getColorRes(R.color.textBlue));
        dialog.setClickConfirmListener(view -> {
            int time = dialog.getTime();
            if(time == 0){
                mView.showToast(activity.getString(R.string.can_not_null_time));
                return;
            }else{
                String timeStr = dialog.getTimeStr();
                // A fresh record carries only the time and its string; every other field keeps the
                // TimerData default.
                TimerData timerData = new TimerData();
                timerData.setTime(time);
                timerData.setTimeStr(timeStr);
                model.saveTimerData(timerData);
                mView.onSuccess(null);
            }
        });
        dialog.show();
    }

    /**
     * 删除定时
     */
    public void showDeleteDialog(TimerData timerData){
        // The anonymous BaseDialog binds its own buttons in bindContent: cancel only dismisses,
        // and OK deletes through confirmDelete.
        new BaseDialog(activity,R.layout.delte_share_dialog,false) {
            @Override
            protected void bindContent(View view, Dialog dialog) {
                TextView title = view.findViewById(R.id.content_id);
                TextView cancel = view.findViewById(R.id.transdialog_cancel);
                TextView ok = view.findViewById(R.id.transdialog_ok);
                title.setText(R.string.ensure_delete);
                cancel.setOnClickListener(v -> dialog.dismiss());
                ok.setOnClickListener(v -> confirmDelete(timerData,dialog,v));
            }
        };

    }

    /**
     * 确认删除
     */
    private void confirmDelete(TimerData timerData,Dialog dialog,View view){
        model.deleteTimerData(timerData.getId());
        mView.onSuccess(null);
        dialog.dismiss();
    }
}
