/*
 * Shows a timer oven that is running toward an end time. The screen reads the OvenTask for
 * MqttCmdUtils.device_sn from the local database. initData wires the end-time row and the stop
 * button to the presenter, subscribes to EventBus and renders once. Each "oven_update" string
 * event then re-reads the task and renders again. updateTask closes the screen as soon as the task
 * stops or loses its end time, and onDestroy removes the subscription.
 */
package com.bravero.ovenmain.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.mvp.persenter.OvenTimerReservationPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The timer oven running to an end time: the time left, a new end time and the stop. It
 * closes when the oven stops or runs for a working time instead.
 */
@Route(path = "/oven/activity/OvenTimerReservationActivity")
public class OvenTimerReservationActivity extends BaseActivity<OvenTimerReservationPresenter> implements BaseView {

    private TextView timeText, endTimeText, stopText;
    private RelativeLayout endTimeLayout;
    /**
     * Set in initData before the first updateTask call, because every refresh reads the task
     * through it.
     */
    DatabaseHelper dataManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oven_timer_reservation;
    }

    @Override
    public OvenTimerReservationPresenter createPresenter() {
        return new OvenTimerReservationPresenter(this, this);
    }

    @Override
    protected void initView() {
        timeText = findViewById(R.id.heat_oven_time_tv);
        endTimeLayout = findViewById(R.id.oven_param_end_time_rl);
        endTimeText = findViewById(R.id.oven_param_end_time_tv);
        stopText = findViewById(R.id.oven_param_start);
    }

    @Override
    protected void initData() {
        initTitleBar();
        dataManager = DatabaseHelper.getInstance(activity);
        endTimeLayout.setOnClickListener(v -> {
            // The row is disabled before the dialog opens, so a second tap cannot open another
            // dialog over the first. The presenter receives the row together with the text it
            // updates.
            endTimeLayout.setEnabled(false);
            presenter.showEndTimeDialog(endTimeText, endTimeLayout);
        });
        stopText.setOnClickListener(v -> presenter.showCancelWorkDialog());
        EventBus.getDefault().register(this);
        updateTask(dataManager.getOvenTask(MqttCmdUtils.device_sn));
    }

    @Override
    public void onBackPressed() {
        // Hardware back asks whether to cancel the work instead of just leaving the screen.
        presenter.showCancelWorkDialog();
    }

    /** The title bar's back asks as well; either answer leaves the screen. */
    @Override
    public void back(View v) {
        presenter.showCancelWorkAlert();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String action) {
        // Any other string posted on the bus is ignored.
        if ("com.alsmai.ovenmain.eventbus.oven_update".equals(action)) {
            updateTask(dataManager.getOvenTask(MqttCmdUtils.device_sn));
        }
    }

    private void updateTask(OvenTask task) {
        if (task == null) return;
        // An end_time of 0 means the oven runs for a working time, which OvenTimerWorkActivity
        // shows. For example, a task with start true and end_time 0 closes this screen at once.
        if (!task.getStart() || task.getEnd_time() == 0) {
            hideLoading();
            finish();
            return;
        }
        timeText.setText(DateUtils.getTimeHMSString((int) task.getLast_time()));
        // Taking modulo 86400 keeps the end time within one day. For example, 90000 becomes 3600,
        // which shows as 01:00. The tag keeps the same seconds value for the end-time dialog.
        endTimeText.setText(DateUtils.getTimeHMString(task.getEnd_time() % 86400));
        endTimeText.setTag(task.getEnd_time() % 86400);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops bus events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
