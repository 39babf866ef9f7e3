package com.bravero.ovenmain.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.ovenmain.mvp.persenter.AQKOvenHomePresenter;
import com.bravero.ovenmain.mvp.persenter.OvenHomePresenter;

/**
 * First screen of the AQK ovens (device types 12 to 17), opened from the home list with
 * device_data: the oven home screen, leading to the AQK parameter screen.
 */
@Route(path = "/oven/activity/AQKOvenHomeActivity")
public class AQKOvenHomeActivity extends OvenHomeActivity {

    @Override
    public OvenHomePresenter createPresenter() {
        return new AQKOvenHomePresenter(this, this);
    }

    @Override
    protected String paramRoute() {
        return "/oven/activity/AQKFunctionParamActivity";
    }
}
