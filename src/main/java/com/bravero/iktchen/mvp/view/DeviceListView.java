package com.bravero.iktchen.mvp.view;

/**
 * Account change view. onRequestFailed lets the screen restore its input after a failed request.
 */
public interface DeviceListView extends com.bravero.basecommom.mvp.view.BaseView{
    void onRequestFailed();
}
