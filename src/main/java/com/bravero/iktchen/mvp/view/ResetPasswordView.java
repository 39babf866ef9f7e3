package com.bravero.iktchen.mvp.view;

/**
 * 重设密码
 */

public interface ResetPasswordView extends com.bravero.basecommom.mvp.view.BaseView{
}
