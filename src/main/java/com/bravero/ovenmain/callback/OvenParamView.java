package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.integratecooker.entity.OvenDeviceParamData;

import java.util.List;

public interface OvenParamView extends BaseView{

    /**
     * Receives the parameter list for functionId, with the needShow flag alongside.
     */
    void showDeviceParams(List<OvenDeviceParamData> modelList, String functionId, boolean needShow);

    void showOvenParam(OvenParam param);

}
