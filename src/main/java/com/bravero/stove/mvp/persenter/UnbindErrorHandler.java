/*
 * Forwards a failed unbind request's ApiException to StoveSettingPresenter.handleUnbindError, so
 * it can serve as the error callback passed to subscribe.
 */
package com.bravero.stove.mvp.persenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class UnbindErrorHandler implements Observer {
  public final StoveSettingPresenter presenter;

  public UnbindErrorHandler(StoveSettingPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void onError(ApiException exception) {
    presenter.handleUnbindError(exception);
  }
}
