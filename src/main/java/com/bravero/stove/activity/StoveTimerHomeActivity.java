/*
 * Shows one device's stove heads as a list and lets the user switch off a running head over MQTT.
 * The shown state is kept current from two sources: a system broadcast that carries the device's
 * online flag, and EventBus String events that make the list reload from the database. initData
 * must run before either callback fires, because both use deviceSn, deviceData, taskManager and
 * stoveAdapter. stoveHeads is shared with the adapter and is refilled in place, then the adapter
 * is notified. The receiver and the EventBus subscription added in initData are removed in
 * onDestroy.
 */
package com.bravero.stove.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.DeviceStatusData;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.entity.StoveTask;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.DeviceUtils;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.ScreenUtils;
import com.bravero.stove.R;
import com.bravero.stove.adapter.StoveTimerHomeAdapter;
import com.bravero.stove.mvp.persenter.StoveHomePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/stove/activity/StoveTimerHomeActivity")
public class StoveTimerHomeActivity extends BaseActivity<StoveHomePresenter> {
    private RecyclerView recyclerView;
    private ImageView rightIcon;
    private ImageView thumbImage;
    private RelativeLayout offlineLayout;
    private DatabaseHelper taskManager;
    private StoveTimerHomeAdapter stoveAdapter;
    /**
     * Handed to the adapter by reference. onStoveStatusUpdate clears and refills this same
     * instance, so notifyDataSetChanged shows the new rows.
     */
    private List<StoveHead> stoveHeads = new ArrayList<>();
    /**
     * Serial read from the launching intent. It is the key for database lookups and the filter for
     * status broadcasts.
     */
    private String deviceSn;
    /**
     * Its online flag is set by the receiver and checked before any command is sent.
     */
    private DeviceParamData deviceData;
    private DeviceStatusReceiver statusReceiver;


    /**
     * titleText is not declared here, so it is inherited, and it must be bound before setTitleText
     * is used in initData.
     */
    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.stove_list_rv);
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
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alsmai.ovenmain.device_status_update");
        // The receiver is registered before the intent extras are read, so onDestroy has one to
        // remove even if a later step throws.
        registerReceiver(statusReceiver, intentFilter);
        rightIcon.setImageResource(R.drawable.ic_tl_more);
        // The following lines dereference this value, so the launching intent must carry a
        // "device_data" extra.
        deviceData = getIntent().getParcelableExtra("device_data");
        deviceManager.setDeviceData(deviceData);
        setTitleText(deviceData.getDevice_name());
        deviceSn = deviceData.getDevice_sn();
        taskManager = DatabaseHelper.getInstance(activity);
        // If the serial has no stored entry, no thumbnail is loaded. In night mode the dark
        // variant is used.
        DeviceSNId info = taskManager.getDeviceSNId(deviceSn);
        if (info != null) {
            String url = ScreenUtils.isNightMode(activity) ? info.getThumb_dark() : info.getThumb();
            GlideUtils.loadImage(activity, url, thumbImage);
        }
        // The overlay is only made visible here. Hiding it again is left to the receiver.
        if (!deviceData.isOnLine()) {
            offlineLayout.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().register(this);
        rightIcon.setOnClickListener(view -> ARouter.getInstance().build("/stove/activity/StoveSettingActivity").navigation());
        // The starting rows come from the stored task. With no task the list starts empty.
        StoveTask task = taskManager.getStoveTask(deviceSn);
        if (task != null) {
            stoveHeads.addAll(task.getStoveHeads());
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built after the list is filled because its constructor picks the icon set
        // from the list size at that moment.
        stoveAdapter = new StoveTimerHomeAdapter(stoveHeads);
        // Taps on the stop icon and on the status view both go to onItemChildClick.
        stoveAdapter.addChildClickViewIds(R.id.item_stove_stop, R.id.item_stove_status);
        recyclerView.setAdapter(stoveAdapter);
        stoveAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
    }

    /**
     * Only a head with start greater than 0 is acted on. An offline device gets a toast instead of
     * a command.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        StoveHead head = stoveHeads.get(position);
        // A running stove head is switched off
        if (head.getStart() > 0) {
            if (!deviceData.isOnLine()) {
                showToast(getString(R.string.txt_device_offline));
            }else {
                // The head's serial selects the target and a start value of 0 switches it off. The
                // row itself changes only when onStoveStatusUpdate reloads from the database.
                MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.stove_sn_id, CmdDataType.Int, head.getStove_sn()), new MqttData(MqttCmdId.start_id, CmdDataType.Int, 0x00));
            }
        }
    }

    /**
     * Runs on the main thread for every posted String, and only the stove_update value is handled.
     * The stored task gets refresh and resetStoveHeads before its heads are read. An empty result
     * leaves the current rows on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoveStatusUpdate(String status) {
        if ("com.alsmai.stove.eventbus.stove_update".equals(status)) {
            hideLoading();
            StoveTask task = taskManager.getStoveTask(deviceSn);
            if (task != null) {
                task.refresh();
                task.resetStoveHeads();
                List<StoveHead> list = task.getStoveHeads();
                if (!list.isEmpty()) {
                    stoveHeads.clear();
                    stoveHeads.addAll(list);
                    stoveAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onEventPosted(Object event) {

    }

    @Override
    public StoveHomePresenter createPresenter() {
        return new StoveHomePresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check covers a destroy that happens before initData created the receiver.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reapplied on every resume, so a name change made to deviceData since it was
        // last set shows up.
        setTitleText(deviceData.getDevice_name());
    }

    class DeviceStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.alsmai.ovenmain.device_status_update".equals(intent.getAction())) {
                DeviceStatusData data = intent.getParcelableExtra("device_data");
                // The online flag and overlay follow this device's broadcasts only.
                if (data != null && deviceSn.equals(data.getDevice_sn())) {
                    // Any is_online value other than "1", including null, counts as offline.
                    deviceData.setOnLine("1".equals(data.getIs_online()));
                    if (!deviceData.isOnLine()) {
                        offlineLayout.setVisibility(View.VISIBLE);
                    } else {
                        offlineLayout.setVisibility(View.GONE);
                    }
                    // This device went offline: reset its data and refresh the list
                    if (deviceSn.equals(data.getDevice_sn()) && "0".equals(data.getIs_online())) {
                        DeviceUtils.resetDeviceState(deviceSn);
                        onStoveStatusUpdate("com.alsmai.stove.eventbus.stove_update");
                    }
                }

            }
        }
    }
}
