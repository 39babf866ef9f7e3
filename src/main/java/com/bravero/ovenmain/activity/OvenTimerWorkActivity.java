/*
 * Shows a timer oven that is running for a working time. The screen reads the OvenTask for
 * MqttCmdUtils.device_sn from the local database. initData wires the working-time row and the stop
 * button to the presenter, subscribes to EventBus and renders once. Each "oven_update" event
 * re-reads the task. updateTask closes the screen when the oven stops or switches to an end time,
 * and onDestroy removes the subscription.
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
import com.bravero.ovenmain.mvp.persenter.OvenTimerWorkPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The timer oven running for a working time: the time left, a new working time and the stop. It
 * closes when the oven stops or runs to an end time instead.
 */
@Route(path = "/oven/activity/OvenTimerWorkActivity")
public class OvenTimerWorkActivity extends BaseActivity<OvenTimerWorkPresenter> implements BaseView {

    private TextView timeText, workTimeText, stopText;
    private RelativeLayout workTimeLayout;
    /**
     * Assigned in initData before the first updateTask call, which reads through it.
     */
    DatabaseHelper dataManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oven_timer_work;
    }

    @Override
    public OvenTimerWorkPresenter createPresenter() {
        return new OvenTimerWorkPresenter(this, this);
    }

    @Override
    protected void initView() {
        timeText = findViewById(R.id.heat_oven_time_tv);
        workTimeLayout = findViewById(R.id.oven_param_cook_time_rl);
        workTimeText = findViewById(R.id.oven_param_cook_time_tv);
        stopText = findViewById(R.id.oven_param_start);
    }

    @Override
    protected void initData() {
        initTitleBar();
        dataManager = DatabaseHelper.getInstance(activity);
        workTimeLayout.setOnClickListener(v -> {
            // Disabling the row keeps a second tap from opening another dialog while the first is
            // open.
            workTimeLayout.setEnabled(false);
            presenter.showWorkTimeDialog(workTimeText, workTimeLayout);
        });
        stopText.setOnClickListener(v -> presenter.showCancelWorkDialog());
        EventBus.getDefault().register(this);
        updateTask(dataManager.getOvenTask(MqttCmdUtils.device_sn));
    }

    @Override
    public void onBackPressed() {
        // Hardware back asks whether to cancel the work rather than just leaving the screen.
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

    private void updateTask(OvenTask task) {
        if (task == null) return;
        // This is the reverse of the end-time screen's check. Any positive end_time belongs to
        // OvenTimerReservationActivity, so a task with end_time 3600 closes this screen.
        if (!task.getStart() || task.getEnd_time() > 0) {
            hideLoading();
            finish();
            return;
        }
        // last_time holds the seconds left, shown as hours, minutes and seconds.
        timeText.setText(DateUtils.getTimeHMSString((int) task.getLast_time()));
        workTimeText.setText(DateUtils.getTimeHMString(task.getCook_time()));
        // The tag keeps cook_time in seconds so the working-time dialog can start from it.
        workTimeText.setTag(task.getCook_time());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
