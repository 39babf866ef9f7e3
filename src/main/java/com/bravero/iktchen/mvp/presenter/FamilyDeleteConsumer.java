/*
 * Implements the Observer error callback by handing each ApiException to onUnbindError on the
 * presenter fixed at construction; the class keeps no other state.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

// Consumer forwarding to FamilyPresenter

public final class FamilyDeleteConsumer implements Observer {

    public final FamilyPresenter presenter;

    public FamilyDeleteConsumer(FamilyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException error) {
        presenter.onUnbindError(error);
    }
}
