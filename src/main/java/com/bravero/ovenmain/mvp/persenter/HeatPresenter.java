/*
 * Presenter with an untyped view, constructed with a null lifecycle owner.
 */
package com.bravero.ovenmain.mvp.persenter;

import com.bravero.basecommom.mvp.persenter.BasePresenter;

public class HeatPresenter extends BasePresenter<Object> {

    protected HeatPresenter() {
        super(null);
    }
}
