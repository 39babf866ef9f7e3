/*
 * Forwards a failed notification-setting request's ApiException to
 * StoveSettingPresenter.handleNotifyError, so it can serve as the error callback passed to
 * subscribe.
 */
package com.bravero.stove.mvp.persenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class NotifyErrorHandler implements Observer {
  public final StoveSettingPresenter presenter;

  public NotifyErrorHandler(StoveSettingPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void onError(ApiException exception) {
    presenter.handleNotifyError(exception);
  }
}
