package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.entity.ModuleUpdate;

public interface OvenModuleCallback extends BaseView {
    /**
     * onModuleUpdate carries a ModuleUpdate payload, while onCalibrationSent carries nothing.
     */
    void onModuleUpdate(ModuleUpdate moduleUpdate);
    void onCalibrationSent();
}
