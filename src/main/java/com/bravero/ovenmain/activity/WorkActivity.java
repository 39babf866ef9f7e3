/*
 * Shows one running cook on the single-cavity oven and sends its pause, resume and light commands
 * over MQTT. Each redraw reads the stored OvenTask for MqttCmdUtils.device_sn from DatabaseHelper.
 * That happens once in initData and again whenever the "oven_update" string arrives on EventBus.
 * So the screen follows what the database holds, not the commands it has just sent. The paused
 * field mirrors the task's pause state, and it decides both what the start button sends and
 * whether the parameter rows take taps.
 */
package com.bravero.ovenmain.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenTimerCallback;
import com.bravero.ovenmain.mvp.persenter.WorkPresenter;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single oven cooking: the time left (or the core temperature with the probe), the running
 * parameters, which can be changed while paused, pause/resume and the cancel. When the oven
 * stops, the cook-over dialog closes the screen.
 */
@Route(path = "/oven/activity/WorkActivity")
public class WorkActivity extends BaseActivity<WorkPresenter> implements OvenTimerCallback {

    private TextView stateText, timeText, unitText, secondText, endTimeValueText, nameText;
    private RelativeLayout tempLayout, probeLayout, cookTimeLayout, endTimeLayout;
    private TextView tempText, probeText, cookTimeText, endTimeLabel, endTimeText, startText;
    private ImageView lightImage;
    DatabaseHelper dataManager;
    /**
     * Parsed once from the task's extras JSON and null until a task with non-empty extras arrives;
     * the three row click handlers do nothing while it is null.
     */
    private ParamData paramData;
    /**
     * Replaced by the task's unit on every started refresh; true only until the first one.
     */
    boolean isCelsius = true;
    /**
     * The pause state last applied to the views; refreshUi compares it with the task so showPaused
     * runs only on a change, and onStartClick reads it to choose pause or resume.
     */
    boolean paused;
    /**
     * Set in bindContent and cleared by the dialog's dismiss listener, so non-null means a
     * cook-over dialog is currently shown.
     */
    private Dialog overDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oven_work;
    }

    @Override
    public WorkPresenter createPresenter() {
        return new WorkPresenter(this, this);
    }

    @Override
    protected void initView() {
        stateText = findViewById(R.id.heat_oven_reservation_tv);
        timeText = findViewById(R.id.heat_oven_time_tv);
        unitText = findViewById(R.id.heat_oven_unit_tv);
        secondText = findViewById(R.id.heat_oven_second_tv);
        endTimeValueText = findViewById(R.id.heat_oven_end_time_tv);
        nameText = findViewById(R.id.oven_param_name_tv);
        tempLayout = findViewById(R.id.oven_param_temp_rl);
        tempText = findViewById(R.id.oven_param_temp_tv);
        probeLayout = findViewById(R.id.oven_param_probe_rl);
        probeText = findViewById(R.id.oven_param_probe_tv);
        cookTimeLayout = findViewById(R.id.oven_param_cook_time_rl);
        cookTimeText = findViewById(R.id.oven_param_cook_time_tv);
        endTimeLayout = findViewById(R.id.oven_param_end_time_rl);
        endTimeLabel = findViewById(R.id.oven_end_time);
        endTimeText = findViewById(R.id.oven_param_end_time_tv);
        lightImage = findViewById(R.id.bottom_light_iv);
        startText = findViewById(R.id.oven_param_start);
    }

    @Override
    protected void initData() {
        initTitleBar();
        dataManager = DatabaseHelper.getInstance(activity);
        tempLayout.setOnClickListener(this::onTempClick);
        probeLayout.setOnClickListener(this::onProbeClick);
        cookTimeLayout.setOnClickListener(this::onCookTimeClick);
        // Sends the opposite of the icon's selected state; the icon itself changes only when a
        // later refresh copies task.getLight() into it.
        lightImage.setOnClickListener(v -> MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.light_id, CmdDataType.Bool, !lightImage.isSelected())));
        startText.setOnClickListener(this::onStartClick);
        // Starts with the rows disabled and the button reading pause; the refresh below switches
        // to the paused look only if the task reports a pause.
        showPaused(false);
        // Registered before the first redraw so later "oven_update" posts reach OvenStatusUpdate
        // until onDestroy unregisters.
        EventBus.getDefault().register(this);
        refreshUi(dataManager.getOvenTask(MqttCmdUtils.device_sn));
    }

    /** False with a toast while the child lock is on. */
    private boolean unlocked() {
        // The lock is read from the stored task on every call, so a lock set by the device takes
        // effect without a redraw.
        if (dataManager.getOvenTask(MqttCmdUtils.device_sn).getChild_lock()) {
            showToast(getString(R.string.txt_ple_close_child_lock));
            return false;
        }
        return true;
    }

    private void onTempClick(View v) {
        if (paramData == null || !unlocked()) return;
        // The row is disabled before the chooser opens so a quick second tap cannot open another;
        // the layout is handed to the presenter together with the text view it fills.
        tempLayout.setEnabled(false);
        presenter.showCookTempChooser(paramData, tempText, isCelsius, tempLayout, 1);
    }

    private void onProbeClick(View v) {
        if (paramData == null || !unlocked()) return;
        probeLayout.setEnabled(false);
        presenter.showTempChooser(probeText, isCelsius, probeLayout, 1);
    }

    private void onCookTimeClick(View v) {
        if (paramData == null || !unlocked()) return;
        cookTimeLayout.setEnabled(false);
        presenter.showCookTimeChooser(paramData, cookTimeText, cookTimeLayout);
    }

    /** Resuming is sent only with the door closed (door_status 0). */
    private void onStartClick(View v) {
        if (!unlocked()) return;
        // Pausing is sent whatever the door state; only resuming checks the door.
        if (!paused) {
            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.pause_id, CmdDataType.Bool, true));
        } else if (dataManager.getOvenTask(MqttCmdUtils.device_sn).getDoor_status() == 0) {
            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.pause_id, CmdDataType.Bool, false));
        } else {
            showToast(getString(R.string.txt_ple_close_door));
        }
    }

    @Override
    public void onBackPressed() {
        // System back opens the presenter's cancel dialog instead of closing the screen.
        presenter.showCancelWorkDialog();
    }

    /** The title bar's back asks as well; either answer leaves the screen. */
    @Override
    public void back(View v) {
        presenter.showCancelWorkAlert();
    }

    /** The user ended the work; the stop follows. */
    @Override
    public void onWorkOver() {
        // The spinner stays until a refresh calls hideLoading, either through showPaused or
        // through the stopped-task branch.
        showLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String action) {
        // Any other string posted on EventBus is ignored here.
        if ("com.alsmai.ovenmain.eventbus.oven_update".equals(action)) {
            refreshUi(dataManager.getOvenTask(MqttCmdUtils.device_sn));
        }
    }

    private void refreshUi(OvenTask task) {
        if (task == null) return;
        // A stopped task returns before any view is touched, so the last drawn values stay under
        // the cook-over dialog.
        if (!task.getStart()) {
            hideLoading();
            showCookOverDialog();
            return;
        }
        // A started task whose cookType is anything but 1 closes this screen at once.
        if (task.getCookType() != 1) {
            finish();
            return;
        }
        // A started task removes a cook-over dialog left from an earlier stop; its dismiss
        // listener then sets overDialog back to null.
        if (overDialog != null) {
            overDialog.dismiss();
        }
        isCelsius = task.getIsUnitC();
        // Later changes to extras are not picked up once paramData is set.
        if (paramData == null && !TextUtils.isEmpty(task.getExtras())) {
            paramData = GsonUtils.jsonToObject(task.getExtras(), new TypeToken<ParamData>() {
            }.getType());
        }
        if (task.getPause() != paused) {
            showPaused(task.getPause());
        }
        String unit = Utils.getTempUnit(isCelsius);
        nameText.setText(task.getCook_name());
        tempText.setText(task.getCook_temp() + unit);
        // The tag keeps the raw number next to the formatted text, e.g. 180 beside "180" plus the
        // unit.
        tempText.setTag(task.getCook_temp());
        cookTimeText.setText(DateUtils.getTimeHMString(task.getCook_time()));
        cookTimeText.setTag(task.getCook_time());
        // last_time is in seconds: 1500 gives now plus 1,500,000 ms, an end time 25 minutes ahead,
        // and the 1000L keeps that product in long.
        int lastTime = (int) task.getLast_time();
        String end = DateUtils.getDataHM(System.currentTimeMillis() + lastTime * 1000L);
        endTimeText.setText(end);
        // With the probe the large value is the core temperature and the time left moves below it.
        boolean probe = task.getIsProbe();
        probeLayout.setVisibility(probe ? View.VISIBLE : View.GONE);
        cookTimeLayout.setVisibility(probe ? View.GONE : View.VISIBLE);
        endTimeLayout.setVisibility(probe ? View.GONE : View.VISIBLE);
        secondText.setVisibility(probe ? View.GONE : View.VISIBLE);
        unitText.setVisibility(probe ? View.VISIBLE : View.GONE);
        if (probe) {
            stateText.setText(R.string.txt_oven_actual_temp);
            probeText.setText(task.getProbe_temp() + unit);
            probeText.setTag(task.getProbe_temp());
            timeText.setText(String.valueOf(task.getCurrent_temp()));
            unitText.setText(unit);
            endTimeLabel.setText(R.string.txt_duration);
            // In probe mode the header's end-time slot shows the time left as minutes and seconds
            // instead of a clock time.
            endTimeValueText.setText(DateUtils.getTimeMSString(lastTime));
        } else {
            // Only the non-probe header shows whether the cook is paused or working.
            stateText.setText(task.getPause() ? R.string.txt_oven_work_pause : R.string.txt_working);
            timeText.setText(DateUtils.getTimeHMString(lastTime));
            // The seconds of the time left go in their own view beside the hours and minutes.
            secondText.setText(DateUtils.getSecondPart(lastTime));
            endTimeLabel.setText(R.string.txt_end_time);
            endTimeValueText.setText(end);
        }
        lightImage.setSelected(task.getLight());
        OvenHomeActivity.showErrorNotify(activity, task);
    }

    /** The rows can be changed only while paused. */
    private void showPaused(boolean pause) {
        // Clears any spinner from a pause or resume request once the new state is shown.
        hideLoading();
        paused = pause;
        // Enabling follows the pause state, so a row disabled by its click handler is also enabled
        // again on the next pause change.
        tempLayout.setEnabled(pause);
        probeLayout.setEnabled(pause);
        cookTimeLayout.setEnabled(pause);
        startText.setText(pause ? R.string.txt_start_up : R.string.txt_pause);
    }

    /** One cook-over dialog at a time; its confirm closes the screen. */
    private void showCookOverDialog() {
        // Keeps a second stop update from stacking another dialog on top.
        if (overDialog != null) return;
        new BaseDialog(activity, R.layout.dialog_oven_cook_over_layout, false) {
            @Override
            protected void bindContent(View v, Dialog dialog) {
                overDialog = dialog;
                dialog.setCanceledOnTouchOutside(false);
                // Neither back nor an outside tap closes it; only the confirm button or a refresh
                // with a started task does.
                dialog.setCancelable(false);
                dialog.setOnDismissListener(d -> overDialog = null);
                v.findViewById(R.id.db_confirm).setOnClickListener(v1 -> {
                    dialog.dismiss();
                    // Confirming dismisses first, which clears overDialog through the listener,
                    // then closes the screen.
                    finish();
                });
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so a destroyed activity gets no more update strings.
        EventBus.getDefault().unregister(this);
    }
}
