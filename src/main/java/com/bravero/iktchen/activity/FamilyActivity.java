/*
 * Shows one home loaded by FamilyPresenter.getHouseInfo and routes each action to a presenter
 * dialog: editing the name (argument 1) or the location (argument 2), inviting, deleting the home,
 * and unbinding an appliance. The presenter hands the home back through setData, which fills the
 * labels and refills the device list the adapter draws. Members are managed on a separate screen
 * opened with the same house_id.
 */
package com.bravero.iktchen.activity;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.entity.FamilyDevice;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.FamilyInfo;
import com.bravero.iktchen.mvp.presenter.FamilyPresenter;
import com.bravero.iktchen.mvp.view.DeviceControlView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A home's name, location, members, invite and appliances. A tap on an appliance offers to
 * remove it from the home. Extra "house_id".
 */
@Route(path = "/main/smart_home/FamilyActivity")
public class FamilyActivity extends BaseActivity<FamilyPresenter> implements DeviceControlView {

    private String houseId;
    private FamilyInfo familyInfo;
    private TextView tvName;
    private TextView tvLocation;
    private TextView tvMember;
    /**
     * Final and shared with the adapter, so setData clears and refills it in place before
     * notifyDataSetChanged.
     */
    private final List<FamilyDevice> devices = new ArrayList<>();
    private BaseQuickAdapter<FamilyDevice, BaseViewHolder> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family;
    }

    @Override
    public FamilyPresenter createPresenter() {
        return new FamilyPresenter(this, this);
    }

    @Override
    protected void initView() {
        // initData sends houseId to getHouseInfo, so initView must run before initData.
        houseId = getIntent().getStringExtra("house_id");
        tvName = findViewById(R.id.tv_family_name);
        tvLocation = findViewById(R.id.tv_family_location);
        tvMember = findViewById(R.id.tv_family_member);
        RecyclerView rvDevices = findViewById(R.id.rv_devices);
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<FamilyDevice, BaseViewHolder>(R.layout.item_family_device, devices) {
            @Override
            protected void convert(BaseViewHolder holder, FamilyDevice item) {
                holder.setText(R.id.device_name, item.getName());
            }
        };
        rvDevices.setAdapter(adapter);
        // devices.get(position) reads the same list the adapter draws, so the position matches the
        // tapped appliance.
        adapter.setOnItemClickListener((a, v, position) -> presenter.showUnbindDialog(devices.get(position), houseId));
        tvName.setOnClickListener(v -> presenter.showEditDialog(1, houseId));
        tvLocation.setOnClickListener(v -> presenter.showEditDialog(2, houseId));
        tvMember.setOnClickListener(v -> ARouter.getInstance().build("/main/smart_home/FamilyMemberActivity")
                .withString("house_id", houseId).navigation(this));
        // Invite and delete need the loaded FamilyInfo, so a tap before setData has run does
        // nothing.
        findViewById(R.id.tv_invite).setOnClickListener(v -> {
            if (familyInfo != null) {
                presenter.showInviteDialog(familyInfo);
            }
        });
        findViewById(R.id.tv_delete_family).setOnClickListener(v -> {
            if (familyInfo != null) {
                presenter.showDeleteDialog(familyInfo);
            }
        });
    }

    @Override
    protected void initData() {
        initTitleBar();
        presenter.getHouseInfo(houseId);
    }

    @Override
    public void setData(Object data) {
        familyInfo = (FamilyInfo) data;
        setTitleText(familyInfo.getName());
        tvName.setText(getString(R.string.family_name_label, familyInfo.getName()));
        tvLocation.setText(getString(R.string.family_location_label, familyInfo.getLocation()));
        // The count comes from the size of the returned member list, so three members put "3" into
        // the family_member_count string.
        tvMember.setText(getString(R.string.family_member_count, String.valueOf(familyInfo.getMembers().size())));
        devices.clear();
        // A null device list leaves no appliances shown and skips syncDevices, while an empty list
        // is still passed to it.
        if (familyInfo.getDevices() != null) {
            devices.addAll(familyInfo.getDevices());
            presenter.syncDevices(devices);
        }
        adapter.notifyDataSetChanged();
    }

    /** The home was changed: the list of homes this screen came from loads again. */
    @Override
    public void reloadData() {
        // Only the result is set; this screen stays open and loads nothing again here, and the
        // caller sees RESULT_OK once it closes.
        setResult(Activity.RESULT_OK);
    }
}
