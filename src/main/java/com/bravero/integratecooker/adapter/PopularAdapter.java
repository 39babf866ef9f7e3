/*
 * Binds popular function entries to items that show only the function's name.
 */
package com.bravero.integratecooker.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.basecommom.entity.PopularFunction;
import com.bravero.integratecooker.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class  PopularAdapter extends BaseQuickAdapter<PopularFunction, BaseViewHolder> {

    public PopularAdapter( @Nullable List<PopularFunction> datas) {
        super(R.layout.item_oven_popular_layout, datas);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @Nullable PopularFunction function) {
        // The name is the only field bound, and function must be non-null because getName is
        // called on it directly.
        holder.setText(R.id.item_oven_name,function.getName());

    }

}
