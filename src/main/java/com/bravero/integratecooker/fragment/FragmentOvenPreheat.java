/*
 * Shows an oven preheat in progress for one cavity, left or right as set by the "is_left"
 * argument, and keeps the screen matched to the stored OvenTask. Each left or right oven-update
 * string posted on EventBus makes the fragment reread the task for its own key and pass it to
 * refreshUi. refreshUi mirrors pause state, temperatures, times, light and error dialogs, and
 * posts FragmentIntent events when the task ends or its cookType changes. Taps on temperature,
 * light and start send MQTT commands or open presenter dialogs instead of changing the screen; the
 * screen changes only when the next task update arrives.
 */
package com.bravero.integratecooker.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.DialogUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.basecommom.view.RadiationView;
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.mvp.presenter.FragmentOvenPreheatPresenter;
import com.bravero.integratecooker.mvp.view.TimerView;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentOvenPreheat extends BaseLazyFragment<FragmentOvenPreheatPresenter> implements TimerView {

    private RadiationView radialView;
    private TextView tempText, unitText, durationText;
    private ImageView functionImage;
    private TextView nameText, tempValueText, cookTimeText, startText;
    private RelativeLayout tempLayout;
    private ImageView lightImage;

    /**
     * Parsed once from the task's extras JSON in refreshUi and kept afterwards; while it is null
     * the temperature tap does nothing.
     */
    ParamData paramData;
    DatabaseHelper taskManager;
    boolean isLeft;
    /**
     * Device serial number plus "_left" or "_right", used as the key for every getOvenTask lookup
     * in this class.
     */
    String ovenKey;
    /**
     * Local copy of the task's pause flag; refreshUi calls showPausedState or showRunningState
     * only when the two differ, so the animation and button label are not reset on every update.
     */
    boolean paused = false;
    private boolean isCelsius = true;
    /**
     * Set the first time a started task with cookType 3 or 1 is seen, so those FragmentIntent
     * events are posted at most once per fragment instance.
     */
    boolean started = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oven_preheat;
    }

    @Override
    protected void initView() {
        radialView = findView(R.id.preheat_radial_rv);
        LinearLayout headBodyLayout = findView(R.id.preheat_oven_head_body_ll);
        TextView reservationText = findView(R.id.preheat_oven_reservation_tv);
        tempText = findView(R.id.preheat_oven_temp_tv);
        unitText = findView(R.id.preheat_oven_unit_tv);
        durationText = findView(R.id.preheat_oven_duration_tv);

        TextView flagText = findView(R.id.oven_flag);
        RelativeLayout functionLayout = findView(R.id.oven_param_function_rl);
        functionImage = findView(R.id.oven_function_img_iv);

        TextView runModeText = findView(R.id.oven_run_mode);
        nameText = findView(R.id.oven_param_name_tv);
        tempLayout = findView(R.id.oven_param_temp_rl);
        ImageView tempFunctionImage = findView(R.id.oven_function_temp_iv);
        TextView tempLabel = findView(R.id.oven_temp);
        tempValueText = findView(R.id.oven_param_temp_tv);
        RelativeLayout cookTimeLayout = findView(R.id.oven_param_cook_time_rl);
        ImageView cookTimeFunctionImage = findView(R.id.oven_function_cook_time_iv);
        TextView cookTimeLabel = findView(R.id.oven_cook_time);
        cookTimeText = findView(R.id.oven_param_cook_time_tv);
        RelativeLayout bottomLayout = findView(R.id.bottom_rl);
        lightImage = findView(R.id.bottom_light_iv);
        startText = findView(R.id.oven_param_start);
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroyView; OvenStatusUpdate receives updates
        // only between the two calls.
        EventBus.getDefault().register(this);
        functionImage.setVisibility(View.GONE);
        Bundle bundle = getArguments();
        if (bundle != null)
            isLeft = bundle.getBoolean("is_left");
        taskManager = DatabaseHelper.getInstance(activity);
        String cavitySuffix = isLeft ? "_left" : "_right";
        // Puts the screen in the running state (paused false, animation on, pause label) before
        // the first task is read; refreshUi then switches to paused if the task says so.
        showRunningState();
        ovenKey = MqttCmdUtils.device_sn + cavitySuffix;
        tempLayout.setOnClickListener(this::onTempClick);
        lightImage.setOnClickListener(this::onLightClick);
        startText.setOnClickListener(this::onStartClick);
        // Initial fill from the stored task; if none exists yet, refreshUi returns and the views
        // keep their layout defaults until an update event arrives.
        refreshUi(taskManager.getOvenTask(ovenKey));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The presenter's cancel dialog for this cavity is shown after the base back handling.
        presenter.showCancelWorkDialog(isLeft);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String event) {
        // Both side events reach every instance; each instance reacts only to the event for its
        // own cavity.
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

    //更改設置溫度
    private void onTempClick(View view) {
        if (paramData == null)
            return;
        OvenTask task = taskManager.getOvenTask(ovenKey);
        // Child lock blocks editing: a toast is shown and no dialog opens.
        if (task.getChild_lock()) {
            showToast(getString(R.string.txt_ple_close_child_lock));
            return;
        }
        // The row is disabled before the dialog opens, and it is handed to the presenter together
        // with the text view that shows the temperature.
        tempLayout.setEnabled(false);
        presenter.showPreheatTempDialog(isLeft, paramData, tempValueText, isCelsius, tempLayout, 1);
    }

    //灯开关
    private void onLightClick(View view) {
        // Sends the opposite of the current light state, e.g. selected true sends false; the icon
        // itself changes only when refreshUi later reads task.getLight().
        if (lightImage.isSelected()) {
            MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, false));
        } else {
            MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, true));
        }
    }

    //暂停或启动
    private void onStartClick(View view) {
        OvenTask task = taskManager.getOvenTask(ovenKey);
        if (task.getChild_lock()) {
            showToast(getString(R.string.txt_ple_close_child_lock));
            return;
        }
        // While paused, a resume command is sent only with the door closed; a pause command is
        // sent without any door check.
        if (paused) {//pause>true
            if (task.getDoor_status() == 0) {//door_status 0>doorClosed 1>doorOpen
                MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.pause_id, CmdDataType.Bool, false));
            } else {
                showToast(getString(R.string.txt_ple_close_door));
            }
        } else {
            MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.pause_id, CmdDataType.Bool, true));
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
        // The animation stops while the fragment is hidden; onResume restarts it only if the task
        // is not paused.
        radialView.stopAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!paused)
            radialView.startAnim();
    }

    //刷新UI
    public void refreshUi(OvenTask task) {
        if (task == null)
            return;
        // A task that is not started and has cookType 0 posts the same FragmentIntent as the two
        // cases below (17 left, 18 right), without the extra event those cases add.
        if (!task.getStart() && task.getCookType() == 0) {
            hideLoading();
            postFragmentIntent();
        }

        // The started flag makes each case fire once; e.g. left, started, cookType 3 posts 17 then
        // 21, and cookType 1 posts 17 then 25; the right cavity posts 18 with 22 or 26.
        if (task.getStart() && task.getCookType() == 3 && !started) {
            started = true;
            postFragmentIntent();
            if (isLeft)
                EventBus.getDefault().post(new FragmentIntent(21));
            else
                EventBus.getDefault().post(new FragmentIntent(22));
        }

        if (task.getStart() && task.getCookType() == 1 && !started) {
            started = true;
            postFragmentIntent();
            if (isLeft)
                EventBus.getDefault().post(new FragmentIntent(25));
            else
                EventBus.getDefault().post(new FragmentIntent(26));
        }

        // The unit is read from the task on each update and later passed to the temperature
        // dialog.
        isCelsius = task.getIsUnitC();
        //参数显示
        if (paramData == null && !TextUtils.isEmpty(task.getExtras())) {
            paramData = GsonUtils.jsonToObject(task.getExtras(),
                    new TypeToken<ParamData>() {
                    }.getType());
        }
        L.e("tag", "-------------getPause->" + task.getPause() + "---------isPause>" + paused);
        // Only a change of pause state calls a state method; an unchanged flag leaves the label
        // and animation alone.
        if (task.getPause() && !paused) {
            showPausedState();
        } else if (!task.getPause() && paused) {
            showRunningState();
        }

        // The tag keeps the bare number while the text has the unit appended, e.g. 180 as the tag
        // and "180" followed by the unit string as the text.
        tempValueText.setText(task.getCook_temp() + Utils.getTempUnit(task.getIsUnitC()));
        tempValueText.setTag(task.getCook_temp());
        cookTimeText.setText(DateUtils.getTimeHMString(task.getCook_time()));

        if (!TextUtils.isEmpty(task.getCook_name())) {
            nameText.setText(task.getCook_name());
        } else if (paramData != null) {
            nameText.setText(paramData.getName());
        }

        // A zero or negative reading leaves the previous current-temperature text in place.
        if (task.getCurrent_temp() > 0)
            tempText.setText(String.valueOf(task.getCurrent_temp()));
        unitText.setText(Utils.getTempUnit(task.getIsUnitC()));
        durationText.setText(DateUtils.getTimeMSString((int) task.getLast_time()));
        lightImage.setSelected(task.getLight());

        // Error codes "1", "2" and "4" map to fixed string resources, and any other non-empty code
        // shows the task's msg_notify; an empty resulting text shows no dialog, and an empty error
        // code closes the dialog.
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

    //暂停状态
    public void showPausedState() {
        // paused is set here, so the next onStartClick sends a resume command.
        paused = true;
        hideLoading();
        radialView.stopAnim();
        startText.setText(getText(R.string.txt_start));
    }

    //运行状态
    public void showRunningState() {
        paused = false;
        hideLoading();
        radialView.startAnim();
        startText.setText(getText(R.string.txt_pause));
    }

    /**
     * Posts FragmentIntent 17 for the left cavity and 18 for the right.
     */
    public void postFragmentIntent() {
        if (isLeft) {
            EventBus.getDefault().post(new FragmentIntent(17));
        } else {
            EventBus.getDefault().post(new FragmentIntent(18));
        }
    }

    @Override
    public FragmentOvenPreheatPresenter createPresenter() {
        return new FragmentOvenPreheatPresenter(this, this);
    }

    @Override
    public void onSuccess(Object data) {

    }
}
