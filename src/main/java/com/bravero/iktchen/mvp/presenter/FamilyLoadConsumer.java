/*
 * Passes each ApiException received through the Observer error callback unchanged to onInfoError
 * on the FamilyPresenter given at construction.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class FamilyLoadConsumer implements Observer {
    public final FamilyPresenter presenter;

    public FamilyLoadConsumer(FamilyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.onInfoError(e);
    }
}
