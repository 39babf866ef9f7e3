/*
 * Loads one home from member/getHouseInfo using the "house_id" extra and lists its members. Each
 * member is marked as owner or normal member from is_house_admin. Tapping a row passes that member
 * object to FamilyMemberInfoActivity as the serializable extra "member". The request has the same
 * shape as the other home calls: common parameters plus a nested "data" map, sent as JSON in one
 * form field.
 */
package com.bravero.iktchen.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.http.OnError;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.FamilyInfo;
import com.bravero.iktchen.entity.FamilyMember;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import rxhttp.RxHttp;

/**
 * The members of a home, the owner marked; a tap shows one member. Extra "house_id".
 */
@Route(path = "/main/smart_home/FamilyMemberActivity")
public class FamilyMemberActivity extends BaseActivity {

    /**
     * Shared with the adapter by reference, so the success callback refreshes the rows by clearing
     * and refilling this list.
     */
    private final List<FamilyMember> members = new ArrayList<>();
    private BaseQuickAdapter<FamilyMember, BaseViewHolder> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_member;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        RecyclerView rvMembers = findViewById(R.id.rv_members);
        rvMembers.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<FamilyMember, BaseViewHolder>(R.layout.item_family_member, members) {
            @Override
            protected void convert(BaseViewHolder holder, FamilyMember item) {
                holder.setText(R.id.member_nickname, item.getNickname());
                // Only the exact string "1" marks the owner; any other value, null included, shows
                // the normal-member label.
                holder.setText(R.id.member_role, "1".equals(item.getIs_house_admin())
                        ? R.string.member_owner : R.string.member_normal);
            }
        };
        rvMembers.setAdapter(adapter);
        // members.get(position) is the list the adapter draws, so the tapped row's member is the
        // one sent.
        adapter.setOnItemClickListener((a, v, position) -> ARouter.getInstance()
                .build("/main/smart_home/FamilyMemberInfoActivity")
                .withSerializable("member", members.get(position))
                .navigation(this));
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.family_member));
        showLoading();
        Map<String, Object> params = ApiConstants.getCommParam();
        Map<String, Object> param = ApiConstants.getParam();
        param.put("id", getIntent().getStringExtra("house_id"));
        params.put("data", param);
        // RxLife binds the request to this activity's lifecycle, so its callbacks do not run after
        // the screen is destroyed.
        RxHttp.postForm("member/getHouseInfo")
                .add("data", GsonUtils.objectToJson(params))
                .asResponse(FamilyInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(info -> {
                    // hideLoading runs first in both callbacks, so the spinner closes whatever the
                    // outcome. Each load replaces the whole list.
                    hideLoading();
                    members.clear();
                    members.addAll(info.getMembers());
                    adapter.notifyDataSetChanged();
                }, (OnError) e -> {
                    hideLoading();
                    showToast(e.getErrorMsg());
                });
    }
}
