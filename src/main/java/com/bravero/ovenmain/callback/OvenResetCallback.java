/*
 * View contract adding one argument-free notification, onReset, to BaseView.
 */
package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;

public interface OvenResetCallback extends BaseView {
    void onReset();
}
