/*
 * Holds one FragmentHomePresenter and passes each ApiException it receives, unchanged, to
 * onApplyHouseError.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer of FragmentHomePresenter.applyHouse that forwards every request failure to onApplyHouseError.
 */
public final class FragmentHomePresenterAltCallback implements Observer {
    public final FragmentHomePresenter presenter;

    public FragmentHomePresenterAltCallback(FragmentHomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        // No thread switch or filtering happens here; every error reaches the presenter directly.
        presenter.onApplyHouseError(e);
    }
}
