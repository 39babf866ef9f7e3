/*
 * Adds showEmpty so a presenter can put the implementing screen into its empty state.
 */
package com.bravero.iktchen.mvp.view;

public interface TimerView extends com.bravero.basecommom.mvp.view.BaseView{
    void showEmpty();
}
