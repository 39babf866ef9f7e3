/*
 * Builds localized option lists and opens modal dialogs where the user picks ventilator settings:
 * fan gear, fan boost, delay timer, mode, light brightness and light color. Each choice is then
 * sent as a command through MqttCmdUtils. Every show method creates an anonymous BaseDialog and
 * wires the inflated layout's views in bindContent. Each dialog re-enables the View passed in when
 * it is dismissed, by any route. Most dialogs send a command only when the final value differs
 * from the starting value passed in; showChooseDialog and showLightColorListDialog send on every
 * confirm.
 */
package com.bravero.ventilator.mvp.presenter;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravero.basecommom.mvp.persenter.BasePresenter;
import com.bravero.basecommom.utils.BaseDialog;
import com.bravero.basecommom.utils.L;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.bravero.basecommom.view.loopview.LoopView;
import com.bravero.basecommom.view.seekbar.TickSeekBar;
import com.bravero.basecommom.view.seekbar.OnSeekChangeListener;
import com.bravero.basecommom.view.seekbar.SeekParams;
import com.bravero.ventilator.R;
import com.bravero.ventilator.contract.VentilatorHomeView;
import com.bravero.ventilator.adapter.HookParamAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for VentilatorHomeView. Its methods use the inherited activity field as the Context
 * for string lookups, dialogs and layout managers.
 */
public class VentilatorHomePresenter extends BasePresenter<VentilatorHomeView> {

    /**
     * Hands the lifecycle owner to BasePresenter, then attaches the view so the presenter is
     * usable right after construction.
     */
    public VentilatorHomePresenter(LifecycleOwner lifecycleOwner, VentilatorHomeView v) {
        super(lifecycleOwner);
        attachView(v);
    }

    /**
     * Returns six entries: the closed label at position 0, then 3, 5, 10, 15 and 30 followed by
     * the minute unit. A picked position is the list index, so "10" plus the minute unit is
     * position 3.
     */
    public  List<String> getTimerPresetOptions() {
        List<String> list = new ArrayList<>();
        list.add(activity.getString(R.string.txt_hook_close));
        list.add("3"+activity.getString(R.string.txt_hook_minute));
        list.add("5"+activity.getString(R.string.txt_hook_minute));
        list.add("10"+activity.getString(R.string.txt_hook_minute));
        list.add("15"+activity.getString(R.string.txt_hook_minute));
        list.add("30"+activity.getString(R.string.txt_hook_minute));
        return list;
    }

    /**
     * Returns four entries: closed at 0, normal at 1, cold white at 2 and warm white at 3. These
     * positions line up with the color codes that showLightColorDialog sends (1 normal, 2 cold, 3
     * warm).
     */
    public List<String> getLightModeOptions() {
        List<String> list = new ArrayList<>();
        list.add( activity.getString(R.string.txt_hook_close));
        list.add( activity.getString(R.string.txt_hook_light_normal));
        list.add( activity.getString(R.string.txt_hook_light_cold_white));
        list.add( activity.getString(R.string.txt_hook_light_warm_white));
        return list;
    }

    /**
     * Returns max + 1 entries, where entry i reads i * 5 minutes and entry 0 is the closed label.
     * For example, max 3 gives closed, 5, 10 and 15 minutes. A negative max yields an empty list.
     */
    public List<String> getDelayTimeOptions(int max) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) {
            if (i == 0) {
                list.add(activity.getString(R.string.txt_hook_close));
            } else {
                list.add((i * 5) + activity.getString(R.string.txt_hook_minute));
            }
        }
        return list;
    }

    /**
     * Generic single-choice list dialog. Type 1 sends a fan command, type 2 a light command, and
     * any other type a delay command. The selected list position itself is the value sent, and
     * index preselects a row.
     */
    public void showChooseDialog(final View view, final String title, final List<String> options, final int index, final int type) {
        new BaseDialog(activity, R.layout.dialog_hook_choose_layout, true) {
            @Override
            protected void bindContent(View dialogView, final Dialog dialog) {
                RelativeLayout dl_root = dialogView.findViewById(R.id.dl_root);
                ImageView dl_close = dialogView.findViewById(R.id.dl_close);
                TextView dl_title_tv = dialogView.findViewById(R.id.dl_title_tv);
                RecyclerView dl_list_rv = dialogView.findViewById(R.id.dl_list_rv);
                TextView dl_confirm = dialogView.findViewById(R.id.dl_confirm);
                dl_title_tv.setText(title);
                // Tapping the root layout or the close icon dismisses without sending anything.
                dl_root.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                dl_close.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                // Re-enables the triggering view on every dismissal path, including cancel, close
                // and confirm.
                dialog.setOnDismissListener(dialogInterface -> view.setEnabled(true));
                dl_list_rv.setLayoutManager(new LinearLayoutManager(VentilatorHomePresenter.this.activity));
                HookParamAdapter adapter = new HookParamAdapter(options);
                // The selection is set before the adapter is attached, so the first bind already
                // shows the preselected row.
                adapter.setSelectedPosition(index);
                dl_list_rv.setAdapter(adapter);
                adapter.setOnItemClickListener((listAdapter, itemView, position) -> {
                    // A tap on the already selected row is ignored, which avoids a needless full
                    // rebind.
                    if (adapter.getSelectedPosition() == position) {
                        return;
                    }
                    adapter.setSelectedPosition(position);
                    // A full data-set change rebinds every row, so both the previously selected
                    // row and the new one redraw.
                    adapter.notifyDataSetChanged();
                });
                // Sends the chosen position even when it equals the starting index, unlike the
                // seek-bar dialogs.
                dl_confirm.setOnClickListener(v -> {
                    int selected = adapter.getSelectedPosition();
                    if (type == 1) {
                        MqttCmdUtils.sendVentilatorFanCmd(selected);
                    } else if (type == 2) {
                        MqttCmdUtils.sendVentilatorLightCmd(selected);
                    } else {
                        MqttCmdUtils.sendVentilatorDelayCmd(selected);
                    }
                    // Dismissal is posted 200 ms later on the confirm view, so the dialog stays up
                    // briefly after the command is issued.
                    dl_confirm.postDelayed(() -> dialog.dismiss(), 200);
                });
            }
        };
    }

    /**
     * Delay picker based on a LoopView configured with setRange(0, max, 5, index). On confirm, the
     * shown minute value is turned into a count of 5-minute steps and compared against index.
     */
    public void showDelayTimeDialog(final View view, final int max, final int index, final int fanGear) {
        new BaseDialog(activity, R.layout.dialog_hook_delay_time_layout, true) {
            @Override
            protected void bindContent(View dialogView, final Dialog dialog) {
                ImageView dl_close = dialogView.findViewById(R.id.dl_close);
                TextView dl_title_tv = dialogView.findViewById(R.id.dl_title_tv);
                LoopView dl_hook_loopview = dialogView.findViewById(R.id.dl_hook_loopview);
                TextView dl_confirm = dialogView.findViewById(R.id.dl_confirm);
                dl_close.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                dialog.setOnDismissListener(dialogInterface -> view.setEnabled(true));
                dl_hook_loopview.setMinuteUnit(VentilatorHomePresenter.this.activity.getString(R.string.txt_hook_minute));
                dl_hook_loopview.setRange(0, max, 5, index);
                dl_confirm.setOnClickListener(v -> {
                    // getContent is parsed as a decimal integer. Integer.parseInt throws
                    // NumberFormatException if the text is not numeric.
                    int setTime = Integer.parseInt(dl_hook_loopview.getContent());
                    // minutes are sent as steps of 5
                    int delayIndex;
                    // Zero stays zero, and other values use integer division. For example, 15
                    // becomes step 3 and 17 would also become 3.
                    if (setTime == 0) {
                        delayIndex = 0;
                    } else {
                        delayIndex = setTime / 5;
                    }

                    // Nothing is sent when the step count matches the starting index.
                    if (index != delayIndex) {
                        // Setting a nonzero timer while the fan gear is 0 first sends fan gear 1,
                        // then the delay command, in that order. Clearing the timer (step 0) never
                        // touches the fan.
                        if (delayIndex > 0 && fanGear == 0) {
                            MqttCmdUtils.sendVentilatorFanCmd(1);
                        }
                        MqttCmdUtils.sendVentilatorDelayCmd(delayIndex);
                    }

                    dl_confirm.postDelayed(() -> {
                        dialog.dismiss();
                    }, 200);
                });
            }
        };

    }

    /**
     * Fan boost dialog. A seek bar runs from 0 to max, and two toggle rows are tied to fixed
     * gears: the dl_huanqi row to gear 1 and the dl_quick_fry row to gear 5. On confirm, either a
     * mode command or a fan gear command is sent.
     */
    public void showFanBoostDialog(final View view, final int max, final int index, final boolean isHuanQi) {
        new BaseDialog(activity, R.layout.dialog_fan_boots_layout, true) {
            @Override
            protected void bindContent(View dialogView, final Dialog dialog) {
                ImageView dl_close = dialogView.findViewById(R.id.dl_close);
                TextView dl_title_tv = dialogView.findViewById(R.id.dl_title_tv);
                TextView dl_confirm = dialogView.findViewById(R.id.dl_confirm);
                TickSeekBar dl_fan_seekbar = dialogView.findViewById(R.id.dl_fan_seekbar);
                LinearLayout dl_huanqi = dialogView.findViewById(R.id.dl_huanqi);
                LinearLayout dl_quick_fry = dialogView.findViewById(R.id.dl_quick_fry);

                dl_close.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                dialog.setOnDismissListener(dialogInterface -> view.setEnabled(true));

                dl_fan_seekbar.setMax(max);
                dl_fan_seekbar.setProgress(index);

                dl_fan_seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onStartTrackingTouch(TickSeekBar seekBar) {

                    }

                    @Override
                    public void onSeeking(SeekParams seekParams) {
                        // Dragging above gear 1 clears the dl_huanqi row, while gears 0 and 1
                        // leave it unchanged. The dl_quick_fry row is selected exactly when
                        // progress is 5.
                        if (seekParams.progress > 1) {
                            dl_huanqi.setSelected(false);
                        }
                        dl_quick_fry.setSelected(seekParams.progress == 5);
                    }

                    @Override
                    public void onStopTrackingTouch(TickSeekBar seekBar) {

                    }
                });

                // Initial row states come from the arguments: isHuanQi selects dl_huanqi, and a
                // starting gear of 5 selects dl_quick_fry.
                if (isHuanQi) {
                    dl_huanqi.setSelected(true);
                }

                if (index == 5) {
                    dl_quick_fry.setSelected(true);
                }

                // Clears dl_quick_fry, then toggles dl_huanqi. Turning it off drops the bar to 0,
                // and turning it on moves the bar to 1.
                dl_huanqi.setOnClickListener(v -> {
                    dl_quick_fry.setSelected(false);
                    if (dl_huanqi.isSelected()) {
                        dl_fan_seekbar.setProgress(0.0F);
                        dl_huanqi.setSelected(false);
                    } else {
                        dl_fan_seekbar.setProgress(1.0F);
                        dl_huanqi.setSelected(true);
                    }
                });

                // Clears dl_huanqi. If dl_quick_fry is currently selected the bar goes to 0,
                // otherwise to 5.
                dl_quick_fry.setOnClickListener(v -> {
                    dl_huanqi.setSelected(false);
                    if (dl_quick_fry.isSelected()) {
                        dl_fan_seekbar.setProgress(0.0F);
                    } else {
                        dl_fan_seekbar.setProgress(5.0F);
                    }
                });


                // When dl_huanqi is selected, mode command 2 is sent and the seek bar gear is
                // ignored. Otherwise the gear is sent only if it differs from index.
                dl_confirm.setOnClickListener(v -> {
                    if (dl_huanqi.isSelected()) {
                        MqttCmdUtils.sendVentilatorModeCmd(2);
                    } else {
                        int gear = dl_fan_seekbar.getProgress();
                        if (gear != index) {
                            MqttCmdUtils.sendVentilatorFanCmd(gear);
                        }
                    }
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * Plain fan gear dialog with a seek bar from 0 to max.
     */
    public void showFanDialog(final View view, final int max, final int index, final boolean isOpen) {
        new BaseDialog(activity, R.layout.dialog_fan_layout, true) {
            @Override
            protected void bindContent(View dialogView, final Dialog dialog) {
                ImageView dl_close = dialogView.findViewById(R.id.dl_close);
                TextView dl_title_tv = dialogView.findViewById(R.id.dl_title_tv);
                TextView dl_confirm = dialogView.findViewById(R.id.dl_confirm);
                TickSeekBar dl_fan_seekbar = dialogView.findViewById(R.id.dl_fan_seekbar);

                dl_close.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                dialog.setOnDismissListener(dialogInterface -> view.setEnabled(true));

                dl_fan_seekbar.setMax(max);
                dl_fan_seekbar.setProgress(index);
                // One tick per integer gear, from 0 through max. For example, max 3 gives 4 ticks.
                dl_fan_seekbar.setTickCount(max + 1);
                // When isOpen is false, the tick text position is set to 0.
                if (!isOpen) {
                    dl_fan_seekbar.setTickTextsPosition(0);
                }
                // Reads the integer progress and sends a fan command only when it differs from the
                // starting gear.
                dl_confirm.setOnClickListener(v -> {
                    int gear = dl_fan_seekbar.getProgress();
                    if (gear != index) {
                        MqttCmdUtils.sendVentilatorFanCmd(gear);
                    }
                    dialog.dismiss();
                });
            }
        };
    }

    /**
     * currentMode 0 and 2 both show the closed item, and 1 shows the open item. Any other value
     * preselects neither item.
     */
    public void showHolidayDialog(final View view,final int currentMode) {
        // Two-item radio dialog. Clicking either item selects it and hides the other item's check
        // mark.
        new BaseDialog(activity, R.layout.dialog_hook_holiday_layout, true) {
            @Override
            protected void bindContent(View dialogView, final Dialog dialog) {
                ImageView dl_close = dialogView.findViewById(R.id.dl_close);
                RelativeLayout item_close_root = dialogView.findViewById(R.id.item_close_root);
                ImageView item_close_choose = dialogView.findViewById(R.id.item_close_choose);
                RelativeLayout item_open_root = dialogView.findViewById(R.id.item_open_root);
                ImageView item_open_choose = dialogView.findViewById(R.id.item_open_choose);
                TextView dl_confirm = dialogView.findViewById(R.id.dl_confirm);
                dialog.setOnDismissListener(dialogInterface -> view.setEnabled(true));
                // Starting modes other than 0, 1 or 2 leave both items unselected. Confirming in
                // that state yields mode 1, because the close item is not selected.
                if (currentMode == 0||currentMode==2) {
                    item_close_root.setSelected(true);
                    item_close_choose.setVisibility(View.VISIBLE);
                } else if (currentMode == 1) {
                    item_open_root.setSelected(true);
                    item_open_choose.setVisibility(View.VISIBLE);
                }

                // Clicking the close item selects it and shows its check mark, and deselects the
                // open item and hides its mark. At most one item is selected after any click.
                item_close_root.setOnClickListener(v -> {
                    item_close_root.setSelected(true);
                    item_close_choose.setVisibility(View.VISIBLE);
                    item_open_root.setSelected(false);
                    item_open_choose.setVisibility(View.GONE);
                });

                item_open_root.setOnClickListener(v -> {
                    item_close_root.setSelected(false);
                    item_close_choose.setVisibility(View.GONE);
                    item_open_root.setSelected(true);
                    item_open_choose.setVisibility(View.VISIBLE);
                });

                dl_close.setOnClickListener(v -> {
                    dialog.dismiss();
                });

                dl_confirm.setOnClickListener(v -> {
                    // For example, with currentMode 2 and the closed item kept, mode ends as 2 and
                    // nothing is sent. Switching to the open item sends 1, and from mode 1
                    // choosing closed sends 0.
                    int mode =item_close_root.isSelected() ?  0 : 1;
                    // mode 2 counts as closed and is kept when closed stays chosen
                    if(currentMode==2&&mode==0){
                        mode=2;
                    }
                    if (mode != currentMode) {
                        MqttCmdUtils.sendVentilatorModeCmd(mode);
                    }
                    dialog.dismiss();
                });
            }
        };


    }

    /**
     * Light dialog combining a brightness seek bar from 0 to max with three color rows. Color
     * codes are 1 normal, 2 cold and 3 warm, with 0 meaning no color selected. Any colorMode other
     * than 2 or 3 is shown as normal.
     */
    public void showLightColorDialog(View view, int max,final int index, int colorMode){
        new BaseDialog(activity, R.layout.dialog_light_color_layout, true) {
            @Override
            protected void bindContent(View dialogView, final Dialog dialog) {
                ImageView dl_close = dialogView.findViewById(R.id.dl_close);
                TextView dl_title_tv = dialogView.findViewById(R.id.dl_title_tv);
                TextView dl_confirm = dialogView.findViewById(R.id.dl_confirm);
                LinearLayout dl_warm = dialogView.findViewById(R.id.dl_warm);
                LinearLayout dl_normal = dialogView.findViewById(R.id.dl_normal);
                LinearLayout dl_cold = dialogView.findViewById(R.id.dl_cold);
                TickSeekBar dl_light_seekbar = dialogView.findViewById(R.id.dl_light_seekbar);
                dl_light_seekbar.setMax(max);
                dl_light_seekbar.setProgress(index);
                dl_close.setOnClickListener(v -> dialog.dismiss());
                dialog.setOnDismissListener(dialogInterface -> view.setEnabled(true));
                dl_light_seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onStartTrackingTouch(TickSeekBar seekBar) {
                    }

                    @Override
                    public void onSeeking(SeekParams seekParams) {
                        // Brightness 0 clears all three color rows, so the light-off state has no
                        // color.
                        if (seekParams.progress == 0) {
                            dl_warm.setSelected(false);
                            dl_normal.setSelected(false);
                            dl_cold.setSelected(false);
                        } else {
                            // light turned on with no color chosen: restore the current color
                            if (!dl_cold.isSelected() && !dl_warm.isSelected() && !dl_normal.isSelected()) {
                                if (colorMode == 2) {
                                    dl_cold.setSelected(true);
                                } else if (colorMode == 3) {
                                    dl_warm.setSelected(true);
                                } else {
                                    dl_normal.setSelected(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(TickSeekBar seekBar) {
                    }
                });
                // The current color is preselected only when the starting brightness is nonzero,
                // matching the rule applied while seeking.
                if (index != 0) {
                    if (colorMode == 2) {
                        dl_cold.setSelected(true);
                    } else if (colorMode == 3) {
                        dl_warm.setSelected(true);
                    } else {
                        dl_normal.setSelected(true);
                    }
                }
                // Choosing a color while brightness is 0 raises it to 1, so a color choice always
                // comes with a lit light.
                dl_warm.setOnClickListener(v -> {
                    dl_warm.setSelected(true);
                    dl_normal.setSelected(false);
                    dl_cold.setSelected(false);
                    if (dl_light_seekbar.getProgress() == 0) {
                        dl_light_seekbar.setProgress(1.0F);
                    }
                });
                dl_normal.setOnClickListener(v -> {
                    dl_warm.setSelected(false);
                    dl_normal.setSelected(true);
                    dl_cold.setSelected(false);
                    if (dl_light_seekbar.getProgress() == 0) {
                        dl_light_seekbar.setProgress(1.0F);
                    }
                });
                dl_cold.setOnClickListener(v -> {
                    dl_warm.setSelected(false);
                    dl_normal.setSelected(false);
                    dl_cold.setSelected(true);
                    if (dl_light_seekbar.getProgress() == 0) {
                        dl_light_seekbar.setProgress(1.0F);
                    }
                });
                // The color command is sent before the brightness command, each only when changed.
                // For example, from colorMode 1 at index 3, dragging to 0 gives code 0 and
                // brightness 0, so both commands are sent.
                dl_confirm.setOnClickListener(v -> {
                    int brightness = dl_light_seekbar.getProgress();
                    int code = 0;
                    if (dl_cold.isSelected()) {
                        code = 2;
                    } else if (dl_warm.isSelected()) {
                        code = 3;
                    } else if (dl_normal.isSelected()) {
                        code = 1;
                    }
                    if (code != colorMode) {
                        MqttCmdUtils.sendVentilatorLightColorCmd(code);
                    }
                    if (brightness != index) {
                        MqttCmdUtils.sendVentilatorLightCmd(brightness);
                    }
                    dialog.dismiss();
                });
            }
        };
    }



    /**
     * Same list dialog as showChooseDialog but with a fixed light-color title, and it always sends
     * the selected position as the color code. Given getLightModeOptions, positions 1 to 3 match
     * the codes used by showLightColorDialog.
     */
    public void showLightColorListDialog(final View view, List<String> options, final int index) {
        new BaseDialog(activity, R.layout.dialog_hook_choose_layout, true) {
            @Override
            protected void bindContent(View dialogView, final Dialog dialog) {
                RelativeLayout dl_root = dialogView.findViewById(R.id.dl_root);
                ImageView dl_close = dialogView.findViewById(R.id.dl_close);
                TextView dl_title_tv = dialogView.findViewById(R.id.dl_title_tv);
                RecyclerView dl_list_rv = dialogView.findViewById(R.id.dl_list_rv);
                TextView dl_confirm = dialogView.findViewById(R.id.dl_confirm);
                dl_title_tv.setText(R.string.txt_hook_light_color);
                dl_root.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                dl_close.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                dialog.setOnDismissListener(dialogInterface -> view.setEnabled(true));
                dl_list_rv.setLayoutManager(new LinearLayoutManager(VentilatorHomePresenter.this.activity));
                HookParamAdapter adapter = new HookParamAdapter(options);
                adapter.setSelectedPosition(index);
                dl_list_rv.setAdapter(adapter);
                adapter.setOnItemClickListener((listAdapter, itemView, position) -> {
                    if (adapter.getSelectedPosition() == position) {
                        return;
                    }
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                });
                dl_confirm.setOnClickListener(v -> {
                    int selected = adapter.getSelectedPosition();
                    MqttCmdUtils.sendVentilatorLightColorCmd(selected);
                    dl_confirm.postDelayed(() -> dialog.dismiss(), 200);
                });
            }
        };
    }


    /**
     * Brightness-only dialog. It logs max and index at error level through L, then sets the bar
     * range and starting value.
     */
    public void showLightDialog(final View view,final int max, final int index) {
        new BaseDialog(activity, R.layout.dialog_light_layout, true) {
            @Override
            protected void bindContent(View dialogView, final Dialog dialog) {
                ImageView dl_close = dialogView.findViewById(R.id.dl_close);
                TextView dl_title_tv = dialogView.findViewById(R.id.dl_title_tv);
                TextView dl_confirm = dialogView.findViewById(R.id.dl_confirm);
                TickSeekBar dl_light_seekbar = dialogView.findViewById(R.id.dl_light_seekbar);

                dl_close.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                dialog.setOnDismissListener(dialogInterface -> view.setEnabled(true));
                L.e("tag", "----------------------max->" + max + ",index=" + index);
                dl_light_seekbar.setMax(max);
                dl_light_seekbar.setProgress(index);

                // Sends the brightness only when it differs from the starting index, and dismisses
                // either way.
                dl_confirm.setOnClickListener(v -> {
                    int brightness = dl_light_seekbar.getProgress();
                    if (brightness != index) {
                        MqttCmdUtils.sendVentilatorLightCmd(brightness);
                    }
                    dialog.dismiss();
                });
            }
        };
    }

}
