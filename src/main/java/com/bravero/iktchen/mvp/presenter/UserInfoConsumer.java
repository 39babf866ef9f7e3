package com.bravero.iktchen.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

/**
 * Error observer for uploadAvatar that forwards failures to handleAvatarError.
 */
public final class UserInfoConsumer implements Observer {
    public final UserInfoPresenter presenter;

    public UserInfoConsumer(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException e) {
        presenter.handleAvatarError(e);
    }
}
