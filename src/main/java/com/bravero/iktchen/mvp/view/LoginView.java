/*
 * Adds onRetry to the base view, giving a presenter one extra call into the implementing screen.
 */
package com.bravero.iktchen.mvp.view;

/**
 * 登录界面视图
 */

public interface LoginView extends com.bravero.basecommom.mvp.view.BaseView{
    void onRetry();
}
