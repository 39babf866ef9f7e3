/*
 * Binds PopularFunction entries to rows that show the name, with a check mark and theme-colored
 * text on the single row at selectedPosition. The image slot is hidden for every row. A caller
 * that changes the selection must refresh the list itself, because the setter only stores the
 * index.
 */
package com.bravero.integratecooker.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.basecommom.entity.PopularFunction;
import com.bravero.integratecooker.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PopularParamsAdapter extends BaseQuickAdapter<PopularFunction, BaseViewHolder> {

    /**
     * -1 equals no adapter position, so nothing is marked at first.
     */
    private int selectedPosition=-1;

    public PopularParamsAdapter(@Nullable List<PopularFunction> datas) {
        super(R.layout.item_oven_param_layout, datas);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, @Nullable PopularFunction function) {
        ImageView icon=holder.getView(R.id.item_param_img);
        ImageView choose=holder.getView(R.id.item_param_choose);
        TextView name=holder.getView(R.id.item_param_name);
        View line=holder.getView(R.id.item_line);
        // The divider hides only under the final row when the list holds more than four entries.
        // For example, five entries hide it at position 4, and four entries hide it nowhere.
        if (getData().size()>4 && holder.getAdapterPosition()==getData().size()-1){
            line.setVisibility(View.GONE);
        }else{
            line.setVisibility(View.VISIBLE);
        }
        name.setText(function.getName());
        icon.setVisibility(View.GONE);
        // Color and mark are set in both branches, so a reused view never keeps the selected look
        // from a row it showed before.
        if (selectedPosition==holder.getAdapterPosition()){
            choose.setVisibility(View.VISIBLE);
            name.setTextColor(getContext().getResources().getColor(R.color.cl_theme));
        }else {
            choose.setVisibility(View.GONE);
            name.setTextColor(getContext().getResources().getColor(R.color.cl_title));
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
