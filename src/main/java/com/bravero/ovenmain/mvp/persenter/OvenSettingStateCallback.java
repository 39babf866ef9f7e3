/*
 * Routes state-request callbacks for OvenSettingPresenter: an ApiException given to
 * onError(ApiException) goes to pre.onStateError, while delivered values and throwables are handed
 * to CallbackHelper together with this observer.
 */
package com.bravero.ovenmain.mvp.persenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.CallbackHelper;
import com.bravero.basecommom.net.Observer;

public final
class OvenSettingStateCallback implements Observer {
    public final OvenSettingPresenter pre;

    public OvenSettingStateCallback(OvenSettingPresenter pre) {
        this.pre = pre;
    }

    @Override
    public  final void onError(ApiException data) {
        pre.onStateError(data);
    }

    @Override
    public void accept(Object o) throws Exception {
        CallbackHelper.accept(this,o);
    }

    @Override
    public void onError(Throwable throwable) throws Exception {
        CallbackHelper.onError(this,throwable);
    }
}
