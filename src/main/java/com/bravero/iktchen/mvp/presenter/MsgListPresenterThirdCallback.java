/*
 * Holds one MsgListPresenter, fixed at construction, as the error target of a request
 * subscription.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer that forwards every request failure to MsgListPresenter.handleStatusErrorPublic.
 */
public final class MsgListPresenterThirdCallback implements Observer {
    public final MsgListPresenter presenter;

    public MsgListPresenterThirdCallback(MsgListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        // The error goes on unchanged, with no thread switch or filtering, to the public handler.
        presenter.handleStatusErrorPublic(e);
    }
}
