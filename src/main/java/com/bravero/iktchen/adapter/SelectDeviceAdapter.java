/*
 * Binds each SelectDeviceData in the supplied list to an item_select_device row that shows only
 * the device name.
 */
package com.bravero.iktchen.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.SelectDeviceData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SelectDeviceAdapter extends BaseQuickAdapter<SelectDeviceData, BaseViewHolder> {

    public SelectDeviceAdapter(@Nullable List<SelectDeviceData> data) {
        super(R.layout.item_select_device, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @Nullable SelectDeviceData item) {
        helper.setText(R.id.device_name,item.getName());
    }
}
