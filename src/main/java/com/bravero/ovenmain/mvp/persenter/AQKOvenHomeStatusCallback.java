/*
 * Routes status-request callbacks for AQKOvenHomePresenter: onError(ApiException) forwards the
 * failure to pre.onStatusError, and accept and onError(Throwable) pass their argument and this
 * observer on to CallbackHelper, so no handling happens in this class.
 */
package com.bravero.ovenmain.mvp.persenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.CallbackHelper;
import com.bravero.basecommom.net.Observer;

public final
class AQKOvenHomeStatusCallback implements Observer {
    public final AQKOvenHomePresenter pre;

    public AQKOvenHomeStatusCallback(AQKOvenHomePresenter pre) {
        this.pre = pre;
    }

    @Override
    public  final void onError(ApiException data) {
        pre.onStatusError(data);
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
