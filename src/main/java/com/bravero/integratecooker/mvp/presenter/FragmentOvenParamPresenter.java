/*
 * Builds the oven parameter screen's dialogs, each as an anonymous BaseDialog whose bindContent
 * looks up its views and wires close, confirm and dismiss listeners. Picker dialogs read their
 * starting value from the tag of the TextView passed in. On confirm they write the chosen value
 * back to that TextView's text, and in most cases to its tag, then report to the attached
 * CookerSettingView through mView (end-time mode, picked temperature, chosen list item or start of
 * cooking). Dialogs given a root view re-enable it from their dismiss listener, whichever way they
 * close. The fill-water tip can chain into the preheat tip, and collectDialog is the only state
 * kept between calls, limiting the collection dialog to one at a time.
 */
package com.bravero.integratecooker.mvp.presenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.bravero.integratecooker.R;
import com.bravero.integratecooker.mvp.view.CookerSettingView;
import com.bravero.integratecooker.adapter.CollectParamAdapter;
import com.bravero.integratecooker.adapter.FunctionParamsAdapter;
import com.bravero.integratecooker.adapter.PopularParamsAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ycuwq.datepicker.temp.TempPicker;

import java.util.List;

public class FragmentOvenParamPresenter extends BasePresenter<CookerSettingView> {
    public FragmentOvenParamPresenter(@NonNull LifecycleOwner lifecycleOwner, @NonNull CookerSettingView cv) {
        super(lifecycleOwner);
        attachView(cv);
    }

    /**
     * 显示加水提示对话框
     * @param fillWater 为 true 时确认后继续显示预热提示
     */
    public void showFillWaterDialog(boolean fillWater) {
        // Single-button tip: cancel is hidden, so confirm is the only button the user gets.
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {

            @Override
            protected void bindContent(View root, Dialog dialog) {
                TextView dl_content = root.findViewById(R.id.dl_content);
                TextView dl_cancel = root.findViewById(R.id.dl_cancel);
                TextView db_confirm = root.findViewById(R.id.db_confirm);
                dl_content.setText(R.string.txt_ple_fill_tank_with_water);
                db_confirm.setText(R.string.txt_confirm);
                dl_cancel.setVisibility(View.GONE);
                db_confirm.setOnClickListener(v -> onConfirm(fillWater, dialog, v));
            }

            // Both branches end in startCooking: either directly, or once the preheat tip that opens
            // here is confirmed.
            private void onConfirm(boolean fillWater, Dialog dialog, View v) {
                if (fillWater) {
                    showPreheatTipsDialog();
                } else {
                    mView.startCooking();
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Lets the user pick a clock time for the end of cooking, starting from the "hours:minutes"
     * text already shown in the given TextView.
     */
    public void showEndTimeDialog(TextView time, View root) {
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {

            @Override
            protected void bindContent(View v, Dialog dialog) {
                ImageView dl_close = v.findViewById(R.id.dl_close);
                TextView dl_title = v.findViewById(R.id.dl_title_tv);
                TextView dl_confirm = v.findViewById(R.id.dl_confirm);
                WorkTimeChooseView dl_loopview = v.findViewById(R.id.dl_loopview);

                dl_title.setText(R.string.txt_end_time);
                // Copies the shown text into a String so it can be checked and split below.
                String curTime = "" + time.getText();
                // The wheel counts seconds of the day: 86400 - 60 = 86340 is 23:59 and 0 is 00:00.
                dl_loopview.setMaxTime(86400 - 60);
                dl_loopview.setMinTime(0);
                // Any dismissal, whether by the close icon, by confirm or otherwise, re-enables
                // root.
                dialog.setOnDismissListener(di -> root.setEnabled(true));
                dl_close.setOnClickListener(v1 -> dialog.dismiss());
                // 文本格式为 "时:分"
                if (!TextUtils.isEmpty(curTime) && curTime.contains(":")) {
                    // hour already holds minutes: for "07:30", hour = 420, minutes = 30, and the
                    // wheel is set to (420 + 30) * 60 = 27000 seconds. A part that is not a number
                    // makes parseInt throw; text without ':' leaves the wheel at its own starting
                    // time.
                    int hour = Integer.parseInt(curTime.split(":")[0]) * 60;
                    int minutes = Integer.parseInt(curTime.split(":")[1]);
                    dl_loopview.setTime((hour + minutes) * 60);
                }
                dl_confirm.setOnClickListener(v1 -> onConfirm(dl_loopview, time, dialog, v1));
            }

            private void onConfirm(WorkTimeChooseView dl_loopview, TextView time, Dialog dialog, View v) {
                // Picking a fixed end time turns off end-time-follows-clock in the view, while the
                // duration dialogs turn it back on. Only the text is written here, not the tag.
                mView.setEndTimeFollowsClock(false);
                time.setText(DateUtils.getTimeHMString(dl_loopview.getTime()));
                dialog.dismiss();
            }
        };
    }

    /**
     * Picks a temperature in a fixed span, independent of any ParamData.
     */
    public void showTempDialog(TextView temp, boolean isCelsius, View root, int tempStep) {
        new BaseDialog(activity, R.layout.dialog_param_choose_temp_layout, true) {

            @Override
            protected void bindContent(View v, Dialog dialog) {
                ImageView dl_close = v.findViewById(R.id.dl_close);
                TextView dl_confirm = v.findViewById(R.id.dl_confirm);
                TempPicker dl_loopview = v.findViewById(R.id.dl_loopview);
                // The tag must already hold an Integer temperature in the display unit; a missing
                // tag or another type makes this cast throw.
                int defTemp = (int) temp.getTag();
                dl_loopview.setTempUnit(Utils.getTempUnit(isCelsius));
                if (isCelsius) {
                    // Arguments run max, min, step, default. Celsius offers 45 to 95, and the
                    // Fahrenheit branch converts those same two bounds, so both units cover one
                    // span.
                    dl_loopview.setValueRange(95, 45, tempStep, defTemp);
                } else {
                    int maxTemp = TempUtils.celsiusToFahrenheit(95);
                    int minTemp = TempUtils.celsiusToFahrenheit(45);
                    dl_loopview.setValueRange(maxTemp, minTemp, tempStep, defTemp);
                }
                dialog.setOnDismissListener(di -> root.setEnabled(true));
                dl_close.setOnClickListener(v1 -> dialog.dismiss());
                dl_confirm.setOnClickListener(v1 -> {
                    // The tag keeps the bare number for the next dialog to start from, while the
                    // text adds the unit suffix.
                    temp.setTag(dl_loopview.getCurrentData());
                    temp.setText(dl_loopview.getCurrentData() + Utils.getTempUnit(isCelsius));
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * Offers three preset durations on a ScrollIntView, hiding the time wheel that the shared
     * layout also contains.
     */
    public void showTimeOptionDialog(TextView time, View root) {
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {

            @Override
            protected void bindContent(View v, Dialog dialog) {
                ImageView dl_close = v.findViewById(R.id.dl_close);
                TextView dl_confirm = v.findViewById(R.id.dl_confirm);
                WorkTimeChooseView dl_loopview = v.findViewById(R.id.dl_loopview);
                ScrollIntView dl_time_siv = v.findViewById(R.id.dl_time_siv);
                dl_loopview.setVisibility(View.GONE);
                dl_time_siv.setVisibility(View.VISIBLE);

                // The tag holds the current duration in seconds and must be an Integer for this
                // cast.
                int current = (int) time.getTag();
                // 可选时长（秒）
                final int[] durations = new int[]{7200, 9000, 10800};
                dl_time_siv.setMaxValue(3);
                dl_time_siv.setMinValue(0);
                // Finds the entry equal to the tag, so a tag of 9000 selects index 1. A tag
                // matching no entry leaves pos at 0, which is 7200.
                int pos = 0;
                for (int j = 0; j < durations.length; j++) {
                    if (current == durations[j]) {
                        pos = j;
                        break;
                    }
                }
                dl_time_siv.setValue(pos);
                // The wheel holds an index into durations; each index is drawn as its formatted
                // duration.
                dl_time_siv.setOnDrawValueListener(index -> DateUtils.getTimeHMString(durations[index]));
                dialog.setOnDismissListener(di -> root.setEnabled(true));
                dl_close.setOnClickListener(v1 -> dialog.dismiss());
                dl_confirm.setOnClickListener(v1 -> onConfirm(dl_time_siv, durations, time, dialog, v1));
            }

            // The wheel value is an index, mapped back through durations to seconds. Storing those
            // seconds in the tag lets the next opening preselect the same entry.
            private void onConfirm(ScrollIntView dl_time_siv, int[] durations, TextView time, Dialog dialog, View v) {
                int progress = dl_time_siv.getValue();
                int defTime = durations[progress];
                time.setText(DateUtils.getTimeHMString(defTime));
                time.setTag(defTime);
                mView.setEndTimeFollowsClock(true);
                dialog.dismiss();
            }
        };
    }

    /**
     * Like showTempDialog, but the span comes from the function's own limits in the matching unit
     * instead of the fixed 45 to 95.
     */
    public void showParamTempDialog(ParamData pd, TextView temp, boolean isCelsius, View root, int tempStep) {
        new BaseDialog(activity, R.layout.dialog_param_choose_temp_layout, true) {

            @Override
            protected void bindContent(View v, Dialog dialog) {
                ImageView dl_close = v.findViewById(R.id.dl_close);
                TextView dl_confirm = v.findViewById(R.id.dl_confirm);
                TempPicker dl_loopview = v.findViewById(R.id.dl_loopview);
                int defTemp = (int) temp.getTag();
                dl_loopview.setTempUnit(Utils.getTempUnit(isCelsius));

                if (isCelsius) {
                    dl_loopview.setValueRange(pd.getMaxTemp(), pd.getMinTemp(), tempStep, defTemp);
                } else {
                    dl_loopview.setValueRange(pd.getMaxTempF(), pd.getMinTempF(), tempStep, defTemp);
                }
                dialog.setOnDismissListener(di -> root.setEnabled(true));
                dl_close.setOnClickListener(v1 -> dialog.dismiss());
                dl_confirm.setOnClickListener(v1 -> onConfirm(temp, dl_loopview, isCelsius, dialog, v1));
            }

            private void onConfirm(TextView temp, TempPicker dl_loopview, boolean isCelsius, Dialog dialog, View v) {
                temp.setTag(dl_loopview.getCurrentData());
                temp.setText(dl_loopview.getCurrentData() + Utils.getTempUnit(isCelsius));
                // The view hears of the picked temperature before this dialog is dismissed.
                mView.onTempPicked();
                dialog.dismiss();
            }
        };
    }

    /**
     * Picks a duration on the time wheel, bounded by the function's limits and starting from the
     * seconds held in the tag.
     */
    public void showParamTimeDialog(ParamData pd, TextView time, View root) {
        new BaseDialog(activity, R.layout.dialog_param_choose_time_layout, true) {

            @Override
            protected void bindContent(View v, Dialog dialog) {
                ImageView dl_close = v.findViewById(R.id.dl_close);
                TextView dl_confirm = v.findViewById(R.id.dl_confirm);
                WorkTimeChooseView dl_loopview = v.findViewById(R.id.dl_loopview);
                int current = (int) time.getTag();
                // pd's limits are multiplied by 60 to match the seconds the tag and wheel use, so
                // a max time of 120 gives 7200.
                dl_loopview.setMaxTime(pd.getMaxTime() * 60);
                dl_loopview.setMinTime(pd.getMinTime() * 60);
                dl_loopview.setTime(current);

                dialog.setOnDismissListener(di -> root.setEnabled(true));
                dl_close.setOnClickListener(v1 -> dialog.dismiss());
                dl_confirm.setOnClickListener(v1 -> onConfirm(dl_loopview, time, dialog, v1));
            }

            private void onConfirm(WorkTimeChooseView timeView, TextView time, Dialog dialog, View v) {
                int progress = timeView.getTime();
                time.setText(DateUtils.getTimeHMString(progress));
                time.setTag(progress);
                // Confirming a duration puts the end time back into following the clock.
                mView.setEndTimeFollowsClock(true);
                dialog.dismiss();
            }
        };
    }

    /**
     * Holds the collection dialog while it is showing. It is set in bindContent, cleared by its
     * dismiss listener and checked by showCollectDialog.
     */
    Dialog collectDialog;

    public void showCollectDialog(List<ParamData> list) {
        // While a collection dialog is still open, a repeated call returns without showing a
        // second one.
        if (collectDialog != null) return;
        new BaseDialog(activity, R.layout.dialog_function_params_layout, true) {

            @Override
            protected void bindContent(View v, Dialog dialog) {
                collectDialog = dialog;
                RelativeLayout dl_root = v.findViewById(R.id.dl_root);
                ImageView dl_close = v.findViewById(R.id.dl_close);
                TextView dl_title = v.findViewById(R.id.dl_title_tv);
                RecyclerView dl_list_rv = v.findViewById(R.id.dl_list_rv);
                TextView dl_confirm = v.findViewById(R.id.dl_confirm);

                dl_title.setText(R.string.txt_oven_collection);
                dl_close.setOnClickListener(v1 -> dialog.dismiss());
                // Clicks on the layout's root view close the dialog too, like the close icon.
                dl_root.setOnClickListener(v1 -> dialog.dismiss());
                // Dismissal clears collectDialog instead of re-enabling a root view, which is what
                // lets the next call show the dialog again.
                dialog.setOnDismissListener(di -> onDismiss(di));
                dl_list_rv.setLayoutManager(new LinearLayoutManager(activity));
                CollectParamAdapter adapter = new CollectParamAdapter(list);
                dl_list_rv.setAdapter(adapter);
                // A tap only records the row; notifyDataSetChanged redraws every row so the
                // adapter can show the new selection.
                adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter, adapter1, view, position));
                dl_confirm.setOnClickListener(v1 -> onConfirm(adapter, list, dialog, v1));
            }

            private void onDismiss(DialogInterface dialog) {
                collectDialog = null;
            }

            private void onItemClick(CollectParamAdapter adapter, BaseQuickAdapter<?, ?> adapter1, View view, int position) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }

            private void onConfirm(CollectParamAdapter adapter, List<ParamData> list, Dialog dialog, View v) {
                int position = adapter.getSelectedPosition();
                // -1 means no row has been tapped: a toast asks for a choice and the dialog stays
                // open.
                if (position == -1) {
                    mView.showToast(activity.getString(R.string.txt_ple_choose_function));
                } else {
                    // The chosen ParamData reaches the view before the dialog closes.
                    mView.onDeviceParamLoaded(list.get(position));
                    dialog.dismiss();
                }
            }
        };
    }

    public void showDescalingTipsDialog() {
        // Single-button tip whose confirm starts cooking, the same end as the fill-water tip's
        // branch without the preheat tip.
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {

            @Override
            protected void bindContent(View root, Dialog dialog) {
                TextView dl_content = root.findViewById(R.id.dl_content);
                TextView dl_cancel = root.findViewById(R.id.dl_cancel);
                TextView db_confirm = root.findViewById(R.id.db_confirm);

                dl_content.setText(R.string.txt_oven_ple_add_descaling_liquid);
                db_confirm.setText(R.string.txt_confirm);
                dl_cancel.setVisibility(View.GONE);
                db_confirm.setOnClickListener(v -> onConfirm(dialog, v));
            }

            private void onConfirm(Dialog dialog, View v) {
                mView.startCooking();
                dialog.dismiss();
            }
        };
    }

    /**
     * Picks one OvenParam from list. isRecipe is passed to the adapter as its expanded flag.
     */
    public void showOvenFunctionDialog(List<OvenParam> list, String title, boolean isRecipe, View root) {
        new BaseDialog(activity, R.layout.dialog_function_params_layout, true) {

            @Override
            protected void bindContent(View v, Dialog dialog) {
                RelativeLayout dl_root = v.findViewById(R.id.dl_root);
                ImageView dl_close = v.findViewById(R.id.dl_close);
                TextView dl_title = v.findViewById(R.id.dl_title_tv);
                RecyclerView dl_list_rv = v.findViewById(R.id.dl_list_rv);
                TextView dl_confirm = v.findViewById(R.id.dl_confirm);

                dl_title.setText(title);
                dl_close.setOnClickListener(v1 -> dialog.dismiss());
                dl_root.setOnClickListener(v1 -> dialog.dismiss());
                dialog.setOnDismissListener(di -> root.setEnabled(true));
                dl_list_rv.setLayoutManager(new LinearLayoutManager(activity));
                FunctionParamsAdapter adapter = new FunctionParamsAdapter(list);
                adapter.setExpanded(isRecipe);
                dl_list_rv.setAdapter(adapter);
                adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter, adapter1, view, position));

                dl_confirm.setOnClickListener(v1 -> onConfirm(adapter, dialog, list, v1));
            }

            // Same selection handling as the collection dialog: record the row and redraw.
            private void onItemClick(FunctionParamsAdapter adapter, BaseQuickAdapter<?, ?> adapter1, View view, int position) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }

            private void onConfirm(FunctionParamsAdapter adapter, Dialog dialog, List<OvenParam> list, View v) {
                int position = adapter.getSelectedPosition();
                if (position == -1) {
                    mView.showToast(activity.getString(R.string.txt_ple_choose_function));
                } else {
                    // Here the dialog is dismissed before the view is notified, the reverse of the
                    // collection dialog's order.
                    dialog.dismiss();
                    mView.onNotifyUpdate(list.get(position));
                }
            }
        };
    }

    /**
     * Same list-picking flow as showOvenFunctionDialog, over PopularFunction items and with no
     * expanded flag; the chosen item goes to the same onNotifyUpdate.
     */
    public void showPopularFunctionDialog(List<PopularFunction> list, String title, View root) {
        new BaseDialog(activity, R.layout.dialog_function_params_layout, true) {

            @Override
            protected void bindContent(View v, Dialog dialog) {
                RelativeLayout dl_root = v.findViewById(R.id.dl_root);
                ImageView dl_close = v.findViewById(R.id.dl_close);
                TextView dl_title = v.findViewById(R.id.dl_title_tv);
                RecyclerView dl_list_rv = v.findViewById(R.id.dl_list_rv);
                TextView dl_confirm = v.findViewById(R.id.dl_confirm);

                dl_title.setText(title);
                dl_close.setOnClickListener(v1 -> dialog.dismiss());
                dl_root.setOnClickListener(v1 -> dialog.dismiss());
                dialog.setOnDismissListener(di -> root.setEnabled(true));
                dl_list_rv.setLayoutManager(new LinearLayoutManager(activity));
                PopularParamsAdapter adapter = new PopularParamsAdapter(list);
                dl_list_rv.setAdapter(adapter);
                adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter, adapter1, view, position));

                dl_confirm.setOnClickListener(v1 -> onConfirm(adapter, dialog, list, v1));
            }

            private void onItemClick(PopularParamsAdapter adapter, BaseQuickAdapter<?, ?> adapter1, View view, int position) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }

            private void onConfirm(PopularParamsAdapter adapter, Dialog dialog, List<PopularFunction> list, View v) {
                int position = adapter.getSelectedPosition();
                // Without a tapped row, only the toast is shown and the dialog stays open.
                if (position == -1) {
                    mView.showToast(activity.getString(R.string.txt_ple_choose_function));
                } else {
                    dialog.dismiss();
                    mView.onNotifyUpdate(list.get(position));
                }
            }
        };
    }

    /**
     * Tip shown after the fill-water tip is confirmed. Confirming it always ends in startCooking.
     */
    public void showPreheatTipsDialog() {
        new BaseDialog(activity, R.layout.base_dialog_tips_layout, false) {

            @Override
            protected void bindContent(View root, Dialog dialog) {
                TextView dl_content = root.findViewById(R.id.dl_content);
                TextView dl_cancel = root.findViewById(R.id.dl_cancel);
                TextView db_confirm = root.findViewById(R.id.db_confirm);
                dl_content.setText(R.string.txt_tips_preheat);
                db_confirm.setText(R.string.txt_confirm);
                // With cancel hidden, confirm is the only button, and it goes straight on to
                // cooking.
                dl_cancel.setVisibility(View.GONE);
                db_confirm.setOnClickListener(v -> onConfirm(dialog, v));
            }

            private void onConfirm(Dialog dialog, View v) {
                mView.startCooking();
                dialog.dismiss();
            }

        };
    }
}
