/*
 * Reads the device name from the launching intent and shows it. The next button then passes the
 * same name on as "device_name" when it opens the SmartConfigActivity route.
 */
package com.bravero.iktchen.activity;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.iktchen.R;

/**
 * 配网引导: how to get the device of extra "device_name" ready before it is added.
 */
@Route(path = "/main/smart_home/BindDeviceGuideActivity")
public class BindDeviceGuideActivity extends BaseActivity {

    private TextView tvDeviceName;
    private String deviceName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device_guide;
    }

    @Override
    protected void initView() {
        tvDeviceName = findViewById(R.id.guide_device_name);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.home_guide_title));
        // tvDeviceName is assigned in initView, so this relies on initView having run before
        // initData. The value may be null if the caller left out the extra, and it is forwarded to
        // the next screen unchanged.
        deviceName = getIntent().getStringExtra("device_name");
        tvDeviceName.setText(deviceName);
        findViewById(R.id.guide_next).setOnClickListener(v ->
                ARouter.getInstance().build("/main/smart_home/SmartConfigActivity")
                        .withString("device_name", deviceName)
                        .navigation());
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
