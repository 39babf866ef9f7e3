/*
 * Shows one oven's state and functions and routes to the next screen. initData puts the device in
 * the shared device manager, fills the two grids from the database and asks the presenter for the
 * device details; onDataLoaded and onResume refill the grids. A tapped function asks the presenter
 * for its parameter sets, which come back in showDeviceParams and are saved before one opens
 * through paramRoute, the hook that AQKOvenHomeActivity overrides; a recently used function opens
 * directly. Every oven_update event re-reads the stored OvenTask to show the running cook, open
 * its screen once per cook type and show errors.
 */
package com.bravero.ovenmain.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.OvenFunction;
import com.bravero.basecommom.entity.OvenFunctionType;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.PopularFunction;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.DialogUtils;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.ScreenUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.integratecooker.adapter.FunctionTypeAdapter;
import com.bravero.integratecooker.adapter.PopularAdapter;
import com.bravero.integratecooker.entity.OvenDeviceParamData;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenParamView;
import com.bravero.ovenmain.mvp.persenter.OvenHomePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen of a single oven: its state from the stored OvenTask, its functions from the
 * catalogue and the recently used ones. A tapped function opens the parameter screen; a running
 * oven opens its reservation, preheat or work screen.
 */
@Route(path = "/oven/activity/OvenHomeActivity")
public class OvenHomeActivity extends BaseActivity<OvenHomePresenter> implements OvenParamView {

    private ImageView ovenImage, settingIcon, lightButton;
    private TextView workName, workTime;
    private RecyclerView functionList, popularList;
    private FunctionTypeAdapter functionTypeAdapter;
    private PopularAdapter popularAdapter;
    /**
     * Backing lists of the two adapters, cleared and refilled in place so that each adapter keeps
     * the same list.
     */
    private final List<OvenFunctionType> functionTypes = new ArrayList<>();
    private final List<PopularFunction> popularFunctions = new ArrayList<>();

    DatabaseHelper dataManager;
    /**
     * Also put into the shared device manager, which the parameter screen reads.
     */
    protected DeviceParamData deviceParam;
    private String deviceId, deviceSn;
    /** Name of the tapped function, the title of its parameter sets. */
    private String functionName;
    /** The cook type whose screen was last opened, 0 while the oven is idle. */
    private int shownCookType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oven_home;
    }

    @Override
    public OvenHomePresenter createPresenter() {
        return new OvenHomePresenter(this, this);
    }

    /** Route of the parameter screen that this home opens. */
    protected String paramRoute() {
        return "/oven/activity/OvenFunctionParamActivity";
    }

    @Override
    protected void initView() {
        ovenImage = findViewById(R.id.oven_img_iv);
        settingIcon = findViewById(R.id.base_title_right_iv);
        workName = findViewById(R.id.oven_work_name);
        workTime = findViewById(R.id.oven_work_time);
        functionList = findViewById(R.id.function_list_rv);
        popularList = findViewById(R.id.popular_list_rv);
        lightButton = findViewById(R.id.bottom_light_iv);
    }

    @Override
    protected void initData() {
        initTitleBar();
        dataManager = DatabaseHelper.getInstance(activity);
        deviceParam = getIntent().getParcelableExtra("device_data");
        // The parameter screen reads the device from here, so this must run before any function
        // opens it.
        deviceManager.setDeviceData(deviceParam);
        deviceId = deviceParam.getDevice_id();
        deviceSn = deviceParam.getDevice_sn();
        setTitleText(deviceParam.getDevice_name());
        settingIcon.setImageResource(R.drawable.ic_tl_more);
        DeviceSNId deviceSNId = dataManager.getDeviceSNId(deviceSn);
        if (deviceSNId != null) {
            GlideUtils.loadImage(activity, ScreenUtils.isNightMode(activity) ? deviceSNId.getThumb_dark() : deviceSNId.getThumb(), ovenImage);
        }
        settingIcon.setOnClickListener(v -> ARouter.getInstance().build("/oven/activity/OvenSettingActivity")
                .navigation(activity, BaseActivity.REQUEST_CODE));

        // Both grids have four columns.
        functionList.setLayoutManager(new GridLayoutManager(activity, 4));
        functionTypeAdapter = new FunctionTypeAdapter(functionTypes);
        functionList.setAdapter(functionTypeAdapter);
        functionTypeAdapter.setOnItemClickListener((adapter, view, position) -> onFunctionTypeClick(position));
        popularList.setLayoutManager(new GridLayoutManager(activity, 4));
        popularAdapter = new PopularAdapter(popularFunctions);
        popularList.setAdapter(popularAdapter);
        popularAdapter.setOnItemClickListener((adapter, view, position) -> onPopularClick(position));
        lightButton.setOnClickListener(v -> MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.light_id, CmdDataType.Bool, !lightButton.isSelected())));

        loadFunctions();
        // The presenter answers through onDataLoaded, which refills the grids.
        presenter.loadDeviceDetail(deviceId);
        EventBus.getDefault().register(this);
        // Applies the stored state at once, so an oven that is already running opens its screen
        // right away.
        updateStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grids are refilled on each return, so a function just started in the parameter
        // screen appears in the recently used grid.
        loadFunctions();
    }

    /** Fills the grids from the stored functions of the device type and the recently used ones. */
    private void loadFunctions() {
        // Returns until initData has built the adapters.
        if (functionTypeAdapter == null) return;
        // deviceId must be numeric text, since it is parsed to look up the functions.
        int id = Integer.parseInt(deviceId);
        functionTypes.clear();
        // The types of each function are appended in the order the functions come.
        for (OvenFunction function : dataManager.getFunctions(id)) {
            functionTypes.addAll(dataManager.getFunctionTypes(function.getFunction_id(), id));
        }
        functionTypeAdapter.notifyDataSetChanged();
        popularFunctions.clear();
        popularFunctions.addAll(dataManager.getPopularFunctions(deviceId, deviceSn));
        popularAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoaded(Object data) {
        loadFunctions();
    }

    private void onFunctionTypeClick(int position) {
        OvenFunctionType type = functionTypes.get(position);
        // functionName becomes the title of the parameter screen or of the choice dialog.
        functionTypeAdapter.setSelectedPosition(position);
        functionName = type.getName();
        // true asks for the sets to be shown; the answer arrives in showDeviceParams.
        presenter.loadDeviceParams(String.valueOf(type.getFunction_id()), deviceId, true);
    }

    /** One set opens at once; from several the user picks one. */
    @Override
    public void showDeviceParams(List<OvenDeviceParamData> modelList, String functionId, boolean needShow) {
        // The sets are saved even when needShow is false; an empty result opens nothing.
        List<OvenParam> params = presenter.saveDeviceParams(modelList, Integer.parseInt(functionId));
        if (!needShow || params.isEmpty()) return;
        if (params.size() == 1) {
            showOvenParam(params.get(0));
        } else {
            presenter.showParamChooseDialog(params, functionName);
        }
    }

    @Override
    public void showOvenParam(OvenParam param) {
        // Without oven_is_collect or oven_is_popular, the parameter screen treats the extra as a
        // catalogue OvenParam.
        ARouter.getInstance().build(paramRoute()).withString("title", functionName)
                .withParcelable("oven_param", param).navigation();
    }

    private void onPopularClick(int position) {
        // The PopularFunction goes as oven_param; the parameter screen turns it back into an
        // OvenParam and offers the other recently used functions in its function dialog.
        ARouter.getInstance().build(paramRoute()).withString("title", getString(R.string.txt_oven_popular))
                .withBoolean("oven_is_popular", true).withParcelable("oven_param", popularFunctions.get(position))
                .navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String action) {
        if ("com.alsmai.ovenmain.eventbus.oven_update".equals(action)) {
            updateStatus();
        }
    }

    /**
     * Shows the stored state. When the oven starts or moves to another cook type, the screen of
     * that cook type opens: 3 reservation, 2 preheat, 1 work.
     */
    private void updateStatus() {
        OvenTask task = dataManager.getOvenTask(deviceSn);
        if (task == null) return;
        lightButton.setSelected(task.getLight());
        if (task.getStart()) {
            workName.setVisibility(View.VISIBLE);
            workTime.setVisibility(View.VISIBLE);
            workName.setText(task.getCook_name() + " " + task.getCook_temp() + Utils.getTempUnit(task.getIsUnitC()));
            workTime.setText(DateUtils.getTimeHMSString((int) task.getLast_time()));
            // shownCookType keeps to one screen per cook type: updates of 2, 2, 1 open the preheat
            // screen once and then the work screen, and any type other than 3 or 2 opens the work
            // screen.
            if (task.getCookType() != shownCookType) {
                shownCookType = task.getCookType();
                String route = shownCookType == 3 ? "/oven/activity/ReservationActivity"
                        : shownCookType == 2 ? "/oven/activity/PreHeatActivity" : "/oven/activity/WorkActivity";
                ARouter.getInstance().build(route).navigation();
            }
        } else {
            // Reset on stop so that the next start opens its screen again.
            shownCookType = 0;
            workName.setVisibility(View.GONE);
            workTime.setVisibility(View.GONE);
        }
        // Runs on every update, whether the oven is running or not.
        showErrorNotify(activity, task);
    }

    /**
     * Shows the oven's error: codes 1 (temperature sensor), 2 (probe) and 4 (control board) by
     * name, any other by the oven's own text; no error closes the error dialog.
     */
    static void showErrorNotify(Context context, OvenTask task) {
        // Called with the stored task by both the home screen and the parameter screen.
        if (TextUtils.isEmpty(task.getError_notify())) {
            DialogUtils.closeDialog();
            return;
        }
        String msg;
        if ("1".equals(task.getError_notify())) {
            msg = context.getString(R.string.txt_oven_temp_error);
        } else if ("2".equals(task.getError_notify())) {
            msg = context.getString(R.string.txt_oven_probe_error);
        } else if ("4".equals(task.getError_notify())) {
            msg = context.getString(R.string.txt_device_serialport_error);
        } else {
            msg = task.getMsg_notify();
        }
        // For an unknown code without text, nothing is shown and any open error dialog stays.
        if (!TextUtils.isEmpty(msg)) {
            DialogUtils.showErrorNotifyDialog(context, msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: the settings screen renamed the device
        if (1000 == resultCode) {
            // The new name is read back from the stored DeviceSNId.
            DeviceSNId device = dataManager.getDeviceSNId(deviceSn);
            if (device != null) {
                setTitleText(device.getName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
