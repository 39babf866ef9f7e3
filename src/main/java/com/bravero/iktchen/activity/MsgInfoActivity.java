/*
 * Loads one message by the id in the "msg_id" extra. When the presenter calls onSuccess, the
 * title, content and time views are filled from the returned InviteMsgData.
 */
package com.bravero.iktchen.activity;

import android.text.format.DateFormat;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.InviteMsgData;
import com.bravero.iktchen.mvp.presenter.MsgInfoPresenter;

/**
 * One system message. Extra "msg_id".
 */
@Route(path = "/main/smart_home/MsgInfoActivity")
public class MsgInfoActivity extends BaseActivity<MsgInfoPresenter> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_info;
    }

    @Override
    public MsgInfoPresenter createPresenter() {
        return new MsgInfoPresenter(this, this);
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.message_detail));
        presenter.loadMsgInfo(getIntent().getStringExtra("msg_id"));
    }

    @Override
    public void onSuccess(Object data) {
        // The result is cast to InviteMsgData. Its time is in seconds and is multiplied by 1000L
        // for DateFormat, so 60 becomes 60000 ms.
        InviteMsgData msg = (InviteMsgData) data;
        ((TextView) findViewById(R.id.tv_msg_title)).setText(msg.getTitle());
        ((TextView) findViewById(R.id.tv_msg_content)).setText(msg.getContent());
        ((TextView) findViewById(R.id.tv_msg_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", msg.getCreate_time() * 1000L));
    }
}
