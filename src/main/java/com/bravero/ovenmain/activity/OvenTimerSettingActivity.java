package com.bravero.ovenmain.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Settings of the timer oven (device type 10), opened from its home screen: the oven settings
 * screen and presenter.
 */
@Route(path = "/oven/activity/OvenTimerSettingActivity")
public class OvenTimerSettingActivity extends OvenSettingActivity {
}
