/*
 * View contract for parameter loading, with the same success, failure, busy and untyped data
 * callbacks as OvenControlCallback plus a typed ParamData update.
 */
package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.entity.ParamData;

public interface OvenParamLoadCallback extends BaseView {
    void onSuccess();
    void onFailure();
    void setBusy(boolean busy);
    void onData(Object data);
    void onParamUpdated(ParamData param);
}
