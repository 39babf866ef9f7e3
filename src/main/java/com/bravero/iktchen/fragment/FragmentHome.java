/*
 * Shows the devices of the selected household in a pull-to-refresh list and opens a control screen
 * for a tapped device. Loading has two steps. presenter.loadHouses returns the household list to
 * showData, which picks the id saved under "family_id" (or the first household) and calls
 * loadHouseInfo. That result reaches showFamilyInfo, which refills the shared devices list behind
 * HomeAdapter. A main-looper handler spaces out device state queries over MQTT. A broadcast
 * receiver, registered in initData and unregistered in onDestroy, applies connection and status
 * broadcasts to the same list. initData relies on the views that initView looks up.
 */
package com.bravero.iktchen.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceStatusData;
import com.bravero.basecommom.entity.FamilyDevice;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.utils.DeviceUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.SPUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.iktchen.R;
import com.bravero.iktchen.adapter.HomeAdapter;
import com.bravero.iktchen.entity.FamilyData;
import com.bravero.iktchen.entity.FamilyInfo;
import com.bravero.iktchen.mvp.presenter.FragmentHomePresenter;
import com.bravero.iktchen.mvp.view.FamilyView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Route(path = "/main/smart_home/FragmentHome")
public class FragmentHome extends BaseLazyFragment<FragmentHomePresenter> implements FamilyView, OnRefreshLoadMoreListener {
    private TextView tvFamilyTitle;
    private ImageView ivScan;
    private RecyclerView rvDevices;
    private ImageView ivHomeArrow;
    private ImageView ivMsg;
    private RelativeLayout rlToolbar;
    /**
     * Built in initData around the devices list itself, so any change to devices appears after
     * notifyDataSetChanged.
     */
    HomeAdapter homeAdapter;
    private LinearLayout llAddDevice;
    /**
     * Null until showData receives a non-null list. Its index order is the order of names in the
     * household switcher popup.
     */
    private List<FamilyData> families;
    private DatabaseHelper databaseHelper;
    /**
     * Shared by the adapter, the click handlers and HomeReceiver. A null entry is the add-device
     * slot, and tapping it opens device classification.
     */
    private List<FamilyDevice> devices = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private View messageStatusBar;
    /**
     * Set in onPause and cleared in onResume, so household info is reloaded only on a resume that
     * follows a pause, not on the first resume.
     */
    boolean wasPaused;
    /**
     * App bar height minus toolbar height, recomputed on every layout pass. It is the offset at
     * which the toolbar background becomes fully opaque.
     */
    private int totalScrollRange;
    HomeReceiver receiver;
    /**
     * Whether the device list was sent over MQTT during the last showFamilyInfo. While it is
     * false, an MQTT connect broadcast sends the current list.
     */
    private boolean mqttOnline;
    /**
     * elapsedRealtime of the last device query. Starting at 0 makes the first check compare
     * against the time since boot.
     */
    private long lastQueryTime = 0;

    private TextView tvChinese;

    /**
     * Runs on the main looper, so each branch may touch views directly. Message 1 ends the first
     * load's loading dialog after 10 s, message 2 (sent when a device is tapped) keeps device
     * queries at least 5 s apart, and message 3 is the query timeout, removed when the device
     * reports its state.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Fires only if neither showData(null) nor showFamilyInfo removed message 1 before the
            // 10 s ran out.
            if (msg.what == 1) {
                hideLoading();
                presenter.showMessageDialog(getString(R.string.string_9c5b245));
            } else if (msg.what == 2) {
                // Example: last query at 10,000 ms and a tap at 12,000 ms gives 2,000, which is
                // not above 5000. Message 2 is queued again 1 s later and keeps retrying until
                // more than 5 s have passed.
                long sinceLastQuery = SystemClock.elapsedRealtime() - lastQueryTime;
                if (sinceLastQuery > 5000) {
                    // The timeout is queued before the query is sent. Unless message 3 is removed
                    // from this handler, resetOvenTask runs 3 s later.
                    handler.sendEmptyMessageDelayed(3, 3000);
                    lastQueryTime = SystemClock.elapsedRealtime();
                    MqttCmdUtils.queryHandle(MqttCmdUtils.device_sn);

                } else {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
            } else if (msg.what == 3) {
                //超时
                presenter.resetOvenTask();
            }
        }
    };

    /**
     * The add-device menu is anchored to the scan icon.
     */
    private void onScanClick(View v) {
        presenter.showAddDeviceMenu(ivScan);
    }

    private void updateScrollRange() {
        // Example: an app bar of 600 px and a toolbar of 150 px give a range of 450 px.
        totalScrollRange = (appBarLayout.getHeight() - rlToolbar.getHeight());

    }

    // 按滚动距离调整标题栏背景透明度
    private void updateToolbarAlpha(AppBarLayout layout, int offset) {
        // Example: a range of 450 and an offset of -225 give 255/450 × 225 = 127.5, truncated to
        // 127 (about half opaque). An offset of -450 gives 255.
        float ratio = 255.0f / totalScrollRange;
        int alpha = (int) (ratio * Math.abs(offset));
        layout.getBackground().setAlpha(alpha);
    }

    /**
     * devices.get throws if position is outside the list.
     */
    private void onDeviceItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (devices.get(position) == null) {
            openDeviceClassification();
            return;
        }

        // Checked before the selection changes, so a tap while offline leaves the list untouched.
        if (!Utils.isConnectedToast()) {
            return;
        }

        homeAdapter.setSelectedPosition(position);

        FamilyDevice data = devices.get(position);
        String deviceOnlyId;
        // TextUtils.isEmpty on device_sn decides whether device_sn or component_mac addresses the device. The
        // chosen value is subscribed, stored in MqttCmdUtils.device_sn and passed on as the device
        // id.
        if (TextUtils.isEmpty(data.getDevice_sn())) {
            deviceOnlyId = data.getComponent_mac();
        } else {
            deviceOnlyId = data.getDevice_sn();
        }
        mqttManager.subscribe(deviceOnlyId, 1);
        MqttCmdUtils.device_sn = deviceOnlyId;
        // Goes through message 2 so the query obeys the 5 s spacing instead of being sent at once.
        handler.sendEmptyMessage(2);
        L.e("tag", "------------id-------->" + data.getId());

        // True when the device is addressed by component_mac, which happens when device_sn is
        // empty.
        boolean isMac = TextUtils.isEmpty(data.getDevice_sn());
        // The online flag is true only when is_online is exactly "1".
        DeviceParamData deviceParamData = new DeviceParamData(data.getId(),
                data.getModel(),
                deviceOnlyId,
                data.getName(),
                data.getAllow_notify(),
                data.getGlobal_allow_notify(),
                data.getIs_house_admin(),
                isMac,
                "1".equals(data.getIs_online()));

        // The numeric id selects the screen; parseInt throws NumberFormatException for a
        // non-numeric id. Ids not listed below (2, 3, 20, 22 within 1–26) open nothing, but the
        // subscription and the query above have already been made.
        int id = Integer.parseInt(data.getId());
        if (12 == (id) || 13 == (id)||14 == (id)||15 == (id)||16 == (id)||17 == (id)) {
            //AQK烤箱
            ARouter.getInstance().build("/oven/activity/AQKOvenHomeActivity")
                    .withParcelable("device_data", deviceParamData)
                    .navigation();
            return;
        }

        // These ids do not use a route. The presenter opens them with the oven task stored locally
        // under this device id, which may be null.
        if (1 == (id) || 6 == (id) || 7 == (id) || 10 == (id)) {
            OvenTask task = databaseHelper.getOvenTask(deviceOnlyId);
            presenter.openDeviceDetail(data, task);
            return;
        }

        if (4 == (id) || 18 == (id) || 26 == (id)) {
            ARouter.getInstance().build("/ventilator/activity/VentilatorHomeActivity")
                    .withParcelable("device_data", deviceParamData)
                    .navigation();
            return;
        }

        if (9 == (id)) {
            ARouter.getInstance().build("/ventilator/activity/SlidingVentilatorHomeActivity")
                    .withParcelable("device_data", deviceParamData)
                    .navigation();
            return;
        }

        if (11 == (id)) {
            ARouter.getInstance().build("/ventilator/activity/ACSlidingVentilatorHomeActivity")
                    .withParcelable("device_data", deviceParamData)
                    .navigation();
            return;
        }

        if (23 == (id)) {
            ARouter.getInstance().build("/ventilator/activity/ATouchVentilatorHomeActivity")
                    .withParcelable("device_data", deviceParamData)
                    .navigation();
            return;
        }

        // The timer screen is opened without device_data.
        if (5 == (id)) {
            //定时器
            ARouter.getInstance().build("/timer/activity/TimerHomeActivity").navigation();
            return;
        }

        if (8 == (id) || 24 == (id)) {
            ARouter.getInstance().build("/stove/activity/StoveHomeActivity").withParcelable("device_data", deviceParamData).navigation();
            return;
        }

        if (19 == (id)) {
            ARouter.getInstance().build("/stove/activity/StoveTimerHomeActivity").withParcelable("device_data", deviceParamData).navigation();
            return;
        }

        if (21 == (id)) {
            ARouter.getInstance().build("/oven/activity/Oven48MainActivity").withParcelable("device_data", deviceParamData).navigation();
            return;
        }


        if (25 == (id)) {
            ARouter.getInstance().build("/integrate/activity/IntegrateCooker2MainActivity").withParcelable("device_data", deviceParamData).navigation();
        }
    }

    /**
     * Only a non-null entry whose admin flag is "1" shows the unbind prompt and shakes for 1 s.
     * Returning true in every case consumes the long press.
     */
    private boolean onDeviceItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (devices.get(position) != null && devices.get(position).getIs_house_admin().equals("1")) {
            L.e("tag", "-----------------长按删除-->");
            presenter.showUnbindConfirm(devices.get(position));
            Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
            view.startAnimation(shake);
            view.postDelayed(() -> view.clearAnimation(), 1000);
        }
        return true;
    }

    /**
     * Does nothing when no households are loaded. Otherwise it opens the switcher under the title
     * and turns the arrow to 180°.
     */
    private void showFamilyDropdown(View view) {
        if (families != null && families.size() > 0) {
            // Names keep the order of families, so the index picked in the popup is the index
            // onFamilySelected receives.
            String[] names = new String[families.size()];
            for (int i = 0; i < families.size(); i++) {
                names[i] = families.get(i).getName();
            }
            presenter.showFamilySwitcher(tvFamilyTitle, ivHomeArrow, names);
            ivHomeArrow.setRotation(180);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        if (!Utils.isConnectedToast()) {
            layout.finishRefresh();
            return;
        }
        devices.clear();
        homeAdapter.notifyDataSetChanged();
        presenter.loadHouses();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
    }


    /**
     * INVISIBLE keeps the dot's layout space, so the header does not shift when it hides.
     */
    public void setDeviceCountVisibility(int count) {
        if (count > 0) {
            messageStatusBar.setVisibility(View.VISIBLE);
        } else {
            messageStatusBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showFamilyInfo(FamilyInfo data) {
        refreshLayout.finishRefresh();
        handler.removeMessages(1);
        hideLoading();
        devices.clear();
        if (data != null && data.getDevices() != null && data.getDevices().size() > 0) {
            presenter.syncDevices(data.getDevices());
            devices.addAll(data.getDevices());
            int selected = homeAdapter.getSelectedPosition();

            if (data.getDevices().size() <= selected) {
                homeAdapter.setSelectedPosition(0);
            }

            if (mqttManager.isConnected()) {
                //mqtt在线
                mqttOnline = true;
                MqttCmdUtils.sendUserDevice(data.getDevices());
            } else {
                mqttOnline = false;
            }
        }

        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void showData(Object familiesObj) {
        refreshLayout.finishRefresh();
        if (familiesObj == null) {
            handler.removeMessages(1);
            hideLoading();
        }
        if (familiesObj != null) {
            families = ((List<FamilyData>) familiesObj);
            if (families.size() > 0) {
                // The saved id is used only if it still matches a loaded household. Otherwise the
                // first household is shown and saved in its place.
                String savedFamilyId = (String) SPUtils.get("family_id", "");
                boolean savedFamilyFound = false;
                if (!TextUtils.isEmpty(savedFamilyId)) {
                    for (int i = 0; i < families.size(); i++) {
                        if (savedFamilyId.equals(families.get(i).getId())) {
                            tvFamilyTitle.setText(families.get(i).getName());
                            savedFamilyFound = true;
                            break;
                        }
                    }
                }

                if (savedFamilyFound) {
                    presenter.loadHouseInfo(savedFamilyId);
                } else {
                    tvFamilyTitle.setText(families.get(0).getName());
                    String familyId = families.get(0).getId();
                    SPUtils.put("family_id", familyId);
                    presenter.loadHouseInfo(familyId);
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Message 1 is the 10 s limit for this first load.
        showLoading(getString(R.string.string_1ce5e28));
        handler.sendEmptyMessageDelayed(1, 10000);

        // The Chinese label is shown for any default language code that contains "zh".
        if (Locale.getDefault().getLanguage().contains("zh")) {
            tvChinese.setVisibility(View.VISIBLE);
        } else {
            tvChinese.setVisibility(View.INVISIBLE);
        }

        // Stays registered, so the scroll range follows every layout pass, including size changes.
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateScrollRange());
        appBarLayout.addOnOffsetChangedListener((layout, verticalOffset) -> {
            updateToolbarAlpha(layout, verticalOffset);
        });

        receiver = new HomeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alsmai.ovenmain.mqtt_connect");
        intentFilter.addAction("com.alsmai.ovenmain.mqtt_connectionLost");
        intentFilter.addAction("com.alsmai.smart_home.mqtt_subscribe");
        intentFilter.addAction("com.alsmai.ovenmain.home_refresh");
        intentFilter.addAction("com.alsmai.ovenmain.device_status_update");
        // Not exported (where the system has the flag, Android 13 on), so only broadcasts sent from
        // inside this app reach the receiver. It is unregistered from the same activity in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, intentFilter);
        }

        // Obtained before any device tap can need it to look up oven tasks.
        databaseHelper = DatabaseHelper.getInstance(activity);

        presenter.loadHouses();
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // Load-more is disabled, so only pull-down refresh calls into this fragment.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        rvDevices.setLayoutManager(new LinearLayoutManager(activity));
        homeAdapter = new HomeAdapter(devices);
        rvDevices.setAdapter(homeAdapter);

        // Inflated without a parent and handed to the adapter as its add-device view.
        View addDeviceFooterView = LayoutInflater.from(activity).inflate(R.layout.bind_device_view, null);

        llAddDevice = addDeviceFooterView.findViewById(R.id.ll_add_device);
        llAddDevice.setOnClickListener(v -> ARouter.getInstance().build("/main/smart_home/BindDeviceListActivity").navigation());
        homeAdapter.addBindDeviceView(addDeviceFooterView);
        homeAdapter.setOnItemClickListener((adapter, view, position) -> onDeviceItemClick(adapter, view, position));
        homeAdapter.setOnItemLongClickListener((adapter, view, position) -> onDeviceItemLongClick(adapter, view, position));
        tvFamilyTitle.setOnClickListener(v -> showFamilyDropdown(v));
        ivMsg.setOnClickListener(v -> ARouter.getInstance().build("/main/smart_home/MsgActivity").navigation());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    protected void initView() {
        // Only looks up views and wires the scan icon. The other listeners are set in initData.
        tvFamilyTitle = findView(R.id.id_family_title);
        rlToolbar = findView(R.id.id_toolbar);
        ivMsg = findView(R.id.iv_msg);
        ivScan = findView(R.id.iv_scan);
        rvDevices = findView(R.id.rl_devices);

        ivScan.setOnClickListener(v -> onScanClick(v));
        ivHomeArrow = findView(R.id.iv_home_arrow);
        refreshLayout = findView(R.id.id_refresh_layout);
        appBarLayout = findView(R.id.id_appbar);
        messageStatusBar = findView(R.id.device_message_status_bar);
        tvChinese = findView(R.id.id_tv_chinese);
    }


    @Override
    public void openScanner() {
        // Request code 100 is passed on, but onPermissionGranted and onPermissionDenied act the
        // same for any code.
        String[] perms = {Manifest.permission.CAMERA};
        checkPermissions(perms, 100);
    }


    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Started with REQUEST_CODE, so the scan result comes back through onActivityResult.
        ARouter.getInstance().build("/main/smart_home/MyScanActivity").navigation(activity, BaseLazyFragment.REQUEST_CODE);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
        showToast(getString(R.string.string_651c9d4));
    }

    @Override
    public void onFamilySelected(int position) {
        if (families != null && families.size() > 0) {
            // position is the popup index into families, and a value outside it throws
            // IndexOutOfBoundsException. The choice is saved before the info request.
            FamilyData familyData = families.get(position);
            SPUtils.put("family_id", familyData.getId());
            presenter.loadHouseInfo(familyData.getId());
        }
    }


    public void openDeviceClassification() {
        ARouter.getInstance().build("/main/smart_home/DeviceClassificationActivity").navigation(activity, BaseLazyFragment.REQUEST_CODE);
    }

    @Override
    public FragmentHomePresenter createPresenter() {
        return new FragmentHomePresenter(this, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result_type 1 carries scanned text and result_type 2 only shows a toast. Other types, or
        // a result with no extras, are ignored.
        if (requestCode == BaseLazyFragment.REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                //扫码结果：邀请加入家庭，否则按设备码绑定
                String result = bundle.getString("result_string");

                // An invite code is everything after the first colon, which is the colon that ends
                // the prefix. Any other text is bound as a device code to the saved household, or
                // to "" if none is saved.
                if (result.startsWith("alsmai_invite_join_family:")) {
                    String code = result.substring(result.indexOf(":") + 1);
                    presenter.applyHouse(code);
                } else {
                    String savedFamilyId = (String) SPUtils.get("family_id", "");
                    presenter.bindDevice(result, savedFamilyId);
                }
            } else if (bundle.getInt("result_type") == 2) {
                showToast(getString(R.string.string_50cf39d));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initData registered the receiver.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        L.e("tag", "---------------------------后台运行--->");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the saved household so the list reflects changes made while paused. An empty id
        // is passed if none is saved.
        if (wasPaused) {
            String savedFamilyId = (String) SPUtils.get("family_id", "");
            presenter.loadHouseInfo(savedFamilyId);
        }
        wasPaused = false;
        L.e("tag", "---------------------------前台运行--->");
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can change devices
     * and views directly.
     */
    class HomeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            L.e("tag", "------------首页触发广播------------------------>" + intent.getAction());
            // autoRefresh starts the pull-down animation, which leads to onRefresh and a full
            // reload.
            if ("com.alsmai.ovenmain.home_refresh".equals(intent.getAction())) {
                refreshLayout.autoRefresh();
            } else if ("com.alsmai.ovenmain.mqtt_connect".equals(intent.getAction())) {
                // Sends the current list only if the last showFamilyInfo could not send it and
                // there are devices.
                if (!mqttOnline && devices.size() > 0) {
                    L.i("tag", "--------------------mqtt在线发送用户设备------->");
                    MqttCmdUtils.sendUserDevice(devices);
                }
            } else if ("com.alsmai.ovenmain.home_refresh".equals(intent.getAction())) {
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            } else if ("com.alsmai.smart_home.mqtt_subscribe".equals(intent.getAction())) {
                // Queries the serial given in the broadcast directly, without the 5 s spacing.
                String deviceSn = intent.getStringExtra("device_sn");
                MqttCmdUtils.queryHandle(deviceSn);

            } else if ("com.alsmai.ovenmain.device_status_update".equals(intent.getAction())) {
                // A report for the current MqttCmdUtils.device_sn cancels the 3 s timeout. It then
                // updates the first device whose serial or MAC matches. Only non-empty fields are
                // copied, and the loop stops after that device.
                DeviceStatusData deviceStatusData = intent.getParcelableExtra("device_data");
                if (deviceStatusData != null && !TextUtils.isEmpty(deviceStatusData.getDevice_sn())) {
                    if (deviceStatusData.getDevice_sn().equals(MqttCmdUtils.device_sn)) {
                        handler.removeMessages(3);
                    }
                    if (devices.isEmpty()) {
                        return;
                    }
                    for (FamilyDevice familyDevice : devices) {
                        if (deviceStatusData.getDevice_sn().equals(familyDevice.getDevice_sn()) || deviceStatusData.getDevice_sn().equals(familyDevice.getComponent_mac())) {
                            if (!TextUtils.isEmpty(deviceStatusData.getIs_working())) {
                                familyDevice.setIs_working(deviceStatusData.getIs_working());
                            }

                            if (!TextUtils.isEmpty(deviceStatusData.getIs_online())) {
                                familyDevice.setIs_online(deviceStatusData.getIs_online());
                                // An offline report also calls DeviceUtils.resetDeviceState for that
                                // serial.
                                if ("0".equals(deviceStatusData.getIs_online())) {
                                    DeviceUtils.resetDeviceState(deviceStatusData.getDevice_sn());
                                }
                            }

                            if (homeAdapter != null) {
                                homeAdapter.notifyDataSetChanged();
                            }
                            return;
                        }

                    }

                }
            }


        }
    }

}
