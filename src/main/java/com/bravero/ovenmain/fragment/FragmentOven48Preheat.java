/*
 * Shows preheating for one cavity of the two-cavity oven, chosen by the is_left argument, which
 * maps to the stored task key cavity_left or cavity_right. It draws from that task once in
 * initData and again for each update string posted on EventBus for its own side. Pause, resume and
 * light commands go through send48OvenCmd with the same side flag. When the task stops with
 * cookType 0, or starts with cookType 3 or 1, it posts FragmentIntent codes on EventBus. For the
 * two started cases the started flag limits that to one post per instance.
 */
package com.bravero.ovenmain.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.FragmentIntent;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mvp.view.BaseView;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.DialogUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.basecommom.view.RadiationView;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.mvp.persenter.FragmentOven48PreheatPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Preheat page for one cavity of the two-cavity oven, chosen by the "is_left" argument. It redraws
 * from the cavity's stored task on each update event and leaves by posting FragmentIntent codes.
 */
public class FragmentOven48Preheat extends BaseLazyFragment<FragmentOven48PreheatPresenter> implements BaseView {

    private RadiationView radialView;
    private TextView tempText, unitText, durationText;
    private ImageView functionImage;
    private TextView nameText, tempValueText, cookTimeText, startText;
    private ImageView lightImage;

    DatabaseHelper taskManager;
    /**
     * Stays false when no arguments are given, which selects the right cavity.
     */
    boolean isLeft;
    String cavity;
    /**
     * Mirrors the task's pause flag; it decides the start button's command and whether onResume
     * restarts the animation.
     */
    boolean paused = false;
    /**
     * Set on the first switch to cookType 3 or 1, so later updates with the same state post
     * nothing more.
     */
    boolean started = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oven_48_preheat;
    }

    @Override
    protected void initView() {
        radialView = findView(R.id.preheat_radial_rv);
        tempText = findView(R.id.preheat_oven_temp_tv);
        unitText = findView(R.id.preheat_oven_unit_tv);
        durationText = findView(R.id.preheat_oven_duration_tv);
        functionImage = findView(R.id.oven_function_img_iv);
        nameText = findView(R.id.oven_param_name_tv);
        tempValueText = findView(R.id.oven_param_temp_tv);
        cookTimeText = findView(R.id.oven_param_cook_time_tv);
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
        // Called before the first redraw so the animation runs and the button reads pause;
        // refreshUi flips to the paused look only if the task reports a pause.
        showRunningState();
        lightImage.setOnClickListener(this::onLightClick);
        startText.setOnClickListener(this::onStartClick);
        refreshUi(taskManager.getOvenTask(MqttCmdUtils.device_sn, cavity));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also opens the presenter's cancel dialog for this side.
        presenter.showCancelWorkDialog(isLeft);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String event) {
        // && binds tighter than ||, so the left string is handled only by a left page and the
        // right string only by a right page.
        if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(event) && isLeft
                || "com.alsmai.ovenmain.eventbus.right_oven_update".equals(event) && !isLeft) {
            refreshUi(taskManager.getOvenTask(MqttCmdUtils.device_sn, cavity));
        }
    }

    private void onLightClick(View view) {
        // Sends the inverse of the icon state; the icon follows only when a refresh copies
        // task.getLight().
        MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, !lightImage.isSelected()));
    }

    /**
     * Pauses or resumes; resuming is sent only with the door closed (door_status 0).
     */
    private void onStartClick(View view) {
        // Lock and door state come from the stored task at tap time rather than from the last
        // redraw.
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
            MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.pause_id, CmdDataType.Bool, true));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The animation stops whenever the page is not in front and restarts in onResume unless
        // the cook is paused.
        radialView.stopAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!paused)
            radialView.startAnim();
    }

    /**
     * A stopped task pops this page; a reservation or the work phase replaces it once.
     */
    public void refreshUi(OvenTask task) {
        if (task == null)
            return;
        // A stopped cookType 0 task posts the back code each time such an update arrives, as no
        // flag guards it, and the rest of the method still draws the task.
        if (!task.getStart() && task.getCookType() == 0) {
            hideLoading();
            postBackIntent();
        }
        // Posts the back code first, then the code for the next page: 7 for left and 8 for right.
        if (task.getStart() && task.getCookType() == 3 && !started) {
            started = true;
            postBackIntent();
            EventBus.getDefault().post(new FragmentIntent(isLeft ? 7 : 8));
        }
        if (task.getStart() && task.getCookType() == 1 && !started) {
            started = true;
            postBackIntent();
            // The cookType 1 case posts 11 for left and 12 for right after the back code.
            EventBus.getDefault().post(new FragmentIntent(isLeft ? 11 : 12));
        }
        // The views switch only when the task's pause flag differs from the paused field.
        if (task.getPause() && !paused) {
            showPausedState();
        } else if (!task.getPause() && paused) {
            showRunningState();
        }
        tempValueText.setText(task.getCook_temp() + Utils.getTempUnit(task.getIsUnitC()));
        cookTimeText.setText(DateUtils.getTimeHMString(task.getCook_time()));
        if (!TextUtils.isEmpty(task.getCook_name())) {
            nameText.setText(task.getCook_name());
        }
        // A current temperature of 0 or below leaves the previous value on screen.
        if (task.getCurrent_temp() > 0)
            tempText.setText(String.valueOf(task.getCurrent_temp()));
        unitText.setText(Utils.getTempUnit(task.getIsUnitC()));
        // last_time in seconds is shown as minutes and seconds, e.g. 125 as two minutes and five
        // seconds.
        durationText.setText(DateUtils.getTimeMSString((int) task.getLast_time()));
        lightImage.setSelected(task.getLight());
        // Codes "1", "2" and "4" pick fixed strings, any other non-empty code shows msg_notify,
        // and an empty msg_notify shows nothing; an empty code closes the dialog through
        // DialogUtils.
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

    public void showPausedState() {
        paused = true;
        hideLoading();
        radialView.stopAnim();
        // The paused button offers to start again; onStartClick sends the resume only with the
        // door closed.
        startText.setText(getText(R.string.txt_start));
    }

    public void showRunningState() {
        paused = false;
        hideLoading();
        radialView.startAnim();
        startText.setText(getText(R.string.txt_pause));
    }

    public void postBackIntent() {
        // 3 for the left cavity, 4 for the right; every leave path in this page posts it.
        EventBus.getDefault().post(new FragmentIntent(isLeft ? 3 : 4));
    }

    @Override
    public FragmentOven48PreheatPresenter createPresenter() {
        return new FragmentOven48PreheatPresenter(this, this);
    }
}
