package com.bravero.integratecooker.mvp.view;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.integratecooker.entity.OvenDeviceParamData;

import java.util.List;

/**
 * Results of oven queries: a parent function's parameter list, passed along with the parent id,
 * whether the page shows it and its title; a chosen parameter, with its title and whether it is a
 * recipe's.
 */
public interface OvenDeviceView extends BaseView {

    void onOvenDeviceListLoaded(List<OvenDeviceParamData> list, String parentId, boolean showResult, String title);

    void onOvenParamLoaded(OvenParam param, String title, boolean isRecipe);

    /** The device's function tree is stored; the oven and steam pages reload their grids in loadFunctions. */
    default void onOvenDevicesCmdListSaved(Object data) {
        loadFunctions(data);
    }
}
