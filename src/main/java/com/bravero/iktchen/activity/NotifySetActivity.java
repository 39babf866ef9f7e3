/*
 * Shows a switch for appliance messages, set from the saved "isOpenDeviceMsg" (on by default).
 * Each change saves the new state locally first, then passes it to the presenter's modifyInfo as
 * "1" or "0".
 */
package com.bravero.iktchen.activity;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.mvp.presenter.UserInfoPresenter;
import com.bravero.iktchen.mvp.view.RegisterView;

/**
 * 通知设置: whether appliance messages are shown, kept as "isOpenDeviceMsg" and sent to the server as
 * the member's "device_notify" (the "me" tab sets it from there).
 */
@Route(path = "/main/smart_home/NotifySetActivity")
public class NotifySetActivity extends BaseActivity<UserInfoPresenter> implements RegisterView {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_set;
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.me_notify_set));
        SwitchCompat deviceMsgSwitch = findViewById(R.id.sw_device_msg);
        // setChecked runs before the listener is attached, so showing the saved state sends no
        // request.
        deviceMsgSwitch.setChecked((Boolean) SPUtils.get("isOpenDeviceMsg", true));
        deviceMsgSwitch.setOnCheckedChangeListener((v, checked) -> {
            SPUtils.put("isOpenDeviceMsg", checked);
            presenter.modifyInfo("device_notify", checked ? "1" : "0");
        });
    }

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this, this);
    }
}
