package com.bravero.stove.contract.view;

import com.bravero.basecommom.entity.ModuleUpdate;
import com.bravero.basecommom.mvp.view.BaseView;

/**
 * What StoveSettingPresenter tells the hob settings screen.
 */
public interface StoveSettingView extends BaseView {

    /** The hob's clock is being set to the phone's time of day. */
    void onCalibrateTime();

    /** The Wi-Fi module firmware that the server offers for this model. */
    void onModuleUpdate(ModuleUpdate moduleUpdate);

    /** The notification switch was saved as allowNotify ("1" on, "0" off). */
    void onAllowNotifyUpdated(String allowNotify);
}
