/*
 * Shows a titled screen whose version line is built from this app's own versionName, read through
 * the package manager and formatted into the me_app_version string; no presenter is used.
 */
package com.bravero.iktchen.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.iktchen.R;

/**
 * 关于我们: the app's name and version.
 */
@Route(path = "/main/smart_home/AboutUsActivity")
public class AboutUsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.me_about_us));
        try {
            // Flag 0 asks for no extra package details, since only versionName is read. If the
            // lookup throws, the version text stays as the layout left it.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.me_app_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
