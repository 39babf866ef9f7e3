/*
 * Binds TimerData rows and formats their durations. A running timer shows the seconds left,
 * computed as its end timestamp minus the current time; a stopped one shows its stored duration,
 * and all four status views carry a selected state matching run state. The editMode flag swaps the
 * enter and power controls for a delete control, and rows pick it up only when convert runs again.
 * formatDuration turns an "HH:MM:SS" string into one of seven localized phrases, chosen by which
 * parts are zero.
 */
package com.bravero.iktchen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.basecommom.entity.TimerData;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.iktchen.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class TimerAdapter extends BaseQuickAdapter<TimerData, BaseViewHolder> {
    /**
     * Read only inside convert, so changing it through setEditMode changes no row until that row
     * is rebound.
     */
    private boolean editMode;

    public TimerAdapter(@Nullable List<TimerData> data) {
        super(R.layout.item_timer, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @Nullable TimerData item) {
        TextView when=helper.getView(R.id.when);
        TextView time=helper.getView(R.id.time);
        TextView second=helper.getView(R.id.second);
        ImageView goIn=helper.getView(R.id.go_in);
        ImageView power=helper.getView(R.id.power);
        TextView delete=helper.getView(R.id.delete);
        View line=helper.getView(R.id.line);

        // Selected state is set on both branches so recycled rows never keep the previous timer's
        // look.
        if(item.getIsRun()){
            power.setSelected(true);
            when.setSelected(true);
            time.setSelected(true);
            second.setSelected(true);
            //时间减
            long curr = System.currentTimeMillis()/1000;//获取当前时间戳
            long end=item.getEnd_time();//获取结束时间戳
            // Both values are in seconds. For an end of 1000 and a now of 940 the row shows 60
            // seconds, and after the end time passes the difference goes negative.
            int  subtraction=(int)(end-curr);//获取差值
            time.setText(DateUtils.getTimeHMString(subtraction));
            second.setText(DateUtils.getSecondPart(subtraction));

        }else {
            power.setSelected(false);
            when.setSelected(false);
            time.setSelected(false);
            second.setSelected(false);
            // The stored time goes through the same helpers as the countdown, so it is in seconds
            // as well.
            time.setText(DateUtils.getTimeHMString(item.getTime()));
            second.setText(DateUtils.getSecondPart(item.getTime()));
        }
        when.setText(formatDuration(item.getTimeStr()));
        // A divider appears on even positions (0, 2, 4) and is hidden on odd ones.
        if(helper.getAdapterPosition()%2==0){
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.GONE);
        }
        if(editMode){
            goIn.setVisibility(View.GONE);
            power.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }else {
            goIn.setVisibility(View.VISIBLE);
            power.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
        }
    }
    /**
     * Round-trips through int, so "05" becomes "5" and "00" becomes "0". A non-numeric part throws
     * NumberFormatException.
     */
    public String stripLeadingZeros(String str) {
        return String.valueOf(Integer.parseInt(str));
    }
    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    /**
     * Requires three colon-separated parts, or indexing parts[1] or parts[2] throws. For example,
     * "00:05:30" gives the minutes-seconds phrase with 5 and 30, "01:00:00" gives hours with 1,
     * and "00:00:00" gives the seconds phrase with 0.
     */
    public String formatDuration(String durationTime) {
        String time = "";
        String[] parts = durationTime.split(":");
        // A zero hour part picks among the three hour-less templates; a zero minute part is
        // checked first, so seconds alone win when both leading parts are zero.
        if (parts[0].equals("00")) {
            if (parts[1].equals("00")) {
                time = String.format(getContext().getString(R.string.email_second),
                        stripLeadingZeros(parts[2]));
            } else if (parts[2].equals("00")) {
                time = String.format(getContext().getString(R.string.email_minutes),
                        stripLeadingZeros(parts[1]));
            } else {
                time = String.format(getContext().getString(R.string.email_minutes_seconds),
                        stripLeadingZeros(parts[1]),
                        stripLeadingZeros(parts[2]));
            }
        } else {
            // With a non-zero hour, the two remaining parts select one of four combinations, and
            // the last branch covers both being non-zero.
            if (parts[1].equals("00") && parts[2].equals("00")) {
                time = String.format(getContext().getString(R.string.email_hours),
                        stripLeadingZeros(parts[0]));
            } else if (!parts[1].equals("00") && parts[2].equals("00")) {
                time = String.format(getContext().getString(R.string.email_hours_minutes),
                        stripLeadingZeros(parts[0]),
                        stripLeadingZeros(parts[1]));
            } else if (parts[1].equals("00") && !parts[2].equals("00")) {
                time = String.format(getContext().getString(R.string.email_hours_seconds),
                        stripLeadingZeros(parts[0]),
                        stripLeadingZeros(parts[2]));

            } else {
                time = String.format(getContext().getString(R.string.email_hours_minutes_seconds),
                        stripLeadingZeros(parts[0]),
                        stripLeadingZeros(parts[1]),
                        stripLeadingZeros(parts[2]));
            }
        }
        return time;
    }
}
