/*
 * Shows a single oven while it preheats, from the OvenTask stored for MqttCmdUtils.device_sn. The
 * temperature row opens the presenter's dialog, using limits parsed once from the task's extras.
 * The light icon and the pause button only send MQTT commands. Their displayed state changes only
 * when the oven reports back through an "oven_update" event and refreshUi reads the stored task
 * again. refreshUi closes the screen once the task is no longer started or its cook type is no
 * longer 2. The EventBus subscription made in initData is removed in onDestroy.
 */
package com.bravero.ovenmain.activity;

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
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenStatusCallback;
import com.bravero.ovenmain.mvp.persenter.PreHeatPresenter;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single oven preheating: its temperature now, the target temperature (which can be changed),
 * pause/resume and the cancel. It closes when the oven stops preheating.
 */
@Route(path = "/oven/activity/PreHeatActivity")
public class PreHeatActivity extends BaseActivity<PreHeatPresenter> implements OvenStatusCallback {

    private TextView currentTempText, unitText, durationText, nameText, tempText, cookTimeText, startText;
    private RelativeLayout tempLayout;
    private ImageView lightImage;
    DatabaseHelper dataManager;
    /**
     * Null until a task with non-empty extras arrives. While it is null, a tap on the temperature
     * row does nothing.
     */
    private ParamData paramData;
    /**
     * Copied from the task on each refresh. It stays Celsius only until the first refresh.
     */
    boolean isCelsius = true;
    /**
     * The last pause flag the oven reported. It decides whether the button sends pause or resume.
     */
    boolean paused;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oven_preheat;
    }

    @Override
    public PreHeatPresenter createPresenter() {
        return new PreHeatPresenter(this, this);
    }

    @Override
    protected void initView() {
        currentTempText = findViewById(R.id.preheat_oven_temp_tv);
        unitText = findViewById(R.id.preheat_oven_unit_tv);
        durationText = findViewById(R.id.preheat_oven_duration_tv);
        nameText = findViewById(R.id.oven_param_name_tv);
        tempLayout = findViewById(R.id.oven_param_temp_rl);
        tempText = findViewById(R.id.oven_param_temp_tv);
        cookTimeText = findViewById(R.id.oven_param_cook_time_tv);
        lightImage = findViewById(R.id.bottom_light_iv);
        startText = findViewById(R.id.oven_param_start);
    }

    @Override
    protected void initData() {
        initTitleBar();
        dataManager = DatabaseHelper.getInstance(activity);
        tempLayout.setOnClickListener(this::onTempClick);
        // Sends the opposite of the icon's current selection. The icon itself changes only when a
        // later refresh reports the light state.
        lightImage.setOnClickListener(v -> MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.light_id, CmdDataType.Bool, !lightImage.isSelected())));
        startText.setOnClickListener(this::onStartClick);
        // Shows "pause" until refreshUi replaces it with the label that matches the reported
        // state.
        startText.setText(R.string.txt_pause);
        EventBus.getDefault().register(this);
        refreshUi(dataManager.getOvenTask(MqttCmdUtils.device_sn));
    }

    private void onTempClick(View v) {
        if (paramData == null) return;
        // With the child lock on, the oven's parameters cannot be changed from here, so only a
        // toast is shown.
        if (dataManager.getOvenTask(MqttCmdUtils.device_sn).getChild_lock()) {
            showToast(getString(R.string.txt_ple_close_child_lock));
            return;
        }
        // The row is disabled before the dialog opens, so a repeated tap cannot open a second
        // dialog.
        tempLayout.setEnabled(false);
        presenter.showChooseTempDialog(paramData, tempText, isCelsius, tempLayout, 1);
    }

    /** Resuming is sent only with the door closed (door_status 0). */
    private void onStartClick(View v) {
        OvenTask task = dataManager.getOvenTask(MqttCmdUtils.device_sn);
        // The child lock blocks both pausing and resuming.
        if (task.getChild_lock()) {
            showToast(getString(R.string.txt_ple_close_child_lock));
        } else if (!paused) {
            // While the oven runs, a tap sends pause true. The label turns to "start" only after
            // the oven reports the pause.
            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.pause_id, CmdDataType.Bool, true));
        } else if (task.getDoor_status() == 0) {
            MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.pause_id, CmdDataType.Bool, false));
        } else {
            // A paused oven with the door open gets only a toast.
            showToast(getString(R.string.txt_ple_close_door));
        }
    }

    @Override
    public void onBackPressed() {
        presenter.showCancelWorkDialog();
    }

    /** The title bar's back asks as well; either answer leaves the screen. */
    @Override
    public void back(View v) {
        presenter.showCancelWorkAlert();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String action) {
        if ("com.alsmai.ovenmain.eventbus.oven_update".equals(action)) {
            refreshUi(dataManager.getOvenTask(MqttCmdUtils.device_sn));
        }
    }

    private void refreshUi(OvenTask task) {
        if (task == null) return;
        // Cook type 2 is the preheat state. SteamOvenHomeActivity routes cook type 2 to this
        // screen, so any other type or a stopped task closes it.
        if (!task.getStart() || task.getCookType() != 2) {
            hideLoading();
            finish();
            return;
        }
        isCelsius = task.getIsUnitC();
        // Extras are parsed only once. Later refreshes keep the first ParamData, so the limits
        // used by the temperature dialog stay fixed.
        if (paramData == null && !TextUtils.isEmpty(task.getExtras())) {
            paramData = GsonUtils.jsonToObject(task.getExtras(), new TypeToken<ParamData>() {
            }.getType());
        }
        paused = task.getPause();
        // The button offers the opposite of the reported state: it reads "start" while paused and
        // "pause" while running.
        startText.setText(paused ? R.string.txt_start : R.string.txt_pause);
        nameText.setText(task.getCook_name());
        tempText.setText(task.getCook_temp() + Utils.getTempUnit(isCelsius));
        // The tag keeps the bare number, in the oven's current unit, for the temperature dialog.
        tempText.setTag(task.getCook_temp());
        cookTimeText.setText(DateUtils.getTimeHMString(task.getCook_time()));
        // A current temperature of 0 or below leaves the last shown reading in place.
        if (task.getCurrent_temp() > 0) {
            currentTempText.setText(String.valueOf(task.getCurrent_temp()));
        }
        unitText.setText(Utils.getTempUnit(isCelsius));
        // last_time is shown as minutes and seconds.
        durationText.setText(DateUtils.getTimeMSString((int) task.getLast_time()));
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
