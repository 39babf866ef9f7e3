/*
 * Forwards a failed update-info request's ApiException to
 * StoveSettingPresenter.handleUpdateInfoError, so it can serve as the error callback passed to
 * subscribe.
 */
package com.bravero.stove.mvp.persenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class UpdateInfoErrorHandler implements Observer {
  public final StoveSettingPresenter presenter;

  public UpdateInfoErrorHandler(StoveSettingPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void onError(ApiException exception) {
    presenter.handleUpdateInfoError(exception);
  }
}
