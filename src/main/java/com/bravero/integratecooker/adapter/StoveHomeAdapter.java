/*
 * Shows one card per stove head. Each card has a background picked by its position, the stove
 * number, and a running or closed status. Running stoves also show a stop icon and a timer area
 * with the remaining delay. The background set is fixed in the constructor from the list size, and
 * convert indexes it by adapter position. Tapping the timer area opens a TimePickerDialog, and
 * confirming sends a delay command over MQTT through MqttCmdUtils with the stove number and the
 * chosen time.
 */
package com.bravero.integratecooker.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.TimePickerDialog;
import com.bravero.integratecooker.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class StoveHomeAdapter extends BaseQuickAdapter<StoveHead, BaseViewHolder> {

    /**
     * Holds one background drawable per card position. convert reads it by adapter position, so
     * rows must not outnumber its entries.
     */
    int[] backgroundIds;
    public StoveHomeAdapter( @Nullable List<StoveHead> datas) {
        super(R.layout.item_stove_home_layout, datas);
        // datas must be non-null here because size is read at once. The array is built only at
        // construction and is not rebuilt if the data changes. Two stoves use bg2 and bg5, three
        // add bg3 between them, four use bg2, bg, bg4, bg5, and any other count gets all five
        // backgrounds.
        if (datas.size()==2){
            backgroundIds = new int[]{
                    R.drawable.ic_stove_bg2,
                    R.drawable.ic_stove_bg5,
            };
        }else if (datas.size()==3){
            backgroundIds = new int[]{
                    R.drawable.ic_stove_bg2,
                    R.drawable.ic_stove_bg3,
                    R.drawable.ic_stove_bg5,
            };
        }else if (datas.size()==4){
            backgroundIds = new int[]{
                    R.drawable.ic_stove_bg2,
                    R.drawable.ic_stove_bg,
                    R.drawable.ic_stove_bg4,
                    R.drawable.ic_stove_bg5,
            };
        }else {
            backgroundIds = new int[]{
                    R.drawable.ic_stove_bg2,
                    R.drawable.ic_stove_bg,
                    R.drawable.ic_stove_bg3,
                    R.drawable.ic_stove_bg4,
                    R.drawable.ic_stove_bg5,
            };
        }

    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, @Nullable StoveHead data) {

        ImageView stoveImg=holder.getView(R.id.item_stove_img);
        TextView name=holder.getView(R.id.item_stove_name);
        TextView status=holder.getView(R.id.item_stove_status);
        ImageView stop=holder.getView(R.id.item_stove_stop);
        RelativeLayout layout=holder.getView(R.id.item_stove_timer_rl);
        TextView time=holder.getView(R.id.item_stove_timer_time);

        // The first card always gets bg2 and, at each listed size, the last card gets bg5. For
        // example, with three stoves, position 1 shows bg3.
        stoveImg.setImageResource(backgroundIds[holder.getAdapterPosition()]);
        name.setText(getContext().getString(R.string.txt_stove_num,data.getStove_sn()));
        // A start value above zero counts as running, and that value is formatted into the running
        // status text. Zero or less shows the closed text in grey and hides both the stop icon and
        // the timer area.
        if (data.getStart()>0){// 灶运行
            stop.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            status.setText(getContext().getString(R.string.txt_stove_runing,data.getStart()));
            status.setTextColor(getContext().getResources().getColor(R.color.cl_theme));
            // The timer text is cleared when there is no positive delay, so a recycled card never
            // shows another stove's remaining time.
            if (data.getDelay_time()>0){
                time.setText(DateUtils.getTimeMSString(data.getDelay_time()));
            }else{
                time.setText("");
            }
        }else {
            stop.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            status.setText(getContext().getString(R.string.txt_stove_close));
            status.setTextColor(getContext().getResources().getColor(R.color.cl_999));
        }
        // The listener is replaced on every bind so that it holds the StoveHead of the row now
        // shown, not the one the view held before.
        layout.setOnClickListener(v->onLayoutClick(data,v));

    }

    //定时关闭
    private void onLayoutClick(StoveHead data, View v) {
        showTimingShutdownDialog(data);

    }

    /**
     * The dialog's title, line spacing, window and color are set before show. Nothing is sent
     * until the user confirms.
     */
    public void showTimingShutdownDialog(StoveHead data ){
        //弹出定时关闭
        TimePickerDialog dialog=new TimePickerDialog(getContext());
        dialog.setTitleText(getContext().getString(R.string.txt_stove_timing_shutdown));
        dialog.setLineSpacingMultiplier(1.8f);
        dialog.setupWindow();
        dialog.setTextColor(getContext().getResources().getColor(R.color.cl_theme));

        dialog.setClickConfirmListener(v->{
            //发送定时命令
            int time=dialog.getTime();
            // The command carries two Int fields: the stove number from the captured row and the
            // time read from the dialog when confirm is tapped.
            MqttCmdUtils.sendTypeCmd(3,new MqttData(MqttCmdId.stove_sn_id,CmdDataType.Int,data.getStove_sn()),new MqttData(MqttCmdId.delay_time_id,CmdDataType.Int,time));
        });

        dialog.show();
    }

}
