/*
 * Holds one FragmentHomePresenter and passes each ApiException it receives, unchanged, to
 * onHousesError.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer of FragmentHomePresenter.loadHouses that forwards every request failure to onHousesError.
 */
public final class FragmentHomePresenterHousesCallback implements Observer {
    public final FragmentHomePresenter presenter;

    public FragmentHomePresenterHousesCallback(FragmentHomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        // No thread switch or filtering happens here; every error reaches the presenter directly.
        presenter.onHousesError(e);
    }
}
