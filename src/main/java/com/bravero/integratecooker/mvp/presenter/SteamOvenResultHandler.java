/*
 * Routes network callbacks for a FragmentSteamOvenPresenter. An ApiException goes to the
 * presenter's onOptionalMessage. A raw throwable or an emitted value is handed to CallbackHelper
 * together with this handler, so the same handler object receives both kinds of callback.
 */
package com.bravero.integratecooker.mvp.presenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.CallbackHelper;
import com.bravero.basecommom.net.Observer;

public final class SteamOvenResultHandler implements Observer {
    public final FragmentSteamOvenPresenter presenter;

    public SteamOvenResultHandler(FragmentSteamOvenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(ApiException apiException) {
        // The ApiException branch is the only place this handler calls into the presenter;
        // everything else goes through CallbackHelper.
        this.presenter.onOptionalMessage(apiException);
    }

    @Override
    public void onError(Throwable throwable) throws Exception {
        CallbackHelper.onError(this, throwable);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CallbackHelper.accept(this, obj);
    }
}
