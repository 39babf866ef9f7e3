/*
 * Displays a FamilyMember passed in the launching intent: its nickname as the title and as text,
 * its account, its role label, and a circular avatar when one is set.
 */
package com.bravero.iktchen.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.FamilyMember;

/**
 * One member of a home, its avatar, nickname, account and role. Extra "member".
 */
@Route(path = "/main/smart_home/FamilyMemberInfoActivity")
public class FamilyMemberInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_member_info;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        initTitleBar();
        // The cast requires the "member" extra to be a FamilyMember, as FamilyMemberActivity
        // sends. Only "1" in is_house_admin shows the owner label.
        FamilyMember member = (FamilyMember) getIntent().getSerializableExtra("member");
        setTitleText(member.getNickname());
        // An empty or missing avatar skips the image load and leaves the layout's default image.
        if (!TextUtils.isEmpty(member.getAvatar())) {
            GlideUtils.loadCircular(this, member.getAvatar(), findViewById(R.id.iv_member_avatar));
        }
        ((TextView) findViewById(R.id.tv_member_nickname)).setText(member.getNickname());
        ((TextView) findViewById(R.id.tv_member_account)).setText(member.getAccount());
        ((TextView) findViewById(R.id.tv_member_role)).setText("1".equals(member.getIs_house_admin())
                ? R.string.member_owner : R.string.member_normal);
    }
}
