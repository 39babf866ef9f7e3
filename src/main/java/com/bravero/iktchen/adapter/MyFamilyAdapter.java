/*
 * Binds each FamilyData to an item_family row with its name, location, device count and member
 * count, each count placed after a localized label.
 */
package com.bravero.iktchen.adapter;

import android.widget.TextView;

import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.FamilyData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MyFamilyAdapter extends BaseQuickAdapter<FamilyData, BaseViewHolder> {

    public MyFamilyAdapter(List<FamilyData> families) {
        super(R.layout.item_family, families);
    }

    @Override
    protected void convert(BaseViewHolder holder, FamilyData item) {
        holder.setText(R.id.name, item.getName());
        TextView text=holder.getView(R.id.name);

        // The device count follows its label and one space, for example "Devices: 3", while the
        // member count below is appended directly, so any gap must be part of that label resource.
        holder.setText(R.id.notify, getContext().getString(R.string.device_colon) + " " + item.getDevices_count());
        holder.setText(R.id.member, getContext().getString(R.string.family_member_left) + item.getMembers_count());
        holder.setText(R.id.location, item.getLocation());
    }
}
