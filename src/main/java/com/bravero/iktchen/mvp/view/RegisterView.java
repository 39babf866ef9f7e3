package com.bravero.iktchen.mvp.view;

/**
 * 注册视图
 */

public interface RegisterView extends com.bravero.basecommom.mvp.view.BaseView {
}
