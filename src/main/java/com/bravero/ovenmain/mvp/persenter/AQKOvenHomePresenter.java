package com.bravero.ovenmain.mvp.persenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.net.ApiException;
import com.bravero.ovenmain.callback.OvenParamView;

/**
 * Presenter of the AQK ovens' home screen (device types 12 to 17): the home screen's requests with
 * the AQK error callbacks.
 */
public class AQKOvenHomePresenter extends OvenHomePresenter {

    public AQKOvenHomePresenter(LifecycleOwner owner, OvenParamView view) {
        super(owner, view);
    }

    @Override
    public void loadDeviceDetail(String deviceId) {
        requestDeviceDetail(deviceId, new AQKOvenHomeDataCallback(this));
    }

    @Override
    public void loadDeviceParams(String functionId, String deviceId, boolean needShow) {
        requestDeviceParams(functionId, deviceId, needShow, new AQKOvenHomeStatusCallback(this));
    }

    public void onStatusError(ApiException e) {
        onDataError(e);
    }
}
