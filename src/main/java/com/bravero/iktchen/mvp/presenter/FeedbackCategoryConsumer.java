package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer of the category request that forwards failures to onCategoriesError.
 */
public final class FeedbackCategoryConsumer implements Observer {
    public final FeedBackPresenter presenter;

    public FeedbackCategoryConsumer(FeedBackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.onCategoriesError(e);
    }
}
