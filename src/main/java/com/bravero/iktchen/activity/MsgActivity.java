/*
 * Shows the message centre. The home list loaded in initData picks a home, and that home's
 * appliance notices fill a RecyclerView. onResume reloads the three unread counts each time the
 * screen comes back. The presenter reports through the NotifyView callbacks showFamilies,
 * onFamilySelected, showNotifications and showData. The families and notices lists are owned here
 * and refilled in place, so the adapter built over notices keeps reading the same list object.
 */
package com.bravero.iktchen.activity;

import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.entity.DeviceNotifyData;
import com.bravero.iktchen.entity.FamilyData;
import com.bravero.iktchen.entity.UnReadMsg;
import com.bravero.iktchen.mvp.presenter.MsgPresenter;
import com.bravero.iktchen.mvp.view.NotifyView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The appliance notices of the chosen home, and the unread counts of the appliance
 * messages, the join requests and the system messages, each opening its list.
 */
@Route(path = "/main/smart_home/MsgActivity")
public class MsgActivity extends BaseActivity<MsgPresenter> implements NotifyView {

    /**
     * Refilled in place by showFamilies; the popup's names and the position given to
     * onFamilySelected both index this list.
     */
    private final List<FamilyData> families = new ArrayList<>();
    private final List<DeviceNotifyData> notices = new ArrayList<>();
    private BaseQuickAdapter<DeviceNotifyData, BaseViewHolder> adapter;
    private TextView tvFamily;
    private ImageView ivArrow;
    private TextView tvDeviceMsg;
    private TextView tvApplyMsg;
    private TextView tvSystemMsg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    public MsgPresenter createPresenter() {
        return new MsgPresenter(this, this);
    }

    @Override
    protected void initView() {
        tvFamily = findViewById(R.id.tv_family);
        ivArrow = findViewById(R.id.iv_family_arrow);
        tvDeviceMsg = findViewById(R.id.tv_device_msg);
        tvApplyMsg = findViewById(R.id.tv_apply_msg);
        tvSystemMsg = findViewById(R.id.tv_system_msg);
        RecyclerView rvNotify = findViewById(R.id.rv_notify);
        rvNotify.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<DeviceNotifyData, BaseViewHolder>(R.layout.item_device_notify, notices) {
            @Override
            protected void convert(BaseViewHolder holder, DeviceNotifyData item) {
                holder.setText(R.id.notify_title, item.getDevice_name() + " · " + item.getTitle());
                holder.setText(R.id.notify_content, item.getContent());
                // create_time is in seconds and is multiplied by 1000L into the milliseconds
                // DateFormat takes, in long arithmetic; 90 seconds becomes 90000 ms.
                holder.setText(R.id.notify_time, DateFormat.format("yyyy-MM-dd HH:mm", item.getCreate_time() * 1000L));
            }
        };
        rvNotify.setAdapter(adapter);
        findViewById(R.id.ll_family).setOnClickListener(v -> {
            // The names are built in the same order as families, so a position chosen in the popup
            // is also an index into families.
            String[] names = new String[families.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = families.get(i).getName();
            }
            // The arrow is turned 180 degrees while the popup opens; the presenter receives both
            // the arrow and the home name view.
            ivArrow.setRotation(180);
            presenter.showHousePopup(tvFamily, ivArrow, names);
        });
        tvDeviceMsg.setOnClickListener(v -> openList(0));
        tvApplyMsg.setOnClickListener(v -> openList(1));
        tvSystemMsg.setOnClickListener(v -> openList(2));
        // Fills the three labels from an empty UnReadMsg, so they show text before the first
        // counts arrive in showData.
        showUnread(new UnReadMsg());
    }

    @Override
    protected void initData() {
        initTitleBar();
        setTitleText(getString(R.string.message_centre));
        presenter.loadFamilies();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counts are fetched again on every resume, including after returning from a list
        // opened by openList.
        presenter.loadUnReadMessages();
    }

    private void openList(int type) {
        // The type 0, 1 or 2 selects the appliance, join-request or system list in
        // MsgListActivity.
        ARouter.getInstance().build("/main/smart_home/MsgListActivity").withInt("msg_type", type).navigation(this);
    }

    /** Shows the home chosen on the home tab, or the first one. */
    @Override
    public void showFamilies(List<FamilyData> list) {
        families.clear();
        families.addAll(list);
        if (families.isEmpty()) {
            return;
        }
        // The saved "family_id" picks the home. If no id matches, index stays 0 and the first home
        // is used; every match overwrites index, so with duplicate ids the last one wins.
        String savedId = (String) SPUtils.get("family_id", "");
        int index = 0;
        for (int i = 0; i < families.size(); i++) {
            if (families.get(i).getId().equals(savedId)) {
                index = i;
            }
        }
        tvFamily.setText(families.get(index).getName());
        presenter.loadHouseDevices(families.get(index).getId());
    }

    @Override
    public void onFamilySelected(int position) {
        // Only the notices are reloaded here; position indexes families in the same order as the
        // popup's names.
        presenter.loadHouseDevices(families.get(position).getId());
    }

    @Override
    public void showNotifications(List<DeviceNotifyData> list) {
        notices.clear();
        notices.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /** The unread counts; null when a list failed to load, which then shows empty. */
    @Override
    public void showData(Object data) {
        if (data instanceof UnReadMsg) {
            showUnread((UnReadMsg) data);
            return;
        }
        // Any value that is not an UnReadMsg clears the notices, so the notices of a previously
        // shown home do not stay on screen.
        notices.clear();
        adapter.notifyDataSetChanged();
    }

    private void showUnread(UnReadMsg unRead) {
        tvDeviceMsg.setText(getString(R.string.device_msg, unRead.getDevice_unread()));
        tvApplyMsg.setText(getString(R.string.apply_msg, unRead.getApply_unread()));
        tvSystemMsg.setText(getString(R.string.system_msg, unRead.getSystem_unread()));
    }
}
