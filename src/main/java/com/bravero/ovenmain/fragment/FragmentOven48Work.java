/*
 * Shows the running cook for one cavity of the two-cavity oven, chosen by the is_left argument,
 * which maps to the stored task key cavity_left or cavity_right. It draws from that task in
 * initData and again for each update string on EventBus that names its own side. Pause, resume and
 * light commands go through send48OvenCmd with the same side flag. A stop with cookType 0 brings
 * up the cook-over dialog, and a later started task dismisses it. A started task with cookType 3
 * or 2 posts FragmentIntent codes once per instance, guarded by the started flag.
 */
package com.bravero.ovenmain.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.FragmentIntent;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.DialogUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.basecommom.view.RadiationView;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.mvp.persenter.FragmentOven48WorkPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Work page for one cavity of the two-cavity oven: remaining time (or core temperature in probe
 * mode), the running parameters, pause/resume and the light. A finished task shows the cook-over
 * dialog, whose confirm pops this page.
 */
public class FragmentOven48Work extends BaseLazyFragment<FragmentOven48WorkPresenter> implements BaseView {

    private RadiationView radialView;
    private TextView reservationText, timeText, unitText, secondText, endTimeValueText;
    private ImageView functionImage;
    private TextView nameText, startText;
    private RelativeLayout probeLayout, cookTimeLayout, endTimeLayout;
    private TextView tempText, probeText, cookTimeValueText, endTimeLabel, endTimeText;
    private ImageView lightImage;

    DatabaseHelper taskManager;
    /**
     * Stays false when no arguments are given, which selects the right cavity.
     */
    boolean isLeft;
    String cavity;
    /**
     * Mirrors the task's pause flag; it picks the start button's command and whether onResume
     * restarts the animation.
     */
    boolean paused = false;
    /**
     * Set on the first switch to cookType 3 or 2, so repeated updates do not post the codes again.
     */
    boolean started = false;
    /**
     * Set in bindContent and cleared by the dismiss listener, so non-null means a cook-over dialog
     * is showing.
     */
    private Dialog overDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oven_48_work;
    }

    @Override
    protected void initView() {
        radialView = findView(R.id.heat_radial_rv);
        reservationText = findView(R.id.heat_oven_reservation_tv);
        timeText = findView(R.id.heat_oven_time_tv);
        unitText = findView(R.id.heat_oven_unit_tv);
        secondText = findView(R.id.heat_oven_second_tv);
        endTimeValueText = findView(R.id.heat_oven_end_time_tv);
        functionImage = findView(R.id.oven_function_img_iv);
        nameText = findView(R.id.oven_param_name_tv);
        tempText = findView(R.id.oven_param_temp_tv);
        probeLayout = findView(R.id.oven_param_probe_rl);
        probeText = findView(R.id.oven_param_probe_tv);
        cookTimeLayout = findView(R.id.oven_param_cook_time_rl);
        cookTimeValueText = findView(R.id.oven_param_cook_time_tv);
        endTimeLayout = findView(R.id.oven_param_end_time_rl);
        endTimeLabel = findView(R.id.oven_end_time);
        endTimeText = findView(R.id.oven_param_end_time_tv);
        lightImage = findView(R.id.bottom_light_iv);
        startText = findView(R.id.oven_param_start);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        functionImage.setVisibility(View.GONE);
        Bundle bundle = getArguments();
        if (bundle != null)
            isLeft = bundle.getBoolean("is_left");
        taskManager = DatabaseHelper.getInstance(activity);
        cavity = isLeft ? "cavity_left" : "cavity_right";
        startText.setOnClickListener(this::onStartClick);
        lightImage.setOnClickListener(this::onLightClick);
        // Runs before the first redraw so the page starts animated with a pause button; refreshUi
        // switches only if the task reports a pause.
        showRunningState();
        refreshUi(taskManager.getOvenTask(MqttCmdUtils.device_sn, cavity));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        presenter.showCancelWorkDialog(isLeft);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String event) {
        // && binds tighter than ||, so each page reacts only to the update string for its own
        // side.
        if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(event) && isLeft
                || "com.alsmai.ovenmain.eventbus.right_oven_update".equals(event) && !isLeft) {
            refreshUi(taskManager.getOvenTask(MqttCmdUtils.device_sn, cavity));
        }
    }

    /**
     * Pauses or resumes; resuming is sent only with the door closed (door_status 0).
     */
    private void onStartClick(View view) {
        // Lock and door are read from the stored task at tap time, not from the last redraw.
        OvenTask task = taskManager.getOvenTask(MqttCmdUtils.device_sn, cavity);
        if (task.getChild_lock()) {
            showToast(getString(R.string.txt_ple_close_child_lock));
            return;
        }
        if (paused) {
            if (task.getDoor_status() == 0) {
                MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.pause_id, CmdDataType.Bool, false));
            } else {
                showToast(getString(R.string.txt_ple_close_door));
            }
        } else {
            // Pausing is sent whatever the door state; only resuming checks it.
            MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.pause_id, CmdDataType.Bool, true));
        }
    }

    private void onLightClick(View view) {
        MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, !lightImage.isSelected()));
    }

    private void refreshUi(OvenTask task) {
        if (task == null)
            return;
        // The pause look is set first and only on a change of the task's pause flag.
        if (task.getPause() && !paused) {
            showPausedState();
        } else if (!task.getPause() && paused) {
            showRunningState();
        }
        // After the dialog is requested the method goes on, so the views still show the stopped
        // task's values.
        if (!task.getStart() && task.getCookType() == 0) {
            hideLoading();
            showCookOverDialog();
        }
        // Posts the back code first, then 7 for left or 8 for right.
        if (task.getStart() && task.getCookType() == 3 && !started) {
            started = true;
            postBackIntent();
            EventBus.getDefault().post(new FragmentIntent(isLeft ? 7 : 8));
        }
        // The cookType 2 case posts 9 for left or 10 for right after the back code.
        if (task.getStart() && task.getCookType() == 2 && !started) {
            started = true;
            postBackIntent();
            EventBus.getDefault().post(new FragmentIntent(isLeft ? 9 : 10));
        }
        // A started task closes a cook-over dialog left from an earlier stop; the dismiss listener
        // then clears overDialog.
        if (task.getStart() && overDialog != null && overDialog.isShowing()) {
            overDialog.dismiss();
        }
        // An empty name keeps the previously shown one.
        if (!TextUtils.isEmpty(task.getCook_name())) {
            nameText.setText(task.getCook_name());
        }
        tempText.setText(task.getCook_temp() + Utils.getTempUnit(task.getIsUnitC()));
        cookTimeValueText.setText(DateUtils.getTimeHMString(task.getCook_time()));
        // last_time is in seconds: 90 puts the end time 90,000 ms after now, and the 1000L makes
        // the product long.
        long endTime = System.currentTimeMillis() + task.getLast_time() * 1000L;
        endTimeText.setText(DateUtils.getDataHM(endTime));
        int lastTime = (int) task.getLast_time();
        // In probe mode the large value is the core temperature and the remaining time moves to
        // the duration row.
        if (task.getIsProbe()) {
            reservationText.setText(R.string.txt_oven_actual_temp);
            secondText.setVisibility(View.GONE);
            unitText.setVisibility(View.VISIBLE);
            probeLayout.setVisibility(View.VISIBLE);
            cookTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
            probeText.setText(task.getProbe_temp() + Utils.getTempUnit(task.getIsUnitC()));
            timeText.setText(String.valueOf(task.getCurrent_temp()));
            unitText.setText(Utils.getTempUnit(task.getIsUnitC()));
            endTimeLabel.setText(R.string.txt_duration);
            // In probe mode the header's end-time slot shows the time left as minutes and seconds.
            endTimeValueText.setText(DateUtils.getTimeMSString(lastTime));
        } else {
            // Only the non-probe header shows whether the cook is paused or working.
            reservationText.setText(task.getPause() ? R.string.txt_oven_work_pause : R.string.txt_working);
            secondText.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.GONE);
            probeLayout.setVisibility(View.GONE);
            cookTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
            timeText.setText(DateUtils.getTimeHMString(lastTime));
            // The seconds of the time left get their own view beside the hours and minutes.
            secondText.setText(DateUtils.getSecondPart(lastTime));
            endTimeValueText.setText(DateUtils.getDataHM(endTime));
        }
        lightImage.setSelected(task.getLight());
        // Codes "1", "2" and "4" pick fixed strings, other non-empty codes show msg_notify, and an
        // empty result shows nothing; an empty code closes the dialog through DialogUtils.
        if (!TextUtils.isEmpty(task.getError_notify())) {
            String text;
            if ("1".equals(task.getError_notify())) {
                text = getString(R.string.txt_oven_temp_error);
            } else if ("2".equals(task.getError_notify())) {
                text = getString(R.string.txt_oven_probe_error);
            } else if ("4".equals(task.getError_notify())) {
                text = getString(R.string.txt_device_serialport_error);
            } else {
                text = task.getMsg_notify();
            }
            if (!TextUtils.isEmpty(text)) {
                DialogUtils.showErrorNotifyDialog(activity, text);
            }
        } else {
            DialogUtils.closeDialog();
        }
    }

    /**
     * One cook-over dialog at a time; its confirm pops this page.
     */
    private void showCookOverDialog() {
        // Stops repeated stop updates from stacking further dialogs.
        if (overDialog != null) return;
        new BaseDialog(activity, R.layout.dialog_oven_cook_over_layout, false) {
            @Override
            protected void bindContent(View v, Dialog dialog) {
                overDialog = dialog;
                dialog.setCanceledOnTouchOutside(false);
                // Back and outside taps cannot close it; only confirm or a refresh with a started
                // task can.
                dialog.setCancelable(false);
                dialog.setOnDismissListener(d -> overDialog = null);
                v.findViewById(R.id.db_confirm).setOnClickListener(v1 -> {
                    dialog.dismiss();
                    // Confirming posts the back code for this side instead of closing an activity.
                    postBackIntent();
                });
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the view so a detached page draws nothing more.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped while not in front; onResume restarts it only when not paused.
        radialView.stopAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!paused)
            radialView.startAnim();
    }

    public void showPausedState() {
        hideLoading();
        paused = true;
        radialView.stopAnim();
        // The paused button offers to start again; the resume is sent only with the door closed.
        startText.setText(getString(R.string.txt_start_up));
    }

    public void showRunningState() {
        hideLoading();
        paused = false;
        radialView.startAnim();
        startText.setText(getString(R.string.txt_pause));
    }

    public void postBackIntent() {
        // 3 for the left cavity, 4 for the right; used by the confirm button and by the cookType 3
        // and 2 switches.
        EventBus.getDefault().post(new FragmentIntent(isLeft ? 3 : 4));
    }

    @Override
    public FragmentOven48WorkPresenter createPresenter() {
        return new FragmentOven48WorkPresenter(this, this);
    }
}
