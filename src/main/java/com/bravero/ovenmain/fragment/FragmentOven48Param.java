/*
 * Shows the settings of one cooking function for one cavity, left or right, of a two-cavity oven,
 * lets the user edit them, and sends the start command over MQTT. initData reads the fragment
 * arguments and passes the chosen function to onData, which parses its JSON content into
 * paramData. updateParamView and updateCookTimeView then fill the rows, and each row's current
 * value sits in its text view's tag. The presenter's dialogs rewrite those texts and tags, and
 * sendCookCommand reads them back to build the command. String events on EventBus make the
 * fragment re-read the stored OvenTask for its cavity, which sets the unit and probe flags,
 * rebuilds the rows and, once cooking has started, posts the FragmentIntent codes that move to the
 * running screen.
 */
package com.bravero.ovenmain.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.entity.DeviceParamData;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.FragmentIntent;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.OvenParamDao;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.entity.PopularFunction;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.DialogUtils;
import com.bravero.basecommom.utils.GlideUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.utils.ScreenUtils;
import com.bravero.basecommom.utils.TempUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenControlCallback;
import com.bravero.ovenmain.mvp.persenter.FragmentOven48ParamPresenter;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class FragmentOven48Param extends BaseLazyFragment<FragmentOven48ParamPresenter> implements OvenControlCallback {
    /**
     * Supplies the popular-function list, the sibling OvenParam query, device thumbnails, the
     * stored OvenTask and the saving of started functions.
     */
    DatabaseHelper dataManager;
    /**
     * Set from the "is_left" argument. It selects the cavity name, the EventBus action, the MQTT
     * target, the popular-function key suffix and the FragmentIntent codes.
     */
    boolean isLeft;
    /**
     * Chooses whether the "oven_param" argument and onData's input are read as a PopularFunction
     * or as an OvenParam.
     */
    boolean isPopular;
    String title;
    private OvenParam ovenParam;
    private ImageView ovenImage;
    private RelativeLayout functionLayout;
    private ImageView functionIcon;
    private TextView paramNameText;
    private RelativeLayout tempLayout;
    private ImageView tempIcon;
    private TextView tempValue;
    private TextView tempText;
    private RelativeLayout cookTimeLayout;
    private ImageView cookTimeIcon;
    private TextView cookTimeLabel;
    private TextView cookTimeText;
    private RelativeLayout endTimeLayout;
    private TextView endTimeText;
    private RelativeLayout preheatLayout;
    private ImageView preheatSwitch;
    private ImageView lightIcon;
    private TextView startButton;
    private ParamData paramData;
    private String deviceId;
    private DeviceParamData deviceParam;
    /**
     * Starts false, so rows first show Fahrenheit defaults; the first sync from OvenTask switches
     * it and rebuilds the rows.
     */
    boolean useCelsius;
    private String deviceSn;

    /**
     * Returns the seconds from now until the time of day target, given in seconds since midnight.
     * The current time is rounded down to the minute, and a target of 0 is taken as the end of the
     * day. A target already passed wraps to the next day. For example, at 22:30 (cur 81000) with
     * target 01:00 (3600), diff is -77400; if "24:00" parses to 86400, the result is 9000, which
     * is two and a half hours.
     */
    public static int secondsUntil(int target) {
        Calendar c = Calendar.getInstance();
        int cur = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) * 60;
        int endDay = DateUtils.getHmStrToSecond("24:00");
        if (target == 0) target = endDay;
        int diff = target - cur;
        if (diff < 0) diff += endDay;
        return diff;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oven_48_param;
    }

    @Override
    public FragmentOven48ParamPresenter createPresenter() {
        return new FragmentOven48ParamPresenter(this, this);
    }

    @Override
    public void onSuccess() {

    }

    /**
     * True while OvenTask reports a probe. Together with the function's is_support_probe flag, it
     * turns the cook-time row into a probe-temperature row.
     */
    boolean supportProbe;
    /**
     * Set once the oven reports that cooking has started, and never cleared here, so the
     * navigation events post at most once per fragment instance.
     */
    boolean cookStarted;
    /**
     * Runs on the main thread for every String event. Only the action for this fragment's own
     * cavity triggers a sync, and initData also calls it directly for the first sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String action) {
        L.e("tag",isLeft+"----------OvenStatusUpdate-------------------------->"+action);
        if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(action)) {
            if (isLeft) {
                syncLeftOven();
            }
        } else if ("com.alsmai.ovenmain.eventbus.right_oven_update".equals(action)) {
            if (!isLeft) {
                syncRightOven();
            }
        }
    }
    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroyView, so status events only reach a live
        // view.
        EventBus.getDefault().register(this);
        dataManager = DatabaseHelper.getInstance(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            isLeft = arguments.getBoolean("is_left");
            // deviceManager comes from the base class, and the device id and serial number used
            // below are read from this object.
            deviceParam = deviceManager.getDeviceData();
            isPopular = arguments.getBoolean("oven_is_popular", false);
            if (isPopular) {
                PopularFunction function = arguments.getParcelable("oven_param");
                // onData writes into the views bound in initView, so those fields must already be
                // set when this runs.
                onData(function);
            } else {
                OvenParam param = arguments.getParcelable("oven_param");
                onData(param);
            }
        }
        deviceId = deviceParam.getDevice_id();
        deviceSn = deviceParam.getDevice_sn();
        DeviceSNId deviceSNId = dataManager.getDeviceSNId(deviceSn);
        if (deviceSNId != null) {
            String url;
            // Night mode picks the dark thumbnail variant of the device image.
            if (ScreenUtils.isNightMode(activity)) {
                url = deviceSNId.getThumb_dark();
            } else {
                url = deviceSNId.getThumb();
            }
            GlideUtils.loadImage(activity, url, ovenImage);
        }
        functionLayout.setOnClickListener(this::onFunctionClick);
        preheatSwitch.setOnClickListener(this::onPreheatClick);
        tempLayout.setOnClickListener(this::onTempClick);
        cookTimeLayout.setOnClickListener(this::onCookTimeClick);
        endTimeLayout.setOnClickListener(this::onEndTimeClick);
        lightIcon.setOnClickListener(this::onLightClick);
        startButton.setOnClickListener(this::onStartClick);
        // Syncs from the stored task right away, so the unit, probe row and light state are right
        // before the next status event arrives.
        if (isLeft) {
            OvenStatusUpdate("com.alsmai.ovenmain.eventbus.left_oven_update");
        } else {
            OvenStatusUpdate("com.alsmai.ovenmain.eventbus.right_oven_update");
        }
    }

    @Override
    protected void initView() {
        ovenImage = findView(R.id.oven_img_iv);
        TextView oven_flag = findView(R.id.oven_flag);
        functionLayout = findView(R.id.oven_param_function_rl);
        functionIcon = findView(R.id.oven_function_img_iv);
        TextView ovenRunMode = findView(R.id.oven_run_mode);
        paramNameText = findView(R.id.oven_param_name_tv);
        tempLayout = findView(R.id.oven_param_temp_rl);
        tempIcon = findView(R.id.oven_function_temp_iv);
        tempValue = findView(R.id.oven_temp);
        tempText = findView(R.id.oven_param_temp_tv);
        RelativeLayout humidityLayout = findView(R.id.oven_param_humidity_rl);
        ImageView funcHumIcon = findView(R.id.oven_function_humidity_iv);
        TextView ovenHumidity = findView(R.id.oven_humidity);
        TextView humidityText = findView(R.id.oven_param_humidity_tv);
        cookTimeLayout = findView(R.id.oven_param_cook_time_rl);
        cookTimeIcon = findView(R.id.oven_function_cook_time_iv);
        cookTimeLabel = findView(R.id.oven_cook_time);
        cookTimeText = findView(R.id.oven_param_cook_time_tv);
        endTimeLayout = findView(R.id.oven_param_end_time_rl);
        ImageView funcEndTimeIcon = findView(R.id.oven_function_end_time_iv);
        TextView ovenEndTime = findView(R.id.oven_end_time);
        endTimeText = findView(R.id.oven_param_end_time_tv);
        preheatLayout = findView(R.id.oven_param_preheat_rl);
        ImageView funcPreheatIcon = findView(R.id.oven_function_preheat_iv);
        TextView ovenPreheat = findView(R.id.oven_param_preheat_tv);
        preheatSwitch = findView(R.id.oven_function_preheat_sw_iv);
        RelativeLayout bottomLayout = findView(R.id.bottom_rl);
        lightIcon = findView(R.id.bottom_light_iv);
        startButton = findView(R.id.oven_param_start);
    }

    @Override
    public void onFailure() {
        // Goes back into sendCookCommand, which reads the row tags again, so the command carries
        // whatever values the dialogs last wrote.
        sendCookCommand();
    }

    @Override
    public void onData(Object data) {
        // A popular function is turned into an OvenParam, with its service id as function_id. This
        // gives the later steps, including the record saved on start, one shape to work with.
        if (isPopular) {
            PopularFunction popularFunction = (PopularFunction) data;
            ovenParam = new OvenParam();
            ovenParam.setFunction_id(popularFunction.getService_id());
            ovenParam.setName(popularFunction.getName());
            ovenParam.setIcon(popularFunction.getIcon());
            ovenParam.setIcon_sel(popularFunction.getIcon_sel());
            ovenParam.setContent(popularFunction.getContent());
        } else {
            ovenParam = (OvenParam) data;
        }
        functionIcon.setVisibility(View.GONE);
        paramNameText.setText(ovenParam.getName());
        // If the content does not parse to a ParamData, paramData keeps its old value (null at
        // first) and the rows are not refreshed; the start button then only shows the
        // choose-a-function toast.
        ParamData cookData = GsonUtils.jsonToObject(ovenParam.getContent(), new TypeToken<ParamData>() {
        }.getType());
        if (cookData != null) {
            paramData = cookData;
            paramData.setName(ovenParam.getName());
            updateParamView();
        }
    }

    @Override
    public void onEvent(Object object) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts 3 for the left cavity and 4 for the right, the same codes the sync methods post
        // before their run-screen codes.
        EventBus.getDefault().post(new FragmentIntent(isLeft ? 3 : 4));
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    //更新时间，温度，点击功能
    public void updateParamView() {
        // Each call resets every row to the function's defaults. A unit switch from the sync
        // methods calls this again, so values the user edited are replaced by the defaults for the
        // new unit.
        if (paramData == null) return;
        int temp = 0;
        if (useCelsius) {
            temp = paramData.getDef_temp();
        } else {
            temp = paramData.getDef_tempF();
        }
        endTimeLayout.setEnabled(true);
        tempLayout.setEnabled(true);
        cookTimeLayout.setEnabled(true);
        tempLayout.setVisibility(View.VISIBLE);
        tempIcon.setImageResource(R.drawable.ic_oven_cook_time);
        tempValue.setText(R.string.txt_temp);
        cookTimeText.setText("12:00");
        // Tags carry the numbers that sendCookCommand sends: here 43200 seconds for the 12:00
        // default.
        cookTimeText.setTag(3600 * 12);
        // Function 24 has a fixed temperature, so its row is disabled and cannot be tapped. The
        // enabled calls above turn it back on for any other function.
        if (paramData.getId() == 24) {
            tempLayout.setEnabled(false);
        }
        if (paramData.getId() == 24) {
            tempText.setText(R.string.txt_all_high_temp);
            cookTimeText.setText("03:00");
            // Function 24 defaults to 3 hours, which gives a tag of 10800 seconds.
            cookTimeText.setTag(3600 * 3);
            tempText.setTag(temp);
        } else if (paramData.getId() == 16) {
            // Function 16 shows a level instead of a number, but its tag still holds the default
            // temperature, which is what is sent unless the text reads "Low".
            tempText.setText("High");
            tempText.setTag(temp);
        } else if (paramData.getId() == 31) {
            // For function 31 the temperature row is used for steak thickness; the tag 3 matches
            // "3cm" and is sent as the thickness.
            tempIcon.setImageResource(R.drawable.ic_steak_cm);
            tempValue.setText(R.string.txt_oven_steak_cm);
            tempText.setText("3cm");
            tempText.setTag(3);
        } else {
            tempText.setText(temp + Utils.getTempUnit(useCelsius));
            tempText.setTag(temp);
        }
        // Runs after the defaults above because it may replace the cook-time text and tag with a
        // probe temperature.
        updateCookTimeView();
        if ("Y".equals(paramData.getIs_hide_preheat())) {
            preheatLayout.setVisibility(View.GONE);
        } else {
            preheatLayout.setVisibility(View.VISIBLE);
            if ("Y".equals(paramData.getIs_preheat())) {
                preheatSwitch.setImageResource(R.drawable.ic_sw_open);
            } else {
                preheatSwitch.setImageResource(R.mipmap.ic_oven_close);
            }
        }
        endTimeText.setText("--:--");
        // The end time starts empty, so the cook starts at once; sendCookCommand checks the text
        // "--:--", not this -1 tag.
        endTimeText.setTag(-1);
    }
    private void updateCookTimeView() {
        if (paramData == null) return;
        // The row becomes a probe target only when a probe is connected and the function allows
        // one. The default of 60°C is stored in the tag in the current unit, so it is converted
        // when Fahrenheit is active.
        if (supportProbe&&"Y".equals(paramData.getIs_support_probe())){
            cookTimeLabel.setText(R.string.txt_probe_temp);
            cookTimeIcon.setImageResource(R.drawable.ic_oven_probe);
            int tmp=paramData.getDef_time();
            if (useCelsius){
                cookTimeText.setText("60"+Utils.getTempUnit(useCelsius));
                cookTimeText.setTag(60);
            }else {
                cookTimeText.setText(TempUtils.celsiusToFahrenheit(60)+Utils.getTempUnit(useCelsius));
                cookTimeText.setTag(TempUtils.celsiusToFahrenheit(60));
            }
        }else {
            cookTimeIcon.setImageResource(R.drawable.ic_oven_cook_time);
            // A probe-capable function's row may still hold the probe temperature; it gets the
            // default duration back.
            if ("Y".equals(paramData.getIs_support_probe())) {
                cookTimeText.setText(paramData.getId() == 24 ? "03:00" : "12:00");
                cookTimeText.setTag(3600 * (paramData.getId() == 24 ? 3 : 12));
            }
            if (paramData.getId() == 24) {
                cookTimeLabel.setText(R.string.txt_oven_working_time);
            } else if (paramData.getId() == 31) {
                cookTimeIcon.setImageResource(R.drawable.ic_steak_cooked);
                cookTimeLabel.setText(R.string.txt_oven_steak_doneness);
                cookTimeText.setText(R.string.txt_oven_medium);
                cookTimeText.setTag(1);
            } else {
                cookTimeLabel.setText(R.string.txt_Cooking_time);
            }
        }

    }

    //功能
    private void onFunctionClick(View view) {
        if (isPopular) {
            // The key is the serial number plus "_left" or "_right", the same key sendCookCommand
            // uses when it saves a started function, so each cavity lists its own recent
            // functions.
            List<PopularFunction> functions = dataManager.getPopularFunctions(deviceId, deviceSn + (isLeft ? "_left" : "_right"));
            // The layout is disabled before the dialog opens and handed to the presenter, which
            // blocks a second tap from opening another dialog.
            if (!functions.isEmpty()) {
                functionLayout.setEnabled(false);
                presenter.showPopularFunctionDialog(functions, title, functionLayout);
            }
        } else {
            QueryBuilder<OvenParam> qb = dataManager.getOvenParamDao().queryBuilder();
            // Siblings are the functions that share this one's parent_id. The dialog only opens
            // when there is more than one, since a single entry would offer no choice.
            qb.where(OvenParamDao.Properties.Parent_id.eq(ovenParam.getParent_id()));
            List<OvenParam> functions = qb.build().list();
            if (functions != null && functions.size() > 1) {
                functionLayout.setEnabled(false);
                presenter.showFunctionParamsDialog(functions, title, functionLayout);
            }
        }
    }

    //预热
    private void onPreheatClick(View view) {
        // Only the "Y"/"N" flag on paramData changes here, and sendCookCommand reads it to choose
        // the preheat mode.
        if ("Y".equals(paramData.getIs_preheat())) {
            paramData.setIs_preheat("N");
            preheatSwitch.setImageResource(R.mipmap.ic_oven_close);
        } else {
            paramData.setIs_preheat("Y");
            preheatSwitch.setImageResource(R.drawable.ic_sw_open);
        }
    }

    //温度
    private void onTempClick(View view) {
        if (paramData != null) {
            tempLayout.setEnabled(false);
            // The branches match the row meanings set in updateParamView: a High/Low level for 16,
            // thickness for 31, and a temperature range for the rest. Each dialog writes into
            // tempText.
            if (paramData.getId() == 16) {
                presenter.showTempUnitDialog(tempLayout, tempText);
            } else if (paramData.getId() == 31) {
                presenter.showThicknessDialog(tempText, tempLayout);
            } else {
                presenter.showTempRangeDialog(paramData, tempText, useCelsius, tempLayout, 1);
            }
        }
    }

    //时间
    private void onCookTimeClick(View view) {
        if (paramData != null) {
            cookTimeLayout.setEnabled(false);
            // The same test as in updateCookTimeView, so the dialog always matches what the row is
            // showing.
            if (supportProbe&&"Y".equals(paramData.getIs_support_probe())){
                presenter.showTempDialog(cookTimeText, useCelsius, cookTimeLayout, 1);
            }else if (paramData.getId() == 24) {
                presenter.showWorkingTimeDialog(cookTimeText, cookTimeLayout);
            } else if (paramData.getId() == 31) {
                presenter.showSteakDonenessDialog(cookTimeText, cookTimeLayout);
            } else {
                presenter.showTimeRangeDialog(paramData, cookTimeText, cookTimeLayout);
            }
        }
    }

    //结束时间
    private void onEndTimeClick(View view) {
        if (paramData != null) {
            // Functions of type 5 cannot be scheduled, so the end-time row ignores taps for them.
            if (paramData.getFunction_type()==5) return;
            endTimeLayout.setEnabled(false);
            presenter.showStartTimeDialog(endTimeText, endTimeLayout);
        }
    }

    //灯
    private void onLightClick(View view) {
        // Sends the opposite of the icon's state. The icon itself only changes when the sync
        // methods copy the light state from OvenTask, so it shows what the oven reports.
        if (lightIcon.isSelected()) {
            MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, false));
        } else {
            MqttCmdUtils.send48OvenCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, true));
        }
    }

    //启动
    private void onStartClick(View view) {
        if (paramData != null) {
            if (paramData.getId() == 31) {
                // For the steak function the two tags hold the thickness and the doneness level;
                // the presenter's tips dialog gets them instead of the command being sent
                // directly.
                int thickness = (int) tempText.getTag();
                int doneness = (int) cookTimeText.getTag();
                presenter.showSteakTipsDialog(thickness, doneness);
            } else {
                sendCookCommand();
            }
        } else {
            showToast(getString(R.string.txt_ple_choose_function));
        }
    }
    public void sendCookCommand() {
        if (paramData != null) {
            int seconds = 0;
            int temperature;
            int probeTemp = 0;
            // In probe mode the cook-time row holds the probe target, so the duration sent is
            // def_time converted from minutes to seconds. Otherwise the row's tag is already in
            // seconds, or it is the doneness level for steak.
            if (supportProbe&&"Y".equals(paramData.getIs_support_probe())){
                seconds=paramData.getDef_time()*60;
                probeTemp=(int)cookTimeText.getTag();
            }else {
                seconds = (int) cookTimeText.getTag();
                probeTemp = 0;
            }
            // params is a copy of paramData. The setters below fill in what is sent, and the page's
            // own defaults (def_time in minutes, def_temp in °C) stay for later sends and rebuilds.
            ParamData params = GsonUtils.jsonToObject(GsonUtils.objectToJson(paramData), ParamData.class);
            String endTime = this.endTimeText.getText().toString();
            int delayTime = 0;
            boolean timeChange=false;
            // "--:--" means start now. Any other text is an HH:mm end time: 00:00 parses to 0 and
            // is moved to 86400 so it means midnight at the end of the day, and the delay then
            // comes from secondsUntil.
            if ("--:--".equals(endTime)) {
                delayTime = 0;
            } else {
                int time = DateUtils.getHmStrToSecond(endTime);
                if (time == 0) time = 3600 * 24;
                // An end time that DateUtils.eqNowTime matches with the current time counts as no
                // schedule, and the command goes down the immediate path.
                timeChange= !DateUtils.eqNowTime(time);
                params.setsTime(time);
                delayTime = secondsUntil(time);
            }
            // For function 31 this tag is the thickness, not a temperature.
            temperature = (int) tempText.getTag();
            // Function 16 keeps its temperature in the tag; its "Low" level is sent as 0.
            if (paramData.getId() == 16 && "Low".equals(tempText.getText().toString())) temperature = 0;
            params.setDef_time(seconds);
            params.setDef_temp(temperature);
            boolean preheat = "Y".equals(paramData.getIs_preheat());
            params.setIs_preheat(paramData.getIs_preheat());
            params.setName(paramData.getName());
            // Every start saves the function as a popular entry, keyed to this device and cavity,
            // with the current time as its start time.
            if (ovenParam != null) {
                PopularFunction function = new PopularFunction();
                function.setService_id(ovenParam.getFunction_id());
                function.setFunction_id(paramData.getId());
                function.setDevice_id(deviceId);
                String suffix = "";
                if (isLeft) {
                    suffix = "_left";
                } else {
                    suffix = "_right";
                }
                function.setDevice_sn(deviceSn + suffix);
                function.setStart_time(System.currentTimeMillis());
                function.setName(ovenParam.getName());
                function.setIcon(ovenParam.getIcon());
                function.setIcon_sel(ovenParam.getIcon_sel());
                function.setContent(ovenParam.getContent());
                dataManager.savePopularFunction(function);
            }
            int thickness = -1, doneness = -1;
            // Only the steak function sends thickness and doneness; every other function sends -1
            // for both. The log line shows them as temperature and seconds because those variables
            // hold them at this point.
            if (params.getId() == 31) {
                L.e( "tag","-----------------thickness--->" + temperature + ",doneness=" + seconds);
                thickness = temperature;
                doneness = seconds;
            }
            // A scheduled start always goes out as an order command and skips the probe checks
            // below. An immediate start sends nothing when a probe is connected but the function
            // does not allow one. Otherwise it sends a probe cook in mode 1, a preheat cook in
            // mode 2, or a plain cook in mode 1.
            if (timeChange){
                // The loading shown here is hidden by the sync methods when OvenTask reports that
                // cooking has started.
                showLoading();
                MqttCmdUtils.send48OrderCmd(isLeft,doneness,thickness,delayTime,params);
            } else {
                if (supportProbe&&!"Y".equals(paramData.getIs_support_probe())){
                    showToast(getString(R.string.txt_not_suppert_probe));
                }else if (supportProbe&&"Y".equals(paramData.getIs_support_probe())){
                    showLoading();
                    MqttCmdUtils.send48ProbeCookCmd(1,doneness,thickness,params.getDef_time(),params.getDef_temp(),probeTemp,params,isLeft);
                }else if (preheat){
                    showLoading();
                    MqttCmdUtils.send48CookCmd(2,doneness,thickness,params.getDef_time(),params.getDef_temp(),params,isLeft);
                }else {
                    showLoading();
                    MqttCmdUtils.send48CookCmd(1,doneness,thickness,params.getDef_time(),params.getDef_temp(),params,isLeft);
                }
            }
        } else {
            showToast(getString(R.string.txt_ple_choose_function));
        }
    }

    public void syncLeftOven() {
        // Reads the stored task for "cavity_left"; when none is stored, the view is left as it is.
        OvenTask task = dataManager.getOvenTask(deviceSn, "cavity_left");
        if (task != null) {
            lightIcon.setSelected(task.getLight());
            L.e("tag","----------握手-------------------------->"+task);
            // Rebuilds only when the reported unit differs from the current one, because
            // updateParamView resets every row to its defaults.
            if (task.getIsUnitC() && !useCelsius) {
                useCelsius = task.getIsUnitC();
                updateParamView();
            } else if (!task.getIsUnitC() && useCelsius) {
                useCelsius = task.getIsUnitC();
                updateParamView();
            }
            // A change in probe presence only redraws the cook-time row, switching it between
            // duration and probe temperature.
            if (task.getIsProbe()&&!supportProbe){
                supportProbe=true;
                updateCookTimeView();
            }else if (supportProbe&&!task.getIsProbe()){
                supportProbe=false;
                updateCookTimeView();
            }
            // cookType 3, 2 and 1 post 3 followed by 7, 9 or 11. The !cookStarted guard keeps
            // repeated status updates from posting them again.
            if (task.getStart() && task.getCookType() == 3&&!cookStarted) {
                cookStarted=true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(3));
                EventBus.getDefault().post(new FragmentIntent(7));
            } else if (task.getStart() && task.getCookType() == 2&&!cookStarted) {
                cookStarted=true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(3));
                EventBus.getDefault().post(new FragmentIntent(9));
            } else if (task.getStart() && task.getCookType() == 1&&!cookStarted) {
                cookStarted=true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(3));
                EventBus.getDefault().post(new FragmentIntent(11));
            }

            if (!TextUtils.isEmpty(task.getError_notify())) {
                String msg="";
                // Codes 1, 2 and 4 map to built-in messages, and any other code shows the task's
                // own msg_notify text. An empty message shows no dialog.
                if ("1".equals(task.getError_notify())) {
                    msg=getString(R.string.txt_oven_temp_error);
                } else if ("2".equals(task.getError_notify())) {
                    msg=getString(R.string.txt_oven_probe_error);
                } else if ("4".equals(task.getError_notify())) {
                    msg=getString(R.string.txt_device_serialport_error);
                } else {
                    msg=task.getMsg_notify();
                }
                if (!TextUtils.isEmpty(msg)){
                    DialogUtils.showErrorNotifyDialog(activity,msg);
                }
            }else {
                DialogUtils.closeDialog();
            }

        }
    }

    public void syncRightOven() {
        // Mirrors syncLeftOven for "cavity_right", posting 4 followed by 8, 10 or 12 when cooking
        // starts.
        OvenTask task = dataManager.getOvenTask(deviceSn, "cavity_right");
        if (task != null) {
            lightIcon.setSelected(task.getLight());
            L.e("tag","----------握手-------------------------->"+task);
            // Same unit check as the left cavity: rows are rebuilt, and user edits lost, only when
            // the reported unit changes.
            if (task.getIsUnitC() && !useCelsius) {
                useCelsius = task.getIsUnitC();
                updateParamView();
            } else if (!task.getIsUnitC() && useCelsius) {
                useCelsius = task.getIsUnitC();
                updateParamView();
            }
            if (task.getIsProbe()&&!supportProbe){
                supportProbe=true;
                updateCookTimeView();
            }else if (supportProbe&&!task.getIsProbe()){
                supportProbe=false;
                updateCookTimeView();
            }
            // cookType 3, 2 and 1 pick the run screen, and cookStarted limits the posts to the
            // first report of a started cook.
            if (task.getStart() && task.getCookType() == 3&&!cookStarted) {
                cookStarted=true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(4));
                EventBus.getDefault().post(new FragmentIntent(8));
            } else if (task.getStart() && task.getCookType() == 2&&!cookStarted) {
                cookStarted=true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(4));
                EventBus.getDefault().post(new FragmentIntent(10));
            } else if (task.getStart() && task.getCookType() == 1&&!cookStarted) {
                cookStarted=true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(4));
                EventBus.getDefault().post(new FragmentIntent(12));
            }

            // Error codes are handled exactly as for the left cavity, and an empty code takes the
            // closeDialog branch.
            if (!TextUtils.isEmpty(task.getError_notify())) {
                String msg="";
                if ("1".equals(task.getError_notify())) {
                    msg=getString(R.string.txt_oven_temp_error);
                } else if ("2".equals(task.getError_notify())) {
                    msg=getString(R.string.txt_oven_probe_error);
                } else if ("4".equals(task.getError_notify())) {
                    msg=getString(R.string.txt_device_serialport_error);
                } else {
                    msg=task.getMsg_notify();
                }
                if (!TextUtils.isEmpty(msg)){
                    DialogUtils.showErrorNotifyDialog(activity,msg);
                }
            }else {
                DialogUtils.closeDialog();
            }

        }
    }

    @Override
    public void setBusy(boolean busy) {

    }
}
