package com.bravero.integratecooker.mvp.view;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.integratecooker.entity.OvenDeviceParamData;

import java.util.List;

/**
 * Results of oven queries, passed along with the request url and whether voice triggered them.
 */
public interface OvenDeviceView extends BaseView {

    void onOvenDeviceListLoaded(List<OvenDeviceParamData> list, String url, boolean viaVoice, String queryKey);

    void onOvenParamLoaded(OvenParam data, String url, boolean viaVoice);
}
