/*
 * Lists device categories in a vertical RecyclerView. initData asks BindDeviceListPresenter to
 * load them, the presenter reports back through onResult, and the adapter's list is replaced.
 * Tapping a row opens DeviceClassificationActivity with that category's id as "category_id".
 */
package com.bravero.iktchen.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.iktchen.R;
import com.bravero.iktchen.adapter.SelectDeviceAdapter;
import com.bravero.iktchen.entity.SelectDeviceData;
import com.bravero.iktchen.mvp.presenter.BindDeviceListPresenter;

import java.util.List;

/**
 * 添加设备: the device categories; picking one lists its device types.
 */
@Route(path = "/main/smart_home/BindDeviceListActivity")
public class BindDeviceListActivity extends BaseActivity<BindDeviceListPresenter> {

    private RecyclerView rvDeviceList;
    /**
     * Created with no list, so the screen is empty until onResult calls setList.
     */
    private final SelectDeviceAdapter adapter = new SelectDeviceAdapter(null);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device_list;
    }

    @Override
    protected void initView() {
        rvDeviceList = findViewById(R.id.rv_device_list);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.home_add_device));
        rvDeviceList.setLayoutManager(new LinearLayoutManager(this));
        rvDeviceList.setAdapter(adapter);
        // getItem reads the adapter's current list at tap time, so the id comes from the row as it
        // is shown now.
        adapter.setOnItemClickListener((a, view, position) ->
                ARouter.getInstance().build("/main/smart_home/DeviceClassificationActivity")
                        .withInt("category_id", adapter.getItem(position).getId())
                        .navigation());
        presenter.loadDeviceList();
    }

    @Override
    public void onResult(Object data) {
        // A null result is ignored, which keeps the list already shown.
        if (data != null) {
            adapter.setList((List<SelectDeviceData>) data);
        }
    }

    @Override
    public BindDeviceListPresenter createPresenter() {
        return new BindDeviceListPresenter(this, this);
    }
}
