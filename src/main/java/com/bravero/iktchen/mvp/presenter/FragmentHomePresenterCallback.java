/*
 * Holds one FragmentHomePresenter and passes each ApiException it receives, unchanged, to
 * onUnbindDeviceError.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer of FragmentHomePresenter.unbindDevice that forwards every request failure to onUnbindDeviceError.
 */
public final class FragmentHomePresenterCallback implements Observer {
    public final FragmentHomePresenter presenter;

    public FragmentHomePresenterCallback(FragmentHomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        // No thread switch or filtering happens here; every error reaches the presenter directly.
        presenter.onUnbindDeviceError(e);
    }
}
