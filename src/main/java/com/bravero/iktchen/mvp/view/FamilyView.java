package com.bravero.iktchen.mvp.view;

import com.bravero.iktchen.entity.FamilyInfo;

/**
 * Family screen view: family info, an error state and an integer run status.
 */
public interface FamilyView extends com.bravero.basecommom.mvp.view.BaseView{
    void showFamilyInfo(FamilyInfo data);

    void showError();

    void showStatus(int isRun);
}
