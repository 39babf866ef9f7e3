package com.bravero.ventilator.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.ventilator.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Rows of a hood option list. The row at selectedPosition gets the check mark; -1 marks none.
 */
public class HookParamAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectedPosition = -1;

    public HookParamAdapter(@Nullable List<String> options) {
        super(R.layout.item_hook_param_layout, options);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String option) {
        holder.setText(R.id.item_param_name, option);
        holder.setGone(R.id.item_param_choose, selectedPosition != holder.getAdapterPosition());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; the caller notifies the adapter afterwards.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
