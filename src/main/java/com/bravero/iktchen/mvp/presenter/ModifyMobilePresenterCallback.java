package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer of the account change that forwards failures to handleModifyError.
 */
public final class ModifyMobilePresenterCallback implements Observer {
    public final ModifyMobilePresenter presenter;

    public ModifyMobilePresenterCallback(ModifyMobilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.handleModifyError(e);
    }
}
