/*
 * Adds two callbacks: one passes a list of FamilyData to the screen, and onEmpty reports an empty
 * result.
 */
package com.bravero.iktchen.mvp.view;

import com.bravero.iktchen.entity.FamilyData;

import java.util.List;

public interface FamilyListView extends com.bravero.basecommom.mvp.view.BaseView {
    void showFamilyList(List<FamilyData> mData);
    void onEmpty();
}
