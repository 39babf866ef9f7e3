/*
 * Lists the member's homes and keeps the list current. initData loads them, and showData refills
 * the families list that the adapter shares. onActivityResult reloads the list when the home
 * detail screen or the create screen, both opened with REQUEST_CODE, returns RESULT_OK. Joining a
 * home by invite code goes through the presenter's dialog.
 */
package com.bravero.iktchen.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.iktchen.R;
import com.bravero.iktchen.adapter.MyFamilyAdapter;
import com.bravero.iktchen.entity.FamilyData;
import com.bravero.iktchen.mvp.presenter.MyFamilyPresenter;
import com.bravero.iktchen.mvp.view.CountryView;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's homes, creating one and joining one by its invite code.
 */
@Route(path = "/main/smart_home/MyFamilyActivity")
public class MyFamilyActivity extends BaseActivity<MyFamilyPresenter> implements CountryView {

    /**
     * Shared with MyFamilyAdapter and refilled in place, so what is cleared and added here is what
     * the adapter shows after notifyDataSetChanged.
     */
    private final List<FamilyData> families = new ArrayList<>();
    private MyFamilyAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_family;
    }

    @Override
    public MyFamilyPresenter createPresenter() {
        return new MyFamilyPresenter(this, this);
    }

    @Override
    protected void initView() {
        RecyclerView rvFamily = findViewById(R.id.rv_family);
        rvFamily.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyFamilyAdapter(families);
        rvFamily.setAdapter(adapter);
        // The id of the home at the clicked position goes as "house_id", and the request code lets
        // onActivityResult recognise the return.
        adapter.setOnItemClickListener((a, v, position) -> ARouter.getInstance()
                .build("/main/smart_home/FamilyActivity")
                .withString("house_id", families.get(position).getId())
                .navigation(this, REQUEST_CODE));
        findViewById(R.id.tv_create_family).setOnClickListener(v -> ARouter.getInstance()
                .build("/main/smart_home/CreateFamilyActivity").navigation(this, REQUEST_CODE));
        findViewById(R.id.tv_join_family).setOnClickListener(v -> presenter.showInviteDialog());
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.my_family));
        presenter.loadHouses();
    }

    /** The homes, or null when they could not be loaded. */
    @Override
    public void showData(Object data) {
        // The list is cleared before the null check, so a failed load leaves an empty list rather
        // than the previous homes.
        families.clear();
        if (data != null) {
            families.addAll((List<FamilyData>) data);
        }
        adapter.notifyDataSetChanged();
    }

    /** A home created, renamed or deleted: list the homes again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen changes nothing and causes no reload.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            presenter.loadHouses();
        }
    }
}
