/*
 * Declares a BaseView callback that receives one ModuleUpdate through onModuleUpdate.
 */
package com.bravero.ventilator.contract;

import com.bravero.basecommom.entity.ModuleUpdate;
import com.bravero.basecommom.mvp.view.BaseView;

public interface ModuleUpdateListener extends BaseView {

    void onModuleUpdate(ModuleUpdate moduleUpdate);
}
