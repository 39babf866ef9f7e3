package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer of the member info request that forwards failures to onRequestError.
 */
public final class FragmentMePresenterCallback implements Observer {
    public final FragmentMePresenter presenter;

    public FragmentMePresenterCallback(FragmentMePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.onRequestError(e);
    }
}
