/*
 * Binds OvenParam entries to rows that show each parameter's name, with a check mark and
 * theme-colored text on the one row whose adapter position equals selectedPosition. Binding and
 * selection work as in the other param lists. Selection is only a stored index:
 * setSelectedPosition triggers no redraw, so the caller refreshes the list afterwards. The image
 * slot is always hidden, and only the name and the mark change per row.
 */
package com.bravero.integratecooker.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.basecommom.entity.OvenParam;
import com.bravero.integratecooker.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/** 功能参数
 */
public class FunctionParamsAdapter extends BaseQuickAdapter<OvenParam, BaseViewHolder> {

    /**
     * Starts at -1, which no row position equals, so every row begins unmarked.
     */
    private int selectedPosition=-1;
    private boolean expanded;

    public FunctionParamsAdapter(@Nullable List<OvenParam> datas) {
        super(R.layout.item_oven_param_layout, datas);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, @Nullable OvenParam param) {
        ImageView icon=holder.getView(R.id.item_param_img);
        ImageView choose=holder.getView(R.id.item_param_choose);
        TextView name=holder.getView(R.id.item_param_name);
        View line=holder.getView(R.id.item_line);
        // The last row loses its divider only when there are more than four rows. For example,
        // with six rows, position 5 is hidden; with three, all three rows show a divider.
        if (getData().size()>4 && holder.getAdapterPosition()==getData().size()-1){
            line.setVisibility(View.GONE);
        }else{
            line.setVisibility(View.VISIBLE);
        }
        name.setText(param.getName());
        icon.setVisibility(View.GONE);
        // Both branches set the mark and the color, so a recycled view that was selected before is
        // reset when it shows an unselected row.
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

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The value must use the same numbering as getAdapterPosition for the comparison in convert to
     * match a row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
