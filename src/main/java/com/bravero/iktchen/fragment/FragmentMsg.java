/*
 * Shows one kind of message as a paged list with pull-to-refresh and load-more. initView reads the
 * arguments and wires the adapter and gestures, and initData asks for page 1. Each page comes back
 * through showInviteMessages, which resets or extends the msgs list the adapter draws from.
 * Accepting, deleting, or answering a request on its own screen all end by loading page 1 again,
 * so rows are rebuilt from the server rather than edited in place.
 */
package com.bravero.iktchen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.entity.PageList;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.InviteMsgData;
import com.bravero.iktchen.mvp.presenter.MsgListPresenter;
import com.bravero.iktchen.mvp.view.InviteMsgView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One paged message list. Argument "msg_type": 0 appliance notices (of the device "device_sn" when
 * given), 1 join requests (tap to review, accept in the row, long press to delete), 2 system messages
 * (tap to read, long press to delete).
 */
@Route(path = "/main/smart_home/FragmentMsg")
public class FragmentMsg extends BaseLazyFragment<MsgListPresenter> implements InviteMsgView {

    private int type;
    private String deviceSn;
    private int page = 1;
    private final List<InviteMsgData> msgs = new ArrayList<>();
    private BaseQuickAdapter<InviteMsgData, BaseViewHolder> adapter;
    private SmartRefreshLayout refreshLayout;
    private TextView tvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    public MsgListPresenter createPresenter() {
        return new MsgListPresenter(this, this);
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        // Without arguments, type stays 0 and deviceSn null, so the list shows appliance notices
        // with no device filter.
        if (args != null) {
            type = args.getInt("msg_type");
            deviceSn = args.getString("device_sn");
        }
        refreshLayout = findView(R.id.refresh_layout);
        tvEmpty = findView(R.id.tv_empty);
        RecyclerView rvMsg = findView(R.id.rv_msg);
        rvMsg.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new BaseQuickAdapter<InviteMsgData, BaseViewHolder>(R.layout.item_msg, msgs) {
            @Override
            protected void convert(BaseViewHolder holder, InviteMsgData item) {
                holder.setText(R.id.msg_title, item.getTitle());
                holder.setText(R.id.msg_content, item.getContent());
                // create_time is in seconds, and multiplying by 1000L gives the milliseconds
                // DateFormat takes, in long arithmetic.
                holder.setText(R.id.msg_time, DateFormat.format("yyyy-MM-dd HH:mm", item.getCreate_time() * 1000L));
                // The accept button shows only on join requests (type 1) whose status is "0".
                holder.setGone(R.id.msg_accept, type != 1 || !"0".equals(item.getStatus()));
            }
        };
        rvMsg.setAdapter(adapter);
        adapter.addChildClickViewIds(R.id.msg_accept);
        // msg_accept is the only registered child view, so any child click accepts that request
        // with status "1", and the reply arrives in onSuccess.
        adapter.setOnItemChildClickListener((a, v, position) -> presenter.updateApplyStatus(msgs.get(position).getId(), "1"));
        adapter.setOnItemClickListener((a, v, position) -> openMsg(msgs.get(position)));
        adapter.setOnItemLongClickListener((a, v, position) -> {
            // Appliance notices (type 0) cannot be deleted, but returning true still consumes the
            // long press.
            if (type != 0) {
                presenter.confirmDelete(msgs.get(position).getId(), type == 2);
            }
            return true;
        });
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnRefreshListener(layout -> load(1));
        refreshLayout.setOnLoadMoreListener(layout -> load(page + 1));
    }

    @Override
    protected void initData() {
        load(1);
    }

    private void load(int p) {
        if (type == 1) {
            presenter.loadApplyList(p);
        } else if (type == 2) {
            presenter.loadSystemList(p);
        } else {
            presenter.loadDeviceNotifyList(p);
        }
    }

    private void openMsg(InviteMsgData msg) {
        // Type 0 rows open nothing. A join request opens with REQUEST_CODE so onActivityResult can
        // reload, and a system message opens without a result.
        if (type == 1) {
            ARouter.getInstance().build("/main/smart_home/InviteMemberInfoActivity")
                    .withString("id", msg.getId()).navigation(activity, REQUEST_CODE);
        } else if (type == 2) {
            ARouter.getInstance().build("/main/smart_home/MsgInfoActivity")
                    .withString("msg_id", msg.getId()).navigation(activity);
        }
    }

    /** One page; page 1 starts the list again. Null when the page failed to load. */
    @Override
    public void showInviteMessages(PageList<InviteMsgData> data) {
        // Both spinners stop first, so a failed load (null) still ends the gesture.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (data == null) {
            return;
        }
        // The page comes from the reply, and any reply of page 1 clears the old rows.
        page = data.getPage();
        if (page == 1) {
            msgs.clear();
        }
        for (InviteMsgData msg : data.getList()) {
            // With a device_sn argument only that device's messages are kept. Because filtering is
            // per page, a page can add fewer rows than it carried, or none.
            if (TextUtils.isEmpty(deviceSn) || deviceSn.equals(msg.getDevice_sn())) {
                msgs.add(msg);
            }
        }
        // More pages remain while page < page_count: page 3 of 3 turns load-more off.
        refreshLayout.setEnableLoadMore(page < data.getPage_count());
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(msgs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A message was deleted or a request answered. */
    @Override
    public void onSuccess(Object data) {
        load(1);
    }

    /** A request answered on its own screen. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the review screen opened in openMsg reloads.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            load(1);
        }
    }
}
