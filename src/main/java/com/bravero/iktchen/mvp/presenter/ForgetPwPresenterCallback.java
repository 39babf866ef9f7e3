/*
 * Holds one ForgetPwPresenter and hands each ApiException it is given to that presenter's
 * onResetPwError.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer of resetPassword that forwards failures to onResetPwError.
 */
public final class ForgetPwPresenterCallback implements Observer {
    public final ForgetPwPresenter presenter;

    public ForgetPwPresenterCallback(ForgetPwPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        // No thread switch happens here; the presenter runs on the caller's thread.
        presenter.onResetPwError(e);
    }
}
