/*
 * View contract that receives either a single OvenParam or a list of device parameters for a
 * function id with a needShow flag, each delivered together with a title string.
 */
package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.integratecooker.entity.OvenDeviceParamData;

import java.util.List;

public interface OvenParamSaveView extends BaseView {
    void showOvenParam(OvenParam param, String title);

    /**
     * Unlike the OvenParamView listing, this one also carries title.
     */
    void showDeviceParamList(List<OvenDeviceParamData> modelList, String functionId, boolean needShow, String title);
}
