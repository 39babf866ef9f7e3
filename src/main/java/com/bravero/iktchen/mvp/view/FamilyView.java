package com.bravero.iktchen.mvp.view;

import com.bravero.iktchen.entity.FamilyInfo;

/**
 * Family screen view: family info, opening the scanner and the family picked in the switcher.
 */
public interface FamilyView extends com.bravero.basecommom.mvp.view.BaseView{
    void showFamilyInfo(FamilyInfo data);

    void openScanner();

    void onFamilySelected(int position);
}
