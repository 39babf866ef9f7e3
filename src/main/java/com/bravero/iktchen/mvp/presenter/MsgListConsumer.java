/*
 * Implements the Observer error callback by handing each ApiException to handleDeviceError on the
 * MsgListPresenter fixed at construction.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class MsgListConsumer implements Observer {
    public final MsgListPresenter presenter;

    public MsgListConsumer(MsgListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.handleDeviceError(e);
    }
}
