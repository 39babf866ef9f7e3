/*
 * Adapts a request's error callback to AddDeviceStockPresenter: each ApiException delivered
 * through the Observer interface is passed unchanged to that presenter's onLoadError.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class AddDeviceStockConsumer implements Observer {
    public final AddDeviceStockPresenter presenter;

    public AddDeviceStockConsumer(AddDeviceStockPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.onLoadError(e);
    }
}
