/*
 * Edits the parameters of one oven function and sends the cook command over MQTT. The parameters
 * come from the home screen as a catalogue OvenParam, a recently used PopularFunction or, with
 * oven_is_collect, a saved ParamData. Each of them becomes paramData, the one object that the row
 * handlers, refreshParamView and sendCookCommand read and change. Each row keeps its value in its
 * text view's tag, in the shown unit; the presenter's dialogs fill those tags and report back
 * through the callback methods. The start passes through tip dialogs, then sendCookCommand derives
 * the reservation delay from the end time. Oven updates from EventBus sync the light, unit and
 * probe, and close the screen once cooking starts.
 */
package com.bravero.ovenmain.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bravero.basecommom.base.BaseActivity;
import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.OvenParamDao;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.entity.PopularFunction;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.ScreenUtils;
import com.bravero.basecommom.utils.TempUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenParamLoadCallback;
import com.bravero.ovenmain.mvp.persenter.OvenFunctionParamPresenter;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Calendar;
import java.util.List;

/**
 * Parameters of one function of a single oven (temperature, steam level, cooking time or probe
 * temperature, end time, preheat) and its start. Once the oven reports the start the home screen
 * opens the running screen and this one closes.
 */
@Route(path = "/oven/activity/OvenFunctionParamActivity")
public class OvenFunctionParamActivity extends BaseActivity<OvenFunctionParamPresenter> implements OvenParamLoadCallback {

    private ImageView ovenImage, functionImage, cookTimeIcon, preheatSwitch, lightIcon;
    private RelativeLayout functionLayout, tempLayout, humidityLayout, cookTimeLayout, endTimeLayout, preheatLayout;
    private TextView nameText, tempText, humidityText, cookTimeLabel, cookTimeText, endTimeText, startButton;

    DatabaseHelper dataManager;
    private DeviceParamData deviceParam;
    private String deviceId, deviceSn, title;
    private ParamData paramData;
    private OvenParam ovenParam;
    /**
     * Starts in Celsius; the first oven update switches the unit and redraws the rows when the
     * stored task says otherwise.
     */
    boolean useCelsius = true;
    /**
     * Whether the oven reports the probe inserted; together with the function's is_support_probe,
     * it turns the time row into the probe temperature row.
     */
    boolean probeEnabled;
    boolean isCollect;
    boolean isPopular;
    /** Cooking time in seconds while the time row shows the probe temperature. */
    int cookSeconds;
    /** Whether the minute tick keeps the end time at now plus the cooking time. */
    boolean visibleToUser = true;
    boolean cookStarted;

    /**
     * Android sends ACTION_TIME_TICK every minute. Registered in initData and unregistered in
     * onDestroy, this receiver moves the shown end time along with the clock.
     */
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (visibleToUser) {
                updateEndTime();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oven_function_param;
    }

    @Override
    public OvenFunctionParamPresenter createPresenter() {
        return new OvenFunctionParamPresenter(this, this);
    }

    @Override
    protected void initView() {
        ovenImage = findViewById(R.id.oven_img_iv);
        functionLayout = findViewById(R.id.oven_param_function_rl);
        functionImage = findViewById(R.id.oven_function_img_iv);
        nameText = findViewById(R.id.oven_param_name_tv);
        tempLayout = findViewById(R.id.oven_param_temp_rl);
        tempText = findViewById(R.id.oven_param_temp_tv);
        humidityLayout = findViewById(R.id.oven_param_humidity_rl);
        humidityText = findViewById(R.id.oven_param_humidity_tv);
        cookTimeLayout = findViewById(R.id.oven_param_cook_time_rl);
        cookTimeIcon = findViewById(R.id.oven_function_cook_time_iv);
        cookTimeLabel = findViewById(R.id.oven_cook_time);
        cookTimeText = findViewById(R.id.oven_param_cook_time_tv);
        endTimeLayout = findViewById(R.id.oven_param_end_time_rl);
        endTimeText = findViewById(R.id.oven_param_end_time_tv);
        preheatLayout = findViewById(R.id.oven_param_preheat_rl);
        preheatSwitch = findViewById(R.id.oven_function_preheat_sw_iv);
        lightIcon = findViewById(R.id.bottom_light_iv);
        startButton = findViewById(R.id.oven_param_start);
    }

    @Override
    protected void initData() {
        initTitleBar();
        dataManager = DatabaseHelper.getInstance(activity);
        // Read from the shared device manager, which the home screen set before opening this
        // screen.
        deviceParam = deviceManager.getDeviceData();
        deviceId = deviceParam.getDevice_id();
        deviceSn = deviceParam.getDevice_sn();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        setTitleText(title);
        isCollect = intent.getBooleanExtra("oven_is_collect", false);
        isPopular = intent.getBooleanExtra("oven_is_popular", false);
        // Steam level 2 is the default; sendCookCommand reads this tag to build the steam mode
        // code.
        humidityText.setTag(2);
        humidityText.setText(presenter.getSteamLevelName(2));
        // A saved set arrives as ParamData. Catalogue and recently used functions arrive as
        // OvenParam or PopularFunction and go through onData.
        if (isCollect) {
            onParamUpdated(intent.getParcelableExtra("oven_param"));
        } else {
            onData(intent.getParcelableExtra("oven_param"));
        }
        DeviceSNId deviceSNId = dataManager.getDeviceSNId(deviceSn);
        if (deviceSNId != null) {
            GlideUtils.loadImage(activity, ScreenUtils.isNightMode(activity) ? deviceSNId.getThumb_dark() : deviceSNId.getThumb(), ovenImage);
        }
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        EventBus.getDefault().register(this);

        functionLayout.setOnClickListener(this::onFunctionClick);
        preheatSwitch.setOnClickListener(this::onPreheatSwitchClick);
        tempLayout.setOnClickListener(this::onTempClick);
        humidityLayout.setOnClickListener(this::onHumidityClick);
        cookTimeLayout.setOnClickListener(this::onCookTimeClick);
        endTimeLayout.setOnClickListener(this::onEndTimeClick);
        lightIcon.setOnClickListener(v -> MqttCmdUtils.sendCmd(new MqttData(MqttCmdId.light_id, CmdDataType.Bool, !lightIcon.isSelected())));
        startButton.setOnClickListener(this::onStartClick);
        // Applies the stored oven state once at start: light, unit and probe, and an oven that is
        // already running closes this screen.
        OvenStatusUpdate("com.alsmai.ovenmain.eventbus.oven_update");
    }

    /** Steam functions (modes 0C to 1A and 22) have a steam level and need water in the tank. */
    private boolean isSteam() {
        // The mode is hex text: "1A" is 26 and inside the range, while "23" is 35 and outside it.
        // Text that isn't hex makes parseInt throw.
        int mode = Integer.parseInt(paramData.getMode(), 16);
        return (mode >= 0x0C && mode <= 0x1A) || mode == 0x22;
    }

    private void onFunctionClick(View v) {
        // Each source offers its own alternatives; with one entry or none, no dialog opens.
        if (isCollect) {
            // The saved sets of the device are stored as one JSON list.
            List<ParamData> datas = GsonUtils.jsonToObject(dataManager.queryCollectParam(deviceSn).getData(),
                    new TypeToken<List<ParamData>>() {
                    }.getType());
            if (datas.size() > 1) {
                presenter.showCollectParamsDialog(datas);
            }
        } else if (isPopular) {
            List<PopularFunction> datas = dataManager.getPopularFunctions(deviceId, deviceSn);
            if (datas.size() > 1) {
                // The row stays disabled while the dialog is open; the presenter gets the row
                // along with the list.
                functionLayout.setEnabled(false);
                presenter.showPopularParamsDialog(datas, title, functionLayout);
            }
        } else {
            // The catalogue functions that share this function's parent_id, in sort order.
            List<OvenParam> datas = dataManager.getOvenParamDao().queryBuilder()
                    .where(OvenParamDao.Properties.Parent_id.eq(ovenParam.getParent_id()))
                    .orderAsc(OvenParamDao.Properties.Sort).list();
            if (datas.size() > 1) {
                functionLayout.setEnabled(false);
                presenter.showOvenFunctionParamsDialog(datas, title, false, functionLayout);
            }
        }
    }

    /** Preheat can't be switched on below 110 °C. */
    private void onPreheatSwitchClick(View v) {
        if (paramData == null) return;
        // The tag holds the shown unit, so Fahrenheit is converted first: 220 °F gives 104 °C and
        // the tap is ignored, while 230 °F gives 110 °C and the tap toggles.
        int temp = (int) tempText.getTag();
        if (!useCelsius) temp = (int) TempUtils.fahrenheitToCelsius(temp);
        if (temp < 110) return;
        boolean preheat = "Y".equals(paramData.getIs_preheat());
        paramData.setIs_preheat(preheat ? "N" : "Y");
        // preheat holds the old state, so the new icon shows its opposite.
        preheatSwitch.setImageResource(preheat ? R.mipmap.ic_oven_close : R.drawable.ic_sw_open);
    }

    private void onTempClick(View v) {
        if (paramData == null) return;
        // Function type 5 in mode 1C has a fixed temperature shown as text, so tapping its row
        // does nothing.
        if (paramData.getFunction_type() == 5 && "1C".equals(paramData.getMode())) return;
        tempLayout.setEnabled(false);
        presenter.showParamTempDialog(paramData, tempText, useCelsius, tempLayout, 1);
    }

    private void onHumidityClick(View v) {
        humidityLayout.setEnabled(false);
        presenter.showHumidityDialog(humidityText, humidityLayout);
    }

    /** With the probe in and supported, the time row sets the probe temperature instead. */
    private void onCookTimeClick(View v) {
        if (paramData == null) return;
        cookTimeLayout.setEnabled(false);
        // On the probe row, the picker writes the probe temperature into the tag of cookTimeText
        // instead of a time.
        if (probeEnabled && "Y".equals(paramData.getIs_support_probe())) {
            presenter.showTempPickerDialog(cookTimeText, useCelsius, cookTimeLayout, 1);
        } else if (paramData.getFunction_type() == 5 && "1C".equals(paramData.getMode())) {
            presenter.showSteamTimeDialog(cookTimeText, cookTimeLayout);
        } else {
            presenter.showParamTimeDialog(paramData, cookTimeText, cookTimeLayout);
        }
    }

    private void onEndTimeClick(View v) {
        // Type 5 functions have no end time; refreshParamView also disables that row for them.
        if (paramData != null && paramData.getFunction_type() != 5) {
            endTimeLayout.setEnabled(false);
            presenter.showEndTimePickerDialog(endTimeText, endTimeLayout);
        }
    }

    /** Tips come first (water for steam, then preheat; descaling liquid); their confirm sends. */
    private void onStartClick(View v) {
        if (paramData == null) {
            showToast(getString(R.string.txt_ple_choose_function));
            return;
        }
        // If the probe is in but this function doesn't support it, nothing is sent.
        if (probeEnabled && !"Y".equals(paramData.getIs_support_probe())) {
            showToast(getString(R.string.txt_not_suppert_probe));
            return;
        }
        boolean preheat = "Y".equals(paramData.getIs_preheat());
        // Only one tip is shown. Steam functions get the water dialog, which receives the preheat
        // flag; otherwise preheat gets its tip; otherwise mode 23 (hex, 35) gets the descaling
        // tip. Confirming any of them calls onFailure.
        if (isSteam()) {
            presenter.showFillWaterDialog(preheat);
        } else if (preheat) {
            presenter.showPreheatTipsDialog();
        } else if (Integer.parseInt(paramData.getMode(), 16) == 0x23) {
            presenter.showDescalingTipsDialog();
        } else {
            sendCookCommand();
        }
    }

    /** Shows the end time as now plus the cooking time. */
    public void updateEndTime() {
        if (paramData == null) return;
        // In probe mode the tag holds a temperature, so cookSeconds supplies the time instead.
        int time = probeEnabled && "Y".equals(paramData.getIs_support_probe()) ? cookSeconds : (int) cookTimeText.getTag();
        Calendar calendar = Calendar.getInstance();
        // Seconds below a whole minute are dropped. Example: at 18:42 with 5400 s, the clock moves
        // 90 minutes to 20:12, which gives 1212 minutes and 72720 s of the day. At 23:30 with 3600
        // s, it wraps to 00:30, which gives 1800 s.
        calendar.add(Calendar.MINUTE, time / 60);
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        endTimeText.setText(DateUtils.getTimeHMString(minutes * 60));
    }

    private void updateTimeDisplay() {
        if (paramData == null) return;
        if (probeEnabled && "Y".equals(paramData.getIs_support_probe())) {
            cookTimeLabel.setText(R.string.txt_probe_temp);
            cookTimeIcon.setImageResource(R.drawable.ic_oven_probe);
            // The default time, def_time in minutes, is kept in seconds for the end time, while
            // the tag takes the probe temperature.
            cookSeconds = paramData.getDef_time() * 60;
            // The default probe temperature is 60 °C, or its Fahrenheit conversion when the oven
            // uses Fahrenheit.
            int probe = useCelsius ? 60 : TempUtils.celsiusToFahrenheit(60);
            cookTimeText.setText(probe + Utils.getTempUnit(useCelsius));
            cookTimeText.setTag(probe);
        } else {
            cookTimeLabel.setText(R.string.txt_Cooking_time);
            cookTimeIcon.setImageResource(R.drawable.ic_oven_cook_time);
            int time = paramData.getDef_time() * 60;
            cookTimeText.setText(DateUtils.getTimeHMString(time));
            cookTimeText.setTag(time);
        }
    }

    /** Seconds to wait so that cooking ends at endTime (seconds of the day, maybe tomorrow). */
    public int getDelaySeconds(int cookTime, int endTime) {
        Calendar calendar = Calendar.getInstance();
        // now is cut to the minute, matching the end time, which is precise to the minute.
        int now = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 60;
        // Example at 18:30 (66600 s) with 1800 s of cooking: an end of 19:30 (70200) gives 1800, a
        // reservation; 19:00 (68400) gives 0, so cooking starts now; 18:00 (64800) gives -3600,
        // which becomes tomorrow, 82800.
        int delay = endTime - cookTime - now;
        return delay < 0 ? delay + 24 * 60 * 60 : delay;
    }

    /**
     * Records the function as recently used and sends it: a reservation when the end time is
     * later than now plus the cooking time, else probe cooking, preheat or cooking.
     */
    private void sendCookCommand() {
        int cookTime;
        int probeTemp = 0;
        if (probeEnabled && "Y".equals(paramData.getIs_support_probe())) {
            // On the probe row the tag holds the temperature, so the time is the function's
            // default time in seconds.
            cookTime = paramData.getDef_time() * 60;
            probeTemp = (int) cookTimeText.getTag();
        } else {
            cookTime = (int) cookTimeText.getTag();
        }
        // The end time is read back from its shown text.
        int endTime = DateUtils.getHmStrToSecond(endTimeText.getText().toString());
        // An end time parsed as 0 is taken as 86400, the end of the day.
        if (endTime == 0) endTime = 24 * 60 * 60;
        int sTime = getDelaySeconds(cookTime, endTime);
        // paramData carries the delay, the time in seconds, the end time and the temperature in
        // the shown unit into the MQTT helpers.
        paramData.setsTime(sTime);
        paramData.setDef_time(cookTime);
        paramData.seteTime(endTime);
        paramData.setDef_temp((int) tempText.getTag());
        if (isSteam()) {
            // Steam functions send a mode code built from the base mode and the chosen steam
            // level.
            paramData.setMode(OvenFunctionParamPresenter.getModeCode(Integer.parseInt(paramData.getMode(), 16), (int) humidityText.getTag()));
        }
        // A saved set has no ovenParam and isn't recorded. For a chosen PopularFunction, onData
        // built an ovenParam, so it is saved again with a new start time; service_id holds the
        // catalogue function id that onData reads back.
        if (ovenParam != null && !isCollect) {
            PopularFunction function = new PopularFunction();
            function.setService_id(ovenParam.getFunction_id());
            function.setFunction_id(paramData.getId());
            function.setDevice_id(deviceId);
            function.setDevice_sn(deviceSn);
            function.setStart_time(System.currentTimeMillis());
            function.setName(ovenParam.getName());
            function.setIcon(ovenParam.getIcon());
            function.setIcon_sel(ovenParam.getIcon_sel());
            function.setContent(ovenParam.getContent());
            dataManager.savePopularFunction(function);
        }
        showLoading();
        // Only one command goes out: a positive delay wins over probe cooking, then preheat (first
        // argument 2), then plain cooking (1).
        if (sTime > 0) {
            MqttCmdUtils.sendOvenOrderCmd(sTime, cookTime, paramData.getDef_temp(), paramData);
        } else if (probeEnabled) {
            MqttCmdUtils.sendOvenProbeCookCmd(1, cookTime, paramData.getDef_temp(), probeTemp, paramData);
        } else if ("Y".equals(paramData.getIs_preheat())) {
            MqttCmdUtils.sendOvenCookCmd(2, cookTime, paramData.getDef_temp(), paramData);
        } else {
            MqttCmdUtils.sendOvenCookCmd(1, cookTime, paramData.getDef_temp(), paramData);
        }
    }

    /** Shows the rows of the current parameters; a row without a choice is disabled. */
    public void refreshParamView() {
        if (paramData == null) return;
        // The temperature in the current unit, taken from def_temp or def_tempF, goes to both the
        // text and the tag.
        int temp = useCelsius ? paramData.getDef_temp() : paramData.getDef_tempF();
        // All rows are enabled first and the rules below then disable some, so a newly chosen
        // function doesn't keep rows disabled by the previous one.
        endTimeLayout.setEnabled(true);
        tempLayout.setEnabled(true);
        cookTimeLayout.setEnabled(true);
        tempLayout.setVisibility(View.VISIBLE);
        // Type 5 functions have a fixed temperature and no end time; mode 23 also hides the
        // temperature and fixes the time.
        if (paramData.getFunction_type() == 5) {
            endTimeLayout.setEnabled(false);
            tempLayout.setEnabled(false);
            if ("23".equals(paramData.getMode())) {
                tempLayout.setVisibility(View.GONE);
                cookTimeLayout.setEnabled(false);
            }
        }
        // A range of a single value leaves nothing to pick.
        if (paramData.getMinTemp() == paramData.getMaxTemp()) tempLayout.setEnabled(false);
        if (paramData.getFunction_type() == 5 && "1C".equals(paramData.getMode())) {
            tempText.setText(R.string.txt_all_high_temp);
        } else {
            tempText.setText(temp + Utils.getTempUnit(useCelsius));
        }
        tempText.setTag(temp);
        // The steam level row appears only for steam modes.
        humidityLayout.setVisibility(isSteam() && !"23".equals(paramData.getMode()) ? View.VISIBLE : View.GONE);
        updateTimeDisplay();
        if ("Y".equals(paramData.getIs_hide_preheat())) {
            preheatLayout.setVisibility(View.GONE);
        } else {
            preheatLayout.setVisibility(View.VISIBLE);
            preheatSwitch.setImageResource("Y".equals(paramData.getIs_preheat()) ? R.drawable.ic_sw_open : R.mipmap.ic_oven_close);
        }
        // A function that can't be reserved keeps the end time computed below.
        if ("Y".equalsIgnoreCase(paramData.getIs_forbidden_order())) {
            endTimeLayout.setEnabled(false);
        }
        updateEndTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String action) {
        if (!"com.alsmai.ovenmain.eventbus.oven_update".equals(action)) return;
        OvenTask task = dataManager.getOvenTask(deviceSn);
        if (task == null) return;
        lightIcon.setSelected(task.getLight());
        // When the oven changes unit, the rows are redrawn from paramData in the new unit.
        if (task.getIsUnitC() != useCelsius) {
            useCelsius = task.getIsUnitC();
            refreshParamView();
        }
        // Plugging the probe in or out only swaps the time row between a time and the probe
        // temperature.
        if (task.getIsProbe() != probeEnabled) {
            probeEnabled = task.getIsProbe();
            updateTimeDisplay();
        }
        // cookStarted stops later updates from calling finish again.
        if (task.getStart() && !cookStarted) {
            cookStarted = true;
            hideLoading();
            finish();
        }
        // Errors are shown here too, through the home screen's static helper.
        OvenHomeActivity.showErrorNotify(activity, task);
    }

    /** A tip is confirmed: send the command. */
    @Override
    public void onFailure() {
        sendCookCommand();
    }

    /** A temperature is picked: below 110 °C preheat is switched off. */
    @Override
    public void onSuccess() {
        int temp = (int) tempText.getTag();
        if (!useCelsius) temp = (int) TempUtils.fahrenheitToCelsius(temp);
        if (temp < 110) {
            paramData.setIs_preheat("N");
            preheatSwitch.setImageResource(R.mipmap.ic_oven_close);
        }
    }

    /** A cooking time (true) or an end time (false) is picked; the end time follows the former only. */
    @Override
    public void setBusy(boolean busy) {
        // Example: after a cooking time is picked, the end time jumps to now plus that time and
        // then follows the clock; after an end time is picked, the tick stops overwriting it.
        visibleToUser = busy;
        if (busy) {
            updateEndTime();
        }
    }

    /** A function (OvenParam) or a recently used one (PopularFunction) is chosen. */
    @Override
    public void onData(Object data) {
        if (data instanceof PopularFunction) {
            // A recently used function is turned back into an OvenParam, with service_id becoming
            // function_id, the reverse of what sendCookCommand stored.
            PopularFunction popular = (PopularFunction) data;
            ovenParam = new OvenParam();
            ovenParam.setFunction_id(popular.getService_id());
            ovenParam.setName(popular.getName());
            ovenParam.setIcon(popular.getIcon());
            ovenParam.setIcon_sel(popular.getIcon_sel());
            ovenParam.setContent(popular.getContent());
        } else {
            ovenParam = (OvenParam) data;
        }
        functionImage.setVisibility(View.GONE);
        nameText.setText(ovenParam.getName());
        // The function's content holds its parameters as JSON; if parsing gives null, the previous
        // paramData and rows stay.
        ParamData param = GsonUtils.jsonToObject(ovenParam.getContent(), new TypeToken<ParamData>() {
        }.getType());
        if (param != null) {
            paramData = param;
            paramData.setName(ovenParam.getName());
            refreshParamView();
        }
    }

    /** A saved parameter set is chosen. */
    @Override
    public void onParamUpdated(ParamData param) {
        paramData = param;
        paramData.setId(-1);
        functionImage.setVisibility(View.GONE);
        nameText.setText(paramData.getName());
        refreshParamView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(timeTickReceiver);
    }
}
