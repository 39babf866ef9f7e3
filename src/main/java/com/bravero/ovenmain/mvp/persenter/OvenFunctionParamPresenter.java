/*
 * Builds the dialogs through which oven parameters are picked: end time, working time,
 * temperature, steam humidity and steam duration. It also builds list selectors for saved
 * collections, function parameters and popular functions, and single-button tips for filling
 * water, preheating and descaling. Pickers are seeded from the caller's TextView, usually from its
 * Integer tag, and on confirm write the choice back into that TextView's text and tag; several
 * then report to the attached OvenParamLoadCallback through setBusy or onSuccess. List selectors
 * hand the chosen item to onData or onParamUpdated, or show a toast when nothing is selected. The
 * dialog field keeps only one collection dialog open at a time.
 */
package com.bravero.ovenmain.mvp.persenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.entity.PopularFunction;
import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.DateUtils;
import com.bravero.basecommom.utils.TempUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.basecommom.view.ScrollIntView;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.ovenmain.R;
import com.bravero.integratecooker.adapter.CollectParamAdapter;
import com.bravero.integratecooker.adapter.FunctionParamsAdapter;
import com.bravero.integratecooker.adapter.PopularParamsAdapter;
import com.bravero.ovenmain.callback.OvenParamLoadCallback;
import com.ycuwq.datepicker.temp.TempPicker;

import java.util.List;

public class OvenFunctionParamPresenter extends BasePresenter<OvenParamLoadCallback> {

    public OvenFunctionParamPresenter(LifecycleOwner owner, OvenParamLoadCallback view) {
        super(owner);
        attachView(view);
    }

    /**
     * 蒸汽烤箱湿度等级
     * @param level level
     * @return level str
     */
    public String getSteamLevelName(int level){
        // Levels 1 and 2 get their own names. Every other value, including 0 and 4, falls through
        // to the high name.
        int resId;
        if (level == 1) {
            resId = R.string.txt_steam_oven_low;
        } else if (level == 2) {
            resId = R.string.txt_steam_oven_centre;
        } else {
            resId = R.string.txt_steam_oven_high;
        }

        return activity.getString(resId);
    }

    /**
     * 加水提示Dialog,确认之后按preheat显示预热提示
     * @param preheat preheat
     */
    public void showFillWaterDialog(boolean preheat){
        // The tip has a single button: cancel is hidden, so confirm is the only button in its
        // content.
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false){

            private void onConfirm(boolean preheat, Dialog dialog, View v){
                // With preheat, the preheat tip is shown before this dialog is dismissed, and that
                // tip's own confirm later reports onFailure. Without preheat, onFailure is
                // reported at once, so the view receives onFailure on both paths.
                if (preheat){
                    showPreheatTipsDialog();
                } else {
                    mView.onFailure();
                }
                dialog.dismiss();
            }
            @Override
            protected void bindContent(View cv, Dialog dialog) {
                TextView content = cv.findViewById(R.id.dl_content);
                TextView cancel = cv.findViewById(R.id.dl_cancel);
                TextView confirm = cv.findViewById(R.id.db_confirm);

                content.setText(R.string.txt_ple_fill_tank_with_water);
                confirm.setText(R.string.txt_confirm);
                cancel.setVisibility(View.GONE);

                confirm.setOnClickListener(v -> onConfirm(preheat, dialog, v));
            }
        };
    }

    /**
     * 烤箱结束时间
     * @param stopTimeTv stopTimeTv
     * @param stopLayout stopLayout
     */
    public void showEndTimePickerDialog(final TextView stopTimeTv, View stopLayout){
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {

            private void onConfirm(WorkTimeChooseView workTimeChooseView, TextView stopTimeTv, Dialog dialog, View v){
                // Unlike the other time pickers, this one updates only the text and writes no tag.
                // The next opening therefore seeds the picker by parsing the text again.
                mView.setBusy(false);
                stopTimeTv.setText(DateUtils.getTimeHMString(workTimeChooseView.getTime()));
                dialog.dismiss();
            }

            @Override
            protected void bindContent(View cv, Dialog dialog) {
                ImageView close = cv.findViewById(R.id.dl_close);
                TextView tvTitle = cv.findViewById(R.id.dl_title_tv);
                TextView confirm = cv.findViewById(R.id.dl_confirm);
                WorkTimeChooseView workTimeChooseView = cv.findViewById(R.id.dl_loopview);
                tvTitle.setText(R.string.txt_end_time);
                // Concatenating with an empty string turns the CharSequence into a String for the
                // parsing below.
                String time = stopTimeTv.getText() + "";

                workTimeChooseView.setMaxTime(23 * 3600 + 59 * 60); //max
                workTimeChooseView.setMinTime(0); //min
                // Each picker in this class re-enables its caller's layout from the dismiss
                // listener, so the layout comes back however the dialog closes.
                dialog.setOnDismissListener(d->stopLayout.setEnabled(true));
                close.setOnClickListener(view -> {
                    dialog.dismiss();
                });

                // Only text containing a colon is parsed as hours and minutes. For example,
                // "07:30" gives (7 * 60 + 30) * 60 = 27000 seconds. Empty or colon-free text
                // leaves the picker at its own default, and non-numeric parts make
                // Integer.parseInt throw NumberFormatException.
                if (!TextUtils.isEmpty(time) && time.contains(":")){
                    int h = Integer.parseInt(time.split(":")[0]);
                    int m = Integer.parseInt(time.split(":")[1]);
                    int seconds = (h * 60 + m) * 60;
                    workTimeChooseView.setTime(seconds);
                }
                confirm.setOnClickListener(view -> onConfirm(workTimeChooseView, stopTimeTv, dialog, view));
            }
        };
    }

    /**
     * 蒸汽烤箱湿度选择dialog
     * @param humidityTv tv
     * @param humidityLayout layout
     */
    public void showHumidityDialog(final TextView humidityTv, View humidityLayout){
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {

            // Inside the anonymous dialog, this refers to the BaseDialog. This private wrapper is
            // what lets the method reference this::getLevelName reach the presenter's
            // getSteamLevelName.
            private String getLevelName(int level){
                return getSteamLevelName(level);
            }

            private void onConfirm(ScrollIntView scrollIntView, TextView humidityTv, Dialog dialog, View v){
                // The scroll value is the level itself. It goes to the tag unchanged and through
                // getSteamLevelName to become the text.
                int level = scrollIntView.getValue();
                humidityTv.setText(getSteamLevelName(level));
                humidityTv.setTag(level);
                dialog.dismiss();
            }

            @Override
            protected void bindContent(View cv, Dialog dialog) {
                TextView tvTitle = cv.findViewById(R.id.dl_title_tv);
                ImageView close = cv.findViewById(R.id.dl_close);
                TextView confirm = cv.findViewById(R.id.dl_confirm);
                WorkTimeChooseView workTimeChooseView = cv.findViewById(R.id.dl_loopview);
                ScrollIntView scrollIntView = cv.findViewById(R.id.dl_time_siv);
                tvTitle.setText(R.string.txt_steam_oven_humidity);
                // The shared time layout is reused: the time wheel is hidden and the integer
                // scroller is shown in its place.
                workTimeChooseView.setVisibility(View.GONE);
                scrollIntView.setVisibility(View.VISIBLE);
                // The tag must hold an Integer level before the dialog opens; a null tag makes
                // this cast throw.
                int level = (int) humidityTv.getTag();

                // Each value from 1 to 4 is drawn as a level name. Values 3 and 4 both show the
                // high name, because getSteamLevelName sends everything above 2 to high.
                scrollIntView.setMaxValue(4);
                scrollIntView.setMinValue(1);
                scrollIntView.setValue(level);
                dialog.setOnDismissListener(d->humidityLayout.setEnabled(true));
                close.setOnClickListener(view -> {
                    dialog.dismiss();
                });
                scrollIntView.setOnDrawValueListener(this::getLevelName);
                confirm.setOnClickListener(view -> onConfirm(scrollIntView, humidityTv, dialog, view));
            }
        };
    }

    /**
     * 显示温度选择dialog
     * @param temperatureTv temperatureTv
     * @param isCfUnit true为摄氏度
     * @param temperatureLayout temperatureLayout
     * @param step step
     */
    public void showTempPickerDialog(final TextView temperatureTv, final boolean isCfUnit, View temperatureLayout, int step){
        new BaseDialog(activity, R.layout.dialog_choose_temp_layout, true) {

            // The tag keeps the bare number, while the text appends the unit string from
            // Utils.getTempUnit. onSuccess then tells the view that a temperature was chosen.
            private void onConfirm(TempPicker tempPicker, TextView temperatureTv, boolean isCfUnit, Dialog dialog, View v){
                int value = tempPicker.getCurrentData();
                temperatureTv.setTag(value);
                temperatureTv.setText(value + Utils.getTempUnit(isCfUnit));
                mView.onSuccess();
                dialog.dismiss();
            }

            @Override
            protected void bindContent(View cv, Dialog dialog) {
                ImageView close = cv.findViewById(R.id.dl_close);
                TextView confirm = cv.findViewById(R.id.dl_confirm);
                TempPicker tempPicker = cv.findViewById(R.id.dl_loopview);
                // The tag must hold an Integer, which becomes the picker's starting value.
                int temp = (int) temperatureTv.getTag();

                tempPicker.setTempUnit(Utils.getTempUnit(isCfUnit));

                // Per the doc comment, true means Celsius, and 95 and 45 pass as they are.
                // Otherwise the same two values go through TempUtils.celsiusToFahrenheit first.
                if (isCfUnit) {
                    tempPicker.setValueRange(95, 45, step, temp);
                } else {
                    tempPicker.setValueRange(TempUtils.celsiusToFahrenheit(95), TempUtils.celsiusToFahrenheit(45), step, temp);
                }
                dialog.setOnDismissListener(d->temperatureLayout.setEnabled(true));
                close.setOnClickListener(view -> {
                    dialog.dismiss();
                });

                confirm.setOnClickListener(view -> onConfirm(tempPicker, temperatureTv, isCfUnit, dialog, view));
            }
        };
    }

    /**
     * 显示蒸汽烤箱时间选择dialog
     * @param steamTimeTv tv
     * @param steamTimeLayout layout
     */
    public void showSteamTimeDialog(final TextView steamTimeTv, View steamTimeLayout){
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {
            private void onConfirm(ScrollIntView scrollIntView, int[] times, TextView steamTimeTv, Dialog dialog, View v){
                // The scroll value is an index into times. What gets stored is the seconds at that
                // index, not the index itself.
                int selectTime = times[scrollIntView.getValue()];
                steamTimeTv.setText(DateUtils.getTimeHMString(selectTime));
                steamTimeTv.setTag(selectTime);
                // Confirming a steam time calls setBusy(true), whereas the end-time picker calls
                // setBusy(false).
                mView.setBusy(true);
                dialog.dismiss();
            }
            @Override
            protected void bindContent(View cv, Dialog dialog) {
                ImageView close = cv.findViewById(R.id.dl_close);
                TextView confirm = cv.findViewById(R.id.dl_confirm);
                WorkTimeChooseView workTimeChooseView = cv.findViewById(R.id.dl_loopview);
                ScrollIntView scrollIntView = cv.findViewById(R.id.dl_time_siv);
                workTimeChooseView.setVisibility(View.GONE);
                scrollIntView.setVisibility(View.VISIBLE);
                int seconds = (int) steamTimeTv.getTag();
                int[] time_array = {2 * 3600, 2 * 3600 + 30 * 60, 3 * 3600}; //2小时， 2小时30， 3小时
                scrollIntView.setMaxValue(3);
                scrollIntView.setMinValue(0);
                // The search defaults to index 0. A tag matching none of the three entries, such
                // as 5400, opens at the first entry, while a tag of 9000 opens at index 1.
                int i = 0;
                for (int j = 0; j < time_array.length; j++) {
                    if (seconds == time_array[j]){
                        i = j;
                        break;
                    }
                }
                scrollIntView.setValue(i);
                // Each scroller position is drawn as the formatted time of its array entry rather
                // than as the raw index.
                scrollIntView.setOnDrawValueListener(value -> DateUtils.getTimeHMString(time_array[value]));
                dialog.setOnDismissListener(d->steamTimeLayout.setEnabled(true));
                close.setOnClickListener(view -> {
                    dialog.dismiss();
                });

                confirm.setOnClickListener(view -> onConfirm(scrollIntView, time_array, steamTimeTv, dialog, view));
            }
        };
    }

    /**
     * 显示烤箱温度dialog
     * @param paramData paramData
     * @param temperatureTv temperatureTv
     * @param isCfUnit iscf
     * @param temperatureLayout temperatureLayout
     * @param step step
     */
    public void showParamTempDialog(final ParamData paramData, final TextView temperatureTv, final boolean isCfUnit, View temperatureLayout, int step){
        new BaseDialog(activity, R.layout.dialog_choose_temp_layout, true) {
            private void onConfirm(TempPicker tempPicker, TextView temperatureTv, boolean isCfUnit, Dialog dialog, View v){
                int value = tempPicker.getCurrentData();
                temperatureTv.setTag(value);
                temperatureTv.setText(value + Utils.getTempUnit(isCfUnit));
                mView.onSuccess();
                dialog.dismiss();
            }

            @Override
            protected void bindContent(View cv, Dialog dialog) {
                ImageView close = cv.findViewById(R.id.dl_close);
                TextView confirm = cv.findViewById(R.id.dl_confirm);
                TempPicker tempPicker = cv.findViewById(R.id.dl_loopview);
                int temp = (int) temperatureTv.getTag();
                tempPicker.setTempUnit(Utils.getTempUnit(isCfUnit));

                // The range comes from the ParamData limits in the chosen unit: the Celsius
                // getters when isCfUnit is true, the Fahrenheit getters otherwise. As in the
                // fixed-range picker, the maximum is passed before the minimum.
                if (isCfUnit) {
                    tempPicker.setValueRange(paramData.getMaxTemp(), paramData.getMinTemp(), step, temp);
                } else {
                    tempPicker.setValueRange(paramData.getMaxTempF(), paramData.getMinTempF(), step, temp);
                }
                dialog.setOnDismissListener(d->temperatureLayout.setEnabled(true));
                close.setOnClickListener(view -> {
                    dialog.dismiss();
                });

                confirm.setOnClickListener(view -> onConfirm(tempPicker, temperatureTv, isCfUnit, dialog, view));
            }
        };
    }

    /**
     * 显示烤箱的工作设置时间选择dialog
     * @param paramData paramData
     * @param workTimeTv workTimeTv
     * @param workTimeLayout workTimeLayout
     */
    public void showParamTimeDialog(final ParamData paramData, final TextView workTimeTv, View workTimeLayout){
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {
            private void onConfirm(WorkTimeChooseView workTimeChooseView, TextView workTimeTv, Dialog dialog, View v){
                int value = workTimeChooseView.getTime();
                workTimeTv.setText(DateUtils.getTimeHMString(value));
                workTimeTv.setTag(value);
                // Confirming a working time marks the view busy, the same as confirming a steam
                // time.
                mView.setBusy(true);
                dialog.dismiss();
            }

            @Override
            protected void bindContent(View cv, Dialog dialog) {
                ImageView close = cv.findViewById(R.id.dl_close);
                TextView confirm = cv.findViewById(R.id.dl_confirm);
                WorkTimeChooseView workTimeChooseView = cv.findViewById(R.id.dl_loopview);
                int seconds = (int) workTimeTv.getTag();

                // ParamData limits are multiplied by 60 before reaching the picker, so they are
                // treated as minutes while the picker works in seconds. For example, a maximum of
                // 90 becomes 5400.
                workTimeChooseView.setMaxTime(paramData.getMaxTime() * 60); //max
                workTimeChooseView.setMinTime(paramData.getMinTime() * 60); //min
                workTimeChooseView.setTime(seconds);
                dialog.setOnDismissListener(d->workTimeLayout.setEnabled(true));
                close.setOnClickListener(view -> {
                    dialog.dismiss();
                });

                confirm.setOnClickListener(view -> onConfirm(workTimeChooseView, workTimeTv, dialog, view));
            }
        };
    }

    /**
     * Non-null while a collection dialog is open. It is set in bindContent and cleared on dismiss.
     */
    Dialog dialog;

    /**
     * 显示烤箱功能参数列表dialog
     * @param paramDataList paramList
     */
    public void showCollectParamsDialog(List<ParamData> paramDataList){
        // A second call while a collection dialog is open returns without building another one.
        if (dialog != null) return;
        new BaseDialog(activity, R.layout.dialog_function_params_layout, true) {

            private void onDismiss(DialogInterface dialogInterface){
                // Clearing the field on every dismissal lets the next showCollectParamsDialog call
                // open a new dialog.
                OvenFunctionParamPresenter.this.dialog = null;
            }

            private void onConfirm(CollectParamAdapter adapter, List<ParamData> paramDataList, Dialog dialog, View v){
                int position = adapter.getSelectedPosition();
                // A position of -1 means no row has been selected yet. The toast is shown and the
                // dialog stays open so the user can pick.
                if (position == -1) {
                    mView.showToast(activity.getString(R.string.txt_ple_choose_function));
                    return;
                }

                // The chosen ParamData is handed to the view before the dialog is dismissed.
                mView.onParamUpdated(paramDataList.get(position));
                dialog.dismiss();
            }

            @Override
            protected void bindContent(View cv, Dialog dialog) {
                // The outer class name is required because the parameter named dialog shadows the
                // field.
                OvenFunctionParamPresenter.this.dialog = dialog;
                RelativeLayout dlRoot = cv.findViewById(R.id.dl_root);
                ImageView close = cv.findViewById(R.id.dl_close);
                TextView tvTitle = cv.findViewById(R.id.dl_title_tv);
                RecyclerView dlListRv = cv.findViewById(R.id.dl_list_rv);
                TextView confirm = cv.findViewById(R.id.dl_confirm);
                tvTitle.setText(R.string.txt_oven_collection);
                close.setOnClickListener(view -> {
                    dialog.dismiss();
                });
                // A tap on the root layout closes the dialog, just like the close icon.
                dlRoot.setOnClickListener(view -> dialog.dismiss());
                dialog.setOnDismissListener(d -> onDismiss(d));
                dlListRv.setLayoutManager(new LinearLayoutManager(activity));

                CollectParamAdapter adapter = new CollectParamAdapter(paramDataList);
                dlListRv.setAdapter(adapter);
                // A row click only records the selection and refreshes all rows; nothing is
                // reported to the view until confirm.
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                });
                confirm.setOnClickListener(view -> onConfirm(adapter, paramDataList, dialog, view));
            }
        };
    }

    /**
     * 预热提示
     */
    public void showPreheatTipsDialog(){
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false){

            // Confirming the preheat tip ends in onFailure, the same callback as the no-preheat
            // path of the fill-water dialog.
            private void onConfirm(Dialog dialog, View v){
                mView.onFailure();
                dialog.dismiss();
            }

            @Override
            protected void bindContent(View cv, Dialog dialog) {
                TextView content = cv.findViewById(R.id.dl_content);
                TextView cancel = cv.findViewById(R.id.dl_cancel);
                TextView confirm = cv.findViewById(R.id.db_confirm);

                content.setText(R.string.txt_tips_preheat);
                confirm.setText(R.string.txt_confirm);
                cancel.setVisibility(View.GONE);

                confirm.setOnClickListener(view -> onConfirm(dialog, view));
            }
        };
    }

    /**
     * 除垢提示
     */
    public void showDescalingTipsDialog(){
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false){

            // The descaling tip also reports onFailure on confirm and then closes.
            private void onConfirm(Dialog dialog, View v){
                mView.onFailure();
                dialog.dismiss();
            }

            @Override
            protected void bindContent(View cv, Dialog dialog) {
                TextView content = cv.findViewById(R.id.dl_content);
                TextView cancel = cv.findViewById(R.id.dl_cancel);
                TextView confirm = cv.findViewById(R.id.db_confirm);

                content.setText(R.string.txt_oven_ple_add_descaling_liquid);
                confirm.setText(R.string.txt_confirm);
                cancel.setVisibility(View.GONE);

                confirm.setOnClickListener(view -> onConfirm(dialog, view));
            }
        };
    }

    /**
     * 功能参数dialog
     * @param ovenParamArrayList paramList
     * @param title title
     * @param singleSelect singleSelect
     */
    public void showOvenFunctionParamsDialog(List<OvenParam> ovenParamArrayList, String title, boolean singleSelect, View paramLayout){
        new BaseDialog(activity, R.layout.dialog_function_params_layout, true) {

            private void onConfirm(FunctionParamsAdapter adapter, Dialog dialog, List<OvenParam> ovenParamArrayList, View v){
                int position = adapter.getSelectedPosition();
                if (position == -1) {
                    mView.showToast(activity.getString(R.string.txt_ple_choose_function));
                    return;
                }

                // Here the dialog is dismissed before the chosen OvenParam goes to onData, the
                // reverse of the collection dialog's order.
                dialog.dismiss();
                mView.onData(ovenParamArrayList.get(position));
            }

            @Override
            protected void bindContent(View cv, Dialog dialog) {
                RelativeLayout dlRoot = cv.findViewById(R.id.dl_root);
                ImageView close = cv.findViewById(R.id.dl_close);
                TextView tvTitle = cv.findViewById(R.id.dl_title_tv);
                RecyclerView dlListRv = cv.findViewById(R.id.dl_list_rv);
                TextView confirm = cv.findViewById(R.id.dl_confirm);
                tvTitle.setText(title);
                close.setOnClickListener(view -> {
                    dialog.dismiss();
                });
                dlRoot.setOnClickListener(view -> dialog.dismiss());
                dialog.setOnDismissListener(dialog1 -> paramLayout.setEnabled(true));
                dlListRv.setLayoutManager(new LinearLayoutManager(activity));
                FunctionParamsAdapter adapter = new FunctionParamsAdapter(ovenParamArrayList);
                // singleSelect is passed unchanged to the adapter's setExpanded.
                adapter.setExpanded(singleSelect);
                dlListRv.setAdapter(adapter);
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                });
                confirm.setOnClickListener(view -> onConfirm(adapter, dialog, ovenParamArrayList, view));
            }
        };
    }

    /**
     * 烤箱热门功能selector
     * @param functionList list
     * @param title title
     */
    public void showPopularParamsDialog(List<PopularFunction> functionList, String title, View paramLayout){
        new BaseDialog(activity, R.layout.dialog_function_params_layout, true) {

            private void onConfirm(PopularParamsAdapter adapter, Dialog dialog, List<PopularFunction> functionList, View v){
                int position = adapter.getSelectedPosition();
                if (position == -1) {
                    mView.showToast(activity.getString(R.string.txt_ple_choose_function));
                    return;
                }

                // As with function parameters, the dialog closes first and then the chosen
                // PopularFunction goes to onData.
                dialog.dismiss();
                mView.onData(functionList.get(position));
            }

            @Override
            protected void bindContent(View cv, Dialog dialog) {
                RelativeLayout dlRoot = cv.findViewById(R.id.dl_root);
                ImageView close = cv.findViewById(R.id.dl_close);
                TextView tvTitle = cv.findViewById(R.id.dl_title_tv);
                RecyclerView dlListRv = cv.findViewById(R.id.dl_list_rv);
                TextView confirm = cv.findViewById(R.id.dl_confirm);
                tvTitle.setText(title);
                close.setOnClickListener(view -> {
                    dialog.dismiss();
                });
                dlRoot.setOnClickListener(view -> dialog.dismiss());
                dialog.setOnDismissListener(dialog1 -> paramLayout.setEnabled(true));
                dlListRv.setLayoutManager(new LinearLayoutManager(activity));
                PopularParamsAdapter adapter = new PopularParamsAdapter(functionList);
                dlListRv.setAdapter(adapter);
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                });
                confirm.setOnClickListener(view -> onConfirm(adapter, dialog, functionList, view));
            }
        };
    }

    /**
     * 获取执行代码
     * @param modeId modeId
     * @param stId stId
     * @return code
     */
    public static String getModeCode(int modeId, int stId){
        // stId 1 selects the first code of a group, stId 2 the second, and any other stId the
        // third. Mode ids 12, 13 and 14 each have their own group, and every other modeId uses the
        // default group. For example, modeId 13 with stId 2 returns "12", and modeId 5 with stId 7
        // returns "19".
        String result;
        switch (modeId){
            case 13:
                result = stId == 1 ? "11" : stId == 2 ? "12" : "13";
                break;
            case 14:
                result = stId == 1 ? "14" : stId == 2 ? "15" : "16";
                break;
            case 12:
                result = stId == 1 ? "0E" : stId == 2 ? "0F" : "10";
                break;
            default:
                result = stId == 1 ? "17" : stId == 2 ? "18" : "19";
                break;
        }
        return result;
    }
}
