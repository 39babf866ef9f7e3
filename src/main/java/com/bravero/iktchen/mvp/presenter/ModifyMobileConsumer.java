/*
 * Implements the Observer error callback by handing each ApiException to handleVerifCodeError on
 * the ModifyMobilePresenter fixed at construction.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class ModifyMobileConsumer implements Observer {
    public final ModifyMobilePresenter presenter;

    public ModifyMobileConsumer(ModifyMobilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.handleVerifCodeError(e);
    }
}
