/*
 * Lists countries and heads each group with its first letter. In a "zh" locale a row shows the
 * simplified name and groups by the pinyin's first character; otherwise it shows and groups by the
 * English name. A tag appears only when the row's initial differs from the previous row's, so the
 * data must already be sorted by the same key. findPositionByInitial uses the same locale rule to
 * find where a letter's group starts.
 */
package com.bravero.iktchen.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.Country;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * 国家列表适配器
 */

public class PickCountryAdapter extends BaseQuickAdapter<Country, BaseViewHolder> {

    public PickCountryAdapter(List<Country> countries) {
        super(R.layout.layout_country_item,countries);
    }


    @Override
    protected void convert(BaseViewHolder holder, Country item) {
        TextView mTagTv= holder.getView(R.id.country_tag);
        TextView mCountry= holder.getView(R.id.country_en);
        // The language is read on each bind, so rows bound after a locale change switch key
        // without rebuilding the adapter.
        String language = Locale.getDefault().getLanguage();
        int position = holder.getAdapterPosition();
        if(language.equals("zh")){
            mCountry.setText(item.getSc());
           if(holder.getAdapterPosition()==0){
               mTagTv.setVisibility(View.VISIBLE);
               mTagTv.setText(String.valueOf(item.getPinyin().charAt(0)));
           }else{
               // Only neighbours are compared: with "Canada", "Chad", "Denmark" the tags are C,
               // hidden, D. charAt(0) requires every pinyin and English name to be non-empty.
               if(getData().get(position-1).getPinyin().charAt(0)!=item.getPinyin().charAt(0)){
                   mTagTv.setVisibility(View.VISIBLE);
                   mTagTv.setText(String.valueOf(item.getPinyin().charAt(0)));
               }else{
                   mTagTv.setVisibility(View.GONE);
               }
           }
        }else{
            mCountry.setText(item.getEn());
            if(holder.getAdapterPosition()==0){
                mTagTv.setVisibility(View.VISIBLE);
               mTagTv.setText(String.valueOf(item.getEn().charAt(0)));
            }else{
                if(getData().get(position-1).getEn().charAt(0) !=item.getEn().charAt(0)){
                    mTagTv.setVisibility(View.VISIBLE);
                    mTagTv.setText(String.valueOf(item.getEn().charAt(0)));
                }else {
                    mTagTv.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Matches the first letter of the pinyin in Chinese, of the English name otherwise. Returns the
     * first matching position, or -1 when none matches.
     */
    public int findPositionByInitial(int initial) {
        // The int is compared with a char, so callers pass a character code such as 'C' (67). The
        // match is case-sensitive, and the scan is linear from the top.
        boolean chinese = Locale.getDefault().getLanguage().equals("zh");
        for (int j = 0; j < getData().size(); j++) {
            if ((chinese ? getData().get(j).getPinyin() : getData().get(j).getEn()).charAt(0) == initial) {
                return j;
            }
        }
        return -1;
    }

}
