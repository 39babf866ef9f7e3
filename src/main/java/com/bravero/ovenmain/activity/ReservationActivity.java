/*
 * Shows a single oven waiting for a reserved start, from the OvenTask stored for
 * MqttCmdUtils.device_sn. The time left, the start and end clock times and the reserved parameters
 * are all derived from the task in updateTask. updateTask runs once in initData and again on each
 * "oven_update" EventBus event. The start-time row opens the presenter's dialog, the light icon
 * sends a toggle command, and cancel and both back paths ask the presenter to cancel. The screen
 * closes once the task stops or its cook type is no longer 3. The subscription is removed in
 * onDestroy.
 */
package com.bravero.ovenmain.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenPowerCallback;
import com.bravero.ovenmain.mvp.persenter.ReservationPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single oven's reserved start: the time left until it, the reserved parameters, a new start
 * time and the cancel. It closes when the oven leaves the reservation.
 */
@Route(path = "/oven/activity/ReservationActivity")
public class ReservationActivity extends BaseActivity<ReservationPresenter> implements OvenPowerCallback {

    private TextView orderTimeText, orderSecondText, orderStartTimeText, nameText;
    private RelativeLayout startTimeLayout;
    private TextView startTimeText, tempText, cookTimeText, endTimeText, cancelButton;
    private ImageView lightImage;
    /**
     * Assigned in initData. Every refresh and the start-time click read the task through it.
     */
    DatabaseHelper dataManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oven_reservation;
    }

    @Override
    public ReservationPresenter createPresenter() {
        return new ReservationPresenter(this, this);
    }

    @Override
    protected void initView() {
        orderTimeText = findViewById(R.id.order_oven_time_tv);
        orderSecondText = findViewById(R.id.order_oven_second_tv);
        orderStartTimeText = findViewById(R.id.order_oven_start_time_tv);
        nameText = findViewById(R.id.oven_param_name_tv);
        startTimeLayout = findViewById(R.id.oven_param_start_time_rl);
        startTimeText = findViewById(R.id.oven_param_start_time_tv);
        tempText = findViewById(R.id.oven_param_temp_tv);
        cookTimeText = findViewById(R.id.oven_param_cook_time_tv);
        endTimeText = findViewById(R.id.oven_param_end_time_tv);
        lightImage = findViewById(R.id.bottom_light_iv);
        cancelButton = findViewById(R.id.oven_param_start);
    }

    @Override
    protected void initData() {
        initTitleBar();
        dataManager = DatabaseHelper.getInstance(activity);
        startTimeLayout.setOnClickListener(this::onStartTimeClick);
        // Sends the opposite of the icon's selection. The icon follows only when the oven reports
        // the new light state.
        lightImage.setOnClickListener(v -> MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.light_id, CmdDataType.Bool, !lightImage.isSelected())));
        cancelButton.setOnClickListener(v -> presenter.showCancelWorkDialog());
        EventBus.getDefault().register(this);
        updateTask(dataManager.getOvenTask(MqttCmdUtils.device_sn));
    }

    private void onStartTimeClick(View v) {
        OvenTask task = dataManager.getOvenTask(MqttCmdUtils.device_sn);
        // With the child lock on, the start time cannot be changed, so only a toast is shown.
        if (task.getChild_lock()) {
            showToast(getString(R.string.txt_ple_close_child_lock));
            return;
        }
        // Disabling the row keeps a repeated tap from opening a second dialog.
        startTimeLayout.setEnabled(false);
        presenter.showStartTimeDialog(startTimeText, startTimeLayout, true);
    }

    @Override
    public void onBackPressed() {
        // Hardware back asks whether to cancel the reservation instead of just leaving.
        presenter.showCancelWorkDialog();
    }

    /** The title bar's back asks as well; either answer leaves the screen. */
    @Override
    public void back(View v) {
        presenter.showCancelWorkAlert();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String action) {
        // Other strings posted on the bus are ignored.
        if ("com.alsmai.ovenmain.eventbus.oven_update".equals(action)) {
            updateTask(dataManager.getOvenTask(MqttCmdUtils.device_sn));
        }
    }

    /** last_time counts down to the start; the start-time tag holds the start as seconds of the day. */
    private void updateTask(OvenTask task) {
        if (task == null) return;
        // Cook type 3 is the reservation state. SteamOvenHomeActivity routes type 3 here, so any
        // other type or a stopped task closes this screen.
        if (!task.getStart() || task.getCookType() != 3) {
            hideLoading();
            finish();
            return;
        }
        nameText.setText(task.getCook_name());
        // The start is now plus the seconds left. For example, at 10:00 with last_time 5400,
        // startMillis falls at 11:30.
        long startMillis = System.currentTimeMillis() + task.getLast_time() * 1000L;
        String start = DateUtils.getDataHM(startMillis);
        orderStartTimeText.setText(start);
        startTimeText.setText(start);
        startTimeText.setTag(DateUtils.getHmStrToSecond(start));
        // The end is the start plus cook_time seconds. Continuing the example, a cook_time of 3600
        // shows 12:30.
        endTimeText.setText(DateUtils.getDataHM(startMillis + task.getCook_time() * 1000L));
        // The temperature is shown in the unit the oven reports.
        tempText.setText(task.getCook_temp() + Utils.getTempUnit(task.getIsUnitC()));
        cookTimeText.setText(DateUtils.getTimeHMString(task.getCook_time()));
        // The countdown is split across two views: one shows hours and minutes, the other the
        // seconds part of the same last_time.
        orderTimeText.setText(DateUtils.getTimeHMString((int) task.getLast_time()));
        orderSecondText.setText(DateUtils.getSecondPart((int) task.getLast_time()));
        lightImage.setSelected(task.getLight());
        // Each refresh passes the task to the home screen's shared error notifier.
        OvenHomeActivity.showErrorNotify(activity, task);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
