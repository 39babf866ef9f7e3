/*
 * Adds reloadData, letting a presenter tell the implementing screen to load its data again.
 */
package com.bravero.iktchen.mvp.view;

public interface DeviceControlView extends com.bravero.basecommom.mvp.view.BaseView{
    void reloadData();
}
