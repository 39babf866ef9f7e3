/*
 * Binds each DemoDevices entry to an item_virtual row with its name and a thumbnail. The thumbnail
 * is chosen by the system night-mode setting when the row binds.
 */
package com.bravero.iktchen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.ScreenUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.DemoDevices;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class VirtualExperienceAdapter extends BaseQuickAdapter<DemoDevices, BaseViewHolder> {

    public VirtualExperienceAdapter(@Nullable List<DemoDevices> data) {
        super(R.layout.item_virtual, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @Nullable DemoDevices item) {
        ImageView image=helper.getView(R.id.image);
        TextView name=helper.getView(R.id.virtual_device_name);
        // Night mode loads the dark thumbnail, so a theme change shows the other image only after
        // rows rebind.
        if(ScreenUtils.isNightMode(getContext())){
            GlideUtils.loadImage(getContext(),item.getThumb_dark(),image);
        }else {
            GlideUtils.loadImage(getContext(),item.getThumb(),image);
        }

        name.setText(item.getName());
    }
}
