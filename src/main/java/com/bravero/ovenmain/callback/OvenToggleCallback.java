/*
 * View contract adding only success and busy-flag callbacks to BaseView, with no failure callback.
 */
package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;

public interface OvenToggleCallback extends BaseView {
    void onSuccess();
    void setBusy(boolean busy);
}
