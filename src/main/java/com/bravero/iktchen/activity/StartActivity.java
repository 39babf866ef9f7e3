/*
 * Routes the app on launch by the saved token. A token that is empty, which is also the default
 * passed to SPUtils.get, opens the login screen, and any other token opens the main screen. The
 * start screen then finishes so it does not stay behind the next one. No presenter is used, so
 * createPresenter returns null.
 */
package com.bravero.iktchen.activity;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;

/**
 * 启动页: with a saved login token the app opens its main screen, otherwise the login screen.
 */
@Route(path = "/main/smart_home/StartActivity")
public class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initData() {
        String token = (String) SPUtils.get("token", "");
        if (TextUtils.isEmpty(token)) {
            ARouter.getInstance().build("/main/smart_home/LoginActivity").navigation(this);
        } else {
            ARouter.getInstance().build("/main/smart_home/MainActivity").navigation(this);
        }
        finish();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
