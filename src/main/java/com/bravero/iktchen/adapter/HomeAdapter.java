package com.bravero.iktchen.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravero.basecommom.entity.FamilyDevice;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.iktchen.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * The home list: one row per device of the family with its online and working state, and the
 * add-device view below the rows. The list is the caller's own, so its changes show after
 * notifyDataSetChanged.
 */
public class HomeAdapter extends BaseQuickAdapter<FamilyDevice, BaseViewHolder> {

    private int selectedPosition;

    public HomeAdapter(@Nullable List<FamilyDevice> data) {
        super(R.layout.item_home_device, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FamilyDevice item) {
        helper.itemView.setSelected(helper.getLayoutPosition() == selectedPosition);
        GlideUtils.loadImage(getContext(), item.getThumb(), helper.getView(R.id.home_device_img));
        helper.setText(R.id.home_device_name, item.getName());
        boolean online = "1".equals(item.getIs_online());
        helper.setImageResource(R.id.home_device_online, online ? R.drawable.ic_bt_online : R.drawable.ic_bt_offline);
        helper.setText(R.id.home_device_status, !online ? R.string.home_device_offline
                : "1".equals(item.getIs_working()) ? R.string.home_device_working : R.string.home_device_idle);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /** Shows the add-device view below the device rows. */
    public void addBindDeviceView(View view) {
        addFooterView(view);
    }
}
