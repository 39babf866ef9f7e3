/*
 * Holds one LoginPresenter, fixed at construction, and hands each ApiException it is given to it.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer of login that forwards failures to handleLoginError.
 */
public final class LoginPresenterCallback implements Observer {
    public final LoginPresenter presenter;

    public LoginPresenterCallback(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        // No thread switch happens here; the presenter runs on the caller's thread.
        presenter.handleLoginError(e);
    }
}
