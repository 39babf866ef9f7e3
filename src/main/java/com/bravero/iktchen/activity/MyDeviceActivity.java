/*
 * Lists the devices of one family at a time. initData wires the two lists and asks the presenter
 * for the families. showFamilyList fills the family list and selects the saved family or the
 * first. selectFamily records the choice in current and asks for that family's devices, which
 * arrive in showData. A long press hands the device to the presenter's confirmUnbind, and onEmpty,
 * reached after an unbind, reloads the family held in current.
 */
package com.bravero.iktchen.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.entity.FamilyDevice;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.adapter.CheckFamilyAdapter;
import com.bravero.iktchen.adapter.MyDeviceAdapter;
import com.bravero.iktchen.entity.FamilyData;
import com.bravero.iktchen.mvp.presenter.MyDevicePresenter;
import com.bravero.iktchen.mvp.view.FamilyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的设备: the devices of one family at a time, picked from the member's families; a long press
 * on a device unbinds it.
 */
@Route(path = "/main/smart_home/MyDeviceActivity")
public class MyDeviceActivity extends BaseActivity<MyDevicePresenter> implements FamilyListView {

    private RecyclerView rvFamilyList;
    private RecyclerView rvMyDevice;
    /**
     * Built with no data; the family names are set once the families arrive.
     */
    private final CheckFamilyAdapter familyAdapter = new CheckFamilyAdapter(null);
    private final MyDeviceAdapter deviceAdapter = new MyDeviceAdapter();
    private List<FamilyData> families = new ArrayList<>();
    /**
     * Index into families of the family on screen; onEmpty reads it to reload the same family.
     */
    private int current;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_device;
    }

    @Override
    protected void initView() {
        rvFamilyList = findViewById(R.id.rv_family_list);
        rvMyDevice = findViewById(R.id.rv_my_device);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.home_my_device_title));
        rvFamilyList.setLayoutManager(new LinearLayoutManager(this));
        rvFamilyList.setAdapter(familyAdapter);
        rvMyDevice.setLayoutManager(new LinearLayoutManager(this));
        rvMyDevice.setAdapter(deviceAdapter);
        familyAdapter.setOnItemClickListener((adapter, view, position) -> selectFamily(position));
        deviceAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            FamilyDevice device = deviceAdapter.getItem(position);
            if (device != null) {
                presenter.confirmUnbind(device);
            }
            // Returning true consumes the long press, also on the empty card's null row, which is
            // skipped above.
            return true;
        });
        presenter.loadHouses();
    }

    /** Shows the family the home tab shows, or the first. */
    @Override
    public void showFamilyList(List<FamilyData> mData) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        // The presenter's list is kept as it is, so selectFamily and onEmpty index the same list
        // whose names were shown.
        families = mData;
        List<String> names = new ArrayList<>();
        int selected = 0;
        String savedId = (String) SPUtils.get("family_id", "");
        for (int i = 0; i < families.size(); i++) {
            names.add(families.get(i).getName());
            // Without a matching saved "family_id", selected stays 0; with duplicate ids the last
            // match wins.
            if (families.get(i).getId().equals(savedId)) {
                selected = i;
            }
        }
        familyAdapter.setList(names);
        selectFamily(selected);
    }

    private void selectFamily(int position) {
        current = position;
        familyAdapter.setSelectedPosition(position);
        // A full refresh redraws both the previously selected row and the newly selected one.
        familyAdapter.notifyDataSetChanged();
        presenter.loadDevices(families.get(position).getId());
    }

    /** The family's devices; a family without any shows the empty card (a null row). */
    @Override
    public void showData(Object data) {
        if (data == null) {
            return;
        }
        List<FamilyDevice> devices = (List<FamilyDevice>) data;
        // An empty list becomes a one-element list holding null, which draws the empty card; three
        // devices are shown as three rows.
        deviceAdapter.setList(devices.isEmpty() ? Collections.singletonList(null) : devices);
    }

    /** A device was unbound: the family's list is loaded again. */
    @Override
    public void onEmpty() {
        presenter.loadDevices(families.get(current).getId());
    }

    @Override
    public MyDevicePresenter createPresenter() {
        return new MyDevicePresenter(this, this);
    }
}
