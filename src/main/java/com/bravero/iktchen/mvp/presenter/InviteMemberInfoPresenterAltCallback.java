/*
 * Holds one InviteMemberInfoPresenter, fixed at construction, as the error target of a request
 * subscription.
 */
package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer that forwards every request failure to InviteMemberInfoPresenter.handleInviteInfoError.
 */
public final class InviteMemberInfoPresenterAltCallback implements Observer {
    public final InviteMemberInfoPresenter presenter;

    public InviteMemberInfoPresenterAltCallback(InviteMemberInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        // The error goes on unchanged, with no thread switch or filtering.
        presenter.handleInviteInfoError(e);
    }
}
