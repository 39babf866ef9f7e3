/*
 * Passes each ApiException received through the Observer error callback straight to
 * handleLoadError on the BindDeviceListPresenter fixed at construction.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class BindDeviceListConsumer implements Observer {
    public final BindDeviceListPresenter presenter;

    public BindDeviceListConsumer(BindDeviceListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.handleLoadError(e);
    }
}
