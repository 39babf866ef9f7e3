/*
 * Forwards a failed server-time request's ApiException to
 * StoveSettingPresenter.handleServerTimeError, so it can serve as the error callback passed to
 * subscribe.
 */
package com.bravero.stove.mvp.persenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class ServerTimeErrorHandler implements Observer {
  public final StoveSettingPresenter presenter;

  public ServerTimeErrorHandler(StoveSettingPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void onError(ApiException exception) {
    presenter.handleServerTimeError(exception);
  }
}
