package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer of the feedback request that forwards failures to onFeedbackError.
 */
public final class FeedbackAltConsumer implements Observer {
    public final FeedBackPresenter presenter;

    public FeedbackAltConsumer(FeedBackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.onFeedbackError(e);
    }
}
