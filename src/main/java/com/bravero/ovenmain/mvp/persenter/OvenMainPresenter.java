package com.bravero.ovenmain.mvp.persenter;

import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.net.ApiException;
import com.bravero.ovenmain.callback.OvenParamView;

/**
 * Presenter of the single ovens' main screen (device types 1, 6 and 7): the home screen's requests,
 * each with its own error callback.
 */
public class OvenMainPresenter extends OvenHomePresenter {

    public OvenMainPresenter(LifecycleOwner owner, OvenParamView view) {
        super(owner, view);
    }

    @Override
    public void loadDeviceDetail(String deviceId) {
        requestDeviceDetail(deviceId, new OvenMainDataCallback(this));
    }

    @Override
    public void loadDeviceParams(String functionId, String deviceId, boolean needShow) {
        requestDeviceParams(functionId, deviceId, needShow, new OvenMainStatusCallback(this));
    }

    public void onStatusError(ApiException e) {
        onDataError(e);
    }

    /** Same handling as the other two; no request of the main screen reports through OvenMainEventCallback. */
    public void onEventError(ApiException e) {
        onDataError(e);
    }
}
