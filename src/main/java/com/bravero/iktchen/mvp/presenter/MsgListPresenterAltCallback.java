/*
 * Holds one MsgListPresenter, fixed at construction, as the error target of a request
 * subscription.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer that forwards every request failure to MsgListPresenter.handleDelError.
 */
public final class MsgListPresenterAltCallback implements Observer {
    public final MsgListPresenter presenter;

    public MsgListPresenterAltCallback(MsgListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        // The error goes on unchanged, with no thread switch or filtering.
        presenter.handleDelError(e);
    }
}
