/*
 * Shows the overview of a two-cavity oven: its picture, its name in the title, and each cavity's
 * running program with a time text, all read from the local database. Tapping a cavity opens
 * Oven48HomeActivity for that side with the device data, and the settings icon opens the settings
 * screen for a result. The status stays current through EventBus: a String event naming the left
 * or right update action re-reads that cavity's task and redraws its two text views.
 */
package com.bravero.ovenmain.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.ScreenUtils;
import com.bravero.ovenmain.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Route path used to open this screen through ARouter.
 */
@Route(path = "/oven/activity/Oven48MainActivity")
public class Oven48MainActivity extends BaseActivity {

    private ImageView ovenImage, titleRightIcon;
    private LinearLayout leftChoose, rightChoose;
    private TextView leftWorkName, leftWorkTime, rightWorkName, rightWorkTime;

    /**
     * Database access for the device picture, the cavity tasks and the renamed title.
     */
    DatabaseHelper dataManager;
    private DeviceParamData deviceParam;
    /**
     * Serial number that keys every database lookup on this screen.
     */
    private String deviceSn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oven_48_main;
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.base_title_tv);
        ovenImage = findViewById(R.id.oven_img_iv);
        titleRightIcon = findViewById(R.id.base_title_right_iv);
        leftChoose = findViewById(R.id.oven_left_choose);
        leftWorkName = findViewById(R.id.oven_left_work_name);
        leftWorkTime = findViewById(R.id.oven_left_work_time);
        rightChoose = findViewById(R.id.oven_right_choose);
        rightWorkName = findViewById(R.id.oven_right_work_name);
        rightWorkTime = findViewById(R.id.oven_right_work_time);
    }

    @Override
    protected void initData() {
        initTitleBar();
        EventBus.getDefault().register(this);
        // "device_data" is required, because its name and serial are read straight away.
        deviceParam = getIntent().getParcelableExtra("device_data");
        // deviceManager is inherited from BaseActivity and is given the same device data.
        deviceManager.setDeviceData(deviceParam);
        dataManager = DatabaseHelper.getInstance(activity);
        setTitleText(deviceParam.getDevice_name());
        deviceParam.getDevice_id();
        deviceSn = deviceParam.getDevice_sn();
        titleRightIcon.setImageResource(R.drawable.ic_tl_more);
        // The picture comes from the stored record for this serial, and night mode picks the dark
        // thumbnail. Without a record, ovenImage is left as the layout set it.
        DeviceSNId deviceSNId = dataManager.getDeviceSNId(deviceSn);
        if (deviceSNId != null) {
            String url;
            if (ScreenUtils.isNightMode(activity)) {
                url = deviceSNId.getThumb_dark();
            } else {
                url = deviceSNId.getThumb();
            }
            GlideUtils.loadImage(activity, url, ovenImage);
        }


        titleRightIcon.setOnClickListener(this::onSettingClick);
        leftChoose.setOnClickListener(this::onLeftClick);
        rightChoose.setOnClickListener(this::onRightClick);
        // Both cavities are drawn once at start; later changes arrive through OvenStatusUpdate.
        updateLeftStatus();
        updateRightStatus();
    }

    private void onSettingClick(View view) {
        ARouter.getInstance().build("/oven/activity/OvenSettingActivity").navigation(activity, BaseActivity.REQUEST_CODE);
    }

    /**
     * Both sides open the same home activity; is_left picks the side it starts on.
     */
    private void onLeftClick(View view) {

        ARouter.getInstance().build("/oven/activity/Oven48HomeActivity").withParcelable("device_data", deviceParam).withBoolean("is_left", true).navigation();
    }

    private void onRightClick(View view) {

        ARouter.getInstance().build("/oven/activity/Oven48HomeActivity").withParcelable("device_data", deviceParam).withBoolean("is_left", false).navigation();
    }


    /**
     * Receives plain String events on the main thread. Any string other than the two action names
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String action) {

        if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(action)) {

            updateLeftStatus();

        } else if ("com.alsmai.ovenmain.eventbus.right_oven_update".equals(action)) {

            updateRightStatus();
        }
    }

    /**
     * Reads the "cavity_left" task. With no task the views are left as they are, and a stopped
     * task hides both lines. Function id 16 shows the name with a low or high label, chosen by
     * whether cook_temp is 0. Id 24 shows the name alone. Any other id shows the name, the
     * temperature and the unit, e.g. "<name> 180℃" when getIsUnitC is true.
     */
    public void updateLeftStatus() {
        OvenTask task = dataManager.getOvenTask(deviceSn, "cavity_left");
        if (task == null)
            return;
        if (task.getStart()) {
            String unit = task.getIsUnitC() ? "℃" : "℉";

            leftWorkName.setVisibility(View.VISIBLE);
            leftWorkTime.setVisibility(View.VISIBLE);
            if (task.getFunction_id() == 16) {
                String type = getString(task.getCook_temp() == 0 ? R.string.txt_steam_oven_low : R.string.txt_steam_oven_high);
                leftWorkName.setText(task.getCook_name() + " " + type);
            } else if(task.getFunction_id() == 24) {
                leftWorkName.setText(task.getCook_name());
            } else {
                leftWorkName.setText(task.getCook_name() + " " + task.getCook_temp() + unit);
            }
            // getLast_time is narrowed to int before DateUtils formats it as hours, minutes and
            // seconds.
            leftWorkTime.setText(DateUtils.getTimeHMSString((int) task.getLast_time()));

        } else {
            leftWorkName.setVisibility(View.GONE);
            leftWorkTime.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so status events stop reaching this screen after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same rules as updateLeftStatus, for the "cavity_right" task and the right-hand views.
     */
    public void updateRightStatus() {
        OvenTask task = dataManager.getOvenTask(deviceSn, "cavity_right");
        if (task == null)
            return;
        if (task.getStart()) {

            String unit = task.getIsUnitC() ? "℃" : "℉";
            rightWorkName.setVisibility(View.VISIBLE);
            rightWorkTime.setVisibility(View.VISIBLE);
            if (task.getFunction_id() == 16) {
                String type = getString(task.getCook_temp() == 0 ? R.string.txt_steam_oven_low : R.string.txt_steam_oven_high);
                rightWorkName.setText(task.getCook_name() + " " + type);
            } else if(task.getFunction_id() == 24) {
                rightWorkName.setText(task.getCook_name());
            } else {
                rightWorkName.setText(task.getCook_name() + " " + task.getCook_temp() + unit);
            }
            rightWorkTime.setText(DateUtils.getTimeHMSString((int) task.getLast_time()));
        } else {
            rightWorkName.setVisibility(View.GONE);
            rightWorkTime.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: the settings screen renamed the device
        if (1000 == resultCode) {
            // The title stays as it is when no record exists for this serial.
            DeviceSNId device = dataManager.getDeviceSNId(deviceSn);
            if (device != null) {
                setTitleText(device.getName());
            }
        }
    }

    @Override
    public void onResult(Object data) {


    }


    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
