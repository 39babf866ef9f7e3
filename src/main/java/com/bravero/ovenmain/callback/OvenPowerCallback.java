/*
 * Adds no methods to BaseView, so it serves only as a distinct view type.
 */
package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;

public interface OvenPowerCallback extends BaseView {
}
