package com.bravero.basecommom.mvp.view;

/**
 * What a presenter may ask of its screen. Every method has an empty default, since each screen
 * takes only some of them.
 */
public interface BaseView {

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showToast(String msg) {
    }

    /* Data handed to the screen; each screen overrides the one it shows. */

    default void onSuccess(Object data) {
    }

    default void onResult(Object data) {
    }

    default void setData(Object data) {
    }

    default void showData(Object data) {
    }

    default void loadFunctions(Object data) {
    }

    default void onDataLoaded(Object data) {
    }

    default void onDataReset(Object data) {
    }

    default void onNotifyStateUpdated(Object data) {
    }

    default void onAllowNotifyResult(Object data) {
    }

    default void onEvent(Object event) {
    }

    default void onEventPosted(Object event) {
    }

    default void handleMessage(Object message) {
    }
}
