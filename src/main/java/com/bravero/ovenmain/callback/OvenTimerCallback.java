package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;

/**
 * Declares nothing extra; the whole contract comes from BaseView.
 */
public interface OvenTimerCallback extends BaseView {
}
