package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.integratecooker.entity.OvenDeviceParamData;

import java.util.List;

public interface OvenParamSaveView extends BaseView {
    void saveOvenParam(OvenParam oven, String command);

    /**
     * Unlike the OvenParamView listing, this one also carries isFromDevice and deviceSn.
     */
    void showDeviceParamList(List<OvenDeviceParamData> modelList, String deviceId, boolean isFromDevice, String deviceSn);
}
