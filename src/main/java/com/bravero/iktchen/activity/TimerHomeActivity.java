package com.bravero.iktchen.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.iktchen.R;
import com.bravero.iktchen.fragment.FragmentTimer;

/**
 * The timer device's screen (device type 5 on the home tab): the kitchen timers page on its own.
 */
@Route(path = "/timer/activity/TimerHomeActivity")
public class TimerHomeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timer_home;
    }

    @Override
    protected void initData() {
        if (getSupportFragmentManager().findFragmentById(R.id.fl_timer) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_timer, new FragmentTimer()).commit();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
