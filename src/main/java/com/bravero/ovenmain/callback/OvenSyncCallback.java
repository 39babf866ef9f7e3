/*
 * View contract for sync results, delivered as a ParamData, as an OvenParam with a command and
 * sample-cycle flag, or as a device parameter list with a command, flag and remote-push string.
 */
package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.integratecooker.entity.OvenDeviceParamData;

import java.util.List;

public interface OvenSyncCallback extends BaseView {
    void showParam(ParamData param);
    void showOvenParamSync(OvenParam oven, String command, boolean isSampleCycle);
    void showDeviceParamList(List<OvenDeviceParamData> list, String command, boolean isHot, String remotePush);
}
