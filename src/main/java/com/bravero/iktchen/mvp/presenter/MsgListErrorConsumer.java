/*
 * Passes each ApiException received through the Observer error callback unchanged to
 * handleApplyListError on the MsgListPresenter given at construction.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class MsgListErrorConsumer implements Observer {
    public final MsgListPresenter presenter;

    public MsgListErrorConsumer(MsgListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.handleApplyListError(e);
    }
}
