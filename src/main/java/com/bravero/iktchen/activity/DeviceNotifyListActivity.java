package com.bravero.iktchen.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.iktchen.R;

/**
 * The notices of one appliance, opened from its settings. Extra "device_sn": the appliance's
 * key.
 */
@Route(path = "/main/smart_home/DeviceNotifyListActivty")
public class DeviceNotifyListActivity extends MsgListActivity {

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.device_msg_title));
        Bundle args = new Bundle();
        args.putInt("msg_type", 0);
        args.putString("device_sn", getIntent().getStringExtra("device_sn"));
        showList(args);
    }
}
