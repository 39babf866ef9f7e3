package com.bravero.integratecooker.mvp.view;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.entity.ParamData;

/**
 * Callbacks the parameter page's presenter uses: whether the end time follows the clock, a picked
 * temperature, the start of cooking, and the chosen function or parameter set.
 */
public interface CookerSettingView extends BaseView {

    void setEndTimeFollowsClock(boolean follows);

    void onTempPicked();
    void startCooking();
    void onNotifyUpdate(Object o);
    void onDeviceParamLoaded(ParamData data);
}
