/*
 * Shows device types, optionally narrowed to one category. initData asks the presenter for types
 * with loadDeviceList(1), and onResult filters the result locally by the "category_id" extra
 * before it reaches the adapter. Choosing a type opens BindDeviceGuideActivity with the type's
 * name as "device_name".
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
import com.bravero.iktchen.mvp.presenter.SelectDeviceListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备类型: the device types of the category in extra "category_id", or all of them without it;
 * picking one opens its set-up guide.
 */
@Route(path = "/main/smart_home/DeviceClassificationActivity")
public class DeviceClassificationActivity extends BaseActivity<SelectDeviceListPresenter> {

    private RecyclerView rvDeviceList;
    private final SelectDeviceAdapter adapter = new SelectDeviceAdapter(null);
    private int categoryId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_classification;
    }

    @Override
    protected void initView() {
        rvDeviceList = findViewById(R.id.rv_device_list);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.home_device_type_title));
        // 0 is the default when the extra is missing and means no filter. A category whose id
        // really is 0 would therefore also show every type.
        categoryId = getIntent().getIntExtra("category_id", 0);
        rvDeviceList.setLayoutManager(new LinearLayoutManager(this));
        rvDeviceList.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) ->
                ARouter.getInstance().build("/main/smart_home/BindDeviceGuideActivity")
                        .withString("device_name", adapter.getItem(position).getName())
                        .navigation());
        presenter.loadDeviceList(1);
    }

    @Override
    public void onResult(Object data) {
        if (data == null) {
            return;
        }
        // Builds a new list instead of removing items in place, so the list passed in is left
        // unchanged.
        List<SelectDeviceData> types = new ArrayList<>();
        for (SelectDeviceData type : (List<SelectDeviceData>) data) {
            // Example: with categoryId 3, types with category ids 3, 5 and 3 leave two rows. With
            // categoryId 0, all three stay.
            if (categoryId == 0 || type.getCategory_id() == categoryId) {
                types.add(type);
            }
        }
        adapter.setList(types);
    }

    @Override
    public SelectDeviceListPresenter createPresenter() {
        return new SelectDeviceListPresenter(this, this);
    }
}
