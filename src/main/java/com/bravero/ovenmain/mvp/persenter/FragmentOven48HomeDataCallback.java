/*
 * Connects network callbacks to FragmentOven48HomePresenter: an ApiException reaching
 * onError(ApiException) calls pre.onRequestFailure, while accepted values and other throwables go
 * to CallbackHelper along with this observer, which keeps the presenter reference in the final
 * field pre.
 */
package com.bravero.ovenmain.mvp.persenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.CallbackHelper;
import com.bravero.basecommom.net.Observer;

public final
class FragmentOven48HomeDataCallback implements Observer {
    public final FragmentOven48HomePresenter pre;

    public FragmentOven48HomeDataCallback(FragmentOven48HomePresenter pre) {
        this.pre = pre;
    }

    @Override
    public  final void onError(ApiException data) {
        pre.onRequestFailure(data);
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
