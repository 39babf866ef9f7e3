/*
 * Shows a fixed layout under a title; initData only sets up the title bar, and createPresenter
 * returns null because nothing here loads data.
 */
package com.bravero.iktchen.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.iktchen.R;

/**
 * 权限说明: what each permission the app asks for is used for.
 */
@Route(path = "/main/smart_home/ApplyPermissionActivity")
public class ApplyPermissionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_permission;
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.me_permission_title));
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
