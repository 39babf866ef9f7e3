/*
 * Presenter with an Object view type, built with a null owner; it adds nothing to BasePresenter.
 */
package com.bravero.ovenmain.mvp.persenter;

import com.bravero.basecommom.mvp.persenter.BasePresenter;

public class ParamSetPresenter  extends BasePresenter<Object> {

    protected ParamSetPresenter() {
        super(null);
    }
}
