/*
 * Shows a cooking program while it runs on one cavity and keeps it matched to the stored OvenTask.
 * A side-specific EventBus string makes the fragment reread the task and call refreshUi. refreshUi
 * syncs pause state, detects the end or a change of cookType, fills the parameter rows and the
 * large readout, and shows or closes error and cook-over dialogs. The readout has two modes chosen
 * by task.getIsProbe(): current temperature with a duration, or remaining time with a computed end
 * clock time. The temperature, probe and cook-time rows can be tapped only while paused, because
 * showRunningState disables them and showPausedState enables them.
 */
package com.bravero.integratecooker.fragment;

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
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.DialogUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.basecommom.view.RadiationView;
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.mvp.presenter.FragmentOvenWorkPresenter;
import com.bravero.integratecooker.mvp.view.ProbeView;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***********************************************************
 * @Description : 程序工作中页面
 ***********************************************************/
public class FragmentOvenWork extends BaseLazyFragment<FragmentOvenWorkPresenter> implements ProbeView {

    private RadiationView radialView;
    private TextView reservationText, timeText, unitText, secondText, endTimeValueText;
    private ImageView functionImage;
    private TextView nameText, startText;
    private RelativeLayout tempLayout, probeLayout, cookTimeLayout, endTimeLayout;
    private TextView tempText, probeText, cookTimeValueText, endTimeLabel, endTimeText;
    private ImageView tempArrow, probeArrow, cookTimeArrow;
    private ImageView lightImage;

    ParamData paramData;
    DatabaseHelper taskManager;
    boolean isLeft;
    String ovenKey;
    /**
     * Mirrors the task's pause flag; onStartClick and onResume read the start button's text
     * instead, which showPausedState and showRunningState keep in step with this flag.
     */
    boolean paused = false;
    private boolean isCelsius = true;
    /**
     * Set on the first started task with cookType 3 or 2, so the related FragmentIntent events are
     * posted at most once per instance.
     */
    boolean started = false;
    /**
     * Holds the cook-over dialog while it is showing and is null otherwise, which lets
     * showCookOverDialog build a new one.
     */
    private Dialog overDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oven_work;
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

        tempLayout = findView(R.id.oven_param_temp_rl);
        tempText = findView(R.id.oven_param_temp_tv);
        tempArrow = findView(R.id.oven_param_temp_arrow_iv);

        probeLayout = findView(R.id.oven_param_probe_rl);
        probeText = findView(R.id.oven_param_probe_tv);
        probeArrow = findView(R.id.oven_param_probe_arrow_iv);

        cookTimeLayout = findView(R.id.oven_param_cook_time_rl);
        cookTimeValueText = findView(R.id.oven_param_cook_time_tv);
        cookTimeArrow = findView(R.id.oven_param_cook_time_arrow_iv);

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
        String cavitySuffix = isLeft ? "_left" : "_right";
        // Key for every getOvenTask call: device serial number plus the cavity suffix.
        ovenKey = MqttCmdUtils.device_sn + cavitySuffix;
        tempLayout.setOnClickListener(this::onTempClick);
        probeLayout.setOnClickListener(this::onProbeClick);
        cookTimeLayout.setOnClickListener(this::onCookTimeClick);
        startText.setOnClickListener(this::onStartClick);
        lightImage.setOnClickListener(this::onLightClick);
        // Listeners are set first, then the running state disables the editable rows, then the
        // stored task may switch the screen to paused and re-enable them.
        showRunningState();
        OvenTask task = taskManager.getOvenTask(ovenKey);
        refreshUi(task);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base back handling, the presenter is asked for its cancel dialog for this
        // cavity.
        presenter.showCancelDialog(isLeft);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String event) {
        // Each instance reacts only to the update string for its own side.
        if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(event)) {
            if (isLeft) {
                OvenTask task = taskManager.getOvenTask(ovenKey);
                refreshUi(task);
            }
        } else if ("com.alsmai.ovenmain.eventbus.right_oven_update".equals(event)) {
            if (!isLeft) {
                OvenTask task = taskManager.getOvenTask(ovenKey);
                refreshUi(task);
            }
        }
    }

    //更改設置温度
    private void onTempClick(View view) {
        if (paramData == null)
            return;
        OvenTask task = taskManager.getOvenTask(ovenKey);
        if (task.getChild_lock()) {
            showToast(getString(R.string.txt_ple_close_child_lock));
            return;
        }
        // The row is disabled before its dialog opens, and the row and its value text view go to
        // the presenter; a child lock or a null paramData stops earlier with no dialog.
        tempLayout.setEnabled(false);
        presenter.showCookTempDialog(isLeft, paramData, tempText, isCelsius, tempLayout, 1);
    }

    //更改中心温度
    private void onProbeClick(View view) {
        if (paramData == null) return;
        OvenTask task = taskManager.getOvenTask(ovenKey);
        if (task.getChild_lock()) {
            showToast(getString(R.string.txt_ple_close_child_lock));
            return;
        }
        probeLayout.setEnabled(false);
        // The probe dialog receives no ParamData, only the side, text view, unit and row, though
        // paramData must still be non-null to reach this call.
        presenter.showProbeTempDialog(isLeft, probeText, isCelsius, probeLayout, 1);
    }

    //更改烹饪时间
    private void onCookTimeClick(View view) {
        if (paramData == null) return;
        OvenTask task = taskManager.getOvenTask(ovenKey);
        if (task.getChild_lock()) {
            showToast(getString(R.string.txt_ple_close_child_lock));
            return;
        }
        cookTimeLayout.setEnabled(false);
        presenter.showCookTimeDialog(isLeft, paramData, cookTimeValueText, cookTimeLayout);
    }

    //暂停或启动
    private void onStartClick(View view) {
        OvenTask task = taskManager.getOvenTask(ovenKey);
        if (task.getChild_lock()) {
            showToast(getString(R.string.txt_ple_close_child_lock));
            return;
        }
        // The button text decides the action: the start label, set by showPausedState, means
        // resume, which needs door_status 0; any other label sends pause.
        if (startText.getText().toString().equals(getString(R.string.txt_start_up))) {
            if (task.getDoor_status() == 0) {//door_status 0>doorClosed 1>doorOpen
                MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.pause_id, CmdDataType.Bool, false));
            } else {
                showToast(getString(R.string.txt_ple_close_door));
            }
        } else {
            MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.pause_id, CmdDataType.Bool, true));
        }
    }

    //灯开关
    private void onLightClick(View view) {
        // Light toggling is ignored when the program's default temperature is 440; otherwise the
        // opposite of the current icon state is sent.
        if (paramData != null && paramData.getDef_temp() == 440)
            return;
        if (lightImage.isSelected()) {
            MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, false));
        } else {
            MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, true));
        }
    }

    //刷新UI
    private void refreshUi(OvenTask task) {
        if (task == null)
            return;
        isCelsius = task.getIsUnitC();
        // Pause is synced before end detection, so a finished task that is also paused still
        // updates the label before the cook-over dialog appears.
        if (task.getPause() && !paused) {
            showPausedState();
        } else if (!task.getPause() && paused) {
            showRunningState();
        }

        // A task that is not started and has cookType 0 ends the program here: the cook-over
        // dialog is shown instead of navigating at once, and its confirm button posts
        // FragmentIntent 17 or 18.
        if (!task.getStart() && task.getCookType() == 0) {
            hideLoading();
            showCookOverDialog();
        }

        // e.g. left cavity, started, cookType 3 posts 17 then 21, and cookType 2 posts 17 then 23;
        // the right cavity uses 18 with 22 or 24.
        if (task.getStart() && task.getCookType() == 3 && !started) {
            started = true;
            postFragmentIntent();
            if (isLeft)
                EventBus.getDefault().post(new FragmentIntent(21));
            else
                EventBus.getDefault().post(new FragmentIntent(22));
        }

        if (task.getStart() && task.getCookType() == 2 && !started) {
            started = true;
            postFragmentIntent();
            if (isLeft)
                EventBus.getDefault().post(new FragmentIntent(23));
            else
                EventBus.getDefault().post(new FragmentIntent(24));
        }

        // A started task closes a cook-over dialog that is still open; its dismiss listener then
        // clears overDialog.
        if (task.getStart() && overDialog != null && overDialog.isShowing()) {
            overDialog.dismiss();
        }

        // Parsed once per program; showCookOverDialog sets paramData to null so the next task's
        // extras are read here.
        if (paramData == null && !TextUtils.isEmpty(task.getExtras())) {
            paramData = GsonUtils.jsonToObject(task.getExtras(),
                    new TypeToken<ParamData>() {
                    }.getType());
        }

        // For these programs the start/pause button is disabled, and nothing in this class enables
        // it again.
        if (paramData != null && (paramData.getDef_temp() == 440 || "ck_clean".equals(paramData.getDetail()) || "gw_clean".equals(paramData.getDetail()))) {
            startText.setEnabled(false);
        }

        if (!TextUtils.isEmpty(task.getCook_name())) {
            nameText.setText(task.getCook_name());
        } else if (paramData != null) {
            nameText.setText(paramData.getName());
        }
        tempText.setText(task.getCook_temp() + Utils.getTempUnit(task.getIsUnitC()));
        // The tags hold the bare temperature and cook time while the texts carry the formatting.
        tempText.setTag(task.getCook_temp());
        cookTimeValueText.setText(DateUtils.getTimeHMString(task.getCook_time()));
        cookTimeValueText.setTag(task.getCook_time());

        long nowTime = System.currentTimeMillis();
        // The end time is now plus last_time seconds converted to milliseconds; e.g. last_time
        // 1800 gives a timestamp 1,800,000 ms after now, formatted by getDataHM.
        long endTimeTag = nowTime + task.getLast_time() * 1000L;
        endTimeText.setText(DateUtils.getDataHM(endTimeTag));

        if (task.getIsProbe()) {//针对中心温度
            // In probe mode the large readout shows the current temperature with its unit, the
            // cook-time and end-time rows are hidden, and the value under the label shows
            // last_time formatted by getTimeMSString.
            reservationText.setText(R.string.txt_oven_actual_temp);
            secondText.setVisibility(View.GONE);
            unitText.setVisibility(View.VISIBLE);
            probeLayout.setVisibility(View.VISIBLE);
            cookTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
            probeText.setTag(task.getProbe_temp());
            probeText.setText(task.getProbe_temp()
                    + Utils.getTempUnit(task.getIsUnitC()));

            timeText.setText(
                    task.getCurrent_temp() + ""
            );
            unitText.setText(Utils.getTempUnit(task.getIsUnitC()));

            endTimeLabel.setText(R.string.txt_duration);
            int last_time = (int) task.getLast_time();

            endTimeValueText.setText(DateUtils.getTimeMSString(last_time));
        } else {
            // In timed mode the large readout shows last_time through getTimeHMString, with the
            // seconds part in its own view, and both end-time views show the computed clock time.
            if (task.getPause()) {
                reservationText.setText(R.string.txt_oven_work_pause);
            } else {
                reservationText.setText(R.string.txt_working);
            }
            secondText.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.GONE);
            endTimeLabel.setText(R.string.txt_end_time);
            probeLayout.setVisibility(View.GONE);
            cookTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
            int last_time = (int) task.getLast_time();
            timeText.setText(DateUtils.getTimeHMString(last_time));
            secondText.setText(DateUtils.getSecondPart(last_time));
            endTimeValueText.setText(DateUtils.getDataHM(endTimeTag));
        }
        lightImage.setSelected(task.getLight());
        // Codes "1", "2" and "4" pick fixed strings and any other code uses msg_notify; an empty
        // resulting text shows nothing, and an empty error code closes the error dialog.
        if (!TextUtils.isEmpty(task.getError_notify())) {
            String text = "";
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
     * Only one cook-over dialog is held at a time. overDialog is stored when bindContent runs and
     * cleared by the dismiss listener. Clearing paramData makes the next task's extras be parsed.
     */
    private void showCookOverDialog() {
        // Later end updates return here while a dialog is held, so dialogs do not stack.
        if (overDialog != null) return;
        paramData = null;
        new BaseDialog(activity, R.layout.dialog_oven_cook_over_layout, false) {
            @Override
            protected void bindContent(View v, Dialog dialog) {
                overDialog = dialog;
                dialog.setCanceledOnTouchOutside(false);
                // Back and outside touches cannot close the dialog; only the confirm button or a
                // later started task dismisses it.
                dialog.setCancelable(false);
                TextView dbConfirm = v.findViewById(R.id.db_confirm);

                dialog.setOnDismissListener(dialog1 -> overDialog = null);

                dbConfirm.setOnClickListener(v1 -> {
                    // Dismissing first clears overDialog through the listener, and the navigation
                    // event is posted after that.
                    dialog.dismiss();
                    postFragmentIntent();
                });
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The animation stops while hidden; onResume restarts it unless the button shows the start
        // label, which means paused.
        radialView.stopAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!startText.getText().toString().equals(getString(R.string.txt_start_up)))
            radialView.startAnim();
    }

    //暂停状态
    public void showPausedState() {
        hideLoading();
        paused = true;
        radialView.stopAnim();
        // Arrows appear and the rows are enabled only here, so parameter edits are possible only
        // while paused.
        tempArrow.setVisibility(View.VISIBLE);
        probeArrow.setVisibility(View.VISIBLE);
        cookTimeArrow.setVisibility(View.VISIBLE);
        tempLayout.setEnabled(true);
        cookTimeLayout.setEnabled(true);
        probeLayout.setEnabled(true);
        startText.setText(getString(R.string.txt_start_up));
    }

    //运行状态
    public void showRunningState() {
        hideLoading();
        paused = false;
        radialView.startAnim();
        tempArrow.setVisibility(View.GONE);
        probeArrow.setVisibility(View.GONE);
        cookTimeArrow.setVisibility(View.GONE);
        tempLayout.setEnabled(false);
        cookTimeLayout.setEnabled(false);
        probeLayout.setEnabled(false);
        startText.setText(getString(R.string.txt_pause));
    }

    /**
     * Posts FragmentIntent 17 for the left cavity and 18 for the right; the cook-over confirm
     * button and the cookType change cases both use it.
     */
    public void postFragmentIntent() {
        if (isLeft) {
            EventBus.getDefault().post(new FragmentIntent(17));
        } else {
            EventBus.getDefault().post(new FragmentIntent(18));
        }
    }

    @Override
    public FragmentOvenWorkPresenter createPresenter() {
        return new FragmentOvenWorkPresenter(this, this);
    }

    @Override
    public void onSuccess(Object data) {

    }
}
