package com.bravero.integratecooker.mvp.view;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.entity.ParamData;

/**
 * Callbacks the settings presenter uses for loading, errors, updates and params.
 */
public interface CookerSettingView extends BaseView {

    void showLoading(boolean visible);

    void dismissDialog();
    void showError();
    void onNotifyUpdate(Object o);
    void onDeviceParamLoaded(ParamData data);
}
