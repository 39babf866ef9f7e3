/*
 * Implements the Observer error callback by handing each ApiException, unchanged and with no
 * handling of its own, to reportUnbindError on the presenter fixed at construction.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

// Consumer forwarding to MyDevicePresenter

public final class MyDeviceConsumer implements Observer {

    public final MyDevicePresenter presenter;

    public MyDeviceConsumer(MyDevicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException apiException) {
        presenter.reportUnbindError(apiException);
    }
}
