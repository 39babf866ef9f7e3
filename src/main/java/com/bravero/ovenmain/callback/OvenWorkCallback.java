package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;

/**
 * Like OvenControlCallback but without onData, so no result payload arrives.
 */
public interface OvenWorkCallback extends BaseView {
    void onSuccess();
    void onFailure();
    void setBusy(boolean busy);
}
