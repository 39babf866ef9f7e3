/*
 * Holds one ForgetPwPresenter and hands each ApiException it is given to that presenter's
 * onSendCodeError.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer of sendVerifCode that forwards failures to onSendCodeError.
 */
public final class ForgetPwPresenterAltCallback implements Observer {
    public final ForgetPwPresenter presenter;

    public ForgetPwPresenterAltCallback(ForgetPwPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        // No thread switch happens here; the presenter runs on the caller's thread.
        presenter.onSendCodeError(e);
    }
}
