/*
 * Holds one FragmentHomePresenter and passes each ApiException it receives, unchanged, to
 * onHouseInfoError.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer of FragmentHomePresenter.loadHouseInfo that forwards every request failure to onHouseInfoError.
 */
public final class FragmentHomePresenterFourthCallback implements Observer {
    public final FragmentHomePresenter presenter;

    public FragmentHomePresenterFourthCallback(FragmentHomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        // No thread switch or filtering happens here; every error reaches the presenter directly.
        presenter.onHouseInfoError(e);
    }
}
