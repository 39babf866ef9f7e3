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

    /** The device's function tree is stored; the oven page reloads its grid as loadFunctions, the steam page as refreshFunctions. */
    default void onOvenDevicesCmdListSaved(Object data) {
        loadFunctions(data);
        refreshFunctions(data);
    }
}
