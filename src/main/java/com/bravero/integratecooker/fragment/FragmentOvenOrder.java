/*
 * Shows a delayed-start oven task for one cavity, left or right as set by the "is_left" argument,
 * and keeps the page in step with the stored OvenTask. Each EventBus string update for this
 * fragment's side reloads the task by device serial plus "_left" or "_right" and passes it to
 * updateOvenTask, which fills the countdown, parameter rows, light icon and warnings. It also
 * posts FragmentIntent events to leave the page when the task is gone or has started running. The
 * parsed ParamData is cached after the first task with extras and gates the start-time dialog.
 * initData registers with EventBus and starts the animation, and onDestroyView undoes both.
 */
package com.bravero.integratecooker.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.entity.FragmentIntent;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.DialogUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.basecommom.view.RadiationView;
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.mvp.view.OvenRecipeView;
import com.bravero.integratecooker.mvp.presenter.FragmentOvenOrderPresenter;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面提示订单页面
 */

public class FragmentOvenOrder extends BaseLazyFragment<FragmentOvenOrderPresenter>
        implements OvenRecipeView {

    /**
     * 标识页面是否已开启
     */
    boolean taskStarted = false;

    /**
     * 是否为左侧烤箱
     */
    boolean isLeft = false;

    /**
     * 显示的时分
     */
    private TextView orderTimeText;

    /**
     * 显示的秒
     */
    private TextView orderSecondText;

    /**
     * 预约启动时间
     */
    private TextView orderStartTimeText;

    /**
     * 参数区功能图片
     */
    private ImageView functionImage;

    /**
     * 参数区菜谱名字
     */
    private TextView paramNameText;

    /**
     * 参数区菜谱启动时间
     */
    private TextView paramStartTimeText;

    /**
     * 参数区菜谱温度
     */
    private TextView paramTempText;

    /**
     * 参数区菜谱烹饪时间
     */
    private TextView paramCookTimeText;

    /**
     * 参数区菜谱结束时间
     */
    private TextView paramEndTimeText;

    /**
     * 预留放射图
     */
    private RadiationView radiationView;

    /**
     * 预热区
     */
    private RelativeLayout preheatLayout;

    /**
     * 灯光图标
     */
    private ImageView lightImage;

    /**
     * 预约时间选择窗口
     */
    private RelativeLayout paramStartTimeLayout;

    /**
     * 开始按钮
     */
    private TextView startButton;

    @Override
    protected void initView() {
        radiationView = findView(R.id.order_radial_rv);
        LinearLayout headBodyLayout = findView(R.id.order_oven_head_body_ll);
        TextView reservationText = findView(R.id.order_oven_reservation_tv);
        orderTimeText = findView(R.id.order_oven_time_tv);
        orderSecondText = findView(R.id.order_oven_second_tv);
        TextView endTimeText = findView(R.id.order_oven_end_time);
        orderStartTimeText = findView(R.id.order_oven_start_time_tv);
        TextView flagText = findView(R.id.oven_flag);
        RelativeLayout paramFunctionLayout = findView(R.id.oven_param_function_rl);
        functionImage = findView(R.id.oven_function_img_iv);
        TextView runModeText = findView(R.id.oven_run_mode);
        paramNameText = findView(R.id.oven_param_name_tv);
        paramStartTimeLayout = findView(R.id.oven_param_start_time_rl);
        ImageView startTimeIcon = findView(R.id.oven_function_start_time_iv);
        TextView startTimeText = findView(R.id.oven_start_time);
        paramStartTimeText = findView(R.id.oven_param_start_time_tv);
        RelativeLayout paramTempLayout = findView(R.id.oven_param_temp_rl);
        ImageView tempIcon = findView(R.id.oven_function_temp_iv);
        TextView tempText = findView(R.id.oven_temp);
        paramTempText = findView(R.id.oven_param_temp_tv);
        RelativeLayout cookTimeLayout = findView(R.id.oven_param_cook_time_rl);
        ImageView cookTimeIcon = findView(R.id.oven_function_cook_time_iv);
        TextView cookTimeText = findView(R.id.oven_cook_time);
        paramCookTimeText = findView(R.id.oven_param_cook_time_tv);
        RelativeLayout endTimeLayout = findView(R.id.oven_param_end_time_rl);
        ImageView endTimeIcon = findView(R.id.oven_function_end_time_iv);
        TextView endTimeValueText = findView(R.id.oven_end_time);
        paramEndTimeText = findView(R.id.oven_param_end_time_tv);
        preheatLayout = findView(R.id.oven_param_preheat_rl);
        ImageView preheatIcon = findView(R.id.oven_function_preheat_iv);
        TextView preheatText = findView(R.id.oven_param_preheat_tv);
        ImageView preheatSwitchIcon = findView(R.id.oven_function_preheat_sw_iv);
        RelativeLayout bottomLayout = findView(R.id.bottom_rl);
        lightImage = findView(R.id.bottom_light_iv);
        startButton = findView(R.id.oven_param_start);

    }

    @Override
    protected void initData() {
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView.
        EventBus.getDefault().register(this);
        // The animation runs for the life of the view and is stopped in onDestroyView.
        radiationView.startAnim();
        functionImage.setVisibility(View.GONE);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isLeft = arguments.getBoolean("is_left");
        }
        // Must be set before the call below, because OvenStatusUpdate and the click handlers read
        // tasks through it.
        ovenManager = DatabaseHelper.getInstance(activity);
        //开始预约
        paramStartTimeLayout.setOnClickListener(this::onStartTimeClick);
        //灯光设置
        lightImage.setOnClickListener(this::onLightClick);
        startButton.setOnClickListener(this::onStartClick);
        // Calls the subscriber directly with this side's own event string, so the stored task is
        // shown at once instead of waiting for the first broadcast.
        OvenStatusUpdate(isLeft ? "com.alsmai.ovenmain.eventbus.left_oven_update" : "com.alsmai.ovenmain.eventbus.right_oven_update");
    }

    private void onStartTimeClick(View view) {
        // The key is the device serial plus a side suffix, the same key OvenStatusUpdate uses, so
        // the child-lock check sees the task this page displays.
        OvenTask task = ovenManager.getOvenTask(MqttCmdUtils.device_sn + (isLeft ? "_left" : "_right"));
        if (task.getChild_lock()) {
            //童锁开启状态
            showToast(getString(R.string.txt_ple_close_child_lock));
        } else {
            // paramData stays null until an update carries non-empty extras, so taps do nothing
            // before then.
            if (paramData != null) {
                // Disabled before the dialog opens so repeated taps cannot stack dialogs; the
                // layout and the start-time text view are handed to the presenter.
                paramStartTimeLayout.setEnabled(false);
                presenter.showStartTimeDialog(paramStartTimeText, paramStartTimeLayout, isLeft);
            }
        }
    }

    private void onLightClick(View view) {
        // Sends the opposite of the icon's current state; the icon itself is not changed here but
        // is set from task.getLight() on the next status update.
        if (lightImage.isSelected()) {
            MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, false));
        } else {
            MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, true));
        }
    }

    private void onStartClick(View view) {
        // The start button does not start anything here; it opens the presenter's cancel-work
        // dialog for this side.
        presenter.showCancelWorkDialog(isLeft);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oven_order;
    }

    DatabaseHelper ovenManager;

    public void postPageIntent() {
        // Left and right ovens use different page numbers, 17 and 18.
        if (isLeft) {
            EventBus.getDefault().post(new FragmentIntent(17));
        } else {
            EventBus.getDefault().post(new FragmentIntent(18));
        }
    }

    @Override
    public FragmentOvenOrderPresenter createPresenter() {
        return new FragmentOvenOrderPresenter(this, this);
    }

    @Override
    public void onEvent(Object object) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back opens the same cancel dialog as the start button.
        presenter.showCancelWorkDialog(isLeft);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String type) {
        // Both sides' events reach every registered instance, so an event for the other oven
        // returns early and only the matching side reloads its task.
        if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(type)) {
            if (!isLeft) {
                return;
            }
            SystemClock.elapsedRealtime();
            String key = MqttCmdUtils.device_sn + "_left";
            OvenTask oven = ovenManager.getOvenTask(key);
            updateOvenTask(oven);
        } else if ("com.alsmai.ovenmain.eventbus.right_oven_update".equals(type)) {
            if (isLeft) {
                return;
            }
            SystemClock.elapsedRealtime();
            String key = MqttCmdUtils.device_sn + "_right";
            OvenTask oven = ovenManager.getOvenTask(key);
            updateOvenTask(oven);
        }
    }

    /**
     * 当前任务参数
     */
    ParamData paramData;

    public void updateOvenTask(OvenTask task) {
        // A null task returns before any view or navigation change.
        if (task == null) {
            return;
        }
        //开始页面跳转
        if (!task.getStart() && task.getCookType() == 0) {
            //页面没有启动，且没有任务
            hideLoading();
            postPageIntent();
        } else if (task.getStart() && task.getCookType() == 2 && !taskStarted) {
            taskStarted = true;
            postPageIntent();
            if (isLeft) {
                EventBus.getDefault().post(new FragmentIntent(23));
            } else {
                EventBus.getDefault().post(new FragmentIntent(24));
            }

        } else if (task.getStart() && task.getCookType() == 1 && !taskStarted) {
            //定时任务同样适用
            taskStarted = true;
            postPageIntent();
            if (isLeft) {
                EventBus.getDefault().post(new FragmentIntent(25));
            } else {
                EventBus.getDefault().post(new FragmentIntent(26));
            }

        }

        //更新参数
        if (paramData == null) {
            // Parsed only while paramData is null, so extras in later updates do not replace the
            // first parsed value.
            if (!TextUtils.isEmpty(task.getExtras())) {
                paramData = GsonUtils.jsonToObject(task.getExtras(), new TypeToken<ParamData>() {
                }.getType());
            }
        }

        /*菜谱自定义名字*/
        if (!TextUtils.isEmpty(task.getCook_name())) {
            // A custom cook name takes priority; otherwise the recipe name from the parsed extras
            // is used, and with neither the text is left as it was.
            paramNameText.setText(task.getCook_name());
        } else {
            if (paramData != null) {
                paramNameText.setText(paramData.getName());
            }
        }

        //开始时间
        long timeMillis = System.currentTimeMillis() + task.getLast_time() * 1000L;
        String dataHM = DateUtils.getDataHM(timeMillis);
        orderStartTimeText.setText(dataHM);
        paramStartTimeText.setText(dataHM);
        // The same formatted string feeds both text views and, through getHmStrToSecond, the tag,
        // so all three agree.
        paramStartTimeText.setTag(DateUtils.getHmStrToSecond(dataHM));

        //结束时间
        long endTime = timeMillis + task.getCook_time() * 1000;
        paramEndTimeText.setText(DateUtils.getDataHM(endTime));
        // The temperature is shown with the unit chosen by getIsUnitC.
        paramTempText.setText(task.getCook_temp() + Utils.getTempUnit(task.getIsUnitC()));
        paramCookTimeText.setText(DateUtils.getTimeHMString(task.getCook_time()));

        //是否预热
        //定时任务不带参数
        if (paramData != null && "Y".equals(paramData.getIs_preheat())) {
            preheatLayout.setVisibility(View.VISIBLE);
        } else {
            preheatLayout.setVisibility(View.GONE);
        }

        //更新灯光
        lightImage.setSelected(task.getLight());
        //更新上部时间
        orderTimeText.setText(DateUtils.getTimeHMString((int) task.getLast_time()));
        orderSecondText.setText(DateUtils.getSecondPart((int) task.getLast_time()));

        //是否有警告
        if (!TextUtils.isEmpty(task.getError_notify())) {
            String error = "";
            //1-超温，2-探针，4-串口
            if ("1".equals(task.getError_notify())) {
                //超温
                error = getString(R.string.txt_oven_temp_error);
            } else if ("2".equals(task.getError_notify())) {
                //探针
                error = getString(R.string.txt_oven_probe_error);
            } else if ("4".equals(task.getError_notify())) {
                //串口故障
                error = getString(R.string.txt_device_serialport_error);
            } else {
                // An unrecognised code falls back to the task's own message text; if that is empty
                // too, no dialog is shown.
                error = task.getMsg_notify();
            }
            if (!TextUtils.isEmpty(error)) {
                //弹出警告
                DialogUtils.showErrorNotifyDialog(activity, error);
            }
        } else {
            // Called on every update whose error_notify is empty.
            DialogUtils.closeDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the animation started in initData and unregisters the subscriber registered there,
        // so no status update reaches this fragment after its view is gone.
        radiationView.stopAnim();
        EventBus.getDefault().unregister(this);
    }
}
