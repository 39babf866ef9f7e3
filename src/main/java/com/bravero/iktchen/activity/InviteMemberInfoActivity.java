/*
 * Loads one join request by its "id" extra through InviteMemberInfoPresenter and shows its title,
 * content and status. Accept and refuse call checkInviteApply with "1" or "2", the same codes
 * statusText reads. The presenter answers through onSuccess, both with the loaded request and
 * after an answer.
 */
package com.bravero.iktchen.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.InviteMsgData;
import com.bravero.iktchen.mvp.presenter.InviteMemberInfoPresenter;
import com.bravero.iktchen.mvp.view.SceneView;

/**
 * One request to join a home, which its owner accepts or refuses. Extra "id"; finishes with
 * RESULT_OK once answered.
 */
@Route(path = "/main/smart_home/InviteMemberInfoActivity")
public class InviteMemberInfoActivity extends BaseActivity<InviteMemberInfoPresenter> implements SceneView {

    private String id;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvStatus;
    private View tvAccept;
    private View tvRefuse;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_member_info;
    }

    @Override
    public InviteMemberInfoPresenter createPresenter() {
        return new InviteMemberInfoPresenter(this, this);
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        tvTitle = findViewById(R.id.tv_invite_title);
        tvContent = findViewById(R.id.tv_invite_content);
        tvStatus = findViewById(R.id.tv_invite_status);
        tvAccept = findViewById(R.id.tv_accept);
        tvRefuse = findViewById(R.id.tv_refuse);
        // id is read above, so both buttons send the same request id.
        tvAccept.setOnClickListener(v -> presenter.checkInviteApply(id, "1"));
        tvRefuse.setOnClickListener(v -> presenter.checkInviteApply(id, "2"));
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.join_request));
        presenter.loadInviteInfo(id);
    }

    /** The request after loading; null once it has been answered. */
    @Override
    public void onSuccess(Object data) {
        if (data == null) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        InviteMsgData msg = (InviteMsgData) data;
        tvTitle.setText(msg.getTitle());
        tvContent.setText(msg.getContent());
        tvStatus.setText(statusText(msg.getStatus()));
        // Only a waiting request ("0") shows the answer buttons; accepted, refused or any other
        // status hides both.
        int answer = "0".equals(msg.getStatus()) ? View.VISIBLE : View.GONE;
        tvAccept.setVisibility(answer);
        tvRefuse.setVisibility(answer);
    }

    /** The text of a join request's status: "0" waiting, "1" accepted, "2" refused. */
    static int statusText(String status) {
        // Depends only on the string passed in. Null or an unknown value falls through to the
        // waiting text, just as "0" does.
        return "1".equals(status) ? R.string.apply_accepted
                : "2".equals(status) ? R.string.apply_refused : R.string.apply_waiting;
    }
}
