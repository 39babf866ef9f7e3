/*
 * Binds recipe entries, stored as OvenFunctionType, to items that show each recipe's name and an
 * image loaded through GlideUtils from the entry's icon value.
 */
package com.bravero.integratecooker.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.basecommom.entity.OvenFunctionType;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.integratecooker.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class RecipesAdapter extends BaseQuickAdapter<OvenFunctionType, BaseViewHolder> {

    public RecipesAdapter( @Nullable List<OvenFunctionType> datas) {
        super(R.layout.item_recipes_layout, datas);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @Nullable OvenFunctionType type) {
        // type must be non-null, since getName and getIcon are called on it directly.
        holder.setText(R.id.item_name,type.getName());
        ImageView img=holder.getView(R.id.item_recipes_img);
        // The image is requested again on every bind, so a recycled view is pointed at the current
        // row's icon.
        GlideUtils.loadImage(getContext(),type.getIcon(),img);
        L.e("tag","---------------->"+type.getIcon());
    }

}
