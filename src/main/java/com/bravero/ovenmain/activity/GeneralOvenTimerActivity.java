/*
 * Sets up and starts the timer oven, then follows its state. Tapping a row disables it and hands
 * its text view to the presenter's dialog, and the start button reads the tags of the two text
 * views, where 0 means unset. The start sends the chosen time together with the start flag over
 * MQTT and shows a spinner. Every oven_update event re-reads the stored OvenTask, and once the
 * task reports a start the spinner is hidden and the matching screen opens once.
 */
package com.bravero.ovenmain.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenDataCallback;
import com.bravero.ovenmain.mvp.persenter.GeneralOvenTimerPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen of the timer oven (device type 10): a working time or an end time and the start.
 * While the oven runs it opens the working screen, or with an end time the reservation screen.
 */
@Route(path = "/oven/activity/GeneralOvenTimerActivity")
public class GeneralOvenTimerActivity extends BaseActivity<GeneralOvenTimerPresenter> implements OvenDataCallback {

    private RelativeLayout workTimeLayout, endTimeLayout;
    private TextView workTimeText, endTimeText, startText;
    DatabaseHelper dataManager;
    private String deviceSn;
    /** The screen last opened for the running oven: 1 working, 2 reservation, 0 none. */
    private int shownScreen;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_oven_timer;
    }

    @Override
    public GeneralOvenTimerPresenter createPresenter() {
        return new GeneralOvenTimerPresenter(this, this);
    }

    @Override
    protected void initView() {
        workTimeLayout = findViewById(R.id.oven_param_cook_time_rl);
        workTimeText = findViewById(R.id.oven_param_cook_time_tv);
        endTimeLayout = findViewById(R.id.oven_param_end_time_rl);
        endTimeText = findViewById(R.id.oven_param_end_time_tv);
        startText = findViewById(R.id.oven_param_start);
    }

    @Override
    protected void initData() {
        initTitleBar();
        dataManager = DatabaseHelper.getInstance(activity);
        // The device from the intent goes into the shared device manager before anything else
        // reads it; the extra must be present, since the next line reads its serial number.
        DeviceParamData deviceParam = getIntent().getParcelableExtra("device_data");
        deviceManager.setDeviceData(deviceParam);
        deviceSn = deviceParam.getDevice_sn();
        setTitleText(deviceParam.getDevice_name());
        ImageView settingIcon = findViewById(R.id.base_title_right_iv);
        settingIcon.setImageResource(R.drawable.ic_tl_more);
        settingIcon.setOnClickListener(v -> ARouter.getInstance().build("/oven/activity/OvenTimerSettingActivity")
                .navigation(activity, BaseActivity.REQUEST_CODE));
        // Tag 0 means no time is chosen; onStartClick casts these tags to int, so they must be set
        // before any tap.
        workTimeText.setTag(0);
        endTimeText.setTag(0);
        workTimeLayout.setOnClickListener(v -> {
            // The row stays disabled while its dialog is open so that repeated taps open no second
            // dialog; the presenter gets the row along with the text view.
            workTimeLayout.setEnabled(false);
            presenter.showWorkingTimeDialog(workTimeText, workTimeLayout);
        });
        endTimeLayout.setOnClickListener(v -> {
            endTimeLayout.setEnabled(false);
            presenter.showEndTimeDialog(endTimeText, endTimeLayout);
        });
        startText.setOnClickListener(v -> onStartClick());
        // Paired with the unregister in onDestroy; the updateStatus call after it applies the
        // state already stored, so an oven that is already running opens its screen at once.
        EventBus.getDefault().register(this);
        updateStatus();
    }

    /** An end time, when set, is sent before a working time; either goes with start. */
    private void onStartClick() {
        int endTime = (int) endTimeText.getTag();
        int workTime = (int) workTimeText.getTag();
        // Example: with end tag 3600 and work tag 1800, only end_time is sent with start, and the
        // working time is ignored.
        if (endTime > 0) {
            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.end_time_id, CmdDataType.Int, endTime),
                    new MqttData(MqttCmdId.start_id, CmdDataType.Bool, true));
        } else if (workTime > 0) {
            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.cook_time_id, CmdDataType.Int, workTime),
                    new MqttData(MqttCmdId.start_id, CmdDataType.Bool, true));
        } else {
            // With nothing chosen there is only a toast: no command and no spinner.
            showToast(getString(R.string.txt_please_select_time));
            return;
        }
        // The spinner stays until updateStatus sees a started task.
        showLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String action) {
        if ("com.alsmai.ovenmain.eventbus.oven_update".equals(action)) {
            updateStatus();
        }
    }

    private void updateStatus() {
        OvenTask task = dataManager.getOvenTask(deviceSn);
        if (task == null) return;
        // A stopped oven clears shownScreen, so the next start opens its screen again.
        if (!task.getStart()) {
            shownScreen = 0;
            return;
        }
        hideLoading();
        // Example: a running task with end time 0 gives screen 1, the working screen; a later
        // update with an end time gives 2 and opens the reservation screen, while repeated updates
        // with the same screen open nothing.
        int screen = task.getEnd_time() > 0 ? 2 : 1;
        if (screen != shownScreen) {
            shownScreen = screen;
            ARouter.getInstance().build(screen == 2 ? "/oven/activity/OvenTimerReservationActivity"
                    : "/oven/activity/OvenTimerWorkActivity").navigation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
