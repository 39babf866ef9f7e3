/*
 * Drives the parameter screen shared by the left and right ovens. It fills its rows from the
 * function passed in the arguments: a saved custom ParamData, a PopularFunction or a catalogue
 * OvenParam. The user edits temperature, cook time or probe target, end time and preheat through
 * presenter dialogs, and the result is sent as a cook, preheat, probe or scheduled command through
 * MqttCmdUtils. The working ParamData sits in paramData, while the edited values sit in the texts
 * and integer tags of tempText, cookTimeText and endTimeText, which sendCookCommand reads back.
 * EventBus strings make the fragment reload its side's OvenTask from the database; from it the
 * fragment switches unit or probe display, jumps once the task reports a start, and shows or
 * closes error dialogs, while a minute-tick receiver moves the default end time with the clock.
 */
package com.bravero.integratecooker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.basecommom.base.BaseLazyFragment;
import com.bravero.basecommom.db.DatabaseHelper;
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
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.mvp.presenter.FragmentOvenParamPresenter;
import com.bravero.integratecooker.mvp.view.CookerSettingView;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

//class-------左右烤箱共用
public class FragmentOvenParam extends BaseLazyFragment<FragmentOvenParamPresenter> implements CookerSettingView {
    /**
     * Assigned in initData and used for the device thumbnail, saved custom sets, popular
     * functions, sibling catalogue functions and the OvenTask read on each sync.
     */
    DatabaseHelper dataManager;
    //左右烤箱标记
    boolean isLeft;
    //当前烤箱页面标题
    String title;
    //烤箱图片
    private ImageView ovenImage;
    //功能按钮
    private RelativeLayout functionLayout;
    private ImageView functionImage;
    private TextView nameText;
    //温度调节
    private RelativeLayout tempLayout;
    /**
     * Its tag holds the current temperature as an int in the shown unit. The preheat switch,
     * onTempPicked and sendCookCommand cast it back, so refreshParamView must have set it before
     * any of them run.
     */
    private TextView tempText;
    //烹饪时间调节
    private RelativeLayout cookTimeLayout;
    private ImageView cookTimeIcon;
    private TextView cookTimeLabel;
    /**
     * The tag holds either the cook time in seconds or, in probe mode, the probe target
     * temperature in the shown unit; updateTimeDisplay decides which.
     */
    private TextView cookTimeText;
    //结束时间
    private RelativeLayout endTimeLayout;
    /**
     * Shows the end time as hours and minutes. sendCookCommand parses this text back to seconds,
     * so the text is the only place the chosen end time is kept.
     */
    private TextView endTimeText;
    //预热开关
    private RelativeLayout preheatLayout;
    private ImageView preheatSwitch;
    //照明
    private ImageView lightIcon;
    //开始
    private TextView startButton;
    //设备参数
    private DeviceParamData deviceParam;
    //参数
    private ParamData paramData;
    //当前烤箱功能
    private OvenParam ovenParam;
    //是否摄氏度
    boolean useCelsius = true;
    //是否支持探针
    boolean probeEnabled;
    //是否自定义
    boolean isCollect;
    //配方跳转
    boolean isRecipe;
    //精选
    boolean isPopular;
    //烹饪时间（秒） 用于探针显示计算结束时间
    int cookSeconds;
    //是否随时间广播刷新结束时间
    boolean endTimeFollowsClock = true;
    //设备id
    private String deviceId;
    //设备序列号
    private String deviceSn;
    //烤箱运行状态标志 避免重复跳转
    boolean cookStarted;
    //监听一分钟时间变化广播
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshing every minute keeps the default end time equal to now plus cook time. If
            // it fell a minute behind, getDelaySeconds would get a negative delay and wrap it to
            // almost a full day. While endTimeFollowsClock is false the refresh is skipped, and
            // setEndTimeFollowsClock(true) catches up.
            if (endTimeFollowsClock) {
                updateEndTime();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cooker_oven_param;
    }

    @Override
    public FragmentOvenParamPresenter createPresenter() {
        return new FragmentOvenParamPresenter(this, this);
    }

    @Override
    protected void initView() {
        // Every click handler and sync method reads these fields, so this lookup has to run before
        // initData.
        ovenImage = findView(R.id.oven_img_iv);
        TextView flagText = findView(R.id.oven_flag);
        //功能按钮布局
        functionLayout = findView(R.id.oven_param_function_rl);
        functionImage = findView(R.id.oven_function_img_iv);
        TextView runModeText = findView(R.id.oven_run_mode);
        nameText = findView(R.id.oven_param_name_tv);
        //温度布局
        tempLayout = findView(R.id.oven_param_temp_rl);
        ImageView tempIcon = findView(R.id.oven_function_temp_iv);
        TextView tempLabel = findView(R.id.oven_temp);
        tempText = findView(R.id.oven_param_temp_tv);
        //烹饪时间布局
        cookTimeLayout = findView(R.id.oven_param_cook_time_rl);
        cookTimeIcon = findView(R.id.oven_function_cook_time_iv);
        cookTimeLabel = findView(R.id.oven_cook_time);
        cookTimeText = findView(R.id.oven_param_cook_time_tv);
        //结束时间布局
        endTimeLayout = findView(R.id.oven_param_end_time_rl);
        ImageView endTimeIcon = findView(R.id.oven_function_end_time_iv);
        TextView endTimeLabel = findView(R.id.oven_end_time);
        endTimeText = findView(R.id.oven_param_end_time_tv);
        //预热开关布局
        preheatLayout = findView(R.id.oven_param_preheat_rl);
        ImageView preheatIcon = findView(R.id.oven_function_preheat_iv);
        TextView preheatLabel = findView(R.id.oven_param_preheat_tv);
        preheatSwitch = findView(R.id.oven_function_preheat_sw_iv);
        RelativeLayout bottomLayout = findView(R.id.bottom_rl);
        lightIcon = findView(R.id.bottom_light_iv);
        startButton = findView(R.id.oven_param_start);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Registered before the OvenStatusUpdate call at the end of this method, and paired with
        // the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        dataManager = DatabaseHelper.getInstance(activity);
        if (bundle != null) {
            title = bundle.getString("title");
            isLeft = bundle.getBoolean("is_left");
            isCollect = bundle.getBoolean("oven_is_collect");
            isRecipe = bundle.getBoolean("oven_is_recipe");
            deviceParam = deviceManager.getDeviceData();
            isPopular = bundle.getBoolean("oven_is_popular", false);
            // The oven_param extra holds one of three types, chosen by the flags in this order.
            // isPopular is read first because onNotifyUpdate casts on it.
            if (isCollect) {
                ParamData param = bundle.getParcelable("oven_param");
                onDeviceParamLoaded(param);
            } else if (isPopular) {
                //精选展示
                PopularFunction param = bundle.getParcelable("oven_param");
                onNotifyUpdate(param);
            } else {
                OvenParam param = bundle.getParcelable("oven_param");
                onNotifyUpdate(param);
            }
        }
        //监听时间变化广播
        activity.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        deviceId = deviceParam.getDevice_id();
        deviceSn = deviceParam.getDevice_sn();
        DeviceSNId deviceSNId = dataManager.getDeviceSNId(deviceSn);
        if (deviceSNId != null) {
            String url = deviceSNId.getThumb();
            // Night mode swaps in the dark thumbnail URL.
            if (ScreenUtils.isNightMode(activity)) {
                url = deviceSNId.getThumb_dark();
            }
            GlideUtils.loadImage(activity, url, ovenImage);
        }

        functionLayout.setOnClickListener(this::onFunctionClick);
        preheatSwitch.setOnClickListener(this::onPreheatSwitchClick);
        tempLayout.setOnClickListener(this::onTempClick);
        cookTimeLayout.setOnClickListener(this::onCookTimeClick);
        endTimeLayout.setOnClickListener(this::onEndTimeClick);
        lightIcon.setOnClickListener(this::onLightClick);
        startButton.setOnClickListener(this::onStartClick);
        //第一次进入页面同步状态
        if (isLeft) OvenStatusUpdate("com.alsmai.ovenmain.eventbus.left_oven_update");
        else OvenStatusUpdate("com.alsmai.ovenmain.eventbus.right_oven_update");

    }


    /**
     * Offers a switch to another function of the same kind, and only when there is more than one
     * to choose from. In collect mode these are the saved custom sets for this device; in popular
     * mode, the recorded functions for this device and side; otherwise, catalogue entries sharing
     * the current function's parent_id.
     */
    private void onFunctionClick(View v) {
        if (isCollect) {
            // The collect record stores the list as JSON, so it is parsed again on each tap.
            List<ParamData> datas = GsonUtils.jsonToObject(dataManager.queryCollectParam(deviceSn).getData(), new TypeToken<List<ParamData>>() {
            }.getType());
            if (datas.size() > 1) {
                presenter.showCollectDialog(datas);
            }
        } else {
            if (isPopular) {
                List<PopularFunction> datas = dataManager.getPopularFunctions(deviceId, deviceSn + (isLeft ? "_left" : "_right"));
                if (!datas.isEmpty() && datas.size() > 1) {
                    // Disabled before the dialog opens so repeated taps don't stack dialogs. The
                    // layout is handed to the presenter, and nothing in this class enables it
                    // again.
                    functionLayout.setEnabled(false);
                    presenter.showPopularFunctionDialog(datas, title, functionLayout);
                }
            } else {
                QueryBuilder<OvenParam> qb = dataManager.getOvenParamDao().queryBuilder();
                qb.where(OvenParamDao.Properties.Parent_id.eq(ovenParam.getParent_id()));
                List<OvenParam> datas = qb.build().list();
                if (datas != null && datas.size() > 1) {
                    functionLayout.setEnabled(false);
                    presenter.showOvenFunctionDialog(datas, title, isRecipe, functionLayout);
                }
            }
        }
    }

    /**
     * Only flips paramData's Y/N preheat flag and the icon; the value reaches the oven later with
     * the cook command. Example: 220 °F converts to about 104 °C, below 110, so the tap is
     * ignored.
     */
    private void onPreheatSwitchClick(View v) {
        if (paramData != null) {
            int temp = (int) tempText.getTag();
            if (!useCelsius) temp = (int) TempUtils.fahrenheitToCelsius(temp);
            //转为摄氏温度小于110度时不响应预热开关
            if (temp < 110) return;
            boolean isPreHear = "Y".equals(paramData.getIs_preheat());
            if (isPreHear) {
                paramData.setIs_preheat("N");
                preheatSwitch.setImageResource(R.mipmap.ic_oven_close);
            } else {
                paramData.setIs_preheat("Y");
                preheatSwitch.setImageResource(R.drawable.ic_sw_open);
            }
        }
    }

    /**
     * The all-high-temperature case (function type 5, mode 1C) has no editable temperature; its
     * label shows text instead of a number.
     */
    private void onTempClick(View v) {
        if (paramData != null) {
            //全高温特殊处理
            if (paramData.getFunction_type() == 5 && "1C".equals(paramData.getMode())) return;
            tempLayout.setEnabled(false);
            // The dialog gets tempText to write into. onTempPicked applies the preheat rule to a
            // picked value.
            presenter.showParamTempDialog(paramData, tempText, useCelsius, tempLayout, 1);
        }
    }

    /**
     * The row has three meanings. With a probe fitted and supported, it edits the probe target
     * temperature; for the all-high-temperature function it offers fixed options; otherwise it
     * opens a time picker. The layout is disabled first in every branch.
     */
    private void onCookTimeClick(View v) {
        if (paramData != null) {
            cookTimeLayout.setEnabled(false);
            if (!probeEnabled || !"Y".equals(paramData.getIs_support_probe())) {
                if (paramData.getFunction_type() == 5 && "1C".equals(paramData.getMode())) {
                    presenter.showTimeOptionDialog(cookTimeText, cookTimeLayout);
                } else {
                    presenter.showParamTimeDialog(paramData, cookTimeText, cookTimeLayout);
                }
            } else {
                presenter.showTempDialog(cookTimeText, useCelsius, cookTimeLayout, 1);
            }
        }
    }

    /**
     * Function type 5 never takes an end time. refreshParamView also disables this row for it and
     * for functions that forbid ordering.
     */
    private void onEndTimeClick(View v) {
        if (paramData != null && paramData.getFunction_type() != 5) {
            endTimeLayout.setEnabled(false);
            presenter.showEndTimeDialog(endTimeText, endTimeLayout);
        }
    }


    /**
     * Sends the opposite of the icon's selected state as a boolean light command. The icon itself
     * changes only when the next OvenTask sync reports the light.
     */
    private void onLightClick(View v) {
        if (lightIcon.isSelected()) {
            MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, false));
        } else {
            MqttCmdUtils.sendCookerCmd(isLeft, new MqttData(MqttCmdId.light_id, CmdDataType.Bool, true));
        }
    }

    /**
     * Either shows a presenter dialog or sends the command at once; startCooking is the interface
     * entry that sends it as well.
     */
    private void onStartClick(View v) {
        // Without a function sendCookCommand only asks for one.
        if (paramData == null) {
            sendCookCommand();
            return;
        }
        // Only the right oven runs the probe and mode checks; the left one only asks about
        // preheat.
        if (!isLeft) {
            // With a probe fitted, a function without probe support, or mode 0C, is refused before
            // anything is sent.
            if (probeEnabled && (!"Y".equals(paramData.getIs_support_probe()) || "0C".equals(paramData.getMode()))) {
                L.e("tag", "---------isProbe-->" + probeEnabled + "---------Is_support_probe--->" + !"Y".equals(paramData.getIs_support_probe()) + "------->" + paramData.getMode());
                showToast(getString(R.string.txt_not_suppert_probe));
                return;
            }
            boolean isPreheat = "Y".equals(paramData.getIs_preheat());
            //烹饪功能模式 十六进制
            int modeValue = Integer.parseInt(paramData.getMode(), 16);
            // The water check comes first, so a water function with preheat still gets the water
            // dialog. Mode 23 with preheat on gets the preheat tips, not the descaling dialog.
            if ((modeValue >= 0x0C && modeValue <= 0x1A) || 0x22 == modeValue) {
                presenter.showFillWaterDialog(isPreheat);
            } else if (isPreheat) {
                presenter.showPreheatTipsDialog();
            } else if (modeValue == 0x23) {
                presenter.showDescalingTipsDialog();
            }else {
                //发送指令工作
                sendCookCommand();
            }
        } else {
            if ("Y".equals(paramData.getIs_preheat())) {
                presenter.showPreheatTipsDialog();
            } else {
                sendCookCommand();
            }
        }
    }



    /**
     * Shows now plus the cook time as the default end time, to the minute, since time / 60 drops
     * leftover seconds. Calendar is lenient, so minutes past 59 roll the hour and day: at 23:50
     * with 1800 s, the minute becomes 80 and the result reads 00:20.
     */
    public void updateEndTime() {
        if (paramData != null) {
            //探针时烹饪时间转化为秒 跟其他的有区别
            int time = 0;
            // In probe mode the tag holds a temperature, so the cook length comes from
            // cookSeconds.
            if (probeEnabled && "Y".equals(paramData.getIs_support_probe())) {
                time = cookSeconds;
            } else {
                time = (int) cookTimeText.getTag();
            }
            Calendar calendar = Calendar.getInstance();
            //将预备时间加入当前时间计算结束时间
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + time / 60);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            // This is the minute of the day. It is multiplied by 60 because getTimeHMString takes
            // seconds: 01:00 gives 60, then 3600.
            int seconds = h * 60 + m;
            endTimeText.setText(DateUtils.getTimeHMString(seconds * 60));
        }
    }


    /**
     * Sets the cook-time row's label, icon, text and tag from paramData and the probe flag. It
     * doesn't touch the end time, so a change of cook time also needs updateEndTime.
     */
    private void updateTimeDisplay() {
        if (paramData != null) {
            if (probeEnabled && "Y".equals(paramData.getIs_support_probe())) {
                cookTimeLabel.setText(R.string.txt_probe_temp);
                cookTimeIcon.setImageResource(R.drawable.ic_oven_probe);
                // Kept here in seconds because this row's tag no longer holds a time.
                cookSeconds = paramData.getDef_time() * 60;
                if (useCelsius) {
                    // The default probe target is 60 °C, converted with celsiusToFahrenheit when the oven
                    // shows Fahrenheit. The tag stores the number in the shown unit.
                    cookTimeText.setText("60" + Utils.getTempUnit(useCelsius));
                    cookTimeText.setTag(60);
                } else {
                    cookTimeText.setText(TempUtils.celsiusToFahrenheit(60) + Utils.getTempUnit(useCelsius));
                    cookTimeText.setTag(TempUtils.celsiusToFahrenheit(60));
                }
            } else {
                cookTimeIcon.setImageResource(R.drawable.ic_oven_cook_time);
                cookTimeLabel.setText(R.string.txt_Cooking_time);
                //烹饪时间 h * 60 * 60 + m * 60  单位秒 传输mqtt命令时用到
                int time = paramData.getDef_time() * 60;
                cookTimeText.setText(DateUtils.getTimeHMString(time));
                //烹饪时间
                cookTimeText.setTag(time);
            }
        }
    }

    /**
     * Copies the edited values from the tags and end-time text into paramData and records the
     * function as recently used. It then takes the first matching path in this order: scheduled,
     * probe refusal, probe cook, preheat, plain cook. With no function it only asks the user to
     * pick one.
     */
    private void sendCookCommand() {
        if (paramData != null) {
            int cookTime = 0;
            int probeTemp = 0;
            // In probe mode the tag is the probe target, so the cook time comes from def_time in
            // minutes.
            if (probeEnabled && "Y".equals(paramData.getIs_support_probe())) {
                cookTime = paramData.getDef_time() * 60;
                probeTemp  = (int) cookTimeText.getTag();
            } else {
                cookTime = (int) cookTimeText.getTag();
            }
            int endTime = DateUtils.getHmStrToSecond(endTimeText.getText().toString());//秒
            // A zero end time, as 00:00 gives, counts as 24 hours, so the delay is measured up to
            // midnight.
            if (endTime == 0) endTime = 24 * 60 * 60;
            // Example: an end of 12:30 is 45000 s; with 3600 s of cooking at 10:00 (36000 s) the
            // delay is 5400 s, so the job is scheduled. A delay of exactly 0 cooks now.
            int sTime = getDelaySeconds(cookTime, endTime);
            // The temperature is taken in the shown unit, as the tag stores it.
            int cookTemp = (int) tempText.getTag();
            paramData.setsTime(sTime);
            // def_time stays in minutes, as updateTimeDisplay and the probe branch above read it.
            paramData.setDef_time(cookTime / 60);
            paramData.seteTime(endTime);
            paramData.setDef_temp(cookTemp);
            boolean isPreHear = "Y".equals(paramData.getIs_preheat());
            L.e("tag", cookTime + "---------------" + endTime + "----------------是否需要预约---->" + sTime);
            L.e("tag", DateUtils.getTimeHMString(cookTime) + "---------------" + DateUtils.getTimeHMString(endTime));
            paramData.setName(paramData.getName());
            // Custom sets are not recorded. Catalogue and popular functions are saved as a
            // PopularFunction keyed by device id and serial plus side, the same key
            // onFunctionClick queries in popular mode.
            if (ovenParam != null && !isCollect) {
                PopularFunction function = new PopularFunction();
                function.setService_id(ovenParam.getFunction_id());
                function.setFunction_id(paramData.getId());
                function.setDevice_id(deviceId);
                function.setStart_time(System.currentTimeMillis());
                String position = isLeft ? "_left" : "_right";
                function.setDevice_sn(deviceSn + position);
                function.setName(ovenParam.getName());
                function.setIcon(ovenParam.getIcon());
                function.setIcon_sel(ovenParam.getIcon_sel());
                function.setContent(ovenParam.getContent());
                dataManager.savePopularFunction(function);
            }
            // A positive delay wins over every other case, so a probe or preheat function is also
            // sent as an order command carrying the delay and cook time.
            if (sTime > 0) {
                L.e("tag", "-------------------------预约--->");
                //预约工作
                showLoading();
                MqttCmdUtils.sendCookerOrderCmd(paramData.getsTime(),cookTime, paramData.getDef_temp(), paramData, isLeft);
            } else if (probeEnabled && !"Y".equals(paramData.getIs_support_probe())) {
                L.e("tag", "-------------------------不支持探针--->");
                showToast(getString(R.string.txt_not_suppert_probe));
            } else if (probeEnabled && "Y".equals(paramData.getIs_support_probe())) {
                L.e("tag", "-------------------------探针--->");
                //探针工作
                showLoading();
                MqttCmdUtils.sendCookerProbeCookCmd(1, cookTime, paramData.getDef_temp(), probeTemp, paramData, isLeft);
            } else if (isPreHear) {
                L.e("tag", "-------------------------预热--->");
                //预热工作
                showLoading();
                // Differs from the plain cook below only in the first argument, 2 instead of 1.
                MqttCmdUtils.sendCookerCookCmd(2, cookTime, paramData.getDef_temp(), paramData, isLeft);
            } else {
                L.e("tag", "-------------------------工作--->");
                //正常工作
                showLoading();
                MqttCmdUtils.sendCookerCookCmd(1, cookTime, paramData.getDef_temp(), paramData, isLeft);
            }
        } else {
            showToast(getString(R.string.txt_ple_choose_function));
        }

    }


    /**
     * In popular mode, data must be a PopularFunction, rebuilt as an OvenParam from its service
     * id, name, icons and content; otherwise it must be an OvenParam, or the cast throws. If the
     * content JSON parses to null, the name still changes but the previous paramData and rows
     * stay.
     */
    @Override
    public void onNotifyUpdate(Object data) {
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
        functionImage.setVisibility(View.GONE);
        nameText.setText(ovenParam.getName());
        ParamData param = GsonUtils.jsonToObject(ovenParam.getContent(), new TypeToken<ParamData>() {
        }.getType());
        if (param != null) {
            paramData = param;
            paramData.setName(ovenParam.getName());
            refreshParamView();
        }
    }

    @Override
    public void onDataReset(Object data) {
    }

    /**
     * Loads a saved custom set directly and sets its id to -1. param must not be null.
     */
    @Override
    public void onDeviceParamLoaded(ParamData param) {
        //自定义
        paramData = param;
        paramData.setId(-1);
        functionImage.setVisibility(View.GONE);
        nameText.setText(paramData.getName());
        refreshParamView();
    }
    /**
     * Gives the seconds to wait so that cooking ends at endTime: end minus cook time minus the
     * current minute of the day, all counted from midnight. A negative result gets the seconds of
     * 24:00 added, moving the start into the next day; the seconds within the current minute are
     * ignored.
     */
    public int getDelaySeconds(int cookTime, int endTime) {
        Calendar calendar = Calendar.getInstance();
        int currentTime =DateUtils.getHmStrToSecond(calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE));
        int maxTime = DateUtils.getHmStrToSecond("24:00");
        int delaySeconds = endTime - cookTime - currentTime;
        if (delaySeconds < 0) {
            return delaySeconds + maxTime;
        }
        return delaySeconds;

    }
    /**
     * 根据参数刷新页面数据
     */
    //刷新参数 标签是否显示
    public void refreshParamView() {
        // Redraws the temperature, time, preheat and end rows from paramData and the unit flag, so
        // it runs after either changes. Rows are re-enabled first and then disabled by rule.
        // updateTimeDisplay runs before updateEndTime because the end time reads the tag that call
        // sets.
        if (paramData == null)
            return;
        // def_temp is used in Celsius and def_tempF in Fahrenheit; the chosen value goes into the
        // tag.
        int temp = paramData.getDef_temp();
        if (useCelsius)
            temp = paramData.getDef_temp();
        else
            temp = paramData.getDef_tempF();
        endTimeLayout.setEnabled(true);
        tempLayout.setEnabled(true);
        cookTimeLayout.setEnabled(true);
        tempLayout.setVisibility(View.VISIBLE);
        // Function type 5 locks end time and temperature; its mode 23 also hides temperature and
        // locks cook time.
        if (paramData.getFunction_type() == 5) {
            endTimeLayout.setEnabled(false);
            tempLayout.setEnabled(false);
            if ("23".equals(paramData.getMode())) {
                tempLayout.setVisibility(View.GONE);
                cookTimeLayout.setEnabled(false);
            }
        }
        // A range with one allowed value leaves nothing to pick.
        if (paramData.getMinTemp() == paramData.getMaxTemp()) tempLayout.setEnabled(false);
        if (paramData.getFunction_type() == 5 && "1C".equals(paramData.getMode())) {
            tempText.setText(R.string.txt_all_high_temp);
        }else {
            tempText.setText(temp + Utils.getTempUnit(useCelsius));
        }
        // The tag stays numeric even when the label shows the all-high-temperature text.
        tempText.setTag(temp);

        updateTimeDisplay();

        // Hiding the row doesn't clear is_preheat; sendCookCommand still reads it.
        if ("Y".equals(paramData.getIs_hide_preheat())) {
            preheatLayout.setVisibility(View.GONE);
        } else {
            preheatLayout.setVisibility(View.VISIBLE);
            boolean isPreHear = "Y".equals(paramData.getIs_preheat());
            if (isPreHear) {
                preheatSwitch.setImageResource(R.drawable.ic_sw_open);
            } else {
                preheatSwitch.setImageResource(R.mipmap.ic_oven_close);
            }
        }
        //如果设置了禁用预约
        if ("Y".equalsIgnoreCase(paramData.getIs_forbidden_order())) {
            // This flag is matched case-insensitively, unlike the other Y/N flags.
            endTimeLayout.setEnabled(false);
        }
        updateEndTime();
    }

    /**
     * Runs on the main thread for string events and is also called once from initData. Each
     * fragment acts only on the event for its own side.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OvenStatusUpdate(String str) {
        L.e("tag", isLeft + "----------OvenStatusUpdate-------------------------->" + str);
        if ("com.alsmai.ovenmain.eventbus.left_oven_update".equals(str)) {
            if (isLeft)
                syncLeftOven();
        } else if ("com.alsmai.ovenmain.eventbus.right_oven_update".equals(str)) {
            if (!isLeft)
                syncRightOven();
        }
    }

    /**
     * 同步右烤箱状态
     */
    public void syncRightOven() {
        // Applies the right oven's latest state, saved under the serial plus _right. syncLeftOven
        // does the same except for the side key and the event numbers it posts.
        OvenTask ovenTask = dataManager.getOvenTask(deviceSn + "_right");
        if (ovenTask != null) {
            lightIcon.setSelected(ovenTask.getLight());
            L.e("tag", "----------握手-------------------------->" + ovenTask);
            // Redraws only when the unit really changes, since refreshParamView resets the rows
            // from paramData.
            if (ovenTask.getIsUnitC() && !useCelsius) {
                useCelsius = ovenTask.getIsUnitC();
                refreshParamView();
            } else if (!ovenTask.getIsUnitC() && useCelsius) {
                useCelsius = ovenTask.getIsUnitC();
                refreshParamView();
            }
            // A probe change only redraws the cook-time row; the end time follows on the next
            // refresh or minute tick.
            if (ovenTask.getIsProbe() && !probeEnabled) {
                probeEnabled = true;
                updateTimeDisplay();

            } else if (probeEnabled && !ovenTask.getIsProbe()) {
                probeEnabled = false;
                updateTimeDisplay();
            }
            // cookStarted is only ever set to true, so the jump happens once per fragment. The
            // three cook types post the same first event, the one onBackPressed posts for this
            // side, and differ in the second.
            if (ovenTask.getStart() && ovenTask.getCookType() == 3 && !cookStarted) {
                cookStarted = true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(18));
                EventBus.getDefault().post(new FragmentIntent(22));
            } else if (ovenTask.getStart() && ovenTask.getCookType() == 2 && !cookStarted) {
                cookStarted = true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(18));
                EventBus.getDefault().post(new FragmentIntent(24));
            } else if (ovenTask.getStart() && ovenTask.getCookType() == 1 && !cookStarted) {
                cookStarted = true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(18));
                EventBus.getDefault().post(new FragmentIntent(26));
            }
            // Codes 1, 2 and 4 map to fixed messages, and any other non-empty code shows the
            // device's own message text if it has one. An empty code closes the dialog, so a
            // cleared error goes away on the next sync.
            if (!TextUtils.isEmpty(ovenTask.getError_notify())) {
                String closeStr = "";
                if ("1".equals(ovenTask.getError_notify())) {
                    closeStr = getString(R.string.txt_oven_temp_error);
                } else if ("2".equals(ovenTask.getError_notify())) {
                    closeStr = getString(R.string.txt_oven_probe_error);
                } else if ("4".equals(ovenTask.getError_notify())) {
                    closeStr = getString(R.string.txt_device_serialport_error);
                } else {
                    closeStr = ovenTask.getMsg_notify();
                }
                if (!TextUtils.isEmpty(closeStr)) {
                    DialogUtils.showErrorNotifyDialog(activity, closeStr);
                }
            } else DialogUtils.closeDialog();
        }

    }

    /**
     * 同步左烤箱状态
     */
    public void syncLeftOven() {
        // Left-side twin of syncRightOven, keyed by _left and posting 17 followed by 21, 23 or 25.
        OvenTask ovenTask = dataManager.getOvenTask(deviceSn + "_left");
        if (ovenTask != null) {
            lightIcon.setSelected(ovenTask.getLight());
            L.e("tag", "----------握手-------------------------->" + ovenTask);
            if (ovenTask.getIsUnitC() && !useCelsius) {
                useCelsius = ovenTask.getIsUnitC();
                refreshParamView();
            } else if (!ovenTask.getIsUnitC() && useCelsius) {
                useCelsius = ovenTask.getIsUnitC();
                refreshParamView();
            }
            if (ovenTask.getIsProbe() && !probeEnabled) {
                probeEnabled = true;
                updateTimeDisplay();

            } else if (probeEnabled && !ovenTask.getIsProbe()) {
                probeEnabled = false;
                updateTimeDisplay();
            }
            if (ovenTask.getStart() && ovenTask.getCookType() == 3 && !cookStarted) {
                cookStarted = true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(17));
                EventBus.getDefault().post(new FragmentIntent(21));
            } else if (ovenTask.getStart() && ovenTask.getCookType() == 2 && !cookStarted) {
                cookStarted = true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(17));
                EventBus.getDefault().post(new FragmentIntent(23));
            } else if (ovenTask.getStart() && ovenTask.getCookType() == 1 && !cookStarted) {
                cookStarted = true;
                hideLoading();
                EventBus.getDefault().post(new FragmentIntent(17));
                EventBus.getDefault().post(new FragmentIntent(25));
            }
            if (!TextUtils.isEmpty(ovenTask.getError_notify())) {
                String closeStr = "";
                if ("1".equals(ovenTask.getError_notify())) {
                    closeStr = getString(R.string.txt_oven_temp_error);
                } else if ("2".equals(ovenTask.getError_notify())) {
                    closeStr = getString(R.string.txt_oven_probe_error);
                } else if ("4".equals(ovenTask.getError_notify())) {
                    closeStr = getString(R.string.txt_device_serialport_error);
                } else {
                    closeStr = ovenTask.getMsg_notify();
                }
                if (!TextUtils.isEmpty(closeStr)) {
                    DialogUtils.showErrorNotifyDialog(activity, closeStr);
                }
            } else DialogUtils.closeDialog();
        }
    }

    /**
     * While false, the minute tick leaves an end time the user picked untouched.
     */
    @Override
    public void setEndTimeFollowsClock(boolean follows) {
        //控制时间广播是否刷新结束时间
        endTimeFollowsClock = follows;
        if (follows) {
            updateEndTime();
        }
    }

    /**
     * Checks the temperature now in the tag: below 110 °C after conversion, preheat is forced off,
     * and it is never switched back on here. paramData must already be set.
     */
    @Override
    public void onTempPicked() {
        int temp = (int) tempText.getTag();
        if (!useCelsius) temp = (int) TempUtils.fahrenheitToCelsius(temp);
        //转为摄氏温度小于110度 关闭预热开关
        if (temp < 110) {
            paramData.setIs_preheat("N");
            preheatSwitch.setImageResource(R.mipmap.ic_oven_close);
        }
    }

    /**
     * Sends the command without the checks and dialogs in onStartClick.
     */
    @Override
    public void startCooking() {
        sendCookCommand();
    }

    /**
     * Undoes the EventBus and receiver registrations made in initData.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        activity.unregisterReceiver(timeTickReceiver);
    }

    /**
     * After the base handling, posts the same side event the start jump posts first: 17 for the
     * left oven, 18 for the right.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isLeft)
            EventBus.getDefault().post(new FragmentIntent(17));
        else
            EventBus.getDefault().post(new FragmentIntent(18));
    }
}
