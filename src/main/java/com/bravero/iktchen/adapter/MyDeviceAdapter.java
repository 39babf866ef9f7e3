/*
 * Binds each FamilyDevice to an item_my_device row, showing either a placeholder card for a null
 * entry or a device card with thumbnail, name, brand and category, online icon and working text.
 * The adapter starts with no list, and rows come from data supplied later.
 */
package com.bravero.iktchen.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bravero.basecommom.entity.FamilyDevice;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.iktchen.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MyDeviceAdapter extends BaseQuickAdapter<FamilyDevice,BaseViewHolder> {

    public MyDeviceAdapter() {
        super(R.layout.item_my_device,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyDevice item) {
        CardView empty=helper.getView(R.id.card_empty);//空设备
        CardView content=helper.getView(R.id.card_content);//正常设备

        // Both cards have their visibility set on every bind because row views are recycled, so a
        // reused row may still show the other card.
        if(item==null){
            empty.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }else {
            empty.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            ImageView img=helper.getView(R.id.img_device);
            //判断在线状态
            ImageView online=helper.getView(R.id.img_online);
            GlideUtils.loadImage(getContext(),item.getThumb(),img);
            helper.setText(R.id.my_device_name,item.getName()); //设置设备名称
            // String concatenation turns a null brand or category into the text "null", for
            // example "null|Oven".
            helper.setText(R.id.category,item.getBrand()+"|"+item.getCategory_name());
            // The constant goes first in equals, so a null flag falls to the offline icon instead
            // of throwing; the same holds for the working flag below.
            if("1".equals(item.getIs_online())){
                online.setImageResource(R.drawable.ic_bt_online);
            }else {
                online.setImageResource(R.drawable.ic_bt_offline);
            }
            //判断开启状态

            if("1".equals(item.getIs_working())){
                helper.setText(R.id.status, getContext().getString(R.string.v2_notity_on));
            }else {
                helper.setText(R.id.status, getContext().getString(R.string.v2_notity_off));
            }
        }

    }
}
