package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.integratecooker.entity.OvenDevicesCmdBean;

import java.util.List;

/**
 * Like OvenControlCallback but without onData, so no result payload arrives.
 */
public interface OvenWorkCallback extends BaseView {
    void onSuccess();
    void onFailure();
    void setBusy(boolean busy);

    /** The device's function groups are saved. */
    void onDeviceFunctionsLoaded(List<OvenDevicesCmdBean> functions);

    default void showErrorMessage(String msg) {
        showToast(msg);
    }

    /** A tip before starting is confirmed: the same slot as {@link #onFailure()}. */
    default void onTipConfirmed() {
        onFailure();
    }

    /** A time is picked: the same slot as {@link #setBusy(boolean)}. */
    default void onTimeChanged(boolean busy) {
        setBusy(busy);
    }

    /** A temperature is picked: the same slot as {@link #onSuccess()}. */
    default void onTempChanged() {
        onSuccess();
    }
}
