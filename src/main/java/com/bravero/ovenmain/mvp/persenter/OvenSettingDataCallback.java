package com.bravero.ovenmain.mvp.persenter;

import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.net.CallbackHelper;
import com.bravero.basecommom.net.Observer;

/**
 * Sends API failures to pre.onDeviceNameError. Delivered values and other throwables are passed to
 * CallbackHelper together with this observer.
 */
public final
class OvenSettingDataCallback implements Observer {
    public final OvenSettingPresenter pre;

    public OvenSettingDataCallback(OvenSettingPresenter pre) {
        this.pre = pre;
    }

    @Override
    public  final void onError(ApiException data) {
        pre.onDeviceNameError(data);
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
