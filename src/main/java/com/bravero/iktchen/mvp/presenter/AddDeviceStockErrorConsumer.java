/*
 * Implements the Observer error callback by handing each ApiException to onAddError on the
 * AddDeviceStockPresenter given at construction, with no handling of its own.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class AddDeviceStockErrorConsumer implements Observer {
    public final AddDeviceStockPresenter presenter;

    public AddDeviceStockErrorConsumer(AddDeviceStockPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.onAddError(e);
    }
}
