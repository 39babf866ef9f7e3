/*
 * Shows family names and marks the row whose layout position equals selectedPosition, which the
 * caller sets.
 */
package com.bravero.iktchen.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.iktchen.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Family names to pick from; the picked one carries a check mark.
 */
public class CheckFamilyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is marked until another position is set. setSelectedPosition
     * does not redraw the rows, so the caller must notify the adapter for the mark to move.
     */
    private int selectedPosition;

    public CheckFamilyAdapter(@Nullable List<String> data) {
        super(R.layout.item_check_family, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.family_name, item);
        helper.setVisible(R.id.family_checked, helper.getLayoutPosition() == selectedPosition);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
