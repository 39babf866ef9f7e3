package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.integratecooker.entity.OvenDeviceParamData;

import java.util.List;

public interface OvenParamView extends BaseView{

    /**
     * Receives the parameter list for deviceId, with the isCustomized flag alongside.
     */
    void showDeviceParams(List<OvenDeviceParamData> modelList, String deviceId, boolean isCustomized);

    void showOvenParam(OvenParam param);

}
