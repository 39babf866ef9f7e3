/*
 * Receives an ApiException through the Observer error callback and passes it unchanged to
 * onBindDeviceError on the presenter given to the constructor, with no handling of its own.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

// Helper: consumer for FragmentHomePresenter error forwarding

public final class FragmentHomeConsumer implements Observer {

    public final FragmentHomePresenter presenter;

    public FragmentHomeConsumer(FragmentHomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException error) {
        presenter.onBindDeviceError(error);
    }
}
