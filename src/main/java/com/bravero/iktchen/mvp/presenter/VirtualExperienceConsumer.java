package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer for loadDemoDevices that forwards failures to
 * VirtualExperiencePresenter.handleLoadError.
 */
public final class VirtualExperienceConsumer implements Observer {
    public final VirtualExperiencePresenter presenter;

    public VirtualExperienceConsumer(VirtualExperiencePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.handleLoadError(e);
    }
}
