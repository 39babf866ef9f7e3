/*
 * Binds oven function types to items that show a name and an icon. An entry with id -1 gets a
 * bundled collection icon. Every other entry has its icon loaded through GlideUtils from the value
 * returned by getIcon.
 */
package com.bravero.integratecooker.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.basecommom.entity.OvenFunctionType;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.integratecooker.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FunctionTypeAdapter extends BaseQuickAdapter<OvenFunctionType, BaseViewHolder> {

    /** The tapped type, -1 for none. */
    private int selectedPosition = -1;

    public FunctionTypeAdapter( @Nullable List<OvenFunctionType> datas) {
        super(R.layout.item_oven_function_type_layout, datas);
    }

    /**
     * The id check runs on every bind and both branches set the image. This lets a recycled view
     * that last showed the collection entry get a loaded icon again, and the other way round.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder holder, @Nullable OvenFunctionType type) {
        // type must be non-null, since getName and getId are called on it without a check.
        holder.setText(R.id.item_oven_name,type.getName());
        ImageView icon=holder.getView(R.id.item_oven_img);
        if (type.getId()==-1){ //我的收藏
            icon.setImageResource(R.mipmap.ic_oven_collection);

        }else {
            GlideUtils.loadImage(getContext(),type.getIcon(),icon);

        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
