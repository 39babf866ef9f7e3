/*
 * Lists the demo devices in a two-column grid. The adapter starts with no data and is attached in
 * initData before the presenter is asked for the devices. The list then arrives through the
 * ResetPasswordView callback onResult and replaces the adapter's contents.
 */
package com.bravero.iktchen.activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.iktchen.R;
import com.bravero.iktchen.adapter.VirtualExperienceAdapter;
import com.bravero.iktchen.entity.DemoDevices;
import com.bravero.iktchen.mvp.presenter.VirtualExperiencePresenter;
import com.bravero.iktchen.mvp.view.ResetPasswordView;

import java.util.List;

/**
 * 虚拟体验: the demo devices.
 */
@Route(path = "/main/smart_home/VirtualExperienceActivity")
public class VirtualExperienceActivity extends BaseActivity<VirtualExperiencePresenter> implements ResetPasswordView {

    private RecyclerView rvVirtual;
    /**
     * Created with no list so the grid can be attached before any data exists; setList fills it
     * once the presenter answers.
     */
    private final VirtualExperienceAdapter adapter = new VirtualExperienceAdapter(null);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_virtual_experience;
    }

    @Override
    protected void initView() {
        rvVirtual = findViewById(R.id.rv_virtual);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.home_virtual_title));
        rvVirtual.setLayoutManager(new GridLayoutManager(this, 2));
        rvVirtual.setAdapter(adapter);
        presenter.loadDemoDevices();
    }

    @Override
    public void onResult(Object data) {
        // A null result keeps whatever the grid already shows instead of clearing it.
        if (data != null) {
            adapter.setList((List<DemoDevices>) data);
        }
    }

    @Override
    public VirtualExperiencePresenter createPresenter() {
        return new VirtualExperiencePresenter(this, this);
    }
}
