/*
 * Builds a hob's burner list from the StoveTask stored under the device serial number and keeps it
 * in step with two sources. An EventBus string event makes it re-read the task and refill the
 * list. A broadcast carries the online state; going offline shows an overlay, resets the stored
 * device state and runs the same refresh directly. The device object from the launching intent is
 * also put in deviceManager, where the settings screen reads it. The settings screen is opened for
 * a result so a rename can update the title. Both listeners are registered in initData and removed
 * in onDestroy.
 */
package com.bravero.stove.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.DeviceStatusData;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.entity.StoveTask;
import com.bravero.basecommom.utils.DeviceUtils;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.ScreenUtils;
import com.bravero.stove.R;
import com.bravero.stove.adapter.StoveHomeAdapter;
import com.bravero.stove.mvp.persenter.StoveHomePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home of a hob with five (type 8) or three (type 24) burners. A tap on a running burner sets its
 * heat level, its stop icon turns it off after a confirm, and its timer sets a timed shutdown.
 * The list is read again on the stove update event and when the device goes offline.
 */
@Route(path = "/stove/activity/StoveHomeActivity")
public class StoveHomeActivity extends BaseActivity<StoveHomePresenter> {
    private RecyclerView recyclerView;
    private ImageView rightIcon;
    private ImageView thumbImage;
    private RelativeLayout offlineLayout;
    private DatabaseHelper taskManager;
    private StoveHomeAdapter stoveAdapter;
    private List<StoveHead> stoveHeads = new ArrayList<>();
    private String deviceSn;
    private DeviceParamData deviceData;
    private DeviceStatusReceiver statusReceiver;

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.stove_list_rv);
        // titleText is declared in the base activity. It is set here so setTitleText in initData
        // has a view to write to.
        titleText = findViewById(R.id.base_title_tv);
        rightIcon = findViewById(R.id.base_title_right_iv);
        thumbImage = findViewById(R.id.ventilator_home_center);
        offlineLayout = findViewById(R.id.device_off_rl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stove_home;
    }

    @Override
    protected void initData() {
        initTitleBar();
        statusReceiver = new DeviceStatusReceiver();
        registerReceiver(statusReceiver, new IntentFilter("com.alsmai.ovenmain.device_status_update"));
        rightIcon.setImageResource(R.drawable.ic_tl_more);
        // The launcher must supply a "device_data" extra, because every later step in this method
        // reads it.
        deviceData = getIntent().getParcelableExtra("device_data");
        // The settings screen reads the device from here.
        deviceManager.setDeviceData(deviceData);
        setTitleText(deviceData.getDevice_name());
        deviceSn = deviceData.getDevice_sn();
        taskManager = DatabaseHelper.getInstance(activity);
        DeviceSNId info = taskManager.getDeviceSNId(deviceSn);
        if (info != null) {
            // Night mode picks the dark thumbnail. With no stored serial record, no image is
            // loaded.
            String url = ScreenUtils.isNightMode(activity) ? info.getThumb_dark() : info.getThumb();
            GlideUtils.loadImage(activity, url, thumbImage);
        }
        if (!deviceData.isOnLine()) {
            offlineLayout.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().register(this);
        // Opened with REQUEST_CODE so that onActivityResult receives the rename result.
        rightIcon.setOnClickListener(view -> ARouter.getInstance().build("/stove/activity/StoveSettingActivity")
                .navigation(this, REQUEST_CODE));
        // With no stored task the list starts empty and fills on the first update event.
        StoveTask task = taskManager.getStoveTask(deviceSn);
        if (task != null) {
            stoveHeads.addAll(task.getStoveHeads());
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter keeps this list; refreshes refill it in place.
        stoveAdapter = new StoveHomeAdapter(stoveHeads);
        // Both the whole row and its stop icon are routed to onItemChildClick.
        stoveAdapter.addChildClickViewIds(R.id.item_stove_root, R.id.item_stove_stop);
        recyclerView.setAdapter(stoveAdapter);
        stoveAdapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * Only a running burner reacts. The tapped view stays disabled until the dialog it opens is
     * dismissed.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        StoveHead head = stoveHeads.get(position);
        // The online check comes after the running check, so tapping an idle burner while offline
        // does nothing at all, not even the toast.
        if (head.getStart() > 0) {
            if (!deviceData.isOnLine()) {
                showToast(getString(R.string.txt_device_offline));
                return;
            }
            view.setEnabled(false);
            // A row tap opens the heat-level dialog. Any other registered child, which is only the
            // stop icon, opens the turn-off confirm.
            if (view.getId() == R.id.item_stove_root) {
                presenter.showFireDialog(view, head);
            } else {
                presenter.showTurnOffDialog(view, head);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoveStatusUpdate(String status) {
        // Any other string posted on the bus is ignored.
        if ("com.alsmai.stove.eventbus.stove_update".equals(status)) {
            hideLoading();
            StoveTask task = taskManager.getStoveTask(deviceSn);
            if (task != null) {
                // The task is refreshed and its burner list reset before it is read, so
                // getStoveHeads does not hand back the entries read at startup.
                task.refresh();
                task.resetStoveHeads();
                // The list is cleared and refilled in place instead of being replaced, because the
                // adapter holds this exact list instance.
                stoveHeads.clear();
                stoveHeads.addAll(task.getStoveHeads());
                stoveAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public StoveHomePresenter createPresenter() {
        // The activity serves as both the lifecycle owner and the view.
        return new StoveHomePresenter(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen returns 1000 after a rename.
        if (1000 == resultCode) {
            // The new name is read back from the stored serial record, not from deviceData.
            DeviceSNId info = taskManager.getDeviceSNId(deviceSn);
            if (info != null) {
                setTitleText(info.getName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Null only if initData never reached the registration, so unregisterReceiver is not
        // called for a receiver that was never added.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
    }

    /**
     * Follows this device's online state; when it goes offline its stored state is reset and the
     * list redrawn.
     */
    class DeviceStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceStatusData data = intent.getParcelableExtra("device_data");
            // Broadcasts for other devices, and those without a serial number, are ignored.
            if (data == null || TextUtils.isEmpty(data.getDevice_sn()) || !deviceSn.equals(data.getDevice_sn())) {
                return;
            }
            // Only "1" counts as online. A value such as "2" shows the overlay but skips the reset
            // below, which runs only on an exact "0".
            deviceData.setOnLine("1".equals(data.getIs_online()));
            offlineLayout.setVisibility(deviceData.isOnLine() ? View.GONE : View.VISIBLE);
            if ("0".equals(data.getIs_online())) {
                DeviceUtils.resetDeviceState(deviceSn);
                // Calls the EventBus handler directly with its own event string to redraw from the
                // reset data.
                onStoveStatusUpdate("com.alsmai.stove.eventbus.stove_update");
            }
        }
    }
}
