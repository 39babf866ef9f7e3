/*
 * Presents pickers for oven cooking parameters such as doneness, times, temperatures, thickness
 * and function choice, plus a steak step-timing tip. Each picker is an anonymous BaseDialog whose
 * bindContent reads the current value from the target TextView's tag or text and seeds a wheel or
 * list with it. On confirm it writes the chosen value back into that TextView, so the TextView
 * itself holds the state between openings. Most confirm handlers also report to the attached
 * OvenControlCallback through mView. Every dismiss listener enables the anchor view passed in
 * again.
 */
package com.bravero.ovenmain.mvp.persenter;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.TempUtils;
import com.bravero.basecommom.utils.Utils;
import com.bravero.basecommom.view.ScrollIntView;
import com.bravero.basecommom.view.WorkTimeChooseView;
import com.bravero.ovenmain.R;
import com.bravero.ovenmain.callback.OvenControlCallback;
import com.bravero.integratecooker.adapter.FunctionParamsAdapter;
import com.bravero.integratecooker.adapter.PopularParamsAdapter;
import com.ycuwq.datepicker.WheelPicker;
import com.ycuwq.datepicker.temp.TempPicker;

import java.util.ArrayList;
import java.util.List;

public class FragmentOven48ParamPresenter extends BasePresenter<OvenControlCallback> {

    /**
     * The callback becomes mView. Confirm handlers report through it with onSuccess, setBusy,
     * onData, showToast or onFailure.
     */
    public FragmentOven48ParamPresenter(LifecycleOwner lifecycleOwner, OvenControlCallback callback) {
        super(lifecycleOwner);
        attachView(callback);
    }

    /**
     * 牛排参数面板设置熟度
     */
    public void showSteakDonenessDialog(TextView tvDoneness, View anchorView){
        new BaseDialog(activity, R.layout.dialog_param_choose_thickness_layout, true) {
            @Override
            protected void bindContent(View contentView, Dialog mDialog) {

                ImageView ivClose = contentView.findViewById(R.id.dl_close);
                TextView tvConfirm = contentView.findViewById(R.id.dl_confirm);
                WheelPicker wpDoneness = contentView.findViewById(R.id.dl_loopview);

                TextView tvTitle = contentView.findViewById(R.id.dl_title_tv);
                tvTitle.setText(R.string.txt_oven_steak_doneness);
                // The tag must already hold an Integer, since casting a null tag to int throws
                // NullPointerException. It is the wheel position from 0 to 2 that confirmDoneness
                // stores, not the label.
                int index = (int) tvDoneness.getTag();
                L.e("tag", "------------index---->" + index);
                // The order of these three entries fixes what each stored position means;
                // reordering them would relabel positions already held in tags.
                List<String> mList = new ArrayList<>();
                mList.add(FragmentOven48ParamPresenter.this.activity.getString(R.string.txt_oven_rare));
                mList.add(FragmentOven48ParamPresenter.this.activity.getString(R.string.txt_oven_medium));
                mList.add(FragmentOven48ParamPresenter.this.activity.getString(R.string.txt_oven_well_done));
                wpDoneness.setDataList(mList);
                wpDoneness.setCurrentPosition(index);

                // This fires on every dismissal, close or confirm alike, so the anchor view is
                // enabled again however the dialog ends.
                mDialog.setOnDismissListener(dialog ->
                        anchorView.setEnabled(true));
                ivClose.setOnClickListener(v -> mDialog.dismiss());
                tvConfirm.setOnClickListener(v -> confirmDoneness(tvDoneness, wpDoneness, mDialog, v));
            }

            private void confirmDoneness(TextView tvDoneness, WheelPicker wpDoneness, Dialog mDialog, View view) {
                // The position goes in the tag and the label in the text; the next opening
                // restores the wheel from this position.
                tvDoneness.setTag(wpDoneness.getCurrentPosition());
                tvDoneness.setText((CharSequence) wpDoneness.getCurrentData());
                FragmentOven48ParamPresenter.this.mView.onSuccess();
                mDialog.dismiss();
            }
        };
    }

    /**
     * 设置开始时间
     */
    public void showStartTimeDialog(TextView tvStartTime, View anchorView) {
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {
            @Override
            protected void bindContent(View contentView, Dialog mDialog) {
                ImageView ivClose = contentView.findViewById(R.id.dl_close);
                TextView tvTitle = contentView.findViewById(R.id.dl_title_tv);
                TextView tvConfirm = contentView.findViewById(R.id.dl_confirm);
                WorkTimeChooseView wpTime = contentView.findViewById(R.id.dl_loopview);
                tvTitle.setText(R.string.txt_start_time);
                // The start time is kept as displayed text, which is parsed below; this dialog
                // never reads the tag.
                String startTxt = tvStartTime.getText() + "";
                // Times are in seconds: 24 * 3600 - 60 = 86340, shown as 23:59, is the latest
                // start and 0 (00:00) the earliest.
                wpTime.setMaxTime(24 * 3600 - 60);
                wpTime.setMinTime(0);
                mDialog.setOnDismissListener(dialog ->
                        anchorView.setEnabled(true));
                ivClose.setOnClickListener(v -> mDialog.dismiss());

                // "--:--" marks an unset start time and opens the wheel at 0. Text with no colon
                // matches neither branch, so the wheel keeps the time it starts with.
                if ("--:--".equals(startTxt)) {
                    wpTime.setTime(0);
                } else if (!TextUtils.isEmpty(startTxt) && startTxt.contains(":")) {
                    // Parses "HH:MM" into seconds: "07:30" gives 7 * 60 + 30 = 450 minutes, then
                    // 450 * 60 = 27000 seconds. A non-numeric part on either side of the colon
                    // makes parseInt throw NumberFormatException.
                    int time = Integer.parseInt(startTxt.split(":")[0]) * 60 + Integer.parseInt(startTxt.split(":")[1]);
                    time = time * 60;
                    wpTime.setTime(time);
                }

                tvConfirm.setOnClickListener(v -> confirmStartTime(wpTime, tvStartTime, mDialog, v));
            }

            /**
             * 回调设置开始时间
             */
            private void confirmStartTime(WorkTimeChooseView wpTime, TextView tvStartTime, Dialog mDialog, View v) {
                // This confirm passes false to setBusy, while the working-time and time-range
                // confirms pass true.
                FragmentOven48ParamPresenter.this.mView.setBusy(false);
                int time = wpTime.getTime();
                // The text written here is what the next opening parses; the tag gets the same
                // value as raw seconds.
                tvStartTime.setText(DateUtils.getTimeHMString(time));
                tvStartTime.setTag(time);
                mDialog.dismiss();
            }
        };
    }

    /**
     * 温度设置
     */
    public void showTempDialog(TextView tvTemp, boolean cIsShow, View anchorView, int tempStep) {
        new BaseDialog(activity, R.layout.dialog_choose_temp_layout, true) {
            @Override
            protected void bindContent(View contentView, Dialog mDialog) {

                ImageView ivClose = contentView.findViewById(R.id.dl_close);
                TextView tvConfirm = contentView.findViewById(R.id.dl_confirm);
                TempPicker wpTemp = contentView.findViewById(R.id.dl_loopview);
                // The tag must hold an Integer in the unit chosen by cIsShow; it becomes the
                // picker's current value.
                int temp = (int) tvTemp.getTag();

                // The same unit string labels the picker and is appended to the confirmed text.
                wpTemp.setTempUnit(Utils.getTempUnit(cIsShow));
                if (cIsShow) {
                    // Arguments go in as max, min, step, current. With cIsShow the range is 45 to
                    // 95; otherwise both bounds pass through TempUtils.celsiusToFahrenheit first.
                    wpTemp.setValueRange(95, 45, tempStep, temp);
                } else {
                    wpTemp.setValueRange(TempUtils.celsiusToFahrenheit(95), TempUtils.celsiusToFahrenheit(45), tempStep, temp);
                }

                mDialog.setOnDismissListener(dialog ->
                        anchorView.setEnabled(true));
                ivClose.setOnClickListener(v -> mDialog.dismiss());

                tvConfirm.setOnClickListener(v -> {
                    // This confirm only updates the TextView and makes no mView call. The next
                    // opening casts this tag back to int, so the picker's current data has to be
                    // an Integer.
                    tvTemp.setTag(wpTemp.getCurrentData());
                    tvTemp.setText(wpTemp.getCurrentData() + Utils.getTempUnit(cIsShow));
                    mDialog.dismiss();
                });
            }
        };
    }

    /**
     * 参数面板注意：设置工作时间
     */
    public void showWorkingTimeDialog(TextView tvWorkTime, View anchorView) {
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {
            @Override
            protected void bindContent(View contentView, Dialog mDialog) {

                ImageView ivClose = contentView.findViewById(R.id.dl_close);
                TextView tvConfirm = contentView.findViewById(R.id.dl_confirm);
                WorkTimeChooseView wpTime = contentView.findViewById(R.id.dl_loopview);
                ScrollIntView sivTime = contentView.findViewById(R.id.dl_time_siv);
                TextView tvTitle = contentView.findViewById(R.id.dl_title_tv);
                tvTitle.setText(R.string.txt_oven_working_time);
                // This layout holds both a time wheel and a ScrollIntView; working time uses only
                // the fixed-choice ScrollIntView, so the wheel is hidden.
                wpTime.setVisibility(View.GONE);
                sivTime.setVisibility(View.VISIBLE);

                int workingTime = (int) tvWorkTime.getTag();
                // The selectable durations in seconds are 7200 (2 h), 10800 (3 h) and 18000 (5 h);
                // the scroll view works on indexes into this array.
                int[] array = new int[]{2 * 3600, 3 * 3600, 5 * 3600};

                sivTime.setMaxValue(3);
                sivTime.setMinValue(0);

                // This maps the tag back to its index, so 10800 gives 1. A tag matching no entry
                // leaves index at 0, so the dialog opens on 2 hours.
                int index = 0;
                for (int i = 0; i < 3; i++) {
                    if (workingTime == array[i]) {
                        index = i;
                        break;
                    }
                }
                sivTime.setValue(index);

                // Each index is drawn as its duration, so index 2 shows
                // DateUtils.getTimeHMString(18000).
                sivTime.setOnDrawValueListener(value -> DateUtils.getTimeHMString(array[value]));

                mDialog.setOnDismissListener(dialog ->
                        anchorView.setEnabled(true));
                ivClose.setOnClickListener(v -> mDialog.dismiss());

                tvConfirm.setOnClickListener(v -> confirmWorkingTime(sivTime, array, tvWorkTime, mDialog, v));
            }

            private void confirmWorkingTime(ScrollIntView sivTime, int[] array, TextView tvWorkTime, Dialog mDialog, View v) {
                int num = sivTime.getValue();
                // The index is turned back into seconds, so the tag holds the same units the
                // lookup above compares against.
                int time = array[num];
                tvWorkTime.setText(DateUtils.getTimeHMString(time));
                tvWorkTime.setTag(time);
                FragmentOven48ParamPresenter.this.mView.setBusy(true);
                mDialog.dismiss();
            }
        };
    }

    /**
     * 范围温度设置
     */
    public void showTempRangeDialog(ParamData paramData, TextView tvTempRange, boolean cIsShow, View anchorView, int tempStep) {

        new BaseDialog(activity, R.layout.dialog_choose_temp_layout, true) {
            @Override
            protected void bindContent(View contentView, Dialog mDialog) {

                ImageView ivClose = contentView.findViewById(R.id.dl_close);
                TextView tvConfirm = contentView.findViewById(R.id.dl_confirm);
                TempPicker wpTemp = contentView.findViewById(R.id.dl_loopview);
                // As in showTempDialog, the tag must be a non-null Integer in the unit being
                // shown.
                int temp = (int) tvTempRange.getTag();

                wpTemp.setTempUnit(Utils.getTempUnit(cIsShow));
                // Bounds come from paramData in the displayed unit: getMaxTemp and getMinTemp for
                // cIsShow, the F variants otherwise.
                if (cIsShow) {
                    wpTemp.setValueRange(paramData.getMaxTemp(), paramData.getMinTemp(), tempStep, temp);
                } else {
                    wpTemp.setValueRange(paramData.getMaxTempF(), paramData.getMinTempF(), tempStep, temp);
                }

                mDialog.setOnDismissListener(dialog ->
                        anchorView.setEnabled(true));
                ivClose.setOnClickListener(v -> mDialog.dismiss());

                tvConfirm.setOnClickListener(v -> confirmTemp(tvTempRange, wpTemp, cIsShow, mDialog, v));
            }

            private void confirmTemp(TextView tvTempRange, TempPicker wpTemp, boolean cIsShow, Dialog mDialog, View v) {
                tvTempRange.setTag(wpTemp.getCurrentData());
                tvTempRange.setText(wpTemp.getCurrentData() + Utils.getTempUnit(cIsShow));
                // Unlike showTempDialog, this confirm notifies the view with onSuccess after
                // updating the text.
                FragmentOven48ParamPresenter.this.mView.onSuccess();
                mDialog.dismiss();
            }
        };
    }

    /**
     * 参数面板设置厚度
     */
    public void showThicknessDialog(TextView tvThickness, View anchorView) {
        new BaseDialog(activity, R.layout.dialog_param_choose_thickness_layout, true) {

            @Override
            protected void bindContent(View contentView, Dialog mDialog) {

                ImageView ivClose = contentView.findViewById(R.id.dl_close);
                TextView tvConfirm = contentView.findViewById(R.id.dl_confirm);
                WheelPicker wpThickness = contentView.findViewById(R.id.dl_loopview);

                // Stored centimetres map to a wheel index: 3 goes to 0, 4 goes to 1, and any other
                // value, 5 or not, goes to 2.
                int thickness = (int) tvThickness.getTag();
                int index = 0;
                if (thickness == 3) {
                    index = 0;
                } else if (thickness == 4) {
                    index = 1;
                } else {
                    index = 2;
                }
                wpThickness.setIndicatorText("cm");

                // The entries are strings, and confirmThickness parses the selection back to an
                // int, so they must stay plain numbers.
                List<String> mList = new ArrayList<>();
                mList.add("3");
                mList.add("4");
                mList.add("5");
                wpThickness.setDataList(mList);
                wpThickness.setCurrentPosition(index);

                mDialog.setOnDismissListener(dialog ->
                        anchorView.setEnabled(true));
                ivClose.setOnClickListener(v -> mDialog.dismiss());

                tvConfirm.setOnClickListener(v -> confirmThickness(tvThickness, wpThickness, mDialog, v));
            }

            private void confirmThickness(TextView tvThickness, WheelPicker wpThickness, Dialog mDialog, View view) {
                // Choosing "4" stores Integer 4 in the tag and shows "4cm", which the next opening
                // maps back to index 1.
                tvThickness.setTag(Integer.parseInt((String) wpThickness.getCurrentData()));
                tvThickness.setText(wpThickness.getCurrentData() + "cm");
                FragmentOven48ParamPresenter.this.mView.onSuccess();
                mDialog.dismiss();
            }
        };
    }

    /**
     * 参数面板注意：设置时间范围
     */
    public void showTimeRangeDialog(ParamData paramData, TextView tvTime, View anchorView) {

        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {
            @Override
            protected void bindContent(View contentView, Dialog mDialog) {

                ImageView ivClose = contentView.findViewById(R.id.dl_close);
                TextView tvConfirm = contentView.findViewById(R.id.dl_confirm);
                WorkTimeChooseView wpTime = contentView.findViewById(R.id.dl_loopview);
                // The tag holds seconds, the same units confirmTimeRange writes.
                int time = (int) tvTime.getTag();
                // The upper bound is 12 * 3600 = 43200 seconds (12 h). The lower bound treats
                // getMinTime() as minutes, so 15 becomes 900 seconds.
                wpTime.setMaxTime(12 * 3600);
                wpTime.setMinTime(paramData.getMinTime() * 60);
                wpTime.setTime(time);

                mDialog.setOnDismissListener(dialog ->
                        anchorView.setEnabled(true));
                ivClose.setOnClickListener(v -> mDialog.dismiss());

                tvConfirm.setOnClickListener(v -> confirmTimeRange(wpTime, tvTime, mDialog, v));
            }

            private void confirmTimeRange(WorkTimeChooseView wpTime, TextView tvCusTime, Dialog mDialog, View v) {
                int time = wpTime.getTime();
                tvCusTime.setText(DateUtils.getTimeHMString(time));
                tvCusTime.setTag(time);
                FragmentOven48ParamPresenter.this.mView.setBusy(true);
                mDialog.dismiss();
            }
        };
    }

    /**
     * 功能选择
     */
    public void showFunctionParamsDialog(List<OvenParam> data, String title, View anchorView) {

        new BaseDialog(activity, R.layout.dialog_function_params_layout, true) {
            @Override
            protected void bindContent(View contentView, Dialog mDialog) {

                RelativeLayout rlRoot = contentView.findViewById(R.id.dl_root);
                ImageView ivClose = contentView.findViewById(R.id.dl_close);
                TextView tvTitle = contentView.findViewById(R.id.dl_title_tv);
                RecyclerView rvList = contentView.findViewById(R.id.dl_list_rv);
                TextView tvConfirm = contentView.findViewById(R.id.dl_confirm);

                tvTitle.setText(title);
                ivClose.setOnClickListener(v -> mDialog.dismiss());
                // A tap on the root layout that no child handles also closes the dialog, and
                // nothing is selected.
                rlRoot.setOnClickListener(v -> mDialog.dismiss());

                mDialog.setOnDismissListener(dialog ->
                        anchorView.setEnabled(true));
                rvList.setLayoutManager(new LinearLayoutManager(FragmentOven48ParamPresenter.this.activity));
                FunctionParamsAdapter mAdapter = new FunctionParamsAdapter(data);
                rvList.setAdapter(mAdapter);

                // A tap only records the position, and notifyDataSetChanged rebinds every row so
                // both the old and the new selection redraw. Nothing reaches the view until
                // confirm.
                mAdapter.setOnItemClickListener((adapter, view, position) -> {
                    mAdapter.setSelectedPosition(position);
                    mAdapter.notifyDataSetChanged();
                });

                // This resolves to the FunctionParamsAdapter overload of confirmFunction, so the
                // callback receives an OvenParam.
                tvConfirm.setOnClickListener(v -> confirmFunction(mAdapter, mDialog, data, v));
            }
        };
    }

    /**
     * A selected position of -1 counts as nothing chosen: the view shows a toast and the dialog
     * stays open. Otherwise the dialog is dismissed first and the item at that position is passed
     * to onData, so data must be the same list the adapter was built from.
     */
    private void confirmFunction(FunctionParamsAdapter mAdapter, Dialog mDialog, List<OvenParam> data, View v) {
        int selectPos = mAdapter.getSelectedPosition();
        if (selectPos == -1) {
            mView.showToast(activity.getString(R.string.txt_ple_choose_function));
        } else {
            mDialog.dismiss();
            mView.onData(data.get(selectPos));
        }
    }

    /**
     * This is the same flow for the popular-function list; overload resolution on the adapter type
     * picks it, so onData receives a PopularFunction.
     */
    private void confirmFunction(PopularParamsAdapter mAdapter, Dialog mDialog, List<PopularFunction> data, View v) {
        int selectPos = mAdapter.getSelectedPosition();
        if (selectPos == -1) {
            mView.showToast(activity.getString(R.string.txt_ple_choose_function));
        } else {
            mDialog.dismiss();
            mView.onData(data.get(selectPos));
        }
    }

    /**
     * 常用功能选择
     */
    public void showPopularFunctionDialog(List<PopularFunction> data, String title, View anchorView) {

        new BaseDialog(activity, R.layout.dialog_function_params_layout, true) {
            @Override
            protected void bindContent(View contentView, Dialog mDialog) {

                RelativeLayout rlRoot = contentView.findViewById(R.id.dl_root);
                ImageView ivClose = contentView.findViewById(R.id.dl_close);
                TextView tvTitle = contentView.findViewById(R.id.dl_title_tv);
                RecyclerView rvList = contentView.findViewById(R.id.dl_list_rv);
                TextView tvConfirm = contentView.findViewById(R.id.dl_confirm);

                tvTitle.setText(title);
                ivClose.setOnClickListener(v -> mDialog.dismiss());
                rlRoot.setOnClickListener(v -> mDialog.dismiss());

                mDialog.setOnDismissListener(dialog ->
                        anchorView.setEnabled(true));
                rvList.setLayoutManager(new LinearLayoutManager(FragmentOven48ParamPresenter.this.activity));
                PopularParamsAdapter mAdapter = new PopularParamsAdapter(data);
                rvList.setAdapter(mAdapter);

                mAdapter.setOnItemClickListener((adapter, view, position) -> {
                    mAdapter.setSelectedPosition(position);
                    mAdapter.notifyDataSetChanged();
                });

                tvConfirm.setOnClickListener(v -> confirmFunction(mAdapter, mDialog, data, v));
            }
        };
    }

    /**
     * 设置温度档位（High / Low）
     */
    public void showTempUnitDialog(View anchorView, TextView tempTxt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.txt_temp);
        // The two labels are fixed strings, not resources, and the chosen one is written into
        // tempTxt as it is.
        final String[] items = new String[]{"High", "Low"};
        //设置单选按钮，默认选中第一项
        builder.setSingleChoiceItems(items, 0, null);

        builder.setNegativeButton(R.string.txt_cancel, (dialog, which) -> dialog.dismiss());
        //点击确定再选择
        builder.setPositiveButton(R.string.txt_confirm, (dialog, which) -> {
            // 取列表当前选中项
            int checked = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            // getCheckedItemPosition returns -1 when nothing is checked, and that case falls back
            // to "High", the same item checked at the start.
            String unit = items[checked < 0 ? 0 : checked];
            // Only the text changes here: no tag is written and mView is not called.
            tempTxt.setText(unit);
            dialog.dismiss();
        });
        // The builder's dismiss listener runs after both the cancel and the confirm buttons, so
        // the anchor is enabled again either way.
        builder.setOnDismissListener(dialog ->
                anchorView.setEnabled(true));
        builder.create().show();
    }

    /**
     * 牛排步骤时间提示
     */
    public void showSteakTipsDialog(final int thickness, final int donenessType) {
        new BaseDialog(activity, R.layout.base_dialog_steak_tips_layout, false) {

            // These are fields rather than locals because initViews fills them and bindContent and
            // the branches below read them.
            private TextView tvConfirm, tvTime1;
            private TextView tvTime3;
            private RelativeLayout rlStep4;

            private void initViews(View contentView) {

                TextView tvStep1Number = contentView.findViewById(R.id.pro_steak_number_1);
                tvTime1 = contentView.findViewById(R.id.pro_steak_time_1);
                TextView tvStep2Number = contentView.findViewById(R.id.pro_steak_number_2);
                TextView tvTime2 = contentView.findViewById(R.id.pro_steak_time_2);
                TextView tvStep3Number = contentView.findViewById(R.id.pro_steak_number_3);
                tvTime3 = contentView.findViewById(R.id.pro_steak_time_3);
                rlStep4 = contentView.findViewById(R.id.pro_steak_step4_rl);
                TextView tvStep4Number = contentView.findViewById(R.id.pro_steak_number_4);
                // This reassigns tvTime1 to the step-4 time view, so every tvTime1 text set below
                // lands in the step-4 row, the same row rlStep4 holds.
                tvTime1 = contentView.findViewById(R.id.pro_steak_time_4);
                tvConfirm = contentView.findViewById(R.id.db_confirm);
            }

            @Override
            protected void bindContent(View contentView, Dialog mDialog) {
                initViews(contentView);

                // donenessType picks the timing table: 0 hides the step-4 row and sets only
                // tvTime3, while 1 and every other value set both tvTime3 and the step-4 time
                // through tvTime1.
                if (donenessType == 0) {
                    rlStep4.setVisibility(View.GONE);

                    // Thickness falls back the same way as the thickness picker: anything but 3 or
                    // 4 takes the last branch, so 5 shows "7min 30s".
                    if (thickness == 3) {
                        tvTime3.setText("3min 30s");
                    } else if (thickness == 4) {
                        tvTime3.setText("5min 30s");
                    } else {
                        tvTime3.setText("7min 30s");
                    }

                } else if (donenessType == 1) {

                    if (thickness == 3) {
                        tvTime3.setText("3min 30s");
                        tvTime1.setText("1min 30s");
                    } else if (thickness == 4) {
                        tvTime3.setText("4min 30s");
                        tvTime1.setText("2min 30s");
                    } else {
                        tvTime3.setText("5min 30s");
                        tvTime1.setText("3min 30s");
                    }
                } else {

                    if (thickness == 3) {
                        tvTime3.setText("4min");
                        tvTime1.setText("5min");
                    } else if (thickness == 4) {
                        tvTime3.setText("5min");
                        tvTime1.setText("6min");
                    } else {
                        tvTime3.setText("6min");
                        tvTime1.setText("7min");
                    }
                }

                tvConfirm.setOnClickListener(v -> onConfirm(mDialog, v));
            }

            // The dialog is dismissed first and onFailure is reported after it; this is the only
            // handler in the class that calls onFailure.
            private void onConfirm(Dialog mDialog, View view) {
                mDialog.dismiss();
                FragmentOven48ParamPresenter.this.mView.onFailure();
            }
        };
    }
}
