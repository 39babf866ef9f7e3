/*
 * Forwards a failed rename request's ApiException to StoveSettingPresenter.handleUpdateNameError,
 * so it can serve as the error callback passed to subscribe.
 */
package com.bravero.stove.mvp.persenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.Observer;

public final class DeviceNameErrorHandler implements Observer {
  public final StoveSettingPresenter presenter;

  public DeviceNameErrorHandler(StoveSettingPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void onError(ApiException exception) {
    presenter.handleUpdateNameError(exception);
  }
}
