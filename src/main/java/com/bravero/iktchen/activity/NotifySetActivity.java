package com.bravero.iktchen.activity;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;

/**
 * 通知设置: whether appliance messages are shown, kept as "isOpenDeviceMsg" (the "me" tab sets it
 * from the member's settings on the server).
 */
@Route(path = "/main/smart_home/NotifySetActivity")
public class NotifySetActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_set;
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.me_notify_set));
        SwitchCompat deviceMsgSwitch = findViewById(R.id.sw_device_msg);
        deviceMsgSwitch.setChecked((Boolean) SPUtils.get("isOpenDeviceMsg", true));
        deviceMsgSwitch.setOnCheckedChangeListener((v, checked) -> SPUtils.put("isOpenDeviceMsg", checked));
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
