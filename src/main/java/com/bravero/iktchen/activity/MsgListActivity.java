/*
 * Hosts a FragmentMsg for one message type. initData reads "msg_type" (default 0), titles the
 * screen from TITLES and hands the same type to the fragment as an argument. No presenter is
 * created.
 */
package com.bravero.iktchen.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.iktchen.R;
import com.bravero.iktchen.fragment.FragmentMsg;

/**
 * One kind of message in a {@link FragmentMsg}. Extra "msg_type": 0 appliance notices,
 * 1 join requests, 2 system messages.
 */
@Route(path = "/main/smart_home/MsgListActivity")
public class MsgListActivity extends BaseActivity {

    /**
     * Indexed by msg_type, so the order of the entries matches the types 0, 1 and 2.
     */
    private static final int[] TITLES = {R.string.device_msg_title, R.string.apply_msg_title, R.string.system_msg_title};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_list;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        initTitleBar();
        int type = getIntent().getIntExtra("msg_type", 0);
        setTitleText(getString(TITLES[type]));
        Bundle args = new Bundle();
        args.putInt("msg_type", type);
        showList(args);
    }

    protected void showList(Bundle args) {
        FragmentMsg fragment = new FragmentMsg();
        fragment.setArguments(args);
        // commitNow performs the replace at once, so the fragment is attached before initData
        // returns; replace drops any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_msg, fragment).commitNow();
    }
}
