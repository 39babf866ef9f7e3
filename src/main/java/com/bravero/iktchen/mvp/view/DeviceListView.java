package com.bravero.iktchen.mvp.view;

/**
 * Device list view. dismissDialog closes the dialog the screen has open.
 */
public interface DeviceListView extends com.bravero.basecommom.mvp.view.BaseView{
    void dismissDialog();
}
