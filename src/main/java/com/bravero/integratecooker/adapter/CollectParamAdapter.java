/*
 * Binds a list of ParamData entries to rows that show each entry's name, with a check mark and
 * theme-colored text on at most one selected row. The selection is an adapter position stored
 * here. convert compares each row's position with it while binding. A caller that changes it
 * through setSelectedPosition must refresh the list before the mark moves.
 */
package com.bravero.integratecooker.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.basecommom.entity.ParamData;
import com.bravero.integratecooker.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CollectParamAdapter extends BaseQuickAdapter<ParamData, BaseViewHolder> {

    /**
     * -1 matches no row position, so no row is marked until a caller sets one.
     */
    private int selectedPosition=-1;

    public CollectParamAdapter(@Nullable List<ParamData> datas) {
        super(R.layout.item_oven_param_layout, datas);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, @Nullable ParamData data) {
        ImageView icon=holder.getView(R.id.item_param_img);
        ImageView choose=holder.getView(R.id.item_param_choose);
        TextView name=holder.getView(R.id.item_param_name);
        View line=holder.getView(R.id.item_line);
        // The divider is hidden only under the last row of a list longer than four. With five
        // rows, position 4 hides it; with four rows, every row keeps its divider.
        if (getData().size()>4 && holder.getAdapterPosition()==getData().size()-1){
            line.setVisibility(View.GONE);
        }else{
            line.setVisibility(View.VISIBLE);
        }
        // data must be non-null, since getName is called on it directly.
        name.setText(data.getName());
        icon.setVisibility(View.GONE);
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
