package com.bravero.ovenmain.callback;

import com.bravero.basecommom.mvp.view.BaseView;

/**
 * The work screen's view: told when the user ends the work, before the stop is sent.
 */
public interface OvenTimerCallback extends BaseView {
    void onWorkOver();
}
