/*
 * Home screen for a steam oven, opened with a device_data extra. It lists every function type
 * stored for the device; a tap asks paramPresenter for that function's parameter sets.
 * showDeviceParams shows a single set directly and offers a choose dialog for several; either way
 * showOvenParam fills the rows. Each row keeps its number in the view's tag. onStartClick checks
 * the choice and may show a water or descaling tip; onFailure then turns the tags into a
 * reservation, probe or cook command. OvenStatusUpdate keeps the unit and probe flags current. It
 * opens the reservation, preheat or work screen once each time the running cook type changes.
 */
package com.bravero.ovenmain.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.OvenFunction;
import com.bravero.basecommom.entity.OvenFunctionType;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.TempUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.integratecooker.adapter.FunctionTypeAdapter;
import com.bravero.integratecooker.entity.OvenDeviceParamData;
import com.bravero.integratecooker.entity.OvenDevicesCmdBean;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenParamView;
import com.bravero.ovenmain.callback.OvenWorkCallback;
import com.bravero.ovenmain.mvp.persenter.OvenFunctionParamPresenter;
import com.bravero.ovenmain.mvp.persenter.OvenParamPresenter;
import com.bravero.ovenmain.mvp.persenter.SteamOvenHomePresenter;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Home screen of a steam oven with the parameters on it: the device type's functions, the chosen
 * function's temperature, steam level, time (or probe temperature) and end time, and the start.
 * A running oven opens its reservation, preheat or work screen.
 */
@Route(path = "/oven/activity/SteamOvenHomeActivity")
public class SteamOvenHomeActivity extends BaseActivity<SteamOvenHomePresenter> implements OvenWorkCallback, OvenParamView {

    private RecyclerView functionList;
    private RelativeLayout tempLayout, levelLayout, timeLayout, probeLayout, endTimeLayout;
    private TextView nameText, tempText, levelText, timeText, probeText, endTimeText, startText;
    private FunctionTypeAdapter functionTypeAdapter;
    /**
     * The adapter is built over this same list, and loadFunctions refills it in place so the
     * adapter sees each reload.
     */
    private final List<OvenFunctionType> functionTypes = new ArrayList<>();
    /** Loads the parameter sets of the tapped function. */
    private OvenParamPresenter paramPresenter;
    DatabaseHelper dataManager;
    /**
     * deviceSn keys the local task lookups. deviceId keys the function lookups and the device
     * detail request.
     */
    private String deviceId, deviceSn, functionName;
    /**
     * Replaced each time a parameter set is shown. Most row taps and the start do nothing useful
     * while it is null.
     */
    private ParamData paramData;
    boolean useCelsius = true;
    boolean probeEnabled;
    /**
     * The cook type whose screen was last opened, or 0 while the oven is idle. It makes each new
     * run open its screen only once.
     */
    private int shownCookType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_steam_oven_home;
    }

    @Override
    public SteamOvenHomePresenter createPresenter() {
        return new SteamOvenHomePresenter(this, this);
    }

    @Override
    protected void initView() {
        functionList = findViewById(R.id.function_list_rv);
        nameText = findViewById(R.id.oven_param_name_tv);
        tempLayout = findViewById(R.id.oven_param_temp_rl);
        tempText = findViewById(R.id.oven_param_temp_tv);
        levelLayout = findViewById(R.id.oven_param_humidity_rl);
        levelText = findViewById(R.id.oven_param_humidity_tv);
        timeLayout = findViewById(R.id.oven_param_cook_time_rl);
        timeText = findViewById(R.id.oven_param_cook_time_tv);
        probeLayout = findViewById(R.id.oven_param_probe_rl);
        probeText = findViewById(R.id.oven_param_probe_tv);
        endTimeLayout = findViewById(R.id.oven_param_end_time_rl);
        endTimeText = findViewById(R.id.oven_param_end_time_tv);
        startText = findViewById(R.id.oven_param_start);
    }

    @Override
    protected void initData() {
        initTitleBar();
        dataManager = DatabaseHelper.getInstance(activity);
        paramPresenter = new OvenParamPresenter(this, this);
        // The device_data extra is required, because its fields are read straight away.
        DeviceParamData deviceParam = getIntent().getParcelableExtra("device_data");
        deviceManager.setDeviceData(deviceParam);
        deviceId = deviceParam.getDevice_id();
        deviceSn = deviceParam.getDevice_sn();
        setTitleText(deviceParam.getDevice_name());
        // Function types are laid out in four columns.
        functionList.setLayoutManager(new GridLayoutManager(activity, 4));
        functionTypeAdapter = new FunctionTypeAdapter(functionTypes);
        functionList.setAdapter(functionTypeAdapter);
        functionTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            OvenFunctionType type = functionTypes.get(position);
            functionTypeAdapter.setSelectedPosition(position);
            functionName = type.getName();
            paramPresenter.loadDeviceParams(String.valueOf(type.getFunction_id()), deviceId, true);
        });
        // The steam level starts at 2 until one is picked.
        levelText.setTag(2);
        levelText.setText(presenter.getSteamLevelText(2));
        tempLayout.setOnClickListener(v -> {
            if (paramData == null) return;
            tempLayout.setEnabled(false);
            presenter.showTempDialog(paramData, tempText, useCelsius, tempLayout);
        });
        levelLayout.setOnClickListener(v -> {
            levelLayout.setEnabled(false);
            presenter.showSteamLevelDialog(levelText, levelLayout);
        });
        timeLayout.setOnClickListener(v -> {
            if (paramData == null) return;
            timeLayout.setEnabled(false);
            presenter.showTimeDialog(paramData, timeText, paramData.getFunction_type() == 5 && "1C".equals(paramData.getMode()), timeLayout);
        });
        probeLayout.setOnClickListener(v -> {
            probeLayout.setEnabled(false);
            presenter.showProbeTempDialog(probeText, useCelsius, probeLayout);
        });
        endTimeLayout.setOnClickListener(v -> {
            // The end time cannot be changed before a set is chosen, or when the set forbids a
            // reservation ("Y" in any case).
            if (paramData == null || "Y".equalsIgnoreCase(paramData.getIs_forbidden_order())) return;
            endTimeLayout.setEnabled(false);
            presenter.showEndTimeDialog(endTimeText, endTimeLayout);
        });
        startText.setOnClickListener(v -> onStartClick());
        // The list is filled from the local store at once. loadDeviceDetail later refreshes it
        // through onDeviceFunctionsLoaded.
        loadFunctions();
        presenter.loadDeviceDetail(deviceId);
        EventBus.getDefault().register(this);
        // Renders the stored task right away, as if an update event had arrived.
        OvenStatusUpdate("com.alsmai.ovenmain.eventbus.oven_update");
    }

    private void loadFunctions() {
        // deviceId must be a decimal number, or parseInt throws.
        int id = Integer.parseInt(deviceId);
        functionTypes.clear();
        // The types of all the device's functions are appended into one flat list.
        for (OvenFunction function : dataManager.getFunctions(id)) {
            functionTypes.addAll(dataManager.getFunctionTypes(function.getFunction_id(), id));
        }
        functionTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeviceFunctionsLoaded(List<OvenDevicesCmdBean> functions) {
        loadFunctions();
    }

    @Override
    public void showDeviceParams(List<OvenDeviceParamData> modelList, String functionId, boolean needShow) {
        List<OvenParam> params = paramPresenter.saveDeviceParams(modelList, Integer.parseInt(functionId));
        // An empty list shows nothing and leaves the previous choice in place.
        if (params.size() == 1) {
            showOvenParam(params.get(0));
        } else if (params.size() > 1) {
            paramPresenter.showParamChooseDialog(params, functionName);
        }
    }

    /** Shows the chosen set's parameters. */
    @Override
    public void showOvenParam(OvenParam param) {
        paramData = GsonUtils.jsonToObject(param.getContent(), new TypeToken<ParamData>() {
        }.getType());
        paramData.setName(param.getName());
        nameText.setText(param.getName());
        // The default temperature is taken in the unit the oven reports.
        int temp = useCelsius ? paramData.getDef_temp() : paramData.getDef_tempF();
        tempText.setText(temp + Utils.getTempUnit(useCelsius));
        tempText.setTag(temp);
        // When the minimum equals the maximum there is nothing to choose, so the row is disabled.
        tempLayout.setEnabled(paramData.getMinTemp() != paramData.getMaxTemp());
        levelLayout.setVisibility(isSteam() ? View.VISIBLE : View.GONE);
        // def_time is in minutes and the tag holds seconds. For example, 25 becomes 1500 and shows
        // as 00:25.
        int time = paramData.getDef_time() * 60;
        timeText.setText(DateUtils.getTimeHMString(time));
        timeText.setTag(time);
        // The probe default is 60 °C, converted to Fahrenheit when the oven reports that unit.
        int probe = useCelsius ? 60 : TempUtils.celsiusToFahrenheit(60);
        probeText.setText(probe + Utils.getTempUnit(useCelsius));
        probeText.setTag(probe);
        probeLayout.setVisibility(probeEnabled && "Y".equals(paramData.getIs_support_probe()) ? View.VISIBLE : View.GONE);
        // Recomputes the end time from the new default time.
        setBusy(true);
    }

    /** Steam functions (modes 0C to 1A and 22) have a steam level and need water in the tank. */
    private boolean isSteam() {
        // The mode is a hex string, and parseInt throws if it is not hex. "0C" is 12, "1A" is 26
        // and "22" is 34.
        int mode = Integer.parseInt(paramData.getMode(), 16);
        return (mode >= 0x0C && mode <= 0x1A) || mode == 0x22;
    }

    private void onStartClick() {
        if (paramData == null) {
            showToast(getString(R.string.txt_ple_choose_function));
        } else if (probeEnabled && !"Y".equals(paramData.getIs_support_probe())) {
            showToast(getString(R.string.txt_not_suppert_probe));
        } else if (isSteam()) {
            presenter.showFillWaterTip();
        } else if (Integer.parseInt(paramData.getMode(), 16) == 0x23) {
            presenter.showDescalingTip();
        } else {
            // Functions that need no tip go straight to the same path a confirmed tip takes.
            onFailure();
        }
    }

    /** A tip is confirmed: sends a reservation when the end time is later than now plus the time, else the start. */
    @Override
    public void onFailure() {
        int time = (int) timeText.getTag();
        // Because "00:00" gives 0, that end time is treated as 86400, midnight tonight.
        int endTime = DateUtils.getHmStrToSecond(endTimeText.getText().toString());
        if (endTime == 0) endTime = 24 * 60 * 60;
        Calendar now = Calendar.getInstance();
        // The delay is the end time minus the cook time minus the current time, in whole minutes.
        // For example, with an end of 12:30 (45000 s), a time of 1500 s and a current time of
        // 11:00 (39600 s), the delay is 3900 s, so a reservation is sent. With an end of 11:25,
        // the delay is 0 and cooking starts at once.
        int delay = endTime - time - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) * 60;
        // An end earlier than now plus the cook time wraps to the next day. For example, a delay
        // of -600 becomes 85800.
        if (delay < 0) delay += 24 * 60 * 60;
        int temp = (int) tempText.getTag();
        // The picked values are written into paramData, with the time now in seconds, before the
        // command is built from it.
        paramData.setDef_time(time);
        paramData.setDef_temp(temp);
        paramData.setsTime(delay);
        paramData.seteTime(endTime);
        if (isSteam()) {
            // For steam modes, the sent mode code is derived from the base mode and the chosen
            // steam level.
            paramData.setMode(OvenFunctionParamPresenter.getModeCode(Integer.parseInt(paramData.getMode(), 16), (int) levelText.getTag()));
        }
        // The loading indicator is hidden when a status update opens the running screen.
        showLoading();
        if (delay > 0) {
            MqttCmdUtils.sendOvenOrderCmd(delay, time, temp, paramData);
        } else if (probeEnabled) {
            // A probe start also sends the target probe temperature from the probe row's tag.
            MqttCmdUtils.sendOvenProbeCookCmd(1, time, temp, (int) probeText.getTag(), paramData);
        } else {
            MqttCmdUtils.sendOvenCookCmd(1, time, temp, paramData);
        }
    }

    /** The temperature row already shows the pick. */
    @Override
    public void onSuccess() {
    }

    /** A time is picked (true): the end time follows it; an end time is picked (false): it stays. */
    @Override
    public void setBusy(boolean busy) {
        if (busy && paramData != null) {
            Calendar end = Calendar.getInstance();
            // The tag's seconds are added to now as whole minutes. For example, 1500 s at 11:00
            // gives an end of 11:25.
            end.add(Calendar.MINUTE, (int) timeText.getTag() / 60);
            endTimeText.setText(DateUtils.getTimeHMString((end.get(Calendar.HOUR_OF_DAY) * 60 + end.get(Calendar.MINUTE)) * 60));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String action) {
        if (!"com.alsmai.ovenmain.eventbus.oven_update".equals(action)) return;
        // The task is looked up by the serial from device_data, not by MqttCmdUtils.device_sn.
        OvenTask task = dataManager.getOvenTask(deviceSn);
        if (task == null) return;
        useCelsius = task.getIsUnitC();
        probeEnabled = task.getIsProbe();
        if (paramData != null) {
            // Probe support can change while a set is shown, so the probe row's visibility is
            // rechecked on each update.
            probeLayout.setVisibility(probeEnabled && "Y".equals(paramData.getIs_support_probe()) ? View.VISIBLE : View.GONE);
        }
        if (!task.getStart()) {
            // Resetting to 0 lets the next run open its screen again, even if it has the same cook
            // type.
            shownCookType = 0;
        } else if (task.getCookType() != shownCookType) {
            shownCookType = task.getCookType();
            hideLoading();
            // For example, a start with cook type 3 opens the reservation screen, a later switch
            // to 1 opens the work screen, and repeated updates with type 1 open nothing more. Any
            // type other than 2 or 3 goes to the work screen.
            ARouter.getInstance().build(shownCookType == 3 ? "/oven/activity/ReservationActivity"
                    : shownCookType == 2 ? "/oven/activity/PreHeatActivity" : "/oven/activity/WorkActivity").navigation();
        }
        // Each update passes the task to the home screen's shared error notifier.
        OvenHomeActivity.showErrorNotify(activity, task);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
