/*
 * Binds recipe choices to items that show each name in a container. The container's selected state
 * is turned on only for the row whose adapter position equals selectedPosition. The visual
 * difference comes from the layout's own resources, not from code here. After setSelectedPosition,
 * the caller must refresh the list.
 */
package com.bravero.integratecooker.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.basecommom.entity.OvenFunctionType;
import com.bravero.integratecooker.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SteamOvenRecipeAdapter extends BaseQuickAdapter<OvenFunctionType, BaseViewHolder> {

    /**
     * -1 matches no row, so no container starts selected.
     */
    private int selectedPosition=-1;

    public SteamOvenRecipeAdapter(@Nullable List<OvenFunctionType> datas) {
        super(R.layout.item_choose_recipe_item_layout, datas);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, @Nullable OvenFunctionType data) {
       RelativeLayout nameRl=holder.getView(R.id.item_name_rl);
       TextView name=holder.getView(R.id.item_name_tv);
       name.setText(data.getName());

       // Setting the state to false in the other branch clears the selection that a recycled view
       // may carry from an earlier row.
       if (holder.getAdapterPosition()==selectedPosition){//设置选中
           nameRl.setSelected(true);
       }else {
           nameRl.setSelected(false);
       }


    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
