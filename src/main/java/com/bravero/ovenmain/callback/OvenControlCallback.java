/*
 * View contract reporting a control action's success or failure, a busy flag and an untyped data
 * result.
 */
package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;

public interface OvenControlCallback extends BaseView {
    void onSuccess();
    void onFailure();
    void setBusy(boolean busy);
    void onData(Object data);
}
