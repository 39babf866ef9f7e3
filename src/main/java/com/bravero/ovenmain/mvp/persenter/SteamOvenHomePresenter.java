/*
 * Backs the steam oven's parameter screen. It loads a device's function list from the server into
 * the local database and offers pickers for temperature, probe temperature, steam level, working
 * time and end time. loadDeviceDetail posts the request. saveDeviceFunctions then stores each
 * function and its sub-types through DatabaseHelper and hands the list to the OvenWorkCallback
 * kept as mView. handleRequestError hides loading and shows an error message. The pickers read
 * their start value from the target TextView's tag or text and write the choice back into that
 * TextView, and the temperature, time and end-time pickers also notify mView. Every picker's
 * dismiss listener enables the row view passed in, so a caller can disable that row while the
 * dialog is open.
 */
package com.bravero.ovenmain.mvp.persenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.net.ApiException;
import com.bravero.basecommom.entity.OvenFunction;
import com.bravero.basecommom.entity.OvenFunctionType;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.ApiConstants;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.GsonUtils;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.TempUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.basecommom.view.ScrollIntView;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.basecommom.view.loopview.LoopView;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenWorkCallback;
import com.bravero.integratecooker.entity.OvenDevicesCmdBean;
import com.bravero.integratecooker.entity.OvenDevicesCmdListBean;
import com.bravero.integratecooker.entity.OvenDevicesSubBean;
import com.rxjava.rxlife.RxLife;

import java.util.List;
import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SteamOvenHomePresenter extends BasePresenter<OvenWorkCallback> {

    public SteamOvenHomePresenter(LifecycleOwner lifecycleOwner, OvenWorkCallback callback) {
        super(lifecycleOwner);
        this.attachView(callback);
    }

    /**
     * Success path of loadDeviceDetail, run on the main thread. Nothing happens once the view is
     * detached. Otherwise loading is hidden first, so a null body or an empty list just ends the
     * spinner, and onDeviceFunctionsLoaded is not called.
     */
    private void saveDeviceFunctions(String deviceID, OvenDevicesCmdListBean devicesData) throws Exception {
        if (mView != null) {
            mView.hideLoading();
            if (devicesData == null) {
                return;
            }
            List<OvenDevicesCmdBean> cmdBeans = devicesData.getCmds();
            if (cmdBeans != null && cmdBeans.size() > 0) {
                // deviceID is parsed only when there is something to store; a non-numeric ID
                // throws NumberFormatException out of this method.
                int device_id = Integer.parseInt(deviceID);
                for (int i = 0; i < cmdBeans.size(); i++) {
                    OvenDevicesCmdBean oCmdBean = cmdBeans.get(i);

                    OvenFunction mOvenFunction = new OvenFunction();
                    // The row id is left null, while the server's id goes into function_id and
                    // device_id links the row to its device.
                    mOvenFunction.setId(null);
                    mOvenFunction.setFunction_id(oCmdBean.getId());
                    mOvenFunction.setDevice_id(device_id);
                    mOvenFunction.setName(oCmdBean.getName());

                    DatabaseHelper.getInstance(activity).insertOvenFunction(mOvenFunction);

                    if (oCmdBean.getSub() != null && oCmdBean.getSub().size() > 0) {
                        for (int j = 0; j < oCmdBean.getSub().size(); j++) {
                            OvenDevicesSubBean oSubBean = oCmdBean.getSub().get(j);
                            OvenFunctionType ofType = new OvenFunctionType();
                            ofType.setId(null);
                            // Each sub-entry is stored as an OvenFunctionType whose parent_id is
                            // the id of the function it came from, which ties the types to their
                            // function.
                            ofType.setParent_id(oCmdBean.getId());
                            ofType.setFunction_id(oSubBean.getId());
                            ofType.setDevice_id(device_id);
                            ofType.setName(oSubBean.getName());
                            DatabaseHelper.getInstance(activity).insertOvenFunctionType(ofType);
                        }
                    }
                }

                // The view is told about the list only after every function and every sub-type has
                // been inserted.
                mView.onDeviceFunctionsLoaded(cmdBeans);
            }
        }
    }

    public void loadDeviceDetail(String deviceID) {
        // mView is used here without a null check, so a view must be attached; on success,
        // saveDeviceFunctions hides the loading again.
        mView.showLoading();

        // The body is the common parameter map with a nested "data" map that holds device_id. The
        // whole map is serialized to JSON and sent as the single form field "data".
        Map<String, Object> mapTotal = ApiConstants.getCommParam();
        Map<String, Object> dataTotal = ApiConstants.getParam();
        dataTotal.put("device_id", deviceID);
        mapTotal.put("data", dataTotal);

        String jsonString = GsonUtils.objectToJson(mapTotal);

        RxHttpFormParam request = RxHttp.postForm("app/getDevicesDetail");
        request.add("data", jsonString);
        // The response is parsed into OvenDevicesCmdListBean and handled on the main thread.
        // RxLife ties the subscription to this presenter, and failures go to a
        // SteamOvenHomeDataCallback built with this presenter.
        request.asResponse(OvenDevicesCmdListBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(t -> saveDeviceFunctions(deviceID, t), new SteamOvenHomeDataCallback(this));
    }

    /**
     * 蒸汽位文字
     */
    public String getSteamLevelText(int level) {
        // Any level other than 1 or 2, such as 3 from the steam picker's range, reads as high.
        if (level == 1) {
            return activity.getString(R.string.txt_steam_oven_low);
        } else if (level == 2) {
            return activity.getString(R.string.txt_steam_oven_centre);
        } else {
            return activity.getString(R.string.txt_steam_oven_high);
        }
    }

    public void handleRequestError(ApiException e) {
        // Acts only while a view is attached: it ends the loading state and shows the error
        // message carried by the exception.
        if (mView != null) {
            mView.hideLoading();
            mView.showErrorMessage(e.getErrorMsg());
        }
    }

    public void showFillWaterTip() {
        // The alert has only a positive button, and pressing it reaches onTipConfirmed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.txt_hint);
        builder.setMessage(R.string.txt_ple_fill_tank_with_water);
        builder.setPositiveButton(R.string.txt_confirm, (dialog, which) -> onAddWaterConfirm(dialog, which));
        builder.create().show();
    }

    public void showDescalingTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.txt_hint);
        builder.setMessage(R.string.txt_oven_ple_add_descaling_liquid);
        builder.setPositiveButton(R.string.txt_confirm, (dialog, which) -> onDescalingConfirm(dialog, which));
        builder.create().show();
    }

    /**
     * 提示加水
     */
    private void onAddWaterConfirm(DialogInterface dialog, int which) {
        // The water tip and the descaling tip both end in this same onTipConfirmed call, so the
        // view cannot tell which tip was acknowledged.
        mView.onTipConfirmed();
    }

    /**
     * 提示除垢
     */
    private void onDescalingConfirm(DialogInterface dialog, int which) {
        mView.onTipConfirmed();
    }

    public void showEndTimeDialog(TextView textView, RelativeLayout rView) {
        new BaseDialog(activity, R.layout.dialog_param_set_time_layout, true) {
            @Override
            protected void bindContent(View v, Dialog dialog) {
                WorkTimeChooseView dl_loopview = v.findViewById(R.id.dl_loopview);
                ImageView dl_cancel_iv = v.findViewById(R.id.dl_cancel_iv);
                TextView dl_title = v.findViewById(R.id.dl_title);
                TextView btn_submit = v.findViewById(R.id.btn_submit);

                dl_title.setText(R.string.txt_dl_set_end_time);
                dialog.setOnDismissListener(dialog1 -> rView.setEnabled(true));
                dl_cancel_iv.setOnClickListener(v1 -> dialog.dismiss());

                // The start value comes from the TextView's text, not its tag: "07:30" gives (7 *
                // 60 + 30) * 60 = 27000 seconds. Text without a colon leaves the picker at its
                // default, and non-numeric parts throw NumberFormatException.
                String endTimeStr = "" + textView.getText();
                dl_loopview.setMaxTime(86340);
                dl_loopview.setMinTime(0);
                if (!TextUtils.isEmpty(endTimeStr) && endTimeStr.contains(":")) {
                    int hourPart = Integer.parseInt(endTimeStr.split(":")[0]);
                    int minuPart = Integer.parseInt(endTimeStr.split(":")[1]);
                    dl_loopview.setTime((hourPart * 60 + minuPart) * 60);
                }

                btn_submit.setOnClickListener(v1 -> {
                    // The view is told with false before the new text is written. Unlike in
                    // showTimeDialog, no tag is stored here, only the formatted text.
                    SteamOvenHomePresenter.this.mView.onTimeChanged(false);
                    int curTime = dl_loopview.getTime();
                    textView.setText(DateUtils.getTimeHMString(curTime));
                    dialog.dismiss();
                });
            }
        };
    }

    public void showProbeTempDialog(TextView tv_temp, boolean isCentigrade, RelativeLayout rView) {
        new BaseDialog(activity, R.layout.dialog_param_set_temp_layout, true) {
            @Override
            protected void bindContent(View v, Dialog dialog) {
                LoopView dl_loopview = v.findViewById(R.id.dl_loopview);
                ImageView dl_cancel_iv = v.findViewById(R.id.dl_cancel_iv);
                TextView dl_title = v.findViewById(R.id.dl_title);
                TextView btn_submit = v.findViewById(R.id.btn_submit);
                dl_title.setText(R.string.txt_oven_set_probe_temp);

                // The tag must hold the current probe temperature as an Integer.
                int currentTemp = (int) tv_temp.getTag();

                dl_cancel_iv.setOnClickListener(v1 -> dialog.dismiss());

                dl_loopview.setShowTemp(true);
                dl_loopview.setUnit(Utils.getTempUnit(isCentigrade));
                if (isCentigrade) {
                    // The probe bounds are 45 and 95 in Celsius. For Fahrenheit the same two
                    // values go through celsiusToFahrenheit, so both units cover the same span.
                    dl_loopview.setRangeAndValue(45, 95, 1, currentTemp);
                } else {
                    dl_loopview.setRangeAndValue(TempUtils.celsiusToFahrenheit(45), TempUtils.celsiusToFahrenheit(95), 1, currentTemp);
                }

                dialog.setOnDismissListener(dialog1 -> rView.setEnabled(true));
                btn_submit.setOnClickListener(v1 -> {
                    // The picker's content is parsed back to an int for the tag and shown with the
                    // unit appended. mView is not notified here, unlike in showTempDialog.
                    tv_temp.setTag(Integer.parseInt(dl_loopview.getContent()));
                    tv_temp.setText(dl_loopview.getContent() + Utils.getTempUnit(isCentigrade));
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * 温度设置弹窗
     */
    public void showTempDialog(ParamData mParamData, TextView tv_temp, boolean isCentigrade, RelativeLayout rView) {
        new BaseDialog(activity, R.layout.dialog_param_set_temp_layout, true) {
            @Override
            protected void bindContent(View v, Dialog dialog) {
                LoopView dl_loopview = v.findViewById(R.id.dl_loopview);
                ImageView dl_cancel_iv = v.findViewById(R.id.dl_cancel_iv);
                TextView btn_submit = v.findViewById(R.id.btn_submit);

                int currentTemp = (int) tv_temp.getTag();
                dl_cancel_iv.setOnClickListener(v1 -> dialog.dismiss());

                dl_loopview.setShowTemp(true);
                dl_loopview.setUnit(Utils.getTempUnit(isCentigrade));
                // The range comes straight from ParamData in the chosen unit, with step 1, and no
                // lower floor is applied. setRangeAndValue takes the minimum first.
                if (isCentigrade) {
                    dl_loopview.setRangeAndValue(mParamData.getMinTemp(), mParamData.getMaxTemp(), 1, currentTemp);
                } else {
                    dl_loopview.setRangeAndValue(mParamData.getMinTempF(), mParamData.getMaxTempF(), 1, currentTemp);
                }

                dialog.setOnDismissListener(dialog1 -> rView.setEnabled(true));
                btn_submit.setOnClickListener(v1 -> {
                    tv_temp.setTag(Integer.parseInt(dl_loopview.getContent()));
                    tv_temp.setText(dl_loopview.getContent() + Utils.getTempUnit(isCentigrade));
                    // Unlike the probe picker, this one notifies the view after the tag and the
                    // text are updated.
                    SteamOvenHomePresenter.this.mView.onTempChanged();
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * 蒸汽位设置弹窗
     */
    public void showSteamLevelDialog(TextView tv_level, RelativeLayout rView) {
        new BaseDialog(activity, R.layout.dialog_param_set_time_layout, true) {
            @Override
            protected void bindContent(View v, Dialog dialog) {
                // The time layout is reused: the int scroller is shown, the time picker is hidden,
                // and the title uses the set-time string.
                ScrollIntView dl_siv = v.findViewById(R.id.dl_siv);
                WorkTimeChooseView dl_loopview = v.findViewById(R.id.dl_loopview);
                ImageView dl_cancel_iv = v.findViewById(R.id.dl_cancel_iv);
                TextView btn_submit = v.findViewById(R.id.btn_submit);
                TextView dl_title = v.findViewById(R.id.dl_title);
                dl_title.setText(SteamOvenHomePresenter.this.activity.getString(R.string.txt_dl_set_time));

                dialog.setOnDismissListener(dialog1 -> rView.setEnabled(true));
                dl_cancel_iv.setOnClickListener(v1 -> dialog.dismiss());

                // The steam level is read from the tag and written back to it as an int, and the
                // scroller spans 1 to 4.
                int currentSteam = (int) tv_level.getTag();
                dl_siv.setVisibility(View.VISIBLE);
                dl_loopview.setVisibility(View.GONE);
                dl_siv.setMaxValue(4);
                dl_siv.setMinValue(1);
                dl_siv.setValue(currentSteam);

                // Each value is drawn as its text label, so 3 and 4 both show the high label.
                dl_siv.setOnDrawValueListener(value -> getSteamLevelText(value));
                btn_submit.setOnClickListener(v1 -> {
                    int progress = dl_siv.getValue();
                    tv_level.setText(getSteamLevelText(progress));
                    tv_level.setTag(progress);
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * 时间弹窗
     */
    public void showTimeDialog(ParamData paramData, TextView sTimeTv, boolean presetTimes, RelativeLayout rView) {
        new BaseDialog(activity, R.layout.dialog_param_set_time_layout, true) {
            @Override
            protected void bindContent(View v, Dialog dialog) {
                ScrollIntView dl_siv = v.findViewById(R.id.dl_siv);
                WorkTimeChooseView dl_loopview = v.findViewById(R.id.dl_loopview);
                ImageView dl_cancel_iv = v.findViewById(R.id.dl_cancel_iv);
                TextView btn_submit = v.findViewById(R.id.btn_submit);
                TextView dl_title = v.findViewById(R.id.dl_title);
                dl_title.setText(SteamOvenHomePresenter.this.activity.getString(R.string.txt_dl_set_time));

                dialog.setOnDismissListener(dialog1 -> rView.setEnabled(true));
                dl_cancel_iv.setOnClickListener(v1 -> dialog.dismiss());

                // currentTime is in seconds, the same unit the presets and the time picker use.
                int currentTime = (int) sTimeTv.getTag();
                // Preset durations in seconds: 2 h, 2 h 30 min and 3 h.
                int[] sWorkTimeArray = new int[]{7200, 9000, 10800};

                if (presetTimes) {
                    int defIndex = 0;
                    dl_siv.setVisibility(View.VISIBLE);
                    dl_loopview.setVisibility(View.GONE);
                    dl_siv.setMaxValue(3);
                    dl_siv.setMinValue(0);

                    // The tag is matched against the presets to pick the start index. A tag of
                    // 9000 selects index 1, and a value that matches none falls back to index 0,
                    // which is 7200 s.
                    for (int i = 0; i < sWorkTimeArray.length; i++) {
                        if (currentTime == sWorkTimeArray[i]) {
                            defIndex = i;
                            break;
                        }
                    }

                    dl_siv.setValue(defIndex);
                    // The scroller holds indices, and each index is drawn as its preset's
                    // formatted time.
                    dl_siv.setOnDrawValueListener(i -> DateUtils.getTimeHMString(sWorkTimeArray[i]));

                } else {
                    // ParamData gives the limits in minutes while the picker works in seconds: a
                    // maximum of 120 becomes 7200.
                    dl_loopview.setMaxTime(paramData.getMaxTime() * 60);
                    dl_loopview.setMinTime(paramData.getMinTime() * 60);
                    dl_loopview.setTime(currentTime);
                }

                btn_submit.setOnClickListener(v1 -> {
                    // Both modes store the chosen seconds in the tag and the formatted text in the
                    // TextView, then tell the view with true.
                    if (!presetTimes) {
                        int curTime = dl_loopview.getTime();
                        sTimeTv.setText(DateUtils.getTimeHMString(curTime));
                        sTimeTv.setTag(curTime);
                    } else {
                        L.e("tag", "--------sWorkTimeArray---------->" + dl_siv.getValue());
                        int curTime = sWorkTimeArray[dl_siv.getValue()];
                        sTimeTv.setText(DateUtils.getTimeHMString(curTime));
                        sTimeTv.setTag(curTime);
                    }
                    SteamOvenHomePresenter.this.mView.onTimeChanged(true);
                    dialog.dismiss();
                });
            }
        };
    }

}
