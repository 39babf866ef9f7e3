/*
 * Shows a pending reservation for one cavity: the countdown to its start, the planned start and
 * end times and the cooking settings, refreshed from the stored OvenTask on each status event.
 * initData registers for events and applies the current state at once through OvenStatusUpdate and
 * updateTaskUi. When the task stops, the page posts a back or finish intent. When cooking starts,
 * it posts back and then the cooking page once, guarded by hasStartedCook. The start button and
 * the back key ask the presenter to confirm cancelling, and the start-time row opens its dialog
 * unless the child lock is on.
 */
package com.bravero.ovenmain.fragment;

import android.os.Bundle;
import android.os.SystemClock;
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
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.DialogUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.basecommom.view.RadiationView;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenStateCallback;
import com.bravero.ovenmain.mvp.persenter.FragmentOven48OrderPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentOven48Order extends BaseLazyFragment<FragmentOven48OrderPresenter> implements OvenStateCallback {


    private ImageView functionImage;
    private TextView nameText;
    private TextView timeText;
    private TextView secondText;
    private TextView orderStartTimeText;
    private TextView startButton;
    private RelativeLayout startTimeLayout;
    private TextView startTimeText;
    private RelativeLayout tempLayout;
    private TextView tempText;
    private RelativeLayout cookTimeLayout;
    private TextView cookTimeText;
    private RelativeLayout endTimeLayout;
    private TextView endTimeText;
    private RelativeLayout preheatLayout;
    private ImageView lightButton;
    private RadiationView radiationView;
    /**
     * True for the left cavity, read from the "is_left" argument; it picks the task row and every
     * intent number this page posts.
     */
    boolean isLeft;
    DatabaseHelper dataManager;
    /**
     * Set the first time a started task of cook type 2 or 1 is seen, so later updates do not post
     * the cooking page again; nothing in this class resets it.
     */
    boolean hasStartedCook = false;
    private RelativeLayout thicknessLayout;
    private TextView thicknessText;
    private RelativeLayout donenessLayout;
    private TextView donenessText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oven_48_order;
    }

    @Override
    protected void initView() {
        radiationView = findView(R.id.order_radial_rv);
        TextView name = findView(R.id.order_oven_reservation_tv);
        timeText = findView(R.id.order_oven_time_tv);
        secondText = findView(R.id.order_oven_second_tv);
        orderStartTimeText = findView(R.id.order_oven_start_time_tv);

        functionImage = findView(R.id.oven_function_img_iv);
        nameText = findView(R.id.oven_param_name_tv);
        startTimeLayout = findView(R.id.oven_param_start_time_rl);
        startTimeText = findView(R.id.oven_param_start_time_tv);
        tempLayout = findView(R.id.oven_param_temp_rl);
        tempText = findView(R.id.oven_param_temp_tv);
        cookTimeLayout = findView(R.id.oven_param_cook_time_rl);
        cookTimeText = findView(R.id.oven_param_cook_time_tv);
        endTimeLayout = findView(R.id.oven_param_end_time_rl);
        endTimeText = findView(R.id.oven_param_end_time_tv);
        preheatLayout = findView(R.id.oven_param_preheat_rl);
        lightButton = findView(R.id.bottom_light_iv);

        startButton = findView(R.id.oven_param_start);


        thicknessLayout = findView(R.id.oven_param_thickness_rl);
        thicknessText = findView(R.id.oven_param_thickness_tv);
        donenessLayout = findView(R.id.oven_param_doneness_rl);
        donenessText = findView(R.id.oven_param_doneness_tv);
    }

    @Override
    protected void initData() {
        // Registered before the direct status call at the end, so the page starts from the stored
        // state and then follows events.
        EventBus.getDefault().register(this);
        // The animation runs for the life of the view and is stopped in onDestroyView.
        radiationView.startAnim();
        functionImage.setVisibility(View.GONE);
        Bundle bundle = getArguments();
        if (bundle != null){
            isLeft = bundle.getBoolean("is_left");
        }

        dataManager = DatabaseHelper.getInstance(activity);
        startButton.setOnClickListener(v -> {
            onStartClick(v);
        });

        startTimeLayout.setOnClickListener(v -> {
            onStartTimeClick(v);
        });
        lightButton.setOnClickListener(v -> {
            onLightClick(v);
        });

        if (isLeft) {
            OvenStatusUpdate("com.alsmai.ovenmain.eventbus.left_oven_update");
        } else {
            OvenStatusUpdate("com.alsmai.ovenmain.eventbus.right_oven_update");
        }
    }


    private void onStartClick(View v) {
        presenter.showCancelDialog(isLeft);
    }

    private void onStartTimeClick(View v) {
        // The serial number comes from the static field in MqttCmdUtils rather than from
        // arguments, and the cavity row follows isLeft.
        String deviceSn = MqttCmdUtils.device_sn;
        OvenTask task = dataManager.getOvenTask(deviceSn, isLeft ? "cavity_left" : "cavity_right");
        if (task.getChild_lock()) {
            showToast(getString(R.string.txt_ple_close_child_lock));
        } else {
            // Disabled before the dialog opens so a second tap cannot open another one; the layout
            // is handed to the presenter along with the text view.
            startTimeLayout.setEnabled(false);
            presenter.showStartTimeDialog(startTimeText, startTimeLayout, isLeft);
        }
    }

    private void onLightClick(View v) {
        if (lightButton.isSelected()) {
            MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, false));
        } else {
            MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, true));
        }
    }

    /**
     * Going back from this page asks, like the cancel button, whether to end the reservation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        presenter.showCancelDialog(isLeft);
    }

    @Override
    public FragmentOven48OrderPresenter createPresenter() {
        return new FragmentOven48OrderPresenter(this, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String action) {
        // Each branch returns at once for the other cavity's action, so only this page's task is
        // read.
        if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(action)) {
            if (!isLeft) {
                return;
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            String deviceSn = MqttCmdUtils.device_sn;
            OvenTask task = dataManager.getOvenTask(deviceSn, "cavity_left");
            updateTaskUi(task);

        } else if ("com.alsmai.ovenmain.eventbus.right_oven_update".equals(action)) {
            if (isLeft) {
                return;
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            String deviceSn = MqttCmdUtils.device_sn;
            OvenTask task = dataManager.getOvenTask(deviceSn, "cavity_right");
            updateTaskUi(task);
        }
    }

    public void updateTaskUi(OvenTask task) {
        if (task == null) {
            return;
        }

        // Order finished or cancelled, or the oven switched to another cook type
        if (!task.getStart() && task.getCookType() == 0) {
            hideLoading();
            // A hidden page posts the finish intent (flag true) and a visible one the plain back
            // intent, 3 for left and 4 for right.
            if (isHidden()) {
                postFinishIntent();
            } else {
                postBackIntent();
            }


        } else if (task.getStart() && task.getCookType() == 2 && !hasStartedCook) {
            hasStartedCook = true;
            postBackIntent();
            if (isLeft) {
                EventBus.getDefault().post(new FragmentIntent(9));
            } else {
                EventBus.getDefault().post(new FragmentIntent(10));
            }
        } else if (task.getStart() && task.getCookType() == 1 && !hasStartedCook) {
            hasStartedCook = true;
            postBackIntent();
            if (isLeft) {
                EventBus.getDefault().post(new FragmentIntent(11));
            } else {
                EventBus.getDefault().post(new FragmentIntent(12));
            }
        }


        // The name is only overwritten when the task carries one, so an empty name keeps the
        // previous text.
        if (!TextUtils.isEmpty(task.getCook_name())) {
            nameText.setText(task.getCook_name());
        }
        // last_time is taken as seconds until the reservation starts; for example, 5400 gives a
        // start time 90 minutes from now, shown in both the header and the start-time row.
        long last_time = task.getLast_time();
        long finishTime = System.currentTimeMillis() + last_time * 1000;
        String time = DateUtils.getDataHM(finishTime);
        orderStartTimeText.setText(time);
        startTimeText.setText(time);
        // The tag keeps the displayed start time parsed back through DateUtils.getHmStrToSecond,
        // next to its text.
        startTimeText.setTag(DateUtils.getHmStrToSecond(time));

        // A task with function id 31 shows thickness and doneness rows and hides the temperature,
        // cook time and end time rows; every other id fills those three rows instead.
        if (task.getFunction_id() == 31) {
            thicknessLayout.setVisibility(View.VISIBLE);
            donenessLayout.setVisibility(View.VISIBLE);
            tempLayout.setVisibility(View.GONE);
            cookTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
            thicknessText.setText(task.getThickness() + "cm");
            String doneText;
            // Doneness 0 picks the rare text, 1 the medium text, and any other value the well-done
            // text.
            if (task.getDoneness() == 0) {
                doneText = getString(R.string.txt_oven_rare);
            } else {
                doneText = getString(task.getDoneness() == 1 ? R.string.txt_oven_medium : R.string.txt_oven_well_done);
            }
            donenessText.setText(doneText);
        } else {
            // The end is the start plus cook_time seconds; for example, cook_time 1800 ends 30
            // minutes after the shown start.
            long cookFinishTime = finishTime + task.getCook_time() * 1000;
            endTimeText.setText(DateUtils.getDataHM(cookFinishTime));
            tempText.setText(task.getCook_temp() + Utils.getTempUnit(task.getIsUnitC()));
            cookTimeText.setText(DateUtils.getTimeHMString(task.getCook_time()));
            if (task.getIsPreheat()) {
                preheatLayout.setVisibility(View.VISIBLE);
            } else {
                preheatLayout.setVisibility(View.GONE);
            }
        }
        lightButton.setSelected(task.getLight());
        // The remaining seconds are shown split into an hours-and-minutes part and a seconds part.
        timeText.setText(DateUtils.getTimeHMString((int) task.getLast_time()));
        secondText.setText(DateUtils.getSecondPart((int) task.getLast_time()));
        // Same error mapping as the home page: codes "1", "2" and "4" use fixed strings, other
        // codes show the task's message, and an empty code closes the dialog.
        if (!TextUtils.isEmpty(task.getError_notify())) {
            String msg = "";
            if ("1".equals(task.getError_notify())) {
                msg = getString(R.string.txt_oven_temp_error);
            } else if ("2".equals(task.getError_notify())) {
                msg = getString(R.string.txt_oven_probe_error);
            } else if ("4".equals(task.getError_notify())) {
                msg = getString(R.string.txt_device_serialport_error);
            } else {
                msg = task.getMsg_notify();
            }
            if (!TextUtils.isEmpty(msg)) {
                DialogUtils.showErrorNotifyDialog(activity, msg);
            }
        } else {
            DialogUtils.closeDialog();
        }
    }

    /**
     * Differs from postBackIntent only by the leading true flag.
     */
    public void postFinishIntent() {
        L.e("tag", "----------------工作结束返回-------------------->" );
        if (isLeft) {
            EventBus.getDefault().post(new FragmentIntent(true, 3));
        } else {
            EventBus.getDefault().post(new FragmentIntent(true, 4));
        }
    }

    /**
     * Posts 3 for the left cavity or 4 for the right one, with no flag.
     */
    public void postBackIntent() {
        if (isLeft) {
            EventBus.getDefault().post(new FragmentIntent(3));
        } else {
            EventBus.getDefault().post(new FragmentIntent(4));
        }
    }

    @Override
    public void onDataLoaded(Object data) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the animation started in initData and removes the event registration, so no update
        // touches the destroyed views.
        radiationView.stopAnim();
        EventBus.getDefault().unregister(this);
    }
}
