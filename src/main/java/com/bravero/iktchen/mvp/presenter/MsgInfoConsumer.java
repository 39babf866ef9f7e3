/*
 * Passes each ApiException received through the Observer error callback unchanged to
 * handleMsgInfoError on the MsgInfoPresenter given at construction.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class MsgInfoConsumer implements Observer {
    public final MsgInfoPresenter presenter;

    public MsgInfoConsumer(MsgInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.handleMsgInfoError(e);
    }
}
