package com.bravero.ovenmain.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.ovenmain.mvp.persenter.OvenHomePresenter;
import com.bravero.ovenmain.mvp.persenter.OvenMainPresenter;

/**
 * First screen of the single ovens (device types 1, 6 and 7), opened from the home list with
 * device_data: the oven home screen with the main screen's presenter.
 */
@Route(path = "/oven/activity/OvenMainActivity")
public class OvenMainActivity extends OvenHomeActivity {

    @Override
    public OvenHomePresenter createPresenter() {
        return new OvenMainPresenter(this, this);
    }
}
