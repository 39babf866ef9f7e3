/*
 * Binds stove heads to rows with a position-based icon, a head number and a status image, either
 * open for running or closed for off. Running heads also show the stop icon and a timer row with
 * the remaining delay. Tapping that row opens a time picker, and its confirmation sends a
 * delayed-shutdown command for the head over MQTT. The host screen makes the stop and status views
 * clickable, and this class handles only the timer row.
 */
package com.bravero.stove.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.basecommom.toast.ToastUtils;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.TimePickerDialog;
import com.bravero.stove.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class StoveTimerHomeAdapter extends BaseQuickAdapter<StoveHead, BaseViewHolder> {
    /**
     * Icons by row position, picked once in the constructor. Sizes 2 to 4 get that many entries,
     * and every other size gets five.
     */
    int[] iconIds;

    public StoveTimerHomeAdapter(@Nullable List<StoveHead> data) {
        // The list's size is read below, so a list must be passed.
        super(R.layout.item_stove_timer_home_layout, data);
        if (data.size() == 2) {
            iconIds = new int[]{R.drawable.ic_stove_bg2, R.drawable.ic_stove_bg5};
        } else if (data.size() == 3) {
            iconIds = new int[]{R.drawable.ic_stove_bg2, R.drawable.ic_stove_bg3, R.drawable.ic_stove_bg5};
        } else if (data.size() == 4) {
            // With four heads the order is bg2, bg, bg4, bg5.
            iconIds = new int[]{R.drawable.ic_stove_bg2, R.drawable.ic_stove_bg, R.drawable.ic_stove_bg4, R.drawable.ic_stove_bg5};
        } else {
            iconIds = new int[]{R.drawable.ic_stove_bg2, R.drawable.ic_stove_bg, R.drawable.ic_stove_bg3, R.drawable.ic_stove_bg4, R.drawable.ic_stove_bg5};
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @Nullable StoveHead item) {
        ImageView icon = helper.getView(R.id.item_stove_img);
        TextView name = helper.getView(R.id.item_stove_name);
        ImageView status = helper.getView(R.id.item_stove_status);
        ImageView stop = helper.getView(R.id.item_stove_stop);
        RelativeLayout timerRl = helper.getView(R.id.item_stove_timer_rl);
        TextView time = helper.getView(R.id.item_stove_timer_time);
        // Row positions map straight into iconIds, whose length follows the list size at
        // construction.
        icon.setImageResource(iconIds[helper.getAdapterPosition()]);
        name.setText(getContext().getString(R.string.txt_stove_num, item.getStove_sn()));

        // start above 0 counts as running. In this layout the status is an image, not text.
        if (item.getStart() > 0) {
            stop.setVisibility(View.VISIBLE);
            timerRl.setVisibility(View.VISIBLE);
            status.setImageResource(R.drawable.ic_sw_open);
            if (item.getDelay_time() > 0) {
                time.setText(DateUtils.getTimeMSString(item.getDelay_time()));
            } else {
                // A zero delay blanks the field, so a reused row does not keep an older countdown.
                time.setText("");
            }
        } else {
            stop.setVisibility(View.GONE);
            timerRl.setVisibility(View.GONE);
            status.setImageResource(R.mipmap.ic_hook_close);
        }
        // The listener is rebound on every bind so it captures the head currently in this row.
        timerRl.setOnClickListener(v -> onTimerClick(item, v));
    }

    private void onTimerClick(StoveHead item, View v) {
        showTimerDialog(item);
    }

    public void showTimerDialog(StoveHead item) {
        TimePickerDialog dialog = new TimePickerDialog(getContext());
        dialog.setTitleText(getContext().getString(R.string.txt_stove_timing_shutdown));
        dialog.setLineSpacingMultiplier(1.8F);
        dialog.setupWindow();
        dialog.setTextColor(getContext().getResources().getColor(R.color.cl_theme));
        dialog.setClickConfirmListener(v -> onTimerConfirm(dialog, item, v));
        dialog.show();
    }

    private void onTimerConfirm(TimePickerDialog dialog, StoveHead stoveHead, View v) {
        int time = dialog.getTime();
        // Zero from the picker is taken as no selection and only shows a toast. Otherwise the head
        // serial and the chosen delay_time go out in one command.
        if (0 == time) {
            ToastUtils.show(getContext().getString(R.string.txt_please_select_time));
        } else {
            String timeStr = dialog.getTimeStr();
            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.stove_sn_id, CmdDataType.Int, stoveHead.getStove_sn()),
                    new MqttData(MqttCmdId.delay_time_id, CmdDataType.Int, time));
            // The formatted time string is read only to be logged.
            L.e("tag", "----------------------->" + time + "--------timeStr---->" + timeStr);
        }
    }
}
